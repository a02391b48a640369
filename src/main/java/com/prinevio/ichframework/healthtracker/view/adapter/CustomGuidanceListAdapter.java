/*
 * Binds each Guidance to a RecyclerView card with a header, rich guidance text, an optional video
 * link, an optional attachment link and an icon. The guidance text is parsed as HTML, and bare web
 * addresses are linked too. Every link is then swapped for a LinkSpan, so that it, like the video
 * and attachment taps, opens in IchWebViewActivity with a matching title. The adapter also tracks
 * the highest position bound so far, to animate cards as they first appear.
 */
package com.prinevio.ichframework.healthtracker.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.healthtracker.model.Guidance;
import com.prinevio.ichframework.webview.IchWebViewActivity;

import java.util.ArrayList;

public class CustomGuidanceListAdapter extends RecyclerView.Adapter<CustomGuidanceListAdapter.ViewHolder> {
    private ArrayList<Guidance> guidanceList;
    /**
     * Highest position animated so far. Starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;
    private Context context;

    /**
     * Guidance List Adapter
     *
     * @param context        Calling context
     * @param guidanceList   List of guidance questions(RecyclerView)
     */
    public CustomGuidanceListAdapter(Context context, ArrayList<Guidance> guidanceList) {
        this.guidanceList = guidanceList;
        this.context =  context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.health_tracker_guidance_card_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        setAnimation(holder.itemContainerLayout, position);
        final Guidance guideObj = guidanceList.get(position);
        holder.titleTextView.setText(guideObj.getHeader());
        holder.guidanceTextView.setText(guideObj.getGuidanceText());
        // HTML ignores raw line breaks, so each newline becomes a <br/> tag before parsing.
        String encodedGuidance = guideObj.getGuidanceText().replace("\n", "<br/>");
        Spannable spans = new SpannableString(Html.fromHtml(encodedGuidance));
        // Anchor spans from the HTML and their ranges are recorded so they can be put back after
        // Linkify runs.
        URLSpan[] htmlSpans = spans.getSpans(0, spans.length(), URLSpan.class);
        int[] htmlStarts = new int[htmlSpans.length];
        int[] htmlEnds = new int[htmlSpans.length];
        for (int i = 0; i < htmlSpans.length; i++) {
            htmlStarts[i] = spans.getSpanStart(htmlSpans[i]);
            htmlEnds[i] = spans.getSpanEnd(htmlSpans[i]);
        }
        Linkify.addLinks(spans, Linkify.WEB_URLS);
        // Linkify removes the existing URLSpans, so the HTML anchors are put back.
        for (int i = 0; i < htmlSpans.length; i++) {
            spans.setSpan(htmlSpans[i], htmlStarts[i], htmlEnds[i], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Every URLSpan, whether from an anchor or from Linkify, is replaced over the same range
        // by a LinkSpan. Clicks then open the in-app web view rather than URLSpan's default view
        // intent.
        URLSpan[] urlSpans = spans.getSpans(0, spans.length(), URLSpan.class);
        for (URLSpan span : urlSpans) {
            LinkSpan clickable = new LinkSpan(span.getURL());
            int start = spans.getSpanStart(span);
            int end = spans.getSpanEnd(span);
            spans.setSpan(clickable, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spans.removeSpan(span);
        }
        // Without LinkMovementMethod the TextView would not pass taps to the clickable spans.
        holder.guidanceTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // Replaces the plain text set earlier with the linked version.
        holder.guidanceTextView.setText(spans, TextView.BufferType.SPANNABLE);
        // An empty video URL hides the link; otherwise a tap opens the URL in the web view with
        // the video title.
        if (!guideObj.getVideoUrl().equalsIgnoreCase("")) {
            holder.videoView.setVisibility(View.VISIBLE);
            holder.videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, IchWebViewActivity.class);
                    intent.putExtra(IchWebViewActivity.INTENT_URL, guideObj.getVideoUrl());
                    intent.putExtra(IchWebViewActivity.INTENT_TITLE, context.getString(R.string.view_guideance_video));
                    context.startActivity(intent);
                }
            });
        } else {
            holder.videoView.setVisibility(View.GONE);
        }
        // The attachment link shows only for a non-null, non-empty URL; its click listener is
        // attached once in the ViewHolder.
        if (guideObj.getAttachmentUrl() != null
                && !guideObj.getAttachmentUrl().equalsIgnoreCase(""))
            holder.mHtPdfView.setVisibility(View.VISIBLE);
        else
            holder.mHtPdfView.setVisibility(View.GONE);

        Utils.setHtIconImage(Utils.ImageLoader(context), holder.symptomIcon, guideObj.getImageUrl());
    }

    @Override
    public int getItemCount() {
        return guidanceList.size();
    }

    /**
     * Caches the card's views and binds the attachment click listener once per holder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemContainerLayout;
        public TextView titleTextView;
        public TextView guidanceTextView;
        public TextView videoView;
        public ImageView symptomIcon;

        private TextView mHtPdfView;

        public ViewHolder(View itemView) {
            super(itemView);
            itemContainerLayout = (RelativeLayout) itemView.findViewById(R.id.layout_container);
            titleTextView = (TextView) itemView.findViewById(R.id.header);
            guidanceTextView = (TextView) itemView.findViewById(R.id.desc);
            videoView = (TextView) itemView.findViewById(R.id.video);
            symptomIcon = (ImageView) itemView.findViewById(R.id.symptom_icon);
            mHtPdfView = (TextView) itemView.findViewById(R.id.ht_pdf);
            mHtPdfView.setOnClickListener(pdfViewClickListener);
        }

        /**
         * Field initializers run before the constructor body, so this listener already exists when
         * the constructor assigns it. It looks up the item via getAdapterPosition at click time,
         * so a recycled holder opens the attachment of the item it currently shows.
         */
        private View.OnClickListener pdfViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String attachmentUrl = guidanceList.get(getAdapterPosition()).getAttachmentUrl();
                String attachmentMimeType = guidanceList.get(getAdapterPosition()).getAttachmentMimeType();
                if (attachmentUrl != null && !attachmentUrl.equalsIgnoreCase("")) {
                    if (attachmentMimeType != null && attachmentMimeType.equalsIgnoreCase("image/jpeg")) {
                    }
                    Intent intent = new Intent(context, IchWebViewActivity.class);
                    intent.putExtra(IchWebViewActivity.INTENT_URL, attachmentUrl);
                    intent.putExtra(IchWebViewActivity.INTENT_TITLE, context.getString(R.string.document_title));
                    context.startActivity(intent);
                }
            }
        };
    }

    /**
     * URLSpan whose click opens its URL in IchWebViewActivity with the guidance title.
     */
    private class LinkSpan extends URLSpan {
        private LinkSpan(String url) {
            super(url);
        }
        @Override
        public void onClick(View view) {
            String url = getURL();
            Intent intent = new Intent(context, IchWebViewActivity.class);
            intent.putExtra(IchWebViewActivity.INTENT_URL, url);
            intent.putExtra(IchWebViewActivity.INTENT_TITLE, context.getString(R.string.view_guideance));
            context.startActivity(intent);
        }
    }

    /**
     * Animates a card only when its position is above every position animated before. For example,
     * after binding 0 to 5, scrolling back to 3 shows no animation.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            // Inside this branch the condition is already true, so the up-from-bottom animation is
            // the one loaded.
            int animDirection = position > lastPosition ? R.anim.list_anim_up_from_bottom : R.anim.list_anim_down_from_top;
            viewToAnimate.startAnimation(AnimationUtils.loadAnimation(context, animDirection));
            lastPosition = position;
        }
    }
}
