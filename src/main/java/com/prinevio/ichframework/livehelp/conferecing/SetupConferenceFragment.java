/*
 * Builds the participant list for a conference call and then starts a new conference or adds the
 * people to a running call. The participants live in the ConferenceManager singleton, not in this
 * fragment. This fragment adds to that list through a phone-number dialog, the device contact
 * picker, or a contact-selection screen. It redraws its chips from the manager on every resume and
 * after every change. The call button, or a prompt when the list is empty, drives the
 * ConferenceEngine. The AddPartiesToCall argument decides between joining an existing call and
 * creating a new conference.
 */
package com.prinevio.ichframework.livehelp.conferecing;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.community.ui.v2.FlowLayout;
import com.prinevio.ichframework.font.CustomFontEditText;
import com.prinevio.ichframework.livehelp.linphone.LiveHelpUtil;
import com.prinevio.ichframework.model.CommunityUser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class SetupConferenceFragment extends Fragment implements View.OnClickListener, OnChooseContactsDoneButtonClickListener {
	private LayoutInflater mLayoutInflater;
	/**
	 * Set when the view is created and cleared in onDestroy, so it is null whenever no fragment is
	 * alive.
	 */
	public static SetupConferenceFragment instance = null;
	private String confbridgeUser = null;
	private String bridgeHost = null;
	private Button btnCall;
	private ImageLoader imageLoader;
	
	private SwitchCompat recordSwitch;
	private boolean isRecord = false;
	/**
	 * Read from the AddPartiesToCall argument. When true, the call button adds people to the
	 * current call instead of starting a new conference.
	 */
	private boolean isAddPartiesToCall = false;
	private LinearLayout lvAddNumber;
	private LinearLayout lvChooseContact;
	
	
	private ScrollView scrollView;
	
	private FlowLayout flowLayout;
	/**
	 * Written by the phone field's text watcher and read by the dialog's positive button.
	 */
	private boolean isPhoneNumberValid = false;

	/**
	 * The phone-number dialog that is currently open, or null. It is cleared on every dismiss, so
	 * a contact pick can tell whether a dialog is still showing.
	 */
	private Dialog dialog;
	/**
	 * Request code that marks a contact-picker result in onActivityResult.
	 */
	static final int PICK_CONTACT_REQUEST = 133;  // The request code
	/**
	 * Request code matched in onRequestPermissionsResult for the contacts permission request.
	 */
	private final int PERMISSION_REQUEST_CODE = 129;

	private SelectConfParticipantsDialogFragment selectConfParticipantsDialogFragment;
	private RelativeLayout rlRecord;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle b = getArguments();
		// Without arguments the flag stays false and the screen works in new-conference mode.
		if(b!=null){
			isAddPartiesToCall = b.getBoolean("AddPartiesToCall");
		}
		instance = this;
		View view =  inflater.inflate(R.layout.setup_conf_fragment_layout, container, false);
		mLayoutInflater = LayoutInflater.from(getActivity());
		imageLoader = ImageLoader.getInstance();
		// Initialises the shared image loader with its default configuration each time the view is
		// created.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		flowLayout = (FlowLayout)view.findViewById(R.id.flowLayout);
		btnCall = (Button)view.findViewById(R.id.btnCall);
		btnCall.setOnClickListener(this);
		recordSwitch = (SwitchCompat) view.findViewById(R.id.recordSwitch);
		lvAddNumber = (LinearLayout) view.findViewById(R.id.lvAddNumber);
		lvAddNumber.setOnClickListener(this);
		lvChooseContact = (LinearLayout)view.findViewById(R.id.lvChooseContact);
		lvChooseContact.setOnClickListener(this);
		
		scrollView = (ScrollView) view.findViewById(R.id.scrollView);
		rlRecord = (RelativeLayout)view.findViewById(R.id.rlRecord);

		return view;
	}
	
	/**
	 * Picks the button label from the mode and the participant count. In add mode the label is
	 * always add_people_to_call. Otherwise it is begin_conf with one or more participants, and
	 * add_participants with zero.
	 */
	private void updateCallButton(){
		if((ConferenceManager.getInstance().getParticipants() != null && ConferenceManager.getInstance().getParticipants().size() >= 1)){
			if(isAddPartiesToCall){
				btnCall.setText(R.string.add_people_to_call);
			}else {
				btnCall.setText(R.string.begin_conf);
			}
		}else {
			if(isAddPartiesToCall){
				btnCall.setText(R.string.add_people_to_call);
			}else {
				btnCall.setText(R.string.add_participants);
			}
		}
	}
	

	
	@Override
	public void onResume() {
		super.onResume();
		// Rebuilding on every resume picks up participants chosen in the separate selection
		// activity once the user returns here.
		initFlowLayoutWithData();
	}

	@Override
	public void onClick(View v) {
		if (v == lvAddNumber) {
			addNumber();
		} else if (v == lvChooseContact) {
			pickContact();
		} else if (v == btnCall) {
			// With no participants, the button shows the add-participants prompt instead of
			// starting any call.
			if(ConferenceManager.getInstance().getParticipants() != null && ConferenceManager.getInstance().getParticipants().size() > 0){
				ConferenceEngine engine = ConferenceEngine.start();

				if(isAddPartiesToCall){
					engine.proceedJoinCall(getActivity());
				}else {
					engine.createConference(getActivity(),null,"Conference",true, true);
				}

			}else {
				showPrompt(getActivity());
			}
		}
	}

	/**
	 * Closes whichever container hosts this fragment. If the host is
	 * SetupConferenceFragmentActivity it finishes that activity; if the parent is
	 * SetupConferenceDialogFragment it dismisses that dialog. In any other case it does nothing.
	 */
	public void finishCallerParentUI(){
		Activity activity = getActivity();
		if(null != activity && activity instanceof SetupConferenceFragmentActivity) {
			activity.finish();
		}else {
			Fragment fragment = getParentFragment();
			if(null != fragment && fragment instanceof SetupConferenceDialogFragment){
				SetupConferenceDialogFragment dialogFragment = (SetupConferenceDialogFragment)fragment;
				dialogFragment.dismiss();
			}
		}
	}

	private void initFlowLayoutWithData(){
		// The layout is cleared first, so a rebuild never duplicates chips.
		flowLayout.removeAllViews();
		final ArrayList<ConferenceParticipant> participants = ConferenceManager.getInstance().getParticipants();
		if(participants != null){
			for (ConferenceParticipant contact : participants) {
				addViewInFlowLayout(contact);
			}
		}

		updateCallButton();
	}
	
	/**
	 * Inflates one chip with the participant's name and image. Its cross button removes the
	 * participant from the manager and rebuilds the whole layout, rather than only removing this
	 * view.
	 */
	private void addViewInFlowLayout(final ConferenceParticipant contact) {
		View view = mLayoutInflater.inflate(R.layout.livehelp_conf_icons_flowlayout_item, null);
		TextView userNameTextView = (TextView)view.findViewById(R.id.userNameTextView);
		userNameTextView.setText(contact.user.getFullName());
		ImageView cross = (ImageView) view.findViewById(R.id.crossOImageView);
		cross.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ConferenceManager.getInstance().removeParticipant(contact);
				initFlowLayoutWithData();
			}
		});
		ImageView communityIcon = (ImageView) view.findViewById(R.id.communityIconitemImageView);
		// An image is loaded only when a URL is present. Participants flagged as mobile get the
		// small profile image; the rest get the large one with the default avatar as fallback.
		if(null != contact.user.getImageUrl()) {
			if(contact.isMobile){
				MyCommunityUtils.updateProfileImageSmall(getActivity(), imageLoader, communityIcon, contact.user.getImageUrl());
			}else {
				MyCommunityUtils.updateProfileImageLarge(getActivity(), imageLoader, communityIcon, contact.user.getImageUrl(), true, R.drawable.my_community_avatar);
			}
		}
		FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(20, 2, 5, 2);
		view.setLayoutParams(lp);
		view.setPadding(10, 5, 5, 5);
		flowLayout.addView(view);
		// Posted so the scroll runs after the new chip has been laid out, which keeps the newest
		// participant in view.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}
	
	private void addNumber() {
		showTelephoneDialog(getActivity());
	}

	/**
	 * On tablets this opens a dialog and registers this fragment as its static done listener, so
	 * onDoneButtonClicked refreshes the chips. On phones it starts an activity, and onResume
	 * refreshes the chips when the user comes back.
	 */
	private void pickContact() {
		if(Utils.isTablet(getActivity())){
			SelectConfParticipantsDialogFragment.onDoneButtonClickListener = this;
			selectConfParticipantsDialogFragment = new SelectConfParticipantsDialogFragment();
			selectConfParticipantsDialogFragment.show(getChildFragmentManager(), "selectparticipants");
		}else {
			Intent intent = new Intent(getActivity(), SelectConfParticipantsFragmentActivity.class);
			startActivity(intent);
		}


	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}


	/***
	 *prompts to add participants from contacts or by phone number
	 */
	public void showPrompt(final Context context) {
		// The top button picks contacts and the center button enters a number. The bottom button
		// is cancel and adds nothing.
		ConferencePrompt.showPrompt(context, R.string.conference, R.string.add_prties_in_conference, R.string.add_participants,
				R.string.add_phone_number, R.string.cancel, new ConferencePrompt.ConferencePromptButtonsClickListener() {
					@Override
					public void onTopButtonClicked() {
						pickContact();
					}

					@Override
					public void onCenterButtonClicked() {
						addNumber();
					}

					@Override
					public void onBottomButtonClicked() {

					}
				});
	}
	
	public void showTelephoneDialog(final Context context) {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.height  = ViewGroup.LayoutParams.WRAP_CONTENT;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.conf_phone_dialog_with_options, null);
		Button positiveButton = (Button)dialogView.findViewById(R.id.positiveButton);
		Button negativeButton = (Button)dialogView.findViewById(R.id.negativeButton);
		final CustomFontEditText phoneEditText = (CustomFontEditText)dialogView.findViewById(R.id.phoneEditText);
		// Limits the typed number to 15 characters.
		phoneEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) } );
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(phoneEditText, InputMethodManager.SHOW_IMPLICIT);
		
		phoneEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The number is re-validated on every edit, and the text turns red while it is
				// invalid.
				isPhoneNumberValid = LiveHelpUtil.isValidNumber(s.toString());
				if(!isPhoneNumberValid){
					phoneEditText.setTextColor(Color.RED);
				}else {
					phoneEditText.setTextColor(Color.BLACK);
				}
			}
		});
		
		ImageView openContacts = (ImageView) dialogView.findViewById(R.id.openContactsImageView);
		openContacts.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				pickContactNumber();
			}
		});
		
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dialogView);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		// The dialog can't be cancelled by back or an outside tap. It closes only through its
		// buttons or after a contact is picked.
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();
		
		positiveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// An empty or invalid entry shows a toast and leaves the dialog open so the user
				// can correct it.
				String number = phoneEditText.getText().toString().trim();
				if(null == number || number.length() <=  0 || !isPhoneNumberValid){
					Toast.makeText(getActivity(), R.string.enter_valid_phone_number, Toast.LENGTH_SHORT).show();
					return;
				}else {
					// A manually typed participant uses the number as both id and user name and is
					// created with the mobile flag false.
					CommunityUser user = new CommunityUser();
					user.setId(number);
					user.setUserName(number);
					ConferenceParticipant usr = new ConferenceParticipant(user,false);
					// A number that is already in the list shows a toast and keeps the dialog
					// open. The dialog closes only after a successful add.
					if(!ConferenceManager.getInstance().hasPariticipant(usr)){
						ConferenceManager.getInstance().addParticipant(usr);
						initFlowLayoutWithData();
						if(null != dialog){
							dialog.dismiss();
							dialog = null;
						}
					}else {
						Toast.makeText(getActivity(), R.string.phone_number_already_added_in_list, Toast.LENGTH_SHORT).show();
					}

				}
			}
		});
		
		negativeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(null != dialog){
					dialog.dismiss();
					dialog = null;
				}
			}
		});
		
	}

	private void openNativeContactsScreen(){
		// Picking with the phone content type makes the picker return a URI of a single
		// phone-number row.
		Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
		intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
		getActivity().startActivityForResult(intent, PICK_CONTACT_REQUEST);
	}

	private void pickContactNumber(){
		// The picker opens directly when READ_CONTACTS is already granted. Otherwise it opens from
		// the permission callback once the user grants it.
		if(checkContactsPermission()){
			openNativeContactsScreen();
		}else {
			requestContactsPermission();
		}
	}

	private boolean checkContactsPermission(){
		return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
	}

	private void requestContactsPermission(){
		requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.GLOBAL_SEARCH}, PERMISSION_REQUEST_CODE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		switch (requestCode) {
			case PERMISSION_REQUEST_CODE:
				// Only the first result, the one for READ_CONTACTS, decides whether the picker
				// opens.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(getActivity(), "Permission Granted, you should be able to read contacts.", Toast.LENGTH_LONG).show();
					openNativeContactsScreen();
				} else {
					Toast.makeText(getActivity(), "Permission Denied, You cannot access contacts data.", Toast.LENGTH_LONG).show();
				}
		}
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		if (reqCode == PICK_CONTACT_REQUEST) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				Uri contactData = data.getData();
				// querying contact data store
				String[] projection = { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.Contacts.Photo.PHOTO, ContactsContract.Data.DISPLAY_NAME
			 };

				// Reads the first row of the picked phone entry to get its contact id and number.
				Cursor c =  getActivity().getContentResolver().query(contactData, projection, null, null, null);
				c.moveToFirst();

				String contactId=  c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

				// The photo URI is the contact's URI with the photo directory appended, and it is
				// stored as the participant's image URL. For example, contact id 42 gives the
				// contacts URI plus /42 plus the photo path.
				Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
						Long.parseLong(contactId));
				final  Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);

				final String phoneno_orig = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

				c.getString(c.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));

				CommunityUser user = new CommunityUser();
				user.setId(phoneno_orig);
				user.setUserName(phoneno_orig);
				user.setImageUrl(photoUri.toString());
				ConferenceParticipant usr = new ConferenceParticipant(user,false);
				// Unlike manual entry, a duplicate number is skipped silently. The open dialog is
				// closed and the list rebuilt either way.
				if(!ConferenceManager.getInstance().hasPariticipant(usr)) {
					ConferenceManager.getInstance().addParticipant(usr);
				}
				 if(null != dialog && dialog.isShowing()){
					dialog.dismiss();
					dialog =null;
				}

				initFlowLayoutWithData();


			}
		}
	}

	/**
	 * Called by the tablet selection dialog when the user confirms, so the chips show the updated
	 * participants.
	 */
	@Override
	public void onDoneButtonClicked() {
		initFlowLayoutWithData();
	}
}
