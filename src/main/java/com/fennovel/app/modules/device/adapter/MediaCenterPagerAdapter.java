/*
 * Pairs the fragments it is given with two fixed tab titles from the language table. The page
 * count follows the fragment list, but titles exist only for positions 0 and 1, so the list must
 * hold exactly those two pages in that order.
 */
package com.fennovel.app.modules.device.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fennovel.app.common.LanguageUtil;

import java.util.ArrayList;

/**
 * The pager of the media center: the remote photo page, then the remote video page.
 */
public class MediaCenterPagerAdapter extends FragmentPagerAdapter {

    /**
     * Kept as given, not copied, so changes to the caller's list change the pages.
     */
    private ArrayList<Fragment> mFragmentList;
    private ArrayList<String> titleList = new ArrayList<>();

    public MediaCenterPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
        super(fm);
        // The title order has to match the fragment order: photos first, video second.
        titleList.add(LanguageUtil.getInstance().getString("remote_photograph"));
        titleList.add(LanguageUtil.getInstance().getString("remote_video"));
        this.mFragmentList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
