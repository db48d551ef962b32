/*
 * Binds each Device in the adapter's list to a row. It inflates the row layout, caches its views
 * in a ViewHolder, and on every bind picks an icon, colors and status text from the device's
 * activation, expiry, status and speed fields. Icons are fetched from ICON_HOST on a background
 * thread into the inherited mBitmaps list, which is indexed through each device's bitmap field,
 * and the bundled icon stands in until an entry exists. Row and button clicks read the web-map
 * preference and the map option at click time to choose which screen to open, passing the device
 * and a filtered, serializable device list. Static and instance bitmap helpers recolor icons, and
 * toGrayscale and getTransparentBitmap give the dimmed and static looks.
 */
package com.fennovel.app.modules.device.adapter;

import com.fennovel.app.modules.device.DeviceSingleActivity2;
import com.fennovel.app.modules.device.DeviceTrackActivity2;
import com.fennovel.app.modules.device.DeviceTrackWebActivity;
import com.fennovel.app.modules.device.DeviceTrackActivity;
import com.fennovel.app.modules.device.DeviceSingleWebActivity;
import com.fennovel.app.modules.device.DeviceSingleActivity;
import com.fennovel.app.modules.device.CommandActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.modules.device.MoreOperationActivity;
import com.fennovel.app.utils.Constant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表页
 *
 */
public class CarListviewAdapter extends BaseViewHolderAdapter<Device, CarListviewAdapter.ViewHolder> {
    /**
     * Loader used both for the background icon fetch and for loading the icons of moving and
     * other-status devices straight into the ImageView.
     */
    private ImageHelper mImageHelper;
    /**
     * Cached copy of the is_show_web_map preference; every click handler reloads it from
     * mSharedPreferences before reading it.
     */
    private boolean mIsShowWebMap;
    private SharedPreferences mSharedPreferences;

    public CarListviewAdapter(Context mCtx, ImageHelper mImageHelper) {
        super(mCtx, mImageHelper);
        this.mCtx = mCtx;
        this.mImageHelper = mImageHelper;
        // The preferences file is opened once here, but the flag itself is read on each click, so
        // a changed setting applies without recreating the adapter.
        mSharedPreferences = this.mCtx.getSharedPreferences("web_map_shared", Context.MODE_PRIVATE);
    }

    @Override
    public View createItemView(LayoutInflater inflater, int type) {
        return inflater.inflate(R.layout.device_list_item, null);
    }

    @Override
    public ViewHolder createAndBindViewHolder(View mRootView, int opsition) {
        // Every row view is looked up once per inflated row, so later binds reuse these references
        // instead of searching the layout again.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.ll_car = mRootView.findViewById(R.id.ll_car);
        viewHolder.icon = (ImageView) mRootView.findViewById(R.id.device_list_item_car_img);
        viewHolder.tv_name = (TextView) mRootView
                .findViewById(R.id.device_list_item_car_name);
        viewHolder.tv_time = (TextView) mRootView
                .findViewById(R.id.device_list_item_car_time);
        viewHolder.tv_state = (TextView) mRootView
                .findViewById(R.id.device_list_item_car_state);
        viewHolder.tv_imei = (TextView) mRootView
                .findViewById(R.id.device_list_item_car_imei);
        viewHolder.tv_distance = (TextView) mRootView
                .findViewById(R.id.device_list_item_car_distance);
        viewHolder.tv_track = (TextView) mRootView
                .findViewById(R.id.device_list_item_track);
        viewHolder.tv_history = (TextView) mRootView
                .findViewById(R.id.device_list_item_history);
        viewHolder.tv_command = (TextView) mRootView
                .findViewById(R.id.device_list_item_command);
        viewHolder.tv_more = (TextView) mRootView
                .findViewById(R.id.device_list_item_more);
        // Labels that never depend on the device are set once per row; bindDataToView later
        // overwrites tv_state with the device's own state text.
        initWidgets(viewHolder);
        return viewHolder;
    }

    private void initWidgets(ViewHolder holder) {
        holder.tv_state.setText(mLanguageUtil.getString("common_item_state_going_text"));
        holder.tv_track.setText(mLanguageUtil.getString("main_list_track"));
        holder.tv_history.setText(mLanguageUtil.getString("main_list_trace"));
        holder.tv_command.setText(mLanguageUtil.getString("main_list_commond"));
        holder.tv_more.setText(mLanguageUtil.getString("main_list_more"));
    }

    /**
     * Clears mBitmaps and refills it on a new thread in list order, so entry i is the icon of
     * device i, and stores i in that device's bitmap field for bindDataToView to look up.
     * needGetWebData is reset before the thread starts, so the binds that follow do not start a
     * second fetch. Rows bound before their entry is added show the bundled icon.
     */
    private void getWebBitmap() {
        mBitmaps.clear();
        needGetWebData = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < getList().size(); i++) {
                    String url = getPngName(getList().get(i));
                    // getBitmap runs on the worker thread, and entries are appended one at a time,
                    // so mBitmaps keeps growing while rows are being bound.
                    mBitmaps.add(mImageHelper.getBitmap(url));
                    getList().get(i).bitmap = i;
                }
            }
        }).start();
    }


    /**
     * Builds ICON_HOST + list_<icon>, or list_other when icon is empty, then a size suffix:
     * screens wider than 720 px get _3.png, others _2.png. Example: icon car on a 1080-wide screen
     * gives list_car_3.png, and on a screen exactly 720 wide it gives list_car_2.png. pDevice.icon
     * must be non-null.
     */
    private String getPngName(Device pDevice){
        StringBuffer stringBuffer = new StringBuffer(Constant.ICON_HOST).append(pDevice.icon.isEmpty() ? "list_other" : "list_" + pDevice.icon);
        if (GlobalData.mScreenWidth > 720) {
            stringBuffer.append("_3.png");
        } else {
            stringBuffer.append("_2.png");
        }
        return stringBuffer.toString();
    }

    @Override
    public void bindDataToView(ViewHolder holder, final Device pDevice, int position) {
        // Starts the background icon fetch when the inherited flag asks for it; getWebBitmap
        // clears the flag again.
        if(needGetWebData){
            getWebBitmap();
        }


        String timeString = pDevice.time;
        String tv_time_text = "";
        // An empty time leaves the text empty, which hides tv_time after the state logic below;
        // timeString must be non-null.
        if (!timeString.equals("")) {
            tv_time_text = Functions.getIdelTiem(pDevice.time);
        }

        String url = getPngName(pDevice);
        Bitmap bitmap = null;
        // The fetched icon is used only once the background loop has appended entry
        // pDevice.bitmap. Example: with index 3 and two entries loaded, 2 is not greater than 3,
        // so the bundled icon is used.
        if(mBitmaps.size() > pDevice.bitmap){
            bitmap = mBitmaps.get(pDevice.bitmap);
        }
        // fall back to the bundled icon while the web icons are not loaded yet
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.device_list_icon);
        }

        String tv_state_text = null;

        // Branch order matters: unactivated is tested before expired, and status only counts for
        // devices that pass both tests. Both dimmed branches gray all text and hide the time and
        // distance.
        if (pDevice.activationFlag.equals("0")) {// 未激活
            if (bitmap == null) {
                return;
            }
            // Saturation 0 draws a fully gray copy and leaves the source bitmap as it is.
            Bitmap doBitmap = toGrayscale(bitmap, 0);
            if (doBitmap != null) {
                holder.icon.setImageBitmap(doBitmap);
            }
            holder.tv_state.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
            tv_state_text = mLanguageUtil.getString("main_device_status_unactivated");
            holder.tv_time.setVisibility(View.GONE);
            holder.tv_name.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
            holder.tv_imei.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
            holder.tv_distance.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
            holder.tv_distance.setVisibility(View.GONE);

        } else if (pDevice.expireFlag.equals("0")) {// 已过期
            if (bitmap == null) {
                return;
            }
            Bitmap doBitmap = toGrayscale(bitmap, 0);
            if (doBitmap != null) {
                holder.icon.setImageBitmap(doBitmap);
            }

            holder.tv_state.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
            tv_state_text = mLanguageUtil.getString("device_expire");
            holder.tv_time.setVisibility(View.GONE);
            holder.tv_name.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
            holder.tv_imei.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
            holder.tv_distance.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
            holder.tv_distance.setVisibility(View.GONE);

        } else {
            // A recycled row may come from a dimmed branch that hid these views, so they are shown
            // again here before status or empty text may hide tv_time.
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.tv_distance.setVisibility(View.VISIBLE);
            switch (pDevice.status) {
                case "0":// offline
                    if (bitmap == null) {
                        return;
                    }
                    Bitmap doBitmap1 = toGrayscale(bitmap, 0);
                    if (doBitmap1 != null) {
                        holder.icon.setImageBitmap(doBitmap1);
                    }
                    holder.tv_state.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
                    tv_state_text = mLanguageUtil.getString("main_device_status_offline");
                    holder.tv_time.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
                    holder.tv_name.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
                    holder.tv_imei.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
                    holder.tv_distance.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
                    break;

                case "1": // static
                    if (bitmap == null) {
                        return;
                    }
                    // Static devices get a darker icon rather than a gray one:
                    // getTransparentBitmap scales each color channel by (64 + 10) / 128, about
                    // 0.58, and keeps alpha.
                    bitmap = getTransparentBitmap(bitmap, 10);
                    if (bitmap != null) {
                        holder.icon.setImageBitmap(bitmap);
                    }
                    holder.tv_state.setTextColor(mCtx.getResources().getColor(R.color.common_color_f10627));
                    tv_state_text = mLanguageUtil.getString("main_device_status_static");
                    holder.tv_time.setTextColor(mCtx.getResources().getColor(R.color.common_color_f10627));
                    holder.tv_name.setTextColor(mCtx.getResources().getColor(R.color.common_text_4));
                    holder.tv_imei.setTextColor(mCtx.getResources().getColor(R.color.common_color_5d5d5d));
                    holder.tv_distance.setTextColor(mCtx.getResources().getColor(R.color.common_color_9a9a9a));

                    break;

                case "2": // moving

                    // Moving devices and unknown statuses load the icon from the URL straight into
                    // the view through mImageHelper, so the cached or fallback bitmap is not used.
                    mImageHelper.loadImage(url, holder.icon);
                    holder.tv_state.setTextColor(mCtx.getResources().getColor(R.color.common_color_4bde1c));
                    tv_state_text = mLanguageUtil.getString("common_item_state_going_text");
                    // A moving device hides the last-update time.
                    holder.tv_time.setVisibility(View.GONE);
                    holder.tv_name.setTextColor(mCtx.getResources().getColor(R.color.common_text_4));
                    holder.tv_imei.setTextColor(mCtx.getResources().getColor(R.color.common_color_5d5d5d));
                    holder.tv_distance.setTextColor(mCtx.getResources().getColor(R.color.common_color_9a9a9a));

                    break;

                default:

                    mImageHelper.loadImage(url, holder.icon);
                    holder.tv_state.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
                    holder.tv_name.setTextColor(mCtx.getResources().getColor(R.color.common_text_4));
                    holder.tv_imei.setTextColor(mCtx.getResources().getColor(R.color.common_color_5d5d5d));
                    holder.tv_distance.setTextColor(mCtx.getResources().getColor(R.color.common_color_9a9a9a));

                    break;
            }

            // In the active branch, a non-zero speedType on any status other than offline replaces
            // the state text with the online label and clears the time, so tv_time is hidden
            // below, while the colors from the switch stay. Example: status 2 with speedType 1
            // shows online, not the moving label.
            if (!pDevice.speedType.equalsIgnoreCase("0") && !pDevice.status.equalsIgnoreCase("0")) {
                tv_state_text = mLanguageUtil.getString("common_online");
                tv_time_text = "";
            }
        }

        holder.tv_time.setText(tv_time_text);
        // tv_time is hidden whenever it ends up empty, covering an empty time, the speedType
        // override and any branch that left the text blank.
        if (holder.tv_time.getText().equals("")) {
            holder.tv_time.setVisibility(View.GONE);
        }
        holder.tv_state.setText(tv_state_text);
        holder.tv_name.setText(pDevice.deviceName);
        holder.tv_imei.setText("IMEI:" + pDevice.imei);

        // 判断设备定位类型
        String posType = pDevice.posType;
        String tv_distance_text = "";
        // An unknown posType leaves the distance text empty; posType must be non-null for the
        // string switch.
        switch (posType) {

            case "GPS":
                tv_distance_text = mLanguageUtil.getString("main_device_list_locate_gps");
                break;
            case "LBS":
                tv_distance_text = mLanguageUtil.getString("main_device_list_locate_lbs");
                break;
            case "WIFI":
                tv_distance_text = mLanguageUtil.getString("main_device_list_locate_wifi");
                break;
            case "BEACON":
                tv_distance_text = mLanguageUtil.getString("main_device_list_locate_bluetooth");
                break;
            default:
                break;
        }
        holder.tv_distance.setText(tv_distance_text);

        // Every handler captures pDevice, and the listeners are replaced on each bind, so a
        // recycled row acts on the device it now shows.
        holder.ll_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Activated devices whose expireFlag is 0 are refused with a toast; getDeviceList
                // uses the same test to drop them from the passed list.
                if (pDevice.activationFlag.equalsIgnoreCase("1") && pDevice.expireFlag.equalsIgnoreCase("0")) {
                    ToastUtil.showToast(mCtx, mLanguageUtil.getString("user_cant_use_device"));
                    return;
                }

                Intent intent = null;
                Bundle bundle = new Bundle();
                bundle.putSerializable("device", pDevice);
                bundle.putSerializable("arraylist", getDeviceList());

                mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);

                // The web map setting takes precedence over the map option; map option 1 picks the
                // first native screen, and any other value picks the ...2 screen.
                if (mIsShowWebMap) {
                    intent = new Intent(mCtx, DeviceSingleWebActivity.class);
                } else {
                    if (SharedPre.getInstance(mCtx).getMapoption() == 1) {
                        intent = new Intent(mCtx, DeviceSingleActivity.class);
                    } else {
                        intent = new Intent(mCtx, DeviceSingleActivity2.class);
                    }
                }

                intent.putExtras(bundle);
                mCtx.startActivity(intent);
            }
        });

        holder.tv_track.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (pDevice.activationFlag.equalsIgnoreCase("1") && pDevice.expireFlag.equalsIgnoreCase("0")) {
                    ToastUtil.showToast(mCtx, mLanguageUtil.getString("user_cant_use_device"));
                    return;
                }
                Intent intent = null;
                Bundle bundle = new Bundle();
                bundle.putString("imei", pDevice.imei);
                bundle.putString("devicename", pDevice.deviceName);
                bundle.putString("speedType", pDevice.speedType);
                bundle.putString("ActivationFlag", pDevice.activationFlag);
                bundle.putString("ExpireFlag", pDevice.expireFlag);
                bundle.putSerializable("arraylist", getDeviceList());
                // userid is added only when a logged-in user with a non-null id is present.
                if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
                    bundle.putSerializable("userid", GlobalData.getUser().id);
                }

                mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);

                if (mIsShowWebMap) {
                    intent = new Intent(mCtx, DeviceTrackWebActivity.class);
                } else {
                    if (SharedPre.getInstance(mCtx).getMapoption() == 1) {
                        intent = new Intent(mCtx, DeviceTrackActivity.class);
                    } else {
                        intent = new Intent(mCtx, DeviceTrackActivity2.class);
                    }
                }

                intent.putExtras(bundle);
                mCtx.startActivity(intent);
            }
        });

        holder.tv_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (pDevice.activationFlag.equalsIgnoreCase("1") && pDevice.expireFlag.equalsIgnoreCase("0")) {
                    ToastUtil.showToast(mCtx, mLanguageUtil.getString("user_cant_use_device"));
                    return;
                }
                Intent intent = null;
                Bundle bundle = new Bundle();
                bundle.putString("imei", pDevice.imei);
                bundle.putString("icon", pDevice.icon);
                bundle.putString("devicename", pDevice.deviceName);
                bundle.putString("tripflag", pDevice.tripFlag);
                bundle.putBoolean("isTrackPoint", pDevice.isTrackPoint());
                bundle.putBoolean("isHasTag", pDevice.isHasTag());

                mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);

                if (mIsShowWebMap) {
                    // Targets are named by class-name string, so renaming those activities is not
                    // caught at compile time and only shows when this click runs.
                    intent = new Intent().setClassName(mCtx, "com.fennovel.app.modules.device.DevicePointWebActivity");
                } else {
                    intent = new Intent().setClassName(mCtx, "com.fennovel.app.modules.device.DevicePointActivity");
                }

                intent.putExtras(bundle);
                mCtx.startActivity(intent);
            }
        });


        holder.tv_command.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The command screen also refuses test accounts, and that check runs before the
                // device-state check.
                if (Functions.isTasteAccount(mCtx)) {
                    ToastUtil.showToast(mCtx, mLanguageUtil.getString("protocol_test_account_no_right"));
                    return;
                }

                if (pDevice.activationFlag.equalsIgnoreCase("1") && pDevice.expireFlag.equalsIgnoreCase("0")) {
                    ToastUtil.showToast(mCtx, mLanguageUtil.getString("user_cant_use_device"));
                    return;
                }

                Intent intent = new Intent(mCtx, CommandActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("imei", pDevice.imei);
                bundle.putString("icon", pDevice.icon);
                intent.putExtras(bundle);
                mCtx.startActivity(intent);
            }
        });

        holder.tv_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pDevice.activationFlag.equalsIgnoreCase("1") && pDevice.expireFlag.equalsIgnoreCase("0")) {
                    ToastUtil.showToast(mCtx, mLanguageUtil.getString("user_cant_use_device"));
                    return;
                }
                Intent intent = new Intent(mCtx, MoreOperationActivity.class);
                intent.putExtra("device", pDevice);
                // The cast selects the Serializable overload of putExtra for the list, while the
                // Device goes in as its own extra.
                intent.putExtra("arraylist", (Serializable) getDeviceList());
                mCtx.startActivity(intent);
            }
        });

    }


    /**
     * Leaves the alpha row of the matrix at 1 and scales R, G and B by (64 + alpha) / 128. alpha
     * 10 gives 74/128 = 0.578125, so a channel of 200 becomes about 115. The result is a new
     * ARGB_8888 bitmap of the same size.
     */
    private Bitmap getTransparentBitmap(Bitmap sourceImg, int alpha) {

        Bitmap bitmap = Bitmap.createBitmap(sourceImg.getWidth(), sourceImg.getHeight(), Bitmap.Config.ARGB_8888);
        float widthAlpha = (float) ((64 + alpha) / 128.0);
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.set(new float[]{widthAlpha, 0, 0, 0, 0, 0, widthAlpha, 0, 0, 0, 0, 0, widthAlpha, 0, 0, 0, 0, 0, 1, 0});
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(sourceImg, 0, 0, paint);
        return bitmap;
    }

    /**
     * Brightens each pixel: every color channel becomes channel * 1.1 + 30, capped at 255, and
     * alpha is kept. Example: red 100 gives 140, and red 230 gives 283, which is capped to 255.
     * Works pixel by pixel on a mutable ARGB_8888 copy, so src is unchanged.
     */
    public Bitmap lineGrey(Bitmap src) {
        int bmpWidth = src.getWidth();
        int bmpHeight = src.getHeight();
        int bmpGrayColorAlpha = 0x00000000;
        Bitmap bmpReturn = src.copy(Bitmap.Config.ARGB_8888, true);
        int alpha = 0xFF << 24;
        for (int i = 0; i < bmpWidth; ++i) {
            for (int j = 0; j < bmpHeight; ++j) {
                bmpGrayColorAlpha = src.getPixel(i, j);
                //分离三原色
                alpha = ((bmpGrayColorAlpha & 0xFF000000) >> 24);
                int red = ((bmpGrayColorAlpha & 0x00FF0000) >> 16);
                int green = ((bmpGrayColorAlpha & 0x0000FF00) >> 8);
                int blue = (bmpGrayColorAlpha & 0x000000FF);
                red = (int) ((double) red * 1.1 + 30);
                green = (int) ((double) green * 1.1 + 30);
                if (red >= 255)
                    red = 255;
                if (green >= 255)
                    green = 255;
                blue = (int) ((double) blue * 1.1 + 30);
                if (blue >= 255)
                    blue = 255;
                //重新生成颜色值
                bmpGrayColorAlpha = ((alpha << 24) | (red << 16) | (green << 8) | (blue));
                //单独设置颜色值
                bmpReturn.setPixel(i, j, bmpGrayColorAlpha);
            }
        }
        return bmpReturn;
    }

    /**
     * rate is the saturation: 0 gives full gray and 1 leaves the colors as they are. A null source
     * returns null; otherwise a new same-size ARGB_8888 bitmap is drawn.
     */
    public static Bitmap toGrayscale(Bitmap bmpOriginal, double rate) {
        if (bmpOriginal == null) {
            return bmpOriginal;
        }
        Paint paint = new Paint();
        int width = bmpOriginal.getWidth();
        int height = bmpOriginal.getHeight();
        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);

        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation((float) rate);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));

        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }

    /**
     * Converts to gray with weights 0.3, 0.59 and 0.11 and forces full opacity. Example: (200,
     * 100, 50) gives 60 + 59 + 5.5 = 124.5, which truncates to 124. The result is RGB_565, so
     * source transparency is dropped and the channels lose precision.
     */
    public Bitmap convertGreyImg(Bitmap img) {
        int width = img.getWidth();         //获取位图的宽
        int height = img.getHeight();       //获取位图的高

        int[] pixels = new int[width * height]; //通过位图的大小创建像素点数组

        // Pixels are read row-major with stride width, so the pixel at x = j, y = i sits at index
        // width * i + j.
        img.getPixels(pixels, 0, width, 0, 0, width, height);
        int alpha = 0xFF << 24;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int grey = pixels[width * i + j];

                int red = ((grey & 0x00FF0000) >> 16);
                int green = ((grey & 0x0000FF00) >> 8);
                int blue = (grey & 0x000000FF);

                grey = (int) ((float) red * 0.3 + (float) green * 0.59 + (float) blue * 0.11);
                grey = alpha | (grey << 16) | (grey << 8) | grey;
                pixels[width * i + j] = grey;
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * 替换bitmap的颜色
     */
    public static Bitmap replaceBitmapColor(Bitmap sourceBitmap, int fromColor,
                                            int targetColor) {
        // Matches only exact ARGB values, alpha included, and works on a mutable copy, so
        // sourceBitmap is left unchanged.
        Bitmap resultBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = resultBitmap.getWidth();
        int height = resultBitmap.getHeight();
        int[] oldPx = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (resultBitmap.getPixel(x, y) == fromColor) {
                    resultBitmap.setPixel(x, y, targetColor);
                }
            }
        }
        return resultBitmap;
    }


    /**
     * Per-row view cache built by createAndBindViewHolder. ll_car is the click target for the
     * whole row, and the four text buttons open the track, history, command and more screens.
     */
    class ViewHolder {
        private ImageView icon;
        private TextView tv_time, tv_state, tv_name, tv_imei, tv_distance, tv_track, tv_history, tv_command, tv_more;
        private View ll_car;

    }

    /**
     * Builds a new ArrayList from mDatas and skips activated devices whose expireFlag is 0. It
     * clears latLng and marker on every device it visits, kept or not, which changes the shared
     * items themselves. An empty mDatas gives an empty list.
     */
    private Serializable getDeviceList() {

        List<Device> dl = new ArrayList<>();
        if (mDatas.size() > 0) {
            for (Device d : mDatas) {
                d.latLng = null;
                d.marker = null;
                if (!(d.activationFlag.equalsIgnoreCase("1") && d.expireFlag.equalsIgnoreCase("0"))) {
                    dl.add(d);
                }
            }
        }

        return (Serializable) dl;
    }
}
