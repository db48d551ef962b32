/*
 * On each emitted item, whose value is ignored, looks up the device for key in DeviceRegistry and
 * passes the stored values, position and count to its sendPlaybackTime.
 */
package app.stream;

import io.reactivex.functions.Consumer;

public final class DownloadTickConsumer implements Consumer {
    public final String key;
    public final int[] values;
    public final int position;
    public final int count;

    public DownloadTickConsumer(String key, int[] values, int position, int count) {
        this.key = key;
        this.values = values;
        this.position = position;
        this.count = count;
    }

    @Override
    public void accept(Object aLong) {
        String key = this.key;
        int[] values = this.values;
        int position = this.position;
        int count = this.count;
        int index = DeviceRegistry.indexOfDevice(key);
        // indexOfDevice returns -1 when no device matches key, so the tick is dropped.
        if (index != -1) {
            DeviceRegistry.devices.get(index).sendPlaybackTime(values, position, count);
        }
    }
}
