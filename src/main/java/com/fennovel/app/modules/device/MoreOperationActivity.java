package com.fennovel.app.modules.device;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.CommUtil;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.Md5Encrypt;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.ShareHelper;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.TagBleUtils;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.AnTeBao;
import com.fennovel.app.entitys.AnTeBaoPackageModel;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.TradeData;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.alarm.AlertSettingListActivity;
import com.fennovel.app.modules.message.AlarmActivity;
//JOIN(OnlineGuardActivity) import com.fennovel.app.modules.simplex.OnlineGuardActivity;
import com.fennovel.app.remote.MediaCenterActivity;
import com.fennovel.app.remote.RemotePhotograph;
import com.fennovel.app.views.AlertDialog;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.cookie.Cookie;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.BasicCookieStore;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClients;
import cz.msebera.android.httpclient.util.EntityUtils;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@ContentView(R.layout.device_more_opration_activity2)
public class MoreOperationActivity extends BaseActivity implements ShareHelper.ShareConfirmListener {
    private Bundle mBundle;
    @ViewInject(R.id.device_fence_track_layout)
    FrameLayout mFrameLayout;//电子围栏和轨迹
    @ViewInject(R.id.device_operation_controller_layout)
    FrameLayout mConsole;//车辆控制
    @ViewInject(R.id.device_operation_commond_layout)
    FrameLayout device_operation_commond_layout;//指令
    @ViewInject(R.id.device_operation_share_layout)
    FrameLayout mShare;//分享
    @ViewInject(R.id.device_operation_unbind_layout)
    FrameLayout mUnbund;//解绑
    @ViewInject(R.id.remote_picture_layout)
    FrameLayout remote_picture_layout;//远程拍照
    @ViewInject(R.id.device_operation_record_layout)
    FrameLayout mRecord;//录音
    @ViewInject(R.id.device_operation_settings_layout)
    FrameLayout device_operation_settings_layout;//终端设置
    @ViewInject(R.id.device_operation_camera_layout)
    FrameLayout device_operation_camera_layout;//视频监控
    @ViewInject(R.id.device_operation_antebao_layout)
    FrameLayout device_operation_antebao_layout;//流量
    @ViewInject(R.id.device_operation_obd_layout)
    FrameLayout device_operation_obd_layout;//OBD
    @ViewInject(R.id.device_operation_sound_layout)
    FrameLayout device_operation_sound_layout;//播放声音
    @ViewInject(R.id.device_operation_report_layout)
    FrameLayout device_operation_report_layout;//语音播报
    @ViewInject(R.id.device_operation_sim_layout)
    FrameLayout device_operation_sim_layout;//流量

    @ViewInject(R.id.device_simplex_layout)
    FrameLayout device_simplex_layout;//单工点名

    @ViewInject(R.id.tv_camera)
    TextView tv_camera;
    @ViewInject(R.id.tv_settings)
    TextView tv_settings;
    @ViewInject(R.id.tv_simplex)
    TextView tv_simplex;
    @ViewInject(R.id.tv_obd)
    TextView tv_obd;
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
    @ViewInject(R.id.arrow9)
    ImageView arrow9;
    @ViewInject(R.id.arrow10)
    ImageView arrow10;
    @ViewInject(R.id.arrow11)
    ImageView arrow11;
    @ViewInject(R.id.tv_find_car)
    TextView tvFindCar/*定位找车*/;
    @ViewInject(R.id.tv_fence)
    TextView tvFence/*电子围栏*/;
    @ViewInject(R.id.tv_console)
    TextView tvConsole/*车辆控制*/;
    @ViewInject(R.id.tv_command)
    TextView tvCommand/*指令*/;
    @ViewInject(R.id.tv_alerts)
    TextView tvAlerts/*历史报警*/;
    @ViewInject(R.id.tv_details)
    TextView tvDetails/*车辆详情*/;
    @ViewInject(R.id.tv_track)
    TextView tvTrack/*实时轨迹*/;
    @ViewInject(R.id.tv_playback)
    TextView tvPlayBack/*历史轨迹*/;
    @ViewInject(R.id.tv_share)
    TextView tvShare/*分享*/;
    @ViewInject(R.id.tv_unbind)
    TextView tvUnbind/*解绑*/;
    @ViewInject(R.id.tv_record)
    TextView tvRecord/*语音监听*/;
    @ViewInject(R.id.tv_sim)
    TextView tv_sim/*流量*/;
    @ViewInject(R.id.tv_remote_picture)
    TextView tv_remote_picture/*图库*/;
    @ViewInject(R.id.tv_antebao)
    TextView tv_antebao/*流量*/;
    @ViewInject(R.id.tv_report)
    TextView tv_report/*语音报站*/;
    @ViewInject(R.id.tv_play_sound)
    TextView tv_play_sound/*播放声音*/;
    private ShareHelper mShareHelper;
    private Device mDevice;
    private SharedPreferences mSharedPreferences;
    private boolean mIsShowWebMap;
    Handler handlerx = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShareHelper = new ShareHelper(this);
        EventBus.getDefault().register(this);
        initView();
        Intent intent = getIntent();
        mDevice = (Device) intent.getExtras().getSerializable("device");

        if (mDevice.getRecordFlagStr().equalsIgnoreCase("1") && mDevice.getAntebaoStr().equalsIgnoreCase("0")) {
            mRecord.setVisibility(View.VISIBLE);
        } else {
            mRecord.setVisibility(View.GONE);
        }

        if (!mDevice.getIsBatchSendIns()) {
            device_operation_commond_layout.setVisibility(View.GONE);
        }

        if (mDevice.isObdFlag()) {
            device_operation_obd_layout.setVisibility(View.VISIBLE);
        } else {
            device_operation_obd_layout.setVisibility(View.GONE);
        }
        if(mDevice.isSupportOneWayCalls()){
            device_simplex_layout.setVisibility(View.VISIBLE);
        }else{
            device_simplex_layout.setVisibility(View.GONE);
        }

        if (mDevice.lat != null && mDevice.latLng == null) {
            mDevice.latLng = CommUtil.getMapFactoryInstance().buildMyLatLng(mDevice.latitudeAsDouble(), mDevice.longitudeAsDouble());
            mDevice.latLng = mDevice.latLng.gpsConversion(mDevice.latLng);
        }

        if ("0".equals(mDevice.showSetting)) {
            device_operation_camera_layout.setVisibility(View.GONE);
            device_operation_settings_layout.setVisibility(View.GONE);
        } else {
            remote_picture_layout.setVisibility(View.GONE);
        }

        if (mDevice.isJC120Device()) {
            device_operation_settings_layout.setVisibility(View.GONE);
        }
        Log.d("jimilog", "jimilog moreOperation permission=" + GlobalData.getUser().permission);
        if ("0".equals(GlobalData.getUser().permission)) {
            device_operation_camera_layout.setVisibility(View.GONE);
        }

        if ("0".equals(mDevice.consoleFlag)) {
            mConsole.setVisibility(View.GONE);
        }
        if ("1".equals(mDevice.isBind)) {
            mUnbund.setVisibility(View.VISIBLE);
        } else {
            mUnbund.setVisibility(View.GONE);
        }

        if (!GlobalData.isNormalUser) {
            mFrameLayout.setVisibility(View.GONE);
        }

        if (mDevice.isHasPlaySound()) {
            TagBleUtils.getInstance().initDialog(this);
            TagBleUtils.getInstance().registerForActivityResult(this);
            TagBleUtils.getInstance().setDevice(mDevice.getDeviceMac(), mDevice.imei, mDevice.bluetoothGValue);
            device_operation_sound_layout.setVisibility(View.VISIBLE);
        }

        if (mDevice.getMyLatLng() == null) {
            mShare.setVisibility(View.GONE);
        }
        if (mDevice.hasCamera != null && mDevice.hasCamera.equals("0") && !mDevice.mcType.equals("JM11")) {
            remote_picture_layout.setVisibility(View.GONE);
        } else {
            remote_picture_layout.setVisibility(View.VISIBLE);
        }
        if ("1".equals(mDevice.showSetting)) {
            remote_picture_layout.setVisibility(View.GONE);
        }
        if (mDevice.getAntebaoStr().equals("0")) {
            device_operation_antebao_layout.setVisibility(View.GONE);
        } else {
            device_operation_antebao_layout.setVisibility(View.VISIBLE);
        }
        if (mDevice.isF1Device()) {
            mConsole.setVisibility(View.GONE);
            mRecord.setVisibility(View.GONE);
        }
        if (mDevice.isJmIccid()) {
            device_operation_sim_layout.setVisibility(View.VISIBLE);

        } else {
            device_operation_sim_layout.setVisibility(View.GONE);
        }
        device_operation_report_layout.setVisibility(View.GONE);
        mSharedPreferences = getSharedPreferences("web_map_shared", Context.MODE_PRIVATE);

        mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);
    }

    private void initView() {


        tv_camera.setText(mLanguageUtil.getString("common_camera"));
        tv_settings.setText(mLanguageUtil.getString("common_setting_text"));
        tv_obd.setText(mLanguageUtil.getString("more_car_condition"));

        tv_simplex.setText(mLanguageUtil.getString("video_simplex"));

        tvUnbind.setText(mLanguageUtil.getString("common_unbind"));
        tvConsole.setText(mLanguageUtil.getString("common_controller"));
        tvAlerts.setText(mLanguageUtil.getString("main_alarm"));
        tvDetails.setText(mLanguageUtil.getString("common_info"));
        tvFindCar.setText(mLanguageUtil.getString("common_navagation"));
        tvFence.setText(mLanguageUtil.getString("common_fence"));
        tvCommand.setText(mLanguageUtil.getString("main_list_commond"));
        tvRecord.setText(mLanguageUtil.getString("common_redio"));
        tvTrack.setText(mLanguageUtil.getString("main_list_track"));
        tvPlayBack.setText(mLanguageUtil.getString("main_list_trace"));
        tvShare.setText(mLanguageUtil.getString("common_share"));
        tv_sim.setText(mLanguageUtil.getString(LanguageUtil.getSimFlow()));
        tv_remote_picture.setText(mLanguageUtil.getString("album_picture_title"));
        tv_antebao.setText(mLanguageUtil.getString("more_detail_recharge"));
        tv_report.setText(mLanguageUtil.getString("report"));
        tv_play_sound.setText(mLanguageUtil.getString("play_sound"));
        mShareHelper.setShareConfirmListener(this);
        String flag = new SPUtil(this).getString("FLAG", "");
        if (flag.equals("ar")
                || flag.equals("fa") || flag.equals("iw")) {
            //rtl语言
        }
        int dimension = Functions.dip2px(this, 30);
        int dimension2 = Functions.dip2px(this, 30);

        tv_camera.setCompoundDrawables(null, getImgDrawable(R.drawable.icon_customize_40_gird_video), null, null);
        tv_settings.setCompoundDrawables(null, getImgDrawable(R.drawable.icon_customize_40_gird_setting), null, null);
        tvTrack.setCompoundDrawables(null, getImgDrawable(R.drawable.icon_customize_40_gird_trace), null, null);
        tvPlayBack.setCompoundDrawables(null, getImgDrawable(R.drawable.icon_customize_40_gird_track), null, null);
        tvFindCar.setCompoundDrawables(null, getImgDrawable(R.drawable.icon_customize_40_gird_navigation), null, null);
        tvCommand.setCompoundDrawables(null, getImgDrawable(R.drawable.icon_customize_40_gird_order), null, null);
        tvFence.setCompoundDrawables(null, getImgDrawable(R.drawable.icon_customize_40_gird_fence), null, null);
        tvAlerts.setCompoundDrawables(null, getImgDrawable(R.drawable.icon_customize_40_gird_alert), null, null);
        tvDetails.setCompoundDrawables(null, getImgDrawable(R.drawable.icon_customize_40_gird_details), null, null);
        tvShare.setCompoundDrawables(null, getImgDrawable(R.drawable.icon_customize_40_gird_share), null, null);
        tvUnbind.setCompoundDrawables(null, getImgDrawable(R.drawable.icon_customize_40_gird_untie), null, null);
        tv_remote_picture.setCompoundDrawables(null, getImgDrawable(R.drawable.icon_customize_40_gird_albums), null, null);
        tvRecord.setCompoundDrawables(null, getImgDrawable(R.drawable.icon_customize_40_gird_record), null, null);
        tvConsole.setCompoundDrawables(null, getImgDrawable(R.drawable.icon_customize_40_gird_console), null, null);
        tv_antebao.setCompoundDrawables(null, getImgDrawable(R.drawable.icon_device_detail_sim), null, null);
        tv_report.setCompoundDrawables(null, getImgDrawable(R.drawable.icon_customize_40_gird_report), null, null);
        tv_sim.setCompoundDrawables(null, getImgDrawable(R.drawable.icon_customize_40_gird_flow), null, null);
        tv_obd.setCompoundDrawables(null, getImgDrawable(R.drawable.icon_customize_40_gird_carcondition), null, null);
        tv_simplex.setCompoundDrawables(null, getImgDrawable(R.drawable.icon_call), null, null);
    }

    private Drawable getImgDrawable(int id) {
        Drawable img_race = ContextCompat.getDrawable(this, id);
        img_race.setBounds(0, 0, Functions.dip2px(this, 30), Functions.dip2px(this, 30));
        return img_race;
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("common_more_operation_text"));
    }

    /**
     * cookie编码
     */
    private String encodeCookie(List<String> cookieList) {
        StringBuilder sb = new StringBuilder();
        Set<String> cookies = new HashSet<>();
        for (String cookie : cookieList) {
            String[] arr = cookie.split(";");
            for (String s : arr) {
                if (!cookies.contains(s)) {
                    cookies.add(s);
                }
            }
        }
        for (String cookie : cookies) {
            sb.append(cookie).append(";");
        }
        int last = sb.lastIndexOf(";");
        if (sb.length() - 1 == last) {
            sb.deleteCharAt(last);
        }
        return sb.toString();
    }

    /**
     * HTTP Post请求
     * 条件：json格式
     *
     * @param path       URL
     * @param jsonString json格式的键值对
     * @return response body
     */
    public String sendHttpPost(String path, String jsonString) throws Exception {
        URL url = new URL(path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.connect();
        OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
        out.write(jsonString);
        out.flush();
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
        String line = null;
        while ((line = reader.readLine()) != null) {
            if (connection.getResponseCode() == 200) {
                Log.e("test", line + "***");
            }
            System.out.println(line);
        }
        connection.disconnect();
        reader.close();

        BasicCookieStore cookieStore = new BasicCookieStore();
        CloseableHttpClient httpClient = HttpClients.custom().setDefaultCookieStore(cookieStore).build();
        HttpPost httpPost = new HttpPost(path);
        httpPost.addHeader("Content-Type", "application/json");
        httpPost.setEntity(new StringEntity(jsonString));
        CloseableHttpResponse response = httpClient.execute(httpPost);
        System.out.println(response.getStatusLine().getStatusCode() + "\n");
        String res = EntityUtils.toString(response.getEntity(), "UTF-8");
        System.out.println(res);
        List<Cookie> cookies = cookieStore.getCookies();
        if (cookies.isEmpty()) {
            System.out.println("None");
        } else {
            for (int i = 0; i < cookies.size(); i++) {
                System.out.println("- " + cookies.get(i).toString());
            }
        }
        //判断ResCode
        if (response.getStatusLine().getStatusCode() == 200) {
            LogUtil.e(res);
            AnTeBaoPackageModel anTeBaoPackageModel;
            anTeBaoPackageModel = new Gson().fromJson(res, new TypeToken<AnTeBaoPackageModel>() {
            }.getType());
            SharedPreferences sharedPreferences = getSharedPreferences("Cookie", Context.MODE_PRIVATE);
            String cookie = sharedPreferences.getString("cookieString", "");
            CookieSyncManager.createInstance(this);
            CookieManager cm = CookieManager.getInstance();
            cm.setAcceptCookie(true);
            cm.removeSessionCookie();
            cm.removeAllCookie();
            cm.setCookie(anTeBaoPackageModel.getData().tradeData.h5url, cookie);
            CookieSyncManager.getInstance().sync();
            if (mProgressDialog.isShow()) {
                closeProgressDialog();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                //URL
                intent.setData(Uri.parse(anTeBaoPackageModel.getData().tradeData.h5url
                        + "?deviceId=" + anTeBaoPackageModel.getData().tradeData.deviceId
                        + "&deviceType=" + anTeBaoPackageModel.getData().tradeData.deviceType
                        + "&partnerCode=" +anTeBaoPackageModel.getData().partnerCode
                        + "&requestOrderId=" + anTeBaoPackageModel.getData().tradeData.requestOrderId));
                startActivity(intent);
            }


        } else {
            //失败
            closeProgressDialog();
            handlerx.sendEmptyMessage(0);
        }
        response.close();
        httpClient.close();
        return res;
    }

    @OnClick({R.id.device_operation_search_layout, R.id.device_operation_trace_layout, R.id.device_operation_controller_layout,
            R.id.device_operation_track_layout, R.id.device_fence_track_layout, R.id.device_operation_commond_layout, R.id.remote_picture_layout,
            R.id.device_operation_record_layout, R.id.device_operation_alarm_layout, R.id.device_operation_unbind_layout,
            R.id.device_operation_share_layout, R.id.device_operation_info_layout, R.id.device_operation_settings_layout,
            R.id.device_operation_camera_layout, R.id.device_operation_sound_layout, R.id.device_operation_report_layout,
            R.id.device_operation_obd_layout, R.id.device_operation_antebao_layout,R.id.device_operation_sim_layout, R.id.device_simplex_layout})
    public void onClick(View view) {
        mBundle = new Bundle();
        switch (view.getId()) {
            case R.id.device_operation_info_layout:
                mBundle.putString("imei", mDevice.imei);
                startActivity(DeviceDetailActivity.class, mBundle);
                break;
            case R.id.device_operation_commond_layout:
                mBundle.putString("imei", mDevice.imei);
                mBundle.putString("icon", mDevice.icon);
                startActivity(CommandActivity.class, mBundle);
                break;
            case R.id.device_operation_controller_layout:
                if (mDevice.latLng != null) {
                    mBundle.putParcelable("latlng", mDevice.latLng.mLatLng);
                }
                mBundle.putString("tripflag", mDevice.tripFlag);
                mBundle.putString("imei", mDevice.imei);
                mBundle.putString("icon", mDevice.icon);
                mBundle.putString("devicename", mDevice.deviceName);
                mBundle.putString("Status", mDevice.status);
                mBundle.putString("ActivationFlag", mDevice.activationFlag);
                mBundle.putString("ExpireFlag", mDevice.expireFlag);
                mBundle.putString("idling", mDevice.idling);
                mBundle.putSerializable("arraylist", getIntent().getExtras().getSerializable("arraylist"));
                if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
                    mBundle.putSerializable("userid", GlobalData.getUser().id);
                }
                mBundle.putSerializable("commandStatus", mDevice.getIsBatchSendIns());
                mBundle.putBoolean("isTrackPoint", mDevice.isTrackPoint());
                mBundle.putBoolean("isHasTag", mDevice.isHasTag());
                mBundle.putString("device_time", mDevice.time);
                mBundle.putString("gpsSpeedTransferOfUnit", mDevice.gpsSpeedTransferOfUnit);
                mBundle.putString("speedType", mDevice.speedType);
                startActivity(DeviceControlActivity.class, mBundle);
                break;
            case R.id.device_operation_search_layout:
                mBundle.putString("imei", mDevice.imei);
                startActivity(NavigationActivity.class, mBundle);
                break;
            case R.id.device_fence_track_layout:
                if (mDevice.latLng != null) {
                    mBundle.putParcelable("latlng", mDevice.latLng.mLatLng);
                }
                mBundle.putString("imei", mDevice.imei);
                mBundle.putString("ActivationFlag", mDevice.activationFlag);
                mBundle.putString("ExpireFlag", mDevice.expireFlag);
                startActivity(FenceApplyActivity.class, mBundle);
                break;
            case R.id.device_operation_alarm_layout:
                mBundle.putString("imei", mDevice.imei);
                startActivity(AlarmActivity.class, mBundle);
                break;
            case R.id.device_operation_track_layout:
                mBundle.putString("imei", mDevice.imei);
                mBundle.putString("devicename", mDevice.deviceName);
                mBundle.putString("ActivationFlag", mDevice.activationFlag);
                mBundle.putString("ExpireFlag", mDevice.expireFlag);
                mBundle.putSerializable("arraylist", getIntent().getExtras().getSerializable("arraylist"));
                if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
                    mBundle.putSerializable("userid", GlobalData.getUser().id);
                }
                if (mIsShowWebMap) {
                    startActivity(DeviceTrackWebActivity.class, mBundle);
                } else {
                    if (SharedPre.getInstance(this).getMapoption() == 1) {
                        startActivity(DeviceTrackActivity.class, mBundle);
                    } else {
                        startActivity(DeviceTrackActivity2.class, mBundle);
                    }
                }
                break;
            case R.id.device_operation_trace_layout:
                mBundle.putString("imei", mDevice.imei);
                mBundle.putString("icon", mDevice.icon);
                mBundle.putString("devicename", mDevice.deviceName);
                mBundle.putString("tripflag", mDevice.tripFlag);
                mBundle.putBoolean("isTrackPoint", mDevice.isTrackPoint());
                mBundle.putBoolean("isHasTag", mDevice.isHasTag());
                if (mIsShowWebMap) {
                    //JOIN(DevicePointWebActivity) startActivity(DevicePointWebActivity.class, mBundle);
                } else {
                    //JOIN(DevicePointActivity) startActivity(DevicePointActivity.class, mBundle);
                }
                break;
            case R.id.device_operation_unbind_layout:
                final AlertDialog alertDialog = new AlertDialog(this);
                alertDialog.createDialog();
                alertDialog.setMsg(mLanguageUtil.getString("is_unbind_current_device"));
                alertDialog.setWarnIconVisibity(true);
                alertDialog.setOkOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        showProgressDialog(mLanguageUtil.getString("common_sending_request"));
                        unbindDevice(mDevice.imei);
                    }
                });
                alertDialog.show();
                break;
            case R.id.device_operation_share_layout:
                mValidhour = 1;
                mShareHelper.showShareWindow(null, mShare);
                break;
            case R.id.remote_picture_layout:
                mBundle.putString("imei", mDevice.imei);
                mBundle.putString("hasCamera", mDevice.hasCamera);
                mBundle.putString("mctype", mDevice.mcType);
                mBundle.putInt("videoType", mDevice.getVideoTypeInt());
                startActivity(RemotePhotograph.class, mBundle);
                break;
            case R.id.device_operation_camera_layout:
                mBundle.putString("status", mDevice.status);
                mBundle.putString("imei", mDevice.imei);
                mBundle.putString("hasCamera", mDevice.hasCamera);
                mBundle.putString("mctype", mDevice.mcType);
                mBundle.putString("cameraSwitch",mDevice.cameraSwitch);
                mBundle.putString("deviceName", mDevice.deviceName);
                mBundle.putString("tripFlag", mDevice.tripFlag);
                mBundle.putString("hasFJc400sFlag", mDevice.hasFJc400sFlag);
                mBundle.putInt("videoType", mDevice.getVideoTypeInt());
                mBundle.putString("icon", mDevice.getIconStr());
                mBundle.putBoolean("isTrackPoint", mDevice.isTrackPoint());
                mBundle.putBoolean("isHasTag", mDevice.isHasTag());
                mBundle.putBoolean("isSettingHistoryFlag", mDevice.isSettingHistoryFlag());
                mBundle.putBoolean("isSettingLiveFlag", mDevice.isSettingLiveFlag());
                mBundle.putBoolean("isSettingEventFlag", mDevice.isSettingEventFlag());
                Log.d("jimilog", "jimilog MoreOperation device_operation_camera_layout");
                startActivity(MediaCenterActivity.class, mBundle);
                break;
            case R.id.device_operation_record_layout:
                Bundle bundle = new Bundle();
                bundle.putString("imei", mDevice.imei);
                bundle.putString("mctype", mDevice.mcType);
                bundle.putString("isSetTime", mDevice.isSetTime);
                startActivity(DeviceRecordActivity.class, bundle);
                break;
            case R.id.device_operation_settings_layout:
                Intent intent = new Intent();
                intent.setClass(this, AlertSettingListActivity.class);
                intent.putExtra("imei", mDevice.imei);
                intent.putExtra("isAdas", mDevice.isAdas);
                intent.putExtra("isShowDms", mDevice.dmsFlag);
                intent.putExtra("hasFJc400sFlag", mDevice.hasFJc400sFlag);
                intent.putExtra("isF1Device", mDevice.isF1Device());

                intent.putExtra("mcType", mDevice.mcType);
                startActivity(intent);
                break;
            case R.id.device_operation_sound_layout://播放声音
                if (TagBleUtils.getInstance().isMacEmpty()) {
                    showToast(mLanguageUtil.getString("ble_mac_empty"));
                } else {
                    TagBleUtils.getInstance().showDialog();
                    if (TagBleUtils.getInstance().isConnectBle()) {
                        TagBleUtils.getInstance().sendCommand();
                    } else {
                        TagBleUtils.getInstance().connect();
                    }
                }
                break;
            case R.id.device_operation_antebao_layout:
                showProgressDialog( mLanguageUtil.getString("common_loading"));
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            AnTeBao anTeBao = new AnTeBao();
                            anTeBao.connSeqNo = "YOUR_PARTNER_CODE" + new SimpleDateFormat("yyyyMMdd").format(new java.util.Date(System.currentTimeMillis())) + System.currentTimeMillis();
                            anTeBao.tradeTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis()));
                            TradeData tradeData = new TradeData();
                            tradeData.deviceId = mDevice.iccid;
                            AnTeBaoPackageModel anTeBaoPackageModel = new AnTeBaoPackageModel();
                            anTeBaoPackageModel.data = anTeBao;
                            anTeBaoPackageModel.data.tradeData = tradeData;
                            anTeBaoPackageModel.sign = Md5Encrypt.md5(new Gson().toJson(anTeBaoPackageModel.data));
                            sendHttpPost("https://wx.linksfield.net/gateway/accessInterface", new Gson().toJson(anTeBaoPackageModel));
                        } catch (Exception e) {
                            e.printStackTrace();
                            handlerx.sendEmptyMessage(0);
                        }
                    }
                }.start();
                break;
            case R.id.device_operation_report_layout:
                mBundle.putString("imei", mDevice.imei);
                startActivity(ReportActivity.class, mBundle);
                break;
            case R.id.device_operation_obd_layout:
                String deviceName = null;
                if (mDevice.deviceName == null) {
                    deviceName = mDevice.imei;
                } else {
                    deviceName = mDevice.deviceName;
                }
                Bundle data = new Bundle();
                data.putString("title", deviceName);
                data.putString("imei", mDevice.imei);
                startActivity(DeviceOBDActivity.class, data);
                break;
            case R.id.device_simplex_layout:
                if ("0".equals(mDevice.status)){
                    showToast(mLanguageUtil.getString("remote_video_device_offline"));
                    return;
                }
                showProgressDialog("");
                mSProxy.Method("getSignalingServiceInfo");
                break;
            case R.id.device_operation_sim_layout:
                Intent intent_sim = new Intent(this,SimPlayActivity.class);
                intent_sim.putExtra("iccid",mDevice.jmIccid);
                startActivity(intent_sim);
                break;
            default:
                break;
        }


    }

    private void unbindDevice(String imei) {
        mSProxy.Method("UnbindDevice", imei);
    }

    public void onEventMainThread(EventBusModel event) {
        closeProgressDialog();
        if (event.flag.equals(C.message.getSuccessFlag("UnbindDevice"))) {
            if (event.getData().code == 0) {
                finish();
            } else {
                showToast(RetCode.getCodeMsg(this, event.getCode()));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("UnbindDevice"))) {
            closeProgressDialog();
            handlerFailureFlag(event);
        }

        if (event.flag.equals(C.message.getSuccessFlag("GetDeviceinfoDes"))) {
            PackageModel pm = event.getData();
            if (event.getCode() == 0) {
                des = (String) pm.getData();
                if (des == null || des.isEmpty()) {
                    return;
                }
                mShareHelper.contorlShareStyle(des, shareIsName, shareIsImei);
            } else {
                showToast(RetCode.getCodeMsg(this, pm.code));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("GetDeviceinfoDes"))) {
            showToast(RetCode.getCodeMsg(this, event.getCode()));
        }

        if (event.flag.equals(C.message.getSuccessFlag("getSignalingServiceInfo")) && event.caller.contains("MoreOperationActivity")) {
            if (event.getCode() == 0) {
                closeProgressDialog();
                PackageModel pg = event.getData();
                Bundle bundle = new Bundle();
                bundle.putString("imei", mDevice.imei);
                bundle.putString("playUrl", (String) pg.getData());
                //JOIN(OnlineGuardActivity) startActivity(OnlineGuardActivity.class,bundle,-1);
            } else {
                closeProgressDialog();
                ToastUtil.showToast(getApplicationContext(), RetCode.getCodeMsg(getApplicationContext(), event.getCode()));
            }

        } else if (event.flag.equals(C.message.getFailureFlag("getSignalingServiceInfo")) && event.caller.contains("MoreOperationActivity")) {
            closeProgressDialog();
            handlerFailureFlag(event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TagBleUtils.getInstance().removeCallback();
        EventBus.getDefault().unregister(this);
    }

    private String des = "";
    private String shareIsName = "";
    private String shareIsImei = "";
    private int mValidhour = 1;

    @Override
    public void onConfirmShare(boolean name, boolean imei) {
        if (name) {
            shareIsName = mDevice.deviceName;
        } else {
            shareIsName = "";
        }

        if (imei) {
            shareIsImei = mDevice.imei;
        } else {
            shareIsImei = "";
        }

        mSProxy.Method("GetDeviceinfoDes", mDevice.imei, "" + mShareHelper.mValidhour);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the share validity picker
        if (requestCode == 2) {
            if (null == data)
                return;
            try {
                int dialogPos = data.getIntExtra("dialogPosition", 0);
                mShareHelper.setSelectTiem(dialogPos);
                switch (dialogPos) {
                    case 0: {
                        mValidhour = 1;
                        break;
                    }
                    case 1: {
                        mValidhour = 3;
                        break;
                    }
                    case 2: {
                        mValidhour = 6;
                        break;
                    }
                    case 3: {
                        mValidhour = 12;
                        break;
                    }
                    case 4: {
                        mValidhour = 24;
                        break;
                    }
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //继承了Activity的onKeyDown方法
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mShareHelper != null) {
                if (mShareHelper.isShow()) {
                    mShareHelper.dismiss();//关闭事件
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
