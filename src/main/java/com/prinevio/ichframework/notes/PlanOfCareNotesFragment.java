/*
 * Displays the plan-of-care comments for one task or goal and posts new ones. onCreateView builds
 * the views and, through initView and bindDataView, reads the GET and POST routes, the title and
 * an optional request map from the host activity's intent, then fetches the comments. The GET
 * callback parses the response into commentList, shows or hides the empty message and binds the
 * list. The save menu item checks the input and posts it with the request map, and the returned
 * comment is put at the head of commentList before the list is rebound. commentList, mAdapter and
 * the input box are shared by both callbacks.
 */
package com.prinevio.ichframework.notes;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.network.CarePlanWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.newcareplan.utils.CustomLayoutManager;
import com.prinevio.ichframework.notes.adapter.PlanOfCareCommentsListAdapter;
import com.prinevio.ichframework.notes.model.PlanOfCareCommentModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the plan-of-care comments of a task or goal and lets the user post new ones.
 */
public class PlanOfCareNotesFragment extends BaseFragment {

    private String typeOfObject = "";
    private String objectId = "";
    private String getRoute = "";
    private String postRoute = "";
    private String goalID = "";
    private String taskId = "";
    /**
     * Comments shown by the list; replaced wholesale by the GET response, then grown from the
     * front by each successful post, so the newest posted comment sits at index 0.
     */
    List<PlanOfCareCommentModel> commentList = new ArrayList<PlanOfCareCommentModel>();

    /**
     * Request body for the post; stays the empty map created here unless the intent carries
     * EXTRA_POC_DATA, and every post puts the current input under "text", overwriting the previous
     * value.
     */
    HashMap<String, String> commentObjectMap = new HashMap<>();

    /**
     * Constructor or fragmet
     */
    public PlanOfCareNotesFragment()  {
        // Required empty public constructor
    }

    private RecyclerView mRecyclerView;
    private EditText etComments;
    private TextView taskTitle, tvNoData;
    private PlanOfCareCommentsListAdapter mAdapter;

    private Context mContext;

    /**
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     *
     * @param savedInstanceState bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     *
     * @param inflater Layout inflater
     * @param container ViewGroup
     * @param savedInstanceState Bundle
     * @return view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.poc_comments_fragment_view, container, false);
        setHasOptionsMenu(true);
        // mContext must be set before initView, which uses it for the layout manager and, through
        // bindDataView, for the web service call.
        mContext = getActivity();
        initView(v);
        return v;
    }

    /**
     *
     * @param view view
     */
    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.rv_comments);
        // The RecyclerView's own size does not depend on its items, so it can skip re-measuring
        // itself when the list changes.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setVisibility(View.VISIBLE);

        etComments = view.findViewById(R.id.et_comment);
        taskTitle = view.findViewById(R.id.task_title);
        tvNoData = view.findViewById(R.id.tv_no_data);
        etComments.setHint(R.string.add_comment);

        bindDataView();
    }

    private void bindDataView() {


        if (getActivity() != null) {
            // getExtras() is dereferenced directly, so the host activity must start this screen
            // with an intent that carries extras.
            getRoute = getActivity().getIntent().getExtras().getString(PlanOfCareNotesActivity.NOTES_GET_ROUTE);
            postRoute = getActivity().getIntent().getExtras().getString(PlanOfCareNotesActivity.NOTES_POST_ROUTE);
            String title = getActivity().getIntent().getExtras().getString(PlanOfCareNotesActivity.TASK_GOAL_TITLE);

            // Without EXTRA_POC_DATA the body sent by callCommentsPostApi holds only the comment
            // text.
            if(getActivity().getIntent().hasExtra(PlanOfCareNotesActivity.EXTRA_POC_DATA)) {
                commentObjectMap =(HashMap<String, String>)getActivity().
                        getIntent().getSerializableExtra(PlanOfCareNotesActivity.EXTRA_POC_DATA);
            }
            // The title may contain HTML markup, which is rendered rather than shown as tags.
            taskTitle.setText(Html.fromHtml(title));


            // Comments are fetched once per view creation; after that only successful posts change
            // the list.
            callCommentsGetApi(getRoute);

        }


    }

    private void callCommentsGetApi(String route) {
        // The shared service instance is destroyed before getInstance is called again with this
        // fragment's context.
        CarePlanWebService.destroy();
        CarePlanWebService.getInstance(mContext).getComments(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject jsonResponse) {
                if (jsonResponse != null) {
                    // Expects the comments under "message" as an array; if that key is absent or
                    // not an array, data is null and the list is left as it is.
                    JSONArray data = jsonResponse.optJSONArray("message");
                    Gson gson = new Gson();
                    java.lang.reflect.Type type = new TypeToken<List<PlanOfCareCommentModel>>() {
                    }.getType();
                    if (data != null) {
                        // Gson builds a new list from the array, so a two-element array yields a
                        // two-item commentList and the previous list object is dropped.
                        commentList = gson.fromJson(data.toString(), type);
                    }

                }
                // The response can arrive after the fragment is detached; views are touched only
                // while it is added, though commentList has already been updated above.
                if (isAdded()) {
                    displayNoCommentsMessage();

                    bindCommentRecyclerView();

                }
            }
        }, route);
    }


    private void bindCommentRecyclerView() {
        // The input is cleared on every rebind, which after a post removes the text that was just
        // sent.
        etComments.setText("");
        // An empty list leaves any existing adapter alone and binds nothing; tvNoData covers that
        // case.
        if (commentList.size() > 0) {
            if (mAdapter == null) {

                // The adapter is made once and keeps this commentList reference, so later inserts
                // into the same list appear through notifyDataSetChanged.
                mAdapter = new PlanOfCareCommentsListAdapter(mContext, commentList);
                // Replaces the LinearLayoutManager set in initView once the first non-empty list
                // arrives.
                CustomLayoutManager manager = new CustomLayoutManager(mContext);
                mRecyclerView.setLayoutManager(manager);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }


        }

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.save_menu, menu);

        // Styles the first item of save_menu, which onOptionsItemSelected matches as menu_save.
        MenuItem save = menu.getItem(0);
        Utils.applyFontToMenuItem(getContext(), save, -1);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     *
     *
     * Handle Menu Item
     * @param item Menu Item
     * menu_save
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            String getComment = etComments.getText().toString().trim();
            // Whitespace-only input counts as empty and gets a toast instead of a request;
            // callCommentsPostApi reads the text again without trimming.
            if (!getComment.isEmpty()) {
                callCommentsPostApi();
            } else {
                Toast.makeText(mContext, "Please Enter Text", Toast.LENGTH_SHORT).show();
            }
        }
        // Returns the superclass result whether or not the save item was handled here.
        return super.onOptionsItemSelected(item);
    }

    private void displayNoCommentsMessage() {
        if (commentList.size() == 0) {
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            tvNoData.setVisibility(View.GONE);
        }
    }

    private void callCommentsPostApi(){

        // The raw text is sent, with leading and trailing spaces kept.
        commentObjectMap.put("text", etComments.getText().toString());

        CarePlanWebService.destroy();
        CarePlanWebService.getInstance(mContext).postPlanOfCareComments(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject jsonResponse) {
                if (jsonResponse != null) {
                    // The created comment is expected as an object under "message"; if it is
                    // missing, data is null and nothing is added.
                    JSONObject data = jsonResponse.optJSONObject("message");
                    Gson gson = new Gson();

                    if (data != null) {
                        PlanOfCareCommentModel planOfCareCommentModel = gson.
                                fromJson(data.toString(), PlanOfCareCommentModel.class);

                        // Inserting at index 0 puts the new comment on top, so a list of three
                        // becomes four with the new one first.
                        commentList.add(0, planOfCareCommentModel);
                        bindCommentRecyclerView();
                    }

                }
                // This runs after the rebind above, so a successful post rebinds twice and the
                // input box is cleared twice. A failed post leaves the typed comment in place.
                if (jsonResponse != null && jsonResponse.optJSONObject("message") != null && isAdded()) {
                    displayNoCommentsMessage();

                    bindCommentRecyclerView();

                }
            }
        }, postRoute, commentObjectMap);
    }


    private String CREATED_KEY = "created";


}
