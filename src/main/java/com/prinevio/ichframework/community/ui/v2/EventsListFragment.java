/*
 * Shows a paged list of community events in a swipe-to-refresh ListView and lets the user like,
 * follow, attend, comment on, map, edit or delete each one. loadEvents picks a request from the
 * mode held by EventsMainFragment and sends the current page and page size to CommunityWebService.
 * onDataRecieved parses the JSON reply into mEventsList and into EventsMainFragment's list, then
 * creates or notifies the adapter. The scroll listener works out the next page from the list size,
 * gated by isGettingData and isfromLoading. Each row's clickable views carry their position and
 * event as tags, so EventsAdopter.onClick can route a tap to a server update, a confirmation
 * dialog, an attendee popup or another activity.
 */
package com.prinevio.ichframework.community.ui.v2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.GPSTracker;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.community.threads.GetAttendeesTask;
import com.prinevio.ichframework.community.threads.GetEventsTask;
import com.prinevio.ichframework.community.ui.AddEventFragmentActivity;
import com.prinevio.ichframework.community.ui.MyCommunityComments;
import com.prinevio.ichframework.community.ui.MyCommunityCommentsFragmentActivity;
import com.prinevio.ichframework.community.ui.MyEventsMapViewFragmentActivity;
import com.prinevio.ichframework.community.ui.QuickAction;
import com.prinevio.ichframework.community.ui.common.AddEditEventFragment;
import com.prinevio.ichframework.community.ui.common.CommunityContainer;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.CommunityEvent;
import com.prinevio.ichframework.model.CommunityMessage;
import com.prinevio.ichframework.model.CommunityUser;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.network.CommunityWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EventsListFragment extends Fragment implements View.OnClickListener {

	/**
	 * Receives the events a load produced. Only loadEvents_old calls it, passing the task's list
	 * as delivered, which may be null or empty.
	 */
	public interface EventsListRecievedListener {
		void onEventsListRecieved(List<CommunityEvent> list);
	}

	private static final int LIKE = 1;
	private static final int UNLIKE = 0;

	/**
	 * Static, so one listener is shared by every instance of this fragment. loadEvents_old
	 * notifies it after each result, whether the status was a success or not.
	 */
	public static EventsListRecievedListener sEventsListRecievedListener;
	public static final String TAG = EventsListFragment.class.getSimpleName();
	private ListView mEventsListView;
	/**
	 * Stays null until data first arrives. onDataRecieved uses that null to choose between
	 * building a new adapter and calling notifyDataSetChanged.
	 */
	private EventsAdopter mEventsAdopter = null;
	/**
	 * Backing list read directly by EventsAdopter, so each change must be followed by
	 * notifyDataSetChanged or a new adapter. It is null until setEventsData or the first
	 * successful load.
	 */
	private ArrayList<CommunityEvent> mEventsList;
	private Context mContext;
	private Drawable mDrawableLike, mDrawableUnlike;
	private QuickAction mAttendeQA;
	private String mLoggedInUserID;
	private TextView emptyTextView;
	private SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * Total reported by the last successful response. The scroll listener asks for another page
	 * only while this is larger than the number of loaded events.
	 */
	private int totalCount = 0;
	/**
	 * Page number sent with each request, counted from 1. Pull-down resets it to 1, and scrolling
	 * derives it from the loaded count.
	 */
	private int page = 1;
	private final int ITEM_PER_PAGE = 10;
	/**
	 * isGettingData is set while a request is in flight and while its response is being
	 * parsed. isfromLoading suppresses the next scroll-triggered page load.
	 */
	boolean isGettingData = false;
	boolean isfromLoading = false;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		View view = inflater.inflate(R.layout.my_community_events_list_fragment_layout, container, false);
		mEventsListView = (ListView) view.findViewById(R.id.eventsListView);
		mDrawableLike = getResources().getDrawable(R.drawable.my_community_like);
		mDrawableUnlike = getResources().getDrawable(R.drawable.my_community_unlike);
		mLoggedInUserID = MyCommunityUtils.getFromSharedPref(mContext, "userId");

		emptyTextView = (TextView) view.findViewById(R.id.emptyTextView);

		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
		// Refresh data on pull down
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Restarts at page 1. Passing true makes onDataRecieved clear both lists before
				// adding, so the reply replaces the list instead of being appended to it.
				page = 1;
				loadEvents(EventsMainFragment.getInstance().selectedMode, true);
			}
		});


		// setting refreshing color
		mSwipeRefreshLayout.setColorSchemeColors(Color.RED, Color.MAGENTA, Color.BLUE, Color.MAGENTA);

		mEventsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Scroll callbacks fire repeatedly, so no page request is started while a request
				// is pending or a response is being parsed.
				if (!isGettingData) {
					// Loads more only when the last row is on screen and the server reports more
					// items. Example: 20 events loaded, totalCount 35, last visible position 19
					// gives quotient 2 and page 3. Integer division means 25 loaded events also
					// give page 3.
					if (mEventsList != null && mEventsList.size() > 0 && mEventsListView.getLastVisiblePosition() == mEventsList.size() - 1 
							&& totalCount > mEventsList.size() && !isfromLoading) {
						int quoitent = mEventsList.size() / ITEM_PER_PAGE;
						// loading more data
						page = quoitent + 1;
						loadEvents(EventsMainFragment.getInstance().selectedMode, false);
					}
					// Reached on every callback while no request is running. A suppression set by
					// a successful response therefore skips exactly one scroll callback and is
					// then cleared.
					isfromLoading = false;
				}
			}
		});

		// Data passed in through setEventsData before the view existed is bound here. Otherwise
		// the empty text stays visible until onDataRecieved reports a success.
		if (mEventsList != null && mEventsList.size() > 0) {
			mEventsListView.setVisibility(View.VISIBLE);
			emptyTextView.setVisibility(View.GONE);

			mEventsAdopter = new EventsAdopter();
			mEventsListView.setAdapter(mEventsAdopter);
		} else {
			mEventsListView.setVisibility(View.GONE);
			emptyTextView.setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * Copies the items into the existing list object instead of replacing it, so a bound adapter
	 * sees the new contents, but nothing is notified; call refresh afterwards. A null argument
	 * throws from addAll.
	 */
	public void setEventsData(ArrayList<CommunityEvent> list) {
		if (mEventsList == null) {
			mEventsList = new ArrayList<CommunityEvent>();
		}
		mEventsList.clear();
		mEventsList.addAll(list);
	}

	/**
	 * Rebinds a fresh adapter that uses the given context for inflation and strings. It does
	 * nothing when no data has arrived yet, and it needs the view to exist, because
	 * mEventsListView is used.
	 */
	public void refresh(Context context) {
		if (mEventsList != null) {
			mContext = context;
			mEventsAdopter = new EventsAdopter();
			mEventsListView.setAdapter(mEventsAdopter);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Adapter over the fragment's mEventsList, which it shares rather than copies. It also serves
	 * as the click listener for every control in every row.
	 */
	public class EventsAdopter extends BaseAdapter implements View.OnClickListener {

		private LayoutInflater inflater;
		private UserModel userData;

		/* Callback function to update the count of comments when it is changed in comments page */
		private MyCommunityComments.UpdateCommentsListener UpdateCommentsListener = new MyCommunityComments.UpdateCommentsListener() {
			@Override
			public void onUpdateCommentsListener(int position, int newNumOfComments) {
				updateNumberOfCommentsLocally(position, newNumOfComments);
			}

			@Override
			public void onUpdatePost(int position, CommunityMessage msg) {
			}
		};

		public EventsAdopter() {
			// Captured once. getView compares each event's owner id against it to decide which
			// controls to show.
			userData = UserPreference.getUserData(getActivity());
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mEventsList.size();
		}

		@Override
		public CommunityEvent getItem(int position) {
			return mEventsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A new row is inflated only when no recycled view is offered. Its child views are
			// cached in a ViewHolder stored as the row's tag, so recycled rows skip the
			// findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.my_community_events_list_item, null);

				holder.date = (TextView) convertView.findViewById(R.id.events_list_date);
				holder.title = (TextView) convertView.findViewById(R.id.events_list_title);
				holder.desc = (TextView) convertView.findViewById(R.id.events_list_desc);
				holder.location1 = (TextView) convertView.findViewById(R.id.events_list_location1);
				holder.location2 = (TextView) convertView.findViewById(R.id.events_list_location2);
				holder.location3 = (TextView) convertView.findViewById(R.id.events_list_location3);
				holder.contact1 = (TextView) convertView.findViewById(R.id.events_list_contact1);
				holder.contact2 = (TextView) convertView.findViewById(R.id.events_list_contact2);
				holder.email = (TextView) convertView.findViewById(R.id.events_list_contact3);
				holder.attendingText = (TextView) convertView.findViewById(R.id.events_list_attending_text);
				holder.eventImage = (ImageView) convertView.findViewById(R.id.events_list_image);
				holder.like = (Button) convertView.findViewById(R.id.events_list_like);
				holder.comment = (Button) convertView.findViewById(R.id.events_list_comment);
				holder.follow = (Button) convertView.findViewById(R.id.events_list_follow);
				holder.share = (ImageButton) convertView.findViewById(R.id.events_list_share);
				holder.attend = (Button) convertView.findViewById(R.id.events_list_attend);
				holder.events_list_name = (TextView) convertView.findViewById(R.id.events_list_name);
				holder.locationArea = (RelativeLayout) convertView.findViewById(R.id.events_left_con);
				holder.edit = (ImageView) convertView.findViewById(R.id.events_list_edit);
				holder.cancel = (ImageView) convertView.findViewById(R.id.events_list_cancel);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final CommunityEvent eventObject = getItem(position);

			// The shared loader is initialized with the default configuration before each image
			// load.
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
			// Load the image

			MyCommunityUtils.updateProfileImageLarge(mContext, imageLoader, holder.eventImage, eventObject.getImageURL(), true, R.drawable.my_community_avatar);

			// Every clickable child gets its position and event under two tag keys, and onClick
			// reads both back. Because rows are recycled, the tags are rewritten on each bind so
			// they match the row now shown.
			holder.eventImage.setOnClickListener(this);
			holder.eventImage.setTag(R.string.position_tag, position);
			holder.eventImage.setTag(R.string.item_tag, eventObject);

			holder.attendingText.setOnClickListener(this);
			holder.attendingText.setTag(R.string.position_tag, position);
			holder.attendingText.setTag(R.string.item_tag, eventObject);

			if (eventObject.getNumLikes() != null) {
				holder.like.setText("(" + eventObject.getNumLikes() + ")");
			}
			
			// Icon, follow label and attend label each reflect the current user's flag on the
			// event. They are redrawn after updateCommunityEvent flips a flag.
			if (eventObject.getiLiked()) {
				holder.like.setCompoundDrawablesWithIntrinsicBounds(mDrawableLike, null, null, null);
			} else {
				holder.like.setCompoundDrawablesWithIntrinsicBounds(mDrawableUnlike, null, null, null);
			}

			if (eventObject.getiFollow()) {
				holder.follow.setText(getActivity().getResources().getString(R.string.cm_unfollow));
			} else {
				holder.follow.setText(getActivity().getResources().getString(R.string.cm_follow));
			}
			
			if (eventObject.getiAttend()) {
				holder.attend.setText(R.string.unattend);
			} else {
				holder.attend.setText(getString(R.string.attend));
			}

			updateNumOfAttendee(eventObject.getNumAttendees(), holder.attendingText);

			// Shows the count followed by the localized word for comment, for example "4 - " plus
			// that string.
			String commentCount = eventObject.getNumComments() + " - " + getActivity().getResources().getString(R.string.cm_comment);
			holder.comment.setText(commentCount);

			holder.comment.setOnClickListener(this);
			holder.comment.setTag(R.string.position_tag, position);
			holder.comment.setTag(R.string.item_tag, eventObject);

			// Both ends are formatted by DateUtils and joined with " - " into one range.
			String startDate = DateUtils.convertDateTimeToMediumFormat(eventObject.getStartDate());
			String endDate = DateUtils.convertDateTimeToMediumFormat(eventObject.getEndDate());
			holder.date.setText(startDate + " - " + endDate);

			holder.title.setText(eventObject.getTitle());

			holder.desc.setText(eventObject.getDescription());

			holder.location1.setText(mContext.getString(R.string.newCal_location));
			String add2=eventObject.getAddress2();

			holder.contact1.setText(mContext.getString(R.string.my_inbox_add_contact));
			
			if (eventObject.getUserName() != null) {
				//SET CONTACT NAME
				holder.events_list_name.setText(mContext.getString(R.string.ms_contact) + ": " + eventObject.getContactName());
			}
			// Builds the second address line. Example: address2 "Suite 4", state "CA", zip "90210"
			// gives "Suite 4 CA 90210", shown after address1. An empty address2 adds nothing, and
			// a null zip adds nothing after the state's trailing space.
			String add2Name = "";
			if(add2!=null && add2.length()>=1){
				add2Name = add2+" ";
			}
			String add3Name = "";
			if(eventObject.getZip()!=null)
			{
				add3Name = eventObject.getZip();
			}
			
			String address2=add2Name+eventObject.getState()+" "+add3Name;
			holder.location2.setText(eventObject.getAddress1()+" "+address2);

			holder.contact2.setText(mContext.getString(R.string.phone_number) + ": " + eventObject.getContactPhone());

			holder.email.setText(eventObject.getContactEmail());

			// The event's creator gets edit and cancel controls instead of follow. INVISIBLE
			// rather than GONE keeps the row layout the same for every user.
			if (eventObject.getUserId().equals(userData.getId())) {
				holder.edit.setVisibility(View.VISIBLE);
				holder.cancel.setVisibility(View.VISIBLE);
				holder.follow.setVisibility(View.INVISIBLE);
			} else {
				holder.edit.setVisibility(View.INVISIBLE);
				holder.cancel.setVisibility(View.INVISIBLE);
				holder.follow.setVisibility(View.VISIBLE);
			}

			holder.cancel.setOnClickListener(this);
			holder.cancel.setTag(R.string.position_tag, position);
			holder.cancel.setTag(R.string.item_tag, eventObject);

			holder.edit.setOnClickListener(this);
			holder.edit.setTag(R.string.position_tag, position);
			holder.edit.setTag(R.string.item_tag, eventObject);

			holder.follow.setOnClickListener(this);
			holder.follow.setTag(R.string.position_tag, position);
			holder.follow.setTag(R.string.item_tag, eventObject);

			holder.like.setOnClickListener(this);
			holder.like.setTag(R.string.position_tag, position);
			holder.like.setTag(R.string.item_tag, eventObject);

			holder.locationArea.setOnClickListener(this);
			holder.locationArea.setTag(R.string.position_tag, position);
			holder.locationArea.setTag(R.string.item_tag, eventObject);

			holder.attend.setOnClickListener(this);
			holder.attend.setTag(R.string.position_tag, position);
			holder.attend.setTag(R.string.item_tag, eventObject);
			
			return convertView;
		}

		public class ViewHolder {
			TextView date;
			TextView title;
			TextView desc;
			TextView attendingText;
			TextView location1;
			TextView location2;
			TextView location3;
			TextView contact1;
			TextView contact2;
			TextView email;
			TextView events_list_name;
			ImageView cancel;
			ImageView edit;
			ImageView eventImage;
			Button follow;
			RelativeLayout locationArea;
			Button like;
			Button comment;
			Button attend;
			ImageButton share;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Relies on the tags set in getView. A view without a position tag would fail when the
			// Integer is unboxed.
			int pos = (Integer) v.getTag(R.string.position_tag);
			CommunityEvent eventObject = (CommunityEvent) v.getTag(R.string.item_tag);

			if (id == R.id.events_list_like) {
				// Like, follow and attend all go through updateCommunityEvent. Each sends the
				// negation of the current flag and flips it locally only after the server
				// confirms.
				updateCommunityEvent(MODE_LIKE, v, pos, eventObject);

			} else if (id == R.id.events_list_comment) {
				// Opens comments for this event, passing the row position along with it.
				startActivity(MyCommunityCommentsFragmentActivity.createIntentForEventsComments(mContext, eventObject, pos));

			} else if (id == R.id.events_list_follow) {
				updateCommunityEvent(MODE_FOLLOW, v, pos, eventObject);
			} else if (id == R.id.events_list_attend) {
				updateCommunityEvent(MODE_ATTEND, v, pos, eventObject);
			} else if (id == R.id.events_list_attending_text) {
					// The attendee list is fetched only when the count parses to a positive
					// number. Missing (-1) and non-numeric (0) counts open nothing.
					int numAttendee = NumOfAttendeeInt(eventObject.getNumAttendees());
					if(numAttendee>0)
					getFollowingUsers(v, eventObject.getId());
			} else if (id == R.id.events_left_con) {
				// Open mapview
				Intent intent = MyEventsMapViewFragmentActivity.newIntent(getActivity(), mEventsList,eventObject);
				startActivity(intent);
			} else if (id == R.id.events_list_cancel) {
				// Deletion is never sent straight away. It waits for the positive button of the
				// confirmation dialog.
				conformationDialog(pos, eventObject);
			} else if (id == R.id.events_list_edit) {
				// On a tablet whose CommunityContainer instance exists, editing happens inside
				// that container. Otherwise eventActionListener is registered statically with
				// AddEditEventFragment before the edit screen starts, so a save or edit there
				// triggers a refresh here.
				if (Utils.isTablet(mContext) && CommunityContainer.instance != null) {
					CommunityContainer.instance.onEditEventButtonClicked(eventObject);
				} else {
					AddEditEventFragment.setOnEventAddedClickListner(eventActionListener);
					Intent intent = new Intent(getActivity(), AddEventFragmentActivity.class);
					intent.putExtra("event_to_edit", eventObject);
					startActivity(intent);
				}
			}
		}

		/**
		 * Changes the shared event object in place, so the count in the list changes as well, and
		 * then redraws.
		 */
		private void updateNumberOfCommentsLocally(int position, int newNumOfComments) {

			if (mEventsList != null && mEventsAdopter != null && mEventsList.size() >= position) {
				CommunityEvent event = mEventsList.get(position);
				event.setNumComments(newNumOfComments);
				mEventsAdopter.notifyDataSetChanged();
			}

		}

		/**
		 * Colors the first three characters gray and the rest dark pink. Example: "Re: hi" becomes
		 * gray "Re:" and pink " hi". Text shorter than three characters makes substring throw.
		 */
		private SpannableStringBuilder getBuilder(String text) {
			SpannableStringBuilder builder = new SpannableStringBuilder();
			String heading = text.substring(0, 3);
			SpannableString ss4 = new SpannableString(heading);
			ss4.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.gray_text)), 0, heading.length(), 0);
			builder.append(ss4);

			String body = text.substring(3, text.length());
			ss4 = new SpannableString(body);
			ss4.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.dark_pink)), 0, body.length(), 0);
			builder.append(ss4);

			return builder;
		}

		/**
		 * parse the number of attendees
		 * @param numOfAttendeStr attendee count as text
		 * @return -1 when missing, 0 when not a number
		 */
		private int NumOfAttendeeInt(String numOfAttendeStr) {
			int numAttendenttee = -1;
			if (numOfAttendeStr != null) {
				numAttendenttee = 0;
				try {
					// A non-numeric string leaves the value at 0 after printing the stack trace.
					// Example: "12" gives 12, "abc" gives 0, null gives -1.
					numAttendenttee = Integer.parseInt(numOfAttendeStr);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			return numAttendenttee;
			
		}

		/**
		 * Picks the label from the parsed count. Below 1, including -1 and 0, the single-attend
		 * message is shown; exactly 1 gives "1 " plus the person-going string; 3 gives "3 " plus
		 * the people-going string.
		 */
		private void updateNumOfAttendee(String numOfAttendeeText, TextView textView) {
			int numAttendenttee = NumOfAttendeeInt(numOfAttendeeText);
			if (numAttendenttee < 1) {
				textView.setText(R.string.single_attend_msg);
			} else if (numAttendenttee == 1) {
				String msg = numAttendenttee + " " + getString(R.string.person_going);
				textView.setText(msg);
			} else if (numAttendenttee > 1) {
				String msg = numAttendenttee + " " + getString(R.string.people_going);
				textView.setText(msg);
			} else {
				textView.setText("");
			}
		}

	}

	/**
	 * Sends one page request for the given mode, or shows a no-network dialog when offline. The
	 * reply goes to onDataRecieved with the refresh flag captured in the callback.
	 */
	private void loadEvents(int mode, final boolean isPullToRefresh) {
		if (MyCommunityUtils.isOnline(getActivity())) {
			// Location comes from shared preferences under the "lat" and "long" keys, not from a
			// live fix. Only mode 1 sends it.
			String lat = MyCommunityUtils.getFromSharedPref(mContext, "lat");
            String longitude = MyCommunityUtils.getFromSharedPref(mContext, "long");

			if (mode == 1) {
				lat = MyCommunityUtils.getFromSharedPref(mContext, "lat");
                longitude = MyCommunityUtils.getFromSharedPref(mContext, "long");
			} 
			
			CommunityWebService.getInstance(getActivity()).updateContext(getActivity());
			// Set before the request goes out, so scroll callbacks start no second page while this
			// one is pending. Only onDataRecieved clears it.
			isGettingData = true;
			
			WebServiceV2.WebServiceCallback wbb = new WebServiceV2.WebServiceCallback() {
				
				@Override
				public void onResponseRecieved(JSONObject response)
				{
					onDataRecieved(response, isPullToRefresh);
				}
			};

			// mode 0: all events, 1: events near the stored location, 2: followed events
			if (mode == 0) {
				// The three modes differ only in their last three arguments: none, the stored
				// coordinates, or an empty string in the last slot. Any other mode sends nothing,
				// and isGettingData stays set.
				CommunityWebService.getInstance(getActivity()).getEvetns(
						!isPullToRefresh, wbb,
						UserPreference.getUserData(getActivity()).getSessionToken(), page, ITEM_PER_PAGE, null, null, null);
			} else if (mode == 1) {
				CommunityWebService.getInstance(getActivity()).getEvetns(
						!isPullToRefresh, wbb,
						UserPreference.getUserData(getActivity()).getSessionToken(), page, ITEM_PER_PAGE, lat, longitude, null);
			}else if(mode == 2)
			{
				CommunityWebService.getInstance(getActivity()).getEvetns(
						!isPullToRefresh, wbb,
						UserPreference.getUserData(getActivity()).getSessionToken(), page, ITEM_PER_PAGE, null, null, "");				
			}

		} else {
			MyCommunityUtils.DisplaySingleInstanceDialog(getActivity(), "No network access", "Internet not available");
		}
	}

	/**
	 * Handles a page reply. Only a reply with success 1 and a positive totalCount adds events and
	 * shows the list. Example: a page-2 reply with totalCount 35 and 10 events grows the list from
	 * 10 to 20 and notifies the adapter.
	 */
	public void onDataRecieved(JSONObject response, boolean isPullToRefresh) {

		boolean status = false;
		if (response != null) {
			// Also guards the parsing below. It is reset at the end even when parsing throws,
			// because the catch falls through, or when the response is null.
			isGettingData = true;
			try {
					if (response.has("success")) {
						int code = response.optInt("success");
						if (code == 1) {
							// Makes the next scroll callback skip loading, since the adapter
							// update below can fire onScroll again while the last row is still
							// visible.
							isfromLoading = true;
							// Stored before the events are parsed. The scroll listener compares it
							// against the list size after this reply.
							totalCount = response.optInt("totalCount");
							if(totalCount>0){
								ArrayList<CommunityEvent> eventList = CommunityEvent.parseCommunityEvetns(response);
								if (eventList != null) {
									if (mEventsList == null) {
										mEventsList = new ArrayList<CommunityEvent>();
									}
									// EventsMainFragment keeps its own copy of the loaded events.
									// It is cleared and appended in step with mEventsList, so both
									// hold the same items.
									if (EventsMainFragment.getInstance().mEventList == null) {
										EventsMainFragment.getInstance().mEventList = new ArrayList<CommunityEvent>();
									}
									// Only a refresh clears the lists. Scroll-triggered pages are
									// appended to what is already loaded.
									if (isPullToRefresh) {
										mEventsList.clear();
										EventsMainFragment.getInstance().mEventList.clear();
									}
									if (eventList != null && eventList.size() > 0) {
										mEventsList.addAll(eventList);
										EventsMainFragment.getInstance().mEventList.addAll(eventList);
									}
	
									if (mEventsAdopter == null) {
										mEventsAdopter = new EventsAdopter();
										mEventsListView.setAdapter(mEventsAdopter);
									} else {
										mEventsAdopter.notifyDataSetChanged();
									}
									status = true;
	
								}
							}else{
								// A total of 0 hides the list and shows the empty text, but
								// mEventsList keeps whatever it held before.
								status = false;
							}

						} else if (response.has("message")) {
							// A failure that carries a message shows it in a dialog. Failures
							// without one only switch to the empty view.
							MyCommunityUtils.DisplaySingleInstanceDialog(getActivity(), "Events data", response.optString("message"));
							status = false;
						} else {
							status = false;
						}
					} else {
						status = false;
					}
				
			} catch (Exception e) {
				// Any parsing error is shown in a dialog and treated as a failed load, so the
				// empty text replaces the list.
				e.printStackTrace();
				MyCommunityUtils.DisplaySingleInstanceDialog(getActivity(), "Error", e.getMessage());
				status = false;
			}
		}
		isGettingData = false;
		// The refresh spinner stops for every outcome, including a null response.
		mSwipeRefreshLayout.setRefreshing(false);

		if (status) {
			mEventsListView.setVisibility(View.VISIBLE);
			emptyTextView.setVisibility(View.GONE);
		} else {
			mEventsListView.setVisibility(View.GONE);
			emptyTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Loads all events in one request through GetEventsTask instead of paging. The URL is "find/"
	 * plus either the GPS latitude and longitude or the given miles, for example "find/25".
	 * Without a location fix it shows the settings alert and sends nothing.
	 */
	public void loadEvents_old(int mode, final boolean isPullToRefresh, String miles) {
		if (MyCommunityUtils.isOnline(getActivity())) {

			String url = null;
			if (miles == null) {
				GPSTracker locationTracker = new GPSTracker(getActivity());
				if (locationTracker.canGetLocation() == false) {
					locationTracker.showSettingsAlert();
					return;
				}
				url = "find/" + locationTracker.getLatitude() + "/" + locationTracker.getLongitude();
			} else {
				url = "find/" + miles;
			}
			GetEventsTask task = new GetEventsTask(getActivity());
			
			task.setOnEventsLoadStartListner(new GetEventsTask.OnEventsLoadStartListner() {
				@Override
				public void eventsLoadStart() {
					// A pull-down keeps the layout and shows the spinner. Any other load hides the
					// whole swipe layout until the result arrives.
					if (isPullToRefresh) {
						mSwipeRefreshLayout.setRefreshing(true);
					} else {
						mSwipeRefreshLayout.setVisibility(View.GONE);
					}
				}
			});
			task.setOnApiListener(new GetEventsTask.OnEventsLoad() {
				@Override
				public void onApiResults(String status, String message, List<CommunityEvent> eventList) {
					// A status of "1", in any case, replaces the whole list and rebinds a new
					// adapter. Other statuses keep the old list and show the message when there is
					// one.
					if (status != null && status.equalsIgnoreCase("1")) {

						if (mEventsList == null) {
							mEventsList = new ArrayList<CommunityEvent>();
						}
						mEventsList.clear();
						if (eventList != null && eventList.size() > 0) {
							mEventsList.addAll(eventList);
						}
						mEventsAdopter = new EventsAdopter();
						mEventsListView.setAdapter(mEventsAdopter);
					} else if (message != null) {
						MyCommunityUtils.DisplayDialog(mContext, "iCancerHealth", message);
					}
					// Undoes whichever loading state eventsLoadStart applied for this same flag.
					if (isPullToRefresh) {
						mSwipeRefreshLayout.setRefreshing(false);
					} else {
						mSwipeRefreshLayout.setVisibility(View.VISIBLE);
					}
					if (sEventsListRecievedListener != null) {
						sEventsListRecievedListener.onEventsListRecieved(eventList);
					}
				}
			});
			task.execute(url);
		} else {
			MyCommunityUtils.DisplaySingleInstanceDialog(getActivity(), "No network access", "Internet not available");
		}
	}

	/**
	 * Selects which flag updateCommunityEvent sends and flips: like, attend or follow.
	 */
	private final byte MODE_LIKE = 0;
	private final byte MODE_ATTEND = 1;
	private final byte MODE_FOLLOW = 2;

	/**
	 * Sends the desired new state as "true" or "false" in the like, follow or attend slot of
	 * updateEvent; the other two slots stay null. Example: iLiked false sends "true" as the like
	 * value, and a success reply then sets iLiked to true and redraws.
	 */
	private void updateCommunityEvent(final byte mode, final View v, final int pos, final CommunityEvent cm) {

		this.selectedView = v;

		CommunityWebService.getInstance(getActivity()).updateContext(getActivity());

		WebServiceV2.WebServiceCallback wbb = new WebServiceV2.WebServiceCallback() {
			@Override
			public void onResponseRecieved(JSONObject response) {
				try {
					if (response.has("success")) {
						int code = response.optInt("success");
						if (code == 1) {
							// The flag is flipped only after the server answers success 1. Other
							// success codes leave the row unchanged but still show the message.
							CommunityEvent eventObject = cm;
							if (mode == MODE_FOLLOW) {
								boolean tempValue = eventObject.getiFollow();
								eventObject.setiFollow(!tempValue);
							} else if(mode == MODE_ATTEND){
								boolean tempValue = eventObject.getiAttend();
								eventObject.setiAttend(!tempValue);
							}
							else if(mode == MODE_LIKE)
							{
								boolean tempValue = eventObject.getiLiked();
								eventObject.setiLiked(!tempValue);
							}
							
							// Writes the same object back at its row position and redraws, so the
							// button label or icon follows the new flag. pos must still point to
							// this event.
							mEventsList.set(pos, eventObject);
							mEventsAdopter.notifyDataSetChanged();
						}
						Toast.makeText(EventsListFragment.this.getActivity(), response.optString("message"), Toast.LENGTH_SHORT).show();
					} else if (response.has("error")) {
						MyCommunityUtils.DisplayDialog(EventsListFragment.this.getActivity(), "iCancerHealth", response.optString("error"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};

		if (mode == MODE_FOLLOW) {
			CommunityWebService.getInstance(getActivity()).updateEvent(true, wbb, UserPreference.getUserData(getActivity()).getSessionToken(), cm.getId(), null,
					Boolean.toString(!cm.getiFollow()), null);
		} else if (mode == MODE_ATTEND) {
			CommunityWebService.getInstance(getActivity()).updateEvent(true, wbb, UserPreference.getUserData(getActivity()).getSessionToken(), cm.getId(), null, null,
                    Boolean.toString(!cm.getiAttend()));
		} else if (mode == MODE_LIKE) {
			CommunityWebService.getInstance(getActivity()).updateEvent(true, wbb, UserPreference.getUserData(getActivity()).getSessionToken(), cm.getId(),Boolean.toString(!cm.getiLiked()), null, null);
		}
	}

	View selectedView = null;

	/**
	 * Sends a follow or unfollow for the event's creator, using the event's follow flag to choose
	 * the direction. It flips that flag on success, exactly like the follow branch of
	 * updateCommunityEvent.
	 */
	private void followUnfolowUser(View v, final int pos, final CommunityEvent cm) {

		this.selectedView = v;

		CommunityWebService.getInstance(getActivity()).updateContext(getActivity());

		WebServiceV2.WebServiceCallback wbb = new WebServiceV2.WebServiceCallback() {
			@Override
			public void onResponseRecieved(JSONObject response) {
				try {
					if (response.has("success")) {
						int code = response.optInt("success");
						if (code == 1) {
							CommunityEvent eventObject = cm;
							boolean tempValue = eventObject.getiFollow();
							eventObject.setiFollow(!tempValue);
							mEventsList.set(pos, eventObject);
							mEventsAdopter.notifyDataSetChanged();
						}
						Toast.makeText(EventsListFragment.this.getActivity(), response.optString("message"), Toast.LENGTH_SHORT).show();
					} else if (response.has("error")) {
						MyCommunityUtils.DisplayDialog(EventsListFragment.this.getActivity(), "iCancerHealth", response.optString("error"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		CommunityWebService.getInstance(getActivity()).followUnfollowUser(
				true, wbb,
				UserPreference.getUserData(getActivity()).getSessionToken(), cm.getUserId(), !cm.getiFollow());
	}

	/**
	 * Deletes the event on the server. On success it removes the row at pos, rebinds a new adapter
	 * and scrolls back to that position, so the view stays near the removed row. pos must still
	 * index cm when the reply arrives.
	 */
	private void deleteEvent(final int pos, final CommunityEvent cm) {
		CommunityWebService.getInstance(getActivity()).updateContext(getActivity());
		WebServiceV2.WebServiceCallback wbb = new WebServiceV2.WebServiceCallback() {
			
			@Override
			public void onResponseRecieved(JSONObject response) {
				try {
					if (response.has("success")) {
						int code = response.optInt("success");
						if (code == 1) {
							mEventsList.remove(pos);
							mEventsAdopter = new EventsAdopter();
							mEventsListView.setAdapter(mEventsAdopter);
							mEventsListView.setSelection(pos);

						}
						Toast.makeText(EventsListFragment.this.getActivity(), response.optString("message"), Toast.LENGTH_SHORT).show();
					} else if (response.has("error")) {
						MyCommunityUtils.DisplayDialog(EventsListFragment.this.getActivity(), "iCancerHealth", response.optString("error"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		CommunityWebService.getInstance(getActivity()).deleteEvent(
				true, wbb,
				UserPreference.getUserData(getActivity()).getSessionToken(), cm.getId());
	}
	
	// create confirmation dialog
	private void conformationDialog(final int pos, final CommunityEvent cm) {
		// Only the positive button continues to deleteEvent. Both buttons dismiss the dialog
		// first.
		new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
			
			@Override
			public void onDialogPositiveButtonClick(CustomizeAlertDialog mCustomizeAlertDialog) {				
				mCustomizeAlertDialog.dismiss();
				deleteEvent(pos, cm);
			}
			
			@Override
			public void onDialogNegativeButtonClick(CustomizeAlertDialog mCustomizeAlertDialog) {
				mCustomizeAlertDialog.dismiss();
			}
		})
		.setPositiveButton()
		.setNegativeButton()
		.setTitle(mContext.getResources().getString(R.string.cancel_event))
		.setSubTitle(mContext.getResources().getString(R.string.cancel_event_str))
		.showDialog();
	}

	/**
	 * Fetches the attendees of one event. On status "1" it shows them in a QuickAction popup with
	 * an empty title, anchored to the tapped view. Other statuses show the message when there is
	 * one.
	 */
	private void getFollowingUsers(final View v, String eventId) {
		if (MyCommunityUtils.isOnline(mContext)) {
			GetAttendeesTask task = new GetAttendeesTask(mContext);
			task.execute(eventId);
			task.setOnApiListener(new GetAttendeesTask.OnGotFollowing() {
				
				@Override
				public void onApiResults(Integer requestId, String status, String message, List<CommunityUser> followingList) {
					if (status != null && status.equalsIgnoreCase("1")) {
						
						String title="";
						
						mAttendeQA = new QuickAction(mContext, title, followingList);
						mAttendeQA.show(v);
						
					} else if (message != null) {
						MyCommunityUtils.DisplayDialog(mContext, "iCancerHealth", message);
					}
				}
			});

		} else {
			MyCommunityUtils.DisplaySingleInstanceDialog(mContext, "No network access", "Internet not available");
		}
	}

	/**
	 * Registered with AddEditEventFragment before the edit screen opens. Add and edit both reload
	 * with the refresh flag, so the reply replaces the list, using whatever value page currently
	 * holds. Cancel does nothing.
	 */
	AddEditEventFragment.EventActionListener eventActionListener = new AddEditEventFragment.EventActionListener() {

		@Override
		public void onEventAdded(CommunityEvent event) {
			mSwipeRefreshLayout.setRefreshing(true);
			loadEvents(EventsMainFragment.getInstance().selectedMode, true);
		}

		@Override
		public void onEventEdit() {
			mSwipeRefreshLayout.setRefreshing(true);
			loadEvents(EventsMainFragment.getInstance().selectedMode, true);
		}

		@Override
		public void onCancel() {
		}
	};

	/**
	 * Row controls are wired to the adapter's onClick, so taps never reach this method.
	 */
	@Override
	public void onClick(View v) {
	}

}
