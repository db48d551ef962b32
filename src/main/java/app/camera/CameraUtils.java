/*
 * Static helpers shared by a camera client, linking a registry of connected devices, a native P2P
 * SDK and a small ORM. Device helpers find the uid's position in DeviceRegistry.devices and then
 * start or stop that device's channels, or send it command frames; most of them return quietly
 * when the uid is null or not registered. Playback helpers convert calendar times to the SDK's
 * two-int form with Time2HL, pick a file from the shared FileList search result and clip file
 * times to one day. ORM helpers turn an entity into column values and INSERT or DELETE statements,
 * and read rows back into entities through EntityCache.
 */
package app.camera;

import app.log.CameraLog;
import app.stream.ByteWriter;
import app.stream.CameraItem;
import app.stream.DateStore;
import app.stream.DeviceRegistry;
import app.stream.DownloadTickConsumer;
import app.stream.PlaybackListener;
import app.stream.StreamItem;
import app.util.LogUtils2;

import db.DbManager;
import db.mapping.ColumnField;
import db.mapping.ColumnValue;
import db.mapping.EntityMapper;
import db.mapping.PrimaryKeyColumn;
import db.mapping.RelationColumn;
import db.mapping.TableInfo;
import db.sql.Condition;
import db.sql.EntityCache;
import db.sql.SqlStatement;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;

import com.prinero.auvilink.bean.FileItem;
import com.prinero.auvilink.bean.FileTime;
import com.prinero.auvilink.network.FileList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import p2ptran.sdk.p2ptransdk;

public class CameraUtils {

    /**
     * Single-method callback with no arguments and no result, for signalling that some work has
     * finished.
     */
    public interface Callback2 {
        void onFinished();
    }

    /**
     * True only when the storage state is exactly "mounted" and the storage root also reports
     * itself writable; a read-only mount reports a different state string and fails the first
     * test.
     */
    public static boolean isExternalStorageReady() {
        String state = Environment.getExternalStorageState();
        return state.equals("mounted") && Environment.getExternalStorageDirectory().canWrite();
    }


    /**
     * Collects column name and value pairs for one entity: the primary key first, then the fields
     * in the iteration order of table.fields. buildInsertStatement uses this same order for both
     * its column list and its bound arguments.
     */
    public static List<ColumnValue> getFieldValues(DbManager dbManager, Object any) {
        List<ColumnValue> list = new ArrayList<ColumnValue>();
        TableInfo table = TableInfo.get(dbManager, any.getClass());

        { // primary key
            PrimaryKeyColumn key = table.primaryKey;
            // An auto-increment key is left out so the database assigns it; any other key is read
            // from the object and included even when its value is null.
            if (!key.isAutoIncrement()) {
                Object value = key.getValue(any);
                list.add(new ColumnValue(key.columnName, value));
            }
        }

        { // other columns, relations excluded

            for (ColumnField column : table.fields.values()) {
                // Relation columns are skipped, and so is any field whose columnName is null.
                if (column instanceof RelationColumn) continue;
                ColumnValue entity = null;
                String name = column.columnName;
                if (name != null) {
                    Object value = column.getValue(any);
                    // A null field value is replaced by the column's default before it is added to
                    // the list.
                    if (value == null) value = column.defaultValue();
                    entity = new ColumnValue(name, value);
                }
                if (entity != null) list.add(entity);
            }
        }

        return list;
    }

    /**
     * Returns the result of the device reader channel's start call for this uid, made with stream
     * index 0 and the shared playback listener. It returns 0 for an empty uid, an unregistered uid
     * or a device whose clientHandle is 0, so callers cannot tell these cases apart from a start
     * call that itself returns 0.
     */
    public static long getStreamPosition(String uid) {

        if (TextUtils.isEmpty(uid)) {
            return 0;
        } else {
            long session;
            int indexOfDevice = DeviceRegistry.indexOfDevice(uid);
            if (indexOfDevice != -1) {
                CameraItem camera = DeviceRegistry.devices.get(indexOfDevice);
                PlaybackListener playbackListener = DeviceRegistry.listener;
                long clientHandle = camera.clientHandle;
                if (clientHandle == 0) {
                    session = 0;
                } else {
                    session = camera.readerChannel.start(uid, clientHandle, 0, playbackListener);
                }
            } else {
                session = 0;
            }
            return session;
        }
    }


    /**
     * Only channels[0] is stopped; stopRecording and stopAudio stop the reader channel and the
     * stream playback separately. A null or unregistered uid is ignored.
     */
    public static void stopLive(String uid) {
        int indexOfDevice;
        if (uid != null && (indexOfDevice = DeviceRegistry.indexOfDevice(uid)) != -1) {
            CameraItem camera = DeviceRegistry.devices.get(indexOfDevice);
            CameraLog.info("itl-n", "\tCameraManager.StopLive\t通道id：0StreamID：0");
            StreamItem rc = camera.channels[0];
            CameraLog.info("itl-n", "\tCameraItem.StopLive\t通道id：0StreamID：0");
            rc.stop();
        }
    }

    /**
     * Unlike stopLive, this rejects an empty uid as well as a null one before the registry lookup.
     */
    public static void stopRecording(String uid) {
        int indexOfDevice;
        if (!TextUtils.isEmpty(uid) && (indexOfDevice = DeviceRegistry.indexOfDevice(uid)) != -1) {
            CameraItem camera = DeviceRegistry.devices.get(indexOfDevice);
            camera.readerChannel.stop();
        }
    }

    public static void sendQueryCommand(String uid) {
        int indexOfDevice;
        if (uid != null && (indexOfDevice = DeviceRegistry.indexOfDevice(uid)) != -1) {
            DeviceRegistry.devices.get(indexOfDevice).sendCameraCmd(2040, 100, null, 0);
        }
    }

    public static void stopAudio(String uid) {
        int indexOfDevice;
        if (uid != null && (indexOfDevice = DeviceRegistry.indexOfDevice(uid)) != -1) {
            DeviceRegistry.devices.get(indexOfDevice).streamChannel.stopPlayback();
        }
    }

    /**
     * Returns uppercase hex with exactly two digits per byte, so {0x0A, (byte)0xFF} gives "0AFF".
     * A null array returns null and an empty array returns an empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        if (bytes.length == 0) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps a negative byte into 0..255; without the mask, (byte)0xFF
            // would print as ffffffff.
            String hexString = Integer.toHexString(bytes[i] & 0xFF);
            // Values below 16, such as 0xA, come back as a single digit ("a") and get a leading 0
            // here.
            if (hexString.length() < 2) {
                stringBuffer.append(0);
            }
            stringBuffer.append(hexString.toUpperCase());
        }
        return stringBuffer.toString();
    }

    /**
     * Builds a parameterized INSERT from getFieldValues: each column name goes into the list and
     * its value into the statement arguments in the same order, with one ? per value. For columns
     * a and b on table T, the SQL is INSERT INTO T (a,b) VALUES (?,?). Returns null when the
     * entity yields no columns, which also keeps the trailing-comma deletes below from cutting
     * into the SQL text.
     */
    public static SqlStatement buildInsertStatement(DbManager dbManager, Object any) {
        StringBuffer sqlBuffer;
        List<ColumnValue> fieldValues = getFieldValues(dbManager, any);
        if (fieldValues.size() == 0) return null;
        SqlStatement stat = new SqlStatement();
        sqlBuffer = new StringBuffer();
        sqlBuffer.append("INSERT INTO ");
        sqlBuffer.append(EntityMapper.getTableName(any.getClass()));
        sqlBuffer.append(" (");
        // columns
        for (ColumnValue entity : fieldValues) {
            sqlBuffer.append(entity.name).append(",");
            stat.addArg(entity.value);
        }
        // Drops the comma after the last column name; the same is done after the last placeholder
        // below.
        sqlBuffer.deleteCharAt(sqlBuffer.length() - 1);
        sqlBuffer.append(") VALUES (");
        // values
        int length = fieldValues.size();
        for (int i = 0; i < length; i++) {
            sqlBuffer.append("?,");
        }
        sqlBuffer.deleteCharAt(sqlBuffer.length() - 1);
        sqlBuffer.append(")");
        stat.sql = sqlBuffer.toString();
        return stat;
    }

    /**
     * Starts stream 0 of the device with its clientHandle and the shared playback listener, but
     * only when clientHandle is non-zero. The second lookup then resets channels[0].yOffset and
     * streamChannel.lastWidth to 0 whenever the uid is registered, even if nothing was started.
     */
    public static void startLive(String uid) {
        if (uid != null) {
            int indexOfDevice = DeviceRegistry.indexOfDevice(uid);
            if (indexOfDevice != -1) {
                CameraItem camera = DeviceRegistry.devices.get(indexOfDevice);
                PlaybackListener playbackListener = DeviceRegistry.listener;
                if (camera.clientHandle != 0) {
                    StreamItem rc = camera.channels[0];
                    CameraLog.info("itl-f", "\tCameraItem.StartLive\t通道id：0\tStreamID：0");
                    rc.start(camera.clientHandle, 0, 0, playbackListener);
                }
            }
            int indexOfDevice2 = DeviceRegistry.indexOfDevice(uid);
            if (indexOfDevice2 != -1) {
                CameraItem camera2 = DeviceRegistry.devices.get(indexOfDevice2);
                camera2.channels[0].yOffset = 0;
                camera2.streamChannel.lastWidth = 0;
            }
        }
    }

    /**
     * Maps the cursor's current row to an instance of clazz; the cursor must already sit on a row,
     * because this method does not move it. Instances are reused through EntityCache, keyed by the
     * class name, "#" and the primary key value. It returns null for a null manager or cursor and
     * for any Throwable while reading or instantiating, and clazz needs a no-argument constructor
     * for newInstance.
     */
    public static <T> T queryEntity(DbManager dbManager, Cursor cursor, Class<T> clazz, long cacheId) {
        if (dbManager == null || cursor == null) {
            return null;
        }
        // The entity cache is scoped to one id; a different cacheId empties it first so objects from
        // other queries are not reused.
        if (EntityCache.cacheId != cacheId) {
            EntityCache.cache.clear();
            EntityCache.cacheId = cacheId;
        }
        try {
            TableInfo tableInfo = TableInfo.get(dbManager, clazz);
            ColumnField columnField = tableInfo.primaryKey;
            String name = columnField.columnName;
            int keyIndex = columnField.columnIndex;
            // A negative columnIndex means the key's position is not cached, so it is looked up by
            // name in this cursor.
            if (keyIndex < 0) {
                keyIndex = cursor.getColumnIndex(name);
            }
            Object value = columnField.reader.read(cursor, keyIndex);
            // On a cache hit the cached object is returned as it is, without reading the other
            // columns of this row.
            T t = (T) EntityCache.cache.get(clazz.getName() + "#" + value);
            if (t != null) {
                return t;
            }
            T newInstance = clazz.newInstance();
            columnField.setValue(newInstance, cursor, keyIndex);
            // The new object is cached before its other columns and relations are filled, so any
            // lookup of the same key during that filling gets this same instance.
            EntityCache.cache.put(clazz.getName() + "#" + value, newInstance);
            int columnCount = cursor.getColumnCount();
            // Columns are matched by cursor column name; cursor columns without a mapped field are
            // ignored.
            for (int i = 0; i < columnCount; i++) {
                String columnName = cursor.getColumnName(i);
                ColumnField field = tableInfo.fields.get(columnName);
                if (field != null) {
                    field.setValue(newInstance, cursor, i);
                }
            }
            Iterator<RelationColumn> it = tableInfo.relations.values().iterator();
            while (it.hasNext()) {
                // Each relation column receives a null cursor and index 0, not this row.
                it.next().setValue(newInstance, null, 0);
            }
            return newInstance;
        } catch (Throwable th) {
            th.getMessage();
            return null;
        }
    }

    /**
     * With a null condition, or one with no clauses, no WHERE is added, so the statement deletes
     * every row of the table.
     */
    public static SqlStatement buildDeleteStatement(DbManager dbManager, Class<?> clazz, Condition condition) {
        StringBuilder sb = new StringBuilder("DELETE FROM " + TableInfo.get(dbManager, clazz).tableName);
        if (condition != null && condition.clauses.size() > 0) {
            sb.append(" WHERE ").append(condition.toString());
        }
        return new SqlStatement(sb.toString());
    }

    /**
     * Finds the recording that covers a time of day and starts a ticker for it. Only the hour,
     * minute and second pick the file: 10:30:15 gives 37815 seconds, which matches the first
     * search-result file whose begin and end times, in seconds of day, bracket it inclusively. If
     * nothing matches, a zero-filled int[4] handle is passed on. The full date goes through
     * Time2HL and is passed on as time[1] then time[0]. The returned Disposable must be disposed
     * to stop the ticks.
     */
    public static Disposable startPlaybackProgress(String uid, int year, int month, int day, int hour, int minute, int second) {
        int[] time = new int[2];
        p2ptransdk.Time2HL(year, month, day, hour, minute, second, 0, time);
        int secondOfDay = (hour * 3600) + (minute * 60) + second;
        int[] fileHandle = new int[4];
        List<FileItem> list = FileList.Instant().GetSearchResult().fileItem;
        if (list.size() > 0) {
            Iterator<FileItem> it = list.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                FileItem next = it.next();
                FileTime fileBeginTime = next.fileBeginTime;
                int beginSecond = (fileBeginTime.hour * 3600) + (fileBeginTime.minute * 60) + fileBeginTime.second;
                FileTime fileEndTime = next.fileEndTime;
                if (secondOfDay >= beginSecond && secondOfDay <= (fileEndTime.minute * 60) + (fileEndTime.hour * 3600) + fileEndTime.second) {
                    fileHandle = next.fileHandler;
                    break;
                }
            }
        }
        // Emits at once and then every 1500 ms, and runs the DownloadTickConsumer on the Android
        // main thread on each tick.
        return Observable.interval(0, 1500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).doOnNext(new DownloadTickConsumer(uid,fileHandle,time[1],time[0])).subscribe();
    }

    /**
     * Converts a YUV frame into the rgb array through the native SDK, then wraps rgb as an RGB_565
     * bitmap; any Exception from either step yields null.
     */
    public static Bitmap yuvToBitmap(int[] rgb, byte[] yuv, int width, int height) {
        try {
            p2ptransdk.P2PYUV2RGB(yuv, rgb, width, height);
            // width is both the stride and the width, so rgb must hold at least width times height
            // pixels.
            return Bitmap.createBitmap(rgb, 0, width, width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Asks the device for the recordings of one calendar day, from 00:00:00.000 to 23:59:59.999,
     * after resetting DateStore. A null or empty uid sends nothing.
     */
    public static void sendPlaybackRequest(String uid, int year, int month, int day) {
        byte[] bytes;
        int[] start, end;
        if (!TextUtils.isEmpty(uid)) {

            DateStore.instance.updateDates("", new byte[0], 0, 0);
            bytes = new byte[24];
            // The uid is copied one char per byte into a zero-padded 24-byte field, keeping only
            // the low 8 bits of each char; a uid longer than 24 chars throws
            // ArrayIndexOutOfBoundsException.
            for (int len = 0; len < uid.length(); len++) {
                bytes[len] = (byte) uid.charAt(len);
            }
            start = new int[2];
            end = new int[2];
            p2ptransdk.Time2HL(year, month, day, 0, 0, 0, 0, start);
            p2ptransdk.Time2HL(year, month, day, 23, 59, 59, 999, end);
            ByteWriter writer = new ByteWriter(100);
            writer.write(bytes);
            // After the uid, the payload holds an int 0, then the two ints of the start time and
            // the two ints of the end time, each pair written index 1 before index 0. Only
            // writer.position bytes of the buffer are handed to deliverFrame.
            writer.writeInt(0);
            writer.writeInt(start[1]);
            writer.writeInt(start[0]);
            writer.writeInt(end[1]);
            writer.writeInt(end[0]);
            DeviceRegistry.deliverFrame(uid, 2116, 100, writer.buffer, writer.position);

        }
    }

    /**
     * Returns the files that fit within one target day, clipping their times in place, so the
     * FileItem objects from source are changed rather than copied. A file whose begin and end
     * share the same day field passes through untouched, because month and year are not compared.
     * Any other file is kept only when a clip applies. Dates are compared as
     * year*10000+month*100+day, so month 12, day 31 ends in 1231 and the integer order follows
     * calendar order.
     */
    public static List<FileItem> clipFilesToDay(List<FileItem> source, int year, int month, int day) {
        List<FileItem> result = new ArrayList<>();
        for (FileItem item : source) {
            if (item.fileBeginTime.day == item.fileEndTime.day) {
                result.add(item);
            } else {
                // Logs the span before clipping; the end second is passed separately because
                // logMessage appends it as the last field.
                LogUtils2.logMessage(new StringBuilder().append(item.fileBeginTime.year).append("-")
                        .append(item.fileBeginTime.month).append("-").append(item.fileBeginTime.day).append(" ")
                        .append(item.fileBeginTime.hour).append(":").append(item.fileBeginTime.minute).append(":")
                        .append(item.fileBeginTime.second).append(" --- ").append(item.fileEndTime.year).append("-")
                        .append(item.fileEndTime.month).append("-").append(item.fileEndTime.day).append(" ")
                        .append(item.fileEndTime.hour).append(":").append(item.fileEndTime.minute).append(":"),
                        item.fileEndTime.second, "itl-处理前\t");
                FileTime endTime = item.fileEndTime;
                // When the end time is not exactly 00:00:00, both ends are checked: a begin before
                // the target day moves to 00:00:00 of that day, and an end after it moves to
                // 23:59:59 of that day.
                if (endTime.hour >= 1 || endTime.minute >= 1 || endTime.second >= 1) {
                    int startDate = item.fileBeginTime.year * 10000 + item.fileBeginTime.month * 100 + item.fileBeginTime.day;
                    int endDate = (item.fileEndTime.year * 10000) + (item.fileEndTime.month * 100) + item.fileEndTime.day;
                    int targetDate = (year * 10000) + (month * 100) + day;
                    if (startDate < targetDate) {
                        FileTime startTime = item.fileBeginTime;
                        startTime.year = year;
                        startTime.month = month;
                        startTime.day = day;
                        startTime.hour = 0;
                        startTime.minute = 0;
                        startTime.second = 0;
                        CameraLog.info("itl-处理后\t", item.fileBeginTime.year + "-" + item.fileBeginTime.month + "-" + item.fileBeginTime.day + " " + item.fileBeginTime.hour + ":" + item.fileBeginTime.minute + ":" + item.fileBeginTime.second + " --- " + item.fileEndTime.year + "-" + item.fileEndTime.month + "-" + item.fileEndTime.day + " " + item.fileEndTime.hour + ":" + item.fileEndTime.minute + ":" + item.fileEndTime.second);
                        result.add(item);
                    }
                    if (endDate > targetDate) {
                        FileTime endTime2 = item.fileEndTime;
                        endTime2.year = year;
                        endTime2.month = month;
                        endTime2.day = day;
                        endTime2.hour = 23;
                        endTime2.minute = 59;
                        endTime2.second = 59;
                        CameraLog.info("itl-处理后\t", item.fileBeginTime.year + "-" + item.fileBeginTime.month + "-" + item.fileBeginTime.day + " " + item.fileBeginTime.hour + ":" + item.fileBeginTime.minute + ":" + item.fileBeginTime.second + " --- " + item.fileEndTime.year + "-" + item.fileEndTime.month + "-" + item.fileEndTime.day + " " + item.fileEndTime.hour + ":" + item.fileEndTime.minute + ":" + item.fileEndTime.second);
                        result.add(item);
                    }
                } else {
                    // An end at exactly 00:00:00 only has its end checked: if the end date is
                    // after the target day, it becomes 23:59:59 of the target day, and the begin
                    // time is left as it was.
                    int endDate2 = (item.fileEndTime.year * 10000) + (item.fileEndTime.month * 100) + item.fileEndTime.day;
                    int targetDate2 = (year * 10000) + (month * 100) + day;
                    if (endDate2 > targetDate2) {
                        FileTime endTime3 = item.fileEndTime;
                        endTime3.year = year;
                        endTime3.month = month;
                        endTime3.day = day;
                        endTime3.hour = 23;
                        endTime3.minute = 59;
                        endTime3.second = 59;
                        CameraLog.info("itl-处理后\t", item.fileBeginTime.year + "-" + item.fileBeginTime.month + "-" + item.fileBeginTime.day + " " + item.fileBeginTime.hour + ":" + item.fileBeginTime.minute + ":" + item.fileBeginTime.second + " --- " + item.fileEndTime.year + "-" + item.fileEndTime.month + "-" + item.fileEndTime.day + " " + item.fileEndTime.hour + ":" + item.fileEndTime.minute + ":" + item.fileEndTime.second);
                        result.add(item);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Passes 1, the id list and the two ints to the device reader channel's sendRequest; nothing
     * is sent when the uid is unregistered or its clientHandle is 0.
     */
    public static void sendDownloadList(String uid, SparseArray<String> ids, int i, int i2) {
        int indexOfDevice = DeviceRegistry.indexOfDevice(uid);
        if (indexOfDevice != -1) {
            CameraItem camera = DeviceRegistry.devices.get(indexOfDevice);
            if (camera.clientHandle != 0) {
                camera.readerChannel.sendRequest(1, ids, i, i2);
            }
        }
    }

    /**
     * Creates each segment of path under the external storage root one level at a time, because
     * File.mkdir creates only the last directory of a path. For "a/b" it creates root/a, then
     * root/a/b, and levels that already exist are left alone.
     */
    public static void createDirectories(String path) {
        String[] dirs = path.split("\\/");
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        for (int i = 0; i < dirs.length; i++) {
            rootPath = rootPath + "/" + dirs[i];
            File dir = new File(rootPath);
            if (!dir.exists()) {
                dir.mkdir();
            }
        }
    }

    /**
     * Closes the cursor, ignoring a null cursor and any Throwable thrown by close.
     */
    public static void closeQuietly(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        try {
            cursor.close();
        } catch (Throwable e) {
        }
    }

    /**
     * Splits a byte into 8 values of 0 or 1, least significant bit first: 6 (00000110) gives
     * {0,1,1,0,0,0,0,0}. The shift is signed, but each step takes only bit 0, so -128 still gives
     * exactly its own 8 bits, {0,0,0,0,0,0,0,1}.
     */
    public static byte[] byteToBits(byte b) {
        byte[] bits = new byte[8];
        for (int i = 0; i < 8; i++) {
            bits[i] = (byte) (b & 1);
            b = (byte) (b >> 1);
        }
        return bits;
    }

}
