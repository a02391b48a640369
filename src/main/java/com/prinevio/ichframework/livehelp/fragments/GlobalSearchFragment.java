/*
 * Shows a search box that looks up users in either the global directory or the community
 * directory, chosen by the int argument "k" (1 or 2), lists the matches, and lets each row send an
 * invitation. The search button or the keyboard's Go/Enter key calls Search(), which starts one of
 * two background tasks. When a task reports result "1" with a non-empty list, its callback
 * replaces the shared contactList field and attaches a new ListAdapter, which reads that field for
 * every row. The back icon notifies a listener on tablets and finishes the activity on phones.
 */
package com.prinevio.ichframework.livehelp.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.livehelp.threads.GetCommunitySearchContacts;
import com.prinevio.ichframework.livehelp.threads.GetGlobalSearchContacts;
import com.prinevio.ichframework.livehelp.threads.PostInvitation;
import com.prinevio.ichframework.model.LiveHelpUser;

import java.util.ArrayList;
import java.util.List;

public class GlobalSearchFragment extends Fragment implements View.OnClickListener {
	private EditText search;
	private ImageButton searchBtn;
	private ListView listView;
	private Context context;
	private List<LiveHelpUser> contactList;
	private ListAdapter listAdapter;
	/**
	 * Search mode read from argument "k": 1 selects the global directory and 2 the community
	 * directory. Any other value leaves the title text unchanged, and Search() then only hides the
	 * keyboard.
	 */
	private int mSearchKey;
	private int SEARCH_GLOBAL_DIRECTORY=1;
	public static final String TAG = GlobalSearchFragment.class.getSimpleName();
	private Typeface tf_Md ;
	private Typeface tf_Lt ;
	private Typeface tf_Bd ;
	private TextView mGlobalDiretoryTV;
	private ImageView mGoBackIV;
	private String searchText;
	/**
	 * May stay null; it is set only through the setter or the two-argument newInstance, and is
	 * read only on tablets when the back icon is tapped.
	 */
	private OnGlobalSearchFragDestroyListner mListner;
	private int SEARCH_COMMINITY_DIRECTORY=2;

	/**
	 * Stores the mode under key "k", which onCreateView reads. No listener is attached, so on a
	 * tablet the back icon does nothing.
	 */
	public static Fragment newInstance(int globalSearch){

		Fragment frag = new GlobalSearchFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("k", globalSearch);
		frag.setArguments(bundle);
		return frag;

	}

	/**
	 * The listener is kept only in a field on the new instance, not in the arguments bundle that
	 * carries the mode.
	 */
	public static Fragment newInstance(int globalSearch,OnGlobalSearchFragDestroyListner listner){

		GlobalSearchFragment frag = new GlobalSearchFragment();
		frag.setOnGlobalSearchFragDestroyListner(listner);
		Bundle bundle = new Bundle();
		bundle.putInt("k", globalSearch);
		frag.setArguments(bundle);
		return frag;

	}


	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.live_help_global_search_list, container, false);
		context=getActivity();
		Bundle args = getArguments();
		// Requires arguments, as newInstance supplies. getInt returns 0 when "k" is absent, and 0
		// matches neither mode.
		mSearchKey = args.getInt("k");
		tf_Md = Typeface.createFromAsset(context.getAssets(),
				"fonts/HelveticaNeueLTCom_MdCn.ttf");
		tf_Lt = Typeface.createFromAsset(context.getAssets(),
				"fonts/HelveticaNeueLTCom_Lt.ttf");
		tf_Bd = Typeface.createFromAsset(context.getAssets(),
				"fonts/HelveticaNeueLTCom_BdCn.ttf");
		search=(EditText)view.findViewById(R.id.live_help_global_search_search);
		searchBtn=(ImageButton)view.findViewById(R.id.live_help_global_search_search_btn);
		searchBtn.setOnClickListener(this);
		search.setTypeface(tf_Md);

		TextView titleLT = ((TextView) view.findViewById(R.id.search_label));
		if (titleLT != null) {
			titleLT.setTypeface(tf_Bd);
		}

		mGlobalDiretoryTV  = (TextView) view.findViewById(com.prinevio.ichframework.R.id.finish_global_search_tv);
		// Title follows the mode: a key of 2, for example, shows the community directory label.
		if(mSearchKey==SEARCH_GLOBAL_DIRECTORY){
			mGlobalDiretoryTV.setText(R.string.live_help_global_directory);  
		}else if(mSearchKey == SEARCH_COMMINITY_DIRECTORY){
			mGlobalDiretoryTV.setText(R.string.live_help_community_directory);
		}

		
		mGoBackIV = (ImageView)view.findViewById(R.id.finish_global_search_iv);
		mGoBackIV.setOnClickListener(this);

		
		if(mGlobalDiretoryTV!=null){
			mGlobalDiretoryTV.setTypeface(tf_Md);
		}
		listView=(ListView)view.findViewById(R.id.live_help_global_search_listview);
		// Either the IME Go action or a hardware Enter key starts a search. The listener returns
		// false, so the event is never reported as consumed.
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// The event is checked for null because IME actions may arrive without a KeyEvent.
				if ((actionId == EditorInfo.IME_ACTION_GO)|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					Search();
				}

				return handled;
			}
		});
		// contactList lives on the fragment instance, so results survive a rebuilt view and are
		// shown again through a fresh adapter. Otherwise an empty list is created so that getCount
		// never reads null.
		if (contactList != null && contactList.size() >= 1) {
			listAdapter=new ListAdapter();
			listView.setAdapter(listAdapter);
		}else{
			contactList = new ArrayList<LiveHelpUser>(); 
		}
		
		return view;
	}
	
	/**
	 * Each resume clears the typed text but keeps the listed results.
	 */
	public void onResume(){
		super.onResume();
		search.setText("");

	}


	/**
	 * Empty text sends no request. The keyboard is hidden in every case, including when nothing is
	 * searched.
	 */
	private void Search() {
		searchText=search.getText().toString();
		if(!TextUtils.isEmpty(searchText)){
			if(mSearchKey==SEARCH_GLOBAL_DIRECTORY){
				LoadContacts(0);
			}else if(mSearchKey == SEARCH_COMMINITY_DIRECTORY){
				LoadMyCommunityContacts();
			}

		}
		InputMethodManager mgr = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(search.getWindowToken(), 0);
	}
	
	/**
	 * Null checks let this be called before the view exists. Clearing the list in place works
	 * because the adapter reads the same contactList field.
	 */
	public void clearData() {
		this.searchText="";
		if (search != null)
			search.setText("");

		if (contactList != null) {
			this.contactList.clear();
		}
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The network check comes first, so going offline shows a dialog even when the text is empty.
	 * The search text is given to the task's constructor.
	 */
	private void  LoadMyCommunityContacts(){
		if (MyCommunityUtils.isOnline(getActivity())) {
			if(TextUtils.isEmpty(searchText)){
				return;
			}
			GetCommunitySearchContacts getGlobalContacts = new GetCommunitySearchContacts(context, searchText);
			getGlobalContacts.setOnContactsRecievedListner(new GetCommunitySearchContacts.OnContactsRecievedListner()  {

				@Override
				public void onContactsRecieved(String result,String message,List<LiveHelpUser> list) {
					// Only result "1" is handled. An empty list shows the server message, and any
					// other result is dropped without feedback.
					if (result!=null && result.equalsIgnoreCase("1")) {
						if (list.size() > 0) {
							// Replacing the field and attaching a new adapter swaps out the
							// earlier results entirely instead of merging them.
							contactList = list;
							listAdapter = new ListAdapter();
							listView.setAdapter(listAdapter);
						} else {

							if (message != null) {
								MyCommunityUtils.DisplayDialog(context, "iCancerHealth", message);
							}
						}
					}

				}
			});
			getGlobalContacts.execute();
		} else {
			MyCommunityUtils.DisplayDialog(context, "No network access", "Internet not available");
		}
	}


	/**
	 * Same flow as the community search, but the text is passed to execute() rather than to the
	 * constructor.
	 */
	private void LoadContacts(int value) {
		if(MyCommunityUtils.isOnline(context)){
			if(TextUtils.isEmpty(searchText)){
				return;
			}
			String url=searchText;
			GetGlobalSearchContacts getGlobalContacts=new GetGlobalSearchContacts(context);
			getGlobalContacts.setOnApiListener(new GetGlobalSearchContacts.OnContactsRec(){

				@Override
				public void onApiResults(String result,String message,List<LiveHelpUser> list) {
					// Result "1" with items replaces the list; with no items, the returned message
					// is shown in a dialog.
					if(result!=null && result.equalsIgnoreCase("1")){
						if(list.size()>0){
							contactList=list;
							listAdapter=new ListAdapter();
							listView.setAdapter(listAdapter);
						}else{

							if(message!=null){
								MyCommunityUtils.DisplayDialog(context, "iCancerHealth", message);
							}
						}
					}
				}

			});
			getGlobalContacts.execute(url);
		}else{
			MyCommunityUtils.DisplayDialog(context, "No network access", "Internet not available");
		}

	}
	/**
	 * Every call reads the enclosing contactList field, so whichever list is assigned last is what
	 * the rows show. getItemId returns 0 for every row.
	 */
	public class ListAdapter extends BaseAdapter{
		public class ViewHolder{
			ImageButton image;
			TextView name,location;
			TextView invite;
			RelativeLayout rView;
		};
		private LayoutInflater inflater = LayoutInflater.from(context);
		@Override
		public int getCount() {
			return contactList.size();
		}

		public LiveHelpUser getItem(int position) {
			return contactList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			// A ViewHolder keeps references to children views to avoid unneccessary calls
			// to findViewById() on each row.
			final ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is no need
			// to reinflate it. We only inflate a new View when the convertView supplied
			// by ListView is null.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.live_help_contacts_invite_item, null);
				// Creates a ViewHolder and store references to the children views
				// we want to bind data to.
				holder.image = (ImageButton) convertView.findViewById(R.id.live_help_contact_list_image);
				holder.name = (TextView) convertView.findViewById(R.id.live_help_contact_list_name);
				holder.location = (TextView) convertView.findViewById(R.id.live_help_contact_country);
				holder.invite=(TextView) convertView.findViewById(R.id.live_help_contact_invite);
				holder.rView=(RelativeLayout) convertView.findViewById(R.id.live_help_contact_list_top);
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView
				// and the ImageView.
				holder = (ViewHolder) convertView.getTag();
			}

			// The label comes from the item's invited flag, which a successful invite sets, so a
			// reused row shows the right state.
			if(getItem(position).isInvited()){
				holder.invite.setText("Invited");
			}else{
				holder.invite.setText("Invite");
			}


			String state = getItem(position).getState();
			String country = getItem(position).getCountry();
			String location = "";

			// Visibility is reset on every bind because a reused row may have been hidden for an
			// earlier item.
			holder.location.setVisibility(View.VISIBLE);
			// With state "Ohio" and country "USA" the text is "Ohio , USA". With state "" and
			// country "USA" the last branch yields "USA".
			if (!TextUtils.isEmpty(state) && !TextUtils.isEmpty(country)) {
				location = state + " , " + country;
			} else if (TextUtils.isEmpty(state) && TextUtils.isEmpty(country)) {
				holder.location.setVisibility(View.GONE);
			} else {
				location = state + country;
			}

			holder.location.setText(location);
			// Alternating shading: even positions 0, 2, 4 use dialer_contact_bg and odd positions
			// use dialer_background.
			if(position % 2 == 0){
				holder.rView.setBackgroundResource(R.color.dialer_contact_bg);
			}else{
				holder.rView.setBackgroundResource(R.color.dialer_background);
			}

			if (getItem(position).getName() != null) {
				holder.name.setText(getItem(position).getName());
			} else {
				holder.name.setText("");
			}

			// A new listener is set on each bind, capturing this position and holder, so the tap
			// acts on the item currently bound to the row.
			holder.invite.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {
					if (MyCommunityUtils.isOnline(context)) {
						String contactId=getItem(position).getId();
						// An empty id sends no request and only shows a toast.
						if(!TextUtils.isEmpty(contactId)){
							final PostInvitation postInvitation = new PostInvitation(context);
							postInvitation.setOnApiListener(new PostInvitation.OnInvitationSend() {

								@Override
								public void invitationSent(int result,String message) {
									// A result of 1 means the invite succeeded. Both the label and
									// the item's flag are updated so that later binds keep
									// "Invited".
									if (result == 1) {
										holder.invite.setText("Invited");
										getItem(position).setInvited(true);

										if (message != null) {
											MyCommunityUtils.DisplayDialog(context,"Invitation Sent ", ""+message);
										}
									} else {
										if (message != null) {
											MyCommunityUtils.DisplayDialog(context, "User Invite Failure ", ""+message);
										}


									}									
								}
							});
							// The id is passed as a String argument to the task.
							postInvitation.execute(contactId+"");
						}else{
							Toast.makeText(context, "Unable to add contact", Toast.LENGTH_SHORT).show();
						}


					} else {
						MyCommunityUtils.DisplayDialog(context, "No network access", "Internet not available");
					}

				}

			});



			return convertView;
		}
	}

	/**
	 * Routes the search button and the back icon, the two views this fragment registers itself on.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.live_help_global_search_search_btn) {
			Search();
		} else if(mGoBackIV.getId()==id){
			// R.bool.IS_TABLET decides the exit: tablets let the listener's host handle closing
			// the search, while phones finish the hosting activity.
			if (getResources().getBoolean(R.bool.IS_TABLET)) {
				if (null != mListner) {
					mListner.onGlobalSearchFragDestroy();
				}
			} 
			else {
				getActivity().finish();
				LogUtils.LOGD("Backpress", "getActivity().finish() called");
			}

		}

	}

	public void onDestroy() {
		Log.d("GlobalSearch", "GlobalSearchFragment onDestroy called.");
		super.onDestroy();
	}


	/**
	 * Replaces any earlier listener; passing null turns off the tablet back callback.
	 */
	public void setOnGlobalSearchFragDestroyListner(OnGlobalSearchFragDestroyListner listner){
		this.mListner = listner;
	}

	/**
	 * Notified on tablets when the user taps the back icon to leave the search.
	 */
	public interface OnGlobalSearchFragDestroyListner {
		void onGlobalSearchFragDestroy();
	}


}
