/*
 * Backs a two-level device list in which each group row is a DevListOrganize and its child rows
 * are the devices stored under that group's id in mMapChild. Filling children starts one
 * background thread per non-empty group; each thread downloads that group's icons into mBitmaps
 * and then posts to handler, which refreshes the list. Each child row gets an icon, a status
 * label, colors and action buttons, all derived from the device's flags. Clicking the row, track
 * or more stores the device in pDevicex and runs getDeviceList off the main thread; mHandler then
 * opens a map, track or more-operations screen with the filtered device list. The bitmap helpers
 * below gray out, tint, dim or resize icons, and getDockingState tells a docking header controller
 * how to draw a position.
 */
package com.fennovel.app.modules.device.adapter;

import com.fennovel.app.modules.device.DeviceSingleActivity2;
import com.fennovel.app.modules.device.DeviceTrackActivity2;
import com.fennovel.app.modules.device.DeviceTrackWebActivity;
import com.fennovel.app.modules.device.DeviceTrackActivity;
import com.fennovel.app.modules.device.DeviceSingleWebActivity;
import com.fennovel.app.modules.device.DeviceSingleActivity;
import com.fennovel.app.modules.device.CommandActivity;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.common.UnitUtils;
import com.fennovel.app.entitys.DevListOrganize;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.modules.device.SimPlayActivity;
import com.fennovel.app.modules.device.MoreOperationActivity;
import com.fennovel.app.modules.device.DeviceDetailActivity;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.dockexpandablelistView.controller.IDockingController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Group positions index mOrganizes, and child positions index the device list stored in mMapChild
 * under that group's id, so the two collections must stay in step.
 */
public class DeviceListAdapter extends BaseExpandableListAdapter implements IDockingController {
    /**
     * The same helper serves two paths: loadImage fills an ImageView asynchronously while a row is
     * drawn, and getBitmap is called synchronously from the icon-loading threads.
     */
    private final ImageHelper mImageHelper;
    /**
     * The adapter's own list; setGroupData and addGroupData copy entries into it, so later
     * structural changes to the caller's list are not seen here.
     */
    private List<DevListOrganize> mOrganizes = new ArrayList<>();
    /**
     * Keyed by DevListOrganize.id; a group whose id has no entry renders with zero children.
     */
    private Map<String, List<Device>> mMapChild = new HashMap<>();
    /**
     * Per group id, the icons downloaded for that group; each device's bitmap field is its index
     * in this list, set by getWebBitmap. Worker threads write it and getChildView reads it.
     */
    protected Map<String, List<Bitmap>> mBitmaps;
    protected boolean needGetWebData = true;
    private Activity mActivity;
    /**
     * Shared by every getChildView call and reassigned per row, so it only refers to the row
     * currently being built.
     */
    private ChildHolder holder;
    /**
     * Read on each getChildView call, so rows that are already visible pick up a change only after
     * the list redraws them.
     */
    public boolean mIsShowCheckBox = false;
    private Map<String, List<Device>> isCheck = new HashMap<>();
    /**
     * Comma-terminated IMEIs of checked rows, for example "" becomes "A," after checking A, "A,B,"
     * after checking B, and "B," after unchecking A.
     */
    public String mSelectimeis = "";
    protected Map<String, List<Bitmap>> mBitmaps_put = new HashMap<>();
    /**
     * When non-empty, child rows hide their status layout and highlight the first match in the
     * name and IMEI.
     */
    private String keyword = "";

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter, so the
     * refresh requested by icon threads runs there and not on the worker thread; the message code
     * is ignored.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            notifyDataSetChanged();
        }
    };
    private ExpandableListView mListView;
    /**
     * Receives the list built by getDeviceList: what 0 opens a single-device map, 1 opens the
     * track screen and 2 opens more operations. It reads pDevicex at delivery time, so the device
     * is whichever was stored last.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("device", pDevicex);
                    bundle.putSerializable("arraylist", (Serializable) msg.obj);
                    Intent mapintent = null;
                    // The preference is re-read on each message, so changing it takes effect
                    // without rebuilding the adapter. A true web-map flag wins; otherwise map
                    // option 1 selects DeviceSingleActivity and any other value selects
                    // DeviceSingleActivity2.
                    mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);
                    if (mIsShowWebMap) {
                        mapintent = new Intent(mActivity, DeviceSingleWebActivity.class);
                    } else if (SharedPre.getInstance(mActivity).getMapoption() == 1) {
                        mapintent = new Intent(mActivity, DeviceSingleActivity.class);
                    } else {
                        mapintent = new Intent(mActivity, DeviceSingleActivity2.class);
                    }
                    mapintent.putExtras(bundle);
                    mActivity.startActivity(mapintent);
                    break;

                case 1:
                    Bundle bundle2 = new Bundle();
                    // The track screen gets the device's fields as separate strings instead of the
                    // Serializable device used by the map case.
                    bundle2.putString("imei", pDevicex.imei);
                    bundle2.putString("devicename", pDevicex.deviceName);
                    bundle2.putString("speedType", pDevicex.speedType);
                    bundle2.putString("ActivationFlag", pDevicex.activationFlag);
                    bundle2.putString("ExpireFlag", pDevicex.expireFlag);
                    bundle2.putSerializable("arraylist", (Serializable) msg.obj);
                    // The user id is added only when both the user and its id are non-null, so the
                    // receiving screen may find no "userid" extra.
                    if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
                        bundle2.putSerializable("userid", GlobalData.getUser().id);
                    }
                    // Same selection rule as case 0: the web flag first, then map option 1, then
                    // the alternative track activity.
                    mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);
                    Intent trackintent2 = null;
                    if (mIsShowWebMap) {
                        trackintent2 = new Intent(mActivity, DeviceTrackWebActivity.class);
                    } else if (SharedPre.getInstance(mActivity).getMapoption() == 1) {
                        trackintent2 = new Intent(mActivity, DeviceTrackActivity.class);
                    } else {
                        trackintent2 = new Intent(mActivity, DeviceTrackActivity2.class);
                    }
                    trackintent2.putExtras(bundle2);
                    mActivity.startActivity(trackintent2);
                    break;

                case 2:
                    // The more-operations screen gets the clicked device and the filtered list as
                    // Serializable extras.
                    Intent moreintent = new Intent(mActivity, MoreOperationActivity.class);
                    moreintent.putExtra("device", pDevicex);
                    moreintent.putExtra("arraylist", (Serializable) msg.obj);
                    mActivity.startActivity(moreintent);
                    break;
            }
        }
    };
    private SharedPreferences mSharedPreferences;
    private boolean mIsShowWebMap;
    List<Device> vList = new ArrayList<>();
    /**
     * The device whose row, track or more button was clicked last; getDeviceList uses it to center
     * the window of large lists, and mHandler passes it on.
     */
    Device pDevicex;

    /**
     * The list view is kept so getDockingState can ask whether a group is expanded;
     * "web_map_shared" holds the is_show_web_map flag read before each map screen is opened.
     */
    public DeviceListAdapter(Activity activity, ExpandableListView listView) {
        this.mActivity = activity;
        mImageHelper = new ImageHelper(mActivity);
        mBitmaps = new HashMap<>();
        mListView = listView;
        mSharedPreferences = mActivity.getSharedPreferences("web_map_shared", Activity.MODE_PRIVATE);
    }

    public void initCheck(boolean isChecked) {
        for (int i = 0; i < mMapChild.size(); i++) {
        }
    }

    /**
     * Replaces the groups without notifying; the caller has to trigger a redraw.
     */
    public void setGroupData(List<DevListOrganize> mOrganizes) {
        this.mOrganizes.clear();
        this.mOrganizes.addAll(mOrganizes);
    }

    /**
     * Replaces all children and clears cached icons, then starts one download thread per group
     * entry; getWebBitmap returns at once for null or empty lists.
     */
    public void setChildData(Map<String, List<Device>> mMapChilds) {
        mMapChild.clear();
        mMapChild.putAll(mMapChilds);

        // After clearing, rows show the default car icon until each group's thread stores its
        // bitmaps and posts a refresh.
        mBitmaps.clear();
        for (Map.Entry<String, List<Device>> entry : mMapChilds.entrySet()) {
            getWebBitmap(entry.getKey(), entry.getValue());
        }
    }

    // 设置关键字
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    // 加载数据
    public void addGroupData(List<DevListOrganize> mOrganizes) {
        // Appends without checking ids; a repeated group id shows twice, and both rows share the
        // same child list because they look it up under one key.
        this.mOrganizes.addAll(mOrganizes);
    }

    // 加载数据
    public void addChildData(Map<String, List<Device>> mMapChilds) {
        // putAll replaces the lists of ids that already exist; bitmaps are reloaded only for the
        // groups passed in, and cached icons of other groups are kept.
        mMapChild.putAll(mMapChilds);

        for (Map.Entry<String, List<Device>> entry : mMapChilds.entrySet()) {
            getWebBitmap(entry.getKey(), entry.getValue());
        }
    }

    // 获取子类数据
    public Map<String, List<Device>> getChildData() {
        // Returns the live map, so changes made by the caller change what the adapter shows.
        return mMapChild;
    }

    @Override
    public int getGroupCount() {
        return mOrganizes.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when there are no groups, no children at all, or no list (or a null list) for
        // this group's id; for example, a group expanded before its devices arrive shows no rows.
        if (mOrganizes == null || mOrganizes.size() <= 0 || mMapChild.size() <= 0 || !mMapChild.containsKey(mOrganizes.get(groupPosition).id) ||
                mMapChild.get(mOrganizes.get(groupPosition).id) == null) {
            return 0;
        }

        // The count is the size of the group's device list, which is also the valid range of
        // childPosition in getChild and getChildView.
        return mMapChild.get(mOrganizes.get(groupPosition).id).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mOrganizes.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null when either position is past the end of its list; both positions are
        // assumed to be non-negative.
        if (groupPosition < mOrganizes.size() && childPosition < mMapChild.get(mOrganizes.get(groupPosition).id).size()) {
            return mMapChild.get(mOrganizes.get(groupPosition).id).get(childPosition);
        }

        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which fits hasStableIds returning false: an id can point to a
        // different item after the data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Views of one group row, kept as the row's tag so a recycled row skips the findViewById
     * calls.
     */
    public class GroupHolder {
        ImageView mGtoupAddImg;
        TextView groupName;

        public TextView mTotal;

        public ProgressBar progressBar;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder = null;
        // 如果 convertView 为空，创建一个 groupHolder 保存起来
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.misc_ui_devicegroup_bomb_parent_item, null);
            groupHolder = new GroupHolder();
            groupHolder.mGtoupAddImg = (ImageView) convertView.findViewById(R.id.iv_groupaddimg);
            groupHolder.groupName = (TextView) convertView.findViewById(R.id.tv_groupname);
            groupHolder.mTotal = (TextView) convertView.findViewById(R.id.tv_total);
            groupHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
            convertView.setTag(groupHolder);
        } else {
            // Recycled group rows carry the GroupHolder set as their tag when they were first
            // inflated.
            groupHolder = (GroupHolder) convertView.getTag();
        }

        // 判断组是展开还是闭合，设置向下或者向右的图片
        if (isExpanded) {
            // 组展开
            groupHolder.mGtoupAddImg.setBackgroundResource(R.drawable.device_list_down);
        } else {
            // Collapsed groups show the sideways arrow; the drawable is set as the background, not
            // as the image.
            groupHolder.mGtoupAddImg.setBackgroundResource(R.drawable.device_list_left);
        }
        // While the group's isReq flag is true, the spinner replaces the device count; notifyIsReq
        // sets this flag and setupAllChecked clears it.
        if (mOrganizes.get(groupPosition).isReq) {
            groupHolder.progressBar.setVisibility(View.VISIBLE);
            groupHolder.mTotal.setVisibility(View.GONE);
        } else {
            groupHolder.progressBar.setVisibility(View.GONE);
            groupHolder.mTotal.setVisibility(View.VISIBLE);
        }

        // The count falls back in order: the server total; else the size of deviceInfoList when
        // that is non-empty; else "0". For example, a null total with 3 devices shows "( 3 )", and
        // an empty total shows "( 0 )".
        String pTotal = mOrganizes.get(groupPosition).total;
        if (pTotal == null && (mOrganizes.get(groupPosition).deviceInfoList != null && mOrganizes.get(groupPosition).deviceInfoList.size() > 0)) {
            pTotal = mOrganizes.get(groupPosition).deviceInfoList.size() + "";
        } else if (pTotal == null || pTotal.equalsIgnoreCase("")) {
            pTotal = "0";
        }
        //设置组名称
        if ("默认组".equals(mOrganizes.get(groupPosition).organizeName)) {
            // The group stored under the literal name "默认组" shows the localized "default_group"
            // text; other names are shown as they arrive.
            groupHolder.groupName.setText(LanguageUtil.getInstance().getString("default_group"));//切换语言
            groupHolder.mTotal.setText("( " + pTotal + " )");
        } else {
            groupHolder.groupName.setText(mOrganizes.get(groupPosition).organizeName);
            groupHolder.mTotal.setText("( " + pTotal + " )");
        }

        return convertView;
    }

    /**
     * Sets isReq on the first group whose id equals groupId and stops there. An empty groupId
     * matches nothing, and groups with an empty id are skipped. The list is redrawn only when
     * isRefresh is true.
     */
    public void notifyIsReq(boolean isReq, String groupId, boolean isRefresh) {
        if (mOrganizes == null) {
            return;
        }

        for (int i = 0; i < mOrganizes.size(); i++){
            if (TextUtils.isEmpty(mOrganizes.get(i).id) || TextUtils.isEmpty(groupId)){
                continue;
            }
            if (mOrganizes.get(i).id.equals(groupId)){
                mOrganizes.get(i).isReq = isReq;
                break;
            }
        }
        if (isRefresh) {
            notifyDataSetChanged();
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View childView = null;
        // Returns convertView unchanged, possibly null, when the group has no child list.
        if (mMapChild.size() <= 0 || !mMapChild.containsKey(mOrganizes.get(groupPosition).id)) {
            return convertView;
        }

        // The device for this row; the click listeners below capture this final reference, so each
        // row acts on its own device.
        final Device pDevice = mMapChild.get(mOrganizes.get(groupPosition).id).get(childPosition);
        String mPosime = "";
        String errorType = "";
        holder = null;
        // A row is inflated whenever the recycled view is missing or has no tag; every view lookup
        // and the localized labels are set up only in this branch.
        if (convertView == null || convertView.getTag() == null) {
            childView = LayoutInflater.from(mActivity).inflate(R.layout.device_list_item, null);
            // 使用childholder保存数据 优化性能。
            holder = new ChildHolder();
            holder.cb_move_device = childView.findViewById(R.id.cb_move_device);
            holder.ll_car = childView.findViewById(R.id.ll_car);
            holder.icon = childView.findViewById(R.id.device_list_item_car_img);
            holder.tv_name = childView.findViewById(R.id.device_list_item_car_name);
            holder.tv_time = childView.findViewById(R.id.device_list_item_car_time);
            holder.tv_state = childView.findViewById(R.id.device_list_item_car_state);
            holder.tv_imei = childView.findViewById(R.id.device_list_item_car_imei);
            holder.tv_distance = childView.findViewById(R.id.device_list_item_car_distance);
            holder.deviceDistanceLayout = childView.findViewById(R.id.deviceDistanceLayout);
            holder.tv_track = childView.findViewById(R.id.device_list_item_track);
            holder.tv_history = childView.findViewById(R.id.device_list_item_history);
            holder.tv_command = childView.findViewById(R.id.device_list_item_command);
            holder.tv_more = childView.findViewById(R.id.device_list_item_more);
            holder.tv_detail = childView.findViewById(R.id.device_list_item_detail);
            holder.img_bg_color = childView.findViewById(R.id.img_bg_color);
            holder.mOdbLayout = childView.findViewById(R.id.obd_layout);

            // setCompoundDrawablesRelative draws drawables with the bounds already set on them, so
            // each icon is given a 20dp square before it is attached.
            Drawable gird_details = mActivity.getResources().getDrawable(R.drawable.icon_customize_40_gird_details);
            gird_details.setBounds(0, 0, Functions.dip2px(mActivity, 20.0F), Functions.dip2px(mActivity, 20.0F));
            holder.tv_detail.setCompoundDrawablesRelative(gird_details, null, null, null);

            Drawable gird_trace = mActivity.getResources().getDrawable(R.drawable.icon_customize_40_gird_trace);
            gird_trace.setBounds(0, 0, Functions.dip2px(mActivity, 20.0F), Functions.dip2px(mActivity, 20.0F));
            holder.tv_track.setCompoundDrawablesRelative(gird_trace, null, null, null);

            Drawable gird_track = mActivity.getResources().getDrawable(R.drawable.icon_customize_40_gird_track);
            gird_track.setBounds(0, 0, Functions.dip2px(mActivity, 20.0F), Functions.dip2px(mActivity, 20.0F));
            holder.tv_history.setCompoundDrawablesRelative(gird_track, null, null, null);

            Drawable gird_order = mActivity.getResources().getDrawable(R.drawable.icon_customize_40_gird_order);
            gird_order.setBounds(0, 0, Functions.dip2px(mActivity, 20.0F), Functions.dip2px(mActivity, 20.0F));
            holder.tv_command.setCompoundDrawablesRelative(gird_order, null, null, null);

            // Labels come from LanguageUtil instead of Android resources, so they follow the app's
            // own language setting.
            holder.tv_detail.setText(LanguageUtil.getInstance().getString("common_info"));//通用
            holder.tv_track.setText(LanguageUtil.getInstance().getString("main_list_track"));//切换语言
            holder.tv_history.setText(LanguageUtil.getInstance().getString("main_list_trace"));//切换语言
            holder.tv_command.setText(LanguageUtil.getInstance().getString("main_list_commond"));//切换语言

        } else {
            childView = convertView;
            holder = (ChildHolder) childView.getTag();
        }

        // Only under one specific package name does the detail button switch to a SIM-flow icon
        // and label for devices with an ICCID; the else branch puts the normal details icon back
        // for other devices.
        if ("com.gps.track.lncoon".equalsIgnoreCase(mActivity.getPackageName())) {
            if (pDevice.isJmIccid()) {
                Drawable sim = mActivity.getResources().getDrawable(R.drawable.icon_customize_40_gird_flow);
                sim.setBounds(0, 0, Functions.dip2px(mActivity, 20.0F), Functions.dip2px(mActivity, 20.0F));
                holder.tv_detail.setCompoundDrawablesRelative(sim, null, null, null);
                holder.tv_detail.setText(LanguageUtil.getInstance().getString(LanguageUtil.getSimFlow()));
            } else {
                Drawable gird_details = mActivity.getResources().getDrawable(R.drawable.icon_customize_40_gird_details);
                gird_details.setBounds(0, 0, Functions.dip2px(mActivity, 20.0F), Functions.dip2px(mActivity, 20.0F));
                holder.tv_detail.setCompoundDrawablesRelative(gird_details, null, null, null);
                holder.tv_detail.setText(LanguageUtil.getInstance().getString("common_info"));
            }
        }

        // An empty time gives an empty time label, which later hides the time view; otherwise
        // Functions.getIdelTiem formats it.
        String pTime = !pDevice.time.equals("") ? Functions.getIdelTiem(pDevice.time) : "";
        // The URL is used only by the default status branch, which loads the icon from the network
        // directly into the view.
        String iconUrl = getPngName(pDevice);
        Bitmap bitmap = null;
        // The cached icon is taken at the device's bitmap index only when the group's list is long
        // enough; with 5 cached icons, index 4 is used and index 5 falls back to the bundled car
        // image below.
        if (mBitmaps.size() > 0 && mBitmaps.get(mOrganizes.get(groupPosition).id) != null && mBitmaps.get(mOrganizes.get(groupPosition).id).size() > pDevice.bitmap) {
            bitmap = mBitmaps.get(mOrganizes.get(groupPosition).id).get(pDevice.bitmap);
        }
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.tracksolid_automobile_list);
        }
        // 判断是否有假激活状态
        if (pDevice.shutDownStatus.equalsIgnoreCase("DISABLE") || pDevice.activationFlag.equals("0")) {
            Bitmap bitmap1 = toGrayscale(bitmap, 0);
            if (bitmap1 != null) {
                holder.icon.setImageBitmap(bitmap);
                holder.img_bg_color.setBackgroundResource(R.drawable.shape);
            }
            holder.tv_state.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
            // DISABLE takes priority for the label; otherwise the device is reported as
            // unactivated.
            errorType = pDevice.shutDownStatus.equalsIgnoreCase("DISABLE") ? LanguageUtil.getInstance().getString("device_stop_used") : LanguageUtil.getInstance().getString("main_device_status_unactivated");//切换语言
            holder.tv_time.setVisibility(View.GONE);
            holder.tv_imei.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
            holder.tv_distance.setTextColor(mActivity.getResources().getColor(R.color.common_white));
            holder.tv_distance.setBackgroundColor(Color.parseColor("#cccccc"));
        } else if (pDevice.expireFlag.equals("0")) {
            Bitmap bitmap1 = toGrayscale(bitmap, 0);
            if (bitmap1 != null) {
                holder.icon.setImageBitmap(bitmap1);
                holder.img_bg_color.setBackgroundResource(R.drawable.shape2);
            }
            holder.tv_state.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
            errorType = LanguageUtil.getInstance().getString("device_expire");//切换语言
            holder.tv_time.setVisibility(View.GONE);
            holder.tv_imei.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
            holder.tv_distance.setTextColor(mActivity.getResources().getColor(R.color.common_white));
            holder.tv_distance.setBackgroundColor(Color.parseColor("#FF3204"));
        } else {
            // Only working devices reach this branch; time and label are made visible again, and
            // status then picks the style: "0" offline, "1" static, "2" running, anything else the
            // network icon.
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.tv_distance.setVisibility(View.VISIBLE);
            switch (pDevice.status) {
                case "0":
                    Bitmap offline = toGrayscale(bitmap, 0);
                    if (offline != null) {
                        holder.icon.setImageBitmap(bitmap);
                        holder.img_bg_color.setBackgroundColor(Color.parseColor("#666666"));
                        holder.img_bg_color.setBackgroundResource(R.drawable.shape2);
                    }
                    holder.tv_state.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
                    errorType = LanguageUtil.getInstance().getString("main_device_status_offline");//切换语言
                    holder.tv_time.setTextColor(mActivity.getResources().getColor(R.color.common_white));
                    holder.tv_imei.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
                    holder.tv_distance.setTextColor(Color.parseColor("#2a2a2a"));
                    holder.tv_time.setBackgroundColor(Color.parseColor("#666666"));
                    holder.tv_distance.setBackgroundColor(Color.parseColor("#666666"));
                    break;
                case "1":
                    //static
                    Bitmap static_car = getTransparentBitmap(bitmap, 10);
                    if (static_car != null) {
                        holder.icon.setImageBitmap(bitmap);
                        holder.img_bg_color.setBackgroundColor(mActivity.getResources().getColor(R.color.device_static));
                        holder.img_bg_color.setBackgroundResource(R.drawable.shape3);
                    }
                    holder.tv_state.setTextColor(mActivity.getResources().getColor(R.color.common_color_f10627));
                    errorType = LanguageUtil.getInstance().getString("main_device_status_static");//切换语言
                    holder.tv_time.setTextColor(mActivity.getResources().getColor(R.color.common_white));
                    holder.tv_time.setBackgroundColor(mActivity.getResources().getColor(R.color.device_static));
                    holder.tv_name.setTextColor(mActivity.getResources().getColor(R.color.common_text_4));
                    holder.tv_distance.setTextColor(Color.parseColor("#2a2a2a"));
                    holder.tv_distance.setBackgroundColor(mActivity.getResources().getColor(R.color.device_static));
                    break;
                case "2":
                    //running
                    holder.icon.setImageBitmap(bitmap);
                    holder.img_bg_color.setBackgroundResource(R.drawable.shape4);
                    holder.tv_state.setTextColor(mActivity.getResources().getColor(R.color.common_color_4bde1c));
                    errorType = LanguageUtil.getInstance().getString("main_device_status_running");//切换语言
                    holder.tv_time.setTextColor(mActivity.getResources().getColor(R.color.common_white));
                    holder.tv_time.setBackgroundColor(mActivity.getResources().getColor(R.color.common_color_4bde1c));
                    // A running device with a converted speed shows that speed, with its unit from
                    // UnitUtils, in the time slot instead of the idle time.
                    if (!TextUtils.isEmpty(pDevice.gpsSpeedTransferOfUnit)) {
                        pTime = UnitUtils.getUnitHour(pDevice.gpsSpeedTransferOfUnit);
                    }
                    holder.tv_name.setTextColor(mActivity.getResources().getColor(R.color.common_text_4));
                    holder.tv_distance.setTextColor(mActivity.getResources().getColor(R.color.common_white));
                    holder.tv_distance.setBackgroundColor(mActivity.getResources().getColor(R.color.common_color_4bde1c));
                    break;
                default:
                    // 图标加载，加载网络图标
                    mImageHelper.loadImage(iconUrl, holder.icon);
                    holder.img_bg_color.setBackgroundResource(R.drawable.shape);
                    holder.tv_state.setTextColor(mActivity.getResources().getColor(R.color.common_color_bcbcbc));
                    holder.tv_name.setTextColor(mActivity.getResources().getColor(R.color.common_text_4));
                    holder.tv_distance.setTextColor(Color.parseColor("#2a2a2a"));
                    errorType = null;
                    break;
            }
            // 静止且怠速
            if (pDevice.idling != null) {
                if (pDevice.status.equals("1") && pDevice.idling.equals("1")) {
                    holder.icon.setImageBitmap(bitmap);
                    holder.img_bg_color.setBackgroundResource(R.drawable.shape5);
                    holder.tv_state.setTextColor(Color.parseColor("#f7a023"));
                    errorType = LanguageUtil.getInstance().getString("main_device_status_idling");
                    holder.tv_time.setTextColor(mActivity.getResources().getColor(R.color.common_white));
                    holder.tv_time.setBackgroundColor(Color.parseColor("#f7a023"));
                    holder.tv_name.setTextColor(mActivity.getResources().getColor(R.color.common_text_4));
                    holder.tv_distance.setTextColor(Color.parseColor("#2a2a2a"));
                    holder.tv_distance.setBackgroundColor(Color.parseColor("#f7a023"));
                }
            }
            // Any online device whose speedType is not "0" shows "common_online" and clears the
            // time, overriding the static, idling or running label; an empty time then hides the
            // time view below.
            if (!pDevice.speedType.equalsIgnoreCase("0") && !pDevice.status.equalsIgnoreCase("0")) {
                errorType = LanguageUtil.getInstance().getString("common_online");
                pTime = "";
            }


        }
        // 判断点位类型
        if (pDevice.isHasTag()) {    // 包含点位图
            holder.icon.setImageBitmap(bitmap);
            holder.img_bg_color.setBackgroundResource(R.drawable.shape6);
        }

        // The OBD marker layout is visible only for devices flagged with an OBD icon.
        if (pDevice.isObdIconFlag()) {
            // 包含obd 接口
            holder.mOdbLayout.setVisibility(View.VISIBLE);
        } else {
            holder.mOdbLayout.setVisibility(View.GONE);
        }
        // The time view stays hidden when the text is empty or a branch above already set it to
        // GONE (disabled, unactivated, expired). With a visible time, the label gets
        // common_bg_shape2 and dark text, replacing the colors set in the status branches.
        holder.tv_time.setText(pTime);
        if (holder.tv_time.getText().equals("") || holder.tv_time.getVisibility() == View.GONE) {
            holder.tv_time.setVisibility(View.GONE);
            holder.tv_distance.setTextColor(mActivity.getResources().getColor(R.color.common_white));
        } else {
            holder.tv_distance.setBackgroundResource(R.drawable.common_bg_shape2);
            holder.tv_distance.setTextColor(Color.parseColor("#2a2a2a"));
        }
        // The status layout is hidden for tagged devices and while a search keyword is set; its
        // text is set only for untagged devices.
        if (pDevice.isHasTag()) {
            holder.deviceDistanceLayout.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(keyword)) {//搜索到设备不显示状态
                holder.deviceDistanceLayout.setVisibility(View.GONE);
            } else {
                holder.deviceDistanceLayout.setVisibility(View.VISIBLE);
            }
            holder.tv_distance.setText(errorType);
        }
        holder.tv_name.setText(pDevice.deviceName);
        holder.tv_imei.setText(pDevice.imei);
        // Highlighting runs after the plain text is set, because handlerTextViewColor reads the
        // text back from the view.
        if (!TextUtils.isEmpty(keyword)) {
            handlerTextViewColor(holder.tv_name);
            handlerTextViewColor(holder.tv_imei);
        }
        //定位方式 带语言的更改
        switch (pDevice.posType) {
            case "GPS":
                mPosime = LanguageUtil.getInstance().getString("main_device_list_locate_gps");//切换语言
                break;
            case "LBS":
                mPosime = LanguageUtil.getInstance().getString("main_device_list_locate_lbs");//切换语言
                break;
            case "WIFI":
                mPosime = LanguageUtil.getInstance().getString("main_device_list_locate_wifi");//切换语言
                break;
            case "BEACON":
                mPosime = LanguageUtil.getInstance().getString("main_device_list_locate_bluetooth");//切换语言
                break;
        }

        // 设置控件参数

        holder.ll_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pDevice.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                    ToastUtil.showToast(mActivity, LanguageUtil.getInstance().getString("device_stop_use_provider"));
                    return;
                }
                if (pDevice.activationFlag.equalsIgnoreCase("1") && pDevice.expireFlag.equalsIgnoreCase("0")) {
                    ToastUtil.showToast(mActivity, LanguageUtil.getInstance().getString("user_cant_use_device"));
                    return;
                }
                pDevicex = pDevice;
                getDeviceList(mOrganizes.get(groupPosition).id, 0);
            }
        });
        // The long press is registered only for user types other than "3" and passes only
        // childPosition to the listener, so the listener cannot tell which group the row belongs
        // to.
        if (!SharedPre.getInstance(mActivity).getUserType().equals("3")) {
            holder.ll_car.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mListener != null) {
                        mListener.onRightItemClick(v, childPosition);
                    }
                    return true;
                }
            });
        }

        // Checkbox visibility follows mIsShowCheckBox on each redraw.
        if (mIsShowCheckBox) {
            holder.cb_move_device.setVisibility(View.VISIBLE);
        } else {
            holder.cb_move_device.setVisibility(View.GONE);
        }
        // The listener is attached before setChecked below, so restoring a checked state on a
        // freshly inflated row also records the IMEI; the contains test keeps an IMEI from being
        // added twice.
        holder.cb_move_device.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
                pDevice.isChecked = isCheck;

                if (isCheck) {
                    if (!mSelectimeis.contains(pDevice.imei + ",")) {
                        mSelectimeis += pDevice.imei + ",";
                    }
                } else {
                    mSelectimeis = mSelectimeis.replace(pDevice.imei + ",", "");
                }
            }
        });
        // 是否选中
        if (pDevice.isChecked) {
            // Both branches restore the checkbox from the device's isChecked flag, so the
            // selection comes from the model and not from the recycled view.
            holder.cb_move_device.setChecked(pDevice.isChecked);
        } else {
            holder.cb_move_device.setChecked(pDevice.isChecked);
        }

        holder.tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For the package checked above, devices with an ICCID open the SIM screen before
                // the disabled and expired checks run.
                if ("com.gps.track.lncoon".equalsIgnoreCase(mActivity.getPackageName())) {
                    if (pDevice.isJmIccid()) {
                        Intent intent = new Intent(mActivity, SimPlayActivity.class);
                        intent.putExtra("iccid", pDevice.jmIccid);
                        mActivity.startActivity(intent);
                        return;
                    }
                }

                if (pDevice.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                    ToastUtil.showToast(mActivity, LanguageUtil.getInstance().getString("device_stop_use_provider"));
                    return;
                }
                if (pDevice.activationFlag.equalsIgnoreCase("1") && pDevice.expireFlag.equalsIgnoreCase("0")) {
                    ToastUtil.showToast(mActivity, LanguageUtil.getInstance().getString("user_cant_use_device"));
                    return;
                }
                // The detail screen gets only the IMEI.
                Bundle bundle = new Bundle();
                bundle.putString("imei", pDevice.imei);
                Intent detailintent = new Intent(mActivity, DeviceDetailActivity.class);
                detailintent.putExtras(bundle);
                mActivity.startActivity(detailintent);
            }
        });
        holder.tv_track.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pDevice.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                    ToastUtil.showToast(mActivity, LanguageUtil.getInstance().getString("device_stop_use_provider"));
                    return;
                }
                if (pDevice.activationFlag.equalsIgnoreCase("1") && pDevice.expireFlag.equalsIgnoreCase("0")) {
                    ToastUtil.showToast(mActivity, LanguageUtil.getInstance().getString("user_cant_use_device"));
                    return;
                }
                // what 1 makes mHandler open the track screen once the filtered list is ready.
                getDeviceList(mOrganizes.get(groupPosition).id, 1);
                pDevicex = pDevice;
            }
        });
        holder.tv_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pDevice.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                    ToastUtil.showToast(mActivity, LanguageUtil.getInstance().getString("device_stop_use_provider"));
                    return;
                }
                if (pDevice.activationFlag.equalsIgnoreCase("1") && pDevice.expireFlag.equalsIgnoreCase("0")) {
                    ToastUtil.showToast(mActivity, LanguageUtil.getInstance().getString("user_cant_use_device"));
                    return;
                }
                // The history screen gets the device's fields as separate extras; its activity is
                // named by a class string, chosen by the web-map preference read at click time.
                Bundle bundle = new Bundle();
                bundle.putString("imei", pDevice.imei);
                bundle.putString("icon", pDevice.icon);
                bundle.putString("devicename", pDevice.deviceName);
                bundle.putString("tripflag", pDevice.tripFlag);
                bundle.putBoolean("isTrackPoint", pDevice.isTrackPoint());
                bundle.putBoolean("isHasTag", pDevice.isHasTag());
                Intent trackintent = null;
                mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);
                if (mIsShowWebMap) {
                    trackintent = new Intent().setClassName(mActivity, "com.fennovel.app.modules.device.DevicePointWebActivity");
                } else {
                    trackintent = new Intent().setClassName(mActivity, "com.fennovel.app.modules.device.DevicePointActivity");
                }
                trackintent.putExtras(bundle);
                mActivity.startActivity(trackintent);
            }
        });
        holder.tv_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pDevice.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                    ToastUtil.showToast(mActivity, LanguageUtil.getInstance().getString("device_stop_use_provider"));
                    return;
                }
                if (pDevice.activationFlag.equalsIgnoreCase("1") && pDevice.expireFlag.equalsIgnoreCase("0")) {
                    ToastUtil.showToast(mActivity, LanguageUtil.getInstance().getString("user_cant_use_device"));
                    return;
                }
                // The command screen gets the IMEI and icon name.
                Intent intent0 = new Intent(mActivity, CommandActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("imei", pDevice.imei);
                bundle.putString("icon", pDevice.icon);
                intent0.putExtras(bundle);
                mActivity.startActivity(intent0);
            }
        });
        holder.tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pDevice.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                    ToastUtil.showToast(mActivity, LanguageUtil.getInstance().getString("device_stop_use_provider"));
                    return;
                }
                if (pDevice.activationFlag.equalsIgnoreCase("1") && pDevice.expireFlag.equalsIgnoreCase("0")) {
                    ToastUtil.showToast(mActivity, LanguageUtil.getInstance().getString("user_cant_use_device"));
                    return;
                }

                // what 2 routes the filtered list to MoreOperationActivity through mHandler.
                getDeviceList(mOrganizes.get(groupPosition).id, 2);
                pDevicex = pDevice;
            }
        });
        return childView;
    }

    /**
     * Colors only the first case-sensitive match: for text "ABC123" and keyword "C12", start is 2,
     * last is 5, and the span covers [2, 5). Without a match the text is left as it is.
     */
    private void handlerTextViewColor(TextView textView) {
        String text = textView.getText().toString();
        SpannableString spannableString = new SpannableString(text);
        int start = text.indexOf(keyword);
        int last = -1;
        if (start != -1) {
            //设置最后一个匹配关键字的下标
            last = start + keyword.length();
        }

        if (start != -1) {
            //设置关键字的颜色
            int keyColor = ContextCompat.getColor(mActivity, R.color.theme_color);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(keyColor);
            spannableString.setSpan(colorSpan, start, last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        }
    }

    // 加载网络图标，并生成图标的bitmap 集合
    private void getWebBitmap(final String groupid, final List<Device> pList) {
        // A null or empty list starts no thread and leaves the group without cached icons, so its
        // rows use the default image.
        if (pList != null && pList.size() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<Bitmap> bitmaps = new ArrayList<>();
                    for (int i = 0; i < pList.size(); i++) {
                        String icoUrl = getPngName(pList.get(i));
                        // Downloads run one after another on this thread; a null bitmap from
                        // getBitmap still falls back to the bundled icon when the row is drawn.
                        bitmaps.add(mImageHelper.getBitmap(icoUrl));
                        // The device's bitmap field is its position in this list, which is how
                        // getChildView finds its icon in mBitmaps.
                        pList.get(i).bitmap = i;
                    }

                    // The whole list is stored at once and then a refresh is posted, so rows
                    // switch from default icons to downloaded ones in one redraw.
                    mBitmaps.put(groupid, bitmaps);
                    handler.sendEmptyMessage(0);
                }
            }).start();
        }
    }

    private String getPngName(Device pDevice) {
        // Builds ICON_HOST plus "tracksolid_<icon>_list", or "tracksolid_other_list" when icon is
        // empty. For example, icon "car" on a screen 1080 pixels wide gives ICON_HOST +
        // "tracksolid_car_list_3.png"; a width of exactly 720 gets "_2.png".
        StringBuffer iconUrl = new StringBuffer(Constant.ICON_HOST).append(pDevice.icon.isEmpty() ? "tracksolid_other_list" : "tracksolid_" + pDevice.icon + "_list");
        if (GlobalData.mScreenWidth > 720) {
            iconUrl.append("_3.png");
        } else {
            iconUrl.append("_2.png");
        }
        return iconUrl.toString();
    }

    /**
     * 缩放图片
     */
    public Bitmap setImgSize(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        // The two axes scale separately, so the aspect ratio is not kept: 100x50 to 40x40 gives
        // factors 0.4 and 0.8. The last argument of createBitmap turns on filtering while scaling.
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }

    /**
     * 替换bitmap颜色
     *
     * @param src 源图片
     * @param fromColor 替换的颜色
     * @param targetColor 目标颜色
     */
    public Bitmap replaceBitmapColor(Bitmap src, int fromColor, int targetColor) {
        // Works on a mutable ARGB_8888 copy, so the source bitmap is left unchanged.
        Bitmap mBitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        // 源图片的宽度
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        // 通过位图的大小创建像素点数组
        int[] pixels = new int[width * height];
        int pix = 0;

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int color = mBitmap.getPixel(j, i);
                // Every pixel that is neither fromColor nor fully transparent black (0) becomes
                // targetColor, so only pixels equal to fromColor keep their color and transparent
                // areas stay transparent.
                if (color != fromColor && color != 0) {
                    mBitmap.setPixel(j, i, targetColor);
                    pixels[pix] = targetColor;
                }
                pix++;
            }
        }
        return mBitmap;
    }

    public Bitmap tonewColor(Bitmap whiteMask, int yScolor) {
        Bitmap bitmap = Bitmap.createBitmap(whiteMask.getWidth(), whiteMask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        int r = 232;
        int g = 108;
        int b = 112;
        // The last column adds a constant to each of red, green and blue while alpha passes
        // through; the filter clamps results to 255, so a white pixel stays white and a black
        // pixel becomes (232, 108, 112).
        float[] ms = new float[]{
                1, 0, 0, 0, r,
                0, 1, 0, 0, g,
                0, 0, 1, 0, b,
                0, 0, 0, 1, 0
        };
        ColorMatrix cm = new ColorMatrix();
        cm.set(ms);
        paint.setColorFilter(new ColorMatrixColorFilter(ms));
        canvas.drawBitmap(whiteMask, new Matrix(), paint);

        return bitmap;
    }

    /**
     * 灰色
     */
    public static Bitmap toGrayscale(Bitmap bmpOriginal, double saturation) {
        // A null input is returned as null. Saturation 0 gives a fully gray copy and 1 gives an
        // unchanged copy, drawn into a new ARGB_8888 bitmap of the same size.
        if (bmpOriginal != null) {
            int width, height;
            height = bmpOriginal.getHeight();
            width = bmpOriginal.getWidth();

            Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmpGrayscale);
            Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation((float) saturation);
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(f);
            c.drawBitmap(bmpOriginal, 0, 0, paint);
            return bmpGrayscale;
        }
        return bmpOriginal;
    }

    private Bitmap getTransparentBitmap(Bitmap sourceImg, int number) {
        Bitmap transparentImg = Bitmap.createBitmap(sourceImg.getWidth(), sourceImg.getHeight(), Bitmap.Config.ARGB_8888);
        // Multiplies red, green and blue by (number + 64) / 128 while alpha is kept: 10 gives 74 /
        // 128 = 0.578125, which darkens the image, and 64 gives 1.0, which leaves it unchanged.
        float colorQ = (float) ((number + 64) / 128.0);

        ColorMatrix cMatrix = new ColorMatrix();
        cMatrix.set(new float[]{colorQ, 0, 0, 0, 0,
                0, colorQ, 0, 0, 0,
                0, 0, colorQ, 0, 0,
                0, 0, 0, 1, 0});
        Paint paint = new Paint();

        paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
        Canvas teCanvas = new Canvas(transparentImg);
        teCanvas.drawBitmap(sourceImg, 0, 0, paint);
        return transparentImg;
    }

    /**
     * The lock covers only the check and the thread start; the filtering runs on the new thread.
     * groupId is expected to have a list in mMapChild.
     */
    private synchronized void getDeviceList(final String groupId, final int what) {
        if (mMapChild.get(groupId).size() > 0) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    List<Device> vList = new ArrayList<>();
                    for (Device next : mMapChild.get(groupId)) {
                        // Map position and marker are cleared on every device of the group,
                        // including the ones skipped below.
                        next.latLng = null;
                        next.marker = null;
                        // 如果没有假激活，没有过期，则添加到列表中。
                        if (next.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                            continue;
                        }
                        // Skips the same devices that the click listeners refuse: disabled ones,
                        // and ones with activationFlag "1" and expireFlag "0".
                        if (next.activationFlag.equalsIgnoreCase("1") && next.expireFlag.equalsIgnoreCase("0")) {
                            continue;
                        }

                        vList.add(next);
                    }

                    // Lists over 500 are cut to at most 250 entries on each side of pDevicex. With
                    // 1200 devices and pos 600, the window is [350, 850); with pos 100 it is [0,
                    // 350); with pos 1100 it is [850, 1200). If pDevicex is missing, pos is -1 and
                    // the first 249 devices remain.
                    if (vList.size() > 500) {
                        int startPos = 0;
                        int pos = -1;
                        int curSize = vList.size();
                        for (int i = 0; i < vList.size(); i++) {
                            if (pDevicex != null && pDevicex.imei.equals(vList.get(i).imei)) {
                                pos = i;
                                break;
                            }
                        }
                        if (pos > 250) {
                            startPos = pos - 250;
                        }

                        if (pos < (vList.size() - 250)) {
                            curSize = pos + 250;
                        }

                        // Copying the sub-list means the message holds a standalone list instead
                        // of a view into the filtered one.
                        vList = new ArrayList<>(vList.subList(startPos, curSize));
                    }

                    Message message = Message.obtain();
                    message.what = what;
                    message.obj = vList;
                    // Delivery on mHandler's thread is what lets startActivity run outside this
                    // worker thread.
                    mHandler.sendMessage(message);
                }
            }.start();
        }
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so child clicks reach the list view's listeners.
        return true;
    }


    /**
     * 自定义外部接口，监听器
     */
    public interface onRightItemClickListener {
        /**
         * Only the child position is reported; the group position is not passed on.
         */
        public void onRightItemClick(View v, int childPosition);
    }

    /**
     * Stays null until setOnRightItemClickListener is called; the long-press handler checks for
     * null first.
     */
    private onRightItemClickListener mListener = null;


    /**
     * 处理右边的item事件，并且设置外部接口，以在activity中处理ListView的业务逻辑
     */
    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * 获取点击位置的类型，是在group上，还是具体的childview，或者是child的最后一个view
     */
    @Override
    public int getDockingState(int groupPosition, int childPosition) {
        // 判断属于哪一种docking状态
        if (childPosition == -1 && !mListView.isGroupExpanded(groupPosition)) {
            // A group header (childPosition -1) of a collapsed group returns 1, the last child of
            // a group returns 2, and any other position returns 3. An expanded group with zero
            // children has childCount - 1 equal to -1, so its header returns 2.
            return 1;
        }

        int childCount = getChildrenCount(groupPosition);

        if (childPosition == childCount - 1) {
            return 2;
        }

        return 3;
    }

    /**
     * 全选设备
     */
    public void setupAllChecked(boolean ischecked) {
        // Sets isChecked on each device of each listed group and clears each group's isReq;
        // mSelectimeis is not updated and no redraw is requested, so the caller has to follow up.
        for (int i = 0; i < mOrganizes.size(); i++) {
            List<Device> dList = mMapChild.get(mOrganizes.get(i).id);
            mOrganizes.get(i).isReq = false;
            if (dList != null && dList.size() > 0) {
                for (int j = 0; j < dList.size(); j++) {
                    dList.get(j).isChecked = ischecked;
                }
            }
        }
    }

    public void getPixColor(Bitmap bitmap, int color) {
        int picw = bitmap.getHeight();
        int pich = bitmap.getWidth();
        // Rows run over the height and columns over the width; each pixel's channels are logged
        // and the pixel is then overwritten with color. setPixel throws on an immutable bitmap, so
        // the caller must pass a mutable one.
        for (int y = 0; y < picw; ++y) {
            for (int x = 0; x < pich; ++x) {
                int pixel = bitmap.getPixel(x, y);
                int alpha = Color.alpha(pixel);
                int red = Color.red(pixel);
                int green = Color.green(pixel);
                int blue = Color.blue(pixel);
                Log.e("A:", "" + alpha);
                Log.e("R:", "" + red);
                Log.e("G:", "" + green);
                Log.e("B:", "" + blue);
                bitmap.setPixel(x, y, color);
            }

        }
    }
}
