/*
 * Reads and writes message rows for one username and device pair through the shared
 * MessageCenterDBHelper. Each method opens the database, runs one parameterised statement, and
 * closes both the cursor and the database before returning. When isOpen is false nothing runs, and
 * the list queries then return null rather than an empty list. add first calls query and skips
 * rows that already match username, device, stype and time, so those four fields act as a
 * duplicate key. All three list queries sort by time, newest first, and map columns by position
 * into MessageEntity.
 */
package com.fennovel.app.modules.misc.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennovel.app.entitys.MessageEntity;
import com.fennovel.app.modules.misc.db.MessageCenterDBHelper;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterDao {

    private MessageCenterDBHelper dbHelper;

    private static volatile MessageCenterDao instance;

    private MessageCenterDao(Context context) {
    	dbHelper = MessageCenterDBHelper.getInstance(context);
    }

    /**
     * Same double-checked locking as the helper; the context passed on the first call fixes the
     * helper for all later callers.
     */
    public static MessageCenterDao getInstance(Context context) {

        if (null == instance) {
            synchronized (MessageCenterDao.class) {
                if (null == instance) {
                    instance = new MessageCenterDao(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns true as soon as the cursor yields a row, because the loop breaks after the first
     * moveToNext, so this is only an existence check. Numeric keys are passed as strings because
     * rawQuery takes only String[] selection arguments.
     */
    public boolean query(String username, String device, int stype, long time) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        boolean result = false;

        if (db.isOpen()) {
            Cursor cursor = db.rawQuery(
                    "select * from message where username=? and device=? and stype=? and time=?",
                    new String[]{username, device, stype + "", time + ""}
            );
            while (cursor.moveToNext()) {
                result = true;
                break;
            }
            cursor.close();
            db.close();
        }

        return result;
    }

    public List<MessageEntity> queryAllMessage(String username, String device) {
    	
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<MessageEntity> messageEntities = null;
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from message where username=? and device=? order by time desc",
            		new String[]{username, device});
            
            messageEntities = new ArrayList<>();
            while (cursor.moveToNext()) {

                MessageEntity messageEntity = new MessageEntity();
                // Columns are read by index in table order: 0 _id, 1 username, 2 device, 3 stype,
                // 4 status, 5 duration, 6 time, 7 notes, 8 url.
                messageEntity.setId(cursor.getInt(0));
                messageEntity.setUsername(cursor.getString(1));
                messageEntity.setDevice(cursor.getString(2));
                messageEntity.setStype(cursor.getInt(3));
                messageEntity.setStatus(cursor.getInt(4));
                messageEntity.setDuration(cursor.getInt(5));
                messageEntity.setTimestamps(cursor.getLong(6));
                messageEntity.setNotes(cursor.getString(7));
                messageEntity.setDownloadRUL(cursor.getString(8));
                messageEntities.add(messageEntity);
            }
            cursor.close();
            db.close();
        }
        return messageEntities;
    }

    public List<MessageEntity> queryMessage(String username, String device, long startTime, long endTime) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<MessageEntity> messageEntities = null;
        if (db.isOpen()) {
            // BETWEEN includes both ends, so rows whose time equals startTime or endTime are
            // returned.
            Cursor cursor = db.rawQuery("select * from message where username=? and device=? and (time between ? and ?) order by time desc",
            		new String[]{username, device, startTime + "", endTime + ""});
            
            messageEntities = new ArrayList<>();
            while (cursor.moveToNext()) {

                MessageEntity messageEntity = new MessageEntity();
                messageEntity.setId(cursor.getInt(0));
                messageEntity.setUsername(cursor.getString(1));
                messageEntity.setDevice(cursor.getString(2));
                messageEntity.setStype(cursor.getInt(3));
                messageEntity.setStatus(cursor.getInt(4));
                messageEntity.setDuration(cursor.getInt(5));
                messageEntity.setTimestamps(cursor.getLong(6));
                messageEntity.setNotes(cursor.getString(7));
                messageEntity.setDownloadRUL(cursor.getString(8));
                messageEntities.add(messageEntity);
            }
            cursor.close();
            db.close();
        }
        return messageEntities;
    }

    public List<MessageEntity> querySomeMessage(String username, String device, int page, int size) {

    	SQLiteDatabase db = dbHelper.getReadableDatabase();
    	List<MessageEntity> messageEntities = null;
    	if (db.isOpen()) {

    		// limit offset,count with a 1-based page: page 3 and size 20 give offset 40, returning
    		// rows 41 to 60 of the newest-first order; page 1 starts at offset 0.
    		Cursor cursor = db.rawQuery("select * from message where username=? and device=? order by time desc limit ?,?",
                    new String[]{username, device, ((page - 1) * size) +"", size + ""});
    		
    		messageEntities = new ArrayList<>();
    		while (cursor.moveToNext()) {
    			
    			MessageEntity messageEntity = new MessageEntity();
    			messageEntity.setId(cursor.getInt(0));
                messageEntity.setUsername(cursor.getString(1));
                messageEntity.setDevice(cursor.getString(2));
                messageEntity.setStype(cursor.getInt(3));
                messageEntity.setStatus(cursor.getInt(4));
                messageEntity.setDuration(cursor.getInt(5));
                messageEntity.setTimestamps(cursor.getLong(6));
                messageEntity.setNotes(cursor.getString(7));
                messageEntity.setDownloadRUL(cursor.getString(8));
                messageEntities.add(messageEntity);
    		}
    		cursor.close();
    		db.close();
    	}
    	return messageEntities;
    }
    
    public void add(MessageEntity entity) {

        // Skips the insert when a row with the same username, device, stype and time exists. query
        // closes the database it opened, so a fresh writable handle is taken below.
        if (query(entity.getUsername(), entity.getDevice(), entity.getStype(), entity.getTimestamps())) {
            //判断信息已经存在，不需要插入
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // _id is left to AUTOINCREMENT, and the time column takes getTimestamps.
            db.execSQL(
                    "insert into message (username,device,stype,status,duration,time,notes) values (?,?,?,?,?,?,?)",
                    new Object[]{entity.getUsername(), entity.getDevice(), entity.getStype(), entity.getStatus()
                            , entity.getDuration(), entity.getTimestamps(), entity.getNotes()}
            );
            db.close();
        }
    }

    public void update(MessageEntity entity) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Only status and notes change, and the row must match _id as well as username and
            // device, so an id from another pair updates nothing.
            db.execSQL("update message set status=?,notes=? where _id = ? and username=? and device=?",
                    new Object[]{entity.getStatus(), entity.getNotes(), entity.getId(), entity.getUsername(), entity.getDevice()});
            db.close();
        }
    }

    public void delete(String username, String device, int stype, long time) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Removes rows matching the same four-field key that add uses to detect duplicates.
            db.execSQL("delete from message where username=? and device=? and stype=? and time=?",
                    new Object[]{username, device, stype, time});
            db.close();
        }

    }

    public void deleteAll(String username, String device) {
    	
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
    	if (db.isOpen()) {
    		// Clears every message of one username and device pair and leaves rows of other pairs
    		// untouched.
    		db.execSQL("delete from message where username=? and device=?",
                    new Object[]{username, device});
    		db.close();
    	}
    	
    }
}
