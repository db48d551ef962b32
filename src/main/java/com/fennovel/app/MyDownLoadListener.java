/*
 * Adapter over okdownload's speed-aware listener that reduces its many callbacks to three hooks:
 * percentage progress, completion, and an overridable error hook. infoReady stores the total
 * length, which progress then uses to convert the byte offset, and taskEnd dispatches on the end
 * cause.
 */
package com.fennovel.app;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import java.util.List;
import java.util.Map;

public abstract class MyDownLoadListener extends DownloadListener4WithSpeed {

    /**
     * Total size taken from the breakpoint info in infoReady; progress divides by it, so it needs
     * to be set before progress runs.
     */
    private long totalLength;

    @Override
    public void taskStart(@NonNull DownloadTask task) {
        //任务开始
    }

    @Override
    public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {
        //开始连接
    }

    @Override
    public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
        totalLength = info.getTotalLength();
    }

    @Override
    public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
        //下载连接完成
    }

    @Override
    public void progressBlock(@NonNull DownloadTask task, int blockIndex, long currentBlockOffset, @NonNull SpeedCalculator blockSpeed) {
        //分块进度回调
    }

    /**
     * Example: 2,500,000 bytes of a 10,000,000-byte file gives 2500000 / 10000000f * 100 = 25.0.
     * With totalLength still 0, the float division yields NaN or Infinity instead of throwing.
     */
    @Override
    public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
        //下载进度回调，换算为百分比
        progress(task, currentOffset / (float) totalLength * 100, currentOffset);
    }

    @Override
    public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator blockSpeed) {
        //分块下载结束
    }

    /**
     * Only COMPLETED calls completed(). CANCELED just logs and calls neither hook. Every other
     * cause prints the real cause when there is one and calls error().
     */
    @Override
    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator taskSpeed) {
        //下载结束时回调
        if (cause == EndCause.COMPLETED) {
            //成功
            Log.e("MyDownLoadListener", "成功");
            completed(task);
        } else if (cause == EndCause.CANCELED) {
            //取消
            Log.e("MyDownLoadListener", "取消");
        } else {
            //错误
            Log.e("MyDownLoadListener", "错误");
            if (realCause != null) {
                realCause.printStackTrace();
            }
            error();
        }
    }

    /**
     * Receives the percentage computed in progress above together with the raw byte offset.
     */
    public abstract void progress(@NonNull DownloadTask task, float progress, long currentOffset);

    public abstract void completed(DownloadTask task);

    /**
     * Empty by default; subclasses may override it to react to downloads that end with an error
     * cause.
     */
    public void error() {
    }
}
