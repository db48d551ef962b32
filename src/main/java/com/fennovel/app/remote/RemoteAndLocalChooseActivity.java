/*
 * Shows two radio buttons, remote and local media center, and returns the choice to the caller.
 * The choice comes back as a "flag" extra, "1" or "2", with RESULT_OK. The button matching the
 * incoming "flag" is checked on open, and any touch that reaches the activity closes it.
 */
package com.fennovel.app.remote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_remote_and_local_choose)
public class RemoteAndLocalChooseActivity extends Activity {

    @ViewInject(R.id.radio_group)
    RadioGroup radio_group;
    @ViewInject(R.id.radioButton1)
    RadioButton radioButton1;
    @ViewInject(R.id.radioButton2)
    RadioButton radioButton2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ContentView layout and the @ViewInject fields; it must run before initView
        // touches the buttons.
        ViewUtils.inject(this);
        initView();
        /**状态栏颜色替换为应用的主题颜色**/
        int colorId = ContextCompat.getColor(this, R.color.theme_color);
        Window window = getWindow();
        // This flag lets the window draw its own status bar background, which the color set next
        // needs in order to show.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(colorId);
    }

    private void initView() {
        Bundle extras = getIntent().getExtras();
        // Both the extras bundle and the "flag" entry must be present; a null in either makes this
        // method throw.
        String flag = extras.getString("flag");

        radioButton1.setText(LanguageUtil.getInstance().getString("remote_media_center"));
        radioButton2.setText(LanguageUtil.getInstance().getString("local_media_center"));

        // Any value other than "1" checks the second button.
        if (flag.equals("1")) {
            radioButton1.setChecked(true);
        } else {
            radioButton2.setChecked(true);
        }
        // The listener is attached after the initial check, so setting the starting selection does
        // not finish the activity.
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                Intent intent = new Intent();
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.radioButton1:
                        intent.putExtra("flag", "1");
                        break;
                    case R.id.radioButton2:
                        intent.putExtra("flag", "2");
                        break;
                    // An unknown id returns RESULT_OK with no "flag" extra.
                    default:
                        break;
                }
                RemoteAndLocalChooseActivity.this.setResult(Activity.RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.push_bottom_in_share,R.anim.push_bottom_out_share);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();//按下空白处关闭
        overridePendingTransition(R.anim.push_bottom_in_share,R.anim.push_bottom_out_share);
        return super.onTouchEvent(event);
    }
}
