/*
 * Pages a list of templates into TemplateFragments, each given the index of its first item and the
 * shared layout type.
 */
package com.velsavex.corephoto.view.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velsavex.corephoto.fragment.TemplateFragment;

public class PagedFragmentAdapter extends FragmentPagerAdapter {
    private int pageCount;
    private int layoutType;
    private int countPerPage;

    public PagedFragmentAdapter(FragmentManager fm, int count, int layoutType, int countPerPage) {
        super(fm);
        this.pageCount = count;
        this.layoutType = layoutType;
        this.countPerPage = countPerPage;
    }

    @Override
    public Fragment getItem(int position) {
        TemplateFragment fragment = new TemplateFragment();
        Bundle bundle = new Bundle();
        // For example, with countPerPage 6, page 2 starts at index 12.
        bundle.putInt("INTENT_START_INDEX", position * countPerPage);
        bundle.putInt("INTENT_LAYOUT_TYPE", layoutType);
        fragment.setArguments(bundle);
        return fragment;
    }

    // Number of pages, rounded up so a partial last page is included
    @Override
    public int getCount() {
        // For example, 13 items at 6 per page give 2 + 1 = 3 pages; a countPerPage of 0 gives 0
        // pages instead of dividing by zero.
        return countPerPage == 0 ? 0 : (pageCount / countPerPage) + (pageCount % countPerPage == 0 ? 0 : 1);
    }
}
