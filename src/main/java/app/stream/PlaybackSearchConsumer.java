/*
 * Builds the camera's search request, command 2002, whenever accept is called; the value it
 * receives is ignored. The frame holds the device key as a 24-byte id, a zero int, then the begin
 * and end times, each turned by Time2HL into two ints, and is handed to DeviceRegistry for that
 * device.
 */
package app.stream;

import app.util.LogUtils2;

import io.reactivex.functions.Consumer;

import p2ptran.sdk.p2ptransdk;

/**
 * Like PlaybackQueryConsumer, but asks the camera for the recordings between two given times.
 */
public final class PlaybackSearchConsumer implements Consumer {
    public final String key;
    public final int[] begin;
    public final int[] end;

    public PlaybackSearchConsumer(String key, int year0, int month0, int day0, int hour0, int minute0, int second0, int millisecond0,
                                  int year1, int month1, int day1, int hour1, int minute1, int second1, int millisecond1) {
        this.key = key;
        // Kept in the argument order Time2HL takes: year, month, day, hour, minute, second,
        // millisecond.
        this.begin = new int[]{year0, month0, day0, hour0, minute0, second0, millisecond0};
        this.end = new int[]{year1, month1, day1, hour1, minute1, second1, millisecond1};
    }

    @Override
    public void accept(Object aLong) {
        StringBuilder append = new StringBuilder().append("发送命令开始搜索回播文件：").append(begin[0]).append("-").append(begin[1]).append("-");
        LogUtils2.logMessage(append, begin[2], "logtag.example-ruler");
        // The id is a fixed 24-byte field; each char is cast to one byte, so only single-byte
        // characters keep their value, and bytes past the key stay zero.
        byte[] uid = new byte[24];
        for (int i = 0; i < key.length(); i++) {
            uid[i] = (byte) key.charAt(i);
        }
        int[] start = new int[2];
        p2ptransdk.Time2HL(begin[0], begin[1], begin[2], begin[3], begin[4], begin[5], begin[6], start);
        int[] stop = new int[2];
        p2ptransdk.Time2HL(end[0], end[1], end[2], end[3], end[4], end[5], end[6], stop);
        ByteWriter writer = new ByteWriter(100);
        writer.write(uid);
        writer.writeInt(0);
        // For both times, index 1 of the Time2HL result is written before index 0.
        writer.writeInt(start[1]);
        writer.writeInt(start[0]);
        writer.writeInt(stop[1]);
        writer.writeInt(stop[0]);
        // The id and five ints fill 24 + 5 × 4 = 44 bytes of the 100-byte buffer, and position
        // gives that used length.
        DeviceRegistry.deliverFrame(key, 2002, 100, writer.buffer, writer.position);
    }
}
