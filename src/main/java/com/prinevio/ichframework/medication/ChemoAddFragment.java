/*
 * Collects a chemotherapy regimen's name, cycle count and frequency, and sends them to the server
 * either as a new entry or as an edit of an existing one. onCreateView wires the views through
 * getUIControl, and then the presence of an arguments bundle decides the mode. With a bundle,
 * bindData fills the fields and keeps the record id for the edit request. Saving can start from
 * the save text view or from the options-menu save item, and both go through saveData, which
 * validates the fields and picks the add or edit call. Both calls report to postChemoCallback,
 * which on success closes the hosting activity with RESULT_OK.
 */
package com.prinevio.ichframework.medication;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.font.CustomFontAutoCompleteTextView;
import com.prinevio.ichframework.font.CustomFontEditText;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.medication.model.ChemoModel;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.network.WebServiceV2;

import org.json.JSONObject;

public class ChemoAddFragment extends Fragment {
    LinearLayout transparentLayout;
    private TextView txtCloseTv;
    View view;
    Context mContext;
    /**
     * Set in onCreateView and read by saveData to choose between editChemo and postAddChemo.
     */
    boolean isEditMode = false;
    /**
     * Filled only in edit mode, from the "id" argument, and sent with editChemo to name the record
     * being changed.
     */
    String chemoID;

    CustomFontAutoCompleteTextView edtChemoName;
    CustomFontEditText edtCycles;
    CustomFontEditText edtFrequency;
    CustomFontTextView txtSavePharmacy;
    CustomFontTextView txtHeader;

    /**
     * Fixed suggestion list for the name field's autocomplete; a name that is not in the list is
     * still accepted, since saveData only checks for non-empty text.
     */
    String[] chemoArray = {"5FU + Camptosar, Stomach Cancer", "5FU + cisplatin", "5FU + cisplatin + radiation", "5FU + Leucovorin", "5FU + Leucovorin + radiation", "5FU + Paraplatin", "5FU + radiation", "5FU + Taxol + radiation", "ABVD", "AC", "AC followed by Taxol", "AC followed by Taxol and Herceptin", "AC followed by Taxotere", "AC followed by Taxotere and Herceptin", "Alimta", "ATC", "B + PLD (MM)", "BD", "BEACOPP", "BLD", "BTD", "CAE", "Camptosar", "Camptosar + Erbitux", "CAPOX", "CAPOX + Avastin", "CAV", "CFr", "CHOP", "Cisplatin + Alimta", "Cisplatin + Captosar", "Cisplatin + Cytoxan", "Cisplatin + Gemzar", "Cisplatin + Gemzar + Avastin", "Cisplatin + Navelbine", "Cisplatin + radiation", "Cisplatin + Taxol", "CMFr", "CNOP", "CVAD", "CVP", "CVP + R", "DCEP", "DCF", "Doxil", "DT + Pace", "DVD", "EC", "ECF", "ECX", "EOF", "EOX", "EP", "Erbitux", "Erbitux + radiation", "ESHAP", "Ethyol", "FAC", "FCR", "FEC", "FEC followed by Taxotere", "FLOX", "Fludara", "FND", "FOLFIRI", "FOLFIRI + Avastin", "FOLFOX", "FOLFOX + Avastin", "Gemzar", "Gemzar + Alimta", "Gemzar + Eloxatin", "Gemzar + Navelbine", "Gemzar + radiation", "Gemzar + Taxol", "Gemzar + Taxotere", "Gleevec", "Hycamptin", "ICE", "INTRON-A", "Ixempra", "Ixempra + Xeloda", "LD", "MP", "MPT", "Navelbine", "Nexavar", "Novantrone + Prednisone", "PAD", "Parapatin + Cytoxan", "Parapatin + Gemzar", "Parapatin + Navelbiner", "Parapatin + Taxotere", "Paraplatin", "Paraplatin + Doxil", "Paraplatin + etoposide", "Paraplatin + Taxol + Avastin", "R + CHOP", "Rituxan", "Sprycel", "Stanford V", "Sutent", "TAC", "tasigna", "Taxol", "Taxol + cisplatin + radiation", "Taxol + Herceptin", "Taxol + Navelbine", "Taxol + Paraplatin", "Taxol + Paraplatin + radiation", "Taxotere", "Taxotere + Camptosar", "Taxotere + cisplatin", "Taxotere + Gemzar", "Taxotere + Herceptin", "Taxotere + Prednisone", "TC", "TCH", "TD", "Temodar", "Thalidomide", "Tykerb", "VMP", "Xeloda", "Xeloda + cisplatin", "Xeloda + Eloxatin", "Xeloda + Gemzar", "Xeloda + Tykerb"};
    WebServiceV2.WebServiceCallback postChemoCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // Only a response whose "success" field is the string "1" counts; optString yields an
            // empty string when the field is missing, so a null or unsuccessful reply leaves the
            // screen open with no message.
            if (response != null) {
                if (response.optString("success").equals("1")) {
                    String strMessage = response.optString("message");
                    // Add and edit share this callback, so the same added-message toast follows
                    // both; if the activity was started for a result, its caller receives
                    // RESULT_OK, which ChemoGetFragment checks alongside request code 101 before
                    // reloading its list.
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.chemo_added), Toast.LENGTH_SHORT).show();
                    ((Activity) mContext).setResult(Activity.RESULT_OK);
                    ((Activity) mContext).finish();
                }
            }
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mednew_chemoadd, container, false);
        // mContext is set here because the header text below and every later save read it.
        mContext = getActivity();
        getUIControl(view);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        // Any non-null arguments bundle switches to edit mode, even one without the expected keys;
        // a missing key makes getString return null, which leaves the matching field empty.
        if (bundle != null) {
            isEditMode = true;
            bindData(bundle);
            txtHeader.setText(mContext.getResources().getString(R.string.mdcn_editChemo));
        } else {
            isEditMode = false;
            txtHeader.setText(mContext.getResources().getString(R.string.mdcn_addChemo));
        }
        return view;
    }

    /**
     * Copies the "id", "name", "cycle" and "frequency" arguments into chemoID and the three input
     * fields; it runs only when an arguments bundle is present.
     */
    void bindData(Bundle bundle ) {
        chemoID = bundle.getString("id");
        String chemoname = bundle.getString("name");
        String cycleTxt = bundle.getString("cycle");
        String FrequencyTxt = bundle.getString("frequency");
        edtChemoName.setText(chemoname);
        edtCycles.setText(cycleTxt);
        edtFrequency.setText(FrequencyTxt);
    }

    /**
     * Static, so it needs only an activity; the close button calls it before popping the back
     * stack so the keyboard does not stay open over the previous screen.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    /**
     * Must run after inflation and before bindData or any save, since both use the fields assigned
     * here.
     */
    void getUIControl(View view) {
        edtChemoName = (CustomFontAutoCompleteTextView) view.findViewById(R.id.edtChemoName);
        edtCycles = (CustomFontEditText) view.findViewById(R.id.edtCycles);
        edtFrequency = (CustomFontEditText) view.findViewById(R.id.edtFrequency);
        txtSavePharmacy = (CustomFontTextView) view.findViewById(R.id.txtSavePharmacy);
        txtHeader = (CustomFontTextView) view.findViewById(R.id.txtHeader);
        txtCloseTv = (TextView) view.findViewById(R.id.txtClose);

        txtSavePharmacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
        txtCloseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(getActivity());

                // Pops only when an entry exists, so with an empty back stack the close button
                // just hides the keyboard.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });
        // ArrayAdapter's default filter matches entries whose whole text, or any space-separated
        // word in it, starts with the typed text, ignoring case; typing "tax" suggests "Taxol" and
        // also "5FU + Taxol + radiation".
        ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (getActivity(), android.R.layout.simple_dropdown_item_1line, chemoArray);

        edtChemoName.setAdapter(adapter);
        // A threshold of 1 shows suggestions after the first typed character.
        edtChemoName.setThreshold(1);
    }

    /**
     * Fields are checked in the order name, cycles, frequency, and only the first empty one gets
     * an error, so a form with all three empty flags just the name. isEmpty tests length only, so
     * text made of spaces passes and is sent as typed.
     */
    void saveData() {
        String strChemoName = edtChemoName.getText().toString();
        String strCycles = edtCycles.getText().toString();
        String strFrequency = edtFrequency.getText().toString();

        if (TextUtils.isEmpty(strChemoName)) {
            edtChemoName.setError(mContext.getString(R.string.mdcn_enter_chemo_name));
            // Lets the user tap into the flagged field to correct it; this does not move focus
            // there.
            edtChemoName.setFocusable(true);
            edtChemoName.setFocusableInTouchMode(true);
        } else if(TextUtils.isEmpty(strCycles)) {
            edtCycles.setError(mContext.getString(R.string.mdcn_enter_cycle));
            edtCycles.setFocusable(true);
            edtCycles.setFocusableInTouchMode(true);
        } else if(TextUtils.isEmpty(strFrequency)) {
            edtFrequency.setError(mContext.getString(R.string.mdcn_enter_frequency));
            edtFrequency.setFocusable(true);
            edtFrequency.setFocusableInTouchMode(true);
        } else {
            // Cycles and frequency go into the model as raw strings; no number parsing happens
            // here.
            ChemoModel chemo = new ChemoModel();
            chemo.setName(strChemoName);
            chemo.setCycles(strCycles);
            chemo.setFrequency(strFrequency);

            if (isEditMode) {
                // Both branches call destroy() before getInstance(mContext) and pass the current
                // session token and postChemoCallback, so add and edit finish the same way; only
                // the edit branch also sends chemoID.
                MedicationWebservices.destroy();
                MedicationWebservices.getInstance(mContext).editChemo(true, UserPreference.getUserData(getActivity()).getSessionToken(), postChemoCallback, chemoID, chemo);
            } else {
                MedicationWebservices.destroy();
                MedicationWebservices.getInstance(mContext).postAddChemo(true, UserPreference.getUserData(getActivity()).getSessionToken(), postChemoCallback, chemo);
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_save);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Runs because onCreateView called setHasOptionsMenu(true); without that call the save
        // item would not appear.
        inflater.inflate(R.menu.save_menu, menu);
        MenuItem item1 = menu.getItem(0);

        MenuItem itemNews = menu.findItem(R.id.menu_save);
        if (itemNews != null) {
            // The span runs from index 0 to the title's length, so the whole save title is drawn
            // in the nice_blue color.
            SpannableString s = new SpannableString(getActivity().getResources().getString(R.string.save));
            s.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.nice_blue)), 0, s.length(), 0);
            itemNews.setTitle(s);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The menu item and the save text view both lead to saveData; the event is still passed to
        // super, and its result is returned.
        if (id == R.id.menu_save) {
            saveData();
        }
        return super.onOptionsItemSelected(item);
    }
}
