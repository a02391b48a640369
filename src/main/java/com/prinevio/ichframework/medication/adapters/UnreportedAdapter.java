/*
 * Lists unreported medication doses in an AdapterView. Each row shows the drug name, dosage text,
 * missed date and a layered pill image built from form, route and colours, with Taken and Missed
 * buttons. Taken sends a Taken status at once. Missed loads the missed-reason list from the server
 * if none is cached, then opens a radio-button dialog whose submit sends a Missed status with the
 * chosen reason. Both requests end in a callback tied to the reported row object, which shows the
 * server's message and drops that row from the shared list.
 */
package com.prinevio.ichframework.medication.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.medication.MyMedicationPillImageNew;
import com.prinevio.ichframework.medication.model.UnreportedMedModel;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnreportedAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<UnreportedMedModel> unreportedMedModelArrayList;
    /**
     * These view fields are reassigned on every getView call, so they always refer to the most
     * recently built row.
     */
    public ImageView cabinetPillImage;
    public ImageView cabinetPillImageBottom;
    public ImageView cabinetPillImageTop;
    public CustomFontTextView cabinetmedicationTextPill;
    public CustomFontTextView cabinetPillPopupText;
    public CustomFontTextView missedDate;
    public CustomFontTextView txtTaken;
    public CustomFontTextView txtMissed;
    /**
     * reasonList stays null until the first reason response fills it, and later Missed taps reuse
     * it without another request.
     */
    ArrayList<String> reasonList, typeList = null;
    View itemView;
    /**
     * missedDrugName is set on each Missed tap for the dialog title; missedReasonAnswer holds the
     * chosen reason and is reset whenever a dialog opens.
     */
    String missedDrugName = "", missedReasonAnswer;
    /**
     * The row of the last missed tap, reported when the reasons dialog is submitted.
     */
    UnreportedMedModel remModel;
    String medicineId;
    int mediaPosition;
    boolean isEditMode;
    /**
     * Builds a fresh reasonList with one string per entry of the "message" array and only then
     * opens the dialog, so on this path the dialog never opens before its reasons exist; a missing
     * or non-array message is swallowed and no dialog appears.
     */
    WebServiceV2.WebServiceCallback missedReasonCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject serverResponseJson) {
            try {
                if (serverResponseJson != null) {
                    JSONArray reasonArray = serverResponseJson.getJSONArray("message");
                    reasonList = new ArrayList<>();
                    for (int i = 0; i < reasonArray.length(); i++) {
                        String reason = reasonArray.getString(i);
                        reasonList.add(reason);
                    }
                    showCustomDialogMissedMedReasons(medicineId);
                }
            } catch (Exception e) {
                // response errors are ignored
            }
        }
    };


    public UnreportedAdapter(Context c, ArrayList<UnreportedMedModel> list) {
        mContext = c;
        unreportedMedModelArrayList = list;
    }

    /**
     * Shows the server message and removes the reported row; if "message" is absent the row
     * stays.
     */
    private WebServiceV2.WebServiceCallback takenMissedCallbackFor(final UnreportedMedModel reportedModel) {
        // The row is held as an object and looked up with remove(Object) when the response
        // arrives, so its index at that moment does not matter.
        return new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject serverResponseJson) {
                if (serverResponseJson != null) {
                    try {
                        String message = serverResponseJson.getString("message");
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        unreportedMedModelArrayList.remove(reportedModel);
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        // response errors are ignored
                    }
                }
            }
        };
    }

    @Override
    public int getCount() {
        return unreportedMedModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row, leaving convertView unused, and points the shared view
        // fields at that row's children.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.mednew_unreported_list_item, null);
        cabinetPillImage = (ImageView) rowView.findViewById(R.id.pillmedicationImage);
        cabinetPillImageBottom = (ImageView) rowView.findViewById(R.id.pillmedicationImageBottom);
        cabinetPillImageTop = (ImageView) rowView.findViewById(R.id.pillmedicationImageTop);
        cabinetmedicationTextPill = (CustomFontTextView) rowView.findViewById(R.id.medicationTextPill);
        cabinetPillPopupText = (CustomFontTextView) rowView.findViewById(R.id.medicationPillPopupText);
        missedDate = (CustomFontTextView) rowView.findViewById(R.id.missedDate);
        txtTaken = (CustomFontTextView) rowView.findViewById(R.id.txtTaken);
        txtMissed = (CustomFontTextView) rowView.findViewById(R.id.txtMissed);

        UnreportedMedModel unreportedMedModel = unreportedMedModelArrayList.get(position);

        String medication = unreportedMedModel.getMedication();
        String dosage = unreportedMedModel.getMedicationInfo();
        String missedDateVal = unreportedMedModel.getMissedDate();
        // The missed date is shown in DateUtils' short date-time form.
        String displayDate = DateUtils.getDateTimeInShortFormat(missedDateVal);

        cabinetmedicationTextPill.setText(medication);
        cabinetPillPopupText.setText(dosage);
        missedDate.setText(displayDate);
        String dosageForm = unreportedMedModel.getDosageForm();
        String formKey = unreportedMedModel.getFormKey();
        String routeKey = unreportedMedModel.getRouteKey();
        // formKey must end up non-null because it is compared with "Capsule" below: if both keys
        // are null it becomes "Other", and if only formKey is null it takes dosageForm, so formKey
        // null with dosageForm "Tablet" gives "Tablet".
        if (formKey == null && dosageForm == null)
            formKey = "Other";
        else if (formKey == null && dosageForm != null)
            formKey = dosageForm;
        // MyMedicationPillImageNew picks the three layer images from the form, route and dosage
        // form, and the adapter applies the resulting resource ids.
        MyMedicationPillImageNew pillImageNew = new MyMedicationPillImageNew();
        pillImageNew.setImage(formKey, routeKey, dosageForm, mContext);
        cabinetPillImage.setImageResource(pillImageNew.mainImageId);
        cabinetPillImageTop.setImageResource(pillImageNew.topImageId);
        cabinetPillImageBottom.setImageResource(pillImageNew.bottomImageId);

        // Colour 1 tints the top layer whenever Utils.checkString accepts it.
        if (Utils.checkString(unreportedMedModel.getColor1()))
            Utils.changeImageColor(unreportedMedModel.getColor1(), cabinetPillImageTop);

        // Capsules dim the main layer to 40% opacity and tint the bottom layer with colour 2;
        // other forms tint the bottom layer with colour 1.
        if (formKey.equalsIgnoreCase("Capsule")) {
            cabinetPillImage.setAlpha(0.4f);
            if (Utils.checkString(unreportedMedModel.getColor2()))
                Utils.changeImageColor(unreportedMedModel.getColor2(), cabinetPillImageBottom);
        } else {
            if (Utils.checkString(unreportedMedModel.getColor1()))
                Utils.changeImageColor(unreportedMedModel.getColor1(), cabinetPillImageBottom);
        }

        txtTaken.setTag(position);
        txtTaken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is read from the list again at tap time, using the position captured
                // when this row was built; Taken sends an empty reason.
                String medId = unreportedMedModelArrayList.get(position).getId();
                HashMap<String, String> param = new HashMap<>();
                param.put("status", "Taken");
                param.put("reason", "");
                MedicationWebservices.getInstance(mContext).putMedicineTakenMissed(true, UserPreference.getUserData(mContext).getSessionToken(), takenMissedCallbackFor(unreportedMedModelArrayList.get(position)), medId, param);
            }
        });
        txtMissed.setTag(position);
        txtMissed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UnreportedMedModel unreportedMedModel = unreportedMedModelArrayList.get(position);
                // The tapped row and its name are saved in fields because the dialog may open only
                // later, from the reason callback.
                missedDrugName = unreportedMedModelArrayList.get(position).getMedication();
                remModel = unreportedMedModel;
                // Reasons are requested only while none are cached, so an empty response leads to
                // a new request on each Missed tap.
                if (reasonList == null || reasonList.size() == 0) {
                    MedicationWebservices.getInstance(mContext).getMissedReason(true, UserPreference.getUserData(mContext).getSessionToken(), missedReasonCallback);
                } else {
                    showCustomDialogMissedMedReasons(medicineId);
                }
            }
        });

        return rowView;
    }

    /**
     * Shows the reasons as radio buttons and, on submit, reports the dose as missed for the row
     * of the last missed tap in this adapter. Needs reasonList to be filled.
     */
    public void showCustomDialogMissedMedReasons(String medicineId) {
        // Cleared so that a choice from an earlier dialog cannot be submitted without selecting
        // again.
        missedReasonAnswer = "";
        // remModel is copied now, so a later Missed tap on another row cannot change which dose
        // this dialog reports.
        final UnreportedMedModel reportedModel = remModel;
        LinearLayout scrollLayout;
        CustomizeAlertDialog customizeAlertDialog;

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.my_medication_missed_meds_reason_popup, null);
        //instances for popup
        ImageView cross;
        cross = (ImageView) popupView.findViewById(R.id.crossButtonSlider);
        scrollLayout = (LinearLayout) popupView.findViewById(R.id.scrollLayoutBody);
        Button submitButton = (Button) popupView.findViewById(R.id.missedReasonSubmitButton);
        TextView reasonText = popupView.findViewById(R.id.reasonText);

        // There is one radio button per reason, added in list order, so a button's child index
        // equals its reason's index in reasonList.
        final RadioButton[] rb = new RadioButton[reasonList.size()];
        RadioGroup rg = new RadioGroup(mContext); //create the RadioGroup
        final RadioGroup finalRg = rg;
        rg.setOrientation(RadioGroup.VERTICAL);
        for (int i = 0; i < reasonList.size(); i++) {
            rb[i] = new RadioButton(mContext);
            rg.addView(rb[i]); //the RadioButtons are added to the radioGroup instead of the layout
            rb[i].setText(reasonList.get(i));
            rb[i].setTextColor(mContext.getResources().getColor(R.color.black_11));
        }
        // setPadding takes raw pixels, so this is 7 px above and below, not 7 dp.
        rg.setPadding(0, 7, 0, 7);
        scrollLayout.addView(rg);


        customizeAlertDialog = new CustomizeAlertDialog(mContext, popupView);
        // The title joins the layout's reasonText label with the drug name from the last Missed
        // tap.
        customizeAlertDialog.setTitle(reasonText.getText() + " " + missedDrugName);
        customizeAlertDialog.setCloseIcon();
        customizeAlertDialog.show();

        final CustomizeAlertDialog finalCustomizeAlertDialog = customizeAlertDialog;

        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalCustomizeAlertDialog.dismiss();
            }
        });


        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int selectedId = finalRg.getCheckedRadioButtonId(); //get the selected radio button from radioGroup
                final int index = finalRg.indexOfChild(popupView.findViewById(selectedId));
                missedReasonAnswer = reasonList.get(index);
            }
        });

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int selectedId = finalRg.getCheckedRadioButtonId(); //get the selected radio button from radioGroup
                // The buttons get ids generated by the RadioGroup, so the checked id is turned
                // back into a child index to pick the matching reason.
                final int index = finalRg.indexOfChild(popupView.findViewById(selectedId));
                missedReasonAnswer = reasonList.get(index);
            }
        });

        final CustomizeAlertDialog finalCustomizeAlertDialog3 = customizeAlertDialog;
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting with no choice shows the reasonMissedSubHeading prompt and keeps the
                // dialog open.
                if (missedReasonAnswer.isEmpty()) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.reasonMissedSubHeading), Toast.LENGTH_SHORT).show();
                } else {
                    finalCustomizeAlertDialog3.dismiss();
                    HashMap<String, String> param = new HashMap<>();
                    param.put("status", "Missed");
                    param.put("reason", missedReasonAnswer);
                    // Reports the saved row as Missed with the chosen reason; on success its
                    // callback removes that row.
                    MedicationWebservices.getInstance(mContext).putMedicineTakenMissed(true, UserPreference.getUserData(mContext).getSessionToken(),
                            takenMissedCallbackFor(reportedModel), reportedModel.getId(), param);
                }
            }
        });
    }

    class ViewHolder {
        private ImageView img;
        private ImageView imgClose;
    }
}
