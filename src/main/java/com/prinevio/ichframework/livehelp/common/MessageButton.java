/*
 * Builds a compound button from one of two layouts chosen by a custom orientation attribute, then
 * fills its label and icon. It greys both out when the stored user data reports the inbox module
 * as disabled.
 */
package com.prinevio.ichframework.livehelp.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;

/**
 * "Send message" button with its icon, laid out horizontally or vertically;
 * shown grey when the user's inbox module is disabled.
 */
public class MessageButton extends LinearLayout {
    public MessageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MessageButton, 0, 0);
        int orientation;

        try {
            // orientation defaults to 0, which selects the horizontal layout and phone icon. Any
            // non-zero value selects the vertical layout and its drawable.
            orientation = a.getInteger(R.styleable.MessageButton_orientation, 0);
        } finally {
            // Recycling in finally releases the TypedArray even if reading the attribute throws.
            a.recycle();
        }

        if (orientation == 0)
            LayoutInflater.from(context).inflate(R.layout.live_help_message_button_horizontal, this);
        else
            LayoutInflater.from(context).inflate(R.layout.live_help_message_button_vertical, this);

        TextView text = (TextView) findViewById(R.id.text);
        ImageView icon = (ImageView) findViewById(R.id.icon);

        text.setText(R.string.live_help_message);


        if (orientation == 0)
            icon.setImageResource(R.drawable.ms_icon_message_phone);
        else
            icon.setImageResource(R.drawable.live_help_send_message_drawable);


        // Checked once at construction, so a later change to the inbox setting shows only when the
        // view is rebuilt.
        if (!UserPreference.getUserData(context).isModuleEnabled("inbox")) {
            disableIcon();
        }
    }

    /**
     * Sets the grey phone drawable in both orientations, so a disabled vertical button loses its
     * vertical drawable.
     */
    private void disableIcon() {
        TextView text = (TextView) findViewById(R.id.text);
        text.setTextColor(Color.GRAY);

        ImageView icon = (ImageView) findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ms_icon_message_phone_gray);
    }
}
