package com.qualario.lib.agstermotelcontrol.fragment;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager over pages that are already inflated in the fragment's layout: each page is moved into the
 * pager when it is first shown.
 */
public class ViewPageAdapter extends PagerAdapter {

    private View[] pages;

    public ViewPageAdapter(View[] pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page views themselves serve as the keys that instantiateItem returns.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages[position];
        // A view has at most one parent, so a page still in the fragment's layout is detached
        // before it joins the pager; one already in the pager is left alone.
        if (page.getParent() != container) {
            if (page.getParent() != null)
                ((ViewGroup) page.getParent()).removeView(page);
            container.addView(page);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page stays in the array, so instantiateItem can add it back later.
        container.removeView((View) object);
    }
}
