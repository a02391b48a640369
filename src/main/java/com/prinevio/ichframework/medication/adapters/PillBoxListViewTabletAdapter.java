/*
 * Turns a list of PillboxDetailModel doses into tablet rows. Each row shows the name, a
 * popup/food/time line, special instructions, a pill image tinted from the model colours, and
 * taken/missed radio buttons. A taken or missed tap checks that the dose is dated today or
 * earlier, changes the model status, redraws, and sends the new status through
 * MedicationWebservices. Marking a dose missed first needs a reason: reasons are fetched once into
 * reasonList, and a dialog collects a choice using the shared medicineId and pos fields. The info
 * and important icons open monograph or web-page dialogs, and the edit icon forwards to the
 * registered host fragment.
 */
package com.prinevio.ichframework.medication.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.font.CustomFontRadioButton;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.medication.MyMedicationFragmentContainerNew;
import com.prinevio.ichframework.medication.MyMedicationPillImageNew;
import com.prinevio.ichframework.medication.MyMedicationPillboxFragmentNew;
import com.prinevio.ichframework.medication.model.PillboxDetailModel;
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

/**
 * Fields below are shared by all rows and callbacks, so they hold values from the most recent bind
 * or tap rather than from any one row.
 */
public class PillBoxListViewTabletAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<PillboxDetailModel> pillboxDetailModelArrayList;
    ArrayList<String> typeList = null;
    /**
     * Overwritten on every getView call, so after a redraw it refers to whichever row was built
     * last.
     */
    PillboxDetailModel model;
    /**
     * Receives edit taps when AppSharedPref.isDoctorApp is false; it must be set with
     * setNotifyManager before such a tap.
     */
    MyMedicationFragmentContainerNew myMedicationFragmentContainerNew;
    /**
     * Receives edit taps when AppSharedPref.isDoctorApp is true; it must be set with
     * setNotifyManagerForDoctor before such a tap.
     */
    MyMedicationPillboxFragmentNew myMedicationPillboxFragmentNew;
    /**
     * Read once in the constructor from the stored user data, so later changes to that setting are
     * not seen by this instance.
     */
    boolean isAddMedicationLock;
    int mediaPosition;
    /**
     * Holds the row inflated by the latest getView call; each call replaces it and returns it.
     */
    View convertView;
    /**
     * Name of the dose whose missed button was tapped last; it becomes the suffix of the reason
     * dialog title.
     */
    String missedDrugName = "";
    /**
     * Id of the dose tapped last. missedReasonCallback reads it when the reply arrives, so a
     * second tap before then changes which dose the dialog submits for.
     */
    String medicineId;
    /**
     * Cached missed reasons. Null or empty makes the next missed tap fetch them before the dialog
     * can open.
     */
    ArrayList<String> reasonList;
    /**
     * Cleared each time the reason dialog opens; submit refuses to send while it is empty.
     */
    String missedReasonAnswer;
    boolean isEditMode;
    /**
     * Row index of the last missed tap that started the reason flow; submit in the reason dialog
     * sets this row's status to Missed.
     */
    private int pos;

    /**
     * Keeps the caller's list object itself rather than a copy, so edits to it appear after
     * notifyDataSetChanged.
     */
    public PillBoxListViewTabletAdapter(Context context,
                                        ArrayList<PillboxDetailModel> pillboxDetailModelArrayList) {
        mContext = context;
        this.pillboxDetailModelArrayList = pillboxDetailModelArrayList;
        isAddMedicationLock = UserPreference.getUserData(context).isLockMedications();
    }

    /**
     * Registers the host that handles edit taps outside the doctor app.
     */
    public void setNotifyManager(MyMedicationFragmentContainerNew myMedicationFragmentContainerNew){
        this.myMedicationFragmentContainerNew = myMedicationFragmentContainerNew;
    }

    /**
     * Registers the host that handles edit taps in the doctor app.
     */
    public void setNotifyManagerForDoctor(MyMedicationPillboxFragmentNew myMedicationPillboxFragmentNew){
        this.myMedicationPillboxFragmentNew = myMedicationPillboxFragmentNew;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn.
        if (pillboxDetailModelArrayList != null)
            return pillboxDetailModelArrayList.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns 0 for every index; the rows and listeners read pillboxDetailModelArrayList
        // directly instead.
        return 0;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new holder and a freshly inflated row are built on every call, and the passed-in view
        // is not used, so each row's listeners are attached to its own new views.
        final ViewHolder holder = new ViewHolder();

        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        convertView = mInflater.inflate(
                R.layout.mednew_pillbox_list_tablet_adapter, null);

        holder.medicationTextPill = (CustomFontTextView) convertView.findViewById(R.id.medicationTextPill);
        holder.medicationPillPopupText = (CustomFontTextView) convertView.findViewById(R.id.medicationPillPopupText);
        holder.medicationSpecialInstruction = convertView.findViewById(R.id.medicationSpecialInstruction);
        holder.pillmedicationImageTop = (ImageView) convertView.findViewById(R.id.pillmedicationImageTop);
        holder.pillmedicationImageBottom = (ImageView) convertView.findViewById(R.id.pillmedicationImageBottom);
        holder.pillmedicationImage = (ImageView) convertView.findViewById(R.id.pillmedicationImage);
        holder.important = (ImageView) convertView.findViewById(R.id.important);
        holder.edit = (ImageView) convertView.findViewById(R.id.edit);
        holder.info = (ImageView) convertView.findViewById(R.id.info);
        holder.taken_btn = (CustomFontRadioButton) convertView.findViewById(R.id.taken_btn);
        holder.missed_btn = (CustomFontRadioButton) convertView.findViewById(R.id.missed_btn);
        holder.imgNewIcon = (ImageView) convertView.findViewById(R.id.imgNewIcon);
        holder.specialInstructionLayout = (LinearLayout) convertView.findViewById(R.id.specialInstructionLayout);
        // The holder is stored as the row tag but is not read back anywhere in this class.
        convertView.setTag(holder);

        model = pillboxDetailModelArrayList.get(position);

        String time = model.getTime();
        // The converted time is used only in the display line built below.
        time = DateUtils.getTimeStringFromServerFormat(time);

        String name = model.getName();
        // With popup text "1 tablet" and food text "With food", the line reads "1 tablet, With
        // food, " followed by the converted time; a null part appears as the text null.
        String pillString = model.getPopupText()+", "+model.getFoodText()+", "+time;

        String specialInstructionText = model.getSpecialInstructions();

        holder.medicationTextPill.setText(name);

        holder.medicationPillPopupText.setText(pillString);
        holder.medicationSpecialInstruction.setText(specialInstructionText);

        // Only an exact empty string hides the instructions row; equals is called on the value, so
        // it must not be null.
        if (specialInstructionText.equals("")) {
            holder.specialInstructionLayout.setVisibility(View.GONE);
        } else {
            holder.specialInstructionLayout.setVisibility(View.VISIBLE);
        }

        // A missing status counts as Pending. Pending clears both buttons, Taken or Missed checks
        // only its own button, and any other string leaves both as inflated.
        String status = model.getStatus();
        if (status == null) {
            status = "Pending";
        }
        if (status.equalsIgnoreCase("Pending")) {
            holder.taken_btn.setChecked(false);
            holder.missed_btn.setChecked(false);
        } else if (status.equalsIgnoreCase("Taken")) {
            holder.taken_btn.setChecked(true);
        } else if (status.equalsIgnoreCase("Missed")) {
            holder.missed_btn.setChecked(true);
        }

        // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not the
        // dose is new.
        if(model.isNew()) {
            holder.imgNewIcon.setVisibility(View.VISIBLE);
        } else {
            holder.imgNewIcon.setVisibility(View.INVISIBLE);
        }

        String form = model.getForm();
        String formKey = model.getFormKey();
        String routeKey = model.getRouteKey();

        // formKey falls back to form, and to "Other" when both are null. For example, a null
        // formKey with form "Tablet" gives "Tablet".
        if (formKey == null){
            if (form == null){
                formKey = "Other";
            } else {
                formKey = form;
            }
        }

        MyMedicationPillImageNew pillImage = new MyMedicationPillImageNew();
        if (formKey == null) formKey = "";
        // The three image ids are read from static fields of MyMedicationPillImageNew after
        // setImage runs with this row's form and route values.
        pillImage.setImage(formKey, routeKey, form, mContext);
        holder.pillmedicationImage.setImageResource(MyMedicationPillImageNew.mainImageId);
        holder.pillmedicationImageTop.setImageResource(MyMedicationPillImageNew.topImageId);
        holder.pillmedicationImageBottom.setImageResource(MyMedicationPillImageNew.bottomImageId);

        // The top half takes color1 whenever Utils.checkString accepts it. A Capsule gets a base
        // faded to alpha 0.4 and color2 on its bottom half. Any other form paints the bottom with
        // color1 as well, so it shows one colour.
        if (Utils.checkString(model.getColor1()))
            Utils.changeImageColor(model.getColor1(), holder.pillmedicationImageTop);
        if (formKey.equalsIgnoreCase("Capsule")){
            holder.pillmedicationImage.setAlpha(.4f);
            if (Utils.checkString(model.getColor2()))
                Utils.changeImageColor(model.getColor2(), holder.pillmedicationImageBottom);
        } else {
            if (Utils.checkString(model.getColor1()))
                Utils.changeImageColor(model.getColor1(), holder.pillmedicationImageBottom);
        }

        // The important icon is hidden when getPharmaInfo is empty; the value is compared with
        // equalsIgnoreCase, so it must not be null.
        if (pillboxDetailModelArrayList.get(position).getPharmaInfo().equalsIgnoreCase("")) {
            holder.important.setVisibility(View.INVISIBLE);
        }

        // The row index is stored as the tag and parsed back to an int in the click handler.
        holder.important.setTag(position);
        holder.important.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = Integer.parseInt(v.getTag().toString());
                // medName is static and is read later by medicationMonograph, so it names the
                // medicine whose important or info icon was tapped last.
                medName = pillboxDetailModelArrayList.get(pos).getName();
                String viewMoreText = pillboxDetailModelArrayList.get(position).getPharmaInfo();

                if (viewMoreText.equals("")) {
                    Toast.makeText(mContext, R.string.no_important_info, Toast.LENGTH_SHORT).show();
                } else {
                    showCustomDialogImportant(medName, viewMoreText);
                }
            }
        });

        holder.info.setTag(position);
        holder.info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = Integer.parseInt(v.getTag().toString());
                medName = pillboxDetailModelArrayList.get(pos).getName();

                // Only when online: the current MedicationWebservices instance is destroyed and a
                // new one requests the monograph for this row's dispensable id. The reply goes to
                // medicationMonograph, which titles the dialog with the medName set just above.
                if (Utils.isOnline(mContext)) {
                    MedicationWebservices.destroy();
                    MedicationWebservices.getInstance(mContext).getMonograph(true, UserPreference.getUserData(mContext).getSessionToken(), medicationMonograph, pillboxDetailModelArrayList.get(pos).getDispensableId());
                } else {
                    String unreachableText = mContext.getResources().getString(R.string.error_network_unreachable);
                    Toast.makeText(mContext, unreachableText, Toast.LENGTH_SHORT).show();
                }

            }
        });

        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String medicationID = pillboxDetailModelArrayList.get(position).getMedicationID();
                // The target host depends on isDoctorApp; the matching setter must have been
                // called, or the field used here is still null.
                if (AppSharedPref.isDoctorApp(mContext)){
                    myMedicationPillboxFragmentNew.editMedicationForDoctor(medicationID);
                } else {
                    myMedicationFragmentContainerNew.itemViewEditClickListener(medicationID);
                }
            }
        });

        holder.taken_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String time = pillboxDetailModelArrayList.get(position).getTime();
                Calendar todayCalendar = Calendar.getInstance();
                // Calendar.HOUR_OF_DAY is the 24-hour field, so both values are moved to the
                // start of their day and the comparison below only sees the dates.
                todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
                todayCalendar.set(Calendar.MINUTE, 0);
                todayCalendar.set(Calendar.SECOND, 0);
                Calendar timeCalendar = DateUtils.getCalendarFromServerFormat(time);
                timeCalendar.set(Calendar.HOUR_OF_DAY, 0);
                timeCalendar.set(Calendar.MINUTE, 0);
                timeCalendar.set(Calendar.SECOND, 0);
                Date curDate = timeCalendar.getTime();
                Date today = todayCalendar.getTime();
                // checkDates2 allows a dose dated today or earlier. For example, a dose on the
                // 12th with today the 12th is allowed, but a dose on the 13th is rejected with a
                // toast and the button is unchecked again.
                if (checkDates2(curDate, today)) {
                    medicineId = pillboxDetailModelArrayList.get(position).getId();
                    HashMap<String, String> params = new HashMap<>();
                    String status = pillboxDetailModelArrayList.get(position).getStatus();
                    if (status == null) {
                        status = "Pending";
                    }
                    // Pending or Missed becomes Taken, and Taken returns to Pending, always with
                    // an empty reason. The model is changed and the list redrawn before the
                    // request is sent.
                    if (status.equalsIgnoreCase("Pending") || status.equalsIgnoreCase("Missed")) {
                        params.put("status", "Taken");
                        params.put("reason", "");
                        pillboxDetailModelArrayList.get(position).setStatus("Taken");
                    } else if (status.equalsIgnoreCase("Taken")) {
                        params.put("status", "Pending");
                        params.put("reason", "");
                        pillboxDetailModelArrayList.get(position).setStatus("Pending");
                    }
                    // Redrawing rebuilds every row from the models, so the buttons now reflect the
                    // new status.
                    notifyDataSetChanged();
                    MedicationWebservices.destroy();
                    MedicationWebservices.getInstance(mContext).putMedicineTakenMissed(true,
                            UserPreference.getUserData(mContext).getSessionToken(),
                            takenMissedCallback, medicineId, params);

                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.mdcn_youCanNotChangeTheStatus), Toast.LENGTH_SHORT).show();
                    holder.taken_btn.setChecked(false);
                }
            }
        });

        holder.missed_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the date check, so it changes even when the tap is rejected.
                missedDrugName = pillboxDetailModelArrayList.get(position).getName();
                boolean isClickable = false;
                String time = pillboxDetailModelArrayList.get(position).getTime();
                Calendar todayCalendar = Calendar.getInstance();
                todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
                todayCalendar.set(Calendar.MINUTE, 0);
                todayCalendar.set(Calendar.SECOND, 0);
                Calendar timeCalendar = DateUtils.getCalendarFromServerFormat(time);
                timeCalendar.set(Calendar.HOUR_OF_DAY, 0);
                timeCalendar.set(Calendar.MINUTE, 0);
                timeCalendar.set(Calendar.SECOND, 0);
                Date curDate = timeCalendar.getTime();
                Date today = todayCalendar.getTime();
                if (checkDates2(curDate, today)) {
                    isClickable = true;
                }
                if (isClickable) {
                    medicineId = pillboxDetailModelArrayList.get(position).getId();
                    String status = pillboxDetailModelArrayList.get(position).getStatus();
                    if (status == null) {
                        status = "Pending";
                    }
                    // Pending or Taken needs a reason first. With no cached reasons, the list is
                    // requested and the dialog opens from missedReasonCallback; otherwise it opens
                    // at once. The status becomes Missed only on submit.
                    if (status.equalsIgnoreCase("Pending") || status.equalsIgnoreCase("Taken")) {
                        if (reasonList == null || reasonList.size() == 0) {
                            MedicationWebservices.destroy();
                            MedicationWebservices.getInstance(mContext).getMissedReason(true,
                                    UserPreference.getUserData(mContext).getSessionToken(),
                                    missedReasonCallback);
                        } else {
                            showCustomDialogMissedMedReasons(medicineId);
                        }
                        // Set after the dialog is opened, but submit runs on a later click, so pos
                        // is already set when it is read.
                        pos = position;
                    } else if (status.equalsIgnoreCase("Missed")) {
                        // An already Missed dose goes back to Pending with no reason dialog and an
                        // empty reason.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("status", "Pending");
                        params.put("reason", "");
                        MedicationWebservices.destroy();
                        MedicationWebservices.getInstance(mContext).putMedicineTakenMissed(true,
                                UserPreference.getUserData(mContext).getSessionToken(),
                                takenMissedCallback, medicineId, params);
                        pillboxDetailModelArrayList.get(position).setStatus("Pending");
                    }
                    // In the reason path the model is unchanged, so the rebuilt row shows the
                    // missed button in its old state until submit sets Missed.
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.mdcn_youCanNotChangeTheStatus), Toast.LENGTH_SHORT).show();
                    holder.missed_btn.setChecked(false);
                }
            }
        });

        // Doctor-app rows use app_color for the medicine name; other rows use black_11.
        if (AppSharedPref.isDoctorApp(mContext)){
            holder.medicationTextPill.setTextColor(mContext.getResources().getColor(R.color.app_color));
        } else {
            holder.medicationTextPill.setTextColor(mContext.getResources().getColor(R.color.black_11));
        }

        return convertView;
    }


    /**
     * Replaces reasonList with the strings in the message array, then opens the dialog for
     * medicineId as it stands when the reply arrives. A null result or any parse error leaves no
     * dialog shown.
     */
    WebServiceV2.WebServiceCallback missedReasonCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            if (result != null) {
                try {
                    JSONArray jsonArray = result.getJSONArray("message");
                    reasonList = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        String reason = jsonArray.getString(i);
                        reasonList.add(reason);
                    }

                    showCustomDialogMissedMedReasons(medicineId);

                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Builds one radio button per cached reason, so reasonList must be non-null here. A valid
     * submit marks the row at pos as Missed, sends status Missed with the chosen reason for the
     * given id, and redraws.
     */
    public void showCustomDialogMissedMedReasons(final String medicineId) {

        // Cleared so that a reason picked in an earlier dialog cannot be submitted from this one.
        missedReasonAnswer = "";

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

        LayoutInflater inflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.my_medication_missed_meds_reason_popup, null);
        ImageView crossButton = (ImageView) popupView.findViewById(R.id.crossButtonSlider);
        LinearLayout scrollLayout = (LinearLayout) popupView.findViewById(R.id.scrollLayoutBody);
        TextView reasonText = (TextView) popupView.findViewById(R.id.reasonText);
        Button submitButton = (Button) popupView.findViewById(R.id.missedReasonSubmitButton);

        // Buttons are added in reasonList order, so a button's index in the group equals its index
        // in the list.
        RadioButton[] rbuttons = new RadioButton[reasonList.size()];
        final RadioGroup rg = new RadioGroup(mContext);
        rg.setOrientation(RadioGroup.VERTICAL);

        for (int i = 0; i < reasonList.size(); i++) {
            RadioButton rb = new RadioButton(mContext);
            // setButtonTintList needs API level 21, so older devices keep the default button tint.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                rb.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.cigna_green)));
            }
            rb.setHighlightColor(mContext.getResources().getColor(R.color.cigna_green));
            rbuttons[i] = rb;
            rg.addView(rbuttons[i]);
            rbuttons[i].setText(reasonList.get(i));
            rbuttons[i].setTextColor(Color.GRAY);
        }

        rg.setPadding(5, 5, 5, 5);

        scrollLayout.addView(rg);

        final CustomizeAlertDialog d = new CustomizeAlertDialog(mContext, popupView);
        // The title is the layout's reasonText string followed by the drug name from the last
        // missed tap.
        d.setTitle(reasonText.getText() + " " + missedDrugName);
        d.setCloseIcon();
        d.show();

        crossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id is looked up and turned into a child index; for example, checking
                // the third button gives index 2 and reasonList.get(2).
                View radioButton = popupView.findViewById(rg.getCheckedRadioButtonId());
                int idx = rg.indexOfChild(radioButton);
                missedReasonAnswer = reasonList.get(idx);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty answer keeps the dialog open and shows the reasonMissedSubHeading toast
                // instead of sending.
                if (!missedReasonAnswer.isEmpty()) {
                    d.dismiss();
                    pillboxDetailModelArrayList.get(pos).setStatus("Missed");
                    HashMap<String, String> params = new HashMap<>();
                    params.put("status", "Missed");
                    params.put("reason", missedReasonAnswer);
                    MedicationWebservices.destroy();
                    MedicationWebservices.getInstance(mContext).putMedicineTakenMissed(true,
                            UserPreference.getUserData(mContext).getSessionToken(),
                            takenMissedCallback, medicineId, params);
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.reasonMissedSubHeading), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Static, so every instance of this adapter shares it. Icon taps set it and
     * medicationMonograph reads it.
     */
    public static String medName;
    /**
     * Shows the monograph HTML inline through loadDataWithBaseURL with an empty base URL and
     * UTF-8. The title is set on both the layout's text view and the dialog.
     */
    public void showCustomDialogMonograph(String medName, String medMonographText) {

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

        LayoutInflater inflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.my_medication_cabinet_monograph_full_screen, null);
        ImageView crossButton = (ImageView) popupView.findViewById(R.id.crossButtonSlider);
        TextView titleText = (TextView) popupView.findViewById(R.id.mednameMono);
        WebView monowebView = (WebView) popupView.findViewById(R.id.webViewMonograph);

        titleText.setText(medName);
        monowebView.loadDataWithBaseURL("", medMonographText, "text/html", "UTF-8", "");

        final CustomizeAlertDialog d = new CustomizeAlertDialog(mContext, popupView);
        d.setTitle(medName);
        d.setCloseIcon();
        d.show();
    }

    /**
     * Uses the same full-screen layout as the monograph dialog, but loads the given url instead of
     * inline HTML.
     */
    public void showCustomDialogImportant(String medName, String url) {

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

        LayoutInflater inflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.my_medication_cabinet_monograph_full_screen, null);
        ImageView crossButton = (ImageView) popupView.findViewById(R.id.crossButtonSlider);
        TextView titleText = (TextView) popupView.findViewById(R.id.mednameMono);
        WebView monowebView = (WebView) popupView.findViewById(R.id.webViewMonograph);

        titleText.setText(medName);

        monowebView.setClickable(true);
        monowebView.setFocusableInTouchMode(true);
        monowebView.getSettings().setJavaScriptEnabled(true);
        monowebView.loadUrl(url);
        monowebView.getSettings().setLoadWithOverviewMode(true);
        // Each link tapped in the page is loaded into this same WebView rather than handed to
        // another app.
        monowebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });

        final CustomizeAlertDialog d = new CustomizeAlertDialog(mContext, popupView);
        d.setTitle(medName);
        d.setCloseIcon();
        d.show();
    }


    /**
     * Success 1 with a real message opens the monograph dialog titled with the static medName. The
     * server's two no-monograph sentences are shown as a toast instead. A success other than 1, or
     * a null result, shows no_monograph_found; a JSON error only prints the stack trace.
     */
    public WebServiceV2.WebServiceCallback medicationMonograph = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            if (result != null) {
                try {
                    int success = result.getInt("success");
                    if (success == 1) {
                        String monographMessage = result.getString("message");

                        if (monographMessage.equalsIgnoreCase("No monograph found") || monographMessage.equalsIgnoreCase("No monograph available")) {
                            Toast.makeText(mContext, monographMessage, Toast.LENGTH_SHORT).show();
                        } else {
                            showCustomDialogMonograph(medName, monographMessage);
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
     * Builds a yyyy-MM-dd string from the calendar fields; for year y, MONTH 2 and DAY_OF_MONTH 5,
     * it gives y-03-05.
     */
    public String myDate(Calendar c) {

        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH) + 1;
        int d = c.get(Calendar.DAY_OF_MONTH);
        // Calendar months are 0-based
        String date = y + "-" + ((m == 0 || m == 1 || m == 2 || m == 3 || m == 4
                || m == 5 || m == 6 || m == 7 || m == 8 || m == 9) ? "0" + m : "" + m) + "-"
                + ((d == 0 || d == 1 || d == 2 || d == 3 || d == 4 || d == 5
                || d == 6 || d == 7 || d == 8 || d == 9) ? "0" + d : "" + d);
        return date;
    }


    /**
     * @param date1, start date
     * @param date2, end date
     * @return true if date1 is on or before date2
     */
    public static boolean checkDates(String date1, String date2) {
        // Both strings are parsed as yyyy-MM-dd in the default time zone, and text after the date
        // part is ignored by parse. An unparsable string prints the error and returns false.
        boolean b = false;
        SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd");

        try {
            if (dfDate.parse(date1).before(dfDate.parse(date2))) {
                b = true;
            } else if (dfDate.parse(date1).equals(dfDate.parse(date2))) {
                b = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return b;
    }

    public static boolean checkDates2(Date date1, Date date2) {
        // Same on-or-before rule as checkDates, but on Date values, so the comparison goes down to
        // the millisecond. A null date1 throws inside the try and yields false.
        boolean b = false;
        SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd");

        try {
            if (date1.before(date2)) {
                b = true;
            } else if (date1.equals(date2)) {
                b = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return b;
    }


    /**
     * Only shows the server's message as a toast and never touches the models, which were already
     * updated before the request. A null result or a missing message key shows nothing.
     */
    WebServiceV2.WebServiceCallback takenMissedCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject result) {
            if (result != null) {
                try {
                    String message = result.getString("message");
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                }
            }
        }
    };

    /**
     * Holds one row's views; getView creates a new one each call and stores it as the row tag.
     */
    class ViewHolder {
        CustomFontTextView medicationTextPill, medicationPillPopupText;
        CustomFontTextView medicationSpecialInstruction;
        LinearLayout specialInstructionLayout;
        private ImageView pillmedicationImageTop;
        private ImageView pillmedicationImageBottom, pillmedicationImage;
        private ImageView important;
        private ImageView edit;
        private ImageView info;
        CustomFontRadioButton taken_btn, missed_btn;
        private ImageView imgNewIcon;
    }

}
