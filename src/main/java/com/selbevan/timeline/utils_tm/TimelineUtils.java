/*
 * Builds the timeline's text and dialog for medication entries: a two-font label, a colored
 * summary of taken, missed and pending doses, and a bottom options dialog for one entry. The
 * dialog's buttons hand the taken and missed actions to the TimeLineMedicationAdapter and send the
 * relabeled row to loadMonoGraphScreen. That method stores the chosen medication's details in
 * static fields and requests its monograph. The medicationMonograph callback then reads those
 * fields and the static context stored by optionDialogWindow to open
 * TimelineMedicationDrugInfoActivity, so a later request overwrites an earlier one's details.
 */
package com.selbevan.timeline.utils_tm;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.font.CustomTypeFace;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.network.WebServiceV2;
import com.selbevan.patientapp.R;
import com.selbevan.timeline.medication.TimeLineMedicationAdapter;
import com.selbevan.timeline.medication.TimelineMedicationDrugInfoActivity;
import com.selbevan.timeline.model.DataModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * It is a util class to provide all the function for Timeline functionality
 */

public class TimelineUtils {

    public static int TIMELINE_MEDICATION_REQUEST_CODE = 101;
    public static int TIMELINE_POC_REQUEST_CODE = 102;

    /**
     * Set only by optionDialogWindow and read by medicationMonograph to start the drug info
     * screen, so the screen opens from the context of the latest dialog, not from the one passed
     * to loadMonoGraphScreen.
     */
    static Context context = null;

    /**
     * Joins the two strings with a space, then sets the first in the medium typeface and the rest,
     * including that space, in the regular one. For "Ab" and "cd" the text is "Ab cd", with medium
     * over 0 to 2 and regular over 2 to 5.
     */
    public static Spannable setTextInMediumAndLightCondenseFont(String strBlackMedium, String strWhiteLight) {
        String strTotal = strBlackMedium + " " + strWhiteLight;
        Spannable startBlack = new SpannableString(strTotal);
        CustomTypefaceSpan customTypefaceSpanCondenseRegular;
        CustomTypefaceSpan customTypefaceSpanCondenseMedium = new CustomTypefaceSpan("fonts/Montserrat_Medium.ttf", CustomTypeFace.customTypeFace.medium);
        customTypefaceSpanCondenseRegular = new CustomTypefaceSpan("fonts/Montserrat_Regular.ttf", CustomTypeFace.customTypeFace.regular);
        startBlack.setSpan(customTypefaceSpanCondenseMedium, 0, strBlackMedium.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        startBlack.setSpan(customTypefaceSpanCondenseRegular, strBlackMedium.length(), strTotal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return startBlack;
    }

    /**
     * A method to setup String for medication.
     *
     * @param timeline
     * @param dataModels
     */

    public static void setMedicationString(Context context, TextView timeline, ArrayList<DataModel> dataModels) {
        // Builds one sentence from the status counts, colors its first took and missed labels, and
        // sets it on the TextView. An empty list leaves every count at zero and sets empty text.
        String tookMsg = "";
        String missedMsg = "";
        String listStr = "";
        int taken = 0, missed = 0, total = 0;
        //for pill box medication data
        for (DataModel dataModel : dataModels) {
            //calculating taken , missed and total accordingly
            String status = dataModel.getStatus();
            // Pending entries are counted in total and any other status is ignored. getStatus()
            // must not return null, because equalsIgnoreCase is called on it.
            if (status.equalsIgnoreCase("pending")) {
                total++;
            } else if (status.equalsIgnoreCase("taken")) {
                taken++;
            } else if (status.equalsIgnoreCase("missed")) {
                missed++;
            }
        }

        // Each non-zero count gets a phrase made of its label, the count and a singular or plural
        // noun. tookMsg and missedMsg are reused in the sentences below.
        if (taken > 0) {
            String takenMsg = "";
            takenMsg = context.getString(R.string.tml_took) + " " + taken;
            if (taken == 1)
                takenMsg = takenMsg + " " + context.getString(R.string.tml_medication_text);
            else
                takenMsg = takenMsg + " " + context.getString(R.string.tml_medications_text);
            tookMsg = takenMsg;
        }

        if (missed > 0) {
            String stringMiss = context.getString(R.string.tml_missed) + " " + missed;
            if (missed == 1)
                stringMiss = stringMiss + " " + context.getString(R.string.tml_medication_text);
            else
                stringMiss = stringMiss + " " + context.getString(R.string.tml_medications_text);
            missedMsg = stringMiss;
        }


        if (total > 0) {
            String stringTotal = context.getString(R.string.tml_did_not_report) + " " + total;
            if (total == 1)
                stringTotal = stringTotal + " " + context.getString(R.string.tml_medication_text);
            else
                stringTotal = stringTotal + " " + context.getString(R.string.tml_medication_text);
            listStr = stringTotal;
        }

        // The sentence is chosen in three passes, and each later pass overwrites the earlier one.
        // The first covers one category, in the priority taken, missed, pending; the second covers
        // any two; the third covers all three. Only the first phrase keeps its noun, and later
        // ones end at the bare count. For taken 2, missed 1 and pending 0, the second pass gives
        // tml_you, tookMsg, tml_and, tml_missed and 1.
        String stringToSet = "";
        if (taken > 0) {
            stringToSet = context.getString(R.string.tml_you) + " " + tookMsg;
        } else if (missed > 0) {
            stringToSet = context.getString(R.string.tml_you) + " " + missedMsg;
        } else if (total > 0) {
            stringToSet = context.getString(R.string.tml_you) + " " + context.getString(R.string.tml_did_not_report) + " " +
                    total;
        }

        if (taken > 0 && missed > 0) {
            stringToSet = context.getString(R.string.tml_you) + " " + tookMsg + " " + context.getString(R.string.tml_and)
                    + " " + context.getString(R.string.tml_missed) + " " + missed;
        } else if (taken > 0 && total > 0) {
            stringToSet = context.getString(R.string.tml_you) + " " + tookMsg + " " + context.getString(R.string.tml_and)
                    + " " + context.getString(R.string.tml_did_not_report) + " " + total;
        } else if (missed > 0 && total > 0) {
            stringToSet = context.getString(R.string.tml_you) + " " + missedMsg + " " + context.getString(R.string.tml_and)
                    + " " + context.getString(R.string.tml_did_not_report) + " " + total;
        }

        if (taken > 0 && missed > 0 && total > 0) {
            stringToSet = context.getString(R.string.tml_you) + " " +
                    tookMsg + ", " +
                    context.getString(R.string.tml_missed) + " " + missed
                    + " " + context.getString(R.string.tml_and) + " "
                    + context.getString(R.string.tml_did_not_report) + " " + total;
        }

        Spannable strForground = new SpannableString(stringToSet);

        // Colors green from the first occurrence of the took label through two more characters,
        // the space and the first character of the count. With a 4-character label at index 4, the
        // span runs from 4 to 10.
        if (stringToSet.contains(context.getString(R.string.tml_took))) {
            int start = stringToSet.indexOf(context.getString(R.string.tml_took));
            int len = context.getString(R.string.tml_took).length();
            strForground.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_green_tl)),
                    start, start + len + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }



        // The missed label gets a red span in the same way, and indexOf finds only its first
        // occurrence.
        if (strForground.toString().contains(context.getString(R.string.tml_missed))) {
            int start = stringToSet.indexOf(context.getString(R.string.tml_missed));
            int len = context.getString(R.string.tml_missed).length();
            strForground.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_red_tl)),
                    start, start + len + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        timeline.setText(strForground);
    }

    /**
     * Shows an options dialog anchored to the bottom of the screen for one medication row. The
     * click listeners capture position, model and the adapter and pass them back to the adapter or
     * to loadMonoGraphScreen.
     */
    public static void optionDialogWindow(final int position, final Context mContext, final DataModel model,
                                          final TimeLineMedicationAdapter timeLineMedicationAdapter) {
        // Stored here so the monograph callback, which has no Context parameter, can start an
        // activity.
        context = mContext;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View dialogView = li.inflate(R.layout.timeline_mednew_pillbox_list_dialog, null);
        CustomFontTextView txtDrugInfo = (CustomFontTextView) dialogView.findViewById(R.id.txtDrugInfo);
        CustomFontTextView txtModify = (CustomFontTextView) dialogView.findViewById(R.id.txtModify);
        LinearLayout modifyLayout = (LinearLayout) dialogView.findViewById(R.id.modifyLayout);
        CustomFontTextView txtTaken = (CustomFontTextView) dialogView.findViewById(R.id.txtTaken);
        CustomFontTextView txtMissed = (CustomFontTextView) dialogView.findViewById(R.id.txtMissed);
        CustomFontTextView txtDelete = (CustomFontTextView) dialogView.findViewById(R.id.txtDelete);
        CustomFontTextView txtCancel = (CustomFontTextView) dialogView.findViewById(R.id.txtCancel);
        CustomFontTextView importantDrugInfo = (CustomFontTextView) dialogView.findViewById(R.id.importantDrugInfo);
        CustomFontTextView specialInstruction = (CustomFontTextView) dialogView.findViewById(R.id.specialInstruction);
        View deleteLine = dialogView.findViewById(R.id.deleteLine);
        View modifyLine = dialogView.findViewById(R.id.modifyLine);
        View missedLine = dialogView.findViewById(R.id.missedLine);
        View specialInstructionLine = dialogView.findViewById(R.id.specialInstructionLine);
        View drugInfoLine = dialogView.findViewById(R.id.drugInfoLine);
        View impInstructionLine = dialogView.findViewById(R.id.impInstructionLine);
        LinearLayout specialInstructionLayout = (LinearLayout) dialogView.findViewById(R.id.specialInstructionLayout);
        LinearLayout drugInfoLayout = (LinearLayout) dialogView.findViewById(R.id.drugInfoLayout);
        LinearLayout impInstructionLayout = (LinearLayout) dialogView.findViewById(R.id.impInstructionLayout);
        LinearLayout missedLayout = (LinearLayout) dialogView.findViewById(R.id.missedLayout);
        LinearLayout deleteLayout = (LinearLayout) dialogView.findViewById(R.id.deleteLayout);

        // FOR NOW WE NEED TO CHANGE THE NAME OF DELETE AND ALSO HIDE ALL THE OPTIONS EXCEPT THE DELETE
        txtDelete.setText(context.getString(R.string.tml_drug_inof_and_instructions));
        // Besides the relabeled delete row, only the taken, cancel and, when shown, missed rows
        // stay visible; the other rows are hidden together with their divider lines.
        modifyLayout.setVisibility(View.GONE);
        modifyLine.setVisibility(View.GONE);
        drugInfoLayout.setVisibility(View.GONE);
        drugInfoLine.setVisibility(View.GONE);
        impInstructionLayout.setVisibility(View.GONE);
        impInstructionLine.setVisibility(View.GONE);
        specialInstructionLayout.setVisibility(View.GONE);
        specialInstructionLine.setVisibility(View.GONE);


        // As-needed medications get no missed action, so that row and its divider are hidden;
        // otherwise both are set visible explicitly.
        if (model.getKeys().isAsNeeded()) {
            missedLayout.setVisibility(View.GONE);
            missedLine.setVisibility(View.GONE);
        } else {
            missedLayout.setVisibility(View.VISIBLE);
            missedLine.setVisibility(View.VISIBLE);
        }
        dialogView.setLayoutParams(params);
        dialogView.setBackgroundColor(Color.TRANSPARENT);

        final Dialog dialog = new Dialog(mContext,
                com.prinevio.ichframework.R.style.DialogSlideAnim);
        // Android requires the title feature to be requested before setContentView, otherwise it
        // throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(dialogView);
        dialog.setCancelable(true);

        // The window background is cleared so only the inflated layout draws. The window
        // attributes are copied first so that only width, height and gravity change.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
// This line will bind dialog box to bottom of the screen
        wmlp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(wmlp);
        // Listeners attached after show still receive every click, because clicks are delivered
        // later on the main thread.
        dialog.show();

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        // Each action dismisses the dialog before delegating, passing the row position, the model
        // and its event id to the adapter.
        txtTaken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                timeLineMedicationAdapter.callTakenEvent(position, model, model.getKeys().getEventId());
            }
        });

        txtMissed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                timeLineMedicationAdapter.callMissedEvent(position, model, model.getKeys().getEventId());
            }
        });


        // This row, relabeled above, opens the drug information flow through loadMonoGraphScreen.
        txtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                loadMonoGraphScreen(mContext, model);
            }
        });

    }

    /**
     * Hold the last selected medication's details between loadMonoGraphScreen and the asynchronous
     * callback. A second request made before the first response arrives overwrites them.
     */
    static String selectedMedName, specialInst, importantInst;

    /**
     * Empty pharma info is replaced with the no_important_info string, and getPharmaInfo() must
     * not return null, because equals is called on it. When offline, only a toast is shown and no
     * screen opens.
     */
    public static void loadMonoGraphScreen(Context context, DataModel dataModel) {
        selectedMedName = dataModel.getKeys().getMedicationName();
        specialInst = dataModel.getKeys().getSpecialInstructions();
        importantInst = dataModel.getKeys().getPharmaInfo();
        if (importantInst.equals(""))
            importantInst = context.getResources().getString(R.string.no_important_info);
        if (Utils.isOnline(context)) {
            // destroy is called first. Then getInstance, with this context, sends the monograph
            // request with the user's session token, the medicationMonograph callback and the
            // dispensable id.
            MedicationWebservices.destroy();
            MedicationWebservices.getInstance(context).getMonograph(true,
                    UserPreference.getUserData(context).getSessionToken(),
                    medicationMonograph,
                    dataModel.getKeys().getDispensableId());

        } else {
            Toast.makeText(context, context.getResources().getString(com.prinevio.ichframework.R.string.error_network_unreachable),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens the drug info screen whatever the response. message is filled only when success is 1
     * and stays empty on a null response, a failure or a JSON error. It reads the static fields
     * and the static context, so optionDialogWindow must have run before it for context to be
     * non-null.
     */
    static WebServiceV2.WebServiceCallback medicationMonograph = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            String message = "";
            if (response != null) {
                try {
                    if (response.getInt("success") == 1) {
                        message = response.getString("message");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The extras carry the details saved by loadMonoGraphScreen plus the monograph
            // message, which may be empty.
            Intent intent = new Intent(context, TimelineMedicationDrugInfoActivity.class);
            intent.putExtra("medName", selectedMedName);
            intent.putExtra("specialInst", specialInst);
            intent.putExtra("impInst", importantInst);
            intent.putExtra("monographMessage", message);
            context.startActivity(intent);

        }
    };
}
