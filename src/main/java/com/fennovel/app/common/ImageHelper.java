/*
 * Configures and drives the shared Universal Image Loader singleton. The constructor creates the
 * photo cache directory, initializes the loader with three threads and an unlimited disk cache
 * there, and prepares two display option sets. The load methods turn a path into a URI and display
 * it with the lighter RGB_565 options, or with ARGB_8888 for large images and synchronous bitmaps.
 * initImageLoader and setCacheDir swap in a new configuration, destroying the loader first because
 * the singleton must be torn down before it accepts another one.
 */
package com.fennovel.app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

public class ImageHelper {
	private Context mCtx;

	private DisplayImageOptions mImageOptions;
	/**
	 * ARGB_8888 stores 4 bytes per pixel against 2 for RGB_565, so a 1000x1000 image takes about 4
	 * MB instead of 2 MB but keeps alpha and full colour depth.
	 */
	private DisplayImageOptions mImageOptionsARGB888;
	
	protected ImageLoader mImageLoader = ImageLoader.getInstance();

	public ImageHelper(Context ctx) {
		mCtx = ctx;
		File cachePath = new File(FileUtil.getExternalAppFilesPath() + C.CACHE_PHOTO_PATH);
		
		if(!cachePath.exists()){
			cachePath.mkdirs();
		}
		
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(ctx)
				.threadPoolSize(3)
				.diskCache(new UnlimitedDiskCache(cachePath))
				.build();

		mImageLoader.init(configuration);

		mImageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		
		mImageOptionsARGB888 = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.build();
	}
	
	/** 
     * 获取系统默认图片加载器配置 
     */ 
    public void initImageLoader(){ 
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mCtx) 
            .threadPoolSize(3)
            .build(); 
        // The replacement configuration has no custom disk cache, so the folder chosen in the
        // constructor no longer applies.
        if(mImageLoader.isInited()){ 
            mImageLoader.destroy(); 
        } 
        mImageLoader.init(config); 
    } 
    
    public Bitmap getBitmap(String url){
    	// Blocks the calling thread until the image is loaded and decoded.
    	return mImageLoader.loadImageSync(url, mImageOptionsARGB888);
    }
    public boolean isImageExist(String url){
    	// Looks only in the disk cache of the singleton, the same instance as mImageLoader; true
    	// only when a cached file is found and still exists.
    	File f = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
    	return (f!=null && f.exists());
    }
	
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
	
	public void loadImage(String url, ImageView imageView) {
		loadImage(url, imageView, null);
	}
	/**
	 * Behaves the same as the two-argument loadImage, with the RGB_565 options and no listener.
	 */
	public void loadImageOther(String url, ImageView imageView) {
		loadImage(url, imageView, null);
	}
	
	public void loadImage(String url, ImageView imageView, ImageLoadingListener listener) {
		if (url == null) {
			return;
		}
		String ntpString =  url.toLowerCase();
		if (!ntpString.startsWith("http") && !ntpString.startsWith("file://")) {
			url = "file://" + url;
		}

		if(!Functions.isEmpty(url)){
			getImageLoader().displayImage(url, imageView, mImageOptions, listener);
		}
	}

	public void loadBigImage(String url, ImageView imageView) {
		if (url == null) {
			return;
		}
		String ntpString =  url.toLowerCase();
		if (!ntpString.startsWith("http") && !ntpString.startsWith("file://")) {
			url = "file://" + url;
		}
		
		if(!Functions.isEmpty(url))
			getImageLoader().displayImage(url, imageView, mImageOptionsARGB888);
	}
	
	public void loadDrawableImage(int resId, ImageView imageView) {
		getImageLoader().displayImage("drawable"+"://"+resId, imageView);
	}
	
	public void loadImage(String url, int defResId, ImageView imageView){
		// The default image goes in first so the view is not left blank; a non-empty url then
		// loads over it.
		imageView.setImageResource(defResId);
		if(!Functions.isEmpty(url))
            loadImage(url, imageView);
	}
	
	@SuppressWarnings("deprecation")
	public void setCacheDir(String cachePath, Md5FileNameGenerator cacheNameGenerator){
		File cacheDir = new File(cachePath);
		if(!cacheDir.exists()){
			cacheDir.mkdirs();
		}
		
		LogUtil.log("cachePath="+cacheDir.getAbsolutePath());
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mCtx)
				.memoryCacheExtraOptions(480, 800) 						// 内存缓存的最大宽高，默认为屏幕的宽高
                .threadPoolSize(3)										// 线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2) 				// 降低线程的优先级保证主UI线程不受太大影响  
                .denyCacheImageMultipleSizesInMemory() 					// 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片  
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // 内存缓存大小和类型(LruMemoryCache, FIFOLimitedMemoryCache, LRULimitedMemoryCache, LargestLimitedMemoryCache, UsingFreqLimitedMemoryCache, FuzzyKeyMemoryCache, UsingFreqLimitedMemoryCache)
                .memoryCacheSize(2 * 1024 * 1024) 						// 你可以通过自己的内存缓存实现  
                .diskCacheSize(50 * 1024 * 1024) 						// 50 Mb sd卡(本地)缓存的最大值  
                .tasksProcessingOrder(QueueProcessingType.LIFO)			// 后进先出原则
                .diskCacheFileCount(100)								// 缓存的文件数量  
                .diskCache(new UnlimitedDiskCache(cacheDir, null, 
                		cacheNameGenerator))							// 自定义缓存路径  
                .defaultDisplayImageOptions(mImageOptions)
                .imageDownloader(new BaseImageDownloader(mCtx, 5 * 1000, 30 * 1000)) // 连接超时，读取超时
                .writeDebugLogs() 										// 测试阶段建议设置为true，发布的时候去掉  
                .build(); 
		
		if (mImageLoader.isInited()) {
            mImageLoader.destroy();
        }

        mImageLoader.init(config);
		
	}
}
