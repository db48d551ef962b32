/*
 * Works like PhotoBrowse: it shows one remote photo or a swipeable list and saves the shown one
 * into DCIM/Camera, downloading on a worker thread when no local copy decodes. The outcome is
 * tracked in mSaved, which takes the boolean result of Bitmap.compress. After a write error the
 * method still goes on to the MediaStore insert and the scan broadcast. In list mode the local
 * copy is read straight from the url field of the RemotePhotographFragment.mMediasMap entry. In
 * full-screen status bar mode the back button is moved below the status bar.
 */
package com.fennovel.app.remote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.fennovel.app.R;
import com.fennovel.app.common.FileUtil;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.ViewFlow;
import com.fennovel.smartframe.enums.StatusBarMode;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * @description 远程拍照大图
 */
@ContentView(R.layout.remote_photo_browse)
public class PhotoBrowse2 extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.back)
	Button back;
	@ViewInject(R.id.save_img)
	Button save_img;
	@ViewInject(R.id.remote_image)
	ImageView mImage;
	@ViewInject(R.id.remote_viewflow)
	ViewFlow mViewFlow;
	private String mUrl = null;
	/**
	 * -1 means no position extra was given; initView then leaves the ViewFlow selection alone.
	 */
	int mPosition = -1;// 选中项
	private List<String> mMedias = null;// 资源列表
	/**
	 * Written on every save by saveImageToGallery and read immediately after to choose the success
	 * or failure toast.
	 */
	private boolean mSaved = false;// 最近一次保存是否成功

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept disabled while getPhotoParams and initView run; initView enables both again at the
		// end.
		mImage.setEnabled(false);// 初始化图片和viewflow
		mViewFlow.setEnabled(false);
		getPhotoParams();
		initView();
		back.setText(mLanguageUtil.getString("common_back"));
		save_img.setText(mLanguageUtil.getString("remote_picture_save_album"));

		// 全屏模式下调整标题栏上边距
		if(showBarStatus() == StatusBarMode.Screen){
			setTitleBarMarginTop(back);
		}
	}

	// 获取照片参数
	private void getPhotoParams() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			mUrl = bundle.getString("url");
		}
		// List extras are read only when the url is null or empty. An empty url is still non-null,
		// so initView shows the single-image view for it.
		if (mUrl == null || mUrl.length() == 0) {
			mMedias = (List<String>) intent.getSerializableExtra("list");
			mPosition = intent.getIntExtra("position", -1);
		}
	}

	private void initView() {
		// remote_image
		if (mUrl != null) {// 单个
			mImage.setVisibility(View.VISIBLE);
			mViewFlow.setVisibility(View.GONE);
			mImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			getImageLoaderHelper().loadImage(mUrl, mImage);
		} else {
			mImage.setVisibility(View.GONE);
			mViewFlow.setVisibility(View.VISIBLE);
			mViewFlow.setAdapter(new ImageAdapter(this, mMedias, getImageLoaderHelper().getImageLoader()));
			if (mMedias != null && !mMedias.isEmpty()) {
				// The buffer equals the list size, so every image stays loaded; this is skipped
				// for a null or empty list.
				mViewFlow.setmSideBuffer(mMedias.size());// 设置缓冲图片张数
			}
			if (mPosition != -1) {
				mViewFlow.setSelection(mPosition);
			}
		}
		mImage.setEnabled(true);
		mViewFlow.setEnabled(true);
	}

	@Override
	@OnClick({ R.id.back, R.id.save_img })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.save_img:
			if (mUrl != null) {// 单个
				Bitmap mBit = BitmapFactory.decodeFile(mUrl.replace("file://", ""));//判断文件夹里是否存在此图片
				if (mBit == null) {//照片未保存
					showProgressDialog(mLanguageUtil.getString("saving_hint"));
					// Downloading runs on a worker thread. The possibly null bitmap is handed to
					// mHandler, which closes the progress dialog and saves on the main thread.
					new Thread() {
						@Override
						public void run() {
							super.run();
							Bitmap tempBit = getHttpBitmap(mUrl);// 如果外围路径不对，此处可能为空
							Message msg = Message.obtain();
							msg.obj = tempBit;
							mHandler.sendMessage(msg);
						}
					}.start();
				} else {//照片已保存
					saveImageToGallery(this, mBit);
					showToast(mLanguageUtil.getString(mSaved ? "common_save_success" : "remote_picture_save_fail"));
				}
			} else {//下载远程拍照图片
				// The map entry's url field is used as a file path as is. When it is not a
				// readable local image, decodeFile returns null and the image is downloaded from
				// the list's URL. The selected URL must be a key in the map, or get returns null.
				Bitmap mBit = BitmapFactory.decodeFile(RemotePhotographFragment.mMediasMap.get(mMedias.get(mViewFlow.getSelectedItemPosition())).url);
				if (mBit == null) {//照片未保存
					showProgressDialog(mLanguageUtil.getString("saving_hint"));
					new Thread() {
						@Override
						public void run() {
							super.run();
							// Reads the selection when the thread starts, so a swipe in between
							// changes which image is fetched.
							Bitmap tempBit = getHttpBitmap(mMedias.get(mViewFlow.getSelectedItemPosition()));
							Message msg = Message.obtain();
							msg.obj = tempBit;
							mHandler.sendMessage(msg);
						}
					}.start();
				} else {//照片已保存
					saveImageToGallery(this, mBit);
					showToast(mLanguageUtil.getString(mSaved ? "common_save_success" : "remote_picture_save_fail"));
				}
			}
			break;
		}
	}

	/**
	 * 获取网络图片
	 * 
	 * @param imageUrl
	 *            图片网络地址
	 * @return Bitmap 返回位图
	 */
	public Bitmap getHttpBitmap(String imageUrl) {
		// Returns null when the URL is malformed, the read fails, or the bytes are not an image.
		Bitmap bitmap = null;
		try {
			URL myFileUrl = new URL(imageUrl);
			InputStream is = myFileUrl.openStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Same as getHttpBitmap but opens an explicit URLConnection first.
	 */
	public Bitmap getHttpBitmap2(String url) {
		Bitmap bitmap = null;
		try {
			URL myFileUrl = new URL(url);
			URLConnection conn = myFileUrl.openConnection();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Casting to HttpURLConnection throws ClassCastException for non-HTTP URLs, which these catch
	 * blocks do not handle.
	 */
	public Bitmap getHttpBitmap3(String url) {
		Bitmap bitmap = null;
		try {
			URL myFileUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	// 保存图片到相册
	public void saveImageToGallery( Context context, Bitmap bmp) {
		// mkdir makes only the "Camera" folder, not missing parents.
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(), "Camera");
		if (!file.exists()) {
			file.mkdir();
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
		// Names repeat within the same second, so a second save in that second replaces the first
		// file.
		String fileName = dateFormat.format(new Date()) + ".png";
		File mfile = new File(file, fileName);
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(mfile);
			// compress returns false when encoding fails without throwing, which records a failed
			// save even with no exception.
			mSaved = bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			mSaved = false;
			e.printStackTrace();
		} catch (IOException e) {
			mSaved = false;
			e.printStackTrace();
		}
		// Runs even after a write error, since the catch blocks above do not return; its own
		// failure is only logged.
		try {
			MediaStore.Images.Media.insertImage(context.getContentResolver(), mfile.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Broadcasts a media scan request for the app's external files path.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + FileUtil.getExternalAppFilesPath())));
	}

	/**
	 * Lives on the main thread with the activity. A null bitmap means the download failed, so it
	 * shows the failure toast without saving.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			closeProgressDialog();
			if (msg.obj != null) {
				saveImageToGallery(PhotoBrowse2.this, (Bitmap) msg.obj);
				showToast(mLanguageUtil.getString(mSaved ? "common_save_success" : "remote_picture_save_fail"));
			} else {
				showToast(mLanguageUtil.getString("remote_picture_save_fail"));
			}
		};
	};

	@Override
	public void initNavigationBar() {
	}
}
