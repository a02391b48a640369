/*
 * Binds a list of scheduled medication doses to swipeable rows that show the name, a
 * popup/food/time line, a status icon and a pill image tinted with the dose's colours. Each row
 * has Taken and Missed buttons. These change the status of the entry in the list, redraw, and send
 * the new status and a reason through MedicationWebservices. Marking a dose missed first needs a
 * reason picked from a radio-button dialog. The reason list is fetched once through
 * missedReasonCallback and then cached in reasonList. Row clicks store selectedMedPosition and
 * missedDrugName, which the asynchronous callback and the dialog read later. Both buttons refuse
 * changes to doses dated after today.
 */
package com.prinevio.ichframework.medication.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.Log;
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.calendar.model.MediaInfoModel;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.document.swipereveallayout.SwipeRevealLayout;
import com.prinevio.ichframework.document.swipereveallayout.ViewBinderHelper;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.medication.MyMedicationFragmentContainerNew;
import com.prinevio.ichframework.medication.MyMedicationPillImageNew;
import com.prinevio.ichframework.medication.model.PillboxDetailModel;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.network.WebServiceV2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PillboxRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * Context used for resources, toasts, the reason dialog and every web-service call, so it must
     * stay valid while rows can be clicked.
     */
    Context mContext;
    ArrayList<MediaInfoModel> list = null;
    /**
     * Stays null until missedReasonCallback fills it; the Missed click checks for null or empty
     * before reusing it, and the dialog sizes its radio buttons from it.
     */
    ArrayList<String> reasonList;//reason list for jsonData of my meds missed Reasons
    int mediaPosition;
    int medPosition;
    MyMedicationFragmentContainerNew myMedicationFragmentContainerNew;
    /**
     * The list passed to the constructor is kept by reference, so status changes made here write
     * straight into the caller's entries.
     */
    ArrayList<PillboxDetailModel> pillboxDetailModelArrayList;
    /**
     * Overwritten on every bind; the click handlers do not read it and look the entry up again by
     * the position stored in the button tag.
     */
    PillboxDetailModel model;
    boolean isEditMode;
    /**
     * Ties each row's SwipeRevealLayout to the entry id rather than to the adapter position, so
     * recycled rows are matched to their entries by id.
     */
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();
    /**
     * Reset to an empty string each time the dialog opens, set when a radio button is checked, and
     * checked by the submit button before anything is sent.
     */
    String missedReasonAnswer;
    /**
     * Set by the Missed click and appended to the dialog title, so it must be assigned before
     * showCustomDialogMissedMedReasons runs.
     */
    String missedDrugName="";
    ArrayList<String> typeList = null;
    /**
     * Holds the clicked row so that missedReasonCallback, which answers later, still knows which
     * row's dialog to open.
     */
    int selectedMedPosition;

    public PillboxRecyclerViewAdapter(Context context, ArrayList<PillboxDetailModel> dataList)
    {
        mContext = context;
        pillboxDetailModelArrayList = dataList;
    }

    /**
     * Only one row type exists, so viewType is ignored and every row inflates the same pill box
     * layout.
     */
    @Override
    public PillboxRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mednew_pillbox_list_adapter, parent, false);
        return new PillboxRecyclerViewAdapter.ViewHolder(v);
    }

    /**
     * Fills one row from its entry and installs fresh Taken and Missed listeners each time, so a
     * recycled holder never keeps the handlers of an earlier row.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holderP, int positionP) {

        final ViewHolder holder = (ViewHolder) holderP;
        model = pillboxDetailModelArrayList.get(positionP);//med list
        viewBinderHelper.bind(holder.swipeRevealLayout, model.getId());
        String showTime = DateUtils.getTimeStringFromServerFormat(model.getTime());
        // Joins the popup text, the food text and the time converted from the server format,
        // separated by comma and space.
        String popUpText = model.getPopupText() + ", " + model.getFoodText() + ", " + showTime;

        holder.medicationTextPill.setText(model.getName());
        holder.medicationPillPopupText.setText(popUpText);
        String medicationStatus = model.getStatus();

        // A status that was never set counts as Pending, so new entries get the neutral styling
        // and, on click, the same transitions as Pending.
        if (medicationStatus == null)
            medicationStatus = "Pending";
        if (medicationStatus != null) {
            // Pending hides the icon with INVISIBLE rather than GONE, so the row layout keeps its
            // space; both buttons go white with gray text.
            if (medicationStatus.equalsIgnoreCase("Pending")) {
                holder.pillStatusIcon.setVisibility(View.INVISIBLE);
                holder.txtTaken.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                holder.txtMissed.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                holder.txtTaken.setTextColor(mContext.getResources().getColor(R.color.cigna_gray_text));
                holder.txtMissed.setTextColor(mContext.getResources().getColor(R.color.cigna_gray_text));

            } else if (medicationStatus.equalsIgnoreCase("Taken")) {
                holder.pillStatusIcon.setImageResource(R.drawable.tick);
                holder.pillStatusIcon.setVisibility(View.VISIBLE);
                holder.txtTaken.setBackgroundColor(mContext.getResources().getColor(R.color.my_medication_color));
                holder.txtMissed.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                holder.txtTaken.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.txtMissed.setTextColor(mContext.getResources().getColor(R.color.cigna_gray_text));

            } else if (medicationStatus.equalsIgnoreCase("Missed")) {
                holder.pillStatusIcon.setImageResource(R.drawable.cancelpill);
                holder.pillStatusIcon.setVisibility(View.VISIBLE);
                holder.txtTaken.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                holder.txtMissed.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                holder.txtTaken.setTextColor(mContext.getResources().getColor(R.color.cigna_gray_text));
                holder.txtMissed.setTextColor(mContext.getResources().getColor(R.color.dark_hot_pink));
            }
        }
        if (model.isNew()) {
            holder.imgNewIcon.setVisibility(View.VISIBLE);
        } else {
            holder.imgNewIcon.setVisibility(View.INVISIBLE);
        }

        String form = model.getForm();
        String formKey = model.getFormKey();
        String routeKey = model.getRouteKey();
        // Fallback for the image key: formKey first, then form, then the localized Other string.
        // For example, a null formKey with form "Tablet" gives formKey "Tablet".
        if(formKey == null)
        {
            if(form == null)
            {
                formKey = mContext.getResources().getString(R.string.Other);
            }else
                formKey = form;

        }
        // Blanking a null form lets the equalsIgnoreCase checks below run without a null receiver.
        if(form == null)
        {
            form = "";
        }

        // setImage stores its results in static fields of MyMedicationPillImageNew, so they are
        // read right after this call, before any other row can overwrite them.
        MyMedicationPillImageNew imagePI = new MyMedicationPillImageNew();
        imagePI.setImage(formKey,routeKey,form,mContext);

        holder.pillmedicationImage.setImageResource(MyMedicationPillImageNew.mainImageId);
        holder.pillmedicationImageTop.setImageResource(MyMedicationPillImageNew.topImageId);
        holder.pillmedicationImageBottom.setImageResource(MyMedicationPillImageNew.bottomImageId);
        // The top half is tinted with the first colour whenever Utils.checkString accepts it,
        // whatever the form.
        if (Utils.checkString(model.getColor1())) {
            Utils.changeImageColor(model.getColor1(), holder.pillmedicationImageTop);
        }
        // A capsule dims the base image to 40 percent and tints the bottom half with the second
        // colour, so two halves can differ. The localized Capsule string is checked first and the
        // literal English word second, so either label matches.
        if(form.equalsIgnoreCase(mContext.getResources().getString(R.string.Capsule)))
        {
            holder.pillmedicationImage.setAlpha((float)0.4);
            if (Utils.checkString(model.getColor2())) {
                Utils.changeImageColor(model.getColor2(), holder.pillmedicationImageBottom);
            }
        }
        else if(form.equalsIgnoreCase("Capsule"))
        {
            holder.pillmedicationImage.setAlpha((float)0.4);
            if (Utils.checkString(model.getColor2())) {
                Utils.changeImageColor(model.getColor2(), holder.pillmedicationImageBottom);
            }
        }
        else
        {
            // Alpha is set back to full for other forms because a recycled holder may still carry
            // the 0.4 set for a capsule; the bottom gets the first colour, so the pill looks
            // single-coloured.
            holder.pillmedicationImage.setAlpha((float)1);
            if (Utils.checkString(model.getColor1())) {
                Utils.changeImageColor(model.getColor1(), holder.pillmedicationImageBottom);
            }
        }

        // The position goes into the tag and is read back at click time; the listener is replaced
        // on every bind, so tag and listener always refer to the same row.
        holder.txtTaken.setTag(positionP);
        holder.txtTaken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String medicationStatus;
                int position = (int) holder.txtTaken.getTag();

                // Status can only be changed for today or earlier
                Calendar todate = Calendar.getInstance();
                // Both calendars are moved to the start of their day so that checkDates2, which
                // compares exact instants, compares days instead of times of day.
                todate.set(Calendar.HOUR_OF_DAY,0);
                todate.set(Calendar.MINUTE,0);
                todate.set(Calendar.SECOND,0);

                String medTime = pillboxDetailModelArrayList.get(position).getTime();
                Calendar calendarTime = DateUtils.getCalendarFromServerFormat(medTime);
                calendarTime.set(Calendar.HOUR_OF_DAY,0);
                calendarTime.set(Calendar.MINUTE,0);
                calendarTime.set(Calendar.SECOND,0);
                // Allowed only when the dose day is before or equal to today; a dose scheduled for
                // tomorrow falls to the toast below.
                if(PillboxRecyclerViewAdapter.checkDates2(new Date(calendarTime.getTimeInMillis()),new Date(todate.getTimeInMillis())))
                {
                    final String id = pillboxDetailModelArrayList.get(position).getId();
                    HashMap<String, String> params = new HashMap<String, String>();
                    medicationStatus = pillboxDetailModelArrayList.get(position).getStatus();

                    if (medicationStatus == null)
                        medicationStatus = "Pending";

                    if (medicationStatus != null) {
                        // Toggle rule: Pending or Missed becomes Taken, and Taken becomes Pending.
                        // The reason is always sent empty, so a previous missed reason is cleared
                        // on the server side as well.
                        if (medicationStatus.equalsIgnoreCase("Pending") || medicationStatus.equalsIgnoreCase("Missed")) {
                            params.put("status", "Taken");
                            params.put("reason", "");
                            pillboxDetailModelArrayList.get(position).setStatus("Taken");
                        } else if (medicationStatus.equalsIgnoreCase("Taken")) {
                            params.put("status", "Pending");
                            params.put("reason", "");
                            pillboxDetailModelArrayList.get(position).setStatus("Pending");
                        }
                        // The entry is changed and the list redrawn before the request is made, so
                        // the new state shows at once; takenMissedCallback only toasts the server
                        // message and redraws.
                        notifyDataSetChanged();
                        MedicationWebservices.destroy();
                        // The PUT carries the session token of the current user, the entry id and
                        // the status and reason map; the reply goes to takenMissedCallback.
                        MedicationWebservices.getInstance(mContext).putMedicineTakenMissed(true, UserPreference.getUserData(mContext).getSessionToken()
                                , takenMissedCallback, id, params);

                    } else {
                        Log.e("MedicationStatus error", "Status is null");
                    }
                }
                else
                {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.mdcn_youCanNotChangeTheStatus), Toast.LENGTH_SHORT).show();
                }


            }
        });



        holder.txtMissed.setTag(positionP);
        holder.txtMissed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) holder.txtMissed.getTag();
                // Stored in fields because, when the reasons still need fetching, the dialog is
                // opened later by missedReasonCallback and no longer has this local position.
                selectedMedPosition=position;
                missedDrugName=pillboxDetailModelArrayList.get(position).getName();
                String medTime = pillboxDetailModelArrayList.get(position).getTime();
                Calendar todate = Calendar.getInstance();
                todate.set(Calendar.HOUR_OF_DAY,0);
                todate.set(Calendar.MINUTE,0);
                todate.set(Calendar.SECOND,0);
                Calendar calendarTime = DateUtils.getCalendarFromServerFormat(medTime);
                calendarTime.set(Calendar.HOUR_OF_DAY,0);
                calendarTime.set(Calendar.MINUTE,0);
                calendarTime.set(Calendar.SECOND,0);

                    if(PillboxRecyclerViewAdapter.checkDates2(new Date(calendarTime.getTimeInMillis()),new Date(todate.getTimeInMillis())))
                    {

                    String medicationStatus = pillboxDetailModelArrayList.get(position).getStatus();

                    if (medicationStatus == null)
                        medicationStatus = "Pending";
                    if(medicationStatus != null)
                    {
                        // From Pending or Taken a reason is required first. The cached list opens
                        // the dialog at once; otherwise the reasons are fetched and the callback
                        // opens it. The status itself changes only when the dialog is submitted.
                        if(medicationStatus.equalsIgnoreCase("Pending") || medicationStatus.equalsIgnoreCase("Taken"))
                        {
                            if(reasonList!=null && reasonList.size()!=0)
                            {
                                showCustomDialogMissedMedReasons(position);
                            }
                            else
                            {
                                //Calling WS for Reasons drop down List
                                MedicationWebservices.getInstance(mContext).getMissedReason(true,UserPreference.getUserData(mContext).getSessionToken(),missedReasonCallback);
                            }
                        }
                        else if(medicationStatus.equalsIgnoreCase("Missed"))
                        {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("status", "Pending");
                            params.put("reason", "");
                            MedicationWebservices.destroy();
                            String id = pillboxDetailModelArrayList.get(selectedMedPosition).getId();
                            MedicationWebservices.getInstance(mContext).putMedicineTakenMissed(true, UserPreference.getUserData(mContext).getSessionToken()
                                    , takenMissedCallback, id, params);
                            pillboxDetailModelArrayList.get(position).setStatus("Pending");

                        }
                        // Runs for every known status, including the branches that only open the
                        // dialog or start the reason fetch.
                        notifyDataSetChanged ();
                    }
                    else
                    {
                        Log.e ("MedicationStatus error","Status is null");
                    }

                    }
                    else
                    {
                        Toast.makeText(mContext,mContext.getResources().getString(R.string.mdcn_youCanNotChangeTheStatus),Toast.LENGTH_SHORT).show();
                    }

            }
        });// end of Missed Button

        if(AppSharedPref.isDoctorApp(mContext))
        {           holder.medicationTextPill.setTextColor(mContext.getResources().getColor(R.color.black_11));
        }else
        {           holder.medicationTextPill.setTextColor(mContext.getResources().getColor(R.color.black_11));
        }
    }



    /**
     * A null list counts as empty, so the adapter can be built before the data arrives.
     */
    @Override
    public int getItemCount() {
        if(pillboxDetailModelArrayList !=null && pillboxDetailModelArrayList.size() > 0)
            return pillboxDetailModelArrayList.size();
        return 0;
    }


    /**
     * Looks up the row's child views once per inflated layout, so binding does not repeat
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        CustomFontTextView medicationTextPill;
        CustomFontTextView medicationPillPopupText;
        CustomFontTextView txtTaken;
        CustomFontTextView txtMissed;

        private ImageView pillmedicationImageTop;
        private ImageView pillmedicationImageBottom;
        private ImageView pillmedicationImage;
        private ImageView pillStatusIcon;
        private ImageView imgNewIcon;
        public RelativeLayout swipeableContent;
        public LinearLayout noSwipableContent;
        SwipeRevealLayout swipeRevealLayout;

        public ViewHolder(View v) {
            super(v);

            medicationTextPill = (CustomFontTextView) v.findViewById(R.id.medicationTextPill);
            medicationPillPopupText = (CustomFontTextView) v.findViewById(R.id.medicationPillPopupText);
            txtTaken = (CustomFontTextView) v.findViewById(R.id.txtTaken);
            txtMissed = (CustomFontTextView)v.findViewById(R.id.txtMissed);

            pillmedicationImageTop = (ImageView) v.findViewById(R.id.pillmedicationImageTop);
            pillmedicationImageBottom = (ImageView) v.findViewById(R.id.pillmedicationImageBottom);
            pillmedicationImage = (ImageView) v.findViewById(R.id.pillmedicationImage);
            pillStatusIcon = (ImageView) v.findViewById(R.id.statusIcon);
            imgNewIcon = (ImageView) v.findViewById(R.id.imgNewIcon);
            swipeableContent = (RelativeLayout) itemView.findViewById(R.id.swipe_containerRelative);
            noSwipableContent = (LinearLayout) itemView.findViewById(R.id.swipeable_content);
            swipeRevealLayout = (SwipeRevealLayout) v.findViewById(R.id.lyt_container);
        }
    }

    /**
     * Builds one radio button per cached reason, shows them in a CustomizeAlertDialog and, on
     * submit, marks the entry at pos as Missed with the chosen reason. It needs reasonList to be
     * non-null when called.
     */
    public void showCustomDialogMissedMedReasons(final int pos)
    {
            // Cleared so that a reason chosen in an earlier dialog cannot be submitted for this
            // dose.
            missedReasonAnswer="";
            ViewGroup.LayoutParams screenDimension = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            screenDimension.width = ViewGroup.LayoutParams.MATCH_PARENT;
            screenDimension.height = ViewGroup.LayoutParams.MATCH_PARENT;
            LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View pop = layoutInflater.inflate(R.layout.my_medication_missed_meds_reason_popup, null);
            final ImageView crossButton = (ImageView)pop.findViewById(R.id.crossButtonSlider) ;
            final LinearLayout scrollLayout = (LinearLayout)pop.findViewById(R.id.scrollLayoutBody);
            final Button button = (Button)pop.findViewById(R.id.missedReasonSubmitButton);
            final TextView reasonText = (TextView)pop.findViewById(R.id.reasonText);

            // Buttons are added to the group in reasonList order, so a button's index in the group
            // is also its index in reasonList.
            RadioButton[] rb = new RadioButton[reasonList.size()];
            final RadioGroup rg = new RadioGroup(mContext); //create the RadioGroup
            rg.setOrientation(RadioGroup.VERTICAL);
            for(int i=0; i<reasonList.size(); i++){
                RadioButton radioButton = new RadioButton(mContext);
                // setButtonTintList exists from API 21 on, so older devices keep the default radio
                // colour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    radioButton.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.cigna_green)));
                }
                radioButton.setHighlightColor(mContext.getResources().getColor(R.color.cigna_green));
                rb[i]= radioButton;
                rg.addView(rb[i]);
                rb[i].setText(reasonList.get(i));
                rb[i].setTextColor(mContext.getResources().getColor(R.color.black_11));
            }
            // setPadding takes pixels, so this vertical gap does not scale with screen density.
            rg.setPadding(0,7,0,7);
            scrollLayout.addView(rg);//you add the whole RadioGroup to the layout

            final CustomizeAlertDialog customizeAlertDialog = new CustomizeAlertDialog(mContext,pop);
        // The title is the layout's reason prompt followed by a space and the drug name stored by
        // the Missed click.
        customizeAlertDialog.setTitle(reasonText.getText()+" "+missedDrugName);

            customizeAlertDialog.setCloseIcon();
            customizeAlertDialog.show();
            crossButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    customizeAlertDialog.dismiss();
                }
            });

            rg.setOnCheckedChangeListener (new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    // The buttons have no ids of their own. The lookup uses the id the RadioGroup
                    // gives each child it holds and maps the checked button back to its index.
                    // This local pos hides the method's pos parameter only inside this handler.
                    int pos = rg.indexOfChild(pop.findViewById(rg.getCheckedRadioButtonId()));
                    missedReasonAnswer = reasonList.get(pos);

                }
            });

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Submitting with no choice only shows a toast and keeps the dialog open.
                    if(missedReasonAnswer.isEmpty())
                    {
                        Toast.makeText(mContext,mContext.getResources().getString(R.string.reasonMissedSubHeading),Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        customizeAlertDialog.dismiss();
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("status", "Missed");
                        params.put("reason", missedReasonAnswer);
                        // The local entry is marked Missed before the request, matching the
                        // optimistic update of the Taken button.
                        pillboxDetailModelArrayList.get(pos).setStatus("Missed");
                        String id = pillboxDetailModelArrayList.get(pos).getId();
                        MedicationWebservices.getInstance(mContext).putMedicineTakenMissed(true, UserPreference.getUserData(mContext).getSessionToken()
                                , takenMissedCallback, id, params);
                            notifyDataSetChanged ();
                    }




                }
            });

    }

    // Call Back for My Medication missed Reasons
    WebServiceV2.WebServiceCallback missedReasonCallback = new WebServiceV2.WebServiceCallback() {
        // Copies the strings in the reply's message array into a new reasonList in order and then
        // opens the dialog for selectedMedPosition. Any exception while parsing is caught, and the
        // dialog is then not shown.
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if (jsonObject != null) {
                try {
                    JSONArray array= jsonObject.getJSONArray("message");
                     reasonList = new ArrayList<String>();
                    for(int i=0;i<array.length();i++){
                        String missedReason =array.getString(i);
                        reasonList.add(missedReason);
                    }
                    showCustomDialogMissedMedReasons(selectedMedPosition);

                } catch (Exception e) {

                }
            }
        }

    };// end of callback

    WebServiceV2.WebServiceCallback takenMissedCallback = new WebServiceV2.WebServiceCallback() {
        // Shows the server's message text as a toast and redraws; a null reply or a missing
        // message key changes nothing.
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if (jsonObject != null) {
                try
                {
                    String message =jsonObject.getString("message");
                    Toast.makeText(mContext,message, Toast.LENGTH_SHORT).show();
                    notifyDataSetChanged();
                }
                catch (Exception e) {

                }
            }
        }

    };// end of callback
    /**
     * Formats a calendar as year-month-day with two-digit month and day. For example, month index
     * 2 plus one gives 3, padded to 03, and day 5 becomes 05.
     */
    public String myDate(Calendar date) {
        int month = date.get(Calendar.MONTH) + 1;
        int day = date.get(Calendar.DAY_OF_MONTH);
        String m = (month == 0 || month == 1 || month == 2 || month == 3 || month == 4 || month == 5 || month == 6
                || month == 7 || month == 8 || month == 9) ? "0" + month : month + "";
        return date.get(Calendar.YEAR) + "-"
                + m + "-"
                + ((day == 0 || day == 1 || day == 2 || day == 3 || day == 4 || day == 5 || day == 6 || day == 7
                || day == 8 || day == 9) ? "0" + day : day) + "";
    }
    /**
     * Parses both strings with the yyyy-MM-dd pattern and returns true when d1 falls on or before
     * d2. A string that cannot be parsed prints the trace and returns false.
     */
    public static boolean checkDates(String d1, String d2) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        boolean b = false;
        try {

            if (sdf.parse(d1).before(sdf.parse(d2))) {

                b = true;                       //If start date is before end date
            } else if (sdf.parse(d1).equals(sdf.parse(d2))) {

                b = true;                       //If two dates are equal
            } else {

                b = false;              //If start date is after the end date
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return b;
    }
    /**
     * Same rule for Date objects, but compared to the millisecond, so callers strip the time of
     * day first. A null argument throws inside the try and gives false.
     */
    public static boolean checkDates2(Date d1,Date d2)
    {
        boolean b = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        try{

            if (d1.before(d2)) {

                b = true;                       //If start date is before end date
            } else if (d1.equals(d2)) {

                b = true;                       //If two dates are equal
            } else {

                b = false;              //If start date is after the end date
            }
    } catch (Exception e) {
            e.printStackTrace();
    }
        return b;
    }
    /**
     * Parses both times as HH:mm in the English locale and returns true only when startTime is
     * strictly earlier. For example, "08:30" before "09:00" gives true, while "09:00" and "09:00"
     * give false, as does a parse failure.
     */
    private boolean checkTimings(String startTime, String endTime)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        boolean flag = false;
        try
        {
            Date Time1 = sdf.parse(startTime);
            Date Time2 = sdf.parse(endTime);
            if(Time1.before(Time2))
            {
                flag = true;
            }
            else
            {
                flag = false;
            }
        }
        catch(ParseException ex)
        {
            ex.printStackTrace();
            Log.e("Time Exception", ex.toString());
            return false;
        }

        return flag;
    }

}
