/*
 * About screen showing the installed version name and rows for a manual update check, a
 * new-features page and a privacy policy page. Labels come from mLanguageUtil. A separate map of
 * update-dialog strings is filled once in onCreate and handed to UpdateManager, and the progress
 * dialog is dismissed through the closeDialog callback. The update check is guarded by a
 * network-state test, and arrow images and text alignment are picked from the stored language
 * flag.
 */
package com.fennovel.app.modules.setting;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.NewFunctionActivity;
import com.fennovel.app.modules.device.PrivacyPolicyActivity;
import com.fennovel.app.utils.Constant;
import com.fennovel.version.update.ICloseDialoger;
import com.fennovel.version.update.UpdateManager;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

@ContentView(R.layout.setting_about_activity)
public class AboutActivity extends BaseActivity implements ICloseDialoger {

    @ViewInject(R.id.tv_now_version)
    TextView curruntVersion;
    @ViewInject(R.id.setting_about_tv)
    TextView tvCheckVersion;
    @ViewInject(R.id.setting_about_tv1)
    TextView tvNewVersion;
    @ViewInject(R.id.privacy_policy_tv)
    TextView tvPrivacy;
    @ViewInject(R.id.setting_function_tv)
    TextView tvFunction;
    @ViewInject(R.id.arrow1)
    ImageView arrow1;
    @ViewInject(R.id.arrow2)
    ImageView arrow2;
    @ViewInject(R.id.arrow3)
    ImageView arrow3;
    @ViewInject(R.id.privacy_policy_layout)
    View privacyPolicy;
    /**
     * Keys match the names looked up in LanguageUtil. UpdateManager receives this map as
     * mStringMap and uses it for its dialog texts.
     */
    private HashMap<String, String> upDateStringMap = new HashMap();
    private final String PACKAGENAME_TRACKSOLID = "com.fennovel.tuqiang.tracksolid";

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        initView();
        initUpdateString();
        // The privacy policy row is made visible only when the map type is google and the running
        // package name equals PACKAGENAME_TRACKSOLID. In every other case it keeps the visibility
        // given by the layout.
        if (Constant.MAP_TYPE.equalsIgnoreCase("google")) {
            if(getPackageName().equals(PACKAGENAME_TRACKSOLID)) {
                privacyPolicy.setVisibility(View.VISIBLE);
            }
        }
        try {// 显示当前版本
            // Package info is looked up twice: first to read the package name, then to read that
            // package's versionName. On NameNotFoundException the trace is printed and the version
            // label keeps its layout text.
            String pName = null;
            pName = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
            String version = getPackageManager().getPackageInfo(pName, 0).versionName;
            curruntVersion.setText(mLanguageUtil.getString("current_version") + version);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        // The language flag is read from SPUtil with an empty default. The codes ar, fa and iw
        // (right-to-left scripts) get the about_to2 arrows and one alignment value. Every other
        // code, including an unset flag, gets about_to and the other alignment value.
        if(new SPUtil(this).getString("FLAG","").equals("ar") ||
                new SPUtil(this).getString("FLAG","").equals("fa") ||
                new SPUtil(this).getString("FLAG","").equals("iw")){
            arrow1.setImageResource(R.drawable.about_to2);
            arrow2.setImageResource(R.drawable.about_to2);
            arrow3.setImageResource(R.drawable.about_to2);
            tvCheckVersion.setTextAlignment(17);
            tvPrivacy.setTextAlignment(17);
        }else {
            arrow1.setImageResource(R.drawable.about_to);
            arrow2.setImageResource(R.drawable.about_to);
            arrow3.setImageResource(R.drawable.about_to);
            tvCheckVersion.setTextAlignment(66);
            tvPrivacy.setTextAlignment(66);
        }
    }

    private void initView() {
        tvCheckVersion.setText(mLanguageUtil.getString("version_update"));
        tvNewVersion.setText(mLanguageUtil.getString("common_vesion_text"));
        tvFunction.setText(mLanguageUtil.getString("common_function_text"));
        tvPrivacy.setText(mLanguageUtil.getString("privacy_policy_text"));

    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("common_about_text"));
    }


    /**
     * xUtils binds this method to the three row layouts through the OnClick annotation, so no
     * click listeners are set in code.
     */
    @OnClick({R.id.setting_function_layout, R.id.setting_about_layout, R.id.privacy_policy_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_about_layout:
                // A network state of 0 shows the network error toast and returns before the
                // progress dialog opens. On that path there is no dialog for closeDialog to
                // dismiss.
                if (Functions.getNetworkState(this) == 0) {
                    showToast(mLanguageUtil.getString("network_error_hint_phone"));
                    return;
                }
                showProgressDialog(mLanguageUtil.getString("version_update"));
                versionUpdate();
                break;
            case R.id.setting_function_layout:
                startActivity(NewFunctionActivity.class);
                break;
            case R.id.privacy_policy_layout:
                startActivity(PrivacyPolicyActivity.class);
                break;
        }
    }

    /**
     * 判断有无新版本，弹出提示是否升级
     */
    private void versionUpdate() {
        String PackageName = null;
        try {
            PackageName = MainApplication.getInstance().getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        String url = "http://download.example//check?&appName=" + PackageName + "&plat=android";
        // UpdateManager gets this activity both as its context and as the dialog-close callback.
        // The string map must be filled before checkUpdate runs, which is why initUpdateString is
        // called in onCreate.
        UpdateManager um = new UpdateManager(AboutActivity.this, AboutActivity.this);
        um.mStringMap = upDateStringMap;
        um.setStopDialog(this);
        um.checkUpdate(url, 1);
    }

    @Override
    public void closeDialog() {
        closeProgressDialog();
    }

    private void initUpdateString() {
        // This local LanguageUtil is taken from the singleton and hides the inherited
        // mLanguageUtil field inside this method.
        LanguageUtil mLanguageUtil = LanguageUtil.getInstance();
        upDateStringMap.put("versionUpdateTitle", mLanguageUtil.getString("versionUpdateTitle"));
        upDateStringMap.put("versionGprsCondition", mLanguageUtil.getString("versionGprsCondition"));
        upDateStringMap.put("versionUpdateNow", mLanguageUtil.getString("versionUpdateNow"));
        upDateStringMap.put("versionNotNow", mLanguageUtil.getString("versionNotNow"));
        upDateStringMap.put("versionIgnore", mLanguageUtil.getString("versionIgnore"));
        upDateStringMap.put("common_cancel_text", mLanguageUtil.getString("common_cancel_text"));
        upDateStringMap.put("version_common_downloading", mLanguageUtil.getString("version_common_downloading"));
        upDateStringMap.put("version_common_wait", mLanguageUtil.getString("version_common_wait"));
        upDateStringMap.put("version_common_hide", mLanguageUtil.getString("version_common_hide"));
        upDateStringMap.put("download_finish", mLanguageUtil.getString("download_finish"));
        upDateStringMap.put("version_is_latest", mLanguageUtil.getString("version_is_latest"));
        upDateStringMap.put("version_operation_failed", mLanguageUtil.getString("version_operation_failed"));
        upDateStringMap.put("app_version", mLanguageUtil.getString("app_version"));
    }

}
