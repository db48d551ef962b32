/*
 * Lets the user edit a device's installation details (date, address, company, position, person)
 * and its set of installation photos, then saves them. Intent extras supply the IMEI and an
 * EditBean; the bean fills the fields, and its comma-separated image names, each prefixed with
 * jimiCloud, become the photo grid. On save, a worker thread compresses and uploads each photo not
 * yet stored, joins the returned names, and calls UpdateDeviceInfo. The reply arrives through
 * EventBus; on success, photos removed in the preview screen are deleted remotely and the activity
 * finishes with result 88.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.GlideImageLoader;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EditBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.ImagePickerAdapter;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.DateSelectDialog2;
import com.fennovel.app.views.SelectDialog;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout is bound through the ContentView and ViewInject annotations, so the injected views
 * exist before onCreate's own code runs. The class receives grid clicks from ImagePickerAdapter
 * through onItemClick.
 */
@ContentView(R.layout.activity_device_edit_installation)
public class DeviceEditInstallationActivity extends BaseActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener {

    private ImagePickerAdapter adapter;

    @ViewInject(R.id.pb)
    private ProgressBar progressbar;

    @ViewInject(R.id.recyclerView) RecyclerView recyclerView;

    //最多9张
    private int maxImgCount = 9; 

    /**
     * Request code for picking or shooting new photos in ImageGridActivity.
     */
    public static final int REQUEST_CODE_SELECT = 100;

    /**
     * Request code for ImagePreviewDelActivity, where the user can remove photos from the current
     * list.
     */
    public static final int REQUEST_CODE_PREVIEW = 101;

    /**
     * IMEI from the intent; it goes into upload file names and the upload parameters.
     */
    private String mImei = "";

    /**
     * Icon sent with UpdateDeviceInfo; it stays "bus" unless the EditBean carries a non-empty
     * icon.
     */
    private String mIcon = "bus";
    @ViewInject(R.id.tv_id) TextView tv_id;
    @ViewInject(R.id.tv_car_ia) TextView tv_car_ia;
    @ViewInject(R.id.tv_ic_name) TextView tv_ic_name;
    @ViewInject(R.id.tv_ip_name) TextView tv_ip_name;
    @ViewInject(R.id.tv_img_name)TextView tv_img_name;
    @ViewInject(R.id.tv_iperson_name) TextView tv_iperson_name;
    @ViewInject(R.id.device_edit_layout_save) Button mButtonSave;
    @ViewInject(R.id.device_detail_id_tv) TextView device_detail_id_tv;
    @ViewInject(R.id.device_detail_ia_tv)EditText device_detail_ia_tv;
    @ViewInject(R.id.device_detail_ic_tv)EditText device_detail_ic_tv;
    @ViewInject(R.id.device_detail_ip_tv)EditText device_detail_ip_tv;
    @ViewInject(R.id.device_detail_iperson_tv)EditText device_detail_iperson_tv;
    /**
     * Set only by the date dialog; the save path reads the date text view instead.
     */
    private String mSelectDate ;
    /**
     * Grid position the adapter reports for the add tile; onItemClick compares against it to
     * choose between adding and previewing.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    public EditBean mEditBean;

    /**
     * Registration must precede any UpdateDeviceInfo call so the reply reaches onEventMainThread;
     * onDestroy unregisters. getIntentDatas must run before initViews and initWidget because both
     * read mEditBean.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        getIntentDatas();
        initViews();
        initImagePicker();
        initWidget();

        try {
            File tmp = File.createTempFile("qiniu_xxxx", ".tmp");
            Log.d("qiniu", tmp.getAbsolutePath().toString());
            tmp.getParent();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tapping the date field opens a picker instead of the keyboard; hour and minute are
        // ignored.
        device_detail_id_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DateSelectDialog2 vdialog = new DateSelectDialog2(DeviceEditInstallationActivity.this);
                vdialog.setBirthdayListener(new  DateSelectDialog2.OnBirthListener() {
                    @Override
                    public void onClick(String year, String month, String day, String hour, String minute) {
                        // For month "3" and day "9" this gives "<year>-03-09". The trailing Locale
                        // has no matching format specifier and is not used.
                        mSelectDate = String.format("%s-%s-%s", year, addZero(month), addZero(day),Locale.ENGLISH);
                        device_detail_id_tv.setText(mSelectDate);
                        vdialog.dismiss();
                    }
                });
                vdialog.show();

            }
        });

    }

    /**
     * Left-pads single-digit values: "7" becomes "07", while "07" and "12" are returned unchanged.
     * Input must be numeric, or parseInt throws NumberFormatException.
     */
    public  String addZero(String day){
        int dayInt = Integer.parseInt(day);
        if (dayInt < 10  && !day.startsWith("0")){
            return "0"+ day;
        }else {
            return  day;
        }
    }


    /**
     * The intent must carry extras with an "editbean"; the jimiCloud check below reads the bean
     * without a null test. A null jimiCloud is replaced with "" so later concatenation and
     * startsWith calls do not throw.
     */
    private void getIntentDatas() {
        Bundle mBundle = this.getIntent().getExtras();
        mImei = mBundle.getString("imei");
        mEditBean = (EditBean)mBundle.getSerializable("editbean");
        if (mEditBean != null && mEditBean.getIcon() != null && !mEditBean.getIcon().isEmpty()) {
            mIcon = mEditBean.getIcon();
        }
        if(mEditBean.jimiCloud == null)
            mEditBean.jimiCloud = "";
    }

    /**
     * Configures the shared ImagePicker singleton. onItemClick later overrides the select limit
     * with the number of free slots.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(true);                           //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }

    /**
     * Photos in the grid, both already stored ones (paths starting with jimiCloud) and newly
     * picked local files. The adapter receives this same list.
     */
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    /**
     * Photos removed in the preview screen; they are deleted remotely only after the update
     * succeeds.
     */
    private ArrayList<ImageItem> delImageList;

    private void initWidget() {
        selImageList = new ArrayList<>();
        delImageList = new ArrayList<>();

        if(mEditBean!= null && mEditBean.installImage!= null && !mEditBean.installImage.equals("")) {
            // installImage holds names such as "a.jpg,b.jpg". Each becomes jimiCloud + name, and
            // uploadimgs relies on that prefix to tell stored photos from local ones.
            String tmpArray[] = mEditBean.installImage.split(",");

            selImageList = new ArrayList<>();

            for (int i = 0; i < tmpArray.length; i++) {
                ImageItem item = new ImageItem();
                item.path = mEditBean.jimiCloud + tmpArray[i];
                selImageList.add(item);
            }
        }

        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {

        tv_id.setText(mLanguageUtil.getString("device_detail_install_date"));
        tv_car_ia.setText(mLanguageUtil.getString("device_detail_install_address"));
        tv_ic_name.setText(mLanguageUtil.getString("device_detail_install_company"));
        tv_ip_name.setText(mLanguageUtil.getString("device_detail_install_position"));
        tv_iperson_name.setText(mLanguageUtil.getString("device_detail_install_person"));
        tv_img_name.setText(mLanguageUtil.getString("device_detail_install_upload"));
        mButtonSave.setText(mLanguageUtil.getString("common_save_text"));
        device_detail_id_tv.setHint(mLanguageUtil.getString("hint_please_enter_date"));
        device_detail_ia_tv.setHint(mLanguageUtil.getString("hint_please_enter_address"));
        device_detail_ic_tv.setHint(mLanguageUtil.getString("hint_please_enter_company"));
        device_detail_ip_tv.setHint(mLanguageUtil.getString("hint_please_enter_position"));
        device_detail_iperson_tv.setHint(mLanguageUtil.getString("hint_please_enter_person"));
        // Pre-fills the editable fields from the bean; updateDeviceInfo reads the trimmed text
        // back on save.
        device_detail_id_tv.setText(mEditBean.installTime);
        device_detail_ia_tv.setText(mEditBean.installAddress);
        device_detail_ic_tv.setText(mEditBean.installCompany);
        device_detail_ip_tv.setText(mEditBean.installPosition);
        device_detail_iperson_tv.setText(mEditBean.installPersonnel);
        mButtonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog also acts as a gate: uploadimgs sends the update only if it still
                // reports as shown.
                showProgressDialog(mLanguageUtil.getString("common_sending_request"));

                // Uploads and compression do blocking file and network I/O, so they run off the
                // main thread.
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        uploadimgs();
                    }
                }.start();

            }
        });
    }

    volatile private boolean isCancelled = false;
    String mJimiToken = "";
    /**
     * Runs on the worker thread started by the save button.
     */
    public void uploadimgs(){
        Log.d("qiniu", "click upload");
        isCancelled = false;

        //上传
        if(selImageList!=null && selImageList.size() > 0) {
            String imagenames = "";
            // Loops one step past the list: the extra step, where i equals size, sends the update
            // after every photo has been handled. Two stored photos "a.jpg" and "b.jpg" yield
            // "a.jpg,b.jpg," with a trailing comma.
            for (int i = 0; i < selImageList.size() + 1; i++) {
                if(i == selImageList.size()) {
                    if(mProgressDialog.isShow()) {
                        updateDeviceInfo(imagenames);
                    }
                    break;
                }

                String imagename = "";

                // Stored photos are not uploaded again; their prefix is stripped back to the bare
                // name.
                if (selImageList.get(i).path.startsWith(mEditBean.jimiCloud)) {
                    imagename = selImageList.get(i).path.replace(mEditBean.jimiCloud, "");
                    imagenames += imagename + ",";
                } else {
                    // Local photos get a name like "<imei>_2_<millis>", but uploadFile sends the
                    // compressed file's own name and uses the name the server returns.
                    String fileName = this.mImei + "_" + (i + 1) + "_" + System.currentTimeMillis();
                    imagename = uploadFile(mJimiToken, fileName, compressBitmap(selImageList.get(i).path));
                    // An empty name means the upload failed. The dialog is closed so the final
                    // isShow check can skip the update, but the loop still continues and appends
                    // the empty name.
                    if("".equals(imagename)) {
                        this.closeProgressDialog();
                    }
                    imagenames += imagename + ",";
                }
            }
        }else{
            // With no photos, an empty image list is sent, which clears the stored names.
            if(mProgressDialog.isShow()) {
                updateDeviceInfo("");
            }
        }
    }

    // 删除, run on a worker thread once the update has been accepted
    private void delRemovedImages() {
        // Only photos with the jimiCloud prefix exist remotely; removed local picks are ignored.
        if(delImageList!=null && delImageList.size() > 0) {
            for (int i = 0; i < delImageList.size(); i++) {
                if (delImageList.get(i).path.startsWith(mEditBean.jimiCloud)) {
                    delRemoteFile(mJimiToken, delImageList.get(i).path.replace(mEditBean.jimiCloud, ""));
                }
            }
        }
    }

    /**
     * Sends the bare key to the delete endpoint. It returns true only when the reply parses and
     * its "code" is 0; a null body, an I/O error or a JSON error gives false.
     */
    private boolean delRemoteFile(String token, String key){
        boolean ret = false;
        Map<String, String> headers = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        params.put("key", key);

        ResponseBody responseBody = null;
        try {
            responseBody = ConnectServiceImpl.jimiCloudConnect(Constant.API_HOST + "jimi/delFile", headers, params);
            if(responseBody == null){
                return ret;
            }
            String body = responseBody.string();
            Log.d("jimilog", "jimilog body=" + body);
            JSONObject object = new JSONObject(body);
            int code = object.getInt("code");
            if(code == 0){
                ret = true;
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Posts the file as multipart part "file", along with the imei, the file name and index "1".
     * On code 0, "data" is itself a JSON string whose "fileName" is returned. Any failure returns
     * "".
     */
    private String uploadFile(String token, String key, String filePath){
        String ret = "";
        File file = new File(filePath);
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("application/otcet-stream"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        ResponseBody responseBody = null;
        try {
            Map<String, String> params = new HashMap<>();
            params.put("imei", mImei);
            params.put("fileName", file.getName());
            params.put("index","1");

            responseBody = ConnectServiceImpl.uploadFile(params, body);
            if(responseBody == null){
                Log.d("jimilog", "jimilog responseBody=null");
                return ret;
            }
            String responseBodyStr = responseBody.string();
            Log.d("jimilog", "jimilog body=" + responseBodyStr);
            JSONObject object = new JSONObject(responseBodyStr);
            int code = object.getInt("code");
            if(code == 0){
                ret = new JSONObject(object.getString("data")).getString("fileName");
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Only the five installation fields and the image list come from this screen; the other device
     * fields pass through from mEditBean unchanged. The reply is delivered to onEventMainThread
     * under the UpdateDeviceInfo flags.
     */
    private void updateDeviceInfo(String path) {

        mSProxy.Method("UpdateDeviceInfo", mImei,
                mEditBean.getDeviceName(),
                mEditBean.getVehicleNumber(),
                mEditBean.getDriverName(),
                mEditBean.getDriverPhone(),
                mIcon,
                mEditBean.getSim(),
                mEditBean.vin,
                mEditBean.vehicleBrand,
                mEditBean.vehicleModel,
                device_detail_id_tv.getText().toString().trim(),
                device_detail_ia_tv.getText().toString().trim(),
                device_detail_ic_tv.getText().toString().trim(),
                device_detail_ip_tv.getText().toString().trim(),
                device_detail_iperson_tv.getText().toString().trim(),
                path,
                mEditBean.driverNo,
                mEditBean.driverId,
                mEditBean.vehicleId,"");
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("installation_info"));
    }


    @Override protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The dialog is still built and returned when the activity is finishing, but it is not shown
     * then, which avoids showing a window for a closing activity.
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener,
        List<String> names) {
        SelectDialog dialog =
            new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, names);
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    @Override public void onItemClick(View view, int position) {
        // The picker may add only the free slots: with 6 photos selected, the limit becomes 3.
        if (position == IMAGE_ITEM_ADD) {
            List<String> names = new ArrayList<>();
            names.add(mLanguageUtil.getString("device_detail_install_photograph"));
            names.add(mLanguageUtil.getString("device_detail_install_photo_album_select"));
            showDialog(new SelectDialog.SelectDialogListener() {

                @Override public void onItemClick(AdapterView<?> parent, View view, int position2,
                    long id) {
                    switch (position2) {
                        case 0: // 直接调起相机
                            ImagePicker.getInstance()
                                .setSelectLimit(maxImgCount - selImageList.size());
                            Intent intent = new Intent(DeviceEditInstallationActivity.this, ImageGridActivity.class);
                            intent.putExtra("photo",mLanguageUtil.getString("album_picture_title"));
                            intent.putExtra("completed",mLanguageUtil.getString("public_completed"));
                            // This extra makes ImageGridActivity start in camera mode; the album
                            // branch below omits it.
                            intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS,true);
                            startActivityForResult(intent, REQUEST_CODE_SELECT);
                            break;
                        case 1:
                            ImagePicker.getInstance()
                                .setSelectLimit(maxImgCount - selImageList.size());
                            Intent intent1 = new Intent(DeviceEditInstallationActivity.this, ImageGridActivity.class);
                            intent1.putExtra("photo",mLanguageUtil.getString("album_picture_title"));
                            intent1.putExtra("photos",mLanguageUtil.getString("album_all_picture"));
                            intent1.putExtra("preview",mLanguageUtil.getString("medium_preview"));
                            intent1.putExtra("completed",mLanguageUtil.getString("public_completed"));
                            intent1.putExtra("photograph",mLanguageUtil.getString("device_detail_install_photograph"));
                            intent1.putExtra("ip_select_limit",mLanguageUtil.getString("ip_select_limit"));
                            startActivityForResult(intent1, REQUEST_CODE_SELECT);
                            break;
                        default:
                            break;
                    }
                }
            }, names);

        } else {
            Intent intent = new Intent(DeviceEditInstallationActivity.this, ImagePreviewDelActivity.class);
            // The preview receives the adapter's current list and returns the kept photos with
            // RESULT_CODE_BACK.
            intent.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter.getImages());
            intent.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
            intent.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
            intent.putExtra("warning",mLanguageUtil.getString("warning"));
            intent.putExtra("delete_comfir",mLanguageUtil.getString("delete_comfir"));
            intent.putExtra("cancel",mLanguageUtil.getString("common_cancel_text"));
            intent.putExtra("comfir",mLanguageUtil.getString("common_text_OK"));
            startActivityForResult(intent, REQUEST_CODE_PREVIEW);
        }
    }


    /**
     * Holds the most recent list returned by either picker screen.
     */
    ArrayList<ImageItem> images = null;

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are told apart first by the picker's result code and then by the request code.
        // Any other result, such as a cancel, changes nothing.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images =
                    (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null) {
                    // New picks are appended, so earlier photos keep their order ahead of them.
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null) {
                    if(delImageList != null) {
                        // Whatever was selected but not returned is queued for deletion. For
                        // example, selected [A,B,C] and kept [A,C] adds B. This uses ImageItem
                        // equality.
                        delImageList.addAll(selImageList);
                        delImageList.removeAll(images);
                    }
                    selImageList.clear();
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        }
    }

    /**
     * EventBus delivers this on the main thread, so dialog, toast and finish calls are allowed
     * here. Other flags are ignored.
     */
    public void onEventMainThread(EventBusModel model) {
        if (model.flag.equals(C.message.getSuccessFlag("UpdateDeviceInfo"))) {
            closeProgressDialog();
            if (model.getCode() ==0 ) {
                // Deletion starts only after the server accepted the new image list, so a failed
                // update leaves removed photos stored. It runs on its own thread because it does
                // network I/O.
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        delRemovedImages();
                    }
                }.start();
                // 88 is the result code the calling screen receives on a successful save.
                setResult(88);
                finish();
            } else {
                showToast(RetCode.getCodeMsg(this.getApplication(),model.getCode()));
            }
        } else if (model.flag.equals(C.message.getFailureFlag("UpdateDeviceInfo"))) {
            closeProgressDialog();
            super.handlerFailureFlag(model);
        }
    }
    //压缩方法

    public String compressBitmap(String filePath) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        String uploadBuffer = str + ".jpg";
        File tmpDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (!tmpDir.exists()) {
            tmpDir.mkdir();
        }
        File img = new File(tmpDir, System.currentTimeMillis() + ".png");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        Bitmap bm = BitmapFactory.decodeFile(filePath, options);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        try {
            img.createNewFile();
            FileOutputStream fos = new FileOutputStream(img);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return img.toString();
    }


}
