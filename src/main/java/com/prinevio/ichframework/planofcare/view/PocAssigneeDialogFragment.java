/*
 * Shows an assignee picker with two search-as-you-type fields, one for the person a task is
 * assigned to and one for an optional related patient, and passes the chosen ids to a save
 * listener. Each field's text watcher posts a delayed message to that field's own Handler. When
 * the delay passes with no further typing, the handler starts a server search, and the matching
 * callback fills that field's adapter from the JSON reply. Picking a row stores its model in
 * assigneeModel or relatedPatientModel. The Done button checks those models against the current
 * text before calling onSave, and the assignee starts out as the signed-in user read from
 * UserPreference.
 */
package com.prinevio.ichframework.planofcare.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.planofcare.listener.IFilterSubmitListener;
import com.prinevio.ichframework.planofcare.model.PocFilterModel;
import com.prinevio.ichframework.planofcare.view.add_task.AddTaskAssigneeAdapter;
import com.prinevio.ichframework.planofcare.view.add_task.AddTaskAssigneeModel;
import com.prinevio.ichframework.planofcare.view.add_task.AddTaskwebservice;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PocAssigneeDialogFragment extends Fragment {

    private TextView btnDonePoc;
    /**
     * Quiet time after the last keystroke before a search starts; each new keystroke removes the
     * pending message and restarts this 300 ms wait.
     */
    private static final long AUTO_COMPLETE_DELAY = 300;
    /**
     * Message code shared by both handlers; because each field has its own Handler, removing this
     * code on one never cancels the other field's pending search.
     */
    private static final int TRIGGER_AUTO_COMPLETE = 100;

    private AutoCompleteTextView tvSelectedAssignedTo, tvSelectedRelatedPatient;
    private TextView assigneeLabel;

    private ProgressBar progressAssigneeTo, progressRelatedPatient;

    private AddTaskAssigneeAdapter assigneeAdapter, relatedPatientAdapter;

    private Handler handler, handlerRelatedPatient;
    /**
     * Last row picked from each dropdown, or the default user for the assignee; set to null when
     * its field is emptied. The Done check compares these with the text still shown, so a picked
     * model counts only while its name is unchanged.
     */
    private AddTaskAssigneeModel assigneeModel, relatedPatientModel;

    private Context mContext;

    /**
     * Receives the ids on Done; while it is null, a Done press that passes the checks does
     * nothing.
     */
    private ISaveListener saveListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for inflating, the adapters, UserPreference reads and the keyboard service, all of
        // which run after attach.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view;

        // Inflates with a null parent, so layout attributes on the layout's root are not resolved
        // against container.
        LayoutInflater inflater_interal = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater_interal.inflate(R.layout.poc_assignee_filter, null);

        initView(view);

        return view;
    }

    /**
     * Views must be looked up before bindView, since the adapters, listeners and default text are
     * set on them there.
     */
    private void initView(View view) {
        tvSelectedAssignedTo = view.findViewById(R.id.tvSelectedAssignedTo);

        assigneeLabel = view.findViewById(R.id.tvAssignedToLabel);
        btnDonePoc = view.findViewById(R.id.btnDonePoc);
        btnDonePoc.setOnClickListener(btnDoneClickListener);

        tvSelectedRelatedPatient = view.findViewById(R.id.tvSelectedRelatedPatient);

        // Progressbar
        progressAssigneeTo = view.findViewById(R.id.progressAssigneeTo);
        progressRelatedPatient = view.findViewById(R.id.progressRelatedPatient);

        bindView();
        setRequired();
    }

    /**
     * Appends a red asterisk to the assignee label to mark it as required. start is the label's
     * length before the asterisk and end is one past it, so for a label of length 9 the span
     * covers only index 9.
     */
    private void setRequired() {
        String s = getString(R.string.assignee_with_colon);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(s);
        int start = builder.length();
        builder.append("*");
        int end = builder.length();
        builder.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        assigneeLabel.setText(builder);
    }

    private void bindView() {
        setAssigneeToAdapter();
        setRelatedPatientToAdapter();
    }

    /**
     * Wires the related patient field: a dropdown from the first character, a row click that
     * stores the picked model, and a debounced search of the patient type.
     */
    private void setRelatedPatientToAdapter() {
        relatedPatientAdapter = new AddTaskAssigneeAdapter(mContext, R.layout.cop_assignee_custom_row);

        relatedPatientAdapter.setNotifyOnChange(true);
        tvSelectedRelatedPatient.setThreshold(1);
        tvSelectedRelatedPatient.setAdapter(relatedPatientAdapter);

        tvSelectedRelatedPatient.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
                AddTaskAssigneeModel selectedAssigneeToModel = (AddTaskAssigneeModel) parent.getItemAtPosition(position);
                // Setting the name here also fires the text watcher below, so one more search for
                // the picked name is scheduled 300 ms later.
                tvSelectedRelatedPatient.setText(selectedAssigneeToModel.getFullName());

                relatedPatientModel = selectedAssigneeToModel;

                hideSoftKeyboard();
            }
        });

        tvSelectedRelatedPatient.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke cancels the pending search and schedules a fresh one, so typing
                // abc quickly sends one request for abc rather than three.
                handlerRelatedPatient.removeMessages(TRIGGER_AUTO_COMPLETE);
                handlerRelatedPatient.sendEmptyMessageDelayed(TRIGGER_AUTO_COMPLETE, AUTO_COMPLETE_DELAY);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Assigned after the watcher is added; onTextChanged reads this field, so it must be set
        // before the user can type.
        handlerRelatedPatient = new Handler(message -> {
            if (message.what == TRIGGER_AUTO_COMPLETE) {
                if (!TextUtils.isEmpty(tvSelectedRelatedPatient.getText())) {
                    // webservice call.
                    progressRelatedPatient.setVisibility(View.VISIBLE);
                    callPatientSearch(tvSelectedRelatedPatient.getText().toString(), relatedPatinetCallback);
                } else {
                    // Clearing the text drops the earlier pick, so Done then sends a null related
                    // patient id.
                    relatedPatientModel = null;
                }
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        });
    }


    /**
     * Same wiring as the related patient field, but searching the np type and seeding the field
     * with the signed-in user.
     */
    private void setAssigneeToAdapter() {
        // Called before the text watcher is attached, so putting the default name in the field
        // doesn't start a search.
        setDefaultAssignee(tvSelectedAssignedTo);
        assigneeAdapter = new AddTaskAssigneeAdapter(mContext, R.layout.cop_assignee_custom_row);

        assigneeAdapter.setNotifyOnChange(true);
        tvSelectedAssignedTo.setThreshold(1);
        tvSelectedAssignedTo.setAdapter(assigneeAdapter);

        tvSelectedAssignedTo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
                AddTaskAssigneeModel selectedAssigneeToModel = (AddTaskAssigneeModel) parent.getItemAtPosition(position);
                tvSelectedAssignedTo.setText(selectedAssigneeToModel.getFullName());
                assigneeModel = selectedAssigneeToModel;

                hideSoftKeyboard();
            }
        });

        tvSelectedAssignedTo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                handler.removeMessages(TRIGGER_AUTO_COMPLETE);
                handler.sendEmptyMessageDelayed(TRIGGER_AUTO_COMPLETE, AUTO_COMPLETE_DELAY);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        handler = new Handler(message -> {
            if (message.what == TRIGGER_AUTO_COMPLETE) {
                if (!TextUtils.isEmpty(tvSelectedAssignedTo.getText())) {
                    // webservice call.
                    progressAssigneeTo.setVisibility(View.VISIBLE);
                    callSearchDoctor(tvSelectedAssignedTo.getText().toString(), assignedToCallback);
                } else {
                    // With the field emptied the assignee model is dropped, so Done shows the
                    // please-select toast rather than sending an id.
                    assigneeModel = null;
                }
            }
            return false;
        });
    }

    /**
     * Builds the default assignee model from the stored user name and id, so Done can succeed
     * without any search.
     */
    private void setDefaultAssignee(AutoCompleteTextView tvDefaultAssignee) {
        String defaultAssignee = UserPreference.getUserFullName(mContext);
        String defaultAssigneeId = UserPreference.getUserId(mContext);
        tvDefaultAssignee.setText(defaultAssignee);

        assigneeModel = new AddTaskAssigneeModel();
        assigneeModel.setFullName(defaultAssignee);
        assigneeModel.setId(defaultAssigneeId);
    }

    /**
     * Fills the assignee dropdown from a reply whose success field is 1 and whose message field is
     * an array of rows, parsed by Gson into AddTaskAssigneeModel items.
     */
    private final WebServiceV2.WebServiceCallback assignedToCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject mainObject) {
            if (mainObject == null)
                return;

            progressAssigneeTo.setVisibility(View.GONE);

            try {
                int success = mainObject.optInt("success");
                if (success == 1) {
                    Gson gson = new Gson();
                    JSONArray messageArray = mainObject.optJSONArray("message");
                    Type listType = new TypeToken<List<AddTaskAssigneeModel>>() {
                    }.getType();
                    List<AddTaskAssigneeModel> l = gson.fromJson(messageArray.toString(), listType);

                    assigneeAdapter.setData(l);
                    assigneeAdapter.notifyDataSetChanged();
                } else {
                    List<AddTaskAssigneeModel> l = new ArrayList<>();
                    assigneeAdapter.setData(l);
                    assigneeAdapter.notifyDataSetChanged();
                    tvSelectedAssignedTo.dismissDropDown();
                }
            } catch (Exception e) {
                // A missing message array leaves messageArray null; the exception from toString
                // lands here and is only printed, and the adapter keeps its old rows.
                e.printStackTrace();
            }

        }
    };

    /**
     * Same parsing as the assignee callback, for the related patient dropdown; the spinner is
     * hidden before the null check, so it also goes away on a null reply.
     */
    private final WebServiceV2.WebServiceCallback relatedPatinetCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject mainObject) {
            progressRelatedPatient.setVisibility(View.GONE);
            if (mainObject == null)
                return;

            try {
                int success = mainObject.optInt("success");
                if (success == 1) {
                    Gson gson = new Gson();
                    JSONArray messageArray = mainObject.optJSONArray("message");
                    Type listType = new TypeToken<List<AddTaskAssigneeModel>>() {
                    }.getType();
                    List<AddTaskAssigneeModel> l = gson.fromJson(messageArray.toString(), listType);

                    relatedPatientAdapter.setData(l);
                    relatedPatientAdapter.notifyDataSetChanged();
                } else {
                    List<AddTaskAssigneeModel> l = new ArrayList<>();
                    relatedPatientAdapter.setData(l);
                    relatedPatientAdapter.notifyDataSetChanged();
                    tvSelectedRelatedPatient.dismissDropDown();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    // All Search
    private void callAllSearch(String query, WebServiceV2.WebServiceCallback callback) {
        AddTaskwebservice.destroy();
        AddTaskwebservice.getInstance(mContext).getAssignee(false, UserPreference.getUserData(mContext).getSessionToken(), callback, query);
    }

    // Patient Search
    private void callPatientSearch(String query, WebServiceV2.WebServiceCallback callback) {
        // The patient and doctor searches differ only in the last argument passed to getAssignee,
        // patient or np.
        AddTaskwebservice.destroy();
        AddTaskwebservice.getInstance(mContext).getAssignee(false, UserPreference.getUserData(mContext).getSessionToken(), callback, query, "patient");
    }

    // Doctor Search
    private void callSearchDoctor(String query, WebServiceV2.WebServiceCallback callback) {
        AddTaskwebservice.destroy();
        AddTaskwebservice.getInstance(mContext).getAssignee(false, UserPreference.getUserData(mContext).getSessionToken(), callback, query, "np");
    }

    /**
     * Focus moves to the Done button first so the text field gives up focus; the related patient
     * field's token serves for either field because both sit in the same window.
     */
    private void hideSoftKeyboard() {
        btnDonePoc.setFocusable(true);
        btnDonePoc.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(tvSelectedRelatedPatient.getWindowToken(), 0);
    }

    /**
     * Sends ids only when the assignee model has an id and its full name equals the field text,
     * trimmed and ignoring case. For a picked name Alpha Beta, the text alpha beta with a trailing
     * space passes, while Alpha Be shows the valid-assignee toast. The related patient id is sent
     * only under the same kind of name match, otherwise null.
     */
    private View.OnClickListener btnDoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (assigneeModel != null && assigneeModel.getId() != null) {
                if (!assigneeModel.getFullName().equalsIgnoreCase(tvSelectedAssignedTo.getText().toString().trim())) {
                    Toast.makeText(getContext(), R.string.please_select_valid_assignee, Toast.LENGTH_SHORT).show();
                } else {
                    if (saveListener != null) {
                        String relatedPatientId = null;
                        if (relatedPatientModel != null && tvSelectedRelatedPatient.getText().toString().trim().equalsIgnoreCase(relatedPatientModel.getFullName())) {
                            relatedPatientId = relatedPatientModel.getId();

                        }
                        saveListener.onSave(assigneeModel.getId(), relatedPatientId);
                    }
                }
                return;
            }

            // Reached when no assignee is held, or the held one has no id.
            Toast.makeText(getContext(), R.string.please_select_assignee, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Implemented by the host to take the chosen ids; relatedPatientId may be null.
     */
    public interface ISaveListener {
        void onSave(String assignedToId, String relatedPatientId);
    }

    public void setSaveListener(ISaveListener saveListener) {
        this.saveListener = saveListener;
    }

    public void setFilterButtonSubmitListener(IFilterSubmitListener filterSubmitListener) {
    }

    public void updateFilterData(PocFilterModel selectedPocFilterModel) {
    }
}
