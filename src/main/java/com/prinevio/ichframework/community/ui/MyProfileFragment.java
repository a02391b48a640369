/*
 * Shows the signed-in user's community profile: a header with name, age, location, diagnosis,
 * follow counts and avatar, above an expandable list whose groups are status messages.
 * onCreateView builds the views, then loadCommunityProfileData asks CommunityWebService for the
 * profile with the session token and fills mProfileData, the header and the status collections
 * from the reply. Two shared collections back the list: mStatusList gives order and is indexed by
 * group position, and mStatusMap maps each status to its comments and supplies the group count.
 * Posting, commenting, liking, deleting and paged reloads go through web-service callbacks or task
 * listeners that change these collections and then refresh the adapter. The follower and following
 * header buttons open a popup of users or show a toast.
 */
package com.prinevio.ichframework.community.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.community.threads.DeleteMessageTask;
import com.prinevio.ichframework.community.threads.GetProfileData;
import com.prinevio.ichframework.community.threads.LikeMessagesTask;
import com.prinevio.ichframework.community.threads.PostCommentTask;
import com.prinevio.ichframework.community.threads.PostCommunityMessagesTask;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.CommentMessageSort;
import com.prinevio.ichframework.model.CommunityMessage;
import com.prinevio.ichframework.model.CommunityProfile;
import com.prinevio.ichframework.model.CommunityUser;
import com.prinevio.ichframework.network.CommunityWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileFragment extends Fragment implements View.OnClickListener {

	public static final String TAG = MyProfileFragment.class.getSimpleName();
	/**
	 * Sent to LikeMessagesTask as the second argument: LIKE when the status is not yet liked,
	 * UNLIKE when it is.
	 */
	private static final String LIKE = "1";
	private static final String UNLIKE = "0";
	/**
	 * Popups for the following and follower lists. getFollowingUsers builds each one on first use
	 * and onClick reuses it afterwards, so a popup keeps the user list it was built with.
	 */
	private QuickAction followQA;
	private QuickAction followersQA;

	/**
	 * Modes for ShowPostCommentDialog; any value other than POST_STATUS is treated as a comment.
	 */
	private static final int POST_STATUS = 1;
	private static final int POST_COMMENT = 2;
	/**
	 * Status to comment list. A LinkedHashMap keeps insertion order. The adapter takes its group
	 * count from this map's size but looks groups up by index in mStatusList, so both must hold
	 * the same statuses for positions to line up.
	 */
	private Map<CommunityMessage, List<CommunityMessage>> mStatusMap;
	private List<CommunityMessage> mStatusList;
	private List<CommunityMessage> mStatusCommentsList;
	private RelativeLayout mProfileTopContainer;
	private ExpandableListView mExpandableListView;
	private ExpandableListAdapter mExpandableListAdapter;
	private Context mContext;
	/**
	 * Values for callingFrom in GetProfileData: UP clears and rebuilds the list, any other value
	 * appends the page. The value is also sent to the task as a string, "1" or "2".
	 */
	private static final int UP = 1;
	private static final int DOWN = 2;
	/**
	 * 1-based page sent as "page/ITEM_PER_PAGE", for example "1/10". PageMinusOne steps it back
	 * after empty or failed loads and never below 1.
	 */
	private int page = 1;
	private static final int ITEM_PER_PAGE = 10;
	private Drawable mDrawableLike;
	private Drawable mDrawableUnlike;
	private EditText composeEditText;
	private TextView mPostCommentText;
	/**
	 * Starts as an empty profile, so the header click handlers can read it before any load
	 * finishes.
	 */
	private CommunityProfile mProfileData = new CommunityProfile();
	private Typeface tf_Md, tf_Lt, tf_Bd;

	private TextView mProfileNameTV;
	private TextView mProfileAgeTV;
	private TextView mProfileFromTV;
	private TextView mProfileCancerTV;
	private ImageButton mProfileImageBT;
	private Button mProfileFollowerBT;
	private Button mProfileFollowingBT;
	private Button mProfilePostStatusBT;

	/**
	 * Builds the screen and starts the first load. The collections are created before
	 * loadCommunityProfileData runs, because its callback and the adapter read them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = null;
		rootView = inflater.inflate(R.layout.my_community_my_profile,
				container, false);

		mContext = getActivity();
		mProfileTopContainer = (RelativeLayout) rootView
				.findViewById(R.id.my_profile_top_con);
		tf_Md = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/HelveticaNeueLTCom_MdCn.ttf");
		tf_Lt = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/HelveticaNeueLTCom_Lt.ttf");
		tf_Bd = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/HelveticaNeueLTCom_BdCn.ttf");
		// Both like icons are loaded once and swapped onto each row's like button as rows are
		// bound.
		mDrawableLike = getResources().getDrawable(R.drawable.my_community_like);
		mDrawableUnlike = getResources().getDrawable(
				R.drawable.my_community_unlike);
		mExpandableListView = (ExpandableListView) rootView
				.findViewById(R.id.my_comm_my_profile_list);
		// Returning true marks the group click as handled, so tapping a status never expands or
		// collapses it. The rows' own listeners handle taps instead.
		mExpandableListView
				.setOnGroupClickListener(new OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						return true;
					}
				});

		mStatusList = new ArrayList<CommunityMessage>();
		mStatusCommentsList = new ArrayList<CommunityMessage>();
		mStatusMap = new LinkedHashMap<CommunityMessage, List<CommunityMessage>>();

		// Inflated without a parent because addHeaderView attaches it to the list below.
		View convertView = inflater.inflate(
				R.layout.my_community_my_profile_list_header, null);
		mProfileNameTV = (TextView) convertView
				.findViewById(R.id.my_community_my_profile_list_h_name);
		mProfileAgeTV = (TextView) convertView
				.findViewById(R.id.my_community_my_profile_list_h_age);
		mProfileFromTV = (TextView) convertView
				.findViewById(R.id.my_community_my_profile_list_h_From);
		mProfileCancerTV = (TextView) convertView
				.findViewById(R.id.my_community_my_profile_list_h_cancer);
		mProfileImageBT = (ImageButton) convertView
				.findViewById(R.id.my_community_my_profile_list_h_avatar);
		mProfileFollowerBT = (Button) convertView
				.findViewById(R.id.my_community_my_profile_list_h_follower);
		mProfileFollowingBT = (Button) convertView
				.findViewById(R.id.my_community_my_profile_list_h_following);
		mProfilePostStatusBT = (Button) convertView
				.findViewById(R.id.my_community_my_profile_list_h_post);

		mProfileNameTV.setTypeface(tf_Bd);
		mProfileAgeTV.setTypeface(tf_Md);
		mProfileFromTV.setTypeface(tf_Md);
		mProfileCancerTV.setTypeface(tf_Md);
		mProfileFollowerBT.setTypeface(tf_Md);
		mProfileFollowingBT.setTypeface(tf_Md);
		mProfilePostStatusBT.setTypeface(tf_Md);

		// Only these two header buttons route to this fragment's onClick; the post-status button
		// gets a typeface and nothing else.
		mProfileFollowerBT.setOnClickListener(this);
		mProfileFollowingBT.setOnClickListener(this);

		mPostCommentText = (TextView) rootView.findViewById(R.id.textPost);
		mPostCommentText.setTypeface(tf_Bd);
		composeEditText = (EditText) rootView
				.findViewById(R.id.composeEditText);
		composeEditText.setTypeface(tf_Bd);
		// Tapping the post label sends whatever is in the compose box as a new status.
		mPostCommentText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				postStatusMessage();

			}
		});

		// The header goes on before loadCommunityProfileData sets the adapter; on older platform
		// versions ListView rejects a header added after setAdapter.
		mExpandableListView.addHeaderView(convertView);
		// Removes the default expand arrow, since groups never expand by tapping.
		mExpandableListView.setGroupIndicator(null);

		loadCommunityProfileData();

		return rootView;
	}

	/**
	 * Posts the trimmed compose text as a profile status. Blank text only shows a toast. On
	 * success the server's returned message becomes the single status shown: the list and map are
	 * replaced with that one entry, the box is cleared and the adapter refreshed.
	 */
	private void postStatusMessage() {

		String stuText = composeEditText.getText().toString().trim();
		// The length check rejects empty and whitespace-only input; for example "   " trims to ""
		// and reaches the toast branch.
		if ((stuText != null && stuText.length() > 0)) {

			// hide keyboard
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), 0);

			CommunityWebService.getInstance(getActivity()).updateContext(
					getActivity());

			WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {

				@Override
				public void onResponseRecieved(JSONObject finalResult) {

					try {
						// optInt yields 0 for a missing or non-numeric value, so only a numeric 1
						// counts as success; any other reply leaves the screen and the typed text
						// unchanged.
						if (finalResult.has("success")
								&& finalResult.optInt("success") == 1) {

							if (finalResult.has("message")) {
								CommunityMessage obj = CommunityMessage
										.parseCommunityMessage(finalResult
												.getJSONObject("message"));

								// The list is replaced rather than added to. After posting, the
								// profile shows only the newest status, just as the load path
								// keeps only the first entry of statusUpdates.
								List<CommunityMessage> statusUpdates = new ArrayList<CommunityMessage>();
								statusUpdates.add(obj);
								mProfileData.setStatusUpdates(statusUpdates);

								// The field now points to a new list object. The adapter reads the
								// field on every call, so it sees the replacement.
								mStatusList = statusUpdates;
								mStatusMap.clear();
								for (CommunityMessage communityMessage : statusUpdates) {
									mStatusMap
											.put(communityMessage,
													new ArrayList<CommunityMessage>());
								}

								composeEditText.setText("");
								mExpandableListAdapter.notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			};
			// The request carries the stored session token and the trimmed text; its reply is
			// handled by the callback above.
			CommunityWebService.getInstance(getActivity())
					.postProfileStatus(
							true,
							callback,
							UserPreference.getUserData(getActivity())
									.getSessionToken(), stuText);
		} else {
			Toast.makeText(getActivity(), "Enter status text.",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Installs a fresh adapter over the current collections, then requests the profile. The
	 * callback copies the header fields and the follower and following lists into mProfileData. It
	 * keeps only the first status update, fills the header views and gives that status an empty
	 * comment list.
	 */
	private void loadCommunityProfileData() {
		mExpandableListAdapter = new ExpandableListAdapter();
		mExpandableListView.setAdapter(mExpandableListAdapter);

		CommunityWebService.getInstance(getActivity()).updateContext(
				getActivity());

		WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {

			@Override
			public void onResponseRecieved(JSONObject finalResult) {

				try {
					// Only a numeric success value of 1 with a "message" object is used; otherwise
					// nothing on screen changes.
					if (finalResult.has("success")
							&& finalResult.optInt("success") == 1) {

						if (finalResult.has("message")) {
							JSONObject obj = finalResult
									.getJSONObject("message");
							// optString and optInt fall back to "" and 0 for absent keys. The
							// getInt, getString, getBoolean and getJSONArray calls below throw
							// JSONException instead. That ends the callback before the header
							// views are set.
							String name = obj.optString("name");
							mProfileData.setName(name);
							String imageUrl = obj.optString("imageURL");
							mProfileData.setImageURL(imageUrl);
							String diagnosis = obj.optString("diagnosis");
							mProfileData.setDiagnosis(diagnosis);
							int numFollowing = obj.optInt("numFollowing");
							// Counts are stored as strings; for example 12 becomes "12" and is
							// later shown as "12 - " followed by the label.
							mProfileData.setNumFollowing("" + numFollowing);
							int numFollowers = obj.optInt("numFollowers");
							mProfileData.setNumFollowers("" + numFollowers);

							int age = obj.getInt("age");
							mProfileData.setAge(age + "");
							String location = obj.getString("location");
							mProfileData.setLocation(location);
							boolean iFollow = obj.getBoolean("iFollow");
							mProfileData.setiFollow(iFollow);

							JSONArray following = obj.getJSONArray("following");
							List<CommunityUser> followingUsers = new ArrayList<CommunityUser>();
							// Each user entry needs id, userName, name and imageURL strings. One
							// missing key throws and stops the whole parse, including the statuses
							// below.
							for (int j = 0; j < following.length(); j++) {
								JSONObject objUser = following
										.getJSONObject(j);
								CommunityUser user = new CommunityUser();
								user.setId(objUser.getString("id"));
								user.setUserName(objUser.getString("userName"));
								user.setFullName(objUser.getString("name"));
								user.setImageUrl(objUser.getString("imageURL"));
								followingUsers.add(user);
							}
							mProfileData.setFollowingUsers(followingUsers);
							JSONArray followersParsedArray = obj
									.getJSONArray("followers");

							List<CommunityUser> followersUserList = new ArrayList<CommunityUser>();
							for (int k = 0; k < followersParsedArray.length(); k++) {
								JSONObject objUser = followersParsedArray
										.getJSONObject(k);
								CommunityUser user = new CommunityUser();
								user.setId(objUser.getString("id"));
								user.setUserName(objUser.getString("userName"));
								user.setFullName(objUser.getString("name"));
								user.setImageUrl(objUser.getString("imageURL"));
								followersUserList.add(user);
							}

							mProfileData.setFollowerUsers(followersUserList);
							JSONArray statusUpdates = obj
									.getJSONArray("statusUpdates");
							List<CommunityMessage> statusMessageList = new ArrayList<CommunityMessage>();
							// Only index 0 is parsed, so at most one status is shown. An empty
							// array gives an empty list and no groups.
							if (statusUpdates.length() > 0)
								statusMessageList.add(CommunityMessage
										.parseCommunityMessage(statusUpdates
												.getJSONObject(0)));

							mProfileData.setStatusUpdates(statusMessageList);
							mStatusList = statusMessageList;

							mProfileNameTV.setText(mProfileData.getName());
							// Each header line is built by MyCommunityUtils from a string-resource
							// label, the profile value and the orange and black colour resources.
							MyCommunityUtils.StringBuilderFunction(mContext,
									mProfileAgeTV, getString(R.string.ms_age),
									mProfileData.getAge(), R.color.orange_text,
									R.color.black);
							MyCommunityUtils.StringBuilderFunction(mContext,
									mProfileFromTV, getString(R.string.from_with_col),
									mProfileData.getLocation(), R.color.orange_text,
									R.color.black);
							MyCommunityUtils.StringBuilderFunction(mContext,
									mProfileCancerTV, getString(R.string.disease) + " ",
									mProfileData.getDiagnosis()
											, R.color.orange_text,
									R.color.black);
							// For example, a following count of "5" shows as "5 - " followed by
							// the people_i_follow string.
							mProfileFollowingBT.setText(mProfileData
									.getNumFollowing()
									+ " - " + getString(R.string.people_i_follow));
							mProfileFollowerBT.setText(mProfileData
									.getNumFollowers()
									+ " - " + getString(R.string.followers));
							// With Universal Image Loader, init is ignored with a warning once the
							// singleton is configured, so repeated loads keep the first
							// configuration. Any exception here falls back to the plain profile
							// icon.
							try {
								ImageLoader imageLoader = ImageLoader
										.getInstance();
								imageLoader
										.init(ImageLoaderConfiguration
												.createDefault(getActivity()));
								MyCommunityUtils.updateProfileImageLarge(
										mContext, imageLoader,
										mProfileImageBT,
										mProfileData.getImageURL(), true,
										R.drawable.my_community_avatar);
							} catch (Exception e) {
								e.printStackTrace();
								mProfileImageBT
										.setImageResource(R.drawable.my_community_profile_icon);
							}

							// Each status gets an empty comment list; comments are not fetched on
							// this path.
							for (CommunityMessage communityMessage : statusMessageList) {
								mStatusMap.put(communityMessage,
										new ArrayList<CommunityMessage>());
							}
							mExpandableListAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		CommunityWebService.getInstance(getActivity()).getCommunityProfileData(
				true,
				callback,
				UserPreference.getUserData(getActivity()).getSessionToken(),
				null);
	}

	/**
	 * Sets only the top padding of the header container. Before onCreateView has run, the field is
	 * null and the call does nothing.
	 */
	public void SetLayoutPaddingForMobiles(int pVal) {

		if (mProfileTopContainer != null)
			mProfileTopContainer.setPadding(0, pVal, 0, 0);

	}

	/**
	 * Resets paging to page 1 and reloads through the task path with UP, then installs a fresh
	 * adapter. It runs only when mProfileData is null.
	 */
	public void LoadProfileData() {
		if (mProfileData == null) {
			page = 1;
			GetProfileData(UP, true);

			mExpandableListAdapter = new ExpandableListAdapter();
			mExpandableListView.setAdapter(mExpandableListAdapter);

		}
	}

	/**
	 * Loads one page of the profile and its statuses with the GetProfileData task when online;
	 * offline it shows a dialog. Status 4 with hasNext "1" is the success case: the header is
	 * refilled if a profile came back, then the page replaces or extends the list. Every other
	 * outcome steps the page back by one.
	 */
	private void GetProfileData(final int callingFrom, final boolean refresh) {
		if (MyCommunityUtils.isOnline(mContext)) {
			GetProfileData loadFeedData = new GetProfileData(mContext, false);
			// The task gets "page/ITEM_PER_PAGE", for example "2/10" on the second page, and
			// callingFrom as "1" or "2".
			loadFeedData.execute(
					new String[] {
							Integer.toString(page) + "/"
									+ Integer.toString(ITEM_PER_PAGE),
							callingFrom + "" });
			// The listener is attached after execute, so this relies on the task reporting its
			// result later on this thread.
			loadFeedData
					.setOnApiListener(new GetProfileData.OnProfileDataLoad() {

						@Override
						public void onApiResults(Integer statusCode,
								String hasNext, String responseMessage,
								CommunityProfile profileData,
								List<CommunityMessage> dataList) {

							if (statusCode == 4) {

								if (hasNext != null
										&& hasNext.equalsIgnoreCase("1")) {

									if (profileData != null) {
										mProfileData = profileData;

										mProfileNameTV.setText(mProfileData
												.getName());
										// This path uses literal "Age: " and "From: " labels and
										// getCancerInfo for the third line. The web-service path
										// uses string resources and getDiagnosis.
										MyCommunityUtils.StringBuilderFunction(
												mContext, mProfileAgeTV,
												"Age: ",
												mProfileData.getAge(),
												R.color.orange_text,
												R.color.black);
										MyCommunityUtils
												.StringBuilderFunction(
														mContext,
														mProfileFromTV,
														"From: ",
														mProfileData.getLocation(),
														R.color.orange_text,
														R.color.black);
										MyCommunityUtils.StringBuilderFunction(
												mContext, mProfileCancerTV,
												getString(R.string.disease) + " ", mProfileData
														.getCancerInfo()
														,
												R.color.orange_text,
												R.color.black);
										mProfileFollowingBT
												.setText(mProfileData
														.getNumFollowing()
														+ " - " + getString(R.string.people_i_follow));
										mProfileFollowerBT.setText(mProfileData
												.getNumFollowers()
												+ " - FOLLOWERS");
										try {
											ImageLoader imageLoader = ImageLoader
													.getInstance();
											imageLoader
													.init(ImageLoaderConfiguration
															.createDefault(getActivity()));
											MyCommunityUtils
													.updateProfileImageLarge(
															mContext,
															imageLoader,
															mProfileImageBT,
															mProfileData
																	.getImageURL(),
															true,
															R.drawable.my_community_avatar);
										} catch (Exception e) {
											e.printStackTrace();
											mProfileImageBT
													.setImageResource(R.drawable.my_community_profile_icon);
										}

									}

									// An empty page moves the counter back, so the next request
									// asks for that page number again; for example, an empty page
									// 3 leaves page at 2.
									if (dataList == null
											|| dataList.size() < 1) {
										PageMinusOne();
									}

									// UP clears both collections and rebuilds them from this page,
									// so group positions restart at 0. Other values append,
									// keeping earlier pages ahead of the new ones.
									if (callingFrom == UP) {
										mStatusList.clear();
										mStatusMap.clear();
										mStatusList.addAll(dataList);

										for (CommunityMessage communityMessage : mStatusList) {
											mStatusMap
													.put(communityMessage,
															new ArrayList<CommunityMessage>());
										}
									} else {
										mStatusList.addAll(dataList);
										for (CommunityMessage communityMessage : dataList) {
											mStatusMap
													.put(communityMessage,
															new ArrayList<CommunityMessage>());
										}
									}

									mExpandableListAdapter
											.notifyDataSetChanged();

								} else {

									PageMinusOne();

									// The dialog appears only when the server sent a message text.
									if (responseMessage != null)
										MyCommunityUtils
												.DisplayDialog(
														mContext,
														"iCancerHealth",
														responseMessage);
								}
							} else {
								PageMinusOne();
							}
						}
					});

		} else {
			MyCommunityUtils.DisplayDialog(mContext, "No network access",
					"Internet not available");
		}
	}

	/**
	 * Steps back by one with a floor of 1: page 3 becomes 2, and page 1 stays 1.
	 */
	private void PageMinusOne() {
		if (page > 1) {
			page = page - 1;
		}
	}

	/**
	 * Sends the status id and the comment text with PostCommentTask. On the result, the returned
	 * list replaces that status's comment list in the map, so the result is taken as the full set
	 * of comments.
	 */
	private void PostComment(final CommunityMessage currentStatus,
			String message) {

		if (MyCommunityUtils.isOnline(mContext)) {

			PostCommentTask postComment = new PostCommentTask(mContext);
			postComment.execute(new String[] { currentStatus.get_id(), message });
			postComment.setOnApiListener(new PostCommentTask.OnCommentPost() {

				@Override
				public void onApiResults(String statusCode, String hasNext,
						List<CommunityMessage> userList, String data) {

					mStatusMap.put(currentStatus, userList);
					mExpandableListAdapter.notifyDataSetChanged();
				}
			});
		} else {
			MyCommunityUtils.DisplayDialog(mContext, "No network access",
					"Internet not available");
		}

	}

	/**
	 * Posts a "profile" status with PostCommunityMessagesTask. The returned status and its
	 * comments are added, the list is re-sorted with CommentMessageSort, and the map is rebuilt to
	 * follow the sorted order.
	 */
	private void PostStatus(String message) {

		if (MyCommunityUtils.isOnline(mContext)) {

			PostCommunityMessagesTask postMessages = new PostCommunityMessagesTask(
					mContext);
			postMessages.execute(new String[] { "profile", message });
			postMessages
					.setOnApiListener(new PostCommunityMessagesTask.OnMessagePost() {

						@Override
						public void onApiResults(String code,
								String responseMessage,
								CommunityMessage newStatus,
								List<CommunityMessage> commentsList) {

							mStatusList.add(newStatus);
							mStatusMap.put(newStatus, commentsList);
							CommentMessageSort csObj = new CommentMessageSort();
							Collections.sort(mStatusList, csObj);

							// Copying entries in sorted list order into a LinkedHashMap, then
							// clearing and refilling mStatusMap, makes the map iterate in the same
							// order as mStatusList. For example, a sorted list B, A, C yields map
							// keys B, A, C.
							Map<CommunityMessage, List<CommunityMessage>> mTemp = new LinkedHashMap<CommunityMessage, List<CommunityMessage>>();
							for (CommunityMessage cm : mStatusList) {
								mTemp.put(cm, mStatusMap.get(cm));
							}
							mStatusMap.clear();
							mStatusMap.putAll(mTemp);
							mTemp.clear();
							mExpandableListAdapter.notifyDataSetChanged();

						}
					});

		} else {
			MyCommunityUtils.DisplayDialog(mContext, "No network access",
					"Internet not available");
		}
	}

	/**
	 * Empty or null input gives -1; non-numeric input is logged and gives 0; otherwise the parsed
	 * value. For example "12" gives 12, "x" gives 0 and "" gives -1.
	 */
	@SuppressWarnings("unused")
	private int StringToInt(String Val) {

		if (!TextUtils.isEmpty(Val)) {

			int value = 0;
			try {
				value = Integer.parseInt(Val);
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}
			return value;

		} else
			return -1;

	}

	/**
	 * Shows an untitled dialog for writing a status or a comment. The mode picks the wording and
	 * whether PostStatus or PostComment runs. The keyboard action and the post button submit the
	 * same way, and close just hides the keyboard and dismisses the dialog.
	 */
	private void ShowPostCommentDialog(final CommunityMessage currentStatus,
			final int mode) {
		final Dialog dialog = new Dialog(mContext);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.my_community_post_comment_dialog);

		final EditText commentText = (EditText) dialog
				.findViewById(R.id.post_comment_message);
		Button close = (Button) dialog.findViewById(R.id.post_comment_close);
		Button post = (Button) dialog.findViewById(R.id.post_comment_btn);
		TextView title = (TextView) dialog
				.findViewById(R.id.post_comment_title);

		// POST_STATUS gives "Post Status" and the hint "Type your status"; any other mode uses
		// "Comment". Locale.US keeps the lowercasing the same on every device locale.
		String lMode = (mode == POST_STATUS) ? "Status" : "Comment";
		post.setText("Post " + lMode);
		title.setText("Post " + lMode);
		commentText.setHint("Type your " + lMode.toLowerCase(Locale.US));

		title.setTypeface(tf_Md);
		commentText.setTypeface(tf_Md);
		post.setTypeface(tf_Md);

		commentText
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Text is used untrimmed here; only a fully empty box is skipped.
						String temp = commentText.getText().toString();
						if (temp != null && temp.length() > 0) {

							InputMethodManager imm = (InputMethodManager) mContext
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									commentText.getWindowToken(), 0);

							dialog.dismiss();
							if (mode == POST_STATUS) {
								PostStatus(temp);
							}

							else {
								PostComment(currentStatus, temp);
							}

						}
						// Returning false leaves the editor action unconsumed, so default handling
						// still runs.
						return false;
					}
				});

		post.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String mCommentText = commentText.getText().toString();
				if (mCommentText != null && mCommentText.length() > 0) {

					// hide keyboard
					InputMethodManager imm = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);

					dialog.dismiss();
					if (mode == POST_STATUS) {
						PostStatus(mCommentText);
					}

					else {

						PostComment(currentStatus, mCommentText);
					}

				}
			}
		});
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// hide keyboard
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
				dialog.dismiss();

			}
		});
		// The dialog is sized from the activity's visible display frame; for example, a 1080 by
		// 1800 frame gives a 972 by 1260 dialog.
		dialog.show();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		Rect displayRectangle = new Rect();
		Window window = getActivity().getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

		dialog.getWindow().setLayout((int) (displayRectangle.width() * 0.9f),
				(int) (displayRectangle.height() * 0.7f));

	}

	/**
	 * Adapter over the shared collections. Groups are statuses from mStatusList, the group count
	 * comes from mStatusMap, and child rows belong to the comment lists. Group and child ids are
	 * just their positions.
	 */
	public class ExpandableListAdapter extends BaseExpandableListAdapter {

		private LayoutInflater inflater;

		public ExpandableListAdapter() {
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		public class ViewHolderParent {
			TextView statusText;
			TextView date;
			Button like;
			Button comments;
		}

		public class ViewHolderChild {
			TextView commentText;
			ImageButton profileImage;
			Button postComment;

		}

		/**
		 * Creates or recycles a child row and sets its fonts. No comment data is bound here, so
		 * each child row shows the layout as inflated.
		 */
		@Override
		public View getChildView(final int groupPosition,
				int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {

			ViewHolderChild holder = null;

			if (convertView == null) {
				holder = new ViewHolderChild();
				convertView = inflater.inflate(
						R.layout.my_community_my_profile_list_child, null);

				holder.commentText = (TextView) convertView
						.findViewById(R.id.my_comm_my_profile_list_c_status);
				holder.profileImage = (ImageButton) convertView
						.findViewById(R.id.my_community_my_profile_list_c_avatar);
				holder.postComment = (Button) convertView
						.findViewById(R.id.my_comm_my_pro_list_post_comment);

				holder.commentText.setTypeface(tf_Md);
				holder.postComment.setTypeface(tf_Md);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolderChild) convertView.getTag();
			}

			return convertView;
		}

		@Override
		public View getGroupView(final int groupPosition,
				boolean isExpanded, View convertView, ViewGroup parentView) {

			ViewHolderParent holder = null;

			if (convertView == null) {
				holder = new ViewHolderParent();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.my_community_my_profile_list_parent, null);

				holder.statusText = (TextView) convertView
						.findViewById(R.id.my_comm_my_profile_list_p_status);
				holder.date = (TextView) convertView
						.findViewById(R.id.my_comm_my_profile_list_p_date);
				holder.like = (Button) convertView
						.findViewById(R.id.my_comm_my_profile_list_p_like);
				holder.comments = (Button) convertView
						.findViewById(R.id.my_comm_my_profile_list_p_comment);

				holder.statusText.setTypeface(tf_Md);
				holder.date.setTypeface(tf_Md);
				holder.like.setTypeface(tf_Md);
				holder.comments.setTypeface(tf_Md);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolderParent) convertView.getTag();
			}

			// The first group gets the "current" box and later groups the "previous" one. Both
			// branches are set because recycled rows would otherwise keep an old background.
			if (groupPosition == 0) {
				holder.statusText
						.setBackgroundResource(R.drawable.my_community_status_box_current);
			} else {
				holder.statusText
						.setBackgroundResource(R.drawable.my_community_status_box_previous);
			}

			final CommunityMessage cm = getGroup(groupPosition);

			// INVISIBLE hides the comments button but keeps its space in the row; its click
			// listener is also cleared below.
			holder.comments.setText((cm.getNumComments()) + " - COMMENT");
			holder.comments.setVisibility(View.INVISIBLE);
			holder.statusText.setText(cm.getMessage());
			holder.date.setText(MyCommunityUtils.ConvertDate(cm.getCreated()));

			holder.like.setText("(" + cm.getNumLikes() + ")");

			// The icon is set on every bind, because a recycled row may carry the other state.
			if (cm.getiLiked()) {
				holder.like.setCompoundDrawablesWithIntrinsicBounds(
						mDrawableLike, null, null, null);
			} else {
				holder.like.setCompoundDrawablesWithIntrinsicBounds(
						mDrawableUnlike, null, null, null);
			}

			// long press deletes the status
			convertView.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					// The status is removed from the map and list only when the task returns "1".
					// Other codes show the server's message, if there is one.
					DeleteMessageTask deleteMessageData = new DeleteMessageTask(
							mContext);
					deleteMessageData.execute(new String[] { "community",
							cm.get_id() });
					deleteMessageData
							.setOnApiListener(new DeleteMessageTask.OnDelete() {

								@Override
								public void onApiResults(String statusCode,
										String responseMessage) {

									if (statusCode != null
											&& statusCode.equalsIgnoreCase("1")) {

										// The map entry is removed first, while groupPosition
										// still points to this status; after the list removal that
										// index holds the next status.
										mStatusMap
												.remove(getGroup(groupPosition));
										mStatusList.remove(groupPosition);

										mExpandableListAdapter
												.notifyDataSetChanged();

									} else {
										if (responseMessage != null)
											MyCommunityUtils
													.DisplayDialog(
															mContext,
															"iCancerHealth",
															responseMessage);
									}

								}
							});

					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
			// An empty listener makes the row clickable, so a tap on it is taken by the row and
			// does nothing.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

			holder.comments.setOnClickListener(null);

			final ViewHolderParent pHolder = holder;
			// Sends UNLIKE when the status is already liked, LIKE otherwise. The result flips the
			// flag, the icon and the count; for example, an unliked status with 4 likes becomes
			// liked with 5.
			holder.like.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (MyCommunityUtils.isOnline(mContext)) {

						LikeMessagesTask likeMessages = new LikeMessagesTask(
								mContext);
						likeMessages
								.execute(new String[] {
										cm.getId(),
										cm.getiLiked() ? UNLIKE
												: LIKE });
						likeMessages
								.setOnApiListener(new LikeMessagesTask.OnMessageLike() {

									@Override
									public void onApiResults(
											String statusCode,
											String responseMessage,
											CommunityMessage newStatus) {

										// The branch follows cm's flag when the result arrives, so
										// each response flips the state once.
										if (!cm.getiLiked()) {
											cm.setiLiked(true);
											mStatusList.get(groupPosition)
													.setiLiked(true);
											pHolder.like
													.setCompoundDrawablesWithIntrinsicBounds(
															mDrawableLike,
															null, null,
															null);
											int likes = cm.getNumLikes() + 1;
											cm.setNumLikes(likes);
											mStatusList
													.get(groupPosition)
													.setNumLikes(likes);

										} else {
											cm.setiLiked(false);
											mStatusList.get(groupPosition)
													.setiLiked(false);
											pHolder.like
													.setCompoundDrawablesWithIntrinsicBounds(
															mDrawableUnlike,
															null, null,
															null);
											int likes = cm.getNumLikes() - 1;
											cm.setNumLikes(likes);
											mStatusList
													.get(groupPosition)
													.setNumLikes(likes);
										}
										// Removing and re-adding the entry keyed by cm moves it to
										// the end of the map's iteration order. Group positions
										// come from mStatusList, so the display order does not
										// change.
										List<CommunityMessage> commentList = mStatusMap
												.get(getGroup(groupPosition));
										mStatusMap
												.remove(getGroup(groupPosition));
										mStatusMap.put(cm, commentList);
										mExpandableListAdapter
												.notifyDataSetChanged();

									}
								});
					} else {
						MyCommunityUtils.DisplayDialog(mContext,
								"No network access",
								"Internet not available");
					}
				}
			});

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// One more than the comment count; for example, a status with no comments reports one
			// child row.
			return mStatusMap.get(getStatus(groupPosition)).size() + 1;
		}

		private CommunityMessage getStatus(int groupPosition) {
			return mStatusList.get(groupPosition);
		}

		@Override
		public CommunityMessage getChild(int groupPosition,
				int childPosition) {
			return mStatusMap.get(getStatus(groupPosition)).get(
					childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getGroupCount() {
			// Must match mStatusList's size, because getGroup indexes that list.
			return mStatusMap.size();
		}

		@Override
		public CommunityMessage getGroup(int groupPosition) {
			return mStatusList.get(groupPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public boolean isChildSelectable(int groupPosition,
				int childPosition) {
			// Child rows cannot be selected.
			return false;
		}

	}

	/**
	 * Builds and shows a user popup anchored to the tapped view: the follower list when
	 * isFollowerClick is true, otherwise the following list. The popup is stored for reuse, and an
	 * empty list shows a toast instead.
	 */
	private void getFollowingUsers(View view, boolean isFollowerClick) {

		if (isFollowerClick) {

			if (mProfileData.getFollowerUsers() != null
					&& mProfileData.getFollowerUsers().size() > 0) {

				followersQA = new QuickAction(mContext, "You are followed by",mProfileData.getFollowerUsers() );

				followersQA.show(view);

			} else {
				Toast.makeText(mContext, R.string.no_one_is_follwing_you,
						Toast.LENGTH_SHORT).show();
			}

		} else {
			if (mProfileData.getFollowingUsers() != null
					&& mProfileData.getFollowingUsers().size() > 0) {
				followQA = new QuickAction(mContext, "You are following",mProfileData.getFollowingUsers());

				followQA.show(view);

			} else {
				Toast.makeText(mContext, R.string.you_are_not_following_any_one,
						Toast.LENGTH_SHORT).show();

			}
		}

	}

	/**
	 * Handles the two header count buttons. The first tap builds the popup and later taps reuse
	 * the stored one. An empty list shows the community_follower or community_following string, so
	 * the toasts inside getFollowingUsers are not reached from here.
	 */
	@Override
	public void onClick(View view) {

		final int id = view.getId();

		if (id == R.id.my_community_my_profile_list_h_follower) {
			if (mProfileData != null && mProfileData.getFollowerUsers() != null
					&& mProfileData.getFollowerUsers().size() > 0) {
				if (followersQA == null)
					getFollowingUsers(view, true);
				else
					followersQA.show(view);
			} else {
				Toast.makeText(mContext,
						mContext.getResources()
								.getString(R.string.community_follower),
						Toast.LENGTH_SHORT).show();
			}

		} else if (id == R.id.my_community_my_profile_list_h_following) {

			if (mProfileData != null && mProfileData.getFollowingUsers() != null
					&& mProfileData.getFollowingUsers().size() > 0) {
				if (followQA == null)
					getFollowingUsers(view, false);
				else
					followQA.show(view);
			} else {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.community_following),
						Toast.LENGTH_SHORT).show();
			}

		}
	}

}
