/*
 * Shows a search and sort panel for a community feed, with tabs for own posts, recent, popular and
 * followed users, plus a hashtag field. Each choice becomes a feed path such as "mine", "recent",
 * "popular", "follow" or "hashtagsearch/<tag>", which is passed to the registered
 * OnMyPostsClickListner; when shown as a dialog, most choices then dismiss it. The last hashtag is
 * kept in shared preferences under a key picked by the "myCommunityTabType" argument ("public" or
 * "question"). It is restored when the views are built and cleared on dismiss and destroy. The
 * followed-user list is fetched by a background task and shown through the inner adapter, whose
 * rows can unfollow a user and refresh the list.
 */
package com.prinevio.ichframework.community.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.community.threads.FollowPersonTask;
import com.prinevio.ichframework.community.threads.GetFollowFollowerTask;
import com.prinevio.ichframework.model.CommunityMessage;
import com.prinevio.ichframework.model.CommunityUser;

import java.util.ArrayList;
import java.util.List;

public class MyCommunitySearch extends DialogFragment implements View.OnClickListener {
    public static final String TAG = MyCommunitySearch.class.getSimpleName();
    private static final int ANIMATION_DURATION = 200;
    /**
     * Key under which mIsFollowingOpen is written in onSaveInstanceState and read back in
     * onCreateView.
     */
    private static final String IS_FOLLOWING_OPEN = "isFollowingOpen";

    private LinearLayout mFollowingLoadingIndicatorLL;
    private ImageView mShadowIV;
    private RelativeLayout mFollowingConRL;
    private EditText mSearchET;
    private ImageView mSearchIV;
    private TextView mMyPostTV;
    private TextView mRecentTV;
    private TextView mPopularTV;
    private TextView mFollowingTV;
    private ListView mListview;
    private ImageButton mCrossEyeIB;
    /**
     * Right padding of the recent tab, read once the views are bound; ResetColor puts this value
     * back on all three sort tabs.
     */
    private int mPadingOnRight;
    private Context mContext;
    /**
     * Users shown by the adapter, which reads this field live. It starts empty, is replaced whole
     * by a successful fetch and shrinks on each successful unfollow; while it is empty, the
     * following tab starts a new fetch.
     */
    private List<CommunityUser> mUserList;
    private ImageView mCloseIV;
    // created a object for adapter
    private MyCommunitySearchAdopter myCommunitySearchAdopter;
    private OnMyPostsClickListner onMyPostsClickListner;
    /**
     * Window offsets from setDialogPosition, applied in onResume only when both are positive.
     */
    private int mAnchorX;
    private int mAnchorY;
    /**
     * Non-null only when the fragment runs as a dialog; it gates window sizing and every plain
     * dismiss call.
     */
    private Dialog mDialog;
    /**
     * Holds the same argument as mWebServiceTye, but is only passed to loadMessage, while
     * mWebServiceTye picks the preference key.
     */
    private String mCurrentSelectedTab;
    /**
     * True while the following list panel is expanded; it survives recreation through the saved
     * state.
     */
    private boolean mIsFollowingOpen;
    private String mWebServiceTye;

    private Typeface tf_Md;
    private Typeface tf_Lt;
    private Typeface tf_Bd;

    public MyCommunitySearch() {
        mIsFollowingOpen = false;
    }

    /**
     * The bundle should carry "myCommunityTabType"; without any arguments, onCreateView inflates
     * the layout but binds no views and sets no listeners.
     */
    public static MyCommunitySearch newInstance(Bundle arg) {
        MyCommunitySearch fragment = new MyCommunitySearch();
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Returns the close icon bound in setUpViews, which is null until onCreateView has run with
     * arguments.
     */
    public ImageView getCloseDialogImageView() {
        return mCloseIV;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(IS_FOLLOWING_OPEN, mIsFollowingOpen);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Width is 80% of Constants.DEVICE_WIDTH and height wraps the content, so a width of 1080
        // gives a window 864 px wide. With both anchors positive, top-left gravity turns x and y
        // into offsets from the screen's top-left corner; otherwise the window is centred.
        if (mDialog != null) {
            Window window = getDialog().getWindow();
            float smallerWidth = Constants.DEVICE_WIDTH * 0.8F;
            window.setLayout((int) smallerWidth, WindowManager.LayoutParams.WRAP_CONTENT);
            if (mAnchorX > 0 && mAnchorY > 0) {
                window.setGravity(Gravity.TOP | Gravity.LEFT);
                WindowManager.LayoutParams winlp = window.getAttributes();
                winlp.x = mAnchorX;
                winlp.y = mAnchorY;
                window.setAttributes(winlp);
            } else {
                window.setGravity(Gravity.CENTER);
            }
        }
    }

    /**
     * Values are read only in onResume, so this must be called before the dialog resumes for it to
     * take effect.
     */
    public void setDialogPosition(int anchorX, int anchorY) {
        this.mAnchorX = anchorX;
        this.mAnchorY = anchorY;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.my_community_public_forum_search, container, false);
        // mContext must be set before getCustomTypeFaces, which loads fonts through its assets.
        mContext = getActivity();
        mDialog = getDialog();
        if (mDialog != null) {
            // A window feature has to be requested before the dialog's content is added, which is
            // why this happens during view creation.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(true);
        }

        getCustomTypeFaces();
        Bundle tab = getArguments();//arguments are accessed by getArguments() GetBundle() is what you are sending and GetArguments is what you are receiving
        if (tab != null) {
            if (savedInstanceState != null) {
                mIsFollowingOpen = savedInstanceState.getBoolean(IS_FOLLOWING_OPEN);
            }
            mUserList = new ArrayList<CommunityUser>();
            mWebServiceTye = tab.getString("myCommunityTabType");
            mCurrentSelectedTab = tab.getString("myCommunityTabType");
            // Views must be bound first, because the typeface, listener and padding steps that
            // follow all use the found views.
            setUpViews(rootView);
            setCustomTypeFaces(rootView);
            setOnClickListners();

            mPadingOnRight = mRecentTV.getPaddingRight();

            if (mWebServiceTye.equalsIgnoreCase("public")) {
            } else if (mWebServiceTye.equalsIgnoreCase("question")) {
            }

            // At this point no TextWatcher is registered yet, so the saved tag goes into the field
            // exactly as it was stored.
            GetLastTag();

            /**
             * Search text listner
             */
            mSearchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The Done action or the Enter key starts the search; returning false lets the
                    // system's default editor action handling run as well.
                    if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        SearchHashTag();
                    }
                    return false;
                }
            });

            /**
             * Hashtag implementation
             */
            mSearchET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Forces a leading '#', so typing "cat" turns into "#cat" with the cursor at
                    // the end. The setText call re-enters this method, but the first character is
                    // then '#', so the nested pass changes nothing.
                    if (s.length() > 0 && !String.valueOf(s.charAt(0)).equals("#")) {
                        String text = "#" + s.toString();
                        mSearchET.setText(text);
                        mSearchET.setSelection(text.length());
                    }
                }
            });

        }
        return rootView;
    }

    /**
     * Forwards the path only when both the tab type and the listener are non-null; the tab type
     * does not change what is sent.
     */
    private void loadMessage(String loadMessageUrl, String tabType) {
        if (tabType != null) {
            if (onMyPostsClickListner != null) {
                if (tabType.equalsIgnoreCase("public")) {
                    onMyPostsClickListner.onMyPostsClicked(loadMessageUrl);
                } else {
                    onMyPostsClickListner.onMyPostsClicked(loadMessageUrl);
                }
            }
        }
    }

    /**
     * Every control routes to onClick, which picks the action by view id.
     */
    private void setOnClickListners() {
        mMyPostTV.setOnClickListener(this);
        mRecentTV.setOnClickListener(this);
        mPopularTV.setOnClickListener(this);
        mFollowingTV.setOnClickListener(this);
        mCrossEyeIB.setOnClickListener(this);
        mSearchIV.setOnClickListener(this);
        mCloseIV.setOnClickListener(this);
    }

    private void setCustomTypeFaces(View rootView) {
        mSearchET.setTypeface(tf_Md);
        mMyPostTV.setTypeface(tf_Bd);
        mRecentTV.setTypeface(tf_Bd);
        mPopularTV.setTypeface(tf_Bd);
        mFollowingTV.setTypeface(tf_Bd);
        // The sort-by label is not kept in a field, so it is looked up here only to set its font.
        TextView searchForum = (TextView) rootView.findViewById(R.id.public_fourm_sortby);
        searchForum.setTypeface(tf_Md);
    }

    private void setUpViews(View rootView) {
        mFollowingLoadingIndicatorLL = (LinearLayout) rootView.findViewById(R.id.following_progress_indicator_layout);
        mFollowingConRL = (RelativeLayout) rootView.findViewById(R.id.public_fourm_following_con);
        mSearchET = (EditText) rootView.findViewById(R.id.public_fourm_search);
        mSearchIV = (ImageView) rootView.findViewById(R.id.public_fourm_search_image);
        mMyPostTV = (TextView) rootView.findViewById(R.id.public_fourm_my_post);
        mRecentTV = (TextView) rootView.findViewById(R.id.public_fourm_recent);
        mPopularTV = (TextView) rootView.findViewById(R.id.public_fourm_popular);
        mFollowingTV = (TextView) rootView.findViewById(R.id.public_fourm_following);
        mListview = (ListView) rootView.findViewById(R.id.public_forum_following_list);
        mCrossEyeIB = (ImageButton) rootView.findViewById(R.id.public_fourm_following_cross);
        mShadowIV = (ImageView) rootView.findViewById(R.id.public_fourm_following_shadow);
        mCloseIV = (ImageView) rootView.findViewById(R.id.close_event_search_dialog_iv);
    }

    private void getCustomTypeFaces() {
        tf_Md = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTCom_MdCn.ttf");
        tf_Lt = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTCom_Lt.ttf");
        tf_Bd = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTCom_BdCn.ttf");
    }

    /**
     * Reads the tag that SaveTag stored for the current tab type; for any other type nothing is
     * read and the field keeps its text.
     */
    private void GetLastTag() {
        String mLastTag = null;
        if (mWebServiceTye.equalsIgnoreCase("public")) {
            mLastTag = MyCommunityUtils.getFromSharedPref(mContext, "last_tag_pf");
        } else if (mWebServiceTye.equalsIgnoreCase("question")) {
            mLastTag = MyCommunityUtils.getFromSharedPref(mContext, "last_tag_questions");
        }
        if (mLastTag != null) {
            mSearchET.setText("" + mLastTag);
        }
    }

    /**
     * Does nothing when the list view is unbound and shows a dialog when offline. The task shows
     * the loading row when it starts and hides it on any result. Status "1" with a non-null user
     * list replaces mUserList and the adapter, and also expands the panel when openListAsWell is
     * set; any other status shows the error message if one came back.
     */
    private void GetFollowingUsers(final boolean openListAsWell) {
        if (mListview != null) {
            if (MyCommunityUtils.isOnline(mContext)) {
                GetFollowFollowerTask get = new GetFollowFollowerTask(mContext);
                get.setOnStartGettingFollowing(new GetFollowFollowerTask.OnStartGettingFollowing() {
                    @Override
                    public void onStartGettingFollowing() {
                        mFollowingLoadingIndicatorLL.setVisibility(View.VISIBLE);
                    }
                });
                get.execute("follow");
                get.setOnApiListener(new GetFollowFollowerTask.OnGotFollowing() {
                    @Override
                    public void onApiResults(String status, String errorMessage, List<CommunityUser> users) {
                        mFollowingLoadingIndicatorLL.setVisibility(View.GONE);
                        if (status != null && status.equalsIgnoreCase("1")) {
                            if (users != null) {
                                mUserList = users;
                                // A fresh adapter is built on each fetch, and the unfollow
                                // callback notifies whichever adapter this field holds at that
                                // moment.
                                myCommunitySearchAdopter = new MyCommunitySearchAdopter();
                                mListview.setAdapter(myCommunitySearchAdopter);
                                if (openListAsWell) {
                                    FollowingConOpen(false);
                                }
                            }
                        } else if (errorMessage != null) {
                            MyCommunityUtils.DisplayDialog(mContext, "iCancerHealth", errorMessage);
                        }
                    }
                });
            } else {
                MyCommunityUtils.DisplayDialog(mContext, "No network access", "Internet not available");
            }
        }
    }

    /**
     * The tag is saved with its '#' still on, so GetLastTag later restores it as typed, while the
     * path drops the '#': "#cat" loads "hashtagsearch/cat". A lone "#" is saved but loads nothing,
     * and the keyboard stays open.
     */
    private void SearchHashTag() {
        String tag = mSearchET.getText().toString().trim();
        SaveTag(tag);
        if (tag.startsWith("#")) {
            tag = tag.substring(1);
        }
        if (tag.length() > 0) {
            loadMessage("hashtagsearch/" + tag, mCurrentSelectedTab);
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchET.getWindowToken(), 0);
        }
    }

    /**
     * Writing the text into the field fires the TextWatcher, which adds a missing '#'. The saved
     * value, though, is the raw trimmed input, so "cat" and "#cat" both load "hashtagsearch/cat"
     * but store "cat" and "#cat" respectively.
     */
    public void searchHashTag(String hashTag) {
        String tag = hashTag.trim();
        mSearchET.setText(tag);
        SaveTag(tag);
        if (tag.startsWith("#")) {
            tag = tag.substring(1);
        }
        if (tag.length() > 0) {
            loadMessage("hashtagsearch/" + tag, mCurrentSelectedTab);
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchET.getWindowToken(), 0);
        }
    }

    public void setOnMyPostsClickListner(OnMyPostsClickListner onMyPostsClickListner) {
        this.onMyPostsClickListner = onMyPostsClickListner;
    }

    @Override
    public void onClick(View v) {
        // The search icon is matched by its bound view's id; the other controls are matched by
        // resource id.
        if (v.getId() == mSearchIV.getId()) {

            SearchHashTag();
            if (mDialog != null) {
                dismiss();
            }

        } else if (v.getId() == R.id.public_fourm_my_post) {
            // The tab is highlighted before the field is cleared, so the GetLastTag call inside
            // onSearchItemClick first puts the stored tag back, and the clear and SaveTag("") that
            // follow then wipe both.
            onSearchItemClick(mMyPostTV);
            loadMessage("mine", mCurrentSelectedTab);
            mSearchET.setText("");
            SaveTag("");
            if (mDialog != null) {
                dismiss();
            }
        } else if (v.getId() == R.id.public_fourm_recent) {
            // For recent and popular, the stored tag is cleared before onSearchItemClick runs, so
            // its GetLastTag call restores an empty string.
            mSearchET.setText("");
            SaveTag("");
            onSearchItemClick(mRecentTV);
            loadMessage("recent", mCurrentSelectedTab);
            if (mDialog != null) {
                dismiss();
            }
        } else if (v.getId() == R.id.public_fourm_popular) {
            mSearchET.setText("");
            SaveTag("");
            onSearchItemClick(mPopularTV);
            loadMessage("popular", mCurrentSelectedTab);
            if (mDialog != null) {
                dismiss();
            }
        } else if (v.getId() == R.id.public_fourm_following) {
            // All sort tabs are unhighlighted. The list is fetched and then opened when it is
            // empty, or opened at once when it is not. The feed switches to "follow" straight
            // away, without waiting for the fetch, and the dialog stays open.
            ResetColor();
            if (mUserList.size() < 1) {
                GetFollowingUsers(true);
            } else {
                FollowingConOpen(false);
            }
            loadMessage("follow", mCurrentSelectedTab);
        } else if (v.getId() == R.id.public_fourm_following_cross) {
            // When the list is showing, the cross collapses it and returns the feed to recent; a
            // hashtag search then runs with whatever the field holds afterwards.
            if (mListview.getVisibility() == View.VISIBLE) {
                FollowingConClosed();
                onSearchItemClick(mRecentTV);
                loadMessage("recent", mCurrentSelectedTab);
                if (mDialog != null) {
                    dismiss();
                }
            }
            SearchHashTag();
            if (mDialog != null) {
                dismiss();
            }

        } else if (v.getId() == R.id.close_event_search_dialog_iv) {
            // The state-loss variant avoids the exception that a plain dismiss throws once the
            // host's state has already been saved.
            dismissAllowingStateLoss();
        }
    }

    /**
     * Expands the panel only when the list is GONE or the flag forces it; all callers shown pass
     * false. It marks the following tab pink and swaps the eye icon for a cross.
     */
    private void FollowingConOpen(boolean followingOpen) {
        if (mListview.getVisibility() == View.GONE || followingOpen) {
            mFollowingTV.setTextColor(mContext.getResources().getColor(R.color.dark_pink));
            mCrossEyeIB.setImageResource(R.drawable.my_community_cross);
            mFollowingConRL.setBackgroundResource(R.drawable.my_community_following_bg_round);
            mShadowIV.setVisibility(View.VISIBLE);
            mListview.setVisibility(View.VISIBLE);
            mIsFollowingOpen = true;
        }
    }

    /**
     * The guard checks three views; mShadowIV and mListview are bound by the same setUpViews call,
     * so they are set whenever those three are.
     */
    private void FollowingConClosed() {
        if (mFollowingTV != null && mFollowingConRL != null && mCrossEyeIB != null) {
            mFollowingTV.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            mFollowingConRL.setBackgroundColor(Color.TRANSPARENT);
            mShadowIV.setVisibility(View.INVISIBLE);
            mListview.setVisibility(View.GONE);
            mCrossEyeIB.setImageResource(R.drawable.my_community_eye);
            mIsFollowingOpen = false;
        }
    }

    /**
     * Restores the tab highlight that matches the path the feed was showing, without reloading the
     * feed. Hashtag paths match by a case-sensitive prefix, unlike the other, case-insensitive
     * checks; "follow" refetches the list and opens it. It returns false only when the fragment
     * has no activity.
     */
    public boolean onReturnFromComments(String currentTab) {
        if (getActivity() != null) {
            if (currentTab.equalsIgnoreCase("mine")) { // my post
                if (mMyPostTV != null) {
                    onSearchItemClick(mMyPostTV);
                }
            } else if (currentTab.equalsIgnoreCase("recent")) { // recent
                if (mRecentTV != null) {
                    onSearchItemClick(mRecentTV);
                }
            } else if (currentTab.equalsIgnoreCase("popular")) { // popular
                if (mPopularTV != null) {
                    onSearchItemClick(mPopularTV);
                }
            } else if (currentTab.startsWith("hashtagsearch")) { // hashtag search
                ResetColor();
                FollowingConClosed();
            } else if (currentTab.equalsIgnoreCase("follow")) { // following
                ResetColor();
                GetFollowingUsers(true);
            }
            return true;
        }
        return false;
    }

    /**
     * Clears the field, refills it with the stored tag, and then highlights the chosen tab. The
     * following panel collapses for any tab other than the following tab itself.
     */
    private void onSearchItemClick(TextView textView) {
        if (getActivity() != null) {
            if (mSearchET != null) {
                mSearchET.setText("");
            }

            if (textView != null) {
                GetLastTag();
                ResetColor();
                textView.setTextColor(mContext.getResources().getColor(R.color.dark_pink));
                textView.setBackgroundResource(R.drawable.my_community_white_left_round);
                if (textView != mFollowingTV) {
                    FollowingConClosed();
                }
            }
        }
    }

    /**
     * Restores gray text, the saved right padding and no background on the three sort tabs; the
     * following tab's colour is handled by FollowingConOpen and FollowingConClosed instead.
     */
    private void ResetColor() {
        if (getActivity() != null) {
            if (mMyPostTV != null && mRecentTV != null && mPopularTV != null) {
                mMyPostTV.setTextColor(mContext.getResources().getColor(R.color.gray_text));
                mRecentTV.setTextColor(mContext.getResources().getColor(R.color.gray_text));
                mPopularTV.setTextColor(mContext.getResources().getColor(R.color.gray_text));

                mMyPostTV.setPadding(mMyPostTV.getPaddingLeft(), mMyPostTV.getPaddingTop(), mPadingOnRight, mMyPostTV.getPaddingBottom());
                mRecentTV.setPadding(mRecentTV.getPaddingLeft(), mRecentTV.getPaddingTop(), mPadingOnRight, mRecentTV.getPaddingBottom());
                mPopularTV.setPadding(mPopularTV.getPaddingLeft(), mPopularTV.getPaddingTop(), mPadingOnRight, mPopularTV.getPaddingBottom());

                mMyPostTV.setBackgroundResource(0);
                mRecentTV.setBackgroundResource(0);
                mPopularTV.setBackgroundResource(0);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Clearing the field and the stored tag here means the next opening starts with an empty
        // search.
        mSearchET.setText("");
        SaveTag("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSearchET.setText("");
        SaveTag("");
    }

    public void UpdatePublicForumFollow(CommunityMessage message, String webserviceType) {
        webserviceType.equalsIgnoreCase("public");
    }

    /**
     * The key depends on the tab type, and any type other than "public" or "question" stores
     * nothing.
     */
    private void SaveTag(String tag) {
        if (mWebServiceTye.equalsIgnoreCase("public")) {
            MyCommunityUtils.saveToSharedPref(getActivity(), "last_tag_pf", tag);
        } else if (mWebServiceTye.equalsIgnoreCase("question")) {
            MyCommunityUtils.saveToSharedPref(getActivity(), "last_tag_questions", tag);
        }
    }

    /**
     * Refetches the followed users without expanding the panel, so the list stays collapsed if it
     * already was.
     */
    public void updateFollowingList(CommunityMessage message, String clickedTab) {
        GetFollowingUsers(false);
        if (clickedTab.equalsIgnoreCase("public")) {
            UpdatePublicForumFollow(message, "question");
        } else if (clickedTab.equalsIgnoreCase("question")) {
            UpdatePublicForumFollow(message, "public");
        }
    }

    /**
     * Null text is ignored, and nothing happens before the views are bound.
     */
    public void setSearchText(String text) {
        if (text != null) {
            if (mSearchET != null) {
                mSearchET.setText(text);
            }
        }
    }

    /**
     * Counts and items come from the outer mUserList on every call, so swapping or shrinking that
     * list followed by a notify updates the rows.
     */
    public class MyCommunitySearchAdopter extends BaseAdapter {

        private LayoutInflater inflater = LayoutInflater.from(mContext);

        @Override
        public int getCount() {
            return mUserList.size();
        }

        @Override
        public CommunityUser getItem(int i) {
            return mUserList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final View rowview;
            // declared the object of holder
            ViewHolder holder;
            // holder and Rowview link with holder
            if (view == null) {
                holder = new ViewHolder();
                rowview = inflater.inflate(R.layout.my_community_public_forum_folowing_list_item, null);
                holder.username = (TextView) rowview.findViewById(R.id.public_forum_search_list_name);
                holder.image = (ImageView) rowview.findViewById(R.id.public_forum_search_list_image);
                holder.unfollow = (Button) rowview.findViewById(R.id.public_forum_search_list_follow);

                holder.username.setTypeface(tf_Md);
                holder.unfollow.setTypeface(tf_Bd);
                // set the view into tag
                rowview.setTag(holder);
            } else {
                rowview = view;
                holder = (ViewHolder) rowview.getTag();

            }
            // Listeners are replaced on every bind, so on recycled rows the click handlers always
            // capture the user at this position.
            final CommunityUser user = getItem(position);
            holder.username.setText(user.getFullName());
            rowview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            holder.unfollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button does nothing for the signed-in user's own entry, matched
                    // case-insensitively against the stored "userId".
                    if (user.getId().equalsIgnoreCase(MyCommunityUtils.getFromSharedPref(mContext, "userId"))) {
                        return;
                    }
                    if (MyCommunityUtils.isOnline(mContext)) {
                        FollowPersonTask follow = new FollowPersonTask(mContext);
                        follow.execute(user.getId(), "0");// follow value is 0 to unfollow
                        follow.setOnApiListener(new FollowPersonTask.OnFollow() {
                            @Override
                            public void onApiResults(String status, String errorMessage) {
                                if (status != null && status.equalsIgnoreCase("1")) {
                                    // The row's user is removed from the list by identity, so a
                                    // list that changed before the reply arrived is handled.
                                    mUserList.remove(user);
                                    myCommunitySearchAdopter.notifyDataSetChanged();

                                    // A message marked as no longer followed is built for this
                                    // user and passed on for both the public and the question
                                    // forum.
                                    CommunityMessage message = new CommunityMessage();
                                    message.setUserId(user.getId());
                                    message.setiFollow(false);
                                    UpdatePublicForumFollow(message, "public");
                                    UpdatePublicForumFollow(message, "question");

                                    // After removal, the list is reopened; if the last user was
                                    // removed it is refetched instead. Unfollowing the only user
                                    // therefore empties mUserList and calls
                                    // GetFollowingUsers(true). The feed then reloads with
                                    // "follow".
                                    ResetColor();
                                    if (mUserList.size() < 1) {
                                        GetFollowingUsers(true);
                                    } else {
                                        FollowingConOpen(false);
                                    }
                                    loadMessage("follow", mCurrentSelectedTab);

                                } else if (errorMessage != null) {
                                    MyCommunityUtils.DisplayDialog(mContext, "iCancerHealth", errorMessage);
                                }
                            }
                        });
                    } else {
                        MyCommunityUtils.DisplayDialog(mContext, "No network access", "Internet not available");
                    }
                }
            });
            return rowview;
        }

        public class ViewHolder {
            TextView username;
            Button unfollow;
            ImageView image;
        }
    }

    /**
     * Receives each feed path the panel produces, such as "recent" or "hashtagsearch/cat".
     */
    public interface OnMyPostsClickListner {
        public void onMyPostsClicked(String loadMessageUrl);
    }
}
