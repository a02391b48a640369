package com.prinevio.ichframework.livehelp.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Address (SIP user or number) entry of the dialer, with the display name of the contact it was
 * filled from.
 */
public class AddressText extends AppCompatEditText {

    private String displayedName;

    public AddressText(Context context) {
        super(context);
    }

    public AddressText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getDisplayedName() {
        return displayedName;
    }

    public void setDisplayedName(String displayedName) {
        this.displayedName = displayedName;
    }
}
