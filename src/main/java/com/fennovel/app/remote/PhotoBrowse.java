/*
 * Shows a remote photo full screen and saves the shown photo into the public DCIM/Camera folder.
 * It shows either one image from a "url" extra or a swipeable list of media URLs opened at a
 * "position" extra. Saving first tries to decode the image from a local file. If that yields no
 * bitmap, a worker thread downloads it with getHttpBitmap and posts the result to mHandler, which
 * writes it on the main thread. saveImageToGallery records the outcome in mSaveFailed, which each
 * caller reads straight after to pick the toast text.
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
import com.fennovel.app.common.C;
import com.fennovel.app.common.FileUtil;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.ViewFlow;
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

@ContentView(R.layout.remote_photo_browse)
public class PhotoBrowse extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.back)
	Button back;
	@ViewInject(R.id.save_img)
	Button save_img;
	@ViewInject(R.id.remote_image)
	ImageView mImage;
	@ViewInject(R.id.remote_viewflow)
	ViewFlow mViewFlow;
	/**
	 * Non-null selects single-image mode in initView; null selects list mode.
	 */
	private String mUrl = null;
	/**
	 * -1 means no starting position was passed, so the ViewFlow keeps its own default selection.
	 */
	int mPosition = -1;// 选中项
	private List<String> mMedias = null;// 资源列表
	/**
	 * Set by saveImageToGallery and read right after each call; it is reset at the start of every
	 * save.
	 */
	private boolean mSaveFailed = false;// 上次保存是否失败

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both views stay disabled until initView has set them up; they are enabled again at its
		// end.
		mImage.setEnabled(false);// 初始化图片和viewflow
		mViewFlow.setEnabled(false);
		getPhotoParams();
		initView();
		back.setText(mLanguageUtil.getString("common_back"));
		save_img.setText(mLanguageUtil.getString("remote_picture_save_album"));
	}

	// 获取照片参数
	private void getPhotoParams() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			mUrl = bundle.getString("url");
		}
		// The list extras are read only when no usable url was given. initView tests only for
		// null, so an empty "url" extra still takes the single-image branch.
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
			// A tap on the single image closes the screen.
			getImageLoaderHelper().loadImage(mUrl, mImage);
		} else {
			mImage.setVisibility(View.GONE);
			mViewFlow.setVisibility(View.VISIBLE);
			mViewFlow.setAdapter(new ImageAdapter(this, mMedias, getImageLoaderHelper().getImageLoader()));
			if (mMedias != null && !mMedias.isEmpty()) {
				// Buffers as many side views as there are items, so the whole list is kept. It is
				// skipped for a null or empty list.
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
				if (mBit == null) {// 照片未保存
					showProgressDialog(mLanguageUtil.getString("saving_hint"));
					// The network read runs off the main thread. The bitmap, which is null if the
					// download failed, goes to mHandler, which shows the toast and closes the
					// dialog opened above.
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
					showToast(mLanguageUtil.getString(mSaveFailed ? "remote_picture_save_fail" : "common_save_success"));
				}
			} else {
				// In list mode the local copy is looked for in the app cache folder. Its name
				// comes from FileUtil.getCacheFileName with the createAt and url of the
				// RemotePhotograph.mMediasMap entry keyed by the selected URL, plus ".jpg". That
				// URL must be a key in the map, or the lookup gives null.
				Bitmap mBit = BitmapFactory.decodeFile(FileUtil.getExternalAppFilesPath() + C.CACHE_PATH + FileUtil.getCacheFileName(RemotePhotograph.mMediasMap.get(mMedias.get(mViewFlow.getSelectedItemPosition())).createAt, RemotePhotograph.mMediasMap.get(mMedias.get(mViewFlow.getSelectedItemPosition())).url, ".jpg"));
				if (mBit == null) {//照片未保存
					showProgressDialog(mLanguageUtil.getString("saving_hint"));
					new Thread() {
						@Override
						public void run() {
							super.run();
							// The selected position is read when the thread runs, not when the
							// button was pressed.
							Bitmap tempBit = getHttpBitmap(mMedias.get(mViewFlow.getSelectedItemPosition()));
							Message msg = Message.obtain();
							msg.obj = tempBit;
							mHandler.sendMessage(msg);
						}
					}.start();
				} else {//照片已保存
					saveImageToGallery(this, mBit);
					showToast(mLanguageUtil.getString(mSaveFailed ? "remote_picture_save_fail" : "common_save_success"));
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
		// Reads the URL's stream directly and decodes it. It returns null on a malformed URL, an
		// I/O error, or data that BitmapFactory cannot decode.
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
	 * Same result as getHttpBitmap, but the stream is taken from an explicit URLConnection.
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
	 * Same as getHttpBitmap2, but the cast makes any non-HTTP URL throw ClassCastException, which
	 * is not caught here.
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
		// mkdir creates only the last folder, so this relies on DCIM already existing.
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(), "Camera");
		if (!file.exists()) {
			file.mkdir();
		}
		// The name has one-second resolution, so two saves within the same second map to the same
		// file and the later one overwrites it.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
		String fileName = dateFormat.format(new Date()) + ".png";
		File mfile = new File(file, fileName);
		FileOutputStream fos;
		// Only an exception from opening, writing or closing the stream marks the save as failed.
		// Such an exception returns early, skipping the MediaStore insert and the scan.
		mSaveFailed = false;
		try {
			fos = new FileOutputStream(mfile);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			mSaveFailed = true;
			return;
		} catch (IOException e) {
			e.printStackTrace();
			mSaveFailed = true;
			return;
		}
		try {
			// Adds the written file to the system image store; a failure here is only logged and
			// leaves mSaveFailed false.
			MediaStore.Images.Media.insertImage(context.getContentResolver(), mfile.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Asks the media scanner to scan the app's external files path.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + FileUtil.getExternalAppFilesPath())));
	}

	/**
	 * The handler belongs to the activity and runs on the main thread, so its dialog and toast
	 * calls happen on the UI thread. A null bitmap means the download failed, and only the failure
	 * toast is shown.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			closeProgressDialog();
			if (msg.obj != null) {
				saveImageToGallery(PhotoBrowse.this, (Bitmap) msg.obj);
				showToast(mLanguageUtil.getString(mSaveFailed ? "remote_picture_save_fail" : "common_save_success"));
			} else {
				showToast(mLanguageUtil.getString("remote_picture_save_fail"));
			}
		};
	};

	@Override
	public void initNavigationBar() {
	}
}
