/*
 * A ViewPager that, while Linphone content sharing is on, captures its own rendering after each
 * draw and sends it as the call's static video picture. onDraw calls shareScreenShot. That method
 * draws the view into a bitmap, letterboxes it to the current call's sent video size in
 * scaleImage, and writes it as JPEG to one fixed file through saveBitmap. It then sets that file
 * as the core's static picture and updates the current call. Everything runs synchronously on the
 * drawing thread.
 */
package com.prinevio.ichframework.livehelp.common;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;

import androidx.viewpager.widget.ViewPager;

import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.livehelp.linphone.LinphoneManager;

import java.io.File;
import java.io.FileOutputStream;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.core.VideoSize;

public class CustomViewPager extends ViewPager {
	/**
	 * A single file path reused for every frame; each capture overwrites the previous one.
	 */
	private String sharedCatcheImage;
	/**
	 * This flag is true while a capture runs. draw(canvas) inside the capture calls onDraw again,
	 * and this flag makes that nested call return at once instead of recursing.
	 */
	private boolean isWorking = false;
	
	public CustomViewPager(Context context) {
		super(context);
		
		sharedCatcheImage = context.getExternalFilesDir(null)+File.separator+"shared_image_catche.jpg";
	}
	
	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		sharedCatcheImage = context.getExternalFilesDir(null)+File.separator+"shared_image_catche.jpg";
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Log.d("CustomViewPager", "onDrawCalled");
		if (LinphoneManager.getInstance().isContentSharingON()) {
			// The monitor is re-entrant on the same thread, so it does not stop the nested onDraw;
			// isWorking does that.
			synchronized (this) {
				shareScreenShot();
			}
		}
	}

	// Screen Share
	private void shareScreenShot() {		
		if(isWorking) return;
		// run() is called directly rather than posted, so the capture finishes before onDraw
		// returns.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// This must be set before draw(canvas), which re-enters onDraw and then
				// shareScreenShot.
				isWorking = true;
				Bitmap map = Bitmap.createBitmap(getWidth(), getHeight(),
						Config.ARGB_8888);
				Canvas canvas = new Canvas(map);
				draw(canvas);
				
				LinphoneCore mLc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
				if (mLc != null) {
					if (mLc.getCurrentCall() != null) {
								
						LinphoneCallParams callParams = mLc.getCurrentCall().getCurrentParamsCopy();
						if (callParams != null) {
							// The sent video size becomes the target frame. A non-positive width
							// or height falls back to the captured bitmap's own size inside
							// scaleImage.
							final VideoSize sentVideoSize = callParams.getSentVideoSize();	
							map = scaleImage(map, sentVideoSize.width, sentVideoSize.height);
														
							File fileToShare = saveBitmap(map);
							if (fileToShare != null && fileToShare.exists()) {
								String fileName = fileToShare.getAbsolutePath();
								LogUtils.LOGD("ContentSharing", "fileToShare: "+fileName);
								LinphoneManager.getLc().setStaticPicture(fileName);

								// The current call is fetched again after the picture is set, and
								// it is updated only if it still exists.
								LinphoneCall call = mLc.getCurrentCall();
					            if (call != null) {
					                mLc.updateCall(call, null);
					            }
								
								LogUtils.LOGD("ContentSharing", "getVideoDevice() returned = "+LinphoneManager.getLc().getVideoDevice());
							}
						}
					}
				}
				
				isWorking = false;
			}
		};
		
		runnable.run();
	}
	
	/**
	 * Creates the parent directories, deletes any old file, and writes the bitmap as JPEG at
	 * quality 100. It returns null on any exception, and the caller then skips sharing. A false
	 * result from compress is only logged; the file is still returned.
	 */
	private File saveBitmap(Bitmap bitmap) {
        File imagePath = null;
        try {      
        	imagePath = new File(sharedCatcheImage);
        	
        	// Make sure the parent directory exists
        	File file = imagePath.getParentFile();
        	if(file != null)
        	{
        		file.mkdirs();
        	}
        	
        	if (imagePath.exists()) {
        		imagePath.delete();        		
			}
        	
            FileOutputStream fos = new FileOutputStream(imagePath);
            boolean compress = bitmap.compress(CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            LogUtils.LOGD("ContentSharing", "Bitmap saved: "+compress);
        } catch (Exception e) {
            LogUtils.LOGE("ContentSharing", e.getMessage());
            return null;
        }
        
        return imagePath;
	}
	
	/**
	 * Fits the bitmap inside the target size using the smaller ratio, then places it on a black
	 * canvas of the target size. For a 1080x1920 capture and a 640x480 target, hRatio is 0.25 and
	 * wRatio is about 0.59, so the image is scaled to 270x480. In portrait, left = 320 - 135 = 185
	 * and top = 0. In landscape, only vertical centring is applied.
	 */
	private Bitmap scaleImage(Bitmap bitmap, float width, float height) {
		if(width <= 0) {
			width = bitmap.getWidth();
		}
		
		if(height <= 0) {
			height = bitmap.getHeight();
		}		
				
		float hRatio = height/bitmap.getHeight();
		float wRatio = width/bitmap.getWidth();
		
		// Fit inside the target size using the smaller ratio
		final int renderHeight;
		final int renderWidth;
		if (hRatio < wRatio) {
			renderWidth = (int) (bitmap.getWidth() * hRatio);
			renderHeight = (int) (bitmap.getHeight() * hRatio);
		} else {
			renderWidth = (int) (bitmap.getWidth() * wRatio);
			renderHeight = (int) (bitmap.getHeight() * wRatio);
		}
		
		bitmap = Bitmap.createScaledBitmap(bitmap, renderWidth, renderHeight, false);
		final int left;
		final int top;
		
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			// bitmap.getWidth() / 2 is integer division, so an odd width is rounded down before it
			// is subtracted.
			left = (int) ((width / 2.0f) - (bitmap.getWidth() / 2));
			top = 0;
		}
		else {
			left = 0;
			top = (int) ((height / 2.0f) - (bitmap.getHeight() / 2));			
		}
		
		Bitmap newBitmap = Bitmap.createBitmap((int) width, (int)height, Config.ARGB_8888);
		Canvas canvas = new Canvas(newBitmap);
		// The black fill becomes the bars around the fitted image.
		canvas.drawRGB(0, 0, 0);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		canvas.drawBitmap(bitmap, left, top, paint);
		
		return newBitmap;
	}
}
