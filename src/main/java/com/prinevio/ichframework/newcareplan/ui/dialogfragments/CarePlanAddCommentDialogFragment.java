/*
 * A full-screen dialog that posts either comments on a care plan goal or task, or provider notes,
 * depending on the fragment tag. In comment mode it shows the comment list passed in as "goalData"
 * in a RecyclerView. Done posts the typed text to the goal or task endpoint, and on success the
 * new comment is inserted at the head of that list. In notes mode it embeds a
 * CommentsCommonFragment whose route is built from the patient and object ids. Done posts a note
 * and then asks that child to reload. The patient id is the doctor's selected patient in the
 * doctor app, and the logged-in user otherwise.
 */
package com.prinevio.ichframework.newcareplan.ui.dialogfragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.DividerItemDecoration;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.CarePlanWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.newcareplan.adapter.CarePlanCommentsListAdapter;
import com.prinevio.ichframework.careplan2.model.CarePlanCommentModel;
import com.prinevio.ichframework.newcareplan.model.CarePlanProvideNotesModel;
import com.prinevio.ichframework.newcareplan.ui.fragments.CarePlanBaseDialogFragment;
import com.prinevio.ichframework.newcareplan.utils.CarePlanUtils;
import com.prinevio.ichframework.newcareplan.utils.CustomLayoutManager;
import com.prinevio.ichframework.notes.CommentsCommonFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Care plan Add comments dialog Fragment class
 * <p>
 * Fragment class to populate add comment/notes view.
 */
public class CarePlanAddCommentDialogFragment extends CarePlanBaseDialogFragment {

    private Context mContext;
    private ImageView mBack;
    private TextView tvDone;
    private TextView tvNoData;
    private TextView headerTitle;
    private FrameLayout mFrameLayoutContainer;
    private EditText etComments;
    private String typeOfObject = "";
    private String objectId = "";
    private String route = "";
    private String goalID ="";
    private String taskId = "";
    /**
     * This key is read from the response's MESSAGE_KEY object to fill in the new comment's created
     * value.
     */
    private String CREATED_KEY = "created";
    private CommentsCommonFragment mCommentsCommonFragment ;
    private RecyclerView mRecyclerView;
    private CarePlanCommentsListAdapter mAdapter;
    /**
     * Filled from the "goalData" argument in comment mode. The adapter wraps this same list, so
     * new comments are inserted here at index 0.
     */
    private ArrayList<CarePlanCommentModel> mComments;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Copies the window's current attributes so only width, height and gravity change, giving a
     * full-screen, top-anchored dialog on a transparent background.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.TOP;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setAttributes(params);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.care_plan2_add_comment_fragment_view, container, false);
        mContext = getActivity();
        // A window feature must be requested before the dialog's content is set, and
        // DialogFragment sets that content after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView(rootView);

        return rootView;
    }

    private void initView(View rootView) {
        mRecyclerView  = (RecyclerView) rootView.findViewById(R.id.rv_comments);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(
                new DividerItemDecoration(mContext));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // This default layout manager is replaced by CustomLayoutManager when
        // bindCommentRecyclerView first creates the adapter.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setVisibility(View.VISIBLE);

        mFrameLayoutContainer = (FrameLayout) rootView.findViewById(R.id.fl_fragment_container);
        mBack = (ImageView) rootView.findViewById(R.id.iv_dialog_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        tvDone = (TextView) rootView.findViewById(R.id.tv_dialog_done);
        headerTitle = (TextView) rootView.findViewById(R.id.headerTitle);
        etComments = (EditText) rootView.findViewById(R.id.et_comment);
        tvNoData = (TextView) rootView.findViewById(R.id.tv_no_data);
        // With no tag, neither mode is set up and the Done button gets no listener.
        if (getTag() != null) {
            // A tag equal to COMMENTS_SCREEN selects comment mode; any other non-null tag selects
            // notes mode and hides the comment list.
            if (getTag().equals(CarePlanUtils.COMMENTS_SCREEN)) {
                headerTitle.setText(R.string.add_comments);
                etComments.setHint(R.string.add_comment);
                mFrameLayoutContainer.setVisibility(View.GONE);
                tvDone.setOnClickListener(saveCommentClickListener);
                bindCommentsView();
            } else {
                mRecyclerView.setVisibility(View.GONE);
                headerTitle.setText(R.string.add_notes);
                etComments.setHint(R.string.add_note);
                tvDone.setOnClickListener(saveNotesClickListener);
                bindNotesView();
            }
        }
    }

    /**
     * objectType and objectId keep their "" defaults when there are no arguments.
     * callProviderNotesApi later reuses these fields as the note's target.
     */
    private void bindNotesView() {
        if (getArguments() != null) {
            typeOfObject = getArguments().getString("objectType");
            objectId = getArguments().getString("objectId");
        }
        mCommentsCommonFragment = new CommentsCommonFragment();
        route = "";
        // A patient-side app queries its own user id; the doctor app queries the patient the
        // doctor has selected.
        if (!AppSharedPref.isDoctorApp(mContext))
            route = "v2/comment/doctor?patientId=" + UserPreference.getUserId(mContext) +
                    "&inResponseToObject=" + typeOfObject + "&inResponseToId=" + objectId;
        else {
            route = "v2/comment/doctor?patientId=" + AppSharedPref.getDoctorPatient(mContext) +
                    "&inResponseToObject=" + typeOfObject + "&inResponseToId=" + objectId;
        }
        mCommentsCommonFragment.setRoute(route);
        // replace leaves exactly one CommentsCommonFragment in the container, so
        // callProviderNotesApi refreshes the one that is visible.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_fragment_container, mCommentsCommonFragment).commit();
    }

    /**
     * Both steps below read mComments, so they run only when arguments are present.
     */
    private void bindCommentsView() {
        if (getArguments() != null) {
            mComments = (ArrayList<CarePlanCommentModel>)getArguments().getSerializable("goalData");
            displayNoCommentsMessage();
            bindCommentRecyclerView();
        }
    }

    /**
     * An empty list creates no adapter; only the no-data label shows. The first non-empty call
     * builds the adapter over mComments itself, and later inserts only need notifyDataSetChanged.
     * For example, opening with 0 comments and posting one gives size 1, so the adapter is created
     * at that point.
     */
    private void bindCommentRecyclerView(){
        if(mComments.size()>0){
            if(mAdapter == null){
                mAdapter = new CarePlanCommentsListAdapter(mContext, mComments);
                CustomLayoutManager customLayoutManager = new CustomLayoutManager(mContext);
                mRecyclerView.setLayoutManager(customLayoutManager);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private View.OnClickListener saveNotesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Text that is only whitespace counts as empty. The trim is used only for this check;
            // the posted text keeps its spaces.
            if (!etComments.getText().toString().trim().isEmpty()) {
                callProviderNotesApi();
            } else {
                Toast.makeText(mContext, "Please Enter Text", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private View.OnClickListener saveCommentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!etComments.getText().toString().trim().isEmpty()) {
                // When isGoal is true, the goal endpoint is called with goalId. When it is missing
                // or false, the task endpoint is called with both goalId and taskId.
                if(getArguments().containsKey("isGoal") && getArguments().getBoolean("isGoal")){
                    goalID = getArguments().getString("goalId");
                    callPostCommentForGoal();
                } else {
                    goalID = getArguments().getString("goalId");
                    taskId = getArguments().getString("taskId");
                    callPostCommentForTask();
                }
            } else {
                Toast.makeText(mContext, "Please Enter Text", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * The route and the body both pick the patientId by app type.
     */
    private void callProviderNotesApi() {
        // Unlike the child fragment's list route, this one carries only the patient id; the object
        // type and id travel in the request body.
        String route = "v2/comment/doctor?patientId=" + (AppSharedPref.isDoctorApp(mContext)
                ? AppSharedPref.getDoctorPatient(mContext) : UserPreference.getUserId(mContext));
        CarePlanWebService.destroy();
        CarePlanProvideNotesModel obj = new CarePlanProvideNotesModel();
        obj.setInResponseToId(objectId);
        obj.setInResponseToObject(typeOfObject);
        if (AppSharedPref.isDoctorApp(mContext)) {
            obj.setPatientId(AppSharedPref.getDoctorPatient(mContext));
        } else {
            obj.setPatientId(UserPreference.getUserId(mContext));
        }
        obj.setText(etComments.getText().toString());
        CarePlanWebService.getInstance(mContext).postProviderNotes(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                try {
                    // Only SUCCESS_KEY equal to 1 counts as success. Any other response, or a
                    // JSONException, leaves the typed text in the box.
                    if (response != null && response.has(Constants.SUCCESS_KEY) && (response.getInt(Constants.SUCCESS_KEY) == 1)) {
                        etComments.setText("");
                        if (mCommentsCommonFragment != null) {
                            // The note is not added locally; the child fragment fetches its list
                            // from the server again to show it.
                            mCommentsCommonFragment.getDataFromServer();
                            CarePlanUtils.updateCarePlan(mContext);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, obj, route);
    }

    private void callPostCommentForGoal(){
        HashMap<String, String> params = new HashMap<>();
        params.put("text", etComments.getText().toString());
        CarePlanWebService.destroy();
        CarePlanWebService.getInstance(mContext).postComment(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                // The response can arrive after the dialog is closed; isAdded skips all view and
                // list updates in that case.
                if (isAdded()) {
                    try {
                        // The stored full name is split on commas and only the first part is used
                        // as the author, so "A,B" becomes "A".
                        String data[] = UserPreference.getUserFullName(mContext).split(",");
                        if (response != null && response.has(Constants.SUCCESS_KEY) && response.getInt(Constants.SUCCESS_KEY) == 1) {
                            CarePlanCommentModel model = new CarePlanCommentModel();
                            // The text is read before etComments is cleared further down;
                            // reversing the order would store an empty comment.
                            model.setText(etComments.getText().toString());
                            model.setUser(data[0]);
                            // created is left unset when the message object lacks it. A missing
                            // message object throws JSONException, caught below, and then no
                            // comment is added.
                            if (response.getJSONObject(Constants.MESSAGE_KEY).has(CREATED_KEY))
                                model.setCreated(response.getJSONObject(Constants.MESSAGE_KEY).getString(CREATED_KEY));
                            // Inserting at index 0 puts the newest comment first in the list the
                            // adapter shows.
                            mComments.add(0, model);
                            // The no-data label is updated first, then the list is bound; binding
                            // creates the adapter if this is the first comment.
                            displayNoCommentsMessage();
                            bindCommentRecyclerView();
                            etComments.setText("");
                            CarePlanUtils.updateCarePlan(mContext);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        },  params, goalID);
    }

    /**
     * Works like callPostCommentForGoal but sends both goalId and taskId. It also checks that
     * MESSAGE_KEY is present before treating the response as a success.
     */
    private void callPostCommentForTask(){
        HashMap<String, String> params = new HashMap<>();
        params.put("text", etComments.getText().toString());
        CarePlanWebService.destroy();
        CarePlanWebService.getInstance(mContext).postCommentFromTask(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                if (isAdded()) {
                    try {
                        String data[] = UserPreference.getUserFullName(mContext).split(",");
                        if (response != null && response.has(Constants.SUCCESS_KEY) && response.getInt(Constants.SUCCESS_KEY) == 1 && response.has(Constants.MESSAGE_KEY)) {
                            CarePlanCommentModel model = new CarePlanCommentModel();
                            model.setText(etComments.getText().toString());
                            model.setUser(data[0]);
                            if (response.getJSONObject(Constants.MESSAGE_KEY).has(CREATED_KEY))
                                model.setCreated(response.getJSONObject(Constants.MESSAGE_KEY).getString(CREATED_KEY));
                            mComments.add(0, model);
                            displayNoCommentsMessage();
                            bindCommentRecyclerView();
                            etComments.setText("");
                            CarePlanUtils.updateCarePlan(mContext);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        },  params, goalID, taskId);
    }

    /**
     * Needs mComments to be set; the label is visible only when the list is empty.
     */
    private void displayNoCommentsMessage(){
        if(mComments.size() == 0)
            tvNoData.setVisibility(View.VISIBLE);
        else
            tvNoData.setVisibility(View.GONE);
    }
}
