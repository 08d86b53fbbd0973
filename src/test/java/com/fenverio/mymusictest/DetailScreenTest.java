/*
 * Checks MusicDetailActivity, which a tap on the main screen's bottom bar opens. It shows the
 * service's song, times and play state and drives the shared rotating animation. Its heart button
 * edits the loved songs, and its next and previous buttons move within the list the song was
 * played from. Every test starts on the main screen and reaches the detail screen through
 * openDetail, which keeps its controller so that a test can close it.
 */
package com.fenverio.mymusictest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;

import com.fenverio.mymusictest.activity.MusicDetailActivity;
import com.fenverio.mymusictest.fragment.MusicBaseViewFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class DetailScreenTest extends AppTest {

    /**
     * Kept so that a test can destroy the detail screen while still holding its views.
     */
    private ActivityController<MusicDetailActivity> detail;

    private View openDetail() {
        swipe(main.findViewById(R.id.rl_cutOverMusicArea), 50, 50);
        detail = open(MusicDetailActivity.class);
        return detail.get().getWindow().getDecorView();
    }

    @Test
    public void tapOnTheBarOpensTheDetailScreenThatFollowsPlayback() {
        tap(R.id.lv_musicTypeList, 0);
        // Row 2 of 本地歌曲 is the third song by title, 5 s long as its end time 00:05 shows.
        tap(R.id.lv_musicList, 2);
        run(1000);
        View detail = openDetail();
        run(500);
        // About 1.8 s of run time passes between the tap and this check (100 + 1000 + 100 + 100 +
        // 500), which shows as 00:01.
        assertEquals("Night Train Carol 00:01 00:05", text(detail, R.id.tv_musicName) + " " + text(detail, R.id.tv_singerName)
                + " " + text(detail, R.id.tv_startTime) + " " + text(detail, R.id.tv_endTime));
        assertEquals(R.drawable.playmusic, image(detail, R.id.iv_play));
        // objectAnimator is static, so the test reads it without a reference to the fragment that
        // runs it.
        assertTrue(MusicBaseViewFragment.objectAnimator.isStarted() && !MusicBaseViewFragment.objectAnimator.isPaused());
        detail.findViewById(R.id.iv_play).performClick();
        run(500);
        assertFalse(service.isPlay());
        assertEquals(R.drawable.pausemusic, image(detail, R.id.iv_play));
        assertTrue(MusicBaseViewFragment.objectAnimator.isPaused());
        letGoAtHalf((SeekBar) detail.findViewById(R.id.sb_musicSeekBar));
        // Half of a 5000 ms song is 2500, and the song stays there because it is paused.
        assertEquals(2500, service.getCurrent());
        detail.findViewById(R.id.iv_nextMusic).performClick();
        run(100);
        // Next from the last of three songs wraps to the first and starts playback even though it
        // was paused.
        assertEquals("Evening Rain", text(detail, R.id.tv_musicName));
        assertTrue(service.isPlay());
        detail.findViewById(R.id.iv_preMusic).performClick();
        run(100);
        assertEquals("Night Train", text(detail, R.id.tv_musicName));
    }

    @Test
    public void heartAddsAndRemovesTheSongFromTheLovedSongs() {
        View detail = openDetail();
        detail.findViewById(R.id.iv_loveMusic).performClick();
        // With nothing tapped yet, the detail screen shows the bar's song, the first by title, so
        // that song becomes loved.
        assertEquals(R.drawable.solidheart2, image(detail, R.id.iv_loveMusic));
        comeBack();
        // Row 1 of the categories is 喜欢的歌, whose count must follow the heart once the main screen
        // comes back.
        assertEquals("1", text(list(R.id.lv_musicTypeList).getChildAt(1), R.id.tv_musicNum));
        tap(R.id.lv_musicTypeList, 1);
        assertEquals("Evening Rain", text(list(R.id.lv_musicList).getChildAt(0), R.id.tv_musicName).toString());
        // The detail view is still held from before comeBack, so the second tap un-loves the same
        // song.
        detail.findViewById(R.id.iv_loveMusic).performClick();
        assertEquals(R.drawable.holsteelheart2, image(detail, R.id.iv_loveMusic));
        comeBack();
        assertEquals(0, list(R.id.lv_musicList).getCount());
    }

    @Test
    public void nextGoesOnWhenTheOnlyLovedSongIsNoLongerLoved() {
        openDetail().findViewById(R.id.iv_loveMusic).performClick();
        comeBack();
        tap(R.id.lv_musicTypeList, 1);
        tap(R.id.lv_musicList, 0);
        View detail = openDetail();
        // Un-loving the only loved song while it plays from that list leaves the list empty; next
        // must still give a song and keep playing.
        detail.findViewById(R.id.iv_loveMusic).performClick();
        detail.findViewById(R.id.iv_nextMusic).performClick();
        run(200);
        assertEquals("Evening Rain", text(detail, R.id.tv_musicName));
        assertTrue(service.isPlay());
    }

    @Test
    public void aClosedDetailScreenStopsFollowingPlayback() {
        tap(R.id.lv_musicTypeList, 0);
        tap(R.id.lv_musicList, 0);
        main.findViewById(R.id.iv_play).performClick();
        View view = openDetail();
        // Once closed, the screen must not follow the next song: its name stays on the old song
        // and the animation is not started.
        detail.pause().stop().destroy();
        tap(R.id.lv_musicList, 1);
        run(600);
        assertEquals("Evening Rain", text(view, R.id.tv_musicName));
        assertFalse(MusicBaseViewFragment.objectAnimator.isStarted());
    }

    @Test
    public void nextStaysInTheSongListThatTheSongWasPlayedFrom() {
        // The list holds the third song, then the first one.
        saveList("L", 2, 0);
        tap(R.id.lv_musicTypeList, 3);
        tap(R.id.lv_musicList, 0);
        tap(R.id.lv_musicList, 0);
        // Two backs leave the song list and then 我的歌单, so the detail screen is opened from the
        // categories.
        back();
        back();
        tap(R.id.lv_musicTypeList, 3);
        View detail = openDetail();
        detail.findViewById(R.id.iv_nextMusic).performClick();
        assertEquals("Evening Rain", service.getSongName());
        detail.findViewById(R.id.iv_nextMusic).performClick();
        // In title order the second next would give the second song; within the list it wraps back
        // to the third.
        assertEquals("Night Train", service.getSongName());
    }
}
