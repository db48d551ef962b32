/*
 * Inflates device_home_page as this tab's view and sets the navigation title from main_me with the
 * system left button hidden; onResume and onDestroy only call through to the base class.
 */
package com.fennovel.app.modules.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseFragment;

public class MeFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.device_home_page, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();


    }

    @Override
    public void initNavigationBar()
    {
        getNavigation().setNavTitle(mLanguageUtil.getString("main_me"));
        getNavigation().setHiddenSysLeftButton();
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    private void initView(){

    }
    
}
