/*
 * Edits the language-pack host kept under the SPUtil key "language_type_host". onCreate shows the
 * saved value, or DEVHOST when none is saved. Save stores the trimmed text and closes the page.
 */
package com.fennovel.app.modules.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fennovel.app.R;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 功 能：切换语言包服务器. Sets the host LanguageUtil asks for the language pack (the
 * "language_type_host" setting); DEVHOST is the one used until a host is set.
 */
@ContentView(R.layout.activity_switch_language_host)
public class SwitchLanguageHostActivity extends BaseActivity {
    public static final String DEVHOST = "http://down.devicecloud.example";

    @ViewInject(R.id.language_host_edit)
    EditText mHostEdit;

    @ViewInject(R.id.language_host_save)
    Button mSaveBt;

    @Override
    public void initNavigationBar() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored value, or DEVHOST when none has been saved yet.
        mHostEdit.setText(new SPUtil(this).getString("language_type_host", DEVHOST));
        mSaveBt.setText(mLanguageUtil.getString("common_save"));
    }

    @OnClick(R.id.language_host_save)
    public void onClick(View view) {
        // The text is stored as it stands after trimming, with no check; an empty field stores an
        // empty string.
        new SPUtil(this).putString("language_type_host", mHostEdit.getText().toString().trim());
        finish();
    }
}
