package com.prinevio.ichframework.livehelp.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.prinevio.ichframework.livehelp.interfaces.AddressAware;

/**
 * Twelve-key phone pad (1-9, *, 0, #); each key types its character into the address widget.
 */
public class Numpad extends LinearLayout implements AddressAware {

    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"};
    private AddressText address;

    public Numpad(Context context) {
        this(context, null);
    }

    public Numpad(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < 3; col++) {
                final Button key = new Button(context);
                key.setText(KEYS[row * 3 + col]);
                key.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (address != null) {
                            address.append(key.getText());
                        }
                    }
                });
                line.addView(key, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            addView(line, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void setAddressWidget(AddressText widget) {
        address = widget;
    }
}
