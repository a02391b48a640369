/*
 * Binds guidance entries to list rows that show a value, a date, HTML guidance text with tappable
 * links, and optional video and document buttons. onBindViewHolder turns the guidance text into
 * spans and swaps every URL span for a LinkSpan, so link taps open IchWebViewActivity instead of
 * running URLSpan's default action. The video button, the document button and each LinkSpan all
 * start IchWebViewActivity with a URL and a title string, using the context given to the
 * constructor. The adapter reads the list it was given by reference, so later changes to that list
 * show up on the next bind.
 */
package com.prinevio.vitals.adapter;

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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.webview.IchWebViewActivity;
import com.prinevio.vitals.model.VitalGuidanceModel;

import java.util.ArrayList;

public class VitalGuidanceAdapter extends  RecyclerView.Adapter<VitalGuidanceAdapter.ViewHolder> {

        /**
         * Held by reference; getItemCount, binding and the document click all read this same list.
         */
        private ArrayList<VitalGuidanceModel> guidanceList;
        private Context context;

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView valueTextView;
            private TextView dateTxtView;
            public TextView guidanceTextView;
            public TextView videoView;
            private TextView mHtPdfView;

            public ViewHolder(View view) {
                super(view);
                valueTextView = (TextView)view.findViewById(R.id.value);
                dateTxtView = (TextView)view.findViewById(R.id.date);
                guidanceTextView=(TextView)view.findViewById(R.id.desc);
                videoView = (TextView)view.findViewById(R.id.video);
                mHtPdfView = (TextView)view.findViewById(R.id.ht_pdf);
                // Set once per holder; the listener looks up its entry by getAdapterPosition at
                // click time, so it follows the holder as it is recycled to other rows.
                mHtPdfView.setOnClickListener(pdfViewClickListener);
            }

            private View.OnClickListener pdfViewClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    String guidanceDocUrl = guidanceList.get(getAdapterPosition()).getAttachmentUrl();

                    String attachmentType = guidanceList.get(getAdapterPosition()).getAttachmentMimeType();
                    // Only a non-empty attachment URL opens the viewer; onBindViewHolder also
                    // hides this button when the URL is null or empty.
                    if (guidanceDocUrl != null && !guidanceDocUrl.equalsIgnoreCase("")) {
                        if (attachmentType != null) {
                            attachmentType.equalsIgnoreCase("image/jpeg");
                        }
                        Intent callIntent = new Intent(context, IchWebViewActivity.class);
                        callIntent
                                .putExtra(IchWebViewActivity.INTENT_URL, guidanceDocUrl);
                        callIntent.putExtra(IchWebViewActivity.INTENT_TITLE, context.getString(R.string.document_title));
                        context.startActivity(callIntent);

                    }

                }
            };
        }

        public VitalGuidanceAdapter(Context context, ArrayList<VitalGuidanceModel> list) {
            this.guidanceList = list;
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vital_guidance_item, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            final VitalGuidanceModel vitalGuidanceModel = guidanceList.get(position);

            // Html.fromHtml treats a plain newline as whitespace, so each one becomes a break tag
            // first, e.g. "Rest\nDrink water" becomes "Rest<br/>Drink water" and keeps its two
            // lines.
            String guidanceText = vitalGuidanceModel.getGuidanceText().replace("\n","<br/>");
            // Create a SpannableString from the HTML text
            Spanned html = Html.fromHtml(guidanceText);
            // Copied into a mutable SpannableString so that spans can be added and removed below.
            Spannable spannable = new SpannableString(html);
            // Adds URL spans for bare web addresses written as plain text in the guidance.
            Linkify.addLinks(spannable, Linkify.WEB_URLS);
            // Linkify removes the URLSpans already there, so the anchors from the HTML are put back.
            for (URLSpan span : html.getSpans(0, html.length(), URLSpan.class)) {
                // Positions come from the parsed HTML, whose text matches the spannable character
                // for character.
                spannable.setSpan(span, html.getSpanStart(span), html.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // getSpans returns an array, so removing spans inside the loop is allowed; each URL
            // span, whether from an anchor or from Linkify, is replaced by a LinkSpan over the
            // same range.
            for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
                spannable.setSpan(new LinkSpan(span.getURL()),spannable.getSpanStart(span),spannable.getSpanEnd(span), Spanned
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.removeSpan(span);
            }
            // Without LinkMovementMethod the TextView passes no touches to the spans, and the
            // links would not react.
            holder.guidanceTextView.setMovementMethod(LinkMovementMethod.getInstance());


            // SPANNABLE buffer type keeps the spans so the LinkSpans can be clicked.
            holder.guidanceTextView.setText(spannable, TextView.BufferType.SPANNABLE);
            // Visibility is set in both branches because a recycled holder may still show the
            // button from its previous row.
            if (vitalGuidanceModel.getVideoUrl() != null && !vitalGuidanceModel.getVideoUrl().isEmpty()) {
                holder.videoView.setVisibility(View.VISIBLE);
            }
            else
                holder.videoView.setVisibility(View.GONE);
            holder.valueTextView.setText(vitalGuidanceModel.getVitalDisplyValue());
            holder.dateTxtView.setText(vitalGuidanceModel.getVitalDisplyDate());
            // Set on every bind so the listener captures the video URL of the entry now shown in
            // this holder.
            holder.videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, IchWebViewActivity.class);
                    intent.putExtra(IchWebViewActivity.INTENT_URL, vitalGuidanceModel.getVideoUrl());
                    intent.putExtra(IchWebViewActivity.INTENT_TITLE, context.getString(R.string.view_guideance_video));
                    context.startActivity(intent);
                }
            });
            if (vitalGuidanceModel.getAttachmentUrl() != null && !vitalGuidanceModel.getAttachmentUrl().isEmpty()) {
                holder.mHtPdfView.setVisibility(View.VISIBLE);
            }
            else
                holder.mHtPdfView.setVisibility(View.GONE);
        }

        /**
         * An inner class, so onClick can use the adapter's context to start the viewer with the
         * link's URL.
         */
        private class LinkSpan extends URLSpan {
            private LinkSpan(String url) {
                super(url);
            }

            @Override
            public void onClick(View widget) {
                String url = getURL();
                Intent intent = new Intent(context, IchWebViewActivity.class);
                intent.putExtra(IchWebViewActivity.INTENT_URL, url);
                intent.putExtra(IchWebViewActivity.INTENT_TITLE, context.getString(R.string.view_guideance));
                context.startActivity(intent);
            }
        }

        @Override
        public int getItemCount() {
            return guidanceList.size();
        }
    }
