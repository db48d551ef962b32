/*
 * On each emitted item, whose value is ignored, logs and sends a search request for the playback
 * files of one calendar day, from 00:00:00.000 to 23:59:59.999, as frame 2002 to the device for
 * key.
 */
package app.stream;

import app.util.LogUtils2;

import io.reactivex.functions.Consumer;

import p2ptran.sdk.p2ptransdk;

public final class PlaybackQueryConsumer implements Consumer {
    public final String key;
    public final int year;
    public final int month;
    public final int day;

    public PlaybackQueryConsumer(String key, int year, int month, int day) {
        this.key = key;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public void accept(Object aLong) {
        String key = this.key;
        int year = this.year;
        int month = this.month;
        int day = this.day;
        StringBuilder append = new StringBuilder().append("发送命令开始搜索回播文件：").append(year).append("-").append(month).append("-");
        LogUtils2.logMessage(append, day, "logtag.example-ruler");
        // Each character of key becomes one byte of the 24-byte uid, so key must hold at most 24
        // characters; unused bytes stay zero.
        byte[] uid = new byte[24];
        for (int i = 0; i < key.length(); i++) {
            uid[i] = (byte) key.charAt(i);
        }
        int[] start = new int[2];
        p2ptransdk.Time2HL(year, month, day, 0, 0, 0, 0, start);
        int[] end = new int[2];
        p2ptransdk.Time2HL(year, month, day, 23, 59, 59, 999, end);
        ByteWriter writer = new ByteWriter(100);
        writer.write(uid);
        writer.writeInt(0);
        // After the uid and an int 0, each two-int time pair from Time2HL is written with index 1
        // before index 0.
        writer.writeInt(start[1]);
        writer.writeInt(start[0]);
        writer.writeInt(end[1]);
        writer.writeInt(end[0]);
        DeviceRegistry.deliverFrame(key, 2002, 100, writer.buffer, writer.position);
    }
}
