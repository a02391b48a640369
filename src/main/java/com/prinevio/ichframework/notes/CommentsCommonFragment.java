/*
 * Loads doctor notes for a route from the web service and lists them in a RecyclerView, with a
 * no-data message when nothing comes back. The host must call setRoute before this fragment's
 * activity is created, because onActivityCreated starts the request with whatever route is stored.
 * Replies arrive through the callback field, which parses them with getCommentParseList, installs
 * a new adapter and then tells an optional NotesCallback. updateListView applies the same parsing
 * to JSON fetched elsewhere, such as search results.
 */
package com.prinevio.ichframework.notes;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.HealthTrackerWebservice;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.notes.adapter.CommentsListAdapter;
import com.prinevio.ichframework.notes.model.DoctorComment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentsCommonFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private CommentsListAdapter mAdapter;
    private Context mContext;
    private TextView tvNoDataFound;
    public LinearLayout progressBarLayout;
    /**
     * Route passed with the notes request; it is read only when getDataFromServer runs, so a later
     * change affects only the next load.
     */
    private String webserviceRoute;

    /**
     * Optional listener told after each reply while the fragment is added; when null, nobody is
     * notified.
     */
    private DoctorNotesFragment.NotesCallback notesCallback = null;

    public void showProgressBarLayout() {
        progressBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the progress area's space, so the layout does not shift
     * when it hides.
     */
    public void hideProgressBar() {
        progressBarLayout.setVisibility(View.INVISIBLE);
    }

    public void setRoute(String route){
        webserviceRoute = route;
    }

    public CommentsCommonFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDataFromServer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comments_common_layout, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        progressBarLayout = view.findViewById(R.id.ll_progressbar);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_comments);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setVisibility(View.VISIBLE);
        tvNoDataFound = (TextView) view.findViewById(R.id.tv_no_data);
    }

    public void getDataFromServer() {
        // The shared web service is torn down and obtained again with this fragment's context
        // before each request, and the session token comes from the stored user data.
        HealthTrackerWebservice.destroy();
        HealthTrackerWebservice.getInstance(mContext).getDoctorNotesData(true, callback, UserPreference.getUserData(mContext).getSessionToken(),
                webserviceRoute);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    public void updateListView(JSONObject jsonObject) {
        if (jsonObject != null) {
            ArrayList<DoctorComment> list = getCommentParseList(jsonObject);
            if (list.size() == 0) {
                //it is to show no data found message on search page
                tvNoDataFound.setVisibility(View.VISIBLE);
            } else {
                tvNoDataFound.setVisibility(View.GONE);
            }
            // A new adapter is built on every update, so each call fully replaces the list on
            // screen.
            mAdapter = new CommentsListAdapter(mContext, list);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setNestedScrollingEnabled(true);
        } else {
            // Unlike the request callback, a null reply here still shows the no-data message and
            // leaves the previous adapter in place.
            tvNoDataFound.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds comments only when the success field equals 1, reading entries from the message
     * array; any other value gives an empty list. optString turns missing fields into empty
     * strings. An exception stops parsing and returns what was added so far: with three entries
     * where the second has a malformed inResponseTo, only the first comes back.
     */
    public static ArrayList<DoctorComment> getCommentParseList(JSONObject jsonObject) {

        ArrayList<DoctorComment> doctorCommentList = new ArrayList<>();
        try {
            if (jsonObject.getInt("success") == 1) {
                JSONArray array = jsonObject.getJSONArray("message");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    DoctorComment mDoctorComment = new DoctorComment();
                    mDoctorComment.setText(object.optString("text"));
                    mDoctorComment.setDate(object.optString("time"));
                    mDoctorComment.setUserName(object.optString("userName"));
                    mDoctorComment.setInResponseToId(object.optString("inResponseToId"));
                    mDoctorComment.setInResponseToObject(object.optString("inResponseToObject"));
                    // Only a non-empty time is reformatted to the medium date-time form, so an
                    // entry without a time keeps an empty date.
                    if (mDoctorComment.getDate() != null && !mDoctorComment.getDate().equalsIgnoreCase("")) {
                        mDoctorComment.setDate(DateUtils.getDateTimeInMediumFormat(mDoctorComment.getDate()));
                    }
                    // The reply block is read only when inResponseTo is present and not JSON null;
                    // otherwise the comment gets no title and no object list.
                    if (mDoctorComment.getInResponseToObject() != null && !object.isNull("inResponseTo")) {
                        object = object.getJSONObject("inResponseTo");
                        mDoctorComment.setResponseToTitle(object.optString("title"));
                        ArrayList<DoctorComment.ResponseToObject> objectList = new ArrayList<>();
                        // Without an object key, the comment still gets an empty list rather than
                        // none.
                        if (object.has("object")) {
                            JSONArray array1 = object.optJSONArray("object");
                            for (int j = 0; j < array1.length(); j++) {
                                DoctorComment.ResponseToObject mResponseToObject = new DoctorComment.ResponseToObject();
                                object = (JSONObject) array1.get(j);
                                mResponseToObject.setText(object.optString("text"));
                                mResponseToObject.setTitle(object.optString("title"));
                                objectList.add(mResponseToObject);
                            }
                        }
                        mDoctorComment.setResponseToObjectList(objectList);
                    }
                    doctorCommentList.add(mDoctorComment);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return doctorCommentList;
    }

    WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            // The reply can arrive after the fragment is detached, and isAdded then skips both the
            // view updates and the listener. A null reply leaves the list and message as they
            // were, but the listener is still told.
            if (isAdded()) {
                if (jsonObject != null) {
                    ArrayList<DoctorComment> list = getCommentParseList(jsonObject);
                    if (list.size() == 0) {
                        tvNoDataFound.setVisibility(View.VISIBLE);
                    } else {
                        tvNoDataFound.setVisibility(View.GONE);
                    }
                    mAdapter = new CommentsListAdapter(mContext, list);
                    mRecyclerView.setAdapter(mAdapter);
                    mRecyclerView.setNestedScrollingEnabled(true);
                }
                if (notesCallback != null) {
                    notesCallback.onResponse();
                }
            }
        }
    };

    /**
     * Set by the host; the listener stays attached for every later reply until it is replaced.
     */
    public void setCallback(DoctorNotesFragment.NotesCallback callback) {
        this.notesCallback = callback;
    }

}
