/*
 * Loads localized string tables (key to text maps parsed from XML) for the app's language and
 * answers lookups from them. loading() works out a language code from the device locale or a saved
 * "FLAG" preference and fills a fallback table from bundled assets. It then asks the server for a
 * language file URL and hash, reuses a cached file whose MD5 matches or downloads it, and on
 * failure falls back to a cached file, then to assets. getString() reads the active table, calling
 * init() to load it synchronously from disk or assets when nothing is loaded yet.
 */
package com.fennovel.app.common;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovel.app.MainApplication;
import com.fennovel.app.entitys.LanguageInfoBean;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.user.SwitchLanguageHostActivity;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.utils.Constant;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Observer;

public class LanguageUtil {

    /**
     * Created on the first getInstance() call; creation is not synchronized.
     */
    private static LanguageUtil mInstance;
    /**
     * Active string table, filled by loading() or init(); stays null until one of them parses a
     * file, which isInit() reports.
     */
    private static Map<String, String> mLanguageData;
    /**
     * Fallback table read by getDefaultStr(); only loading() fills it, from bundled assets.
     */
    private static Map<String, String> mLanguageDatadefault;
    /**
     * Set by requestWeb() from the server reply: the language file's download URL and the hash
     * that isHashOk() compares against.
     */
    private String mFileUrl, mHash;

    /**
     * Used here only as a suffix in a debug log line.
     */
    public static final String DEFAULTMESSAGE = "****";

    public static LanguageUtil getInstance() {
        if (mInstance == null) {
            mInstance = new LanguageUtil();
        }
        return mInstance;
    }

    /**
     * Computes the file's MD5 through FileUtil; an empty digest counts as a mismatch. mHash must
     * already be set by requestWeb().
     */
    private boolean isHashOk(File file) throws IOException {
        String md5 = FileUtil.getFileMD5(file.getAbsolutePath());
        if (TextUtils.isEmpty(md5)) {
            return false;
        }
        // A substring test, not equality, so mHash may carry the digest inside a longer string.
        if (mHash.contains(md5)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Returns "sim_flow_copy" when the running package name equals one particular package
     * (ignoring case), and "sim_flow" for any other package.
     */
    public static String getSimFlow() {
        if ("com.gps.track.lncoon".equalsIgnoreCase(MainApplication.getInstance().getPackageName())) {
            return "sim_flow_copy";
        } else {
            return "sim_flow";
        }
    }
    /**
     * File name prefix such as "cmts_en" or "cmts_zh_TW"; both fields are rewritten by loading()
     * and by init().
     */
    private String vLanguage;
    /**
     * Region value sent to the server, e.g. "en" or "zh_TW".
     */
    private String vCountry ;
    /**
     * Asynchronous: the caller's listener is notified from the network and download callbacks, not
     * before this method returns.
     */
    public void loading(final ILoadingLanguageListener pListener) {
        final String vDirStr = FileUtil.getExternalAppFilesPath() + "/language";
        FileUtil.initDir(vDirStr);
        final File vDir = new File(vDirStr);
        Log.e("test",vDirStr+DEFAULTMESSAGE);

        // Example: locale zh-TW gives "cmts_zh_TW", locale en-US gives "cmts_en"; only TW and HK
        // add a region suffix.
        Locale vLocale = MainApplication.getInstance().getResources().getConfiguration().locale;
         vLanguage = "cmts_" + vLocale.getLanguage();
         vCountry = vLocale.getCountry();

        if(vCountry.equals("TW") ){
            vLanguage += "_"+"TW";
        }else if(vCountry.equals("HK")){
            vLanguage += "_"+"HK";
        }

        SPUtil util = new SPUtil(MainApplication.context);

        // A saved FLAG overrides the locale, e.g. FLAG "zh_HK" gives vLanguage "cmts_zh_HK" and
        // vCountry "zh_HK". On first run the flag is written from the locale, e.g. en-US stores
        // "en", so later runs keep that choice even if the locale changes.
        String string = util.getString("FLAG", "");
        if(!string.equals("")){
            vLanguage = "cmts_"+string;
            vCountry = string;
        }else{
            if(vCountry.equals("TW") ){
               util.putString("FLAG",vLocale.getLanguage()+"_"+"TW");
               vCountry = vLocale.getLanguage()+"_TW";
            }else if(vCountry.equals("HK")){
                util.putString("FLAG",vLocale.getLanguage()+"_"+"HK");
                vCountry = vLocale.getLanguage()+"_HK";
            }else{
                util.putString("FLAG",vLocale.getLanguage());
                vCountry = vLocale.getLanguage();
            }
        }

        Log.e("RUB",vLanguage);
        Log.e("RUBRUB",vCountry);


        // Each matching asset overwrites the table, so the last match in the listing wins; an I/O
        // error leaves mLanguageDatadefault as it was.
        try { //内置默认语言数据，存在英文文件时以英文为准
            AssetManager assets = MainApplication.getInstance().getResources().getAssets();
            String[] listAstr = assets.list("language");
            for (String fileStr : listAstr) {
                if (fileStr.startsWith(vLanguage)) {
                    mLanguageDatadefault = XmlUtils.xmlToMap(assets.open("language/" + fileStr));
                }
            }
            for (String fileStr : listAstr) {
                if (fileStr.startsWith("cmts_en_ALL")) {
                    mLanguageDatadefault = XmlUtils.xmlToMap(assets.open("language/" + fileStr));
                }
            }
        } catch (IOException e) {
        e.printStackTrace();
    }
        // In this internal listener, onSuccess means mFileUrl and mHash are set; onFail starts the
        // local fallback chain below.
        requestWeb(vLanguage,vCountry, new ILoadingLanguageListener() {
            @Override
            public void onSuccess() {
                if (mFileUrl != null) {
                    // The local name is the URL's last path segment, e.g. "a/b/cmts_en_3.xml"
                    // gives "cmts_en_3.xml".
                    final String vFileName = mFileUrl.substring(mFileUrl.lastIndexOf("/") + 1);
                    final File vFile = new File(vDirStr, vFileName);
                    try {
                        // A cached copy with a matching MD5 is parsed and used without
                        // downloading; a mismatch or I/O error falls through to a fresh download.
                        if (isHashOk(vFile)) {
                            File[] vListFile = vDir.listFiles();
                            if (vListFile != null && vListFile.length > 0) {
                                for (File file : vListFile) {
                                    if (file.getName().equals(vFileName)) {
                                        mLanguageData = XmlUtils.xmlToMap(file);
                                        pListener.onSuccess();
                                        return;
                                    }
                                }
                            }
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    HttpUtils vHttpUtils = new HttpUtils();
                    // Three request threads, set on this new HttpUtils instance.
                    vHttpUtils.configRequestThreadPoolSize(3);
                    vHttpUtils.download(mFileUrl, vFile.getAbsolutePath(), true, false, new RequestCallBack<File>() {
                        @Override
                        public void onStart() {
                            LogUtil.log("开始下载");
                        }

                        @Override
                        public void onCancelled() {
                            LogUtil.log("下载取消");
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            LogUtil.log(total + "进度" + current);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            LogUtil.log("下载成功");
                            try {
                                // The downloaded file is checked again; a mismatch goes to
                                // onFailure, which deletes it and falls back.
                                if (isHashOk(vFile)) {
                                    mLanguageData = XmlUtils.xmlToMap(vFile);
                                    // The caller hears of success before older files are removed.
                                    pListener.onSuccess();
                                    File[] vListFile = vDir.listFiles();
                                    // vSName is the name up to its last underscore, e.g.
                                    // "cmts_en_ALL_05.xml" gives "cmts_en_ALL". Every other file
                                    // containing it is deleted so only the new version stays. This
                                    // relies on the name having an underscore.
                                    String vSName = vFileName.substring(0, vFileName.lastIndexOf("_"));
                                    if (vListFile != null && vListFile.length > 0) {
                                        for (File file : vListFile) {
                                            if(file.getName().contains(vSName) && !file.getName().equalsIgnoreCase(vFileName)) {
                                                file.delete();  //删除旧版本语言文件
                                            }
                                        }
                                    }
                                } else {
                                    // Calls this callback's own onFailure with nulls, so a bad
                                    // file is deleted just as after a network error.
                                    onFailure(null, null);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                onFailure(null, null);
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            LogUtil.log("下载失败");
                            if (vFile.exists()) {
                                vFile.delete();
                            }
                            // Resolves to the enclosing listener's onFail, which tries cached and
                            // bundled files.
                            onFail();
                        }
                    });
                }
            }

            @Override
            public void onFail() {
                // Order: first downloaded file starting with vLanguage, then first matching asset,
                // then the English "cmts_en_ALL" asset. The caller's onSuccess runs on the first
                // hit; onFail runs when none is found or listing assets throws. listFiles has no
                // set order, so with several cached versions the first listed one is used.
                File[] vListFile = vDir.listFiles();
                if (vListFile != null && vListFile.length > 0) {
                    for (File file : vListFile) {
                        if (file.getName().startsWith(vLanguage)) {
                            mLanguageData = XmlUtils.xmlToMap(file);
                            pListener.onSuccess();
                            return;
                        }
                    }
                }
                try {
                    AssetManager assets = MainApplication.getInstance().getResources().getAssets();
                    String[] listAstr = assets.list("language");
                    for (String fileStr : listAstr) {
                        if (fileStr.startsWith(vLanguage)) {
                            mLanguageData = XmlUtils.xmlToMap(assets.open("language/" + fileStr));
                            pListener.onSuccess();
                            return;
                        }
                    }
                    for (String fileStr : listAstr) {
                        if (fileStr.startsWith("cmts_en_ALL")) {
                            mLanguageData = XmlUtils.xmlToMap(assets.open("language/" + fileStr));
                            pListener.onSuccess();
                            return;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                pListener.onFail();
            }
        });
    }

    /**
     * Builds the request from the host saved under "language_type_host" (default
     * SwitchLanguageHostActivity.DEVHOST), e.g. language "cmts_zh_TW" and region "zh_TW" give
     * ".../lang/appLanguage/v2?language=cmts_zh_TW&region=zh_TW". Parameters are concatenated
     * without URL encoding.
     */
    private void requestWeb(String language,String region, final ILoadingLanguageListener pListener) {

        Map<String, String> vMap = new HashMap<>();
        String url = new SPUtil(MainApplication.context).getString("language_type_host",SwitchLanguageHostActivity.DEVHOST);
        vMap.put("url", url+"/lang/appLanguage/v2?language=" + language + "&region=" +region);
        Log.e("qfw","url = "+vMap.get("url"));
        ConnectServiceImpl.DynamicGetUrl(vMap, new Observer<ResponseBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                pListener.onFail();
            }

            @Override
            public void onNext(ResponseBody body) {
                try {
                    String response = body.string();
                    LogUtil.e(response);
                    Gson vGson = new Gson();
                    PackageModel<LanguageInfoBean> vModel = vGson.fromJson(response, new TypeToken<PackageModel<LanguageInfoBean>>() {
                    }.getType());
                    // Code 0 marks success: the file URL, the icon host (stored globally in
                    // Constant.ICON_HOST with a trailing slash) and the hash are saved before
                    // onSuccess. A null model, any other code or a read error calls onFail.
                    if (vModel != null && vModel.code == 0) {
                        LanguageInfoBean infoBean = vModel.getData();
                        mFileUrl = infoBean.fileName;
                        Constant.ICON_HOST = infoBean.iconDomain+"/";

                        Log.e("MainActivity","域名："+Constant.ICON_HOST);

                        mHash = infoBean.hash;
                        pListener.onSuccess();
                    } else {
                        pListener.onFail();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    pListener.onFail();
                }
            }
        });
    }

    /**
     * loading() reports through onSuccess once mLanguageData holds a table, and through onFail
     * when no source could be used.
     */
    public interface ILoadingLanguageListener {
        void onSuccess();

        void onFail();
    }

    /**
     * An empty key yields "". A key missing from the active table falls back to the default table,
     * and to "" if it is absent there too.
     */
    public String getString(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        init();
        if(mLanguageData==null){
            return "";
        }
        if (mLanguageData == null || !mLanguageData.containsKey(key)) {
            return getDefaultStr(key);
        } else {
            return mLanguageData.get(key);
        }
    }

    public String getDefaultStr(String key) {
        if (mLanguageDatadefault == null || !mLanguageDatadefault.containsKey(key)) {
            return "";
        } else {
            return mLanguageDatadefault.get(key);
        }
    }

    public boolean isInit() {
        return mLanguageData != null;
    }

    /**
     * Synchronous loader that does nothing once a table is present. It applies the same locale and
     * FLAG rules as loading() but never writes FLAG and never contacts the server. Cached
     * downloads are tried first, then bundled assets.
     */
    public void init() {
        if (mLanguageData == null) {
            String vDirStr = FileUtil.getExternalAppFilesPath() + "/language";
            FileUtil.initDir(vDirStr);
            File vDir = new File(vDirStr);

            Locale vLocale = MainApplication.getInstance().getResources().getConfiguration().locale;
            vLanguage = "cmts_" + vLocale.getLanguage();
            vCountry = vLocale.getCountry();

            if(vCountry.equals("TW") ){
                vLanguage += "_"+"TW";
                vCountry = vLocale.getLanguage()+"_TW";
            }else if(vCountry.equals("HK")){
                vLanguage += "_"+"HK";
                vCountry = vLocale.getLanguage()+"_HK";
            }else{
                vCountry = vLocale.getLanguage();
            }

            String flag = new SPUtil(MainApplication.mInstance).getString("FLAG", "");
            if(!flag.equals("")){
                vLanguage = "cmts_"+flag;
                vCountry = flag;
            }

            File[] vListFile = vDir.listFiles();
            if (vListFile != null && vListFile.length > 0) {
                for (File file : vListFile) {
                    if (file.getName().startsWith(vLanguage)) {
                        mLanguageData = XmlUtils.xmlToMap(file);
                        // A file that parses to null or empty is skipped and the next match is
                        // tried; the asset step below still runs and may replace an empty result.
                        if (mLanguageData != null && mLanguageData.size() > 0) {
                            return;
                        }
                    }
                }
            }
            try {
                AssetManager assets = MainApplication.getInstance().getResources().getAssets();
                String[] listAstr = assets.list("language");
                // Plain "cmts_zh" loads a fixed asset name instead of a prefix search. For other
                // codes every matching asset is parsed in turn and the last one wins; with no
                // match the table may stay null, and getString() then returns "".
                if(vLanguage.equals("cmts_zh")){
                    mLanguageData = XmlUtils.xmlToMap(assets.open("language" + "/" + "cmts_zh_ALL_01.xml"));
                }else {
                    for (String fileStr : listAstr) {
                        if (fileStr.startsWith(vLanguage)) {
                            mLanguageData = XmlUtils.xmlToMap(assets.open("language/" + fileStr));
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
