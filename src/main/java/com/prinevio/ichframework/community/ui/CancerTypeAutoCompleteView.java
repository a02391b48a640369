/*
 * Shows the cancer types chosen in a token autocomplete field as small views that hold each type's
 * name. The constructors only pass through to TokenAutoCompleteTextView. getViewForObject builds
 * the view for each token, and defaultObject makes no object from typed text.
 */
package com.prinevio.ichframework.community.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinevio.ichframework.R;

public class CancerTypeAutoCompleteView extends TokenAutoCompleteTextView {

  public CancerTypeAutoCompleteView(Context context) {
    super(context);
  }

  public CancerTypeAutoCompleteView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CancerTypeAutoCompleteView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected View getViewForObject(Object object) {

    // Every token object must be a CancerTypeItem, or this cast throws a ClassCastException.
    CancerTypeItem item = (CancerTypeItem) object;
    LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // The parent is passed only for layout parameters, and false keeps the view from being
    // attached here.
    LinearLayout view = (LinearLayout)inflater.inflate(R.layout.my_community_cancer_token_layout, (ViewGroup)getParent(), false);
    ((TextView)view.findViewById(R.id.name)).setText(item.getName());

    return view;
  }

  @Override
  protected Object defaultObject(String completionText) {
    return null;
  }
}
