/*
 * Supplies ViewPager pages by inflating the layout resource at each index of the given array, so
 * the page count equals the array length. The key for each page is the inflated View itself, so
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.fennonix.logix.fbvideodownloader.intro_slider;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SlidePagerAdapter extends PagerAdapter {

    Context context;
    int[] slideLayouts;
    private LayoutInflater inflater;

    public SlidePagerAdapter(Context context1, int[] slideLayouts1) {
        context = context1;
        slideLayouts = slideLayouts1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return slideLayouts.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing the container supplies its layout params while attachToRoot is false; addView
        // then attaches the page once. The position must index into slideLayouts.
        View view = inflater.inflate(slideLayouts[position], container,
                false);
        container.addView(view);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
