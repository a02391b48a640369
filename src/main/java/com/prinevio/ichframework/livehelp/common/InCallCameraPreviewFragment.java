/*
 * Shows the in-call dialing screen: an optional camera preview, masked avatar images for the local
 * and remote user, a looping frame animation, the remote name and a call status line. onCreateView
 * inflates the layout and fills the local slot, then starts loading the user's own picture.
 * onResume takes the first Linphone call, sets the name from its address, and matches the address
 * against the contact list to load the remote picture, fetching the contacts asynchronously when
 * the cached map is empty. When the "debug" preference is set, the options menu can slide a
 * LogsFragment into a child container.
 */
package com.prinevio.ichframework.livehelp.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.livehelp.fragments.InCallFragment;
import com.prinevio.ichframework.livehelp.linphone.LinphoneManager;
import com.prinevio.ichframework.model.CommunityUser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

public class InCallCameraPreviewFragment extends CameraPreviewBase {
	public static final String TAG = InCallCameraPreviewFragment.class.getSimpleName();
	CameraView cameraView = null;
	View content = null;
	/**
	 * Set only by the second constructor and read once in onCreateView to decide whether a preview
	 * view is handed to the base class.
	 */
	boolean showCameraPreview = false;
	public boolean cameraReleased = false;
	private TextView callStatus;
	private TextView userName;
	private Typeface mTf_Bd;
	private Context context;

	public InCallCameraPreviewFragment() {}

	public InCallCameraPreviewFragment(boolean showCameraPreview) {
		this.showCameraPreview = showCameraPreview;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// content must be set before showAnimation and showRemoteUserImage run, because both look
		// up their image views through it.
		content = inflater.inflate(R.layout.live_help_incall_anim_camera_preview, container, false);
		context = getActivity();

		if (showCameraPreview) {
			cameraView = (CameraView) content.findViewById(R.id.video_preview);
			setCameraView(cameraView);
		} else {
			// Without a preview, cameraView stays null, so onPause and stopCameraPreview have
			// nothing to pause.
			setCameraView(null);
		}
		callStatus = (TextView) content.findViewById(R.id.callStatus);
		userName = (TextView) content.findViewById(R.id.userName);
		// The bold typeface is loaded from the app assets on each view creation and applied to
		// both text views.
		mTf_Bd = Typeface.createFromAsset(context.getAssets(),
			"fonts/HelveticaNeueLTCom_BdCn.ttf");
		
		callStatus.setTypeface(mTf_Bd);
		userName.setTypeface(mTf_Bd);
		// Passing null as the remote URL leaves the remote slot on the default avatar until
		// onResume finds a matching contact.
		showAnimation(true,null);
		
		LinearLayout llLogo = (LinearLayout)content.findViewById(R.id.live_help_logo_lv);
		if(llLogo != null){
			// on phones the logo layout is hidden
			if(!getResources().getBoolean(R.bool.IS_TABLET))
				llLogo.setVisibility(View.GONE);
			
		}
		
		return content;
	}
	
	public void releaseCameraView() {
    stopCameraPreview();
	
	}

  @Override
  public void onPause() {
    super.onPause();

    // Keeps the preview surface paused in step with the fragment.
    if(cameraView != null) cameraView.onPause();
  }

  public void stopCameraPreview() {
		// Clearing the reference after pausing means later onPause calls skip the view, and only a
		// new onCreateView sets it again.
		if (cameraView != null) {
      cameraView.onPause();
      cameraView = null;
		}
	
	}

	/**
	 * Picks the tablet or phone mask and frame, scales the source to exactly the mask size, and
	 * cuts it to the mask's shape. The frame drawable is set as the ImageView background, so it
	 * shows behind the centered masked bitmap.
	 */
	public void makeMaskImage(final ImageView img, Bitmap sourceBitmap) {
		int maskId = R.drawable.frame_mask;
		int frameId = R.drawable.frame;

		if(!getResources().getBoolean(R.bool.IS_TABLET)) {
			maskId = R.drawable.mob_frame_mask;
			frameId = R.drawable.mob_frame;
		}

		Bitmap maskBitmap = BitmapFactory.decodeResource(getResources(), maskId);
		sourceBitmap = getResizedBitmap(sourceBitmap, maskBitmap.getWidth(), maskBitmap.getHeight());
		Bitmap resultBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(resultBitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
		// DST_IN keeps the already drawn source pixels only where the mask is opaque, scaled by
		// the mask's alpha, so the source must be drawn first and the mask second.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		mCanvas.drawBitmap(sourceBitmap, 0, 0, null); 
		mCanvas.drawBitmap(maskBitmap, 0, 0, paint);
		paint.setXfermode(null);

		img.setImageBitmap(resultBitmap);
		img.setScaleType(ImageView.ScaleType.CENTER);
		img.setBackgroundResource(frameId);
	}

	/**
	 * Width and height are scaled independently, so aspect ratio is not kept. For example, 400x300
	 * to 200x200 uses factors 0.5 and about 0.667. With filter false, the scaled pixels are not
	 * smoothed.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
	    int width = bm.getWidth();
	    int height = bm.getHeight();
	    Matrix matrix = new Matrix();
	    matrix.postScale(((float) newWidth) / width, ((float) newHeight) / height);

	    Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false); 
	    return resizedBitmap;
	}
	
	/**
	 * Acts only when an InCallFragment instance exists. It marks the video toggle as selected and
	 * tells the manager that video is off.
	 */
	private void turnVideoButtonOff(){
		if(InCallFragment.isInstanciated()){
			
			InCallFragment.instance().video_on_off.setSelected(true);
			LinphoneManager.getInstance().setVideoTurnedON(false);
			
		}
	}
	

	@Override
	public void onResume() {
		super.onResume();
		turnVideoButtonOff();
		LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
		if(lc!=null) {
			// Only the first call in the core's list is used, even when several are active.
			if(lc.getCallsNb()>0) {
				LinphoneCall call = lc.getCalls()[0];
				if(call!= null) {
					final LinphoneAddress address = call.getRemoteAddress();
					LinkedHashMap<String,List<CommunityUser>> result = LinphoneManager.getContacts();
					// When there is no cached contact map, the contacts are loaded asynchronously
					// and the remote picture is resolved in the callback. The name below is set at
					// once either way.
					if(result==null||result.size()==0) {
						OnContactsRecievedListener contactsListener = new OnContactsRecievedListener() {

							@Override
							public void onApiResults(
									int status,
									String errorMessage,
									LinkedHashMap<String, List<CommunityUser>> contacts) {
								List<CommunityUser> cuList = new ArrayList<CommunityUser>();
								// Every group's users are merged into one list; the group keys
								// play no part in the match.
								for(Map.Entry<String, List<CommunityUser>> entry:contacts.entrySet()){
									String key = entry.getKey();
									cuList.addAll(entry.getValue());
								}
								showRemoteUserName(cuList,address);
							}
						};
						LinphoneManager.getInstance().loadContacts(contactsListener);
					} else {
						
						List<CommunityUser> cuList = new ArrayList<CommunityUser>();
						for(Map.Entry<String, List<CommunityUser>> entry:result.entrySet()){
							String key = entry.getKey();
							cuList.addAll(entry.getValue());
						}
						showRemoteUserName(cuList,address);
					}
					// The display name comes straight from the SIP address, so it appears without
					// waiting for the contact lookup.
					String name = LinphoneManager.extractADisplayName(getResources(), address);
					userName.setText(name);
				}
			}
		} 
		
	}

	/**
	 * Finds the first contact whose user name equals the address's user part, ignoring case, and
	 * loads that contact's image. Passing false keeps the current remote image until the new one
	 * arrives. A null list or a null user part does nothing.
	 */
	private void showRemoteUserName(final List<CommunityUser> cuList,
			final LinphoneAddress address) {
		if(cuList!=null) {
			String addressStr = address.getUserName();
			if(addressStr!=null) {
				for (CommunityUser user:cuList) {
					if(user.getUserName() != null && user.getUserName().equalsIgnoreCase(addressStr)) {
						showRemoteUserImage(false,user.getImageUrl());
						break;
					}
				}
			}
		}
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	private void showAnimation(boolean showdefaultImage,final String imageUrl){
		final ImageView image_self = (ImageView) content.findViewById(R.id.image_self);
		if(showdefaultImage){
			makeMaskImage(image_self, BitmapFactory.decodeResource(getResources(), R.drawable.my_community_avatar));
		}
		
		// The own picture is fetched only when the stored user data holds an image URL. On failure
		// or cancellation, the default avatar stays.
		if (UserPreference.getUserData(
				getActivity()).getImageURL() != null) {
			
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader
				.init(ImageLoaderConfiguration.createDefault(context));
			imageLoader
				.init(ImageLoaderConfiguration.createDefault(context));
			
			imageLoader
				.loadImage(
					UserPreference.getUserData(
						getActivity()).getImageURL(),
					Utils.GetImageOptions(),
					new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(
							String imageUri, View view) {}
						@Override
						public void onLoadingFailed(
							String imageUri,
							View view,
							FailReason failReason) {}
						@Override
						public void onLoadingComplete(
							String imageUri,
							View view,
							Bitmap loadedImage) {
							try {
							
								// Exceptions from masking are caught so that a bad bitmap leaves
								// the default avatar in place.
								makeMaskImage(image_self, loadedImage);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}
							
						@Override
						public void onLoadingCancelled(
							String imageUri, View view) {}});
		}
		showRemoteUserImage(true, imageUrl);
		
		
		ImageView imageViewRightLeft = (ImageView) content.findViewById(R.id.image_animation);
		imageViewRightLeft.setBackgroundResource(R.drawable.live_help_call_dialing_anim);
		// The cast requires the background resource to be an animation-list drawable.
		AnimationDrawable frameAnimationRightLeft = (AnimationDrawable) imageViewRightLeft.getBackground();
		frameAnimationRightLeft.start();
	}
	
	/**
	 * When showdefaultImage is true, the default avatar is drawn before the null check, so a null
	 * URL still resets the slot.
	 */
	private void showRemoteUserImage(boolean showdefaultImage,
			final String imageUrl) {
		final ImageView image_remote = (ImageView) content.findViewById(R.id.image_remote);
		if(showdefaultImage){
			makeMaskImage(image_remote, BitmapFactory.decodeResource(getResources(), R.drawable.my_community_avatar));
		}
		
		if(imageUrl==null){
			return;
		}
		
		// The download starts only when the stored user data holds an image URL. That is the
		// user's own URL, not imageUrl.
		if (UserPreference.getUserData(
				getActivity()).getImageURL() != null) {
			
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader
				.init(ImageLoaderConfiguration.createDefault(context));
			imageLoader
				.loadImage(
					imageUrl,
					Utils.GetImageOptions(),
					new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(
							String imageUri, View view) {}
						@Override
						public void onLoadingFailed(
							String imageUri,
							View view,
							FailReason failReason) {}
						@Override
						public void onLoadingComplete(
							String imageUri,
							View view,
							Bitmap loadedImage) {
							try {
							
								makeMaskImage(image_remote, loadedImage);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}
							
						@Override
						public void onLoadingCancelled(
							String imageUri, View view) {}});
		}
		
	}

	/**
	 * callStatus is assigned in onCreateView, so this may only be called after the view exists.
	 */
	public void updateCallStatus(String str){
		callStatus.setText(str);
		callStatus.invalidate();
	}

	
	/**
	 * Shared by all three debug items. Logs always replaces it with a new instance, while Account
	 * and Settings reuse whatever instance exists.
	 */
	private LogsFragment lFrag;
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The menu is cleared on every prepare, so without the debug preference it stays empty.
		menu.clear();
		if (MyCommunityUtils.getBooleanFromSharedPref(
				getActivity(), "debug"))
		{
			menu.add(Menu.NONE, 0, 0, "Logs");
			menu.add(Menu.NONE, 1, 0, "Account");
			menu.add(Menu.NONE, 2, 0, "Settings");
		}
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		FragmentTransaction ft;
		// Item ids 0, 1 and 2 match the ids given in onPrepareOptionsMenu. Each transaction goes
		// on the back stack, so Back removes the logs panel again.
		switch (item.getItemId()) {
		case 0:{
			 ft = getChildFragmentManager().beginTransaction();
			ft.addToBackStack(null);
			ft.setCustomAnimations(
				R.anim.my_community_slide_in_up,
				R.anim.my_community_slide_out_up);
			lFrag = new LogsFragment();
			ft.replace(R.id.logs_fragment, lFrag).commit();
			break;
		}
		
		case 1:
			ft = getChildFragmentManager().beginTransaction();
			ft.addToBackStack(null);
			ft.setCustomAnimations(
				R.anim.my_community_slide_in_up,
				R.anim.my_community_slide_out_up);
			// The Account and Settings items reuse lFrag, creating it if Logs has not been
			// chosen yet.
			if (lFrag == null) lFrag = new LogsFragment();
			ft.replace(R.id.logs_fragment, lFrag).commit();
			break;
			
		case 2:
			ft = getChildFragmentManager().beginTransaction();
			ft.addToBackStack(null);
			ft.setCustomAnimations(
				R.anim.my_community_slide_in_up,
				R.anim.my_community_slide_out_up);
			if (lFrag == null) lFrag = new LogsFragment();
			ft.replace(R.id.logs_fragment, lFrag).commit();
			break;
		default:
			break;
		}
		// Returning false means the selection is not reported as handled, even after a transaction
		// was committed.
		return false;
	}
	
}
