/*
 * Lets the user write a public-forum message or a question, choose the communities it goes to, and
 * post it through the community web service. The selection starts as the joined communities read
 * from stored data. The community picker is a dialog on tablets and a separate activity on phones.
 * The selection is shared with the picker through a static field on CommunitiesTokenizerFragment,
 * and the picker hands it back through onOptionsButtonListener. The chosen communities are redrawn
 * as chips in a FlowLayout. A successful server reply is parsed into a CommunityMessage and passed
 * to the static onPostListener.
 */
package com.prinevio.ichframework.community.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.community.model.Community;
import com.prinevio.ichframework.community.ui.phone.CommunitiesTokenizerActivity;
import com.prinevio.ichframework.community.ui.tablet.CommunitiesTokenizerDialogFragment;
import com.prinevio.ichframework.community.ui.v2.CommunitiesTokenizerFragment;
import com.prinevio.ichframework.community.ui.v2.FlowLayout;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.CommunityMessage;
import com.prinevio.ichframework.network.CommunityWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the picker's done listener in onCreateView, so the instance that created its
 * view most recently receives picker results.
 */
public class MyCommunityPublicForumPostFragment extends Fragment implements View.OnClickListener,CommunitiesTokenizerActivity.OptionsDoneButtonPressedListener {

    private Button mCancelBT;
    private TextView mTitleTV;
    private EditText mMessageQuestionET;
    private Button mPostBT;
    /**
     * Starts as the joined communities and is replaced by each picker result. The same list object
     * is handed to the picker, so the picker opens with the current selection.
     */
    private ArrayList<Community> mSelectedCommunities;
    private TextView mScreenTitleTV;
    /**
     * Read from the "post_to_edit" argument; when present, its message fills the editor.
     */
    private CommunityMessage mPostToEdit = null;
    private int mPostPositionToEdit;
    private PublicForum mPublicForum;
    /**
     * "public" selects message wording; any other value selects question wording. The argument
     * must be present, because equals is called on it directly.
     */
    private String mPublicForumType;
    private TextView textViewLable;
    private LayoutInflater mLayoutInflater;
    private FlowLayout flowLayout;
    private Context mContext;
    /**
     * Created once on tablets and then reused. Being non-null is also what onOptionsButtonListener
     * and onCanceled use to tell the tablet flow from the phone flow.
     */
    DialogFragment mCommunitiesTokenizerDialogFragment;
    private ScrollView selectedOptionsScrollView;

    public interface OnPostListener{
        void onSuccess(CommunityMessage message);
        void onEditSuccess(CommunityMessage message, int position);
        void onCancel();
    }

    public interface OnPostOrCancelClickedListner{
        void onActionTaken();
    }

    /**
     * Static, so every instance shares one listener. On tablets onAttach assigns it; if it is null
     * after a successful post, nothing is reported and a phone activity is not finished.
     */
    public static OnPostListener onPostListener;


    public MyCommunityPublicForumPostFragment() {
        // Required empty public constructor
    }

    /**
     * Callers pass "myCommunityTabType" and may add "post_to_edit" and "post_pos_to_edit".
     */
    public static MyCommunityPublicForumPostFragment newInstance(Bundle args) {
        MyCommunityPublicForumPostFragment fragment = new MyCommunityPublicForumPostFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public OnPostOrCancelClickedListner mListner;

    public void setOnPostOrCancelClickedListner(OnPostOrCancelClickedListner listener) {
        this.mListner = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v;
        if (Utils.isTablet(getActivity())) {
            v = inflater.inflate(R.layout.my_community_public_forum_post_fragment_layout, container, false);
        } else {
            v = inflater.inflate(R.layout.my_community_public_forum_post_fragment_layout_mobile, container, false);
        }
        // Recolours the top bar only when the inflated layout contains it.
        if(AppSharedPref.isDoctorApp(getActivity())){
            RelativeLayout topRelativeLayout = (RelativeLayout) v.findViewById(R.id.topBarRelativeLayout);
            if (topRelativeLayout != null) {
                topRelativeLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.app_color));
            }
        }
        // Must run before the title and button setup below, which uses the fields it fills.
        setUpViews(v);

        ImageView backImageView = (ImageView) v.findViewById(R.id.backButton);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        // Assigned before loadJoinedCommunities, which reads mContext.
        mContext = getActivity();
        selectedOptionsScrollView = (ScrollView) v.findViewById(R.id.selectedOptionsScrollView);
        mLayoutInflater = LayoutInflater.from(getActivity());
        flowLayout = (FlowLayout) v.findViewById(R.id.flowLayout);
        CommunitiesTokenizerFragment.setOptionsDoneButtonPressedListener(this);

        // Opens the community picker: a dialog on tablets, an activity on phones
        RelativeLayout selectCommunitiesRL = (RelativeLayout) v.findViewById(R.id.selectCommunitiesRL);
        selectCommunitiesRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CommunitiesTokenizerFragment.mSelectedCommunities = mSelectedCommunities;

                if (Utils.isTablet(mContext)) {

                    if (mCommunitiesTokenizerDialogFragment == null) {
                        mCommunitiesTokenizerDialogFragment = CommunitiesTokenizerDialogFragment.newInstance();
                    }

                    mCommunitiesTokenizerDialogFragment.show(getFragmentManager(), "dialog");
                } else {
                    Intent i = new Intent(getActivity(), CommunitiesTokenizerActivity.class);
                    startActivity(i);
                }

            }
        });

        textViewLable = (TextView) v.findViewById(R.id.textViewLable);

        mPublicForumType = getArguments().getString("myCommunityTabType");
        if (mPublicForumType.equals("public")) {

            mScreenTitleTV.setText(getResources().getString(R.string.post_a_message));

            if (mTitleTV != null)
                mTitleTV.setText(getResources().getString(R.string.your_message));

        } else {
            mScreenTitleTV.setText(getResources().getString(R.string.ask_a_question));
            if (mTitleTV != null)
                mTitleTV.setText(getResources().getString(R.string.your_question));
        }

        mCancelBT.setOnClickListener(this);
        mPostBT.setOnClickListener(this);

        //Load joined communities
        loadJoinedCommunities();

        mPostToEdit = (CommunityMessage) getArguments().getSerializable("post_to_edit");
        // getInt returns 0 when "post_pos_to_edit" is absent.
        mPostPositionToEdit = getArguments().getInt("post_pos_to_edit");
        if (mPostToEdit != null) {
            mMessageQuestionET.setText(mPostToEdit.getMessage());
        }

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // On tablets the parent fragment must implement OnPostListener, or the ClassCastException
        // is rethrown with a clearer message. A null parent casts without error and leaves the
        // listener null.
        if (Utils.isTablet(getActivity())) {
            try {
                onPostListener = (OnPostListener)getParentFragment();
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement OnPostListener");
            }
        }
    }

    /**
     * Parses the stored joined-communities string. On a JSONException the stack trace is printed
     * and mSelectedCommunities keeps its earlier value, which is null on first creation.
     */
    private void loadJoinedCommunities() {
        String communities = MyCommunityUtils.getCommunities(mContext);
        try {
            mSelectedCommunities = MyCommunityUtils.parseJoinedCommunities(communities);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOptionsButtonListener(ArrayList<Community> mSelectedCommunities) {
        // On phones the result comes from the picker activity and onResume draws it. On tablets
        // the host fragment stays resumed while the dialog is shown, so the chips are redrawn
        // here.
        this.mSelectedCommunities = mSelectedCommunities;

        if (mCommunitiesTokenizerDialogFragment != null) {
            showSelectedCommunities();
        }
    }

    @Override
    public void onCanceled() {
        // Only the tablet dialog needs dismissing; on phones nothing happens here.
        if (mCommunitiesTokenizerDialogFragment != null) {
            mCommunitiesTokenizerDialogFragment.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawing on every resume also covers the return from the phone picker activity.
        showSelectedCommunities();
    }

    /**
     * Rebuilds all chips from scratch so removed communities disappear. The empty-state label is
     * hidden with INVISIBLE, so it keeps its space.
     */
    private void showSelectedCommunities() {
        flowLayout.removeAllViews();
        if (mSelectedCommunities != null && mSelectedCommunities.size() != 0) {
            for (Community community : mSelectedCommunities) {
                addViewInFlowLayout(community);
            }

            textViewLable.setVisibility(View.INVISIBLE);
        } else {
            textViewLable.setVisibility(View.VISIBLE);

            // Posted so the scroll runs after the layout pass has measured the cleared FlowLayout.
            selectedOptionsScrollView.post(new Runnable() {
                @Override
                public void run() {
                    selectedOptionsScrollView.fullScroll(View.FOCUS_UP);
                }
            });
        }
    }

    private void addViewInFlowLayout(Community communities) {

        // Inflated without a parent, so the layout params are set explicitly below.
        View view = mLayoutInflater.inflate(R.layout.selected_item_layout_cross_less, null);

        TextView textView = (TextView) view.findViewById(R.id.textView);

        textView.setText(communities.getName());

        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
        // Margins and padding are raw pixel values, not density-scaled.
        lp.setMargins(20, 2, 5, 2);

        view.setLayoutParams(lp);

        view.setPadding(10, 5, 5, 5);

        flowLayout.addView(view);

        // Posted once per chip, so after layout the view ends scrolled to the bottom and the
        // newest chip is visible.
        selectedOptionsScrollView.post(new Runnable() {
            @Override
            public void run() {
                selectedOptionsScrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    private void setUpViews(View v) {
        mCancelBT = (Button) v.findViewById(R.id.cancel_button);
        mTitleTV = (TextView) v.findViewById(R.id.title_tv);
        mMessageQuestionET = (EditText) v.findViewById(R.id.message_question_edittext);
        mPostBT = (Button) v.findViewById(R.id.post_button);
        mScreenTitleTV = (TextView) v.findViewById(R.id.screen_title_textview);
    }

    @Override
    public void onClick(View arg0) {
        int id = arg0.getId();
        if (id == R.id.cancel_button) {
            // On tablets cancel goes through onPostListener.onCancel; on phones the hosting
            // activity is closed.
            if (getResources().getBoolean(R.bool.IS_TABLET)) {
                onPostListener.onCancel();
            } else {
                getActivity().finish();
            }
        } else if (id == R.id.post_button) {
            performPostButtonClick();
        }
    }

    private void performPostButtonClick() {

        // TextUtils.isEmpty rejects zero-length text, but text made only of whitespace passes to
        // the next check.
        if (mMessageQuestionET.getText().equals("") || TextUtils.isEmpty(mMessageQuestionET.getText())) {
            mMessageQuestionET.setError(getString(R.string.enter_your_message));
            mMessageQuestionET.requestFocus();
        } else if (mSelectedCommunities == null || mSelectedCommunities.size() < 1) {
            MyCommunityUtils.DisplayDialog(getActivity(), getString(R.string.post_a_message), getString(R.string.select_atleast_one_community));
        } else {
            // Collects the selected community ids into a JSON array string in selection order,
            // sent as one parameter.
            JSONArray ja = new JSONArray();
            if (mSelectedCommunities != null) {
                for (Community community : mSelectedCommunities) {
                    ja.put(community.getId());
                }
            }
            String res = ja.toString();

            postMessage(mMessageQuestionET.getText().toString(), res);
        }
    }

    private void postMessage(String msg, String communityIds) {
        // Skips the request entirely for null or empty text.
        if(null != msg && msg.length() > 0) {
            if (MyCommunityUtils.isOnline(mContext)) {    //REST Call
                // Points the shared web service instance at the current activity before it is used
                // for this request.
                CommunityWebService.getInstance(getActivity()).updateContext(getActivity());

                WebServiceV2.WebServiceCallback postCallback = new WebServiceV2.WebServiceCallback() {
                    @Override
                    public void onResponseRecieved(JSONObject jsonObject) {
                        try {
                            // A reply without "success" is ignored silently. A value of 1 is
                            // parsed from the "message" object, and any other value shows the
                            // server's "message" text as a toast.
                            if (jsonObject.has("success")) {
                                if (jsonObject.optInt("success") == 1) {
                                    CommunityMessage msg = CommunityMessage.parseCommunityMessage(jsonObject.getJSONObject("message"));

                                    if (onPostListener != null) {
                                        onPostListener.onSuccess(msg);
                                        // Phones close the posting activity after success; on
                                        // tablets the parent fragment handles what happens next.
                                        if (!Utils.isTablet(mContext)) {
                                            getActivity().finish();
                                        }
                                    }
                                } else {
                                    Toast.makeText(getActivity(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            // Any failure, including a missing "message" object, is only printed,
                            // and the user sees nothing.
                            e.printStackTrace();
                        }
                    }
                };

                // The session token comes from the stored user data.
                CommunityWebService.getInstance(getActivity()).postForumPost(true, postCallback, UserPreference.getUserData(getActivity()).getSessionToken(),
                        communityIds, msg);
            } else {
                // When offline no request is made; a dialog reports the lack of network.
                MyCommunityUtils.DisplayDialog(mContext, "No network access", "Internet not available");
            }
        }
    }
}
