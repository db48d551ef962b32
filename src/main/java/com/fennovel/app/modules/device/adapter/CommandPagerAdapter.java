/*
 * Supplies the command screen's pages from a fragment list given by the caller. It names the tabs
 * from four localized strings, in this order: all, success, fail, cancel.
 */
package com.fennovel.app.modules.device.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fennovel.app.common.LanguageUtil;

import java.util.ArrayList;

public class CommandPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> mFragmentList;
    /**
     * Filled in the constructor with exactly four titles. getPageTitle indexes it directly, so a
     * fragment list of more than four pages makes that call throw for positions 4 and up.
     */
    private ArrayList<String> titleList = new ArrayList<>();

    public CommandPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {//list是ViewPager每一页的Fragment
        super(fm);

        titleList.add(LanguageUtil.getInstance().getString("all"));//全部
        titleList.add(LanguageUtil.getInstance().getString("common_title_success"));//成功
        titleList.add(LanguageUtil.getInstance().getString("common_title_fail"));//失败
        titleList.add(LanguageUtil.getInstance().getString("common_cancel_text"));//取消

        this.mFragmentList = list;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the caller's fragment instance at that position, because the list is kept by
        // reference rather than copied.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    /**
     * ViewPager的适配器重写此方法，可对Tab进行命名
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
