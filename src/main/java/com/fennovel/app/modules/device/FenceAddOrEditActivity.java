/*
 * Collects the settings of one circle fence and sends them to the server in a single SaveGeozone
 * call. onCreate picks the layout by map option and reads the extras into the fields. It then
 * wires the views, builds the map through the shared map factory and asks for the fence groups.
 * onMapReady moves the camera to the chosen centre and redraws the circle each time the map
 * settles. Server replies come as EventBus events, filtered by caller name: they fill the group
 * list, fetch it again after a group is added, or close the screen with the result once saving
 * succeeds.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.CheckForm;
import com.fennovel.app.common.CommUtil;
import com.fennovel.app.common.MapFactory;
import com.fennovel.app.common.MapUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.GEOBean;
import com.fennovel.app.entitys.GeoFenceGroup;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.CustomDialog;
import com.fennovel.app.views.FenceCheckBox;
import com.fennovel.app.views.FenceView;
import com.fennovel.app.views.MapControlView;
import com.fennovel.app.views.dialog.FenceGroupDialog;
import com.fennovel.app.views.dialog.FenceSpeedDialog;
import com.fennovel.map.inft.Map;
import com.fennovel.map.inft.MyCameraUpdate;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MapChange;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.fennovel.map.listener.OnMapStatusChangeCallBack;
import com.google.android.gms.maps.model.LatLng;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a new circle fence or edits one: the centre is the middle of the map (FenceView marks it),
 * the radius comes from the seek bar; name, group, alarm on entering and/or leaving, speed limit
 * and, for a new fence, its devices. Started with "imei" ("" from the fence list), optionally
 * "latlng" (the device's position) and "geobean" (the fence to edit); returns 99 with the ids of
 * the groups to reload ("bean"), or "isAddGeoFenceGroup" when a group was added here.
 */
public class FenceAddOrEditActivity extends BaseActivity implements OnMapReadyCallback {
    /**
     * Sent back to the caller after a successful save; the device picker must also answer with
     * this value for onActivityResult to accept its choice.
     */
    public final static int RESULTCODE = 99;
    /**
     * Request code for DeviceAddedActivity, which is only started while drawing a new fence.
     */
    private final static int REQUEST_DEVICES = 102;
    /** The seek bar runs from the smallest radius, in steps of one meter. */
    private final static int MIN_RADIUS = 200;
    /**
     * Together with MIN_RADIUS this gives the seek bar a maximum of 5000 - 200 = 4800 steps.
     */
    private final static int MAX_RADIUS = 5000;

    @ViewInject(R.id.fence_view)
    FenceView mFenceView;
    @ViewInject(R.id.control_view)
    MapControlView mMapControl;
    @ViewInject(R.id.fence_name_et)
    EditText mNameEt;
    @ViewInject(R.id.fence_radius_sb)
    SeekBar mRadiusSb;
    @ViewInject(R.id.fence_radius_tv)
    TextView mRadiusTv;
    @ViewInject(R.id.fence_group_tv)
    TextView mGroupTv;
    @ViewInject(R.id.fence_in_cb)
    FenceCheckBox mInCb;
    @ViewInject(R.id.fence_out_cb)
    FenceCheckBox mOutCb;
    @ViewInject(R.id.fence_speed_tv)
    TextView mSpeedTv;
    @ViewInject(R.id.fence_devices_tv)
    TextView mDevicesTv;
    @ViewInject(R.id.fence_save_btn)
    Button mSaveBtn;

    /**
     * Built only after initView has run, so the first showRadius call finds it null and must check
     * for that.
     */
    private Map mMap;
    private MapFactory factory;
    private GEOBean mGeoBean;
    private String mImei;
    /** Centre to show first: the fence's, else the device's, else the phone's. */
    private MyLatLng mCenter;
    /**
     * Radius in meters; the seek bar keeps it between MIN_RADIUS and MAX_RADIUS, and a smaller
     * saved fence is raised to MIN_RADIUS.
     */
    private int mRadius = MIN_RADIUS;
    private String mGroupId = "";
    /**
     * The group the edited fence had on opening; a save returns it together with the new group so
     * both can be reloaded.
     */
    private String mOldGroupId = "";
    private List<GeoFenceGroup> mGroups = new ArrayList<>();
    /**
     * Speed values are kept as text, edited together in FenceSpeedDialog and sent unchanged; an
     * empty threshold shows only the label.
     */
    private String mSpeedThreshold = "";
    private String mSpeedDuration = "";
    /** The devices of a new fence: a list of imeis, or "-1" (all) less mCancelImeis. */
    private ArrayList<String> mImeis = new ArrayList<>();
    /**
     * Set from the picker's "imei" extra; only the value "-1" matters, and it makes showDevices
     * print the all label and save send "-1".
     */
    private String mAllImei = "";
    private ArrayList<String> mCancelImeis = new ArrayList<>();
    /**
     * Set once a group is added here, so the caller learns that its group list changed whatever
     * group the fence ends in.
     */
    private boolean isAddGeoFenceGroup = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Map option 1 gets its own layout and any other value gets the second one; the view ids
        // used below are looked up in either.
        if (SharedPre.getInstance(this).getMapoption() == 1) {
            setContentView(R.layout.device_fence_edit_activity);
        } else {
            setContentView(R.layout.device_fence_edit_activity2);
        }
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The factory has to exist before getIntentDatas, which uses it to build the centre point.
        factory = CommUtil.getMapFactoryInstance();
        getIntentDatas();
        initView();
        // Built after initView, so the pixel radius is left unset there and is first drawn from
        // onMapReady.
        mMap = factory.buildMap();
        mMap.getMap(this, findViewById(R.id.map), savedInstanceState);
        mMap.setOnMapReadyCallback(this);
        // The reply to this sets mGroupId, if it is still empty, and the group label in
        // onEventMainThread.
        mSProxy.Method("getGeoFenceGroup");
    }

    private void getIntentDatas() {
        Bundle bundle = getIntent().getExtras();
        // Without extras the screen opens as a new fence, with no device picked and the phone's
        // position as its centre.
        mImei = bundle == null ? "" : bundle.getString("imei", "");
        mGeoBean = bundle == null ? null : (GEOBean) bundle.getSerializable("geobean");
        LatLng latLng = bundle == null ? null : bundle.getParcelable("latlng");
        if (mGeoBean != null) {
            // Rounded to whole meters and raised to at least 200: 150.4 becomes 200, and 350.6
            // becomes 351.
            mRadius = Math.max((int) Math.round(mGeoBean.radius), MIN_RADIUS);
            mGroupId = mGeoBean.getOrgId();
            mOldGroupId = mGroupId;
            mSpeedThreshold = mGeoBean.speedThreshold;
            mSpeedDuration = mGeoBean.speedDuration;
            // The first point is used as the centre; with no points mCenter stays null and
            // onMapReady leaves the camera where it is.
            if (mGeoBean.points != null && mGeoBean.points.size() > 0) {
                mCenter = factory.buildMyLatLng(mGeoBean.points.get(0).lat, mGeoBean.points.get(0).lng);
            }
        } else {
            // A latitude of exactly 0 counts as no position and falls back to the phone's
            // location.
            if (latLng != null && latLng.latitude != 0) {
                mCenter = factory.buildMyLatLng(latLng.latitude, latLng.longitude);
            } else {
                mCenter = GlobalData.getLatLng();
            }
            // Opened from a device, the fence starts with that device; from the fence list (imei
            // "") it starts with none.
            if (!TextUtils.isEmpty(mImei)) {
                mImeis.add(mImei);
            }
        }
    }

    private void initView() {
        mNameEt.setHint(mLanguageUtil.getString("fence_input_name"));
        mInCb.setText(mLanguageUtil.getString("home_device_settins_fence_in_alert"));
        mOutCb.setText(mLanguageUtil.getString("home_device_settins_fence_out_alert"));
        mSaveBtn.setText(mLanguageUtil.getString("common_save_text"));
        // Progress is the radius minus MIN_RADIUS, so progress 0..4800 maps to 200..5000 m.
        mRadiusSb.setMax(MAX_RADIUS - MIN_RADIUS);
        if (mGeoBean != null) {
            mNameEt.setText(mGeoBean.fenName);
            String alarmType = "";
            if (mGeoBean.configureList != null && mGeoBean.configureList.size() > 0) {
                alarmType = mGeoBean.configureList.get(0).status;
            }
            // The first configuration's status holds the alarm type: "in,out" checks both boxes,
            // "out" only the leaving one, and no configuration leaves both unchecked.
            mInCb.setChecked(alarmType != null && alarmType.contains("in"));
            mOutCb.setChecked(alarmType != null && alarmType.contains("out"));
            // The devices of a saved fence are changed from the fence list (DeviceAddedActivity).
            mDevicesTv.setVisibility(View.GONE);
        } else {
            // A new fence alarms on both entering and leaving by default.
            mInCb.setChecked(true);
            mOutCb.setChecked(true);
            mDevicesTv.setOnClickListener(v -> {
                Intent intent = new Intent(this, DeviceAddedActivity.class);
                // The current picks are passed, so the picker starts from them.
                intent.putStringArrayListExtra("imeis", mImeis);
                startActivityForResult(intent, REQUEST_DEVICES);
            });
        }
        // The listener is only attached below, so setting the progress here fires nothing, and
        // showRadius is called by hand.
        mRadiusSb.setProgress(mRadius - MIN_RADIUS);
        showRadius();
        showSpeed();
        showDevices();
        mRadiusSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Any progress change, including one made from code, sets the radius and redraws
                // it.
                mRadius = MIN_RADIUS + progress;
                showRadius();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mGroupTv.setOnClickListener(v -> showGroupDialog());
        mSpeedTv.setOnClickListener(v -> {
            // The dialog starts from the current values, and both values are written back only
            // through its listener.
            FenceSpeedDialog dialog = new FenceSpeedDialog(this);
            dialog.setSpeedThreshold(mSpeedThreshold);
            dialog.setSpeedDuration(mSpeedDuration);
            dialog.setOnFenceSpeedListener((speedThreshold, speedDuration) -> {
                mSpeedThreshold = speedThreshold;
                mSpeedDuration = speedDuration;
                showSpeed();
            });
            dialog.show();
        });
        mSaveBtn.setOnClickListener(v -> save());
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        // Reads the intent rather than mGeoBean, so the title does not depend on getIntentDatas
        // having run.
        getNavigation().setNavTitle(getIntent().getSerializableExtra("geobean") == null
                ? mLanguageUtil.getString("fence_add_new") : mLanguageUtil.getString("fence_edit"));
    }

    /** The radius text and the circle drawn over the map centre. */
    private void showRadius() {
        mRadiusTv.setText(mRadius + mLanguageUtil.getString("fence_meter"));
        mFenceView.mRadiusText = mRadius;
        mFenceView.showRadiusText = mRadius + mLanguageUtil.getString("fence_meter");
        // Meters are turned into screen pixels at the map's current centre and zoom, so this has
        // to be redone after every map move; until the map is usable, the last pixel radius stays.
        if (mMap != null && !mMap.isNull()) {
            mFenceView.mRadius = MapUtil.metersToEquatorPixels(mMap, mMap.getTarget(), mRadius);
        }
        // The circle is centred in the middle of the view; before layout the size is 0, which is
        // why onMapReady posts this call again.
        mFenceView.mCx = mFenceView.getWidth() / 2f;
        mFenceView.mCy = mFenceView.getHeight() / 2f;
        mFenceView.setXY();
        mFenceView.invalidate();
    }

    private void showSpeed() {
        // With no threshold only the label shows; a threshold of 80 and a duration of 10 read
        // "label: 80 / 10".
        if (TextUtils.isEmpty(mSpeedThreshold)) {
            mSpeedTv.setText(mLanguageUtil.getString("over_speed"));
        } else {
            mSpeedTv.setText(mLanguageUtil.getString("over_speed") + ": " + mSpeedThreshold + " / " + mSpeedDuration);
        }
    }

    private void showDevices() {
        // -1 stands for all devices and shows the all label; otherwise the count is shown, so
        // three picks give "(3)".
        int count = "-1".equals(mAllImei) ? -1 : mImeis.size();
        mDevicesTv.setText(mLanguageUtil.getString("common_device_added_text") + " ("
                + (count < 0 ? mLanguageUtil.getString("common_all_text") : String.valueOf(count)) + ")");
    }

    private void showGroupName() {
        // Shows the name of the group whose id matches mGroupId, or the choose prompt when none
        // matches, for example before the list has arrived.
        for (GeoFenceGroup group : mGroups) {
            if (group.id.equals(mGroupId)) {
                mGroupTv.setText(group.organizeName);
                return;
            }
        }
        mGroupTv.setText(mLanguageUtil.getString("fence_choose_group"));
    }

    private void showGroupDialog() {
        FenceGroupDialog dialog = new FenceGroupDialog(this);
        dialog.setData(mGroups);
        dialog.setGroupId(mGroupId);
        dialog.setListener(new FenceGroupDialog.OnFenceGroupListener() {
            @Override
            public void OnFenceGroup(GeoFenceGroup groupModel) {
                // A null pick leaves the group as it was.
                if (groupModel != null) {
                    mGroupId = groupModel.id;
                    showGroupName();
                }
            }

            @Override
            public void onAddGroup() {
                // The new group only appears once the list has been fetched again after a
                // successful add.
                addGroup();
            }
        });
        dialog.show();
    }

    /** A new group, named as in the fence list; an empty name keeps the dialog open. */
    private void addGroup() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setVoluntarilyClose(true);
        // The OK text sits on the negative button and the cancel text on the positive one; both
        // handlers read the name field from the dialog's own layout.
        builder.setTitle(mLanguageUtil.getString("fence_add_group"))
                .setMessage("")
                .setMessageMaxLength(50)
                .setMessageHint(mLanguageUtil.getString("fence_input_group_name"))
                .setNegativeButton(mLanguageUtil.getString("common_text_OK"), (dialogInterface, i) -> {
                    EditText editText = (EditText) builder.layout.findViewById(R.id.message);
                    if (!CheckForm.getInstance().isEmpty(editText)) {
                        dialogInterface.dismiss();
                        showProgressDialog(mLanguageUtil.getString("device_adding"));
                        // The trimmed name is sent; a successful reply sets isAddGeoFenceGroup and
                        // fetches the groups again.
                        mSProxy.Method("addGeoFenceGroup", editText.getText().toString().trim());
                    }
                })
                .setPositiveButton(mLanguageUtil.getString("common_cancel_text"), (dialogInterface, i) -> dialogInterface.dismiss())
                .setContentClean((dialogInterface, i) -> {
                    // The dialog's clean action empties the typed name.
                    EditText editText = (EditText) builder.layout.findViewById(R.id.message);
                    editText.setText("");
                });
        builder.create().show();
    }

    /** Refused while the name is empty; the centre is the map's centre. */
    private void save() {
        if (CheckForm.getInstance().isEmpty(mNameEt)) {
            return;
        }
        // At least one alarm direction is required.
        if (!mInCb.isChecked() && !mOutCb.isChecked()) {
            showToast(mLanguageUtil.getString("fence_choose_alarm_type"));
            return;
        }
        // The saved centre is where the map now points, so moving the map moves the fence; only an
        // unusable map falls back to mCenter.
        MyLatLng center = mMap.isNull() ? mCenter : mMap.getTarget();
        // Null means no fence, device or phone position was known.
        if (center == null) {
            showToast(mLanguageUtil.getString("fence_search_no_result"));
            return;
        }
        // Both boxes give "in,out", a single box gives "in" or "out"; the case of none was refused
        // above.
        String alarmType = mInCb.isChecked() && mOutCb.isChecked() ? "in,out" : mInCb.isChecked() ? "in" : "out";
        // All devices are sent as "-1", otherwise the imeis are joined, such as "a,b".
        String imeis = "-1".equals(mAllImei) ? "-1" : TextUtils.join(",", mImeis);
        showProgressDialog(mLanguageUtil.getString("saving_hint"));
        // Arguments in the server call's order: user, fence id (empty for a new fence), name,
        // group, latitude, longitude, radius in meters, whole zoom level, alarm type, speed
        // values, devices (only for a new fence), left-out devices, and the map option.
        mSProxy.Method("SaveGeozone", GlobalData.getUser().id,
                mGeoBean == null ? "" : mGeoBean.fenceId,
                mNameEt.getText().toString().trim(), mGroupId,
                String.valueOf(center.latitude), String.valueOf(center.longitude),
                String.valueOf(mRadius), String.valueOf((int) mMap.getZoom()), alarmType,
                mSpeedThreshold == null ? "" : mSpeedThreshold, mSpeedDuration == null ? "" : mSpeedDuration,
                mGeoBean == null ? imeis : "", TextUtils.join(",", mCancelImeis),
                String.valueOf(SharedPre.getInstance(this).getMapoption()));
    }

    @Override
    public void onMapReady() {
        // Only a usable map is handed to mMapControl, and the map's own zoom buttons are hidden.
        if (!mMap.isNull()) {
            mMapControl.setMap(mMap);
            mMap.hideZoomControls();
        }
        if (mCenter != null) {
            MyCameraUpdate myCameraUpdate = factory.buildMyCameraUpdate();
            // Zoom 16 by default; a saved scale is used only if it is all digits and above 12, so
            // "15" gives 15 and "10" keeps 16.
            int scale = 16;
            if (mGeoBean != null && !TextUtils.isEmpty(mGeoBean.scale) && TextUtils.isDigitsOnly(mGeoBean.scale)
                    && Integer.parseInt(mGeoBean.scale) > 12) {
                scale = Integer.parseInt(mGeoBean.scale);
            }
            myCameraUpdate.newLatLngZoom(mCenter, scale);
            mMap.moveCamera(myCameraUpdate);
        }
        // Once each pan or zoom settles, the circle is redrawn, because the same meters now cover
        // a different number of pixels.
        mMap.setOnMapStatusChangeCallBack(new OnMapStatusChangeCallBack() {
            @Override
            public void onMapStatusChangeStart(MapChange mapChange) {
            }

            @Override
            public void onMapStatusChange(MapChange mapChange) {
            }

            @Override
            public void onMapStatusChangeFinish(MapChange mapChange) {
                showRadius();
            }
        });
        // Posted to the view so it runs again after layout, once the view has a size for the
        // centre and the map can give the pixel radius.
        mFenceView.post(this::showRadius);
    }

    public void onEventMainThread(EventBusModel model) {
        // Every screen receives the proxy's events; only those whose caller names this class are
        // handled.
        if (model.caller == null || !model.caller.contains("FenceAddOrEditActivity")) {
            return;
        }
        if (model.flag.equals(C.message.getSuccessFlag("getGeoFenceGroup"))) {
            // The group list call succeeds with code 10000, whereas SaveGeozone uses 0.
            if (model.getCode() == 10000) {
                mGroups = (List<GeoFenceGroup>) model.getData().getData();
                // Only when no group is set yet: the last group marked as default wins, otherwise
                // the first in the list; an empty list leaves it empty.
                if (TextUtils.isEmpty(mGroupId)) {
                    for (GeoFenceGroup group : mGroups) {
                        if (group.isDefaultGroup()) {
                            mGroupId = group.id;
                        }
                    }
                    if (TextUtils.isEmpty(mGroupId) && mGroups.size() > 0) {
                        mGroupId = mGroups.get(0).id;
                    }
                }
                showGroupName();
            } else {
                showToast(RetCode.getCodeMsg(this, model.getCode()));
            }
        } else if (model.flag.equals(C.message.getFailureFlag("getGeoFenceGroup"))) {
            handlerFailureFlag(model);
        }

        if (model.flag.equals(C.message.getSuccessFlag("addGeoFenceGroup"))) {
            closeProgressDialog();
            if (model.getCode() == 10000) {
                isAddGeoFenceGroup = true;
                showToast(RetCode.getCodeMsg(this, 0));
                // Fetching again lets the dialog and label see the new group; a selection that is
                // already set stays unchanged.
                mSProxy.Method("getGeoFenceGroup");
            } else {
                showToast(RetCode.getCodeMsg(this, model.getCode()));
            }
        } else if (model.flag.equals(C.message.getFailureFlag("addGeoFenceGroup"))) {
            closeProgressDialog();
            handlerFailureFlag(model);
        }

        if (model.flag.equals(C.message.getSuccessFlag("SaveGeozone"))) {
            closeProgressDialog();
            if (model.getCode() == 0) {
                showToast(mLanguageUtil.getString("common_save_success"));
                Intent intent = new Intent();
                // The new group is always returned, and the old one as well when the fence changed
                // groups, so moving from A to B gives [B, A].
                ArrayList<String> groups = new ArrayList<>();
                groups.add(mGroupId);
                if (!TextUtils.isEmpty(mOldGroupId) && !mOldGroupId.equals(mGroupId)) {
                    groups.add(mOldGroupId);
                }
                intent.putStringArrayListExtra("bean", groups);
                intent.putExtra("isAddGeoFenceGroup", isAddGeoFenceGroup);
                setResult(RESULTCODE, intent);
                finish();
            } else {
                showToast(RetCode.getCodeMsg(this, model.getCode()));
            }
        } else if (model.flag.equals(C.message.getFailureFlag("SaveGeozone"))) {
            closeProgressDialog();
            handlerFailureFlag(model);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker has to answer with RESULTCODE and data; a cancel or any other code keeps the
        // current picks.
        if (requestCode == REQUEST_DEVICES && resultCode == RESULTCODE && data != null) {
            mImeis = data.getStringArrayListExtra("imeis");
            mAllImei = data.getStringExtra("imei");
            // The left-out devices come under the extra "cancle_imeis"; when it is absent they
            // fall back to an empty list.
            ArrayList<String> cancel = data.getStringArrayListExtra("cancle_imeis");
            mCancelImeis = cancel == null ? new ArrayList<>() : cancel;
            showDevices();
        }
    }

    @Override
    public void onPause() {
        mMap.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMap.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the map is destroyed, so no late proxy event reaches a screen whose
        // map is gone.
        EventBus.getDefault().unregister(this);
        mMap.onDestroy();
        super.onDestroy();
    }
}
