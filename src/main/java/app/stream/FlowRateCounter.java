/*
 * Accumulates received bytes and frame counts across calls. Once more than four seconds have
 * passed, it logs frames per second, posts the rate to AppHub.messageHandler as message 1010 and
 * resets the counters.
 */
package app.stream;

import android.os.Message;
import android.os.SystemClock;

import app.core.AppHub;
import app.log.CameraLog;

public class FlowRateCounter
{
    public int totalBytes = 0;
    public int frameCount = 0;
    public long lastReportTime = SystemClock.uptimeMillis(); // 保存最后一次报告的时间，初始值：系统启动时间
    public static FlowRateCounter instance;

    public static FlowRateCounter getInstance()
    {
        if (instance == null)
        {
            synchronized (FlowRateCounter.class)
            {
                if (null == instance)
                {
                    instance = new FlowRateCounter();
                }
            }
        }
        return instance;
    }

    /**
     * 报告流量
     *
     * @param bytes 总量
     */
    public synchronized int reportFlowRate(int bytes, int frameType)
    {
        // Only frames of type 1 count toward the logged frame rate.
        if (frameType == 1)
        {
            frameCount++;
        }
        totalBytes = totalBytes + bytes;

        int rate = 0;
        long now = SystemClock.uptimeMillis();
        long duration = now - lastReportTime;
        // Dividing by 4096 (4 × 1024) gives KB per second over a four-second window, so 2,097,152
        // bytes yields 512. Calls between reports return 0.
        if (duration > 4000)
        {
            lastReportTime = now;
            // 每秒多少KB（统计周期约4秒）
            rate = totalBytes / 4096;

            CameraLog.info("VK", "FlowRateCount handleFlowRate() frameCount \u5e27\u6570" + (frameCount / 4));
            frameCount = 0;

            Message msg = new Message();
            msg.obj = rate;
            msg.what = 1010;
            AppHub.messageHandler.sendMessage(msg);

            totalBytes = 0;
        }

        return rate;
    }
}
