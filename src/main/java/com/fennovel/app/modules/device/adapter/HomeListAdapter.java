/*
 * Pages through the fragments it is given, one page per list entry. Page titles come from a fixed
 * three-entry list, so titles exist only for positions 0 to 2.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fennovel.app.common.LanguageUtil;

import java.util.ArrayList;

public class HomeListAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> mFragmentList;
    private ArrayList<String> titleList = new ArrayList<>();

    public HomeListAdapter(FragmentManager fm, ArrayList<Fragment> fragmentlist, Context context) {
        super(fm);
        // Formats the localized "all" title with a count of 0; the second and third pages have
        // empty titles.
        titleList.add(String.format(LanguageUtil.getInstance().getString("main_list_title_all"),0));
        titleList.add("");
        titleList.add("");
        this.mFragmentList = fragmentlist;
    }

    /**
     * Both overrides only delegate to FragmentPagerAdapter's own fragment handling.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int arg0) {
        return mFragmentList.get(arg0);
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
