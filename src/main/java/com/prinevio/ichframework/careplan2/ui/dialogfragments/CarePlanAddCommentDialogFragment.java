/*
 * Shows a full-screen dialog that either adds comments to a care-plan goal or task, or adds
 * provider notes to an object, chosen by the fragment's tag. In comment mode the existing comments
 * come from the arguments, and a posted comment is built locally and inserted at the top of that
 * list once the server reports success. In notes mode a CommentsCommonFragment is embedded with a
 * query route and reloaded after each successful post. Both modes share the single text field and
 * the Done button, whose click listener is chosen in initView. The ids used for posting are read
 * from the arguments when the views are bound or when Done is clicked.
 */
package com.prinevio.ichframework.careplan2.ui.dialogfragments;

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
import com.prinevio.ichframework.careplan2.adapter.CarePlanCommentsListAdapter;
import com.prinevio.ichframework.careplan2.model.CarePlanCommentModel;
import com.prinevio.ichframework.careplan2.model.CarePlanProvideNotesModel;
import com.prinevio.ichframework.careplan2.ui.fragments.CarePlanBaseDialogFragment;
import com.prinevio.ichframework.careplan2.utils.CarePlanUtils;
import com.prinevio.ichframework.newcareplan.utils.CustomLayoutManager;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.CarePlanWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.notes.CommentsCommonFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CarePlanAddCommentDialogFragment extends CarePlanBaseDialogFragment{



    /**
     * Set from getActivity() in onCreateView before initView runs, because initView and the
     * network calls all need it.
     */
    private Context mContext;
    private ImageView mBack;
    private FrameLayout mFrameLayoutContainer;
    private RecyclerView mRecyclerView;
    private EditText etComments;
    private ArrayList<CarePlanCommentModel> mComments;
    private CarePlanCommentsListAdapter mAdapter;
    private TextView tvDone,headerTitle,tvNoData;
    private CommentsCommonFragment mCommentsCommonFragment;
    /**
     * These start empty; the notes-mode fields are filled from the arguments in bindNotesView, and
     * goalID and taskId when Done is clicked.
     */
    private String typeOfObject = "";
    private String objectId="";
    private String route = "";
    private String goalID = "";
    private String taskId = "";

    /**
     * Key read inside the response message object to get the server's creation time for a new
     * comment.
     */
    private String CREATED_KEY = "created";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if(null!= dialog)
        {
            // Copies the current window attributes first, so only the size and gravity change; the
            // window then fills the screen from the top, and the transparent background lets the
            // layout draw its own.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.care_plan2_add_comment_fragment_view, container, false);

        mContext = getActivity();
        // Removes the dialog's title bar so the layout's own header is the only title.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        initView(rootView);

        return rootView;
    }

    private void initView(View v) {
        mRecyclerView = (RecyclerView) v.findViewById(
                R.id.rv_comments);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setVisibility(View.VISIBLE);
        mFrameLayoutContainer = (FrameLayout) v.findViewById(R.id.fl_fragment_container);
        mBack =(ImageView) v.findViewById(R.id.iv_dialog_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvDone =(TextView) v.findViewById(R.id.tv_dialog_done);
        headerTitle = (TextView)v.findViewById(R.id.headerTitle);
        etComments = (EditText) v.findViewById(R.id.et_comment);
        tvNoData = (TextView) v.findViewById(R.id.tv_no_data);
        // With no tag neither branch runs, so Done gets no listener and nothing is bound.
        if(getTag()!=null) {
            // Comment mode hides the notes container; notes mode hides the list, so only one of
            // the two is visible.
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

    private View.OnClickListener saveNotesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The check trims the text, but the post sends it untrimmed; blank or whitespace-only
            // input only shows a toast.
            if(!etComments.getText().toString().trim().isEmpty()) {
                callProviderNotesApi();
            }
            else {
                Toast.makeText(mContext,"Please Enter Text", Toast.LENGTH_SHORT).show();
            }
        }
    };
    private View.OnClickListener saveCommentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(!etComments.getText().toString().trim().isEmpty()) {
                // A missing or false "isGoal" posts to the task, which needs both "goalId" and
                // "taskId"; getArguments() must be non-null here.
                if(getArguments().containsKey("isGoal") && getArguments().getBoolean("isGoal")){
                    goalID = getArguments().getString("goalId");
                    callPostCommentForGoal();
                }else{
                    goalID = getArguments().getString("goalId");
                    taskId = getArguments().getString("taskId");
                    callPostCommentForTask();

                }
            }
            else{
                Toast.makeText(mContext,"Please Enter Text", Toast.LENGTH_SHORT).show();
            }

        }
    };


    /**
     * The query route pairs the patient with the object, e.g. patient P, type "goal" and id X give
     * "v2/comment/doctor?patientId=P&inResponseToObject=goal&inResponseToId=X".
     */
    private void bindNotesView() {
        if (getArguments()!=null){
            typeOfObject = getArguments().getString("objectType");
            objectId = getArguments().getString("objectId");
        }
        mCommentsCommonFragment = new CommentsCommonFragment();
        route = "";
        // The patient id comes from the logged-in user in the patient app and from the selected
        // patient in the doctor app.
        if(!AppSharedPref.isDoctorApp(mContext)){
            route  = "v2/comment/doctor" + "?"
            + "patientId" + "=" + UserPreference.getUserId(mContext)
                    + "&"  +
                    "inResponseToObject" + "=" + typeOfObject
                    + "&"  +
                    "inResponseToId" + "=" + objectId ;
        }
        else{
            route  = "v2/comment/doctor" + "?"
            + "patientId" + "=" + AppSharedPref.getDoctorPatient(mContext)
                    + "&"  +
                    "inResponseToObject" + "=" + typeOfObject
                    + "&"  +
                    "inResponseToId" + "=" + objectId ;
        }
        mCommentsCommonFragment.setRoute(route);
        // Replacing rather than adding keeps at most one notes fragment in the container.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_fragment_container,
                mCommentsCommonFragment).commit();
    }
    /**
     * Without arguments mComments stays null; with them, "goalData" must hold a list, since the
     * next two calls read its size.
     */
    private void bindCommentsView(){
        if (getArguments()!=null){
            mComments = (ArrayList<CarePlanCommentModel>) getArguments().getSerializable("goalData");
            displayNoCommentsMessage();
            bindCommentRecyclerView();
        }
    }

    /**
     * The adapter is created only on the first non-empty list, which also swaps in
     * CustomLayoutManager; later calls only call notifyDataSetChanged, and an empty list leaves
     * the view untouched.
     */
    private void bindCommentRecyclerView() {
        if (mComments.size() > 0) {
            if (mAdapter == null) {
                mAdapter = new CarePlanCommentsListAdapter(mContext, mComments);
                CustomLayoutManager mAdapterLayoutManager = new CustomLayoutManager(mContext);
                mRecyclerView.setLayoutManager(mAdapterLayoutManager);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The post route and the body both pick the patient id by app type like bindNotesView.
     */
    private void callProviderNotesApi(){
        // The route carries only the patient id; the object type and id go in the body.
        String route = "v2/comment/doctor" + "?"
                + "patientId" + "=" + (AppSharedPref.isDoctorApp(mContext)
                ? AppSharedPref.getDoctorPatient(mContext) : UserPreference.getUserId(mContext));
        CarePlanWebService.destroy();
        CarePlanProvideNotesModel postObject = new CarePlanProvideNotesModel();
        postObject.setInResponseToId(objectId);
        postObject.setInResponseToObject(typeOfObject);
        if(AppSharedPref.isDoctorApp(mContext)) {
            postObject.setPatientId(AppSharedPref.getDoctorPatient(mContext));
        }else{
            postObject.setPatientId(UserPreference.getUserId(mContext));
        }
        postObject.setText(etComments.getText().toString());
        // On success the input is cleared and the embedded list reloads; a failed or unreadable
        // response changes nothing and shows no message.
        CarePlanWebService.getInstance(mContext).postProviderNotes(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                try {
                    if (response != null && response.has(Constants.SUCCESS_KEY) &&
                            response.getInt(Constants.SUCCESS_KEY) == 1) {
                        etComments.setText("");
                        // The reload and the care-plan update run only when the notes fragment
                        // exists, which bindNotesView ensures in notes mode.
                        if(mCommentsCommonFragment != null) {
                            mCommentsCommonFragment.getDataFromServer();
                            CarePlanUtils.updateCarePlan(mContext);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, postObject,route);
    }

    private void callPostCommentForGoal(){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("text", etComments.getText().toString());
        CarePlanWebService.destroy();
        CarePlanWebService.getInstance(mContext).postComment(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                // Skips all UI work if the fragment is no longer attached when the response
                // arrives.
                if (isAdded()) {
                    try {
                        // The user shown is the part of the full name before the first comma, e.g.
                        // "A,B" gives "A".
                        String nameArray[] = UserPreference.getUserFullName(mContext).split(",");
                        if (response != null && response.has(Constants.SUCCESS_KEY) &&
                                response.getInt(Constants.SUCCESS_KEY) == 1) {
                            CarePlanCommentModel postComment = new CarePlanCommentModel();
                            // The text is read before the field is cleared below, so the local
                            // comment keeps what was posted; reversing these steps would store an
                            // empty text.
                            postComment.setText(etComments.getText().toString());
                            postComment.setUser(nameArray[0]);
                            // Here the message object is read without a has() check, so a success
                            // response without it throws JSONException, which is caught and the
                            // comment is not added.
                            if (response.getJSONObject(Constants.MESSAGE_KEY).has(CREATED_KEY))
                                postComment.setCreated(response.getJSONObject(Constants.MESSAGE_KEY).getString(CREATED_KEY));
                            // Inserting at index 0 puts the newest comment first without
                            // refetching the list.
                            mComments.add(0, postComment);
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
        }, params, goalID);
    }
    private void callPostCommentForTask(){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("text", etComments.getText().toString());
        CarePlanWebService.destroy();
        CarePlanWebService.getInstance(mContext).postCommentFromTask(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                if (isAdded()) {
                    try {
                        String nameArray[] = UserPreference.getUserFullName(mContext).split(",");
                        if (response != null && response.has(Constants.SUCCESS_KEY) &&
                                response.getInt(Constants.SUCCESS_KEY) == 1) {
                            // Unlike the goal post, a success response without a message object is
                            // skipped quietly and adds no local comment.
                            if (response.has(Constants.MESSAGE_KEY)) {
                                CarePlanCommentModel postComment = new CarePlanCommentModel();
                                postComment.setText(etComments.getText().toString());
                                postComment.setUser(nameArray[0]);
                                if (response.getJSONObject(Constants.MESSAGE_KEY).has(CREATED_KEY))
                                    postComment.setCreated(response.getJSONObject(Constants.MESSAGE_KEY).getString(CREATED_KEY));
                                // Same local update as for a goal: newest first, then the
                                // empty-state text and list are refreshed before the input is
                                // cleared.
                                mComments.add(0, postComment);
                                displayNoCommentsMessage();
                                bindCommentRecyclerView();
                                etComments.setText("");
                                CarePlanUtils.updateCarePlan(mContext);
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, params, goalID,taskId);
    }

    /**
     * Needs mComments to be non-null; the empty-state text shows only when the list has no items.
     */
    private void displayNoCommentsMessage(){
        if(mComments.size() == 0){
            tvNoData.setVisibility(View.VISIBLE);
        }else {
            tvNoData.setVisibility(View.GONE);
        }
    }
}
