/*
 * Shows the comments under one forum post, question or event: it pages them in from the server
 * through CommunityWebService and lets the user like, follow, delete and post comments. A factory
 * method packs the parent item and a type string ("public", "question" or "event") into the
 * arguments, and onCreateView reads them, sets up pull-to-refresh and scroll paging, and asks for
 * the first page. Each server reply comes back in a WebServiceCallback that parses JSON into
 * CommunityMessage objects through parseCommunityMessage and changes mCommunityMessageList, which
 * the inner adapter reads directly. The isGettingData and isfromLoading flags are shared by every
 * callback and keep the scroll listener from asking for more while a reply is handled. When the
 * fragment is destroyed, the running comment count of a non-event post goes back to the static
 * UpdateCommentsListener.
 */
package com.prinevio.ichframework.community.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog.OnDialogClickListener;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.CommunityEvent;
import com.prinevio.ichframework.model.CommunityMessage;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.network.CommunityWebService;
import com.prinevio.ichframework.network.WebServiceV2.WebServiceCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCommunityComments extends Fragment implements OnClickListener {

	public static final String TAG = MyCommunityComments.class.getSimpleName();
	/**
	 * Page size the server is assumed to use; the scroll listener divides the loaded count by it
	 * to choose the next page number.
	 */
	private static final int ITEM_PER_PAGE = 10;

	private ListView mListView;
	private TextView mPostCommentText;
	
	/**
	 * Static, so a single listener is shared by every instance of this fragment, and the last one
	 * set wins.
	 */
	private static UpdateCommentsListener mUpdateCommentsListener = null;
	private Context mContext;
	private MyCommunityCommentsAdopter myCommunityCommentsAdopter;
	/**
	 * 1-based page number; the forum request sends this field, not loadMessages' page parameter,
	 * and the two are equal at each call in this class.
	 */
	private int mPage = 1;
	/**
	 * Load modes: UP clears the list before adding the reply, DOWN appends the reply after what is
	 * already loaded.
	 */
	private static final int UP = 1;
	private static final int DOWN = 2;

	private static final String LIKE = "1";
	private static final String UNLIKE = "0";
	private List<CommunityMessage> mCommunityMessageList;

	private Drawable mDrawableLike;
	private Drawable mDrawableUnlike;
	private String mWebServiceTye;

	private CommunityEvent mOrignalEvent;

	/**
	 * Id of the post or event whose comments are shown; loadMessages and postComment do nothing
	 * useful while it is empty.
	 */
	private String mIdOfParent = "";
	// --TextView which display MessageList header---//
	private TextView headerTimeTextView; // TextView for display Date
	private TextView headerUserNameTextView; // TextView for display UserName
	private TextView headerMessageTextView; // TextView for display Message

	private ImageView headerMessageImageView; // ImageView for Image

	private ImageView editIV;
	private ImageView deleteIV;

	private Button headerLikeButton; // Button for Like
	private Button headerCommentButton; // Button for Coment
	private Button headerFollowButton; // Button for Follow
	private CommunityMessage mForumPost;
	/**
	 * Running comment count of the parent, raised by postComment and lowered by deleteComment, and
	 * sent to the parent list on destroy.
	 */
	private int numberOfComments = 0;
	SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * Position marker for the header post; like and follow callbacks take their header branch when
	 * they get it instead of a row index.
	 */
	private final int INVALID_POSITION = -1;
	/**
	 * Row of the post in the parent list. Bundle.getInt gives 0 when the key is absent, and none
	 * of the three named factory methods put it.
	 */
	private int postPosition = INVALID_POSITION;
	/**
	 * Total comment count reported by the server; scroll paging stops once the list holds this
	 * many.
	 */
	private int totalCount;
	/**
	 * True while a load, post or delete reply is handled; onScroll returns at once while it is
	 * set.
	 */
	boolean isGettingData = false;
	private EditText composeEditText;

	/**
	 * Set by successful replies so that the next onScroll call skips the paging check once;
	 * onScroll then clears it.
	 */
	boolean isfromLoading = false;

	/**
	 * Like count of the header post, changed by ±1 on each like or unlike of the header and
	 * written back into mForumPost.
	 */
	private int numberOfLikes = 0;

	/**
	 * The bundle must hold "myCommunityTabType", because onCreateView calls equals on it without a
	 * null check.
	 */
	public static MyCommunityComments newInstance(Bundle b) {
		MyCommunityComments myCommunityComment = new MyCommunityComments();
		myCommunityComment.setArguments(b);
		return myCommunityComment;
	}

	/**
	 * Both forum factories keep the post as a Serializable under "communityOrignalMessage"; only
	 * the tab type string tells them apart.
	 */
	public static MyCommunityComments PublicForumCommentsNewInstance(Context mContext, CommunityMessage mMessage) {
		MyCommunityComments myCommunityComment = new MyCommunityComments();
		Bundle b = new Bundle();
		b.putSerializable("communityOrignalMessage", mMessage);
		b.putString("myCommunityTabType", "public");
		myCommunityComment.setArguments(b);
		return myCommunityComment;
	}

	public static MyCommunityComments PublicForumQuestionsComments(Context mContext, CommunityMessage mMessage) {

		MyCommunityComments myCommunityComment = new MyCommunityComments();
		Bundle b = new Bundle();
		b.putSerializable("communityOrignalMessage", mMessage);
		b.putString("myCommunityTabType", "question");
		myCommunityComment.setArguments(b);
		return myCommunityComment;
	}

	/**
	 * Events travel as a Parcelable under a separate key; onCreateView reads that key when the
	 * type is "event".
	 */
	public static MyCommunityComments EventsCommentsNewInstance(Context mContext, CommunityEvent mEvent) {
		MyCommunityComments myCommunityComment = new MyCommunityComments();
		Bundle b = new Bundle();
		b.putParcelable("eventSideFragment", mEvent);
		b.putString("myCommunityTabType", "event");
		myCommunityComment.setArguments(b);
		return myCommunityComment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		View mView = inflater.inflate(R.layout.my_community_comments, container, false);
		Bundle b = getArguments();
		if (b != null) {
			mWebServiceTye = b.getString("myCommunityTabType");
			postPosition = b.getInt("position");
			mPostCommentText = (TextView) mView.findViewById(R.id.textPost);
			mPostCommentText.setOnClickListener(this);

			// The drawables have to be loaded before initPostAsListHeader runs below, because it
			// uses them for the header's like button.
			mDrawableLike = getResources().getDrawable(R.drawable.my_community_like); // Initialize
			// the
			// Like
			// Drawable
			mDrawableUnlike = getResources().getDrawable(R.drawable.my_community_unlike); // Initialize
			// the
			// Unlike
			// Drawable
			composeEditText = (EditText) mView.findViewById(R.id.composeEditText);
			// The list view must be found before initPostAsListHeader, which adds the header to
			// it.
			mListView = (ListView) mView.findViewById(R.id.listView);

			// Events show no header post and only seed the parent id and comment count; forum
			// posts and questions also take their like count and become the list header.
			if (mWebServiceTye.equals("event")) {
				mOrignalEvent = b.getParcelable("eventSideFragment");
				if (mOrignalEvent != null) {
					if (mOrignalEvent.getId() != null) {
						mIdOfParent = mOrignalEvent.getId();
					}
					numberOfComments = mOrignalEvent.getNumComments();
				}

			} else {
				mForumPost = (CommunityMessage) b.getSerializable("communityOrignalMessage");

				if (mForumPost != null) {
					mIdOfParent = mForumPost.getId();
					numberOfComments = mForumPost.getNumComments();
					numberOfLikes = mForumPost.getNumLikes();
					initPostAsListHeader(mForumPost);
				}

			}
			mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);
			mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

				@Override
				public void onRefresh() {
					// A pull to refresh reloads the first page in UP mode, which replaces the
					// list. Passing true here makes the request go out with its cache flag set to
					// false.
					mPage = 1;
					loadMessages(mPage, UP, true);
				}
			});
			// Four ARGB colours cycled by the refresh spinner.
			mSwipeRefreshLayout.setColorSchemeColors(0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFFFF00FF);
			mListView.setOnScrollListener(new OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView arg0, int arg1) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					if (isGettingData)
						return;
					// Paging fires only when the last visible position equals the last loaded
					// index and the server total is larger. Example: 20 loaded and totalCount 35
					// give 20 / 10 = 2, so page 3 is asked for; 25 loaded give page 3 too, because
					// integer division drops the remainder.
					if (mCommunityMessageList != null && mCommunityMessageList.size() > 0 && mListView.getLastVisiblePosition() == mCommunityMessageList.size() - 1
							&& totalCount > mCommunityMessageList.size() && !isfromLoading) {
						int totalPage = mCommunityMessageList.size() / ITEM_PER_PAGE;
						mPage = totalPage + 1;
						loadMessages(mPage, DOWN, false);
					}
					// Cleared on every call, so a successful load suppresses exactly one paging
					// check.
					isfromLoading = false;
				}
			});
			// The list is created only here, just before the first load; the callbacks and the
			// adapter assume it is not null.
			mCommunityMessageList = new ArrayList<CommunityMessage>();
			loadMessages(mPage, UP, false);
		} else {
			Toast.makeText(mContext, getString(R.string.unable_to_show_data_please_check_your_network), Toast.LENGTH_SHORT).show();
		}
		return mView;
	}

	// initilizae Post Message as List Header
	private void initPostAsListHeader(CommunityMessage mPostData) {

		// Inflated with no parent because addHeaderView at the end attaches it to the list.
		final View v = LayoutInflater.from(mContext).inflate(R.layout.my_community_public_forum_comments_header, null);
		headerTimeTextView = (TextView) v.findViewById(R.id.public_forum_list_time); // TextView
		headerUserNameTextView = (TextView) v.findViewById(R.id.public_forum_list_name);
		headerMessageTextView = (TextView) v.findViewById(R.id.public_forum_list_message);
		headerMessageImageView = (ImageView) v.findViewById(R.id.public_forum_list_image);

		editIV = (ImageView) v.findViewById(R.id.edit_public_forum_item);
		deleteIV = (ImageView) v.findViewById(R.id.delete_public_forum_item);

		headerLikeButton = (Button) v.findViewById(R.id.public_forum_list_like);
		headerCommentButton = (Button) v.findViewById(R.id.public_forum_list_comment);
		headerFollowButton = (Button) v.findViewById(R.id.public_forum_list_follow);
		// The comment button is hidden in the header, since this screen is already the comment
		// list.
		headerCommentButton.setVisibility(View.INVISIBLE);

		ImageLoader mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

		MyCommunityUtils.updateProfileImageSmall(mContext, mImageLoader, headerMessageImageView, mPostData.getUserImageURL());

		UserModel userData = UserPreference.getUserData(getActivity());
		// Edit and delete icons stay hidden for the header post whoever wrote it.
		deleteIV.setVisibility(View.INVISIBLE);
		editIV.setVisibility(View.INVISIBLE);

		// The user's own post is recognised by comparing the post's user name with the stored full
		// name, and the follow button is hidden for it.
		if (mPostData.getUserName().equals(userData.getFullName())) {
			headerFollowButton.setVisibility(View.INVISIBLE);
		} else {
			headerFollowButton.setVisibility(View.VISIBLE);
		}
		setDateTime(headerTimeTextView, mPostData.getCreated());
		headerUserNameTextView.setText(mPostData.getUserName());
		// The like count is shown in parentheses, e.g. "(4)", as in each comment row.
		headerLikeButton.setText("(" + mPostData.getNumLikes() + ")");

		if (mPostData.getiLiked()) {
			headerLikeButton.setCompoundDrawablesWithIntrinsicBounds(mDrawableLike, null, null, null);
		} else {
			headerLikeButton.setCompoundDrawablesWithIntrinsicBounds(mDrawableUnlike, null, null, null);
		}

		if (mPostData.getiFollow()) {
			headerFollowButton.setText(getActivity().getResources().getString(R.string.cm_unfollow));
		} else {
			headerFollowButton.setText(getActivity().getResources().getString(R.string.cm_follow));
		}
		headerMessageTextView.setText(mPostData.getMessage());

		headerLikeButton.setOnClickListener(onClickListener);
		headerFollowButton.setOnClickListener(onClickListener);
		mListView.addHeaderView(v);
	}

	private void setDateTime(TextView timeAndDateTV, String mDate) {
		String time_date = DateUtils.getDateTimeInMediumFormat(mDate);
		timeAndDateTV.setText(time_date);
	}

	/**
	 * Handles clicks on the header's like and follow buttons only, and always targets mForumPost.
	 */
	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.public_forum_list_like) {
				likeUnlikeMessage(v, INVALID_POSITION, mForumPost);
			} else if (id == R.id.public_forum_list_follow) {
				followUnfolowUser(v, INVALID_POSITION, mForumPost);
			}
		}
	};

	/**
	 * Reads mCommunityMessageList on every call instead of keeping its own copy, so swapping that
	 * list out is enough as long as notifyDataSetChanged follows.
	 */
	public class MyCommunityCommentsAdopter extends BaseAdapter implements OnClickListener {
		private LayoutInflater inflater;
		ImageLoader imageLoader;

		public MyCommunityCommentsAdopter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		}

		private Context context;

		@Override
		public int getCount() {
			return mCommunityMessageList.size();
		}

		@Override
		public CommunityMessage getItem(int position) {
			return mCommunityMessageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the list cannot tell rows apart by id.
			return 0;
		}

		/**
		 * Caches the row's child views in the row tag so a recycled row skips findViewById.
		 */
		public class ViewHolder {

			TextView username;
			TextView message;
			TextView timeDate;
			ImageView messageImage;
			Button like;
			Button follow;
			ImageView editIV;
			ImageView deleteIV;
		}

		/**
		 * Recycled rows keep their holder, so every bind sets the position and item tags again;
		 * the click handler reads those tags rather than the position it was created with.
		 */
		@Override
		public View getView(final int position, View view, ViewGroup parent) {

			ViewHolder holder = null;
			final CommunityMessage mItem = getItem(position);
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.my_community_comments_list_item, null);
				holder.timeDate = (TextView) view.findViewById(R.id.my_comm_comments_list_time);
				holder.username = (TextView) view.findViewById(R.id.my_comm_comments_list_name);
				holder.message = (TextView) view.findViewById(R.id.my_comm_comments_list_message);
				holder.messageImage = (ImageView) view.findViewById(R.id.my_comm_comments_list_image);
				holder.like = (Button) view.findViewById(R.id.my_comm_comments_list_like);
				holder.follow = (Button) view.findViewById(R.id.my_comm_comments_list_follow);
				holder.editIV = (ImageView) view.findViewById(R.id.edit_comment);
				holder.deleteIV = (ImageView) view.findViewById(R.id.delete_comment);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.timeDate.setText(MyCommunityUtils.ConvertDate(mItem.getCreated()));
			holder.username.setText(mItem.getUserName());
			MyCommunityUtils.updateProfileImageSmall(mContext, imageLoader, holder.messageImage, mItem.getUserImageURL());
			holder.like.setText("(" + mItem.getNumLikes() + ")");
			if (mItem.getiLiked()) {
				holder.like.setCompoundDrawablesWithIntrinsicBounds(mDrawableLike, null, null, null);
			} else {
				holder.like.setCompoundDrawablesWithIntrinsicBounds(mDrawableUnlike, null, null, null);
			}
			// The edit icon gets this listener but no position tag; the handler casts that tag to
			// Integer.
			holder.editIV.setOnClickListener(this);

			// ------Delete Operation Comments Item------

			holder.deleteIV.setTag(R.string.position_tag, position);
			holder.deleteIV.setTag(R.string.item_tag, mItem);
			holder.deleteIV.setOnClickListener(this);

			holder.messageImage.setTag(R.string.position_tag, position);
			holder.messageImage.setTag(R.string.item_tag, mItem);
			holder.messageImage.setOnClickListener(this);

			String mUserName = mItem.getUserName();
			// The stored user is read once for each row bind.
			UserModel userData = UserPreference.getUserData(getActivity());
			// Own comments show the delete icon and hide follow, matched the same way as the
			// header post: by user name against full name.
			if (mUserName != null && mUserName.equals(userData.getFullName())) {
				holder.deleteIV.setVisibility(View.VISIBLE);
				holder.follow.setVisibility(View.INVISIBLE);
			} else {
				// GONE rather than INVISIBLE, so the hidden delete icon takes no space in the row.
				holder.deleteIV.setVisibility(View.GONE);
				holder.follow.setVisibility(View.VISIBLE);

			}

			if (mItem.getiFollow()) {
				holder.follow.setText(getActivity().getResources().getString(R.string.cm_unfollow));
			} else {
				holder.follow.setText(getActivity().getResources().getString(R.string.cm_follow));
			}
			holder.message.setText(mItem.getMessage());
			holder.like.setTag(R.string.position_tag, position);
			holder.like.setTag(R.string.item_tag, mItem);
			holder.like.setOnClickListener(this);
			holder.follow.setTag(R.string.position_tag, position);
			holder.follow.setTag(R.string.item_tag, mItem);
			holder.follow.setOnClickListener(this);
			return view;
		}

		/**
		 * Sets the follow flag on every loaded comment whose user id equals the given id, ignoring
		 * case, and leaves the other comments unchanged.
		 */
		private void followStatusUpdater(String mGroupId, boolean iFollow) {
			for (CommunityMessage message : mCommunityMessageList) {
				if (message.getUserId().equalsIgnoreCase(mGroupId)) {
					message.setiFollow(iFollow);
				}
			}
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// All views routed here carry a position tag but the edit icon, which has no action and
			// stays hidden (the row's layout).
			int position = (Integer) v.getTag(R.string.position_tag);
			// The item tag gives the message as it was bound, which the like and follow callbacks
			// clone and then store back at the same position.
			CommunityMessage mItem = (CommunityMessage) v.getTag(R.string.item_tag);
			if (id == R.id.my_comm_comments_list_like) {
				likeUnlikeMessage(v, position, mItem);
			} else if (id == R.id.my_comm_comments_list_follow) {
				followUnfolowUser(v, position, mItem);
			} else if (id == R.id.my_comm_comments_list_image) {
				ProfilePictureDialog mProfilePictureDialog = new ProfilePictureDialog(getActivity());
				mProfilePictureDialog.PictureDialog(mItem.getUserImageURL());
			} else if (id == R.id.delete_comment) {
				// Deleting goes through a confirmation dialog first; deleteComment runs only on
				// the "yes" choice.
				conformationDialog(position, mItem);
			} else if (id == R.id.edit_comment) {
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the post text view is routed here; blank or whitespace-only input is ignored, and
		// the keyboard is hidden either way.
		if (v.getId() == mPostCommentText.getId()) {
			setHideSoftKeyboard(composeEditText);
			Editable mEditText = composeEditText.getText();
			if (mEditText != null && mEditText.toString().trim().length() > 0) {
				postComment(mEditText.toString().trim());
				// The box is cleared as soon as the request is sent, before the server replies, so
				// a failed post loses the typed text.
				composeEditText.setText("");
			}
		}
	}

	private void setHideSoftKeyboard(EditText composeEditText2) {
		InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(composeEditText2.getWindowToken(), 0);
	}

	/**
	 * Stored statically; it is read when any instance is destroyed.
	 */
	public static void setOnUpdateCommentsListener(UpdateCommentsListener updateCommentsListener) {
		mUpdateCommentsListener = updateCommentsListener;
	}

	/*
	 * Interface for communication b/w parent and child
	 * (MyCommunityComments) fragment
	 */
	public interface UpdateCommentsListener {
		public void onUpdateCommentsListener(int position, int numberOfComments);

		public void onUpdatePost(int postPostion, CommunityMessage message);
	}

	@Override
	public void onDestroy() {
		// Reports before the superclass call, while mForumPost and the counters still hold the
		// final values.
		updateInParentList();
		super.onDestroy();
	}

	// -----Updates the number of comments of the post in the parent list----
	private void updateInParentList() {
		// Event comment counts are never reported. For the other types mForumPost must be set,
		// since it is used without a null check.
		if (mWebServiceTye != null && !mWebServiceTye.equals("event")) {
			if (mUpdateCommentsListener != null) {
				mForumPost.setNumComments(numberOfComments);
				mUpdateCommentsListener.onUpdatePost(postPosition, mForumPost);
			}
		}
	}

	// -------	Load Communit Messages From Server	------
	private void loadMessages(int page, final int mode, boolean forceToRefresh) {
		// Without a parent id nothing is fetched and only a toast is shown; the refresh spinner is
		// not stopped on this path.
		if (mIdOfParent != null && mIdOfParent.length() > 0) {
			if (MyCommunityUtils.isOnline(mContext)) {
				// Set before the request is sent and cleared at the end of the reply callback,
				// even after an exception, which keeps onScroll from asking again.
				isGettingData = true;

				// if your categoryType is Event then call eventService
				// otherwise gives "else" Part
				if (mWebServiceTye.equals("event")) {

					CommunityWebService.getInstance(getActivity()).updateContext(getActivity());
					WebServiceCallback mCallBackListener = new WebServiceCallback() {
						
						@Override
						public void onResponseRecieved(JSONObject responseObject) {
							try {
								// An event reply nests the count and the "comments" array inside a
								// "message" object, unlike the forum reply below.
								if (responseObject.has("success")) {
									int success = responseObject.optInt("success");
									if (success == 1) {
										isfromLoading = true;
										if (responseObject.has("message")) {
											JSONObject message = responseObject.getJSONObject("message");
											if (message.has("numComments")) {
												// The count is read from the nested "message"
												// object, where its presence was checked.
												totalCount = message.optInt("numComments");
											}
											JSONArray array = message.getJSONArray("comments");
											ArrayList<CommunityMessage> data = parseCommentsData(array);

											if (mode == UP) {
												mCommunityMessageList.clear();
											}
											// The list is mutated in place, so the adapter reading
											// the same field sees the change after
											// notifyDataSetChanged.
											mCommunityMessageList.addAll(data);
											if (myCommunityCommentsAdopter != null) {
												myCommunityCommentsAdopter.notifyDataSetChanged();
											} else {
												// The adapter is made on the first successful reply,
												// so the list has no adapter until then.
												myCommunityCommentsAdopter = new MyCommunityCommentsAdopter(mContext);
												mListView.setAdapter(myCommunityCommentsAdopter);
											}
										}
									}
								} else if (responseObject.has("error")) {
									MyCommunityUtils.DisplayDialog(getActivity(), "iCancerHealth", responseObject.optString("error"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The spinner is stopped and the busy flag cleared on every reply,
							// success, error or parse failure.
							mSwipeRefreshLayout.setRefreshing(false);

							isGettingData = false;
						}
					};
					// used for call EventService
					CommunityWebService.getInstance(getActivity()).getEvent(forceToRefresh ? false : true, mCallBackListener, UserPreference.getUserData(getActivity())
							.getSessionToken(), mIdOfParent);

				} else {
					CommunityWebService.getInstance(getActivity()).updateContext(getActivity());
					WebServiceCallback mCallBackListener = new WebServiceCallback() {
						
						@Override
						public void onResponseRecieved(JSONObject responseObject) {
							try {
								if (responseObject.has("success")) {
									int success = responseObject.optInt("success");
									if (success == 1) {
										isfromLoading = true;
										// Forum replies carry the total at the top level and the
										// comments as an array under "message".
										if (responseObject.has("totalCount")) {
											 totalCount =responseObject.optInt("totalCount");
										}
										if (responseObject.has("message")) {
											JSONArray array = (JSONArray) responseObject.opt("message");
											ArrayList<CommunityMessage> data = parseCommentsData(array);

											if (mode == UP) {
												mCommunityMessageList.clear();
											}
											mCommunityMessageList.addAll(data);
											if (myCommunityCommentsAdopter != null) {
												myCommunityCommentsAdopter.notifyDataSetChanged();
											} else {
												myCommunityCommentsAdopter = new MyCommunityCommentsAdopter(mContext);
												mListView.setAdapter(myCommunityCommentsAdopter);
											}
										}
									}
								} else if (responseObject.has("error")) {
									MyCommunityUtils.DisplayDialog(getActivity(), "iCancerHealth", responseObject.optString("error"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							mSwipeRefreshLayout.setRefreshing(false);

							isGettingData = false;
						}
					};
					CommunityWebService.getInstance(getActivity()).getComments(forceToRefresh ? false : true, mCallBackListener, UserPreference.getUserData(getActivity())
							.getSessionToken(), mIdOfParent, mPage);
				}
			} else {
				// Offline, the spinner is stopped so a pull to refresh does not keep spinning, and
				// isGettingData stays unset.
				mSwipeRefreshLayout.setRefreshing(false);
				MyCommunityUtils.DisplayDialog(mContext, "No network access", "Internet not available");
			}
		} else {
			Toast.makeText(mContext, "Unable to load data please try again", Toast.LENGTH_SHORT).show();
		}
	}

	// --Parse Response in Arraylist (CommunityMessage)--//
	private ArrayList<CommunityMessage> parseCommentsData(JSONArray array) throws JSONException {
		ArrayList<CommunityMessage> result = new ArrayList<CommunityMessage>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				if (!array.isNull(i)) {
					result.add(parseCommunityMessage(array.getJSONObject(i)));
				}
			}
		}
		return result;
	}

	/**
	 * Lower-case keys are read first and capitalised keys after them, so when both are present the
	 * capitalised value wins. "date" is read after "created" and, when present, replaces it as the
	 * creation time.
	 */
	private CommunityMessage parseCommunityMessage(JSONObject obj) throws JSONException {

		CommunityMessage message = new CommunityMessage();
		// ---- Checking For Small Letter
		if (!obj.isNull("id")) {
			message.setId(obj.getString("id"));
		}
		if (!obj.isNull("userId")) {
			message.setUserId(obj.getString("userId"));
		}
		if (!obj.isNull("userImageURL")) {
			message.setUserImageURL(obj.getString("userImageURL"));
		}
		if (!obj.isNull("userName")) {
			message.setUserName(obj.getString("userName"));
		}
		if (!obj.isNull("message")) {
			message.setMessage(obj.getString("message"));
		}
		if (!obj.isNull("numLikes")) {
			message.setNumLikes(obj.getInt("numLikes"));
		}
		if (!obj.isNull("iLiked")) {
			// optBoolean gives false when the value cannot be read as a boolean.
			message.setiLiked(obj.optBoolean("iLiked"));
		}
		if (!obj.isNull("iFollow")) {
			message.setiFollow(obj.optBoolean("iFollow"));
		}
		if (!obj.isNull("modified")) {
			message.setModified(obj.getString("modified"));
		}
		if (!obj.isNull("created")) {
			message.setCreated(obj.getString("created"));
		}
		if (!obj.isNull("date")) {
			message.setCreated(obj.getString("date"));
		}
		// ---- Checking For Big Letter
		if (!obj.isNull("Id")) {
			message.setId(obj.getString("Id"));
		}
		if (!obj.isNull("UserId")) {
			message.setUserId(obj.getString("UserId"));
		}
		if (!obj.isNull("UserImageURL")) {
			message.setUserImageURL(obj.getString("UserImageURL"));
		}
		if (!obj.isNull("UserName")) {
			message.setUserName(obj.getString("UserName"));
		}
		if (!obj.isNull("Message")) {
			message.setMessage(obj.getString("Message"));
		}
		if (!obj.isNull("NumLikes")) {
			// getInt throws JSONException for a value that is not numeric, and the whole reply is
			// then dropped by the caller's catch.
			message.setNumLikes(obj.getInt("NumLikes"));
		}
		return message;
	}

	/**
	 * The request asks for the inverse of the current like flag. On success a row is replaced by a
	 * clone with the flag flipped and its count moved by one, e.g. 4 likes and not liked become 5
	 * and liked; the header instead updates mForumPost and numberOfLikes.
	 */
	private void likeUnlikeMessage(View v, final int position, final CommunityMessage mItem) {
		CommunityWebService.getInstance(getActivity()).updateContext(getActivity());
		WebServiceCallback mCallBackListener = new WebServiceCallback() {

			@Override
			public void onResponseRecieved(JSONObject responseObject) {
				try {
					if (responseObject.has("success")) {
						int success = responseObject.optInt("success");
						if (success == 1) {
							if (position != INVALID_POSITION) {
								// Works on a clone and puts it back with set, so the item tagged
								// on the view is not changed.
								CommunityMessage message = (CommunityMessage) mItem.clone();
								message.setiLiked(!message.getiLiked());
								if (message.getiLiked()) {
									message.setNumLikes(message.getNumLikes() + 1);
								} else {
									message.setNumLikes(message.getNumLikes() - 1);
								}
								mCommunityMessageList.set(position, message);
								if (myCommunityCommentsAdopter != null) {
									myCommunityCommentsAdopter.notifyDataSetChanged();
								} else {
									myCommunityCommentsAdopter = new MyCommunityCommentsAdopter(getActivity());
									mListView.setAdapter(myCommunityCommentsAdopter);
								}
							} else {
								// On the header path v is always the header like button, since
								// only onClickListener passes INVALID_POSITION.
								Button likebtn = (Button) v;
								mForumPost.setiLiked(mForumPost.getiLiked() ? false : true);
								// changing the Like button image
								if (mForumPost.getiLiked()) {
									likebtn.setCompoundDrawablesWithIntrinsicBounds(mDrawableLike, null, null, null);
									numberOfLikes++;
								} else {
									likebtn.setCompoundDrawablesWithIntrinsicBounds(mDrawableUnlike, null, null, null);
									numberOfLikes--;
								}
								mForumPost.setNumLikes(numberOfLikes);
								headerLikeButton.setText("(" + mForumPost.getNumLikes() + ")");
							}
						}
						// The server message is shown for any reply that has a "success" key,
						// including one whose value is not 1.
						Toast.makeText(getActivity(), responseObject.optString("message"), Toast.LENGTH_SHORT).show();
					} else if (responseObject.has("error")) {
						MyCommunityUtils.DisplayDialog(getActivity(), "iCancerHealth", responseObject.optString("error"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// The first flag tells the service whether the liked item is an event comment.
		CommunityWebService.getInstance(getActivity()).likeUnlikeComment("event".equals(mWebServiceTye), true, mCallBackListener,
				UserPreference.getUserData(getActivity()).getSessionToken(), mItem.getId(), !mItem.getiLiked());

	}

	/**
	 * Follows or unfollows the comment's author by user id, asking for the inverse of the current
	 * flag; on success it flips only the clicked row or the header post.
	 */
	private void followUnfolowUser(View v, final int position, final CommunityMessage mItem) {
		CommunityWebService.getInstance(getActivity()).updateContext(getActivity());
		WebServiceCallback mCallBackListener = new WebServiceCallback() {

			@Override
			public void onResponseRecieved(JSONObject responseObject) {
				try {
					if (responseObject.has("success")) {
						int success = responseObject.optInt("success");
						if (success == 1) {
							if (position != INVALID_POSITION) {
								CommunityMessage message = (CommunityMessage) mItem.clone();
								message.setiFollow(message.getiFollow() ? false : true);
								mCommunityMessageList.set(position, message);
								// Row clicks come from the adapter, so it already exists here and
								// is used without a null check.
								myCommunityCommentsAdopter.notifyDataSetChanged();
							} else {
								mForumPost.setiFollow(mForumPost.getiFollow() ? false : true);
								if (mForumPost.getiFollow()) {
									headerFollowButton.setText(getActivity().getResources().getString(R.string.cm_unfollow));
								} else {
									headerFollowButton.setText(getActivity().getResources().getString(R.string.cm_follow));
								}
							}
						}
						Toast.makeText(getActivity(), responseObject.optString("message"), Toast.LENGTH_SHORT).show();
					} else if (responseObject.has("error")) {
						MyCommunityUtils.DisplayDialog(getActivity(), "iCancerHealth", responseObject.optString("error"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		CommunityWebService.getInstance(getActivity()).followUnfollowUser(true, mCallBackListener, UserPreference.getUserData(getActivity()).getSessionToken(), mItem.getUserId(),
				!mItem.getiFollow());
	}

	/**
	 * Offline gives a dialog; with no parent id it does nothing. On success the new comment is put
	 * first in the list and the count is raised by one.
	 */
	private void postComment(String message) {

		if (MyCommunityUtils.isOnline(mContext)) {
			if (mIdOfParent != null && mIdOfParent.length() > 0) {
				CommunityWebService.getInstance(getActivity()).updateContext(getActivity());
				WebServiceCallback mCallBackListener = new WebServiceCallback() {

					@Override
					public void onResponseRecieved(JSONObject responseObject) {
						try {
							if (responseObject.has("success")) {
								int success = responseObject.optInt("success");

								if (success == 1) {
									// These flags block scroll paging while the new comment is
									// merged in. isGettingData is cleared when the callback ends.
									isGettingData = true;
									isfromLoading = true;
									if (responseObject.has("message")) {
										JSONObject obj = responseObject.optJSONObject("message");
										CommunityMessage mMessage = parseCommunityMessage(obj);

										// A new list is built with the new comment first and
										// assigned to the field; the adapter reads the field, so
										// it sees the new list after notification.
										List<CommunityMessage> mTempList = new ArrayList<CommunityMessage>();
										mTempList.add(mMessage);
										mTempList.addAll(mCommunityMessageList);
										mCommunityMessageList = mTempList;

										if (myCommunityCommentsAdopter != null) {
											myCommunityCommentsAdopter.notifyDataSetChanged();
										} else {
											myCommunityCommentsAdopter = new MyCommunityCommentsAdopter(mContext);
											mListView.setAdapter(myCommunityCommentsAdopter);
										}

										numberOfComments++;
										if (mForumPost != null)
											mForumPost.setNumComments(numberOfComments);
										// Scrolls back to the top so the new comment is in view.
										mListView.setSelection(0);
										Toast.makeText(getActivity(), R.string.comment_success_msg, Toast.LENGTH_SHORT).show();
									}
								}

							} else if (responseObject.has("error")) {
								MyCommunityUtils.DisplayDialog(getActivity(), "iCancerHealth", responseObject.optString("error"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						isGettingData = false;
					}
				};

				// Event comments and forum comments are posted through different service calls
				// with the same arguments.
				if (mWebServiceTye.equals("event")) {
					CommunityWebService.getInstance(getActivity()).postEventComment(true, mCallBackListener,
							UserPreference.getUserData(getActivity()).getSessionToken(), mIdOfParent, message);
				} else {
					CommunityWebService.getInstance(getActivity()).postForumComment(true, mCallBackListener,
							UserPreference.getUserData(getActivity()).getSessionToken(), mIdOfParent, message);
				}
			}
		} else {
			MyCommunityUtils.DisplayDialog(mContext, "No network access", "Internet not available");
		}
	}

	/**
	 * Builds a title-less dialog in which text can be sent with the editor action or the post
	 * button, and dismissed with the close button; empty text is ignored.
	 */
	private void ShowPostCommentDialog() {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.my_community_post_comment_dialog);

		final EditText commentText = (EditText) dialog.findViewById(R.id.post_comment_message);
		Button closeButton = (Button) dialog.findViewById(R.id.post_comment_close);
		Button postButton = (Button) dialog.findViewById(R.id.post_comment_btn);

		TextView titleView = (TextView) dialog.findViewById(R.id.post_comment_title);

		commentText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				String mComment = commentText.getText().toString();
				if (mComment != null && mComment.length() > 0) {
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
					dialog.dismiss();
					postComment(mComment);
				}
				// Returning false leaves the editor action to the default handling after the
				// comment is sent.
				return false;

			}
		});

		postButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String mComment = commentText.getText().toString();
				if (mComment != null && mComment.length() > 0) {
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
					dialog.dismiss();
					postComment(mComment);
				}
			}
		});

		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
				dialog.dismiss();
			}
		});
		dialog.show();
		// The background is set after show, once the window exists, so the layout's own corners
		// show through.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		Rect displayRectangle = new Rect();
		Window window = getActivity().getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
		// Sizes the dialog from the visible frame of the activity window, e.g. a 1080x1920 frame
		// gives 972x1536.
		dialog.getWindow().setLayout((int) (displayRectangle.width() * 0.90f), (int) (displayRectangle.height() * 0.80f));

	}

	private void updateComment(String message) {

		// Offline, the same no-network dialog as postComment is shown.
		if (MyCommunityUtils.isOnline(mContext)) {

			if (mIdOfParent != null && mIdOfParent.length() > 0) {

				mWebServiceTye.equals("event");
			}
		} else {
			MyCommunityUtils.DisplayDialog(mContext, "No network access", "Internet not available");
		}
	}

	/**
	 * Deletes through the event or forum service by comment id; on success it lowers the stored
	 * comment count, removes the row and rebuilds the adapter.
	 */
	private void deleteComment(final int position, CommunityMessage mItem) {
		CommunityWebService.getInstance(getActivity()).updateContext(getActivity());
		WebServiceCallback callBackListener = new WebServiceCallback() {
			
			@Override
			public void onResponseRecieved(JSONObject responseObject) {
				try {
					if (responseObject.has("success")) {
						int success = responseObject.optInt("success");
						if (success == 1) {
							isGettingData = true;
							isfromLoading = true;

							// Count from the list before removal, floored at 0. Example: 10 loaded
							// comments give 9.
							int commentCount = mCommunityMessageList.size() - 1;
							if (commentCount < 0) {
								commentCount = 0;
							}
							// For forum posts the size-based count is replaced at once by
							// numberOfComments minus one; only events keep the size-based value.
							if (!mWebServiceTye.equalsIgnoreCase("event")) {
								mForumPost.setNumComments(commentCount);
								numberOfComments--;
								mForumPost.setNumComments(numberOfComments);
							} else {
								mOrignalEvent.setNumComments(commentCount);
							}
							// position must still match the list index; a comment posted or a page
							// loaded since the row was bound would shift it.
							mCommunityMessageList.remove(position);
							myCommunityCommentsAdopter = new MyCommunityCommentsAdopter(mContext);
							mListView.setAdapter(myCommunityCommentsAdopter);
							// Keeps the view near the deleted row after the new adapter resets the
							// scroll.
							mListView.setSelection(position);
						}
						Toast.makeText(getActivity(), responseObject.optString("message"), Toast.LENGTH_SHORT).show();
					} else if (responseObject.has("error")) {
						MyCommunityUtils.DisplayDialog(getActivity(), "iCancerHealth", responseObject.optString("error"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Cleared on every reply; isfromLoading stays set until the next onScroll call.
				isGettingData = false;
			}
		};
		if ("event".equals(mWebServiceTye)) {
			CommunityWebService.getInstance(getActivity()).deleteEventComment(true, callBackListener,
					UserPreference.getUserData(getActivity()).getSessionToken(), mItem.getId());
		}else{
			CommunityWebService.getInstance(getActivity()).deleteMessage(true, callBackListener,
					UserPreference.getUserData(getActivity()).getSessionToken(), mItem.getId());
		}
	}

	/**
	 * The buttons are labelled the other way round from their callbacks: the positive button shows
	 * "no" and only dismisses, and the negative button shows "yes" and deletes.
	 */
	private void conformationDialog(final int position, final CommunityMessage mItem) {
		new CustomizeAlertDialog(getActivity(), new OnDialogClickListener() {

			@Override
			public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
				dialog.dismiss();
			}

			@Override
			public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
				dialog.dismiss();
				deleteComment(position, mItem);
			}
		}).setTitle(getString(R.string.delete)).setSubTitle(getActivity().getResources().getString(R.string.are_you_sure_you_want_to_remove) + "?")
				.setPositiveButton(getString(R.string.no)).setNegativeButton(getString(R.string.yes)).showDialog();

	}

}
