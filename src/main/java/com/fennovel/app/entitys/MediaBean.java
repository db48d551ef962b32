/*
 * One media record with paths, times and flags, plus its download state and the callback, listener
 * and adapter it is shown with.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.modules.misc.download.DownloadManager;
import com.fennovel.app.remote.RemoteVideoMediaAdapter;

import java.io.Serializable;

public class MediaBean implements Serializable {
    public String id;
    public String createAt;
    public String path;
    public String updateAt;
    public String type;//0:图片信息 1:事件信息
    public String eventTypeName;
    public int camera;
    public String url;
    public int status; //0:未下载 1:下载中 2:已下载 -1:下载失败
    public int enabledFlag;
    public DownloadManager.DownloadListenerImpl downloadInfo;
    /**
     * transient keeps this callback out of Java serialization.
     */
    public transient RemoteVideoMediaAdapter.DownloadCallBack callBack;
    public String fileKey;
    public String shootTime;

    public BaseViewHolderAdapter adapter;
    public String thumbnail;
    public boolean isChoose;
    public String fileMd5;
    public String fsize;
    public int qiliuIs;
    public boolean isCheck;


    /**
     * True only when type equals "1".
     */
    public boolean isEventType(){
        if( TextUtils.isEmpty( type ) ) return false;
        return TextUtils.equals("1" , type);
    }

    /**
     * Treats shootTime as whole seconds and formats it as hh:mm:ss, so 3725 gives 01:02:05. Hours
     * are not capped at 24, and non-numeric text throws.
     */
    public String showShootTime(){
        if (TextUtils.isEmpty(shootTime)) return "";
        int allSeconds = Integer.parseInt(shootTime);
        int hours = allSeconds / 3600;
        allSeconds = allSeconds % 3600;
        int minutes = allSeconds / 60;
        int seconds = allSeconds % 60;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }
}
