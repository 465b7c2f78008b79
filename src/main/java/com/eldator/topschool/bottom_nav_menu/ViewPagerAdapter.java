/*
 * Supplies a ViewPager with one page per image URL; each page inflates the banner layout and loads
 * its image with Glide. instantiateItem adds the page view to the pager and returns that same view
 * as the page's key, isViewFromObject matches a key to a view by identity, and destroyItem removes
 * the view. The adapter keeps the caller's list rather than a copy, so changes to that list need
 * notifyDataSetChanged before the pager sees them.
 */
package com.eldator.topschool.bottom_nav_menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.eldator.topschool.R;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    ArrayList<String> imageUrls;

    public ViewPagerAdapter(Context context, ArrayList<String> imageArray) {
        this.context = context;
        this.imageUrls = imageArray;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so it is added to the pager by hand below.
        View view = layoutInflater.inflate(R.layout.custom_banner_ad, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.ad_imageView);
        Glide.with(context).load(imageUrls.get(position)).into(imageView);

        ViewPager vp = (ViewPager) container;
        // Because the returned object is the view itself, isViewFromObject can match it by
        // identity.
        vp.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewPager vp = (ViewPager) container;
        View view = (View) object;
        vp.removeView(view);
    }
}
