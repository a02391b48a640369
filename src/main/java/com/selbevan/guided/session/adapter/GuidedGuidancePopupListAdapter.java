/*
 * Shows guidance entries in a popup list followed by one footer row. A null or empty list gives no
 * rows at all, so no footer either. Entry rows turn the text into HTML with in-app link spans, and
 * their video and attachment labels open IchWebViewActivity. The footer is wired up when it is
 * created: its message area sends a navigation broadcast and its button asks the owning
 * GuidedGuidancePopUpFragment to dismiss itself. Provider details come from UserPreference, read
 * once in the constructor. clearData empties the list the caller passed in and refreshes the view.
 */
package com.selbevan.guided.session.adapter;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.webview.IchWebViewActivity;
import com.selbevan.guided.session.fragments.GuidedGuidancePopUpFragment;
import com.selbevan.guided.session.model.GuidanceBase;
import com.selbevan.patientapp.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GuidedGuidancePopupListAdapter extends RecyclerView.Adapter<GuidedGuidancePopupListAdapter.ViewHolder> {
    /**
     * This may be null; the footer button checks it before calling dismissFragmentDialog.
     */
    private final GuidedGuidancePopUpFragment listener;
    private Context context;

    /**
     * Sends link taps to IchWebViewActivity instead of the default VIEW intent that URLSpan sends.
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

    private ArrayList<GuidanceBase> guidanceList; // The data for the list
    /**
     * Read once in the constructor and used by the provider image and name helpers; it may be
     * null.
     */
    private final UserModel userMdel;


    /**
     * getItemViewType returns Normal for positions that index into the list and Footer for the
     * position after them.
     */
    public static final int Header = 1;
    public static final int Normal = 2;
    public static final int Footer = 3;

    public GuidedGuidancePopupListAdapter(Context context, ArrayList<GuidanceBase> guidanceList, GuidedGuidancePopUpFragment listener) {
        this.listener = listener;
        this.guidanceList = guidanceList;
        this.context = context;
        this.userMdel = UserPreference.getUserData(context);
    }

    @Override
    public GuidedGuidancePopupListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View itemView;
        // The default branch inflates the same entry layout as Normal.
        switch (viewType) {
            case Normal:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.guided_guidance_item, parent, false);
                break;
            case Footer:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.guided_guidance_item_footer, parent, false);
                // The listeners are attached when the footer is created, because nothing in the
                // footer depends on its position.
                itemView.findViewById(R.id.msg_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utility.navigationDrawerActionBroadcast(context, 113);
                    }
                });

                itemView.findViewById(R.id.btn_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.dismissFragmentDialog();
                        }
                    }
                });
                break;
            default:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.guided_guidance_item, parent, false);
                break;
        }

        // Return a new holder instance
        return new GuidedGuidancePopupListAdapter.ViewHolder(itemView);
    }

    // Positions inside the list are normal items; the one after the last item is the footer.
    @Override
    public int getItemViewType(int position) {
        if (position < guidanceList.size()) {
            return Normal;
        }
        return Footer;
    }

    // Takes newly created ViewHolder and displays data
    @Override
    public void onBindViewHolder(GuidedGuidancePopupListAdapter.ViewHolder viewHolder, int position) {
        // The type is worked out again from the position instead of read from the holder; both
        // agree while the list size does not change.
        int itemViewType = getItemViewType(position);

        // Handle data item places
        switch (itemViewType) {
            case Header:
                break;
            case Normal:
                onBindView(viewHolder, position);
                break;
            case Footer:
                onBindFooterView(viewHolder, position);
                break;
        }
    }


    /**
     * Returns early when there is no user, no provider picture or no image view in the layout.
     * Otherwise Picasso shows the placeholder while loading and the error drawable if the load
     * fails.
     */
    private void setImage(ViewHolder holder){
        if(userMdel == null){
            return;
        }

        String pic = userMdel.getProviderImage();
        if(pic ==  null){
            return;
        }

        if(holder.footerImage == null){
            return;
        }

        Picasso.with(context)
                .load(pic)
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.ic_no_preview)
                .into(holder.footerImage);
    }

    /**
     * Builds the label as the message string, a space, then the provider name. Nothing is set when
     * no user is available.
     */
    private void setProviderName(ViewHolder holder ){
        if(holder.footerName == null){
            return;
        }
        if(userMdel != null){
            StringBuilder nameStr = new StringBuilder(context.getString(R.string.message));
            String name = userMdel.getProviderName();
            nameStr.append(" ").append(name);
            holder.footerName.setText(nameStr.toString());
        }

    }

    private void onBindView(GuidedGuidancePopupListAdapter.ViewHolder holder, int position) {
        // Get current guidance
        int index = position;
        LogUtils.LOGD("POPUP_GUIDANCE", " Positio : " + position);

        final GuidanceBase guidance = guidanceList.get(index);
        holder.titleTextView.setText(guidance.getHeader());
        holder.guidanceTextView.setText(guidance.getGuidanceText());

        String textWithLinks = guidance.getGuidanceText();
        // Html.fromHtml treats raw newlines as whitespace, so they are turned into <br/> first to
        // keep the line breaks.
        textWithLinks = textWithLinks.replace("\n", "<br/>");
        Spanned html = Html.fromHtml(textWithLinks);
        Spannable sp = new SpannableString(html);
        Linkify.addLinks(sp, Linkify.WEB_URLS);
        // Linkify removes the URLSpans already there, so the anchors from the markup are put back.
        for (URLSpan span : html.getSpans(0, html.length(), URLSpan.class)) {
            sp.setSpan(span, html.getSpanStart(span), html.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Looping over an array copy lets each link be removed while its LinkSpan replacement is
        // added over the same range.
        for (URLSpan span : sp.getSpans(0, sp.length(), URLSpan.class)) {
            LinkSpan noUnderlineUrlSpan = new LinkSpan(span.getURL());
            sp.setSpan(noUnderlineUrlSpan, sp.getSpanStart(span), sp.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.removeSpan(span);
        }

        // LinkMovementMethod is what passes taps on the text to the LinkSpan objects.
        holder.guidanceTextView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.guidanceTextView.setText(sp, TextView.BufferType.SPANNABLE);
        // The listener is set again on each bind so that it captures the entry this holder now
        // shows.
        if (!guidance.getVideoUrl().equalsIgnoreCase("")) {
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

        // Only visibility is set here; the holder's listener looks up the URL when the label is
        // tapped.
        if (guidance.getAttachmentUrl() == null || guidance.getAttachmentUrl().equalsIgnoreCase("")) {
            holder.mHtPdfView.setVisibility(View.GONE);
        } else {
            holder.mHtPdfView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Left empty, since the footer's content and listeners are all set when it is created.
     */
    private void onBindFooterView(GuidedGuidancePopupListAdapter.ViewHolder holder, int position) {
    }


    // Size of the data plus the footer row, or 0 when there is no data
    @Override
    public int getItemCount() {
        if ((guidanceList == null) || (guidanceList.size() == 0)) {
            return 0;
        } else
            return guidanceList.size() + 1;
    }


    // Stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView;
        public TextView guidanceTextView;
        public TextView videoView;
        private View root;
        //footer
        private ImageView footerImage;
        private TextView footerName;
        private TextView mHtPdfView;

        /**
         * Entry rows and the footer share this holder, so any view missing from the inflated
         * layout stays null. That is why mHtPdfView is checked here, and why the footer helpers
         * check their views.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            titleTextView = (TextView) itemView.findViewById(R.id.header);
            guidanceTextView = (TextView) itemView.findViewById(R.id.desc);
            videoView = (TextView) itemView.findViewById(R.id.video);
            root = itemView.findViewById(R.id.root);
            footerImage = (ImageView) itemView.findViewById(R.id.ivDashboardCardPerson);
            footerName = (TextView) itemView.findViewById(R.id.tvDashboardMessage);
            mHtPdfView = (TextView) itemView.findViewById(R.id.ht_pdf);
            if (mHtPdfView != null) {
                mHtPdfView.setOnClickListener(pdfViewClickListener);
            }
        }

        private View.OnClickListener pdfViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No header row comes before the entries, so the adapter position is the list
                // index as it is.
                String attachmentUrl = guidanceList.get(getAdapterPosition()).getAttachmentUrl();
                String attachmentMimeType = guidanceList.get(getAdapterPosition()).getAttachmentMimeType();

                // A tap on an entry without an attachment URL does nothing.
                if(attachmentUrl == null || attachmentUrl.equalsIgnoreCase("")){
                    return;
                }

                boolean isImage = false;
                if(attachmentMimeType != null){
                    isImage = attachmentMimeType.contains("image/");

                }
                Intent intent = new Intent(context, IchWebViewActivity.class);
                intent.putExtra(IchWebViewActivity.INTENT_URL, attachmentUrl);
                intent.putExtra(IchWebViewActivity.INTENT_TITLE, context.getString(R.string.document_title));
                context.startActivity(intent);

            }
        };

    }

    /**
     * This clears the same list object the caller passed in, so the caller's list is emptied too.
     * After the notify, getItemCount returns 0 and the footer goes away as well.
     */
    public void clearData() {
        if (this.guidanceList != null) {
            this.guidanceList.clear();
        }
        notifyDataSetChanged();

    }
}
