/*
 * Spinner adapter for strings that gives both the selected row and every drop-down row the medium
 * typeface from the shared CustomTypeFace instance.
 */
package com.prinevio.ichframework.Utills;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prinevio.ichframework.font.CustomTypeFace;

import java.util.List;

public class CustomSpinnerAdapter extends ArrayAdapter<String> {

    public CustomSpinnerAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires the row layout's root view to be a TextView, and
        // CustomTypeFace.customTypeFace must already be set when the first row is drawn.
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setTypeface(CustomTypeFace.customTypeFace.medium);
        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
        textView.setTypeface(CustomTypeFace.customTypeFace.medium);
        return textView;
    }
}
