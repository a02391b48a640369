/*
 * Shows guidance entries in a RecyclerView with one header row at adapter position 0 and one row
 * per entry after it, so every adapter position is one more than its list index. Binding an entry
 * turns its text into HTML and replaces all its links with spans that open the URL in
 * IchWebViewActivity. The video label and the attachment label open their URLs in the same
 * activity. The header row shows its completion label from AppSharedPref. HeaderDecoration is a
 * separate ItemDecoration that leaves space above the first child and paints an inflated layout
 * into that space.
 */
package com.selbevan.guided.session.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.healthtracker.model.Guidance;
import com.prinevio.ichframework.webview.IchWebViewActivity;
import com.selbevan.patientapp.R;

import java.util.ArrayList;

public class GuidedGuidanceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to start IchWebViewActivity and to read the title strings, both from the link spans and
     * from the click listeners.
     */
    private Context context;

    /**
     * Replaces the default URLSpan click, which sends a VIEW intent for the URL, with an intent
     * that opens the URL inside IchWebViewActivity.
     */
    private class LinkSpan extends URLSpan {
        private LinkSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View view) {
            String url = getURL();

            Intent intent;
            intent = new Intent(context, IchWebViewActivity.class);
            intent.putExtra(IchWebViewActivity.INTENT_URL, url);
            intent.putExtra(IchWebViewActivity.INTENT_TITLE, context.getString(R.string.view_guideance));
            context.startActivity(intent);
        }
    }
    /**
     * getItemViewType returns HEADER for position 0 and ITEM for every other position.
     */
    private static final int HEADER = 0;
    private static final int ITEM = 1;

    private ArrayList<Guidance> guidanceList; // The data for the list

    /**
     * The list is stored by reference, so a caller that changes it must also call a notify method.
     */
    public GuidedGuidanceListAdapter(Context context, ArrayList<Guidance> guidanceList) {
        this.guidanceList = guidanceList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any type other than HEADER gets the entry layout.
        if (viewType != HEADER) {
            // Inflate the custom layout
            View itemView = inflater.inflate(R.layout.guided_guidance_item, parent, false);
            return new ViewHolder(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.gs_header, parent, false);
            return new HeaderViewHolder(itemView);
        }
    }

    // Takes newly created ViewHolder and displays data
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == ITEM) {
            // The header takes position 0, so position 1 maps to list index 0.
            bindItem((ViewHolder) holder, position - 1);
        }else if(holder.getItemViewType() == HEADER){
            bindHeaderItem((HeaderViewHolder)holder);
        }
    }

    private void bindHeaderItem(HeaderViewHolder holder) {
        // Both branches set visibility because a recycled header holder keeps the visibility from
        // its last bind.
        if(AppSharedPref.isGuidedSessionComplete(context)){
            holder.allDoneTv.setVisibility(View.VISIBLE);
        }else{
            holder.allDoneTv.setVisibility(View.GONE);
        }
    }

    /**
     * position is already a list index here, not an adapter position.
     */
    private void bindItem(ViewHolder holder, int position){
        // Get current guidance
        final Guidance guidance = guidanceList.get(position);
        holder.titleTextView.setText(guidance.getHeader());
        holder.guidanceTextView.setText(guidance.getGuidanceText());

        String textWithLinks = guidance.getGuidanceText();
        textWithLinks = textWithLinks.replace("\n", "<br/>");
        Spanned html = Html.fromHtml(textWithLinks);
        Spannable sp = new SpannableString(html);
        Linkify.addLinks(sp, Linkify.WEB_URLS);
        // Linkify removes the URLSpans already there, so the anchors from the markup are put back.
        for (URLSpan span : html.getSpans(0, html.length(), URLSpan.class)) {
            sp.setSpan(span, html.getSpanStart(span), html.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // getSpans returns an array copy, so removing spans inside the loop is allowed. Each link,
        // whether from the markup or from Linkify, is swapped for a LinkSpan over the same range.
        for (URLSpan span : sp.getSpans(0, sp.length(), URLSpan.class)) {
            LinkSpan noUnderlineUrlSpan = new LinkSpan (span.getURL());
            sp.setSpan(noUnderlineUrlSpan, sp.getSpanStart(span), sp.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.removeSpan(span);
        }

        // Without LinkMovementMethod the TextView does not pass taps to its spans.
        holder.guidanceTextView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.guidanceTextView.setText(sp, TextView.BufferType.SPANNABLE);
        // A new listener is set on each bind, so a recycled holder opens the video of the entry it
        // now shows.
        if(!guidance.getVideoUrl().equalsIgnoreCase("")){
            holder.videoView.setVisibility(View.VISIBLE);
            holder.videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, IchWebViewActivity.class);
                    intent.putExtra(IchWebViewActivity.INTENT_URL, guidance.getVideoUrl());
                    intent.putExtra(IchWebViewActivity.INTENT_TITLE, context.getString(R.string.view_guideance_video));
                    context.startActivity(intent);
                }
            });
        } else {
            holder.videoView.setVisibility(View.GONE);
        }

        // Only the visibility is set here. The click goes through the holder's listener, which
        // looks up the entry when the label is tapped.
        if(guidance.getAttachmentUrl() == null || guidance.getAttachmentUrl().equalsIgnoreCase("") ){
            holder.mHtPdfView.setVisibility(View.GONE);
        } else {
            holder.mHtPdfView.setVisibility(View.VISIBLE);
        }
    }

    // Size of the data plus the header row
    @Override
    public int getItemCount() {
        return guidanceList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEADER:ITEM;
    }

    // Stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView;
        public TextView guidanceTextView;
        public TextView videoView;
        private TextView mHtPdfView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleTextView = (TextView) itemView.findViewById(R.id.header);
            guidanceTextView = (TextView) itemView.findViewById(R.id.desc);
            videoView = (TextView) itemView.findViewById(R.id.video);
            mHtPdfView = (TextView)itemView.findViewById(R.id.ht_pdf);
            mHtPdfView.setOnClickListener(pdfViewClickListener);
        }

        /**
         * The position is read at click time rather than at bind time, so the same listener stays
         * correct after recycling.
         */
        private View.OnClickListener pdfViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // Subtracting one removes the header offset. If the holder is not bound,
                    // getAdapterPosition returns -1, the index becomes -2, the list lookup throws,
                    // and the catch logs the error.
                    int position = getAdapterPosition() - 1;
                    handelPdfClick(position);
                }catch(Exception e){
                    LogUtils.LOGE("","pdfViewClickListener() " + e.getMessage());
                }
            }
        };

    }


    /**
     * Returns without doing anything when the entry has no attachment URL; otherwise it opens the
     * URL under the document title.
     */
    private void handelPdfClick(int position) {
        Intent intent;
        String  attachmentUrl = guidanceList.get(position).getAttachmentUrl();
        String attachmentMimeType = guidanceList.get(position).getAttachmentMimeType();


        if(attachmentUrl == null || attachmentUrl.equalsIgnoreCase("")){
            return;
        }

        boolean isImage = false;
        if(attachmentMimeType != null){
           isImage = attachmentMimeType.equalsIgnoreCase("image/jpeg");

        }
        intent = new Intent(context, IchWebViewActivity.class);
        intent.putExtra(IchWebViewActivity.INTENT_URL, attachmentUrl);
        intent.putExtra(IchWebViewActivity.INTENT_TITLE, context.getString(R.string.document_title));
        context.startActivity(intent);

    }


    class HeaderViewHolder extends RecyclerView.ViewHolder{
        public TextView allDoneTv;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            allDoneTv = (TextView)itemView.findViewById(R.id.all_done_tv);
        }
    }

    /**
     * The layout is inflated and measured with UNSPECIFIED specs once, so its natural height is
     * fixed for the life of the decoration.
     */
    public static class HeaderDecoration extends RecyclerView.ItemDecoration {

        private View mLayout;

        public HeaderDecoration(Context context, RecyclerView parent, @LayoutRes int headerLayout) {
            mLayout = LayoutInflater.from(context).inflate(headerLayout, parent, false);
            mLayout.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            );
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);

            // The layout is laid out again on each draw so its width follows the parent's current
            // left and right.
            mLayout.layout(parent.getLeft(), 0, parent.getRight(), mLayout.getMeasuredHeight());

            for (int i = 0; i < parent.getChildCount(); i++) {
                View view = parent.getChildAt(i);

                // The header is drawn only while the child at adapter position 0 is attached, and
                // it is shifted so its bottom meets that child's top. For example, with height 120
                // and child top 120, it draws at y 0; after a 50 px scroll the child top is 70 and
                // it draws at -50.
                if (parent.getChildAdapterPosition(view) == 0) {
                    c.save();
                    final int height = mLayout.getMeasuredHeight();
                    final int top = view.getTop() - height;

                    c.translate(0, top);
                    mLayout.draw(c);

                    c.restore();
                    break;
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // This offset pushes position 0 down by the header height, which makes the gap that
            // onDraw paints into.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.set(0, mLayout.getMeasuredHeight(), 0, 0);
            } else {
                outRect.setEmpty();
            }
        }
    }

}
