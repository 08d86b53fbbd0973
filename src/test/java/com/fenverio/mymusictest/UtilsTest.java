/*
 * Checks Utils without any screen: size and time formatting, and the rows it keeps for loved
 * songs, the last play and song lists. The songs and lists share the same database across calls.
 * Song lists keep ids joined with "-" and give back songs in that order.
 */
package com.fenverio.mymusictest;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.fenverio.mymusictest.entitys.MusicInfo;
import com.fenverio.mymusictest.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import host.Start;

/** The rules that the rows and the database rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Utils utils = Utils.getUtils();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void sizesAndTimesShowInTheirUnits() {
        // Sizes below 1024 show in bytes; above, two decimals: 2048 / 1024 = 2.00KB, 3500000 /
        // 1048576 ≈ 3.34MB.
        assertEquals("512B", utils.getSize(512));
        assertEquals("2.00KB", utils.getSize(2048));
        assertEquals("3.34MB", utils.getSize(3500000));
        assertEquals("03:05", utils.getDate(185000));
        TimeZone zone = TimeZone.getDefault();
        // A zone with a half-hour offset must not shift minutes, so the result is a length of
        // time, not a clock time.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            assertEquals("03:05", utils.getDate(185000));
            // Minutes go past 59: 3665000 ms is 61 minutes and 5 s.
            assertEquals("61:05", utils.getDate(3665000));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void lovingALovedSongKeepsItsOneRow() {
        utils.addLoveMusic(context, 7);
        // Loving the same id twice keeps one row.
        utils.addLoveMusic(context, 7);
        assertEquals(1, utils.getLoveMusicCount(context));
    }

    @Test
    public void lastPlayKeepsOneRowASongWithItsLatestPositionTypeAndName() {
        utils.addLastPlay(context, 7, 100, 0, "");
        // A second play of id 7 replaces the position, type and name instead of adding a row.
        utils.addLastPlay(context, 7, 300, 4, "L");
        assertEquals(1, utils.getLastPlayCount(context));
        Map<String, Object> last = utils.getLastPlay(context).get(0);
        assertEquals("7 300 4 L", last.get("musicId") + " " + last.get("lastCurDuration") + " " + last.get("isType") + " "
                + last.get("musicListName"));
    }

    @Test
    public void aSongListKeepsItsOrderSkipsGoneSongsAndIsReplacedUnderItsName() {
        // This class does not extend AppTest, so it calls Start.host itself before asking for
        // songs.
        Start.host();
        List<MusicInfo> songs = utils.getMusicInfo(context);
        // 999 is the id of none of the songs here and is dropped, while the other two keep their
        // stored order.
        utils.addMusicList(context, "L", songs.get(2).musicId + "-999-" + songs.get(0).musicId);
        List<MusicInfo> list = utils.getMusicListMusicInfoBymusicListName(context, "L");
        assertEquals("Night Train Evening Rain", list.get(0).musicName + " " + list.get(1).musicName);
        // Saving under an existing name replaces that list, so there is still one list, now with 1
        // song.
        assertEquals(1, utils.addMusicList(context, "L", songs.get(1).musicId + ""));
        assertEquals(1, utils.getMusicListCount(context));
        assertEquals("1", utils.getMusicListInfo(context).get(0).get("musicNum"));
    }
}
