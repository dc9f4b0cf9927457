package com.lanvorio.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * The slider's pages. The listener owns the page views; each is added to the pager the first time
 * it is asked for and stays there, so a page keeps its state while it is off screen.
 */
public class SliderAdapter extends PagerAdapter {

    public static interface OnChangeListener {
        public abstract int getCount();

        public abstract void destroyItem(View collection, int position, Object view);

        public abstract View instantiateItem(View container, int position);
    }//end interface

    private final OnChangeListener listener;

    public SliderAdapter(OnChangeListener listener) {
        this.listener = listener;
    }//end SliderAdapter

    @Override
    public int getCount() {
        return listener.getCount();
    }//end getCount

    @Override
    public Object instantiateItem(View container, int position) {
        final View view = listener.instantiateItem(container, position);
        if (view.getParent() == null) {
            ((ViewGroup) container).addView(view);
        } //end if
        return view;
    }//end instantiateItem

    @Override
    public void destroyItem(View collection, int position, Object view) {
        listener.destroyItem(collection, position, view);
    }//end destroyItem

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }//end isViewFromObject
} //end SliderAdapter
