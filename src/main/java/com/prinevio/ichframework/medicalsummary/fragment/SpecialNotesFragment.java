/*
 * Shows a patient's special notes in a read-only text field and lets the user edit and save them.
 * Once the activity exists, getSpecialNotes requests the notes for the service named in the
 * arguments, and specialNoteCallback fills the field. The edit icon switches to edit mode, cancel
 * restores addedSpecialNotes, and save posts the field text. On a success response addNoteCallback
 * returns the field to read-only mode and records that text as saved. Both callbacks do nothing
 * once the fragment is detached.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;

import org.json.JSONObject;

/**
 * class {@link SpecialNotesFragment} contains functionality for the special
 * notes page: loading the special notes and editing them
 */
public class SpecialNotesFragment extends MedicalSummaryBaseFragment
        implements View.OnClickListener {
    private Context      ctx;
    private ImageView    specialNotesEditIv;
    private EditText     mNoteEditText;
    /**
     * The last text confirmed by a load or a save; cancel puts it back in the field, so it must
     * change only after a successful response.
     */
    private String       addedSpecialNotes   = "";
    private LinearLayout mActionContainer;
    TextView primaryDiseaseTv;
    TextView chroicConditionsTv;
    TextView surgicalProcedureTv;
    TextView diagnosisTv;
    private final WebServiceV2.WebServiceCallback specialNoteCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            if (isAdded()) {
                hideProgressBar();

                // Fills the field only when success is 1 and message is an object. Otherwise the
                // field keeps its previous text, though the progress bar is still hidden.
                if (result != null && result.optInt(Constants.SUCCESS_KEY) == 1 && result.optJSONObject(Constants.MESSAGE_KEY) != null) {
                    setSpecialNotesData(result.optJSONObject(Constants.MESSAGE_KEY));
                }
            }
        }
    };
    private final WebServiceV2.WebServiceCallback addNoteCallback     = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            if (isAdded()) {
                hideProgressBar();
                // On failure the field stays editable with the user's text, so they can retry or
                // cancel.
                if (result != null && result.optInt(Constants.SUCCESS_KEY) == 1) {
                    specialNotesEditIv.setVisibility(View.VISIBLE);
                    mActionContainer.setVisibility(View.GONE);
                    mNoteEditText.setEnabled(false);
                    mNoteEditText.setBackgroundColor(
                            ContextCompat.getColor(ctx, R.color.white));
                    addedSpecialNotes = mNoteEditText.getText().toString();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_special_notes_view, container, false);
        getUiControls(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts after onCreateView has bound the views that the callback writes to.
        getSpecialNotes();
    }

    private void getUiControls(View view) {
        // ctx is set here and later used by the callbacks and toasts.
        ctx = getActivity();
        setProgressBarLayout(view);
        setCardViewBackground(getActivity(), view);
        setHeaderText(view, getArguments());
        specialNotesEditIv = view.findViewById(R.id.iv_special_notes_edit);
        mNoteEditText = view.findViewById(R.id.specialNotesEt);
        mActionContainer = view.findViewById(R.id.ll_action_container);
        TextView mSaveCall = view.findViewById(R.id.tv_save);
        TextView mCancelCall = view.findViewById(R.id.tv_cancel);
        specialNotesEditIv.setOnClickListener(this);
        mCancelCall.setOnClickListener(this);
        mSaveCall.setOnClickListener(this);
    }

    private void getSpecialNotes() {
        // getArguments must be non-null. Without a service argument nothing is requested and no
        // progress bar appears.
        if (getArguments().getString("service") != null) {
            showProgressBar();
            String service = getArguments().getString("service");
            if (service != null) {
                // Drops the first character, so for example "/notes" becomes "notes".
                service = service.substring(1, service.length());
            }
            MedicalSummaryWebServices.getInstance(getActivity())
                                       .getPersonalProfileInfo(getActivity(), false,
                                               specialNoteCallback, service);
        }
    }

    /**
     * Derives the service the same way as getSpecialNotes and sends the current field text with
     * the stored session token.
     */
    private void addSpecialNotes() {
        if (getArguments().getString("service") != null) {
            showProgressBar();
            String service = getArguments().getString("service");
            if (service != null) {
                service = service.substring(1, service.length());
            }
            MedicalSummaryWebServices.getInstance(getActivity())
                                       .postSpecialNotes(false,
                                               UserPreference.getUserData(ctx)
                                                       .getSessionToken(),
                                               addNoteCallback, service, mNoteEditText.getText().toString());
        }
    }

    private void setSpecialNotesData(JSONObject data) {
        // A missing specialNotes key yields an empty string, so the field is cleared rather than
        // filled with a placeholder.
        addedSpecialNotes = data.optString("specialNotes", "");
        mNoteEditText.setText(addedSpecialNotes);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_special_notes_edit) {
            mActionContainer.setVisibility(View.VISIBLE);
            specialNotesEditIv.setVisibility(View.GONE);
            mNoteEditText.setEnabled(true);
            mNoteEditText.setBackgroundResource(R.drawable.background_view_rectangle);
            String text = "" + mNoteEditText.getText().toString();
            // Puts the cursor at the end of the existing text.
            mNoteEditText.setSelection(text.length());
        } else if (view.getId() == R.id.tv_cancel) {
            mActionContainer.setVisibility(View.GONE);
            specialNotesEditIv.setVisibility(View.VISIBLE);
            mNoteEditText.setEnabled(false);

            mNoteEditText.setBackgroundColor(ContextCompat.getColor(ctx, R.color.white));

            // Discards unsaved edits by restoring the last loaded or saved text.
            mNoteEditText.setText(addedSpecialNotes);
        } else if (view.getId() == R.id.tv_save) {
            // Empty text is rejected with a toast and no request is sent; whitespace-only text
            // still passes.
            if (mNoteEditText.getText().toString().isEmpty()) {
                Toast.makeText(ctx, getString(R.string.please_enter_notes),
                        Toast.LENGTH_SHORT).show();
            } else {
                addSpecialNotes();
            }

        }
    }
}
