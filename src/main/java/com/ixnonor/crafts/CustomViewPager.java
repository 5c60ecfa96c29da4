/*
 * A ViewPager subclass that only adds the two constructors, so it behaves as a plain ViewPager.
 * The AttributeSet constructor is the one layout inflation calls.
 */
package com.ixnonor.crafts;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The article pager, declared in the layout onboarding_viewpager. */
public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
