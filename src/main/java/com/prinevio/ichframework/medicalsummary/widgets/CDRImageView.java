/*
 * Shows one image in an inflated layout, picking a full-screen or regular layout when the widget
 * is built. Each constructor stores the inflater before calling init, which chooses the layout
 * from the full-screen flag and looks up the image view and progress bar inside it. setImageData
 * then loads the path into that image view through Picasso.
 */
package com.prinevio.ichframework.medicalsummary.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.prinevio.ichframework.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

public class CDRImageView extends LinearLayout implements View.OnClickListener{
    public interface ImageLoadingCallback{
        public abstract void onImageLoaded();
        public abstract void onImageLoadingFailed();
    }
    /**
     * Only init reads this flag, so calling the setter after construction does not swap the
     * inflated layout.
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

    private ImageView cdrImageView;
    private ProgressBar progressBar;

    private Context mContext;


    public CDRImageView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        init(context);
    }

    public CDRImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        init(context);
    }

    public CDRImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mInflater = LayoutInflater.from(context);
        init(context);
    }

    /**
     * The flag is assigned before init runs, so this is the only constructor that can inflate the
     * full-screen layout.
     */
    public CDRImageView(Context context,boolean isFullScreenMode) {
        super(context);
        this.isFullScreenMode = isFullScreenMode;
        mInflater = LayoutInflater.from(context);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // With attachToRoot true, inflate returns this widget itself, so mView is the widget and
        // the lookups below search the children just attached.
        if(isFullScreenMode)
            mView = mInflater.inflate(R.layout.cdr_image_view_fullscreen_layout, this, true);
        else
            mView = mInflater.inflate(R.layout.cdr_image_view_layout, this, true);
        cdrImageView = (ImageView) mView.findViewById(R.id.cdrImageView);
        progressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
    }
    public void setImageData(ImageLoader imageLoader, String path, final ImageLoadingCallback imageLoadingCallback){
        // A null path leaves the image view untouched. Otherwise Picasso shows the placeholder
        // while loading and the error drawable if the load fails.
        if(path!=null) {
            Picasso.with(mContext)
                    .load(path)
                    .placeholder(R.drawable.progress_animation)
                    .error(R.drawable.ic_no_preview)
                    .into(cdrImageView);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
