/*
 * A link span that draws like URLSpan but without the underline. removeUnderlines swaps each
 * URLSpan in a Spannable for one of these over the same range, keeping its URL.
 */
package com.prinevio.ichframework.support.view.webservice;

import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;

public class URLSpanNoUnderline extends URLSpan {
    public URLSpanNoUnderline(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The superclass sets the link colour and underline first; only the underline is then
        // turned off.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }

    public static void removeUnderlines(Spannable p_Text) {
        // URLSpanNoUnderline is itself a URLSpan, so a second pass finds and replaces these spans
        // again, with the same result.
        URLSpan[] spans = p_Text.getSpans(0, p_Text.length(), URLSpan.class);
        for(URLSpan span : spans) {
            int start = p_Text.getSpanStart(span);
            int end = p_Text.getSpanEnd(span);
            p_Text.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            p_Text.setSpan(span, start, end, 0);
        }
    }
}
