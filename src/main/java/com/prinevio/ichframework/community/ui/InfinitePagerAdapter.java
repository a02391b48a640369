package com.prinevio.ichframework.community.ui;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Wraps a finite PagerAdapter and reports Integer.MAX_VALUE pages (none while it is empty) so a
 * ViewPager can scroll without end; page p maps to p % getRealCount().
 */
public class InfinitePagerAdapter extends PagerAdapter {

    private PagerAdapter adapter;

    public InfinitePagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    public int getRealCount(){
        return adapter.getCount();
    }

    @Override
    public int getCount () {
        return getRealCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem (ViewGroup container , int position) {
        // getCount() reports no pages while the wrapped adapter is empty, so this modulo never
        // divides by zero.
        return adapter.instantiateItem(container, position % getRealCount());
    }

    @Override
    public void destroyItem ( ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, position % getRealCount(), object);
    }

    @Override
    public void finishUpdate (ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public boolean isViewFromObject (View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public void restoreState (Parcelable state, ClassLoader loader) {
        adapter.restoreState(state, loader);
    }

    @Override
    public Parcelable saveState() {
        return adapter.saveState();
    }

    @Override
    public void startUpdate (ViewGroup container) {
        adapter.startUpdate(container);
    }

}
