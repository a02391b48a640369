/*
 * Binds a list of as-needed PillboxDetailModel entries to tablet list rows and handles the actions
 * each row offers. getView builds every row from scratch. It fills in the name, popup text, pill
 * image and colours, the latest taken record and the enabled state, then wires the click handlers.
 * Taken and See All open TakenReasonActivity with request code 10. Edit passes the medication ID
 * to whichever fragment was registered through the setters. The info icon requests a monograph,
 * and its callback shows the HTML in a dialog. The static medName and the model field are shared
 * by all rows, so each holds whatever was set last.
 */
package com.prinevio.ichframework.medication.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.medication.MyMedicationFragmentContainerNew;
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
import org.json.JSONException;
import org.json.JSONObject;

public class PillBoxListViewTabletAdapterAsNeeded extends BaseAdapter {
    Context mContext;
    View vi;
    /**
     * Holds the list reference passed to the constructor, not a copy, so changes the caller makes
     * to that list show up on the next getView.
     */
    ArrayList<PillboxDetailModel> cabinetMedicationList;
    ArrayList<String> reasonList;
    ArrayList<String> typeList = null;
    String missedDrugName = "";
    boolean isAddMedicationLock;
    /**
     * Overwritten by every getView call, so after a layout pass it holds the last row bound, not
     * any particular row.
     */
    PillboxDetailModel model;
    String missedReasonAnswer;
    /**
     * Values sent as the "type" extra so TakenReasonActivity can tell a new taken entry (1) from a
     * request to list the full history (2).
     */
    public static final int TAKEN_REASON = 1;
    public static final int SEE_ALL = 2;
    /**
     * Static and shared by all instances. It is set when the important or info icon is clicked and
     * read later by medicationMonograph, so the monograph dialog shows the name of the last row
     * tapped.
     */
    public static String medName;
    String medicineId;
    MyMedicationFragmentContainerNew mynotifyManager;
    MyMedicationPillboxFragmentNew mynotifyManagerForDoctor;

    int mediaPosition;
    boolean isEditMode;

    public PillBoxListViewTabletAdapterAsNeeded(Context context,
                                                ArrayList<PillboxDetailModel> medicationListData) {
        mContext = context;
        cabinetMedicationList = medicationListData;
        // The lock flag is read once here, so later changes to the user preference are not seen by
        // this adapter.
        isAddMedicationLock = UserPreference.getUserData(context).isLockMedications();
    }

    /**
     * Must be called before an Edit, Taken or See All click in the patient app, because those
     * handlers use this reference without a null check.
     */
    public void setNotifyManager(MyMedicationFragmentContainerNew addPill) {
        mynotifyManager = addPill;
    }

    /**
     * Doctor-app counterpart of setNotifyManager. The same click handlers use this reference
     * instead when AppSharedPref.isDoctorApp is true.
     */
    public void setNotifyManagerForDoctor(MyMedicationPillboxFragmentNew addPill) {
        mynotifyManagerForDoctor = addPill;
    }

    public int getCount() {
        if (cabinetMedicationList != null) {
            return cabinetMedicationList.size();
        } else {
            return 0;
        }
    }

    public Object getItem(int position) {
        return 0;
    }

    public long getItemId(int position) {
        return 0;
    }

    class ViewHolder {
        CustomFontTextView medicationTextPill;
        CustomFontTextView medicationPillPopupText;
        CustomFontTextView medicationSpecialInstruction;
        private ImageView pillmedicationImageTop, pillmedicationImageBottom, pillmedicationImage, important, edit,
                info, imgNewIcon;
        CustomFontTextView taken_btn, txtTime, txtReason, txtComments, txtSeeAll;
        LinearLayout specialInstructionLayout;
        RelativeLayout bottomLayoutReason;
    }

    /**
     * Inflates a new row on every call and ignores the passed convertView. State set on one row,
     * such as a hidden important icon, therefore never carries over to another position.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = vi.inflate(R.layout.mednew_pillbox_list_tablet_adapter_as_needed, null);
        // Keeps a reference to the most recently inflated row only.
        this.vi = convertView;
        holder.medicationTextPill = (CustomFontTextView) convertView.findViewById(R.id.medicationTextPill);
        holder.medicationPillPopupText = (CustomFontTextView) convertView
                .findViewById(R.id.medicationPillPopupText);
        holder.medicationSpecialInstruction = (CustomFontTextView) convertView
                .findViewById(R.id.medicationSpecialInstruction);
        holder.pillmedicationImageTop = (ImageView) convertView.findViewById(R.id.pillmedicationImageTop);
        holder.pillmedicationImageBottom = (ImageView) convertView.findViewById(R.id.pillmedicationImageBottom);
        holder.pillmedicationImage = (ImageView) convertView.findViewById(R.id.pillmedicationImage);
        holder.important = (ImageView) convertView.findViewById(R.id.important);
        holder.edit = (ImageView) convertView.findViewById(R.id.edit);
        holder.info = (ImageView) convertView.findViewById(R.id.info);
        holder.taken_btn = (CustomFontTextView) convertView.findViewById(R.id.taken_btn);
        holder.txtTime = (CustomFontTextView) convertView.findViewById(R.id.txtTime);
        holder.txtReason = (CustomFontTextView) convertView.findViewById(R.id.txtReason);
        holder.txtComments = (CustomFontTextView) convertView.findViewById(R.id.txtComments);
        holder.txtSeeAll = (CustomFontTextView) convertView.findViewById(R.id.txtSeeAll);
        holder.bottomLayoutReason = (RelativeLayout) convertView.findViewById(R.id.bottomLayoutReason);
        holder.imgNewIcon = (ImageView) convertView.findViewById(R.id.imgNewIcon);
        holder.specialInstructionLayout = (LinearLayout) convertView.findViewById(R.id.specialInstructionLayout);

        convertView.setTag(holder);

        model = cabinetMedicationList.get(position);

        String takenTime = model.getTime();
        String takenTimeFormat = DateUtils.getTimeStringFromServerFormat(takenTime);
        // Joins three parts with commas, for example popup "1 tablet", food "with food" and a
        // formatted time give "1 tablet, with food, <time>".
        String popupText = model.getPopupText() + ", " + model.getFoodText() + ", " + takenTimeFormat;

        holder.medicationTextPill.setText(model.getName());
        holder.medicationPillPopupText.setText(popupText);

        String specialInstruction = model.getSpecialInstructions();
        holder.medicationSpecialInstruction.setText(specialInstruction);

        // Only an exactly empty string hides the instructions block. Any other text, including
        // whitespace, keeps it visible.
        if (specialInstruction.equals("")) {
            holder.specialInstructionLayout.setVisibility(View.GONE);
        } else {
            holder.specialInstructionLayout.setVisibility(View.VISIBLE);
        }

        String currentStatus = model.getStatus();
        // Only "Pending" and "Taken" pick a background. Any other status keeps the layout's
        // default drawable.
        if (currentStatus.equalsIgnoreCase("Pending")) {
            holder.taken_btn.setBackground(mContext.getResources().getDrawable(R.drawable.radio_unchecked_taken));
        } else if (currentStatus.equalsIgnoreCase("Taken")) {
            holder.taken_btn.setBackground(mContext.getResources().getDrawable(R.drawable.radio_checked_taken));
        }

        if (model.isNew()) {
            holder.imgNewIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so row layout does not shift
            // between new and old items.
            holder.imgNewIcon.setVisibility(View.INVISIBLE);
        }

        String tempForm = model.getForm();
        String imageKey = model.getFormKey();
        String imageRouteKey = model.getRouteKey();

        // Fall back to the form name, or "Other", when no image key is set
        if (imageKey == null) {
            if (tempForm == null) {
                imageKey = "Other";
            } else {
                imageKey = tempForm;
            }
        }
        // setImage fills static image IDs on MyMedicationPillImageNew, so those IDs must be read
        // right after this call, before another row calls setImage.
        new MyMedicationPillImageNew();
        if (imageKey == null) {
            imageKey = "";
        }
        MyMedicationPillImageNew.setImage(imageKey, imageRouteKey, tempForm, mContext);
        holder.pillmedicationImage.setImageResource(MyMedicationPillImageNew.mainImageId);
        holder.pillmedicationImageTop.setImageResource(MyMedicationPillImageNew.topImageId);
        holder.pillmedicationImageBottom.setImageResource(MyMedicationPillImageNew.bottomImageId);

        if (Utils.checkString(model.getColor1())) {
            Utils.changeImageColor(model.getColor1(), holder.pillmedicationImageTop);
        }

        // A capsule dims the main image to 40% and colours its bottom half with color2. Every
        // other form colours the bottom with color1 too, so both halves share one colour.
        if (imageKey.equalsIgnoreCase("Capsule")) {
            holder.pillmedicationImage.setAlpha((float) 0.4);
            if (Utils.checkString(model.getColor2())) {
                Utils.changeImageColor(model.getColor2(), holder.pillmedicationImageBottom);
            }
        } else {
            if (Utils.checkString(model.getColor1())) {
                Utils.changeImageColor(model.getColor1(), holder.pillmedicationImageBottom);
            }
        }

        String impStr = cabinetMedicationList.get(position).getPharmaInfo();
        if (impStr.equalsIgnoreCase("")) {
            holder.important.setVisibility(View.INVISIBLE);
        }

        // The row position travels in the view tag and is parsed back in the click handler to look
        // up the row's data.
        holder.important.setTag(position);
        holder.important.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                int i = Integer.parseInt(v.getTag().toString());
                medName = cabinetMedicationList.get(i).getName();
                // The info shown comes from the position captured when this row was bound. The tag
                // index is used only for the name.
                String important = cabinetMedicationList.get(position).getPharmaInfo();
                if (important.equals("")) {
                    Toast.makeText(mContext, R.string.no_important_info, Toast.LENGTH_SHORT).show();
                } else {
                    showCustomDialogImportant(medName, important);
                }
            }
        });

        holder.info.setTag(position);
        holder.info.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                int i = Integer.parseInt(v.getTag().toString());
                medName = cabinetMedicationList.get(i).getName();
                // The monograph request is made only when online; otherwise a network error toast
                // is shown and nothing is sent.
                if (Utils.isOnline(mContext)) {

                    MedicationWebservices.destroy();
                    String key = UserPreference.getUserData(mContext).getSessionToken();
                    MedicationWebservices.getInstance(mContext).getMonograph(true, key, medicationMonograph,
                            cabinetMedicationList.get(i).getDispensableId());
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.error_network_unreachable),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.edit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String medicationID = cabinetMedicationList.get(position)
                        .getMedicationID();

                // Doctor builds route the edit to the pillbox fragment, others to the container
                // fragment. The matching setter must have been called first.
                if (AppSharedPref.isDoctorApp(mContext)) {
                    mynotifyManagerForDoctor.editMedicationForDoctor(medicationID);
                } else {
                    mynotifyManager.itemViewEditClickListener(medicationID);
                }
            }
        });

        // Inactive rows keep the taken button visible but disabled, tinted with the background
        // colour and at half opacity, and remove the edit icon from the layout entirely.
        if (model.isActive()) {
            holder.taken_btn.setEnabled(true);
            holder.taken_btn.getBackground().setColorFilter(null);
            holder.taken_btn.setAlpha(1);

            holder.edit.setEnabled(true);
            holder.edit.setAlpha(1);
            holder.edit.setVisibility(View.VISIBLE);
        } else {
            holder.taken_btn.setEnabled(false);
            holder.taken_btn.getBackground().setColorFilter(
                    mContext.getResources().getColor(R.color.background),
                    PorterDuff.Mode.MULTIPLY);
            holder.taken_btn.setAlpha((float) .5);

            holder.edit.setEnabled(false);
            holder.edit.setAlpha((float) .5);
            holder.edit.setVisibility(View.GONE);
        }

        holder.taken_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean isAfter;
                // The selected pillbox date is converted from yyyy-MM-dd into the web-service
                // format, then compared as yyyy-MM-dd against today. If the conversion returns an
                // empty string, checkDates fails to parse it and returns false, so the toast is
                // shown.
                String globalDate = ConvertDateFomat(MyMedicationPillboxFragmentNew.globalDate,
                        new SimpleDateFormat("yyyy-MM-dd"), Constants.mMyCalendarWebServiceDateFormatter);

                String currentDate = myDate(Calendar.getInstance());
                isAfter = checkDates(globalDate, currentDate);

                // A dose can only be recorded for today or an earlier day. A selected date after
                // today only shows a toast.
                if (isAfter) {

                    Intent intent = new Intent(mContext, TakenReasonActivity.class);
                    intent.putExtra("type", TAKEN_REASON);
                    intent.putExtra("medicaitonID", cabinetMedicationList.get(position).getMedicationID());
                    if (AppSharedPref.isDoctorApp(mContext)) {
                        // In the doctor app the activity is started from the fragment, so the
                        // result with request code 10 comes back to that fragment rather than the
                        // hosting activity.
                        mynotifyManagerForDoctor.startActivityForResult(intent, 10);
                    } else {
                        ((Activity) mContext).startActivityForResult(intent, 10);
                    }
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.mdcn_youCanNotChangeTheStatus), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        final ArrayList<PillboxTakenHistoryModel> takenHistories = model.getTakenHistory();

        // Only the first history entry is shown on the row. The full list is reachable through See
        // All.
        if (takenHistories != null && takenHistories.size() > 0) {
            holder.bottomLayoutReason.setVisibility(View.VISIBLE);
            String date = "";
            String reason = "";
            String comment = "";
            String dosage = "";
            if (takenHistories.size() > 0) {

                date = takenHistories.get(0).getDate();
                reason = takenHistories.get(0).getReason();
                comment = takenHistories.get(0).getComment();
                dosage = takenHistories.get(0).getDosage();
            }

            String time = DateUtils.getTimeStringFromServerFormat(date);
            holder.txtTime.setText(time);

            // Builds text like "<doses1>: 2, <reason>: pain". When the reason is empty the reason
            // part and its comma are dropped, leaving "<doses1>: 2".
            String doses = mContext.getResources().getString(R.string.doses1) + ": " + dosage;

            if (!Utils.isEmpty(reason)) {
                String reasonStr = mContext.getResources().getString(R.string.reason) + ": " + reason;
                doses = doses + ", " + reasonStr;
            }

            holder.txtReason.setText(doses);
            holder.txtComments.setText(comment);

        } else {
            holder.bottomLayoutReason.setVisibility(View.GONE);
        }
        holder.txtSeeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TakenReasonActivity.class);
                intent.putExtra("type", SEE_ALL);
                // The whole history list is sent as an extra so TakenReasonActivity can show every
                // entry.
                intent.putExtra("reasonHistory", takenHistories);

                if (AppSharedPref.isDoctorApp(mContext)) {
                    mynotifyManagerForDoctor.startActivityForResult(intent, 10);
                } else {
                    ((Activity) mContext).startActivityForResult(intent, 10);
                }
            }
        });

        if (AppSharedPref.isDoctorApp(mContext)) {
            holder.medicationTextPill.setTextColor(mContext.getResources().getColor(R.color.app_color));
            holder.txtTime.setTextColor(mContext.getResources().getColor(R.color.app_color));
            holder.txtReason.setTextColor(mContext.getResources().getColor(R.color.app_color));
        } else {
            holder.medicationTextPill.setTextColor(mContext.getResources().getColor(R.color.black_11));
            holder.txtTime.setTextColor(mContext.getResources().getColor(R.color.black_11));
            holder.txtReason.setTextColor(mContext.getResources().getColor(R.color.black_11));
        }
        return convertView;
    }

    /**
     * Returns true when startDate is on or before endDate, both in yyyy-MM-dd. A parse failure in
     * either string is only logged and gives false.
     */
    public static boolean checkDates(String startDate, String endDate) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        boolean b = false;
        try {
            if (sdf.parse(startDate).before(sdf.parse(endDate))) {
                b = true;//If start date is before end date
            } else if (sdf.parse(startDate).equals(sdf.parse(endDate))) {
                b = true;//If two dates are equal
            } else {
                b = false; //If start date is after the end date
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } return b;
    }

    /**
     * Builds yyyy-MM-dd from the calendar. MONTH is zero-based, so index 2 becomes 3, padded to
     * "03". Day 5 is padded to "05".
     */
    public String myDate(Calendar cal) {
        int month = (cal.get(Calendar.MONTH)) + 1;
        int date = cal.get(Calendar.DATE);
        String resultDate = "";
        resultDate += cal.get(Calendar.YEAR);
        resultDate += "-";
        resultDate += month > 9 ? month : "0" + month;
        resultDate += "-";
        resultDate += date > 9 ? date : "0" + date;

        return resultDate;
    }


    /**
     * Requires reasonList to be filled first, as missedReasonCallback does before calling this.
     * The id is the medication sent with the Missed status.
     */
    public void showCustomDialogMissedMedReasons(final String id) {

        // Cleared so an answer picked in an earlier dialog cannot be submitted again without a new
        // selection.
        missedReasonAnswer = "";
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.my_medication_missed_meds_reason_popup, null);

        final ImageView closeButton = (ImageView) dialogView.findViewById(R.id.crossButtonSlider);
        LinearLayout ll = (LinearLayout) dialogView.findViewById(R.id.scrollLayoutBody);
        TextView title = (TextView) dialogView.findViewById(R.id.reasonText);
        title.setText(title.getText() + " " + missedDrugName);
        Button nextButton = (Button) dialogView.findViewById(R.id.missedReasonSubmitButton);


        RadioButton[] radioButtons = new RadioButton[reasonList.size()];
        final RadioGroup rg = new RadioGroup(mContext); //create the RadioGroup
        rg.setOrientation(RadioGroup.VERTICAL);

        // Buttons are added in list order, so a button's index inside the RadioGroup equals its
        // index in reasonList.
        for (int i = 0; i < reasonList.size(); i++) {
            radioButtons[i] = new RadioButton(mContext);
            rg.addView(radioButtons[i]);
            radioButtons[i].setText(reasonList.get(i));
            radioButtons[i].setTextColor(Color.GRAY);
        }
        rg.setPadding(5, 5, 5, 5);
        ll.addView(rg);

        final CustomizeAlertDialog customizeAlertDialog = new CustomizeAlertDialog(
                mContext, dialogView);
        customizeAlertDialog.setTitle(title.getText() + " " + missedDrugName);
        customizeAlertDialog.setCloseIcon();
        customizeAlertDialog.show();

        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                customizeAlertDialog.dismiss();
            }
        });

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int selectedId = rg.getCheckedRadioButtonId();
                // Maps the checked button back to its reason by child index. For example, the
                // third button gives index 2 and reasonList.get(2).
                int radioId = rg.indexOfChild(dialogView.findViewById(selectedId));
                missedReasonAnswer = reasonList.get(radioId);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Submitting without a selection only shows a toast and keeps the dialog open.
                if (missedReasonAnswer.isEmpty()) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.reasonMissedSubHeading), Toast.LENGTH_SHORT).show();
                } else {

                    customizeAlertDialog.dismiss();

                    HashMap<String, String> argumentMap = new HashMap<String, String>();
                    argumentMap.put("status", "Missed");
                    argumentMap.put("reason", missedReasonAnswer);

                    MedicationWebservices.destroy();
                    String key = UserPreference.getUserData(mContext).getSessionToken();
                    // The reply is handled by takenMissedCallback, which shows the server's
                    // message.
                    MedicationWebservices.getInstance(mContext).putMedicineTakenMissed(true, key, takenMissedCallback, id, argumentMap);
                }

            }
        });
    }

    /**
     * Returns "" for null or one-character input, and also when parsing with sdfSource fails,
     * since the exception is only logged.
     */
    public static String ConvertDateFomat(final String date, SimpleDateFormat sdfSource,
                                          SimpleDateFormat sdfDestination) {
        if (date == null || date.length() <= 1) {
            return "";
        } else {
            String formattedDate = "";
            try {

                Date formattedDateInUTC = sdfSource.parse(date);
                formattedDate = sdfDestination.format(formattedDateInUTC);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return formattedDate;
        }
    }

    /**
     * Turns the "message" JSON array into reasonList and then opens the reason dialog. Any parsing
     * error is ignored, so no dialog appears.
     */
    WebServiceV2.WebServiceCallback missedReasonCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response != null) {
                try {

                    JSONArray jArray = response.getJSONArray("message");
                    reasonList = new ArrayList<>();
                    for (int i = 0; i < jArray.length(); i++) {
                        String item = jArray.getString(i);
                        reasonList.add(item);
                    }
                    showCustomDialogMissedMedReasons(medicineId);

                } catch (Exception ex) {
                }
            }
        }
    };

    /**
     * Shows the server's "message" text as a toast. A missing field is silently ignored.
     */
    WebServiceV2.WebServiceCallback takenMissedCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response != null) {
                try {

                    String message = response.getString("message");
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

                } catch (Exception ex) {
                }
            }
        }
    };

    /**
     * success 1 with a real monograph opens the HTML dialog under medName. The two "no monograph"
     * messages are toasted as sent. Any other success value or a null response shows the
     * no_monograph_found string.
     */
    public WebServiceV2.WebServiceCallback medicationMonograph = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response != null) {
                try {

                    if (response.getInt("success") == 1) {


                        String resultTest = response.getString("message");
                        if (resultTest.equalsIgnoreCase("No monograph found")
                                || resultTest.equalsIgnoreCase("No monograph available")) {
                            Toast.makeText(mContext, resultTest, Toast.LENGTH_SHORT).show();

                        } else {
                            showCustomDialogMonograph(medName, resultTest);
                        }
                    } else {
                        Toast.makeText(mContext, R.string.no_monograph_found, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(mContext, R.string.no_monograph_found, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Shows a full-screen, cancelable Dialog with no title and a transparent window background.
     * The text given is loaded into the WebView as a URL, not as HTML.
     */
    public void showCustomDialogImportant(String title, String information) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.my_medication_cabinet_monograph_full_screen, null);

        ImageView closeButton;
        closeButton = (ImageView) dialogView.findViewById(R.id.crossButtonSlider);
        TextView nameOfMedicine = (TextView) dialogView.findViewById(R.id.mednameMono);
        WebView important = (WebView) dialogView.findViewById(R.id.webViewMonograph);

        nameOfMedicine.setText(title);
        important.loadUrl(information);

        final Dialog customizeAlertDialog = new Dialog(mContext,
                R.style.DialogSlideAnim);
        customizeAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customizeAlertDialog.setContentView(dialogView);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The window attributes are copied first so that only width and height change to fill the
        // screen.
        lp.copyFrom(customizeAlertDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        customizeAlertDialog.getWindow().setAttributes(lp);

        customizeAlertDialog.setCancelable(true);
        customizeAlertDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        customizeAlertDialog.show();

        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                customizeAlertDialog.dismiss();
            }
        });
    }

    /**
     * Unlike the important dialog, the monograph is HTML text rendered with loadDataWithBaseURL
     * and shown in a CustomizeAlertDialog with its own close icon.
     */
    public void showCustomDialogMonograph(String title, String monograph) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.my_medication_cabinet_monograph_full_screen, null);

        ImageView closeButton;
        closeButton = (ImageView) dialogView.findViewById(R.id.crossButtonSlider);
        TextView nameOfMedicine = (TextView) dialogView.findViewById(R.id.mednameMono);
        WebView monogarph = (WebView) dialogView.findViewById(R.id.webViewMonograph);

        nameOfMedicine.setText(title);
        monogarph.loadDataWithBaseURL("", monograph, "text/html", "UTF-8", "");

        final CustomizeAlertDialog customizeAlertDialog = new CustomizeAlertDialog(
                mContext, dialogView);
        customizeAlertDialog.setTitle(title);
        customizeAlertDialog.setCloseIcon();

        customizeAlertDialog.show();
    }
}
