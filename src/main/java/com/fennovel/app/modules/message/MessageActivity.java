/*
 * Hosts the message_activity layout under a navigation bar that has no back button and a localized
 * message title.
 */
package com.fennovel.app.modules.message;

import android.os.Bundle;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;

public class MessageActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.message_activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("mine_message_text"));
    }
}
