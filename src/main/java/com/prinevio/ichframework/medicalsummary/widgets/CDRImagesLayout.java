/*
 * Builds a row of CDRImageView children from an array of images and reports a tap anywhere on the
 * row as a tap on the whole array. init inflates the row layout into this view and registers the
 * view as its own click listener. initLayout then stores the listener and the array, creates one
 * child per image with the same full-screen flag, and appends it. onClick hands the stored array
 * to the listener.
 */
package com.prinevio.ichframework.medicalsummary.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.fragment.CallDetailsFragment;
import com.prinevio.ichframework.medicalsummary.model.CDRImage;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CDRImagesLayout extends LinearLayout implements View.OnClickListener{

    public interface OnCDRImageClickListener{
        public abstract void onOnCDRImageClick(CDRImage[] cdrImages);
    }
    /**
     * Set this before initLayout, because it chooses both the URL (full image or thumbnail) and
     * the child layout for each image.
     */
    private boolean isFullScreenMode = false;
    public boolean isFullScreenMode() {
        return isFullScreenMode;
    }
    public void setIsFullScreenMode(boolean isFullScreenMode) {
        this.isFullScreenMode = isFullScreenMode;
    }
    private View mView;
    private LayoutInflater mInflater;
    private Context mContext;
    private LinearLayout linearLayout;
    private OnCDRImageClickListener onCDRImageClickListener;
    private CDRImage[] cdrImages;


    public CDRImagesLayout(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        init(context);
    }

    public CDRImagesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        init(context);
    }

    public CDRImagesLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mInflater = LayoutInflater.from(context);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        mView = mInflater.inflate(R.layout.cdr_images_row_layout, this, true);
        // inflate with attachToRoot true returns this widget, so the cast holds and the children
        // are added straight to this layout.
        linearLayout = (LinearLayout) mView;
        linearLayout.setOnClickListener(this);
    }

    /**
     * The listener must also be a CallDetailsFragment, because it is cast to that type and passed
     * on as the image-loading callback. A null array fails in the loop. Each call appends new
     * children without removing earlier ones, so calling it twice shows every image twice.
     */
    public void initLayout(ImageLoader imageLoader, CDRImage[] cdrImages, final OnCDRImageClickListener onCDRImageClickListener){
        this.onCDRImageClickListener = onCDRImageClickListener;
        this.cdrImages = cdrImages;
        for (CDRImage cdrImage : cdrImages) {
            String path =  isFullScreenMode?cdrImage.getImageUrl():cdrImage.getThumbnailUrl();
            CDRImageView cdrImageView = new CDRImageView(mContext,isFullScreenMode);
            cdrImageView.setImageData(imageLoader, path, (CallDetailsFragment)onCDRImageClickListener);
            linearLayout.addView(cdrImageView);
        }
    }

    @Override
    public void onClick(View view) {
        // Before initLayout runs, the listener is null and clicks are ignored.
        if(onCDRImageClickListener!=null) {
            onCDRImageClickListener.onOnCDRImageClick(cdrImages);
        }
    }
}
