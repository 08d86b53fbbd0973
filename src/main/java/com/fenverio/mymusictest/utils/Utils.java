/*
 * Helpers behind a lazily created singleton: skin settings in SharedPreferences, queries of the
 * device's audio through MediaStore, and three SQLite tables reached through DBHelper (lastPlay,
 * loveMusic and MyMusicList). Every database method opens a helper, runs one query or change and
 * closes what it opened before returning, so no connection outlives a call. A song list row keeps
 * its song ids as one string joined by "-"; the reading methods split it and match each id against
 * getMusicInfo to return MusicInfo objects. The file also formats file sizes and durations and
 * converts between dip and pixels.
 */
package com.fenverio.mymusictest.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.MediaStore;
import android.util.Log;

import com.fenverio.mymusictest.R;
import com.fenverio.mymusictest.application.MyApplication;
import com.fenverio.mymusictest.dhhelper.DBHelper;
import com.fenverio.mymusictest.entitys.MusicInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Utils {

    private Utils() {

    }

    /**
     * volatile makes the double-checked locking below publish a fully built instance to other
     * threads.
     */
    private static volatile Utils utils = null;

    public static Utils getUtils() {
        // The outer check skips the lock once the instance exists; the inner one, inside the lock,
        // keeps two threads from each creating one.
        if (utils == null) {// 第一次检查锁
            synchronized (Utils.class) {
                if (utils == null) {// 第二次检查锁
                    utils = new Utils();
                }
            }
        }
        return utils;
    }

    /**
     * 设置皮肤
     */
    public void setSkin(MyApplication application, int skinResourceId, int skinId) {
        SharedPreferences sp = application.getSharedPreferences();
        // commit writes both values synchronously before returning.
        sp.edit().putInt("skin", skinResourceId).putInt("skinId", skinId).commit();
    }

    /**
     * 获得皮肤
     */
    public int[] getSkin(MyApplication application) {
        SharedPreferences sp = application.getSharedPreferences();
        // With nothing saved, the result is R.drawable.layout_bk and 0.
        int[] array = {sp.getInt("skin", R.drawable.layout_bk), sp.getInt("skinId", 0)};
        return array;
    }

    // 查询本地歌曲资源数据库
    public List<MusicInfo> getMusicInfo(Context context) {
        List<MusicInfo> songs = new ArrayList<MusicInfo>();
        ContentResolver resolver = context.getContentResolver();
        // The order of this projection fixes the column indexes 0 to 5 read below.
        Cursor cursor = resolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.SIZE,
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media._ID}, null, null,
                MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
        // moveToFirst is false when no audio is found, which gives an empty list.
        if (cursor.moveToFirst()) {
            do {
                MusicInfo song = new MusicInfo();
                song.musicName = cursor.getString(0);
                song.musicDuration = cursor.getInt(1);
                song.duration = getDate(cursor.getInt(1));
                song.singerName = cursor.getString(2);
                // With a null size column, musicBytes keeps its default and the size text is set
                // to the fixed string below.
                if (cursor.getString(3) != null) {
                    song.musicBytes = cursor.getInt(3);
                    // For 2500000 bytes getSize gives 2500000 / 1048576 = "2.38MB".
                    float size = cursor.getInt(3);
                    song.musicSize = getSize(size);
                } else {
                    song.musicSize = "未知";
                }
                song.musicPath = cursor.getString(4);
                song.musicId = cursor.getInt(5);
                songs.add(song);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return songs;
    }

    /**
     * 查询本地歌曲资源数量
     */
    public int getMusicCount(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Audio.Media._ID}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * 添加上次播放
     */
    public void addLastPlay(Context context, int musicId, long lastCurDuration, int isType, String musicListName) {
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from lastPlay where musicId=?", new String[]{musicId + ""});
        ContentValues values = new ContentValues();//创建ContentValues集合
        // Keeps one row per musicId: an existing row gets the new position, list type and list
        // name, otherwise a row is inserted.
        if (cursor.getCount() > 0) {
            values.put("lastCurDuration", lastCurDuration);//将当前播放时长存进去
            values.put("isType", isType);//将当前播放的列表类型存进去
            values.put("musicListName", musicListName);//将列表名存进去
            String whereClause = "musicId=?";//修改条件
            String[] whereArgs = {musicId + ""};//修改添加参数
            db.update("lastPlay", values, whereClause, whereArgs);//执行修改
        } else {
            values.put("musicId", musicId);//将歌曲id存进去
            values.put("lastCurDuration", lastCurDuration + "");//将当前播放时长存进去
            values.put("isType", isType + "");//将当前播放的列表类型存进去
            values.put("musicListName", musicListName);//将列表名存进去
            db.insert("lastPlay", null, values);//执行插入操作
        }
        cursor.close();
        values.clear();//清空数据
        db.close();
        helper.close();
    }

    /**
     * 添加我喜欢的音乐
     */
    public void addLoveMusic(Context context, int musicId) {
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        // The existence check keeps a song from being added twice to loveMusic.
        Cursor cursor = db.rawQuery("select * from loveMusic where musicId=?", new String[]{musicId + ""});
        ContentValues values = new ContentValues();//创建ContentValues集合
        if (cursor.getCount() > 0) {
            // An update needs a value: the row keeps its musicId.
            values.put("musicId", musicId);
            String whereClause = "musicId=?";//修改条件
            String[] whereArgs = {musicId + ""};//修改添加参数
            db.update("loveMusic", values, whereClause, whereArgs);//执行修改
        } else {
            values.put("musicId", musicId);
            db.insert("loveMusic", null, values);//执行插入操作
        }
        cursor.close();
        values.clear();//清空数据
        db.close();
        helper.close();
    }

    /**
     * 新建歌单或修改歌单歌曲
     */
    public long addMusicList(Context context, String musicListName, String musicIds) {
        // Returns the number of rows updated, the new row id, or -1 when the insert fails or the
        // update throws.
        long result = -1;
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from MyMusicList where musicListName=?", new String[]{musicListName + ""});
        ContentValues values = new ContentValues();
        // A list with this name already exists, so its whole musicIds string is replaced with the
        // new one.
        if (cursor.getCount() > 0) {
            values.put("musicIds", musicIds);
            String whereClause = "musicListName=?";//修改条件
            String[] whereArgs = {musicListName};//修改添加参数
            try {
                result = db.update("MyMusicList", values, whereClause, whereArgs);//执行修改
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            values.put("musicListName", musicListName);
            values.put("musicIds", musicIds);
            result = db.insert("MyMusicList", null, values);//执行插入操作
        }
        cursor.close();
        values.clear();//清空数据
        db.close();
        helper.close();
        return result;
    }

    /**
     * 取消我喜欢的音乐
     */
    public void deleteLoveMusic(Context context, int musicId) {
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        // Removes every row with this id; an id that isn't loved changes nothing.
        db.delete("loveMusic", "musicId=?", new String[]{musicId + ""});
        helper.close();
        db.close();
    }

    /**
     * 获取歌单名称和数目信息
     */
    public List<Map<String, String>> getMusicListInfo(Context context) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from MyMusicList", null);
        Log.e("amber", "getMusicListInfo :cursor.getCount:" + cursor.getCount());
        // Each map keeps the name, the raw id string and its part count: "12-40-7" gives musicNum
        // "3".
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("musicListName", cursor.getString(cursor.getColumnIndex("musicListName")));
                String musicIds = cursor.getString(cursor.getColumnIndex("musicIds"));
                String musicArray[] = musicIds.split("-");
                map.put("musicIds", musicIds);
                map.put("musicNum", musicArray.length + "");
                list.add(map);
            }
        }
        cursor.close();
        db.close();
        helper.close();
        Log.e("amber", "getMusicListInfo: list.size()" + list.size());
        return list;
    }

    /**
     * 根据歌单名获得歌单中歌曲
     */
    public List<MusicInfo> getMusicListMusicInfoBymusicListName(Context context, String musicListName) {
        List<MusicInfo> list = new ArrayList<MusicInfo>();
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        // Only the first matching row is read; the loop breaks after it.
        Cursor cursor = db.rawQuery("select * from MyMusicList where musicListName =?", new String[]{musicListName});
        while (cursor.moveToNext()) {
            String musicArray[] = cursor.getString(cursor.getColumnIndex("musicIds")).split("-");
            if (musicArray.length > 0) {
                // Loads all device songs once for this list, then keeps them in the list's own id
                // order.
                List<MusicInfo> musicInfo = getMusicInfo(context);
                for (int i = 0; i < musicArray.length; i++) {
                    for (int j = 0; j < musicInfo.size(); j++) {
                        // Each part must be a number for parseInt; ids no longer on the device are
                        // skipped.
                        if (Integer.parseInt(musicArray[i]) == musicInfo.get(j).musicId) {
                            list.add(musicInfo.get(j));
                            break;
                        }
                    }
                }
            }
            break;
        }
        cursor.close();
        db.close();
        helper.close();
        Log.e("amber", "getMusicListMusicInfoBymusicListName: list.size()" + list.size());
        return list;
    }

    /**
     * 查询歌单数量
     */
    public int getMusicListCount(Context context) {
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from MyMusicList", null);
        int musicListCount = cursor.getCount();
        cursor.close();
        db.close();
        helper.close();
        return musicListCount;
    }

    /**
     * 删除歌单
     */
    public boolean deleteMusicList(Context context, String musicListName) {
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        // delete returns the number of rows removed, so the result is true when at least one list
        // had this name.
        int result = db.delete("MyMusicList", "musicListName=?", new String[]{musicListName});
        db.close();
        helper.close();
        return result > 0;
    }

    //获得我喜欢的音乐
    public List<MusicInfo> getLoveMusic(Context context) {
        List<MusicInfo> list = new ArrayList<MusicInfo>();
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from loveMusic", null);
        Log.e("amber", "getLoveMusic :cursor.getCount:" + cursor.getCount());
        if (cursor.getCount() > 0) {
            List<MusicInfo> musicInfoList = getMusicInfo(context);
            // Results follow the order of the loveMusic rows, and ids with no matching device song
            // are left out.
            while (cursor.moveToNext()) {
                Log.e("amber", "cursor.musicId" + cursor.getInt(cursor.getColumnIndex("musicId")));
                for (int i = 0; i < musicInfoList.size(); i++) {
                    if (musicInfoList.get(i).musicId == cursor.getInt(cursor.getColumnIndex("musicId"))) {
                        list.add(musicInfoList.get(i));
                        break;
                    }
                }
            }
        }
        cursor.close();
        db.close();
        helper.close();
        Log.e("amber", "getLoveMusic: list.size()" + list.size());
        return list;
    }

    //获得上次播放音乐表中音乐
    public List<MusicInfo> getLastPlayList(Context context) {
        List<MusicInfo> list = new ArrayList<MusicInfo>();
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from lastPlay", null);
        Log.e("amber", "getLastPlayList :cursor.getCount:" + cursor.getCount());
        if (cursor.getCount() > 0) {
            // As with loved songs, the result keeps the table's row order and drops ids not found
            // on the device.
            List<MusicInfo> musicInfoList = getMusicInfo(context);
            while (cursor.moveToNext()) {
                Log.e("amber", "cursor.musicId" + cursor.getInt(cursor.getColumnIndex("musicId")));
                for (int i = 0; i < musicInfoList.size(); i++) {
                    if (musicInfoList.get(i).musicId == cursor.getInt(cursor.getColumnIndex("musicId"))) {
                        list.add(musicInfoList.get(i));
                        break;
                    }
                }
            }
        }
        cursor.close();
        db.close();
        helper.close();
        Log.e("amber", "getLastPlayList: list.size()" + list.size());
        return list;
    }

    //获得上次播放信息
    public List<Map<String, Object>> getLastPlay(Context context) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from lastPlay", null);
        Log.e("amber", "getLastPlay :cursor.getCount:" + cursor.getCount());
        // Only the last row of the cursor is read, so the list holds zero or one map.
        if (cursor.getCount() > 0 && cursor.moveToLast()) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("musicId",cursor.getInt(cursor.getColumnIndex("musicId")));
            // lastCurDuration is returned as a string; callers convert it as they need.
            map.put("lastCurDuration", cursor.getString(cursor.getColumnIndex("lastCurDuration")));
            map.put("isType", cursor.getInt(cursor.getColumnIndex("isType")));
            map.put("musicListName", cursor.getString(cursor.getColumnIndex("musicListName")));
            list.add(map);
        }
        cursor.close();
        db.close();
        helper.close();
        return list;
    }

    //获得上次播放表中音乐数量
    public int getLastPlayCount(Context context) {
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from lastPlay", null);
        int length = cursor.getCount();
        Log.e("amber", "getLastPlayCount :cursor.getCount:" + cursor.getCount());
        cursor.close();
        db.close();
        helper.close();
        return length;
    }

    //获得我喜欢的音乐表中音乐数量
    public int getLoveMusicCount(Context context) {
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from loveMusic", null);
        int length = cursor.getCount();
        Log.e("amber", "getLoveMusicCount :cursor.getCount:" + cursor.getCount());
        cursor.close();
        db.close();
        helper.close();
        return length;
    }

    // MusicSize
    public String getSize(float size) {
        // Binary units: 500 gives "500B" and 1536 gives 1536 / 1024 = "1.50KB".
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;

        if (size < kb)
            return String.format("%dB", (int) size);
        else if (size < mb)
            return String.format("%.2fKB", size / kb);
        else if (size < gb)
            return String.format("%.2fMB", size / mb);
        else
            return String.format("%.2fGB", size / gb);
    }

    /**
     * For 245000 ms: 245000 / 60000 = 4 and 245000 / 1000 % 60 = 5, so the result is "04:05".
     */
    public String getDate(long time) {
        // A length, not a time of day: whole minutes (past 59 for an hour or more) and seconds, in
        // mm:ss form whatever the time zone.
        return String.format("%02d:%02d", time / 60000, time / 1000 % 60);
    }

    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
     */
    public int dipToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dip
     */
    public int pxToDip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // The inverse of dipToPx with the same rounding: 5px at density 1.5 gives 3.33 + 0.5,
        // which truncates to 3.
        return (int) (pxValue / scale + 0.5f);
    }

}
