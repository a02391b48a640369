/*
 * Adapter that lists a day's as-needed medications from the list the fragment passes in, one
 * swipeable row each, showing the drug's name, pill image and colours, status icon and its latest
 * taken entry. Tapping "taken" on a row, or "see all", opens TakenReasonActivity through the
 * fragment, so the result comes back to the fragment under request code 10. A separate missed-dose
 * flow starts from missedReasonCallback: it fills reasonList, and the dialog then calls
 * putMedicineTakenMissed with the chosen reason. takenMissedCallback toasts the server message and
 * redraws the list. The whole flow shares the adapter fields reasonList, selectedMedPosition,
 * missedReasonAnswer and missedDrugName.
 */
package com.prinevio.ichframework.medication.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.calendar.model.MediaInfoModel;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.document.swipereveallayout.SwipeRevealLayout;
import com.prinevio.ichframework.document.swipereveallayout.ViewBinderHelper;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.medication.MyMedicationPillImageNew;
import com.prinevio.ichframework.medication.MyMedicationPillboxFragmentNew;
import com.prinevio.ichframework.medication.TakenReasonActivity;
import com.prinevio.ichframework.medication.model.PillboxDetailModel;
import com.prinevio.ichframework.medication.model.PillboxTakenHistoryModel;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.network.WebServiceV2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PillboxAsNeededRecyclerViewAdapter extends RecyclerView.Adapter {
    /**
     * Values sent as the "type" extra, telling TakenReasonActivity whether to take a new taken
     * reason or to show the full history.
     */
    public static final int TAKEN_REASON = 1;
    public static final int SEE_ALL = 2;
    Context mContext;
    ArrayList<MediaInfoModel> list = null;
    ArrayList<String> typeList = null;
    ArrayList<PillboxDetailModel> pillboxDetailModelArrayList;
    /**
     * Holds the row most recently bound, overwritten on every bind, so click handlers look rows up
     * by position instead of reading this field.
     */
    PillboxDetailModel model;
    /**
     * Keeps each row's swipe open or closed state keyed by the model id, so a recycled view does
     * not carry another row's swipe state.
     */
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    ArrayList<String> reasonList;
    /**
     * Row index that missedReasonCallback passes to the reason dialog when the reason list
     * arrives.
     */
    int selectedMedPosition;
    /**
     * Reason picked in the dialog; reset to empty each time the dialog opens, and an empty value
     * blocks saving.
     */
    String missedReasonAnswer;
    /**
     * Appended to the dialog heading; starts as an empty string, which only leaves a trailing
     * space in the title.
     */
    String missedDrugName = "";

    MyMedicationPillboxFragmentNew notifyManager;

    public PillboxAsNeededRecyclerViewAdapter(Context mContext, ArrayList<PillboxDetailModel> pillboxDetailModelArrayList, MyMedicationPillboxFragmentNew notifyManager) {
        this.mContext = mContext;
        this.pillboxDetailModelArrayList = pillboxDetailModelArrayList;
        this.notifyManager = notifyManager;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mednew_pillbox_asneededlist_adapter, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        // Fetches the row's model; the rest of the bind reads this shared field, so it must be set
        // first.
        model = pillboxDetailModelArrayList.get(position);

        viewBinderHelper.bind(viewHolder.swipeRevealLayout, model.getId());

        String time = DateUtils.getTimeStringFromServerFormat(model.getTime());

        // Subtitle joins the popup text, food text and formatted time with commas.
        String midTitle = model.getPopupText() + ", " + model.getFoodText() + ", " + time;

        viewHolder.medicationTextPill.setText(model.getName());
        viewHolder.medicationPillPopupText.setText(midTitle);


        String status = model.getStatus();
        // Pending hides the icon but keeps its space; Taken shows a tick and Missed a cross. Any
        // other status leaves the icon as it was.
        if (status.equalsIgnoreCase("Pending")) {
            viewHolder.pillStatusIcon.setVisibility(View.INVISIBLE);
        } else if (status.equalsIgnoreCase("Taken")) {
            viewHolder.pillStatusIcon.setImageResource(R.drawable.tick);
            viewHolder.pillStatusIcon.setVisibility(View.VISIBLE);
        } else if (status.equalsIgnoreCase("Missed")) {
            viewHolder.pillStatusIcon.setImageResource(R.drawable.cancelpill);
            viewHolder.pillStatusIcon.setVisibility(View.VISIBLE);
        }

        if (model.isNew()) {
            viewHolder.imgNewIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgNewIcon.setVisibility(View.INVISIBLE);
        }

        String form = model.getForm();
        String formKey = model.getFormKey();
        String routeKey = model.getRouteKey();
        // Image key falls back from formKey to the plain form, and then to the localized "Other"
        // string when both are null.
        formKey = formKey == null ? (form == null ? mContext.getResources().getString(R.string.Other) : form) : formKey;

        // setImage is called before the three static image ids are read below, so the ids match
        // this row's form and route.
        new MyMedicationPillImageNew().setImage(formKey, routeKey, form, mContext);

        viewHolder.pillmedicationImage.setImageResource(MyMedicationPillImageNew.mainImageId);
        viewHolder.pillmedicationImageTop.setImageResource(MyMedicationPillImageNew.topImageId);
        viewHolder.pillmedicationImageBottom.setImageResource(MyMedicationPillImageNew.bottomImageId);


        // The top half is tinted with the first colour whenever one is set, for every form.
        if (Utils.checkString(model.getColor1())) {
            Utils.changeImageColor(model.getColor1(), viewHolder.pillmedicationImageTop);
        }


        // Capsules fade the main image to 40% and tint the bottom half with the second colour,
        // giving a two-tone pill. Other forms restore full opacity, because views are recycled,
        // and reuse the first colour for the bottom.
        if (formKey.equalsIgnoreCase(mContext.getResources().getString(R.string.Capsule))) {
            viewHolder.pillmedicationImage.setAlpha(0.4f);
            if (Utils.checkString(model.getColor2()))
                Utils.changeImageColor(model.getColor2(), viewHolder.pillmedicationImageBottom);

        } else {
            viewHolder.pillmedicationImage.setAlpha(1f);
            if (Utils.checkString(model.getColor1()))
                Utils.changeImageColor(model.getColor1(), viewHolder.pillmedicationImageBottom);
        }

        // Inactive rows disable the taken button, dim its background with a MULTIPLY filter and
        // halve its opacity. Active rows clear both, so a recycled view does not stay greyed.
        if (model.isActive()) {
            viewHolder.txtTaken.setEnabled(true);
            viewHolder.txtTaken.getBackground().setColorFilter(null);
            viewHolder.txtTaken.setAlpha(1f);

        } else {
            viewHolder.txtTaken.setEnabled(false);
            viewHolder.txtTaken.getBackground().setColorFilter(mContext.getResources().getColor(R.color.background), PorterDuff.Mode.MULTIPLY);
            viewHolder.txtTaken.setAlpha(.5f);
        }

        // Position is stored in the tag and read back on click instead of using the shared model
        // field, which by then holds the last bound row.
        viewHolder.txtTaken.setTag(position);
        viewHolder.txtTaken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) viewHolder.txtTaken.getTag();

                // The fragment's selected day is reformatted and compared with today as
                // yyyy-MM-dd. Marking is allowed only when the day is today or earlier; a future
                // day, or a date that fails to parse, shows the "cannot change status" toast.
                if (checkDates(ConvertDateFomat(MyMedicationPillboxFragmentNew.globalDate, new SimpleDateFormat("yyyy-MM-dd"), Constants.mMyCalendarWebServiceDateFormatter),
                        myDate(Calendar.getInstance()))) {

                    Intent intent = new Intent(mContext, TakenReasonActivity.class);
                    intent.putExtra("type", TAKEN_REASON);
                    intent.putExtra("medicaitonID", pillboxDetailModelArrayList.get(pos).getMedicationID());
                    // Started from the fragment so onActivityResult for request code 10 arrives
                    // there rather than in the adapter.
                    notifyManager.startActivityForResult(intent, 10);
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.mdcn_youCanNotChangeTheStatus), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The missed button is never shown on as-needed rows.
        viewHolder.txtMissed.setVisibility(View.GONE);


        ArrayList<PillboxTakenHistoryModel> takenHistories = model.getTakenHistory();
        // Only the first history entry is shown in the row; the full list is reachable through
        // "see all".
        if (takenHistories != null && takenHistories.size() > 0) {
            viewHolder.bottomLayoutReason.setVisibility(View.VISIBLE);
            String time1 = "", reason = "", comment = "", dosage = "";

            if (takenHistories.size() > 0) {
                time1 = takenHistories.get(0).getDate();
                reason = takenHistories.get(0).getReason();
                comment = takenHistories.get(0).getComment();
                dosage = takenHistories.get(0).getDosage();
            }

            String time2 = DateUtils.getTimeStringFromServerFormat(time1);
            viewHolder.txtTime.setText(time2);

            // Reason text always has the dosage and adds the reason only when it is non-empty. For
            // example, dosage "2" with no reason gives "<doses1>: 2", and with reason "pain" gives
            // "<doses1>: 2, <reason>: pain".
            String reason1 = mContext.getResources().getString(R.string.doses1) + ": " + dosage;
            if (!Utils.isEmpty(reason)) {
                reason1 = reason1 + ", " + mContext.getResources().getString(R.string.reason) + ": " + reason;
            }
            viewHolder.txtReason.setText(reason1);

            viewHolder.txtComments.setText(comment);
        } else {
            viewHolder.bottomLayoutReason.setVisibility(View.GONE);
        }

        viewHolder.txtSeeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TakenReasonActivity.class);
                intent.putExtra("type", SEE_ALL);
                // Passes the whole history list captured for this row, not the shared model, so
                // the right row's entries open.
                intent.putExtra("reasonHistory", takenHistories);
                notifyManager.startActivityForResult(intent, 10);
            }
        });


        if (AppSharedPref.isDoctorApp(mContext)) {
            viewHolder.txtTime.setTextColor(mContext.getResources().getColor(R.color.app_color));
            viewHolder.txtReason.setTextColor(mContext.getResources().getColor(R.color.app_color));
        }else{
            viewHolder.txtTime.setTextColor(mContext.getResources().getColor(R.color.app_color));
            viewHolder.txtReason.setTextColor(mContext.getResources().getColor(R.color.app_color));
        }

    }


    @Override
    public int getItemCount() {
        // Returns 0 for both a null list and an empty one.
        if (pillboxDetailModelArrayList != null && pillboxDetailModelArrayList.size() > 0)
            return pillboxDetailModelArrayList.size();

        return 0;

    }


    /**
     * Caches the row's child views once per inflated layout so binding does not repeat the
     * findViewById lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextView medicationTextPill, medicationPillPopupText, txtTaken, txtMissed, txtReason, txtComments, txtTime,txtSeeAll ;
        private ImageView pillmedicationImageTop, pillmedicationImageBottom, pillmedicationImage, pillStatusIcon, imgNewIcon;
        public RelativeLayout swipeableContent;
        public LinearLayout noSwipableContent;
        SwipeRevealLayout swipeRevealLayout;
        RelativeLayout bottomLayoutReason;

        public ViewHolder(View itemView) {
            super(itemView);
            medicationTextPill = itemView.findViewById(R.id.medicationTextPill);
            medicationPillPopupText = itemView.findViewById(R.id.medicationPillPopupText);

            txtTaken = itemView.findViewById(R.id.txtTaken);
            txtMissed = itemView.findViewById(R.id.txtMissed);
            pillmedicationImageTop = itemView.findViewById(R.id.pillmedicationImageTop);
            pillmedicationImageBottom = itemView.findViewById(R.id.pillmedicationImageBottom);
            pillmedicationImage = itemView.findViewById(R.id.pillmedicationImage);
            pillStatusIcon = itemView.findViewById(R.id.statusIcon);

            swipeableContent = itemView.findViewById(R.id.swipe_containerRelative);
            noSwipableContent = itemView.findViewById(R.id.swipeable_content);
            swipeRevealLayout =  itemView.findViewById(R.id.lyt_container);

            bottomLayoutReason =  itemView.findViewById(R.id.bottomLayoutReason);

            txtTime =  itemView.findViewById(R.id.txtTime);
            txtReason =  itemView.findViewById(R.id.txtReason);
            txtComments =  itemView.findViewById(R.id.txtComments);
            txtSeeAll =  itemView.findViewById(R.id.txtSeeAll);

            imgNewIcon = itemView.findViewById(R.id.imgNewIcon);
        }
    }


    /**
     * Turns the "message" JSON array into reasonList, one string per reason, then opens the dialog
     * for selectedMedPosition. A null response or a parse error is ignored, so no dialog appears.
     */
    WebServiceV2.WebServiceCallback missedReasonCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject object) {
            if (object != null) {
                try {
                    JSONArray jsonArray = object.getJSONArray("message");
                    reasonList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String value = jsonArray.getString(i);
                        reasonList.add(value);
                    }
                    showCustomDialogMissedMedReasons(selectedMedPosition);
                } catch (Exception ex) {
                }
            }
        }
    };


    /**
     * Needs reasonList already filled, since the radio buttons are built from it. Adds one radio
     * button per reason in list order inside a vertical RadioGroup, shows it in a
     * CustomizeAlertDialog, and on save marks the row at position as Missed and sends the reason.
     */
    public void showCustomDialogMissedMedReasons(final int position) {
        missedReasonAnswer = "";
        final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;


        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.my_medication_missed_meds_reason_popup, null);
        ImageView crossButton = popupView.findViewById(R.id.crossButtonSlider);
        LinearLayout linearLayout = popupView.findViewById(R.id.scrollLayoutBody);
        Button saveButton = popupView.findViewById(R.id.missedReasonSubmitButton);
        TextView headingText = popupView.findViewById(R.id.reasonText);

        // The array and the group hold the buttons in the same order as reasonList, which the
        // checked-change handler relies on to map a button back to its reason.
        final RadioButton[] rb = new RadioButton[reasonList.size()];
        final RadioGroup rg = new RadioGroup(mContext); //create the RadioGroup
        rg.setOrientation(RadioGroup.VERTICAL);
        for (int i = 0; i < reasonList.size(); i++) {
            RadioButton rbn = new RadioButton(mContext);
            // Button tint lists exist only from Lollipop, so older devices keep the default radio
            // colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                rbn.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.cigna_green)));
            }
            rbn.setHighlightColor(mContext.getResources().getColor(R.color.cigna_green));
            rb[i] = rbn;
            rg.addView(rb[i]);
            rb[i].setText(reasonList.get(i));
            rb[i].setTextColor(mContext.getResources().getColor(R.color.black_11));
        }
        rg.setPadding(0, 7, 0, 7);
        linearLayout.addView(rg);
        final CustomizeAlertDialog customizeAlertDialog = new CustomizeAlertDialog(mContext, popupView);
        customizeAlertDialog.setTitle(headingText.getText() + " " + missedDrugName);
        customizeAlertDialog.setCloseIcon();

        customizeAlertDialog.show();
        crossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customizeAlertDialog.dismiss();
            }
        });

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button id to its child index, which equals its reasonList
                // index. For example, checking the third button stores reasonList.get(2).
                int index = rg.indexOfChild(popupView.findViewById(rg.getCheckedRadioButtonId()));
                missedReasonAnswer = reasonList.get(index);

            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (missedReasonAnswer.isEmpty()) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.reasonMissedSubHeading), Toast.LENGTH_SHORT).show();
                } else {
                    customizeAlertDialog.dismiss();
                    HashMap<String, String> postParams = new HashMap<>();
                    // Request body sends status "Missed" plus the chosen reason text.
                    postParams.put("status", "Missed");
                    postParams.put("reason", missedReasonAnswer);
                    // The local model is marked Missed before the request, so the redraw after the
                    // reply shows the cross even if the server rejects the change.
                    pillboxDetailModelArrayList.get(position).setStatus("Missed");
                    String id = pillboxDetailModelArrayList.get(position).getId();
                    MedicationWebservices.getInstance(mContext).putMedicineTakenMissed(true, UserPreference.getUserData(mContext).getSessionToken(),
                            takenMissedCallback, id, postParams);
                }


            }
        });

    }

    /**
     * Shows the server's "message" as a toast and then redraws all rows. If the response has no
     * "message", getString throws, the exception is ignored and the list is not refreshed.
     */
    WebServiceV2.WebServiceCallback takenMissedCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject object) {
            if (object != null) {
                try {
                    String error = object.getString("message");
                    Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                    notifyDataSetChanged();

                } catch (Exception ex) {
                }
            }
        }
    };


    /**
     * Builds today's date as yyyy-MM-dd for checkDates. Calendar months count from 0, so one is
     * added, and months and days below 10 get a leading zero. For example, month index 2 and day 5
     * give "-03-05", while day 12 stays "12".
     */
    public String myDate(Calendar myCalendar) {
        int month = myCalendar.get(Calendar.MONTH) + 1;
        int day = myCalendar.get(Calendar.DAY_OF_MONTH);
        int year = myCalendar.get(Calendar.YEAR);
        return year + "-" + (month == 0 || month == 1 || month == 2 || month == 3 || month == 4 || month == 5 || month == 6
                || month == 7
                || month == 8 || month == 9 ? "0" + month : "" + month) + "-" + (day == 0 || day == 1 || day == 2 || day == 3
                || day == 4
                || day == 5 || day == 6 || day == 7 || day == 8 || day == 9 ? "0" + day
                : "" + day);
    }

    /**
     * Returns true when d1 is on or before d2 in the yyyy-MM-dd pattern, comparing parsed dates at
     * midnight. A parse failure, including an empty string from ConvertDateFomat, prints the trace
     * and returns false.
     */
    public static boolean checkDates(String d1, String d2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        boolean b = false;

        try {
            if (sdf.parse(d1).before(sdf.parse(d2)))
                b = true;
            else if (sdf.parse(d1).equals(sdf.parse(d2)))
                b = true;// If two dates are equal.
            else
                b=false;//If start date is after the end date.
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return b;
    }


    /**
     * Reparses a date string from one format into another. Null or one-character input, and input
     * that fails to parse, return an empty string instead of throwing.
     */
    public static String ConvertDateFomat(String incommingDateTime, SimpleDateFormat incommingFormat, SimpleDateFormat desiredFormat) {

        String dateString = "";
        if (incommingDateTime != null && incommingDateTime.length() > 1) {
            try {
                Date date = incommingFormat.parse(incommingDateTime);
                dateString = desiredFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        return dateString;
    }


}
