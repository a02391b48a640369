/*
 * RecyclerView adapter showing one image per URL string, each row loading its attachment while a
 * progress bar is shown. The Context is captured when a row view is created and reused by every
 * bind to load images.
 */
package com.prinevio.ichframework.healthtracker.imagequestion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;

import java.util.List;

public class GuidedDetailImageQuestionRecyclerViewAdapter extends
        RecyclerView.Adapter<GuidedDetailImageQuestionRecyclerViewAdapter.ViewHolder> {

    private final List<String> mValues;
    private final GuidedImageDetailFragment.OnListFragmentInteractionListener mListener;
    private Context ctx;


    /**
     * The list is kept by reference, not copied, so later changes to it show after a notify call.
     */
    public GuidedDetailImageQuestionRecyclerViewAdapter(List<String> items, GuidedImageDetailFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.guided_image_question_detail_row, parent, false);
        // Saved here because loadImageWithProgressDlg needs a Context and onBindViewHolder only
        // receives the holder.
        ctx = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        // Utils.loadAttachment receives the row's progress bar alongside the image view and URL.
        loadImageWithProgressDlg(holder.mIdView, mValues.get(position), holder.pBar);
    }

    private void loadImageWithProgressDlg(ImageView mImageView, String url, ProgressBar
            mProgressBar){
        LogUtils.LOGD("URL","url : " + url);
        Utils.loadAttachment(ctx, mImageView, url, mProgressBar);
    }
    @Override
    public int getItemCount() {
        // A null list yields an empty view instead of an exception.
        return mValues == null ? 0 : mValues.size();
    }

    /**
     * Holds the row's image view, progress bar and the URL last bound to it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mIdView;
        public String mItem;
        public ProgressBar pBar;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIdView = (ImageView) view.findViewById(R.id.imgView);
            pBar = (ProgressBar) view.findViewById(R.id.progressbar_image);
        }

    }
}
