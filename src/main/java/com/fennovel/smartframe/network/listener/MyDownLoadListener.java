/*
 * Adapts the speed-aware download listener to a simpler contract: subclasses get a percentage
 * instead of a byte offset, completed on success and error on any failure. infoReady must come
 * first, as it stores the total length each progress call divides by. Cancellation only logs; the
 * connection and per-block hooks do nothing.
 */
package com.fennovel.smartframe.network.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fennovel.smartframe.utils.JMLogUtils;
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
     * Total bytes of the task from the breakpoint info; zero until infoReady runs.
     */
    private long totalLength;

    @Override
    public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint,
                          @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
        totalLength = info.getTotalLength();
    }

    @Override
    public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
        // Offset over total times 100, in float: 2,500 of 10,000 bytes gives 25.0. A total of zero
        // yields Infinity, or NaN at offset zero.
        progress(task, (float) currentOffset / totalLength * 100);
    }

    public abstract void progress(@NonNull DownloadTask task, float percent);

    @Override
    public void taskStart(@NonNull DownloadTask task) {
    }

    @Override
    public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields)  {
    }

    @Override
    public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode,
                           @NonNull Map<String, List<String>> responseHeaderFields)  {
    }

    @Override
    public void progressBlock(@NonNull DownloadTask task, int blockIndex, long currentBlockOffset,
                              @NonNull SpeedCalculator blockSpeed)  {
    }

    @Override
    public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator blockSpeed) {
    }

    @Override
    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator taskSpeed) {
        // Only COMPLETED reaches completed; CANCELED just logs, and every other cause logs, prints
        // the real cause if present, and calls error.
        if (cause == EndCause.COMPLETED){
            JMLogUtils.e("MyDownLoadListener", "成功");
            completed(task);
        } else if (cause == EndCause.CANCELED){
            JMLogUtils.e("MyDownLoadListener", "取消");
        } else {
            JMLogUtils.e("MyDownLoadListener", "错误");
            if(realCause != null){
                realCause.printStackTrace();
            }

            error();
        }
    }

    public abstract void completed(@NonNull DownloadTask task);
    /**
     * Does nothing unless a subclass overrides it.
     */
    public void error(){ }
}
