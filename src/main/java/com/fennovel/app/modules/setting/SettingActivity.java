/*
 * Drives the app's settings screen: it shows the current map, distance and capacity units, server
 * node, app version, cache size, language, region and terms links, and reacts to taps on those
 * rows. Taps arrive in onClick, which opens pickers, dialogs or other screens. Server calls go out
 * through mSProxy.Method, and their replies come back as EventBus events that onEventMainThread
 * matches by success or failure flag. The activity registers on the default EventBus in onCreate
 * and unregisters in onDestroy, so replies only reach it while it is alive. Choosing a server node
 * rewrites Constant.API_HOST and then logs in again against that host.
 */
package com.fennovel.app.modules.setting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.SplashActivity;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Des;
import com.fennovel.app.common.FileSizeUtil;
import com.fennovel.app.common.FileUtil;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.NotificationUtils;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.UnitUtils;
import com.fennovel.app.entitys.CountryInfo;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.NodeInfo;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.UnitOfCapacity;
import com.fennovel.app.entitys.UnitOfMi;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.PrivacyPolicyActivity;
import com.fennovel.app.service.AssistProcessService;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.AlertDialog;
import com.fennovel.app.views.ShareDialog;
import com.fennovel.version.update.ICloseDialoger;
import com.fennovel.version.update.UpdateManager;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

/**
 * Settings activity. It also serves as the dialog-closing callback handed to UpdateManager during
 * a version check.
 */
public class SettingActivity extends BaseActivity implements ICloseDialoger {

    @ViewInject(R.id.map_show_tv)
    TextView map_show_tv;
    @ViewInject(R.id.version_show_tv)
    TextView version_show_tv;
    @ViewInject(R.id.map_tv)
    TextView map_tv;
    @ViewInject(R.id.version_tv)
    TextView version_tv;
    @ViewInject(R.id.setting_sever_node)
    RelativeLayout setting_sever_node;

    @ViewInject(R.id.node_tv)
    TextView node_tv;
    @ViewInject(R.id.arrow1)
    ImageView arrow1;
    @ViewInject(R.id.arrow2)
    ImageView arrow2;
    @ViewInject(R.id.arrow3)
    ImageView arrow3;
    @ViewInject(R.id.arrow4)
    ImageView arrow4;
    @ViewInject(R.id.arrow5)
    ImageView arrow5;
    @ViewInject(R.id.arrow6)
    ImageView arrow6;
    @ViewInject(R.id.arrow7)
    ImageView arrow7;
    @ViewInject(R.id.arrow8)
    ImageView arrow8;
    @ViewInject(R.id.arrow10)
    ImageView arrow10;

    @ViewInject(R.id.sever_node_tv)
    TextView sever_node_tv;
    @ViewInject(R.id.unit_tv)
    TextView unit_tv;

    @ViewInject(R.id.unit_capacity)
    TextView unit_capacity;
    @ViewInject(R.id.unit_capacity_title)
    TextView unit_capacity_title;
    @ViewInject(R.id.current_map_type)
    TextView currentMapType;
    @ViewInject(R.id.item_switch_map)
    TextView tvSwitchMap;
    @ViewInject(R.id.item_app_share)
    TextView tvAppShare;
    @ViewInject(R.id.item_about_us)
    TextView tvAboutUs;
    @ViewInject(R.id.clear_cache)
    TextView tvClearCache;
    @ViewInject(R.id.setting_about_tv1)
    TextView tvNewVersion;
    @ViewInject(R.id.setting_notification_item)
    TextView tvNotificationItem;
    @ViewInject(R.id.sever_unit_tv)
    TextView sever_unit_tv;
    /**
     * Image loader singleton, held so its disk cache can be sized in initView and cleared from the
     * clear-cache dialog.
     */
    private ImageLoader mLoader;
    /**
     * Server node list from the getNodeList reply. It stays null until that reply arrives, and the
     * node picker does nothing while it is null or empty.
     */
    private List<NodeInfo> mNodeInfo;
    @ViewInject(R.id.clear_cache1)
    TextView clear_cache1;
    @ViewInject(R.id.clear_cache_tv)
    TextView mClearCache;
    /**
     * Record directory under the external app files path. It is set in initView and is one of the
     * five locations both summed for the cache size and emptied by the clear action.
     */
    private File mRecordFile;
    private final String QQT_PACKAGENAME = "com.fennovel.tuqiang.qtt";
    /**
     * Package names added in onCreate and compared with this app's package name in initView.
     */
    private List<String> packgeNameList = new ArrayList<String>();
    private String packageName;
    @ViewInject(R.id.country_content)
    TextView country_content;
    @ViewInject(R.id.country_title)
    TextView country_title;
    private ShareDialog shareDialog;
    /**
     * Localized texts keyed by the same names used to look them up. They are filled once in
     * onCreate and handed to UpdateManager as mStringMap.
     */
    private HashMap<String, String> upDateStringMap = new HashMap<>();
    /**
     * Rows of the map-switch dialog. They are looked up again each time that dialog is built.
     */
    private TextView mGoogleItem, mH5Item;
    /**
     * Private preferences file "web_map_shared". Its boolean "is_show_web_map" picks the H5 map
     * label over the Google one and defaults to false.
     */
    private SharedPreferences mSharedPreWebMap;
    /**
     * Cached copy of "is_show_web_map". It is reread from preferences before the switch dialog
     * draws its check marks.
     */
    private boolean mIsShowWebMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.setting_page);
        super.onCreate(savedInstanceState);
        // Registration must come before getNodeList below, so the reply can be delivered to
        // onEventMainThread.
        EventBus.getDefault().register(this);
        packageName = getPackageName();
        packgeNameList.add("com.fennovel.ontrackbasico");
        packgeNameList.add("com.fennovel.tuqiang.wukong");
        packgeNameList.add("com.fennovel.tuqiang.beijixing");
        packgeNameList.add("com.fennovel.tracksolid.greenlink");
        packgeNameList.add("com.fennovel.tuqiang.tianyan");
        packgeNameList.add("com.fennovel.tracksolid.eztrack");
        packgeNameList.add("com.fennovel.tuqiang.zhaochebang");
        packgeNameList.add("com.fennovel.tuqiang.cheliuzaixian");
        packgeNameList.add("com.fennovel.tuqiang.qiulong");
        packgeNameList.add("com.fennovel.tracksolid.pamusaconnect");
        initView();
        initUpdateString();
        getNodeList();
        // Region text starts as the user's countryName.
        country_content.setText(GlobalData.getUser().countryName);
        // "ar", "fa" and "iw" are right-to-left language codes. Turning each row arrow by 180
        // degrees makes the chevrons point the other way for those layouts.
        if (new SPUtil(this).getString("FLAG", "").equals("ar") || new SPUtil(this).getString("FLAG", "").equals("fa") || new SPUtil(this).getString("FLAG", "").equals("iw")) {
            arrow1.setRotation(180);
            arrow2.setRotation(180);
            arrow3.setRotation(180);
            arrow4.setRotation(180);
            arrow5.setRotation(180);
            arrow6.setRotation(180);
            arrow7.setRotation(180);
            arrow8.setRotation(180);
            arrow10.setRotation(180);
        }
    }

    /**
     * Fills every row label and value from stored settings and the current user. onActivityResult
     * runs it again, so each step has to be safe to repeat.
     */
    private void initView() {
        if (SharedPre.getInstance(SettingActivity.this).getMapoption() == 1) {
            // 1-谷歌地图；2-百度地图

            map_show_tv.setText(map_type[0]);


        } else if (SharedPre.getInstance(SettingActivity.this).getMapoption() == 2) {
            map_show_tv.setText(map_type[1]);

        } else {
            map_show_tv.setText(map_type[2]);
        }
        // Distance and speed units come from UnitUtils. They are joined with a comma to match the
        // "distance,speed" entries of the unit array; for example "mi" and "mph" give "mi,mph".
        String queryUnit = UnitUtils.getUnit("");
        String unitHour = UnitUtils.getUnitHour("");

        String unitDis = queryUnit + "," + unitHour;

        unit_tv.setText(unitDis);

        // Without a logged-in user, the capacity row keeps whatever text the layout gives it.
        if (GlobalData.getUser() != null) {
            String queryUnitCapacity = GlobalData.getUser().capacity;
            setUnitCapacity(queryUnitCapacity);
        }
        map_tv.setText(mLanguageUtil.getString("setting_map"));
        sever_unit_tv.setText(mLanguageUtil.getString("unit_of_distance"));
        unit_capacity_title.setText(mLanguageUtil.getString("unit_of_capacity"));

        sever_node_tv.setText(mLanguageUtil.getString("common_server_node_text"));
        currentMapType.setText(mLanguageUtil.getString("current_map_type_google"));



        tvSwitchMap.setText(mLanguageUtil.getString("switch_map"));
        tvAppShare.setText(mLanguageUtil.getString("common_app_share"));
        tvAboutUs.setText(mLanguageUtil.getString("common_about_text"));
        tvClearCache.setText(mLanguageUtil.getString("common_clear_text"));
        tvNotificationItem.setText(mLanguageUtil.getString("common_msg_setting_text"));
        // Removes the ": V", "V :" or ": v" marker from the translated label, so the row shows
        // only the label text. The version number itself goes into version_show_tv.
        String CurrentVersion = mLanguageUtil.getString("current_version").replace(": V", "").replace("V :", "").replace(": v", "");
        version_tv.setText(CurrentVersion);
        tvNewVersion.setText(mLanguageUtil.getString("version_update"));
        country_title.setText(mLanguageUtil.getString("login_register_region"));

        String packageName = "";
        String versionName = null;
        try {
            packageName = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
            // If the package lookup fails, versionName stays null and the version value shows as
            // empty text.
            versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        version_show_tv.setText(versionName);
        String FLAG = new SPUtil(MainApplication.context).getString("FLAG", "");
        // Falls back to the literal "Language" when no translation exists for the key.
        if (mLanguageUtil.getString("common_language_text").equals("")) {
            clear_cache1.setText("Language");
        } else {
            clear_cache1.setText(mLanguageUtil.getString("common_language_text"));
        }

        if (packgeNameList.contains(this.packageName)) {//白名单

        }
        mLoader = ImageLoader.getInstance();
        // Total cache size is the sum of five locations: the image-loader disk cache, the record
        // directory, and the cache, video and FTP directories. The sum is assigned only at the
        // end, so any exception while sizing leaves size at 0 and the row shows the formatted
        // zero.
        File dir = mLoader.getDiskCache().getDirectory();
        mRecordFile = new File(FileUtil.getExternalAppFilesPath() + C.FILE_PATH);
        long size = 0;
        try {
            long cacheSize = FileSizeUtil.getFolderSize(new File(FileUtil.getExternalAppFilesPath() + C.CACHE_PATH));
            long videoSize = FileSizeUtil.getFolderSize(new File(FileUtil.getExternalAppFilesPath() + C.VIDEO_DIR_PATH));
            long ftpSize = FileSizeUtil.getFolderSize(new File(FileUtil.getExternalAppFilesPath() + C.FTP_DIR));
            size = FileSizeUtil.getFolderSize(dir) + FileSizeUtil.getFolderSize(mRecordFile) + cacheSize + videoSize + ftpSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        mClearCache.setText(FileSizeUtil.getFormatSize(size));

        mSharedPreWebMap = getSharedPreferences("web_map_shared", Context.MODE_PRIVATE);
        // Overrides the Google label set a few lines above whenever the stored flag selects the H5
        // map.
        mIsShowWebMap = mSharedPreWebMap.getBoolean("is_show_web_map", false);
        if (mIsShowWebMap) {
            currentMapType.setText(mLanguageUtil.getString("current_map_type_h5"));
        } else {
            currentMapType.setText(mLanguageUtil.getString("current_map_type_google"));
        }

        // The server-node row is visible only for users whose type is "11" or "0". With no user,
        // or any other type, it is hidden.
        if (GlobalData.getUser() != null  &&("11".equals(GlobalData.getUser().type)||"0".equals(GlobalData.getUser().type))) {
            setting_sever_node.setVisibility(View.VISIBLE);
        }else{
            setting_sever_node.setVisibility(View.GONE);
        }

        setPrivacyPolic();
    }

    /** The map chosen in ChooseMapActivity (request 1) is named on its row at once. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs initView again whatever the request or result code. This refreshes all rows,
        // including the recomputed cache size and the terms-link spans, not just the map name.
        super.onActivityResult(requestCode, resultCode, data);
        initView();
    }

    /**
     * Terms-and-privacy line whose two phrases are turned into tappable links by setPrivacyPolic.
     */
    @ViewInject(R.id.policy_privacy)
    TextView mPrivacyPolic;

    /**
     * Finds the first occurrence of the privacy phrase and of the agreement phrase inside the full
     * sentence, and makes each one a blue underlined link. For example, if the sentence is "Read
     * Terms and Privacy" and the privacy phrase is "Privacy", indexOf gives 15 and the span covers
     * characters 15 to 22. A phrase that does not occur leaves that part as plain text.
     */
    private void setPrivacyPolic() {
        String allText = mLanguageUtil.getString("mine_setting_terms_and_privacy");
        String privacy = mLanguageUtil.getString("login_register_agree_privacy_polic");
        String agreement = mLanguageUtil.getString("login_register_agree_user_agreement");
        SpannableString msp = new SpannableString(allText);
        if (allText != null && allText.length() > 0 && allText.indexOf(privacy) >= 0) {
            ClickableSpan pClickSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SettingActivity.this, PrivacyPolicyActivity.class);
                    // termsorpolicy 2 asks PrivacyPolicyActivity for the privacy policy; the
                    // agreement link below passes 1.
                    intent.putExtra("termsorpolicy", 2);
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint p) {
                    super.updateDrawState(p);
                    p.setColor(getResources().getColor(R.color.blue_new));
                    p.setUnderlineText(true);
                }
            };
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the link from growing if text is later inserted at
            // either end.
            msp.setSpan(pClickSpan
                    , allText.indexOf(privacy)
                    , allText.indexOf(privacy) + privacy.length()
                    , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (allText != null && allText.length() > 0 && allText.indexOf(agreement) >= 0) {

            ClickableSpan aClickSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SettingActivity.this, PrivacyPolicyActivity.class);
                    intent.putExtra("termsorpolicy", 1);
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint p) {
                    super.updateDrawState(p);
                    p.setColor(getResources().getColor(R.color.blue_new));
                    p.setUnderlineText(true);
                }
            };

            msp.setSpan(aClickSpan
                    , allText.indexOf(agreement)
                    , allText.indexOf(agreement) + agreement.length()
                    , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // A transparent highlight hides the background colour a tapped link would otherwise flash.
        // LinkMovementMethod is required for the ClickableSpans to receive taps at all.
        mPrivacyPolic.setHighlightColor(Color.TRANSPARENT);
        mPrivacyPolic.setText(msp);
        mPrivacyPolic.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Sets the title bar with no back button. It also adds a hidden diagnostic: every tenth tap on
     * the title shows the push registration ID and whether notifications are enabled.
     */
    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("common_setting_text"));

        getNavigation().getNavTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTitleNum++;
                // The counter resets at 10, so the dialog comes back on the 20th, 30th and later
                // taps, not on every tap after the tenth.
                if (clickTitleNum >= 10) {
                    clickTitleNum = 0;

                    String text;
                    text = JPushInterface.getRegistrationID(SettingActivity.this) + "\n"
                            + "NotificationStatus：" + NotificationUtils.isNotificationEnable(SettingActivity.this);

                    AlertDialog dialog = new AlertDialog(SettingActivity.this);
                    dialog.createDialog();
                    // The dialog cannot be cancelled, so it closes only through its OK button.
                    dialog.setCancelable(false);
                    dialog.setMsg(text);
                    dialog.setWarnIconVisibity(true);
                    dialog.setOkOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }

                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Distance unit choices, each written as "distance,speed". Only the part before the comma is
     * sent to the server.
     */
    String[] unit = {"km,km/h", "mi,mph", "nmi,knot"};
    /**
     * Capacity choices. Index 0 maps to the server code "l" and index 1 to "g".
     */
    String[] unitCapacity = {"Liter", "U.S.Gallon"};
    /**
     * Map names indexed by map option: 1 reads index 0, 2 reads index 1, and any other value reads
     * "Here Map". The strings are resolved when the activity object is built, so they use the
     * language active at that time.
     */
    String[] map_type = {mLanguageUtil.getString("navagation_google_map"), mLanguageUtil.getString("navagation_baidu_map"), "Here Map"};

    /**
     * Single handler for every settings row, bound through the xUtils OnClick annotation to the
     * ids listed.
     */
    @OnClick({R.id.setting_map_layout, R.id.setting_multilingual, R.id.setting_sever_node, R.id.setting_about_layout, R.id.setting_about_share_layout, R.id.setting_about_about_layout, R.id.setting_about_clear_layout, R.id.setting_about_msg_layout, R.id.show_web_map_layout, R.id.setting_unit_node, R.id.setting_unit_capacity, R.id.setting_version_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_web_map_layout:
                // Two-choice dialog between the Google map and the H5 web map.
                final AlertDialog vDialog = new AlertDialog(this);
                vDialog.setContentView(R.layout.switch_map_dialog);
                ((TextView) vDialog.findViewById(R.id.msg_title)).setText(mLanguageUtil.getString("Switch_map_to"));
                mGoogleItem = (TextView) vDialog.findViewById(R.id.google_map_item);
                mGoogleItem.setText(mLanguageUtil.getString("current_map_type_google"));
                mH5Item = (TextView) vDialog.findViewById(R.id.h5_map_item);
                mH5Item.setText(mLanguageUtil.getString("current_map_type_h5"));
                mIsShowWebMap = mSharedPreWebMap.getBoolean("is_show_web_map", false);
                // Check marks are set only when H5 is the current choice, giving H5 the pressed
                // icon and Google the disabled one. Otherwise the icons come from the dialog
                // layout.
                if (mIsShowWebMap) {
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_24_check_press);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mH5Item.setCompoundDrawables(drawable, null, null, null);
                    Drawable drawable2 = getResources().getDrawable(R.drawable.icon_24_check_disable);
                    drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                    mGoogleItem.setCompoundDrawables(drawable2, null, null, null);
                }
                mGoogleItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vDialog.dismiss();
                        SharedPreferences.Editor editor = mSharedPreWebMap.edit();
                        editor.putBoolean("is_show_web_map", false);
                        // commit writes the flag synchronously, so it is already stored when the
                        // row label changes.
                        editor.commit();
                        currentMapType.setText(mLanguageUtil.getString("current_map_type_google"));
                    }
                });
                mH5Item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vDialog.dismiss();
                        SharedPreferences.Editor editor = mSharedPreWebMap.edit();
                        editor.putBoolean("is_show_web_map", true);
                        editor.commit();
                        currentMapType.setText(mLanguageUtil.getString("current_map_type_h5"));
                    }
                });
                vDialog.show();
                break;
            case R.id.setting_map_layout:
                startActivity(ChooseMapActivity.class, 1);
                break;
            // Opens the node picker. A node is applied only after a second confirmation dialog.
            case R.id.setting_sever_node:
                if (mNodeInfo == null || mNodeInfo.size() == 0) {
                    return;
                }


                // Picker labels are the nodeCode values in list order, so the tapped index also
                // indexes mNodeInfo.
                final String[] node = new String[mNodeInfo.size()];
                for (int i = 0; i < mNodeInfo.size(); i++) {
                    node[i] = mNodeInfo.get(i).nodeCode;
                }

                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(SettingActivity.this);
                builder.setItems(node, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        final AlertDialog dialog2 = new AlertDialog(SettingActivity.this);
                        dialog2.createDialog();
                        dialog2.setMsg(mLanguageUtil.getString("switch_node_tips"));
                        dialog2.setWarnIconVisibity(true);
                        dialog2.setOkOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // An event is posted on the default bus before the host changes.
                                // It carries code 4, with both flag and caller set to the
                                // JPushReceiver class name.
                                EventBusModel<String> ev = new EventBusModel<String>(4);
                                ev.flag = "com.fennovel.app.modules.message.jpush.JPushReceiver";
                                ev.caller = "com.fennovel.app.modules.message.jpush.JPushReceiver";
                                EventBus.getDefault().post(ev);
                                node_tv.setText(node[which]);
                                // The outer URL gets a trailing slash because request paths are
                                // appended straight after it, as in "maintain/checkAppVersion".
                                // The host must change before nodeLogin, so the login goes to the
                                // new node.
                                Constant.API_HOST = mNodeInfo.get(which).nodeUrlOuter + "/";
                                nodeLogin();
                                dialog2.dismiss();
                            }
                        });
                        dialog2.show();
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;
            case R.id.setting_unit_capacity:
                androidx.appcompat.app.AlertDialog.Builder builder2 = new androidx.appcompat.app.AlertDialog.Builder(SettingActivity.this);
                builder2.setItems(unitCapacity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The label changes right away, and the server reply sets it again from
                        // the returned code.
                        unit_capacity.setText(unitCapacity[which]);
                        updateUnitOfCapacity(which == 0 ? "l" : "g");
                    }
                });
                builder2.show();
                break;
            case R.id.setting_unit_node:
                androidx.appcompat.app.AlertDialog.Builder builder1 = new androidx.appcompat.app.AlertDialog.Builder(SettingActivity.this);
                builder1.setItems(unit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen entry is parked in the view tag and saved locally at once.
                        // The row text changes only when the server confirms, at which point the
                        // success handler reads the tag back. For example, "nmi,knot" sends "nmi".
                        unit_tv.setTag(unit[which]);
                        SharedPre.getInstance(SettingActivity.this).saveUnit(unit[which]);
                        // This progress dialog is closed by the updateShowUnit success or failure
                        // event.
                        showProgressDialog("");
                        updateShowUnit(unit[which].split(",")[0]);
                    }
                });
                builder1.show();
                break;
            case R.id.setting_about_layout:
                // A network state of 0 means no connection: a toast is shown and no version check
                // is sent.
                int networkState = Functions.getNetworkState(this);
                if (networkState == 0) {
                    showToast(mLanguageUtil.getString("network_error_hint_phone"));
                    return;
                }
                // The progress dialog is closed through closeDialog once UpdateManager calls back.
                showProgressDialog(mLanguageUtil.getString("version_update"));
                versionUpdate();
                break;
            case R.id.setting_about_msg_layout:
                startActivity(MessageSettingActivity.class);
                break;
            case R.id.setting_multilingual:
                startActivity(MultilingualAvtivity.class);
                break;
            case R.id.setting_about_share_layout:
                // Shares Constant.SHARE_URL as plain text through the system chooser.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, mLanguageUtil.getString("my_share"));
                shareIntent.putExtra(Intent.EXTRA_TEXT, Constant.SHARE_URL);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(shareIntent, mLanguageUtil.getString("my_share")));
                break;

            case R.id.setting_about_about_layout:
                startActivity(AboutActivity.class);

                break;
            case R.id.setting_about_clear_layout:

                // The dialog is shown before its window content is replaced. Setting a custom
                // layout on an AlertDialog window before show would be overwritten when the dialog
                // installs its own content.
                final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(this).create();
                alertDialog.show();
                alertDialog.getWindow().setContentView(R.layout.setting_clean_dialog);
                TextView tv_clean_confirm = (TextView) alertDialog.getWindow().findViewById(R.id.tv_clean_confirm);
                TextView tv_title = (TextView) alertDialog.getWindow().findViewById(R.id.notify_title);
                tv_title.setText(mLanguageUtil.getString("setting_clear_cache_tips"));
                tv_clean_confirm.setText(mLanguageUtil.getString("common_text_OK"));
                tv_clean_confirm.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // Clears the same five locations that initView sums. deleteFile removes
                        // only files, so the directory trees themselves stay in place.
                        mLoader.clearDiskCache();
                        if (mRecordFile.exists()) {
                            deleteFile(mRecordFile);
                        }
                        File cacheFile = new File(FileUtil.getExternalAppFilesPath() + C.CACHE_PATH);
                        deleteFile(cacheFile);
                        File videoFile = new File(FileUtil.getExternalAppFilesPath() + C.VIDEO_DIR_PATH);
                        deleteFile(videoFile);
                        File ftpFile = new File(FileUtil.getExternalAppFilesPath() + C.FTP_DIR);
                        deleteFile(ftpFile);
                        // The label is reset to a fixed zero text rather than measured again.
                        mClearCache.setText("0.00KB");
                    }
                });
                final TextView tv_clean_cancle = (TextView) alertDialog.getWindow().findViewById(R.id.tv_clean_cancle);
                tv_clean_cancle.setText(mLanguageUtil.getString("common_cancel_text"));
                tv_clean_cancle.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

                break;
            case R.id.setting_version_layout:
                // Opens this app's Play Store listing directly, without the server version check.
                updateApp();

                break;
            default:
                break;
        }
    }

    /**
     * A capacity code equal to "g", ignoring case, selects the gallon label. Null, empty or any
     * other code selects Liter.
     */
    private void setUnitCapacity(String queryUnitCapacity) {
        int i = 0;
        if (!TextUtils.isEmpty(queryUnitCapacity) && queryUnitCapacity.equalsIgnoreCase("g")) {
            i = 1;
        }
        unit_capacity.setText(unitCapacity[i]);
    }

    /**
     * Asks UpdateManager to check the server's app-version endpoint. The URL is built from the
     * current Constant.API_HOST, so it follows any node switch made earlier.
     */
    private void versionUpdate() {
        String packageName = "";
        String url = "";
        try {
            packageName = MainApplication.getInstance().getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        url = Constant.API_HOST + "maintain/checkAppVersion" + "?" + "appName=solid&plat=android";

        UpdateManager manager = new UpdateManager(this, this);
        // Gives the manager the localized texts prepared in initUpdateString, and this activity as
        // the object it calls to close the progress dialog.
        manager.mStringMap = upDateStringMap;
        manager.setStopDialog(this);
        manager.checkUpdate(url, 1);
    }

    /**
     * 多语言
     */
    private void initUpdateString() {
        // Every map key is the same as the language key it is read from.
        LanguageUtil instantce = LanguageUtil.getInstance();
        upDateStringMap.put("versionUpdateTitle", instantce.getString("versionUpdateTitle"));
        upDateStringMap.put("versionGprsCondition", instantce.getString("versionGprsCondition"));
        upDateStringMap.put("versionUpdateNow", instantce.getString("versionUpdateNow"));
        upDateStringMap.put("versionNotNow", instantce.getString("versionNotNow"));
        upDateStringMap.put("versionIgnore", instantce.getString("versionIgnore"));
        upDateStringMap.put("common_cancel_text", instantce.getString("common_cancel_text"));
        upDateStringMap.put("version_common_downloading", instantce.getString("version_common_downloading"));
        upDateStringMap.put("version_common_wait", instantce.getString("version_common_wait"));
        upDateStringMap.put("version_common_hide", instantce.getString("version_common_hide"));
        upDateStringMap.put("download_finish", instantce.getString("download_finish"));
        upDateStringMap.put("version_is_latest", instantce.getString("version_is_latest"));
        upDateStringMap.put("version_operation_failed", instantce.getString("version_operation_failed"));
        upDateStringMap.put("app_version", instantce.getString("app_version"));
    }

    /**
     * 删除文件，目录则删除其下所有文件
     */
    private void deleteFile(File file) {
        if (file.exists()) { // 判断文件是否存在
            if (file.isFile()) { // 判断是否是文件
                file.delete(); // 删除文件
            } else if (file.isDirectory()) { // 否则如果它是一个目录
                File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
                // listFiles returns null when the directory cannot be read; that directory is then
                // skipped.
                if (files != null) {
                    for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
                        this.deleteFile(files[i]); // 把每个文件用这个方法进行迭代
                    }
                }
            }
        }
    }

    /**
     * 递归获取文件夹内所有文件的大小
     *
     * @param f
     * @return size
     * @throws Exception
     */
    private static long getFileSizes(File f) throws Exception {
        long size = 0;
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSizes(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }

    /**
     * 获取文件大小，文件不存在时创建空文件
     *
     * @param f
     * @return
     * @throws Exception
     */
    private static long getFileSize(File f) throws Exception {
        long size = 0;

        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            size = fis.available();
        } else {
            f.createNewFile();
        }
        return size;
    }

    /**
     * Callback handed to UpdateManager in versionUpdate. It closes the progress dialog opened
     * before the version check.
     */
    @Override
    public void closeDialog() {
        closeProgressDialog();
    }

    public void forceUpdate() {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String currentVersion = packageInfo.versionName;

        // Starts the store-redirect task with the installed version name.
        new ForceUpdateAsync(currentVersion, this).execute();


    }


    /**
     * Background task that can send the user to the Play Store listing when a newer version is
     * known.
     */
    public class ForceUpdateAsync extends AsyncTask<String, String, JSONObject> {

        private String latestVersion;
        private String currentVersion;
        private Context context;

        public ForceUpdateAsync(String currentVersion, Context context) {
            this.currentVersion = currentVersion;
            this.context = context;
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject jsonObject = new JSONObject();
            return jsonObject;
        }


        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // Redirects only when a latest version is known and differs from the installed name,
            // ignoring case. The context must also not be SplashActivity and must not be
            // finishing.
            if (latestVersion != null) {
                if (!currentVersion.equalsIgnoreCase(latestVersion)) {

                    if (!(context instanceof SplashActivity)) {
                        if (!((Activity) context).isFinishing()) {
                            showForceUpdateDialog();

                        }
                    }

                }
            }
            super.onPostExecute(jsonObject);
        }

        public void showForceUpdateDialog() {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.getPackageName())));
        }
    }


    /**
     * Starts a version check against this package's Play Store web page, passing the installed
     * versionName for comparison.
     */
    private void checkUpdateApp() {
        final String packageName = getPackageName();
        String url = "https://play.google.com/store/apps/details?id=" + packageName;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 0);
            new CheckVersionAsyncTask(this, packageInfo.versionName).execute(url);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }


    public class CheckVersionAsyncTask extends AsyncTask<String, Void, Boolean> {
        Context context;
        String oldVersion;
        String currentVersion;

        public CheckVersionAsyncTask(Context context, String oldVersion) {
            this.context = context;
            this.oldVersion = oldVersion;
        }

        /**
         * Downloads the page and scans it line by line for a "softwareVersion" entry. It returns
         * true when the found version sorts after the installed one.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            String url = params[0];
            HttpPost post = new HttpPost(url);
            AndroidHttpClient client = AndroidHttpClient.newInstance("android");
            BufferedReader buffer = null;

            try {
                HttpResponse response = client.execute(post);
                buffer = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = null;
                String body = "";
                // Matches the quoted key softwareVersion, then any run of non-word characters,
                // then captures a run of digits and dots. For example, "softwareVersion": "2.3.1"
                // captures 2.3.1.
                Pattern pattern = Pattern.compile("\"softwareVersion\"\\W*([\\d\\.]+)");

                while ((line = buffer.readLine()) != null) {
                    Matcher matcher = pattern.matcher(line);
                    // Each matching line overwrites currentVersion, so the last match on the page
                    // wins. The whole body is also collected for the log.
                    if (matcher.find()) {
                        Log.v("ids", "ver.:" + matcher.group(1));
                        currentVersion = matcher.group(1);
                    }
                    body += line;
                }

                boolean hasNewVersion = currentVersion.compareTo(oldVersion) > 0;
                Log.v("ids", body);
                return hasNewVersion;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                Log.v("ids", "close reader");
                try {
                    if (buffer != null) {
                        buffer.close();
                    }
                    if (client != null) {
                        client.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Reached only after a ClientProtocolException or IOException, and reports no new
            // version.
            return false;

        }


        @Override
        protected void onPostExecute(Boolean s) {
            super.onPostExecute(s);

            // When true, the Play Store listing is opened and a toast is shown.
            if (s) {
                updateApp();
                showToast("***********");
            }
        }
    }

    private void updateApp() {

        String packageName = getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        startActivity(intent);
    }

    /**
     * 更新长度计量单位
     */
    private void updateShowUnit(String unit) {
        // Without a logged-in user no request is sent. Otherwise the user id and distance code go
        // to the server, and the reply arrives as an updateShowUnit event.
        if (GlobalData.getUser() == null) {
            return;
        }
        mSProxy.Method("updateShowUnit", GlobalData.getUser().id, unit);
    }

    /**
     * 更新容量单位
     */
    private void updateUnitOfCapacity(String unit) {
        // Without a logged-in user no request is sent. The reply is handled under the
        // updateUnitOfCapacity flags.
        if (GlobalData.getUser() == null) {
            return;
        }
        mSProxy.Method("updateUnitOfCapacity", GlobalData.getUser().id, unit);
    }

    /**
     * 获取节点列表
     */
    private void getNodeList() {
        // The reply fills mNodeInfo and the current-node label in onEventMainThread.
        mSProxy.Method("getNodeList");
    }

    /**
     * 获取国家列表
     */
    private void getCountryList() {
        // Requests the country list. Its reply sets the region label in onEventMainThread.
        mSProxy.Method("getCountryList", "");
    }

    /**
     * greenrobot EventBus runs methods named onEventMainThread on the main thread, so views can be
     * updated directly. Flags are compared with success and failure names built from each
     * request's method name. The first chain handles node, capacity and country replies; the login
     * and distance-unit checks below are separate, so each event is tested against them too.
     */
    public void onEventMainThread(EventBusModel flag) {
        if (flag.flag.equals(C.message.getSuccessFlag("getNodeList"))) {
            if (flag.getCode() == 0) {
                PackageModel data = flag.getData();
                mNodeInfo = (List<NodeInfo>) data.getData();
                // Shows the node flagged currentNode == 1. If several are flagged, the last one in
                // the list wins.
                for (NodeInfo nodeInfo : mNodeInfo) {
                    if (1 == nodeInfo.currentNode) {
                        node_tv.setText(nodeInfo.nodeCode);
                    }
                }

            } else {
                showToast(RetCode.getCodeMsg(this, flag.getCode()));
            }
        } else if (flag.flag.equals(C.message.getFailureFlag("getNodeList"))) {
            handlerFailureFlag(flag);
        } else if (flag.flag.equals(C.message.getSuccessFlag("updateUnitOfCapacity"))) {
            if (flag.getCode() == 0) {
                PackageModel data = flag.getData();
                // The label, the in-memory user and the saved setting are updated only when the
                // reply carries a non-empty capacity code. The saved value is 1 for "g" and 0 for
                // anything else.
                if (null != data.getData() && !TextUtils.isEmpty(((UnitOfCapacity) data.getData()).capacity)) {
                    setUnitCapacity(((UnitOfCapacity) data.getData()).capacity);
                    GlobalData.getUser().capacity = ((UnitOfCapacity) data.getData()).capacity;
                    SharedPre.getInstance(this).saveUnitOfCapacity(((UnitOfCapacity) data.getData()).capacity.equalsIgnoreCase("g") ? 1 : 0);
                }
            } else {
                showToast(RetCode.getCodeMsg(this, flag.getCode()));
            }
        } else if (flag.flag.equals(C.message.getFailureFlag("updateUnitOfCapacity"))) {
            handlerFailureFlag(flag);
        } else if (flag.flag.equals(C.message.getSuccessFlag("getCountryList"))) {//获取国家列表
            if (flag.getCode() == 0) {
                PackageModel data = flag.getData();
                if (data != null) {
                    List<CountryInfo> countryList = (List<CountryInfo>) data.getData();
                    if (countryList != null && countryList.size() > 0) {
                        for (CountryInfo ount : countryList) {
                            // The region label takes the form "nameEn|areaCode" for the country
                            // whose id matches the user's countryId.
                            if (GlobalData.getUser().countryId.equals(ount.countryId)) {
                                country_content.setText(ount.nameEn + "|" + ount.areaCode);
                            }
                        }
                    }
                }
            } else {
                showToast(RetCode.getCodeMsg(this, flag.getCode()));
            }
        } else if (flag.flag.equals(C.message.getFailureFlag("getCountryList"))) {
            handlerFailureFlag(flag);
        }

        //修改节点重新登录
        if (flag.flag.equals(C.message.getSuccessFlag("reg_login")) && "SettingActivity.nodeLogin".equals(flag.caller)) {
            closeProgressDialog();
            if (flag.getCode() == 0) {
                AssistProcessService.isAutoLogining = false;
                UserInfo data = (UserInfo) flag.getData().getData();
                GlobalData.setUser(data);
                SharedPre.getInstance(this).saveUserInfo(data);
                new SPUtil(this).putString("node", Constant.API_HOST);
                MainActivity.instance.setAliasAndTags();
            }
        } else if (flag.flag.equals(C.message.getFailureFlag("reg_login")) && "SettingActivity.nodeLogin".equals(flag.caller)) {
            closeProgressDialog();
            handlerFailureFlag(flag);
        }


        // 更新长度计量单位
        if (flag.flag.equals(C.message.getSuccessFlag("updateShowUnit"))) {
            closeProgressDialog();
            if (flag.getCode() == 0) {
                // Reads back the entry stored in the tag when the unit was picked, e.g.
                // "nmi,knot". The label therefore shows what the server accepted.
                unit_tv.setText(unit_tv.getTag().toString());

                showToast(mLanguageUtil.getString("ret_code_0"));

                PackageModel data = flag.getData();
                if (null != data && null != data.getData()) {
                    // Keeps the returned showUnit in both the in-memory user and local storage.
                    GlobalData.getUser().showUnit = ((UnitOfMi) data.getData()).showUnit;
                    SharedPre.getInstance(this).saveShowUnit(((UnitOfMi) data.getData()).showUnit);
                }
            } else {
                showToast(RetCode.getCodeMsg(this, flag.getCode()));
            }
        } else if (flag.flag.equals(C.message.getFailureFlag("updateShowUnit"))) {
            closeProgressDialog();
            handlerFailureFlag(flag);
        }
    }

    /**
     * Counts taps on the title bar across clicks. It is reset each time it reaches 10.
     */
    private int clickTitleNum = 0;

    /**
     * 在后台重新登录一次
     */
    private void nodeLogin() {
        try {
            Des mDes = new Des("DES_KEY_PLACEHOLDER");
            SharedPre instantce = SharedPre.getInstance(this);
            showProgressDialog(mLanguageUtil.getString("common_loading"), false);
            mSProxy.Method("reg_login", mDes.encrypt(instantce.getAccount()), mDes.encrypt(instantce.getUserPswd()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistering before the base teardown stops EventBus from calling onEventMainThread on
        // a destroyed activity. It pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }
}
