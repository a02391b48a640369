// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served by no registry here): keeps what the app hands it, draws nothing.
package com.github.mikephil.charting.components;

/** What chart parts share: shown or not, x offset and text size. Also the chart's description. */
public class ComponentBase {
    protected boolean mEnabled = true;
    protected float mXOffset = 5f;
    protected float mTextSize = 10f;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setXOffset(float xOffset) {
        mXOffset = xOffset;
    }

    public float getXOffset() {
        return mXOffset;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }
}
