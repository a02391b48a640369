// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served by no registry here): keeps what the app hands it, draws nothing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData {
    private final List<IBarDataSet> mDataSets;
    /** Bar width in x-axis units. */
    private float mBarWidth = 0.85f;

    public BarData(List<IBarDataSet> dataSets) {
        mDataSets = dataSets;
    }

    public List<IBarDataSet> getDataSets() {
        return mDataSets;
    }

    public void setBarWidth(float width) {
        mBarWidth = width;
    }

    public float getBarWidth() {
        return mBarWidth;
    }

    /** Width on the x axis of one group: a bar and a bar space per data set, plus the group space. */
    public float getGroupWidth(float groupSpace, float barSpace) {
        return mDataSets.size() * (mBarWidth + barSpace) + groupSpace;
    }

    /**
     * Groups the bars of equal index side by side: group i starts at fromX + i * group width, and
     * each data set's entry gets the x of the middle of its bar.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        int count = 0;
        for (IBarDataSet set : mDataSets) {
            count = Math.max(count, set.getEntryCount());
        }
        for (int i = 0; i < count; i++) {
            float x = fromX + i * getGroupWidth(groupSpace, barSpace) + groupSpace / 2f;
            for (IBarDataSet set : mDataSets) {
                if (i < set.getEntryCount()) {
                    set.getEntryForIndex(i).setX(x + barSpace / 2f + mBarWidth / 2f);
                }
                x += mBarWidth + barSpace;
            }
        }
    }
}
