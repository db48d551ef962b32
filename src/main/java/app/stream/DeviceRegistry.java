/*
 * Process-wide static registry holding the device list plus a shared context, handler, frame
 * reader, playback listener and address monitor. Lookups scan devices linearly by cameraId and
 * return the first match. deliverFrame routes a payload to the device found that way.
 */
package app.stream;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceRegistry
{
    public static Context context = null;
    public static Handler uiHandler = null;
    public static List<CameraItem> devices = new ArrayList();
    public static FrameReader frameReader;
    public static PlaybackListener listener = null;

    public static NetworkAddressMonitor addressMonitor = new NetworkAddressMonitor();
    public static long readerHandle;
    public static long timestamp;

    /**
     * 在设备列表中查找指定设备的索引值
     *
     * @param cameraId    设备id
     * @return 索引值，未找到时返回-1
     */
    public static int indexOfDevice(String cameraId)
    {
        // An empty or null id never matches, so the method returns -1 without scanning.
        if (TextUtils.isEmpty(cameraId))
        {
            return -1;
        }

        for (int i = 0, size = devices.size(); i < size; i++)
        {
            CameraItem tmp = devices.get(i);
            if (cameraId.equals(tmp.cameraId))
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * 从集合中查找相应设备
     *
     * @param cameraId  设备id
     * @return CameraItem对象
     */
    public static CameraItem findDevice(String cameraId)
    {
        // Runs the same scan as indexOfDevice but yields the item, or null when the id is empty or
        // absent.
        if (TextUtils.isEmpty(cameraId))
        {
            return null;
        }

        for (int i = 0, size = devices.size(); i < size; i++)
        {
            CameraItem item = devices.get(i);
            if (cameraId.equals(item.cameraId))
            {
                return item;
            }
        }

        return null;
    }

    /**
     * Unlike findDevice there is no empty check, so uuid must be non-null whenever any device has
     * a non-null cameraId. Devices whose cameraId is null are skipped.
     */
    public static CameraItem lookupDevice(String uuid)
    {
        for (int i = 0, size = devices.size(); i < size; i++)
        {
            CameraItem device = devices.get(i);
            boolean equalsUUID;

            if (device.cameraId != null)
            {
                equalsUUID = uuid.equals(device.cameraId);
                if (equalsUUID)
                {
                    return device;
                }
            }
        }
        return null;
    }

    public static int deliverFrame(String cameraId, int channel, int frameType, byte[] data, int size)
    {
        int index = indexOfDevice(cameraId);
        // 1 signals an unknown device; otherwise the result of sendCameraCmd is passed back
        // unchanged.
        if (index == -1)
        {
            return 1;
        }

        CameraItem item = devices.get(index);
        String value = item.cameraId;
        return item.sendCameraCmd(channel, frameType, data, size);
    }

}
