/*
 * Shows a paged list of community forum posts or questions fetched from the server, with a filter
 * (all, mine, follow), a recent/popular sort toggle, a community picker and a search phrase, all
 * kept in fields that every request reads. Every load goes through loadMessages, which updates the
 * header labels and calls reloadListData; that runs GetCommunityMessagesTask and either replaces
 * the list (UP) or appends the next page (DOWN). The inner PublicForumAdopter draws rows straight
 * from mCommunityMessageList and sends row taps to the like, follow, delete, edit and comment
 * handlers. Those handlers call CommunityWebService and patch the list in place. onCreateView must
 * run before any load, because loads write to the views it looks up. Static listeners on
 * MyCommunityComments and MyCommunityPublicForumPostFragment are set here and cleared in
 * onDestroy.
 */
package com.prinevio.ichframework.community.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.community.model.Community;
import com.prinevio.ichframework.community.threads.GetCommunityMessagesTask;
import com.prinevio.ichframework.community.threads.PostCommunityMessagesTask;
import com.prinevio.ichframework.community.ui.v2.CommunitiesActivity;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.CommunityMessage;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.network.CommunityWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback target for the post and edit screens (onSuccess, onCancel, onEditSuccess,
 * onUpdatePost) and for comment count updates, so those screens can push changes back into the
 * visible list.
 */
public class PublicForum extends Fragment implements View.OnClickListener, MyCommunityPublicForumPostFragment.OnPostListener, MyCommunityComments.UpdateCommentsListener {

    /**
     * Request code for launching CommunitiesActivity from the manage-communities menu item;
     * onActivityResult only reads comm_id and comm_name when both this code and RESULT_OK match.
     */
    public static final int REQ_CODE = 12121;

    public static final String TAG = PublicForum.class.getSimpleName();
    /**
     * Sent as the "item" query parameter. The scroll listener divides the list size by the literal
     * 10, which matches this value when it works out the next page.
     */
    private final static int ITEM_PER_PAGE = 10;
    private static final String UNLIKE = "false";
    private static final String LIKE = "true";
    /**
     * Mode flags for reloadListData: UP clears the list before adding the response, DOWN appends
     * it and scrolls to the first new row.
     */
    private static final int DOWN = 2;
    private static final int UP = 1;
    /**
     * Dereferenced by PostMessage and displaySearchDialogForMobiles, so it must be set from
     * outside before either runs; onDestroy sets it to null.
     */
    public MyCommunitySearch myCommunitySearch;

    /**
     * Backs the community context menu, where each entry's menu item id is its index in this list;
     * onResume replaces it from preferences every time.
     */
    public ArrayList<Community> joinedCommunities = new ArrayList<>();
    RelativeLayout toggleEventViewRL;
    TextView selectCommCaptionTextView, communityValueTextView;
    /**
     * Holds the swipe refresh layout used to refresh listView
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Holds the listView used for display the community message
     */
    private ListView mListView;
    /**
     * Holds the public forum adapter
     */
    private PublicForumAdopter mPublicForumAdopter;
    private Context mContext;
    private RelativeLayout mToggleEventViewRL;
    private TextView mToogleText;
    private ImageView mToggleIcon;
    private Drawable mDrawableLike;
    private Drawable mDrawableUnlike;
    private String selectedCommunityName;
    /**
     * An empty selectedCommunityId goes out as an empty communityid parameter, which is the "all
     * communities" choice set in onContextItemSelected.
     */
    private Community selectedCommunity = null;
    private String selectedCommunityId = "";
    /**
     * Total item count the server reports for the current query; the scroll listener only asks for
     * more while this is larger than the loaded list.
     */
    private int totalCount = 0;
    /**
     * Set to the current date after each successful load.
     */
    private String mListRefreshTime;
    public String mPublicForumHint = "here is my message for the community...";
    public String mQuestionsHint = "here is my question for the community...";
    /**
     * Single data source for the adapter, which reads this field on every getCount and getView
     * call, so replacing the reference (as onSuccess does) is picked up without a new adapter.
     */
    private ArrayList<CommunityMessage> mCommunityMessageList = null;
    /**
     * One-based page number for the next request; refresh resets it to 1 and the scroll listener
     * recomputes it from the list size before each load-more.
     */
    private int page = 1;
    /**
     * Tab type taken from the "myCommunityTabType" argument ("public" or "question"); while empty,
     * reloadListData refuses to load. It is also passed to the post task and picks the toast text
     * after posting.
     */
    private String mWebServiceTye = "";
    /**
     * Filter values used in this class: "all", "mine" and "follow". Each one maps to a label in
     * loadMessages and to an item in onContextItemSelected.
     */
    private String filterCriteria = "all";
    /**
     * Either "recent" or "popular"; onClick flips between the two.
     */
    private String sortOption = "recent";
    /**
     * Already URL-encoded when initSearch sets it, and appended to the query string as it is.
     */
    private String searchPhrase = "";
    protected boolean onGlobalLayoutCompleted = false;
    /**
     * isGettingData blocks scroll-triggered loads while a request is in flight. isfromLoading is
     * set by every response, so the first scroll callback after a load does not start another one;
     * that callback then clears it.
     */
    boolean isGettingData = false;
    boolean isfromLoading = false;
    LinearLayout selectCommLinearLayout = null;
    private LinearLayout sortLinearLayout;
    private TextView sortByCaptionTextView, sortByValueTextView;
    private EditText searchEditTextView;
    /**
     * The view tapped most recently for like or follow; the like response casts it to Button to
     * swap its icon.
     */
    private View selectedView = null;
    /**
     * Filled from the parent fragment in onAttach; used only by the compose button on tablets.
     */
    private OnPublicForumButtonClickedListner mOnPublicForumButtonClickedListner;
    /**
     * Negative so it can never equal a joined-community item id, which runs from 0 to size-1.
     */
    private final int MANAGE_COMMUNITIES_ID = -123;

    /**
     * Same "public" arguments as the no-arg factory, plus a preset community list; onResume still
     * reloads that list from preferences.
     */
    public static PublicForum messageNewInstance(ArrayList<Community> sApp_communities) {
        PublicForum fragment = messageNewInstance();
        fragment.joinedCommunities = sApp_communities;
        return fragment;
    }

    /**
     * Builds a forum ("public") tab; the tab type is the only argument.
     */
    public static PublicForum messageNewInstance() {
        PublicForum fragment = new PublicForum();
        Bundle args = new Bundle();
        args.putString("myCommunityTabType", "public");
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a questions tab; the only difference from messageNewInstance is the "question" tab
     * type.
     */
    public static PublicForum questionsNewInstance() {
        PublicForum fragment = new PublicForum();
        Bundle args = new Bundle();
        args.putString("myCommunityTabType", "question");
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The extras are used as the arguments, so they must carry the "myCommunityTabType" key that
     * onCreateView reads.
     */
    public static PublicForum newInstance(Bundle extras) {
        PublicForum fragment = new PublicForum();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached here and used for the adapters, dialogs and network checks that run after the
        // view is built.
        mContext = getActivity();
        View view = inflater.inflate(R.layout.my_community_public_forum, container, false);

        // Static registration so the comments screen can report back; onDestroy removes it.
        MyCommunityComments.setOnUpdateCommentsListener(this);

        Bundle args = getArguments();

        // Without arguments the bare layout is returned with no listeners set up and no load, and
        // the view fields stay null.
        if (args == null) {
            Toast.makeText(mContext, getString(R.string.unable_to_show_data_please_check_your_network), Toast.LENGTH_SHORT).show();
            return view;
        }

        // Default header label; selectedCommunityId starts empty, which matches this "all
        // communities" choice.
        selectedCommunityName = getResources().getString(R.string.all_communities);
        mWebServiceTye = args.getString("myCommunityTabType");

        sortLinearLayout = view.findViewById(R.id.sortLinearLayout);
        // Both header layouts are registered for context menus, so a plain click (through onClick
        // and openContextMenu) opens the menu built in onCreateContextMenu.
        registerForContextMenu(sortLinearLayout);
        sortLinearLayout.setOnClickListener(this);

        selectCommLinearLayout = view.findViewById(R.id.selectCommLinearLayout);
        registerForContextMenu(selectCommLinearLayout);
        selectCommLinearLayout.setOnClickListener(this);

        sortByCaptionTextView = view.findViewById(R.id.sortByCaptionTextView);
        sortByValueTextView = view.findViewById(R.id.sortByValueTextView);
        selectCommCaptionTextView = view.findViewById(R.id.selectCommCaptionTextView);
        communityValueTextView = view.findViewById(R.id.communityValueTextView);

        // The search box exists only in some layouts, so search listeners are set up only when it
        // is there; resetSearchField checks for null for the same reason.
        if (view.findViewById(R.id.searchEditTextView) != null) {
            searchEditTextView = view.findViewById(R.id.searchEditTextView);
            initSearch();
        }

        mToggleEventViewRL = view.findViewById(R.id.toggleEventViewRL);
        mToggleEventViewRL.setOnClickListener(this);
        mToogleText = view.findViewById(R.id.toggleText);
        mToggleIcon = view.findViewById(R.id.toggleIcon);
        // Both icons are loaded once here and reused by the adapter and by the like callback to
        // show the liked or unliked state.
        mDrawableLike = getResources().getDrawable(R.drawable.my_community_like);
        mDrawableUnlike = getResources().getDrawable(R.drawable.my_community_unlike);

        FloatingActionButton buttonFABCompose = (FloatingActionButton) view.findViewById(R.id.compose);
        buttonFABCompose.setOnClickListener(this);

        if (AppSharedPref.isDoctorApp(mContext)) {
            buttonFABCompose.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.app_color)));
        }

        mListView = view.findViewById(R.id.public_forum_list);
        // Each new view starts with an empty list, filled by the load at the end of this method.
        mCommunityMessageList = new ArrayList<CommunityMessage>();

        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh reloads page 1 and replaces the list with it.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        mSwipeRefreshLayout.setColorSchemeColors(Color.RED, Color.MAGENTA, Color.BLUE, Color.MAGENTA);
        // Endless scrolling: when the last row comes into view and the server has more, the next
        // page is requested in append mode.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, final int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (isGettingData == false) {
                    // All of these must hold: the list is not empty, and the last visible position
                    // is the last item.
                    if (mCommunityMessageList != null && mCommunityMessageList.size() > 0 && mListView.getLastVisiblePosition() == mCommunityMessageList.size() - 1) {
                        if (totalCount > mCommunityMessageList.size()) {

                            // skip the scroll callback fired right after a load finished
                            if (!isfromLoading)
                            {
                                // Next page from the loaded count: with 20 items loaded and
                                // totalCount 35, page = 20 / 10 = 2, then 3, so the request asks
                                // for items 21 to 30 and appends them.
                                page = (mCommunityMessageList.size() / 10);
                                page = page + 1;
                                loadMessages(selectedCommunityName, filterCriteria, sortOption, true);
                            }
                        }
                    }

                    // Cleared on every callback while idle, so only one scroll event after a load
                    // is skipped.
                    isfromLoading = false;
                }
            }

        });

        // If selectedCommunity has been set, its id and name are copied into the fields the query
        // and header read, and a load runs for it.
        if (selectedCommunity != null) {
            selectedCommunityId = selectedCommunity.getId();
            selectedCommunityName = selectedCommunity.getName();
            loadMessages(selectedCommunityName, filterCriteria, sortOption, false);
        }

        // First load, using the default filter, the sort and the current community selection.
        loadMessages(selectedCommunityName, filterCriteria, sortOption, false);

        return view;
    }

    private void initSearch() {
        // Submitting from the keyboard starts a search; typing alone only updates searchPhrase
        // through the TextWatcher below.
        searchEditTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done and Search keyboard actions are handled; other actions return
                // false so the system deals with them.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {

                    Editable editable = searchEditTextView.getText();
                    if (editable != null) {
                        // Hides the keyboard before the list reloads.
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchEditTextView.getWindowToken(), 0);
                        String searchQuery = null;
                        try {
                            // Encoded so spaces and symbols survive the query string; if encoding
                            // throws, searchQuery stays null and search() ignores it.
                            searchQuery = URLEncoder.encode(editable.toString().trim(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // search() needs a non-empty phrase, so submitting an empty box does not
                        // reload.
                        search(searchQuery);
                    }

                    // Returning true consumes the action.
                    handled = true;
                }
                return handled;
            }
        });

        searchEditTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    String searchQuery = null;
                    try {
                        searchQuery = URLEncoder.encode(editable.toString().trim(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    searchPhrase = searchQuery;
                    LogUtils.LOGD("PublicForum", searchPhrase);
                }
            }
        });
    }

    /**
     * Clears the phrase only; the text box keeps its content and nothing reloads.
     */
    public void clearSearchPhrase() {
        searchPhrase = "";
    }

    /**
     * Stored without encoding, so callers pass a phrase that is already safe for the query string.
     */
    public void setSearchPhrase(String phrase) {
        searchPhrase = phrase;
    }

    /**
     * Ignores null or empty input; otherwise it shows the spinner, stores the phrase and reloads
     * from page 1.
     */
    public void search(String search) {
        if (search != null && search.length() != 0) {
            mSwipeRefreshLayout.setRefreshing(true);
            searchPhrase = search;
            refresh();
        }
    }

    /**
     * Resets page so later load-more steps start again from the first page, then reloads page 1 in
     * UP mode, replacing the list.
     */
    private void refresh() {
        page = 1;
        loadMessages(1, UP, true);
    }

    @Override
    public void onAttach(Context context) {
        // The listener comes from the parent fragment, not the activity; with no parent the cast
        // of null succeeds and the listener stays null.
        super.onAttach(context);
        try {
            mOnPublicForumButtonClickedListner = (OnPublicForumButtonClickedListner) getParentFragment();
        } catch (Exception e) {
            // Any cast failure is rethrown as a ClassCastException naming the context.
            throw new ClassCastException(context.toString() + " must implement OnPublicForumButtonClickedListner");
        }
    }

    @Override
    public void onUpdatePost(int postPos, CommunityMessage communityMessage) {
        if (mCommunityMessageList != null && (postPos < mCommunityMessageList.size())) {
            mCommunityMessageList.set(postPos, communityMessage);
            if (mPublicForumAdopter != null)
                mPublicForumAdopter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_CODE) {
            selectedCommunityId = data.getStringExtra("comm_id");
            selectedCommunityName = data.getStringExtra("comm_name");
            communityValueTextView.setText(selectedCommunityName);
            loadMessages(selectedCommunityName, filterCriteria, sortOption, false);
        }
    }

    /**
     * Reads the saved community JSON; if parsing fails, the previous joinedCommunities is kept.
     */
    private void loadJoinedCommunities() {
        String jsonData = MyCommunityUtils.getCommunities(mContext);
        try {
            joinedCommunities = MyCommunityUtils.parseJoinedCommunities(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Check if lists data are loaded, if not load it
     */
    public void loadDataIfNeeded() {
        if (mCommunityMessageList == null || mCommunityMessageList.size() < 1) {
            mCommunityMessageList = new ArrayList<CommunityMessage>();
            loadMessages(page, 1, false);
        }
    }

    /**
     * Loads a page of community messages
     *
     * @param page       pass the current page number
     * @param mode       UP replaces the list, DOWN appends to it
     * @param isLoadMore flag which indicates more items are being loaded
     */
    private void loadMessages(int page, int mode, boolean isLoadMore) {
        reloadListData(page, mode, isLoadMore);
    }

    /**
     * Requests a page of messages and fills the list with the result
     *
     * @param overwrite flag which indicates more items are being loaded
     */
    private void reloadListData(int page, final int mode, final boolean overwrite) {
        // With no tab type, no request is made and a toast is shown.
        if (mWebServiceTye.length() > 0) {
            if (MyCommunityUtils.isOnline(mContext)) {
                // Set before the task starts so scrolling cannot queue a second load; the callback
                // clears it for every response.
                isGettingData = true;
                GetCommunityMessagesTask communityMessagesTask = new GetCommunityMessagesTask(mContext, !overwrite);

                // Example with defaults: filter=all, search empty, item=10, page=1, communityid
                // empty, sort=recent. Only searchPhrase is encoded here; the other values are
                // fixed words or ids.
                String communityMessagesServiceURL = Constants.BASE_URL + "v2/community?&filter=" + filterCriteria + "&search=" + searchPhrase + "&item=" + Integer.toString(ITEM_PER_PAGE) + "&page=" + Integer.toString(page) + "&communityid=" + selectedCommunityId + "&sort=" + sortOption;

                communityMessagesTask.setOnApiListener(new GetCommunityMessagesTask.OnMessageLoad() {
                    @Override
                    public void onApiResults(String result, String error, ArrayList<CommunityMessage> messagesList, int count) {
                        // Marks that a load just finished, so the next scroll callback does not
                        // start another.
                        isfromLoading = true;
                        // The result "1" means success; totalCount and the sync time are updated
                        // only then.
                        if (result != null && result.equalsIgnoreCase("1")) {
                            totalCount = count;
                            MyCommunityUtils.SaveLastSynTime(mContext);
                            mListRefreshTime = MyCommunityUtils.getCurrentDate();
                            // UP clears first, so a refresh or a filter change replaces the rows
                            // instead of adding to them.
                            if (mode == UP) {
                                mCommunityMessageList.clear();
                            }
                            if (messagesList != null && messagesList.size() > 0) {
                                mCommunityMessageList.addAll(messagesList);
                            }
                            // A new adapter is set after every successful load, which moves the
                            // list to the top; DOWN mode then scrolls back to the new rows.
                            mPublicForumAdopter = new PublicForumAdopter(mContext);
                            mListView.setAdapter(mPublicForumAdopter);
                            if (mode == DOWN) {
                                // Index of the first newly appended row: 20 old rows plus 10 new
                                // gives 30, and 30 - 10 = 20, so the list shows row 20.
                                int firstIndex = mCommunityMessageList.size() - messagesList.size();

                                mListView.setSelection(firstIndex);
                                mPublicForumAdopter.notifyDataSetChanged();
                            }
                        } else if (error != null) {
                            MyCommunityUtils.DisplayDialog(mContext, "iCancerHealth", error);
                        }
                        // The spinner stops and the in-flight flag clears on every outcome,
                        // success or not.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mListView.requestFocus();
                        isGettingData = false;
                    }
                });
                // The URL is the task's only parameter; the listener is attached before it starts.
                communityMessagesTask.execute(communityMessagesServiceURL);
            } else {
                // Offline: nothing is sent and isGettingData is left unchanged.
                MyCommunityUtils.DisplaySingleInstanceDialog(mContext, "No network access", "Internet not available");
            }
        } else {
            Toast.makeText(mContext, "Unable to load data please try again", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(CommunityMessage communityMessage) {
        ArrayList<CommunityMessage> messageList = new ArrayList<>();

        // Adding new post to the top of the list
        messageList.add(communityMessage);

        if (mCommunityMessageList == null) {
            mCommunityMessageList = new ArrayList<CommunityMessage>();
        }
        messageList.addAll(mCommunityMessageList);
        mCommunityMessageList = messageList;
        // An adapter is created only if no load has finished yet; otherwise the existing one is
        // told the data changed.
        if (mPublicForumAdopter == null) {
            mPublicForumAdopter = new PublicForumAdopter(mContext);
            mListView.setAdapter(mPublicForumAdopter);
        }
        mPublicForumAdopter.notifyDataSetChanged();
        // Scrolls to the top so the new post is visible.
        mListView.setSelection(0);
    }

    @Override
    public void onUpdateCommentsListener(int position, int numComments) {
    }

    /**
     * Sets the comment count at a position, scrolls to it and redraws; it does nothing until the
     * list, adapter and ListView all exist.
     */
    private void updateNumberOfCommentsLocally(int position, int numComments) {
        if (mCommunityMessageList == null || mPublicForumAdopter == null || mListView == null)
            return;
        if (mCommunityMessageList.size() >= position) {
            mCommunityMessageList.get(position).setNumComments(numComments);
            mListView.setSelection(position);
            mPublicForumAdopter.notifyDataSetChanged();

        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onEditSuccess(CommunityMessage communityMessage, int selectedPostPos) {


    }

    /**
     * Opens the post screen in edit mode with the post and its list position; the static listener
     * lets that screen call back into this fragment.
     */
    private void editForumPost(int pos, CommunityMessage cm) {
        MyCommunityPublicForumPostFragment.onPostListener = this;
        Intent postIntent = new Intent(getActivity(), MyCommunityPublicForumPostActivity.class);
        postIntent.putExtra("myCommunityTabType", "public");
        postIntent.putExtra("post_to_edit", cm);
        postIntent.putExtra("post_pos_to_edit", pos);
        startActivity(postIntent);
    }

    /**
     * Sends the opposite of the post's current like state. On a success response it works on a
     * clone: flips iLiked, moves the count by one, swaps the tapped button's icon and stores the
     * clone at position. Example: not liked with 4 likes, request sends true, success gives liked,
     * 5 likes, filled icon.
     */
    private void likeUnlikeMessage(View v, final int position, final CommunityMessage cm) {

        selectedView = v;

        // Points the shared web service at the current activity before the call.
        CommunityWebService.getInstance(getActivity()).updateContext(getActivity());

        WebServiceV2.WebServiceCallback webCallback = new WebServiceV2.WebServiceCallback() {

            @Override
            public void onResponseRecieved(JSONObject response) {
                try {
                    if (response.has("success")) {
                        if (response.optInt("success") == 1) {
                            // The clone is changed and put into the list, so the original object
                            // stored in the row's tags is not edited.
                            CommunityMessage communityMessage = (CommunityMessage) cm.clone();
                            communityMessage.setiLiked(!communityMessage.getiLiked());
                            int numLikes = communityMessage.getNumLikes();
                            Button likeButton = (Button) selectedView;

                            // The state has already been flipped, so a liked state here means the
                            // user just liked the post.
                            if (communityMessage.getiLiked()) {
                                likeButton.setCompoundDrawablesWithIntrinsicBounds(mDrawableLike, null, null,
                                        null);
                                numLikes += 1;
                            } else {
                                likeButton.setCompoundDrawablesWithIntrinsicBounds(mDrawableUnlike, null, null,
                                        null);
                                numLikes -= 1;
                            }

                            communityMessage.setNumLikes(numLikes);
                            mCommunityMessageList.set(position, communityMessage);
                            mPublicForumAdopter.notifyDataSetChanged();
                        }

                        // The server message is shown whenever a "success" key is present, even
                        // when its value is not 1.
                        Toast.makeText(getActivity(), response.optString("message"), Toast.LENGTH_SHORT).show();

                    } else if (response.has("error")) {
                        MyCommunityUtils.DisplayDialog(getActivity(), "iCancerHealth", response.optString("error"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Uses the logged-in user's session token.
        CommunityWebService.getInstance(getActivity()).likeUnlikeMessage(true, webCallback, UserPreference.getUserData(getActivity()).getSessionToken(), cm.getId(), !cm.getiLiked());
    }

    /**
     * Follows or unfollows the author of the post. On success only the row at position gets the
     * flipped state; updateFollow is the method that updates every row by the same author.
     */
    private void followUnfolowUser(View v, final int position, final CommunityMessage cm) {

        selectedView = v;

        CommunityWebService.getInstance(getActivity()).updateContext(getActivity());

        WebServiceV2.WebServiceCallback webCallback = new WebServiceV2.WebServiceCallback() {

            @Override
            public void onResponseRecieved(JSONObject response) {
                try {
                    if (response.has("success")) {
                        if (response.optInt("success") == 1) {
                            CommunityMessage communityMessage = (CommunityMessage) cm.clone();
                            communityMessage.setiFollow(!communityMessage.getiFollow());
                            mCommunityMessageList.set(position, communityMessage);
                            mPublicForumAdopter.notifyDataSetChanged();
                        }
                        Toast.makeText(getActivity(), response.optString("message"), Toast.LENGTH_SHORT).show();

                    } else if (response.has("error")) {
                        MyCommunityUtils.DisplayDialog(getActivity(), "iCancerHealth", response.optString("error"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // The target is the author's user id, and the flag sent is the opposite of the current
        // follow state.
        CommunityWebService.getInstance(getActivity()).followUnfollowUser(true, webCallback, UserPreference.getUserData(getActivity()).getSessionToken(), cm.getUserId(), !cm.getiFollow());
    }

    /**
     * Deletes the post on the server; on success it removes the row at position and rebinds the
     * list, staying near that position.
     */
    private void deleteMessage(final int position, final CommunityMessage cm) {

        CommunityWebService.getInstance(getActivity()).updateContext(getActivity());

        WebServiceV2.WebServiceCallback webCallback = new WebServiceV2.WebServiceCallback() {

            @Override
            public void onResponseRecieved(JSONObject response) {
                try {
                    if (response.has("success")) {
                        if (response.optInt("success") == 1) {
                            mCommunityMessageList.remove(position);
                            // A new adapter is set and the selection is restored so the list does
                            // not jump back to the top.
                            mPublicForumAdopter = new PublicForumAdopter(mContext);
                            mListView.setAdapter(mPublicForumAdopter);
                            mListView.setSelection(position);
                        }
                        Toast.makeText(getActivity(), response.optString("message"), Toast.LENGTH_SHORT).show();

                    } else if (response.has("error")) {
                        MyCommunityUtils.DisplayDialog(getActivity(), "iCancerHealth", response.optString("error"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        CommunityWebService.getInstance(getActivity()).deleteMessage(true, webCallback, UserPreference.getUserData(getActivity()).getSessionToken(), cm.getId());
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == mToggleEventViewRL.getId()) {
            // Flips the sort and reloads page 1; for example "recent" becomes "popular" and the
            // header shows the popular label and heart icon.
            if (sortOption.equals("recent")) {
                sortOption = "popular";
            } else {
                sortOption = "recent";
            }
            loadMessages(selectedCommunityName, filterCriteria, sortOption, false);
        } else if (id == R.id.sortLinearLayout || id == R.id.selectCommLinearLayout) {
            // Opens the context menu registered in onCreateView; onCreateContextMenu fills it
            // based on which layout was tapped.
            getActivity().openContextMenu(view);
        } else if (id == R.id.compose) {

            // On tablets the parent fragment handles composing; on phones the post activity opens,
            // with the static listener set so onSuccess receives the new post.
            if (Utils.isTablet(getActivity())) {

                mOnPublicForumButtonClickedListner.onPublicForumNewPostButtonClicked();

            } else {

                MyCommunityPublicForumPostFragment.onPostListener = this;
                Intent postIntent = new Intent(getActivity(), MyCommunityPublicForumPostActivity.class);
                postIntent.putExtra("myCommunityTabType", "public");
                startActivity(postIntent);
            }
        }
    }

    /**
     * Shows the search dialog under the anchor view, or dismisses it if it is showing. Position
     * example: anchor at screen (300, 100) and icon width 48 gives x = 300 - 48 = 252 and y = 100
     * + 48 + 4 = 152.
     */
    private void displaySearchDialogForMobiles(View view) {
        if (!myCommunitySearch.isVisible()) {
            int Loc[] = new int[2];
            view.getLocationOnScreen(Loc);
            Drawable filterDrawable = getResources().getDrawable(R.drawable.icon_filter);
            int x_coord = Loc[0] - filterDrawable.getMinimumWidth();
            int y_coord = Loc[1] + filterDrawable.getMinimumWidth() + 4;
            myCommunitySearch.setDialogPosition(x_coord, y_coord);
            myCommunitySearch.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
            myCommunitySearch.show(getChildFragmentManager(), "myCommunitySearch");
        } else {
            myCommunitySearch.dismissAllowingStateLoss();
        }
    }

    /**
     * Updates the filter field and the header labels, then loads. communityName and the sortOption
     * argument only drive labels; the query reads selectedCommunityId and the sortOption field, so
     * callers pass the field itself.
     */
    public void loadMessages(String communityName, String filterCriteria, String sortOption, boolean isLoadMore) {
        this.filterCriteria = filterCriteria;

        // A filter value other than these three leaves the label unchanged.
        if (this.filterCriteria.equals("mine")) {
            sortByValueTextView.setText(R.string.my_posts);
        } else if (this.filterCriteria.equals("all")) {
            sortByValueTextView.setText(R.string.all_posts);
        } else if (this.filterCriteria.equals("follow")) {
            sortByValueTextView.setText(R.string.following);
        }

        if (sortOption.equals("recent")) {
            mToogleText.setText(R.string.recent);
            mToggleIcon.setImageResource(R.drawable.list_view_icon);
        } else {
            mToogleText.setText(R.string.my_popular);
            mToggleIcon.setImageResource(R.drawable.popular_heart);
        }

        communityValueTextView.setText(communityName);
        // Load-more asks for the current page in append mode. Anything else asks for page 1 and
        // replaces the list without resetting the page field; the scroll listener recomputes that
        // field before each later load-more.
        if (isLoadMore) {
            reloadListData(page, DOWN, isLoadMore);
        } else {
            reloadListData(1, UP, isLoadMore);
        }
    }

    /**
     * Copies the like state and count into every loaded post whose id matches, ignoring case; the
     * adapter is not notified here.
     */
    public void updateLike(CommunityMessage cm) {
        int size = mCommunityMessageList.size();

        for (int i = 0; i < size; i++) {
            if (cm.getId().equalsIgnoreCase(mCommunityMessageList.get(i).getId())) {
                mCommunityMessageList.get(i).setiLiked(cm.getiLiked());
                mCommunityMessageList.get(i).setNumLikes(cm.getNumLikes());
            }
        }
    }

    /**
     * Copies the comment count into every post with a matching id; the adapter is not notified
     * here.
     */
    public void updateNumOfComments(CommunityMessage cm) {
        int size = mCommunityMessageList.size();

        for (int i = 0; i < size; i++) {
            if (cm.getId().equalsIgnoreCase(mCommunityMessageList.get(i).getId())) {
                mCommunityMessageList.get(i).setNumComments(cm.getNumComments());
            }
        }
    }

    /**
     * Matches by author id, so every post by that user gets the new follow state; the adapter is
     * notified once per match.
     */
    public void updateFollow(CommunityMessage cm) {
        for (CommunityMessage cm1 : mCommunityMessageList) {
            if (cm1.getUserId().equalsIgnoreCase(cm.getUserId())) {
                cm1.setiFollow(cm.getiFollow());
                mPublicForumAdopter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Posts a non-empty message under the current tab type when online. On success it informs the
     * search dialog of the current filter, shows a type-specific toast, and puts the new post at
     * the top with a fresh adapter.
     */
    public void PostMessage(String message, final JSONArray images) {

        if (message != null && (message.length() > 0)) {

            if (MyCommunityUtils.isOnline(getActivity())) {

                PostCommunityMessagesTask postCommunityMessagesTask = new PostCommunityMessagesTask(mContext);

                postCommunityMessagesTask.execute(mWebServiceTye, message);

                postCommunityMessagesTask.setOnApiListener(new PostCommunityMessagesTask.OnMessagePost() {
                    @Override
                    public void onApiResults(String result, String error, CommunityMessage cm, List<CommunityMessage> mCommunityMessageList1) {
                        if (result != null && result.equalsIgnoreCase("1")) {
                            // myCommunitySearch must be set by this point, because it is
                            // dereferenced on every successful post.
                            myCommunitySearch.onReturnFromComments(filterCriteria);
                            if (mWebServiceTye.equalsIgnoreCase("public")) {
                                Toast.makeText(getActivity(), "Message Posted!", Toast.LENGTH_SHORT).show();
                            } else if (mWebServiceTye.equalsIgnoreCase("question")) {
                                Toast.makeText(getActivity(), "Question Posted!", Toast.LENGTH_SHORT).show();
                            }
                            mCommunityMessageList.add(0, cm);
                            mPublicForumAdopter = new PublicForumAdopter(mContext);
                            mListView.setAdapter(mPublicForumAdopter);

                        } else if (error != null) {
                            MyCommunityUtils.DisplayDialog(mContext, "iCancerHealth", error);
                        }
                    }
                });
            } else {
                MyCommunityUtils.DisplaySingleInstanceDialog(mContext, "No network access", "Internet not available");
            }
        }
    }

    /**
     * Asks for confirmation; only "Yes" calls deleteMessage, and "No" just closes the dialog.
     */
    private void conformationDialog(final int position, final CommunityMessage cm) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Delete message");
        builder.setMessage("Are you sure you want to delete this message?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteMessage(position, cm);
            }

        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        myCommunitySearch = null;
        MyCommunityPublicForumPostFragment.onPostListener = null;
        MyCommunityComments.setOnUpdateCommentsListener(null);
        super.onDestroy();
    }

    /**
     * Like loadJoinedCommunities, but any exception is caught; on failure the previous list stays.
     */
    private void loadJoinedCommunitiesFromPreferences() {
        try {
            String jsonData = MyCommunityUtils.getCommunities(getActivity());
            joinedCommunities = MyCommunityUtils.parseJoinedCommunities(jsonData);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadJoinedCommunitiesFromPreferences();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

        int id = view.getId();

        if (id == R.id.sortLinearLayout) {

            getActivity().getMenuInflater().inflate(R.menu.forums_sort_by_context_menu, menu);
            menu.setHeaderTitle(R.string.filter_by);

        } else if (id == R.id.selectCommLinearLayout) {

            // Clears first so items added dynamically are not duplicated when the menu is rebuilt.
            menu.clear();

            getActivity().getMenuInflater().inflate(R.menu.forums_community_selection_context_menu, menu);

            // Order example: three communities get ids and orders 0, 1 and 2, and the manage item
            // gets order 3, so it sorts last.
            int order_id = 0;
            if (joinedCommunities != null) {
                for (int i = 0; i < joinedCommunities.size(); i++) {
                    menu.add(Menu.NONE, i, order_id, joinedCommunities.get(i).getName());
                    order_id++;
                }
            }
            menu.setHeaderTitle(R.string.select_community);
            // Returning false lets the selection continue to onContextItemSelected, where the
            // MANAGE_COMMUNITIES_ID branch does nothing.
            menu.add(0, MANAGE_COMMUNITIES_ID, order_id, R.string.manange_communities).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    //manage communities clicked
                    //launch communities activity
                    if (Utils.isTablet(getActivity())) {
                        Intent intent = new Intent(mContext, CommunitiesActivity.class);
                        getParentFragment().startActivityForResult(intent, REQ_CODE);
                    } else {
                        Intent intent = new Intent(mContext, CommunitiesActivity.class);
                        getActivity().startActivityForResult(intent, REQ_CODE);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Clears the phrase and the box and hides the keyboard; setText also fires afterTextChanged,
     * which stores the encoded empty text again. No reload happens.
     */
    public void resetSearchField() {
        if (searchEditTextView != null) {
            searchPhrase = "";
            searchEditTextView.setText(searchPhrase);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditTextView.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.byAllPosts) {

            filterCriteria = "all";
            loadMessages(selectedCommunityName, filterCriteria, sortOption, false);

        } else if (id == R.id.byMyPost) {

            filterCriteria = "mine";
            loadMessages(selectedCommunityName, filterCriteria, sortOption, false);
            // The "mine" and "follow" choices return true; the other branches fall through to the
            // superclass result.
            return true;

        } else if (id == R.id.byFollowing) {

            filterCriteria = "follow";
            loadMessages(selectedCommunityName, filterCriteria, sortOption, false);
            return true;

        } else if (id == MANAGE_COMMUNITIES_ID) {
            //manage communities clicked, handled by the item's own click listener

        } else if (id == R.id.allCommunities) {

            selectedCommunityId = "";
            selectedCommunityName = getResources().getString(R.string.all_communities);
            loadMessages(selectedCommunityName, filterCriteria, sortOption, false);

        } else if (joinedCommunities != null && item.getItemId() <= joinedCommunities.size()) {

            selectedCommunityId = joinedCommunities.get(item.getItemId()).getId();
            selectedCommunityName = joinedCommunities.get(item.getItemId()).getName();
            loadMessages(selectedCommunityName, filterCriteria, sortOption, false);
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Row adapter over the outer mCommunityMessageList; it sets up the shared ImageLoader each
     * time it is constructed, and a new one is built after most list changes.
     */
    public class PublicForumAdopter extends BaseAdapter {
        ImageLoader imageLoader;
        private LayoutInflater inflater;
        private Context context;
        private ProfilePictureDialog profilePictureDialog;

        public PublicForumAdopter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            profilePictureDialog = new ProfilePictureDialog(context);

            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        }

        @Override
        public int getCount() {
            // Reads the outer field every time, so it always reflects the current list object.
            return mCommunityMessageList.size();
        }

        @Override
        public CommunityMessage getItem(int position) {
            return mCommunityMessageList.get(position);
        }

        @Override
        public long getItemId(int id) {
            // Row ids are not used; this is always 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // View holder pattern: child views are looked up once per inflated row and reused from
            // the tag when the row is recycled.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.my_community_public_forum_list_item, null);
                viewHolder.timeDate = convertView.findViewById(R.id.public_forum_list_time);
                viewHolder.username = convertView.findViewById(R.id.public_forum_list_name);
                viewHolder.editIV = convertView.findViewById(R.id.edit_public_forum_item);
                viewHolder.deleteIV = convertView.findViewById(R.id.delete_public_forum_item);
                viewHolder.message = convertView.findViewById(R.id.public_forum_list_message);
                viewHolder.messageImage = convertView.findViewById(R.id.public_forum_list_image);
                viewHolder.like = convertView.findViewById(R.id.public_forum_list_like);
                viewHolder.comment = convertView.findViewById(R.id.public_forum_list_comment);
                viewHolder.follow = convertView.findViewById(R.id.public_forum_list_follow);
                viewHolder.share = convertView.findViewById(R.id.public_forum_list_share);
                viewHolder.communitiesLL = convertView.findViewById(R.id.communitiesLL);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final CommunityMessage cm = getItem(position);
            // The row image shows the author's profile picture; tapping it opens the larger
            // picture dialog.
            MyCommunityUtils.updateProfileImageSmall(mContext, imageLoader, viewHolder.messageImage, cm.getUserImageURL());

            ArrayList<Community> commList = cm.getCommunities();
            // Recycled rows still hold the icons of their previous post, so they are removed
            // before new ones are added.
            viewHolder.communitiesLL.removeAllViews();
            if(commList != null) {
                showCommunityIcons(viewHolder.communitiesLL, cm, commList);
                viewHolder.communitiesLL.setVisibility(View.VISIBLE);
            }
            else
                viewHolder.communitiesLL.setVisibility(View.GONE);

            // Position and post are stored as tags so the single shared click listener knows which
            // row was tapped.
            viewHolder.messageImage.setTag(R.string.position_tag, position);
            viewHolder.messageImage.setTag(R.string.item_tag, cm);
            viewHolder.messageImage.setOnClickListener(onClickListener);

            UserModel userModel = UserPreference.getUserData(getActivity());

            // Ownership is decided by comparing the post's author name with the logged-in user's
            // full name: own posts show delete and hide follow.
            if (cm.getUserName().equals(userModel.getFullName())) {
                viewHolder.deleteIV.setVisibility(View.VISIBLE);
                viewHolder.follow.setVisibility(View.INVISIBLE); //follow hidden for own message
            } else {
                viewHolder.deleteIV.setVisibility(View.GONE); // for other posts hide the delete icon
                viewHolder.follow.setVisibility(View.VISIBLE); //follow shown
            }

            viewHolder.editIV.setTag(R.string.position_tag, position);
            viewHolder.editIV.setTag(R.string.item_tag, cm);
            viewHolder.editIV.setOnClickListener(onClickListener);

            viewHolder.deleteIV.setTag(R.string.position_tag, position);
            viewHolder.deleteIV.setTag(R.string.item_tag, cm);
            viewHolder.deleteIV.setOnClickListener(onClickListener);

            setDateTime(viewHolder.timeDate, cm.getCreated());

            viewHolder.username.setText(cm.getUserName());

            // Shows the count in brackets, for example "(5)".
            viewHolder.like.setText("(" + cm.getNumLikes() + ")");

            if (cm.getiLiked()) {

                viewHolder.like.setCompoundDrawablesWithIntrinsicBounds(mDrawableLike, null, null, null);
            } else {

                viewHolder.like.setCompoundDrawablesWithIntrinsicBounds(mDrawableUnlike, null, null, null);
            }

            if (cm.getiFollow()) {

                viewHolder.follow.setText(getActivity().getResources().getString(R.string.cm_unfollow));
            } else {

                viewHolder.follow.setText(getActivity().getResources().getString(R.string.cm_follow));
            }

            viewHolder.message.setText(cm.getMessage());

            // For example "3 - " followed by the comment label.
            String availableComments = String.valueOf(cm.getNumComments()) + " - " + getActivity().getResources().getString(R.string.cm_comment);
            viewHolder.comment.setText(availableComments);

            viewHolder.comment.setTag(R.string.position_tag, position);
            viewHolder.comment.setTag(R.string.item_tag, cm);
            viewHolder.comment.setOnClickListener(onClickListener);

            viewHolder.like.setTag(R.string.position_tag, position);
            viewHolder.like.setTag(R.string.item_tag, cm);
            viewHolder.like.setOnClickListener(onClickListener);

            viewHolder.follow.setTag(R.string.position_tag, position);
            viewHolder.follow.setTag(R.string.item_tag, cm);
            viewHolder.follow.setOnClickListener(onClickListener);

            return convertView;
        }

        /**
         * One listener for every tappable view in every row; it reads the position and post from
         * tags set in getView and dispatches by view id.
         */
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                int id = v.getId();
                // Every view given this listener in getView also gets both tags, so these reads
                // match that row's current binding.
                final int position = (int) v.getTag(R.string.position_tag);
                final CommunityMessage cm = (CommunityMessage) v.getTag(R.string.item_tag);

                if (id == R.id.public_forum_list_like) {

                    likeUnlikeMessage(v, position, cm);

                } else if (id == R.id.public_forum_list_comment) {

                    Intent intent = MyCommunityCommentsFragmentActivity.createIntentForPublicForumComments(mContext, cm, position);

                    startActivity(intent);

                } else if (id == R.id.public_forum_list_follow) {

                    followUnfolowUser(v, position, cm);

                } else if (id == R.id.public_forum_list_image) {

                    profilePictureDialog.PictureDialog(cm.getUserImageURL());


                } else if (id == R.id.delete_public_forum_item) {

                    conformationDialog(position, cm);

                } else if (id == R.id.edit_public_forum_item) {

                    editForumPost(position, cm);
                }
            }
        };

        /**
         * Adds one icon per community the post belongs to, each with 10 px side margins and
         * padding, into the row's container.
         */
        private void showCommunityIcons(LinearLayout lllChatStatusHelpfulV, CommunityMessage communityMessage, ArrayList<Community> mCommunityList) {
            for (Community communityMessage1 : mCommunityList) {

                View viewItem = inflater.inflate(R.layout.community_icons_flowlayout_item, null);

                ImageView imageView = (ImageView) viewItem.findViewById(R.id.communityIconitemImageView);

                MyCommunityUtils.updateProfileImageLarge(mContext, imageLoader, imageView, communityMessage1.getImageURL(), false, R.drawable.draw_icon_community);

                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                param.setMargins(10, 0, 10, 0);
                viewItem.setLayoutParams(param);
                viewItem.setPadding(10, 0, 10, 0);

                lllChatStatusHelpfulV.addView(viewItem);
            }
        }

        /**
         * Formats the post's creation timestamp with DateUtils' medium format.
         */
        private void setDateTime(TextView txtV_time, String created) {

            txtV_time.setText(DateUtils.getDateTimeInMediumFormat(created));

        }

        /**
         * Sets the follow state on every loaded post by the given author.
         */
        private void followStatusUpdater(String userId, boolean followStatus) {

            for (CommunityMessage communityMessage : mCommunityMessageList) {

                if (communityMessage.getUserId().equalsIgnoreCase(userId)) {
                    communityMessage.setiFollow(followStatus);
                }
            }
        }

        /**
         * Cached child views for one row, stored as the row view's tag.
         */
        public class ViewHolder {
            TextView timeDate, username;
            TextView message;
            ImageView messageImage, deleteIV, editIV;
            Button like, follow, comment;
            ImageButton share;
            LinearLayout communitiesLL;
        }

    }

    /**
     * Implemented by the parent fragment; onAttach casts the parent to this type.
     */
    public interface OnPublicForumButtonClickedListner {
        public void onPublicForumCommentButtonClicked(CommunityMessage cm);

        public void onPublicForumNewPostButtonClicked();
    }

}
