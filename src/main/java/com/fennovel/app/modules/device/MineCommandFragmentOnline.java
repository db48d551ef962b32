/*
 * Shows a tab bar over a swipeable pager of four command lists (all, succeeded, failed,
 * cancelled), with the base navigation bar hidden. onCreateView inflates the layout and finds both
 * views. onActivityCreated then builds the pages and adapter and binds the tabs, so the views
 * exist before initView uses them.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fennovel.app.R;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.device.adapter.CommandPagerAdapter;
import com.fennovel.smartframe.enums.StatusBarMode;

import java.util.ArrayList;

public class MineCommandFragmentOnline extends BaseFragment
{

    private ViewPager mViewPager;

    /**
     * Static, so each newly created view replaces it, and other classes can reach the current tab
     * bar without an instance.
     */
    public static TabLayout mTabLayout;

    private CommandPagerAdapter mPagerAdapter; // PagerAdapter实例

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.device_list_page, container,
                false);

        // 设置标签栏
        mTabLayout = (TabLayout) view.findViewById(R.id.tab_bar);
        // 设置选项卡的view分页
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);

        // ViewPager treats limits below 1 as 1, so the pages next to the current one stay created.
        mViewPager.setOffscreenPageLimit(0);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void initNavigationBar()
    {
        getNavigation().setVisibility(View.GONE);
    }

    private void initView()
    {

        ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();

        CommandAllFragment mFragment1 = new CommandAllFragment();
        CommandSuccFragment mFragment2 = new CommandSuccFragment();
        CommandFailFragment mFragment3 = new CommandFailFragment();
        CommandCancleFragment mFragment4 = new CommandCancleFragment();

        // List order fixes tab order: index 0 is all commands and index 3 is cancelled.
        mFragmentList.add(mFragment1);
        mFragmentList.add(mFragment2);
        mFragmentList.add(mFragment3);
        mFragmentList.add(mFragment4);

        // 放入一个Fragment管理者为参数
        mPagerAdapter = new CommandPagerAdapter(
                getChildFragmentManager(), mFragmentList);

        // Pages are hosted by the child fragment manager, so they live inside this fragment. The
        // adapter is set before the tabs are bound to the pager.
        mViewPager.setAdapter(mPagerAdapter);
        // 将ViewPager与TabLayout绑定起来
        mTabLayout.setupWithViewPager(mViewPager);
        // 实现关联数据
        mTabLayout.setTabsFromPagerAdapter(mPagerAdapter);
    }

    /** @return the jmStatusBarMode */
    @Override
    protected StatusBarMode showBarStatus()
    {
        return null;
    }
}
