/*
 * Custom RelativeLayout for an outgoing audio call screen: it inflates its layout into itself and
 * shows the stored user's full name and avatar, a dialing frame animation and the remote party's
 * name. Every constructor saves an inflater and then calls init, which does all the view setup.
 * show() first runs showAnimation, which draws placeholder avatars, starts loading the user's own
 * picture and starts the animation, and then reads the peer name from the Restcomm service's live
 * connection. Every avatar, placeholder or loaded, passes through makeMaskImage, which scales it
 * to a mask bitmap and clips it to that mask.
 */
package com.prinevio.ichframework.livehelp.common;

import android.annotation.SuppressLint;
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
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.CommunityUser;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.restcomm.RestcommService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import org.linphone.core.LinphoneAddress;
import org.restcomm.android.sdk.RCConnection;
import org.restcomm.android.sdk.RCDevice;

public class AudioCallView extends RelativeLayout {
	private Context mContext;
	private View mView;
	private LayoutInflater mInflater;
	private TextView callStatus;
	private TextView userName;
	private Typeface mTf_Bd;
	/**
	 * Shared image loader singleton; it loads avatar pictures asynchronously and hands back
	 * bitmaps through listeners.
	 */
	ImageLoader imageLoader;
	@SuppressLint("InflateParams")
	public AudioCallView(Context context ){
		super(context);
		// mInflater must be set before init runs, because init inflates the layout with it; each
		// constructor keeps this order.
		mInflater = LayoutInflater.from(context);
		
		init(context);
	}
	
	@SuppressLint("InflateParams")
	public AudioCallView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mInflater = LayoutInflater.from(context);
		
		init(context);

	}

	public AudioCallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
		
		init(context);
	}

	public void init(Context context){
		mContext = context;
		imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// With attachToRoot true, inflate returns this layout itself, so later findViewById calls
		// on mView search the whole inflated tree.
		mView = mInflater.inflate(R.layout.live_help_audio, this, true);
		callStatus = (TextView) mView.findViewById(R.id.callStatus);
		
		userName = (TextView) mView.findViewById(R.id.userName);
		
		mTf_Bd = Typeface.createFromAsset(context.getAssets(),
				"fonts/HelveticaNeueLTCom_BdCn.ttf");
		callStatus.setTypeface(mTf_Bd);
		
		// The status text shows the stored user's full name; with no stored user it keeps whatever
		// text the layout gives it.
		UserModel userData = UserPreference.getUserData(context);
		if (userData != null) {
			callStatus.setText(userData.getFullName());
		}
		
		userName.setTypeface(mTf_Bd);

		// The null check covers layouts without this view; on non-tablet resources the logo row is
		// removed from layout with GONE.
		LinearLayout mobLinearlayout = (LinearLayout) mView.findViewById(R.id.live_help_logo_lv);
		if(mobLinearlayout != null)
		  if(!getResources().getBoolean(R.bool.IS_TABLET)){
			  mobLinearlayout.setVisibility(View.GONE);		  
		  }
	}

	/**
	 * The animation and placeholders are set up before the callee name, and passing a null remote
	 * URL means the remote side gets only the placeholder avatar.
	 */
	public void show(){
		showAnimation(true, null);
		populateCalleeInfo();
	}
	
	/**
	 * Only hides the animation view; showAnimation makes it visible again and restarts the frames.
	 */
	public void hideAnimation() {
		ImageView imageAnim = (ImageView) mView.findViewById(R.id.image_animation);
		imageAnim.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Draws the placeholder first so something shows while the real picture loads; the loader
	 * callback later replaces it with the masked downloaded bitmap.
	 */
	private void showAnimation(boolean self, String remoteUrl)
	{		
		ImageView image_self = (ImageView) mView.findViewById(R.id.image_self);		
		if(self){
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.my_community_avatar);			
			try {
				makeMaskImage(image_self, bitmap);
			} catch (Exception e) {			
				e.printStackTrace();
			}
		}
		
		// getUserData is null-checked here, as in init, so with no stored user only the
		// placeholder is shown.
		if (UserPreference.getUserData(mContext) != null
				&& UserPreference.getUserData(mContext).getImageURL() != null) {
			String thumbURL = UserPreference.getUserData(mContext).getImageURL();
			// The load is asynchronous, so this method returns before the picture arrives; cancel
			// and failure leave the placeholder in place.
			imageLoader.loadImage(thumbURL, Utils.GetImageOptions(), new ImageLoadingListener() {
				@Override
			     public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					try {
						makeMaskImage(image_self, bitmap);
					} catch (Exception e) {			
						e.printStackTrace();
					}
			     }

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
			});			

		}

		// Passing mock as true always puts a placeholder on the remote avatar, whatever remoteUrl
		// is.
		showRemoteUserImage(true, remoteUrl);
		ImageView imageAnim = (ImageView) mView.findViewById(R.id.image_animation);
		imageAnim.setVisibility(View.VISIBLE);
		imageAnim.setBackgroundResource(R.drawable.live_help_call_dialing_anim);
		// This cast only works if the drawable set on the previous line is a frame animation
		// drawable.
		AnimationDrawable frameAnimation = (AnimationDrawable) imageAnim.getBackground();
		frameAnimation.start();
	}

	/**
	 * With mock true the placeholder is drawn first; a null remoteUrl stops right after that, so
	 * no download starts.
	 */
	private void showRemoteUserImage(boolean mock, String remoteUrl){
		ImageView image_remote = (ImageView) mView.findViewById(R.id.image_remote);
		if(mock){
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.my_community_avatar);
			
			try {
				makeMaskImage(image_remote, bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if(remoteUrl == null) return;
		
		if (UserPreference.getUserData(mContext).getImageURL() != null) {
			String thumbURL = remoteUrl;
			imageLoader.loadImage(thumbURL, Utils.GetImageOptions(), new ImageLoadingListener() {
				@Override
			     public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					try {
						makeMaskImage(image_remote, bitmap);
					} catch (Exception e) {
						e.printStackTrace();
					}
			     }

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
			});			

		}
		
		
	}
	
	/**
	 * The tablet and phone branches differ only in which mask and frame drawables they use; the
	 * result is the picture cut to the mask's shape.
	 */
	public void makeMaskImage(ImageView image, Bitmap bmImg)
    {
        Bitmap mMaskImage;
        Bitmap resizedMaskBitmap;
        if(getResources().getBoolean(R.bool.IS_TABLET))
        {
            mMaskImage = BitmapFactory.decodeResource(getResources(), R.drawable.frame_mask);            
            // The picture is stretched to exactly the mask's size, so aspect ratio is not kept: a
            // 400x300 picture on a 200x200 mask is scaled by 0.5 and about 0.667.
            resizedMaskBitmap = getResizedBitmap(bmImg,  mMaskImage.getWidth(), mMaskImage.getHeight());
            Bitmap finalBitmapImage = Bitmap.createBitmap(mMaskImage.getWidth(), mMaskImage.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas maskCanvas = new Canvas(finalBitmapImage);         
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // DST_IN keeps the already drawn picture only where the mask is opaque, scaling its
            // alpha by the mask's alpha, so transparent mask areas become transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            maskCanvas.drawBitmap(resizedMaskBitmap, 0, 0, null);
            maskCanvas.drawBitmap(mMaskImage, 0, 0, paint);
            paint.setXfermode(null);
            image.setImageBitmap(finalBitmapImage);
            // CENTER shows the bitmap unscaled, and the frame drawable is drawn as the background
            // behind it.
            image.setScaleType(ImageView.ScaleType.CENTER);
            image.setBackgroundResource(R.drawable.frame);
        }
        else
        {
        	mMaskImage = BitmapFactory.decodeResource(getResources(), R.drawable.mob_frame_mask);            
            resizedMaskBitmap = getResizedBitmap(bmImg,  mMaskImage.getWidth(), mMaskImage.getHeight());
            Bitmap finalBitmap = Bitmap.createBitmap(mMaskImage.getWidth(), mMaskImage.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(finalBitmap);        
            Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            tempCanvas.drawBitmap(resizedMaskBitmap, 0, 0, null);
            tempCanvas.drawBitmap(mMaskImage, 0, 0, mPaint);
            mPaint.setXfermode(null);
            image.setImageBitmap(finalBitmap);
            
            image.setScaleType(ImageView.ScaleType.CENTER);
            image.setBackgroundResource(R.drawable.mob_frame);
        }
        
    }
	
	/**
	 * Scales each axis on its own by target over source size; for example, 100x50 to 200x200 gives
	 * factors 2.0 and 4.0. The filter flag is false, so no smoothing is applied when scaling.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				false);
		return resizedBitmap;
	}

	public void updateCallStatus(String status){
	}
	
	/**
	 * Each link, service, device and live connection, may be null; if any is missing the name text
	 * is left as it was.
	 */
	private void populateCalleeInfo() {
		if (RestcommService.getInstance() != null) {
			RCDevice device = RestcommService.getInstance().getDevice();
			if (device != null) {
				RCConnection connection = device.getLiveConnection();
				if (connection != null) {
					// Keep only the user part of the peer's SIP URI
					String newOutgoingUserName = String.valueOf(connection
							.getPeer().replaceAll(".*?sip:", "")
							.replaceAll("@.*$", ""));
				    // For a peer of "<sip:user1@host>", the first replace leaves "user1@host>" and
				    // the second leaves "user1".
				    userName.setText(newOutgoingUserName);
				}
			}
		}
	}
	
	/**
	 * Overwrites the name set by populateCalleeInfo; whichever of this and show() runs last
	 * decides what is shown.
	 */
	public void setRemoteName(String name){
		userName.setText(name);
	}

	@SuppressWarnings("unused")
	private void showRemoteUserName(List<CommunityUser> mCommunityUsers, LinphoneAddress remoteAddress) {
		if (mCommunityUsers != null && mCommunityUsers.size() > 0) {
			String remoteUserName = remoteAddress.getUserName();
			if (remoteUserName != null && !remoteUserName.isEmpty()) {
				for (CommunityUser commUser : mCommunityUsers) {
					if (commUser != null && commUser.getUserName() != null) {
						if (commUser.getUserName().equalsIgnoreCase(
								remoteUserName)) {			
							showRemoteUserImage(false, commUser.getImageUrl());
							break;
						}
					}
				}
			}
		}
	}
}
