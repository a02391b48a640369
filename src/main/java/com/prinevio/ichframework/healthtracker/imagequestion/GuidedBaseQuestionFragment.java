/*
 * Base fragment holding one HTQuestion and filling a title and an optional body text view from it;
 * setHtQueItem and both view fields must be set before setTitle or setBody run.
 */
package com.prinevio.ichframework.healthtracker.imagequestion;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.healthtracker.model.HTQuestion;

public class GuidedBaseQuestionFragment extends Fragment {

    HTQuestion htQueItem;
    TextView title;
    TextView bodyTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setTitle() {
        if (htQueItem.isHtModule() && htQueItem.isRequired()) {
            // Required health tracker questions get an HTML title with newlines turned into <br>,
            // since HTML rendering would collapse them, plus an appended asterisk.
            title.setText(Html.fromHtml(htQueItem.getHeader().replaceAll("\n", "<br>") + "<font color='#111111'>*</font>"));
        } else
            title.setText(htQueItem.getHeader());
    }


    public void setBody() {
        // An empty body hides the view entirely instead of leaving a blank gap.
        if (!htQueItem.getBody().equalsIgnoreCase("")) {
            bodyTextView.setText(htQueItem.getBody());
            bodyTextView.setVisibility(View.VISIBLE);
        } else
            bodyTextView.setVisibility(View.GONE);
    }

    public void setHtQueItem(HTQuestion htQueItem) {
        this.htQueItem = htQueItem;
    }
}
