/*
 * Checks the main screen against the three songs that the media store lists from music.dir. The
 * checks cover category counts, rows, search colouring, the bottom bar's play button, seek bar and
 * flings, and the splash screen. Other tests cover what a start restores from the saved last play,
 * what happens with no songs, a closed screen or service, and skins. Tests that use restart rely
 * on the database surviving it, so a saved last play, list or skin is read back by the new launch.
 */
package com.fenverio.mymusictest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.fenverio.mymusictest.activity.MainActivity;
import com.fenverio.mymusictest.activity.MusicDetailActivity;
import com.fenverio.mymusictest.activity.StartActivity;
import com.fenverio.mymusictest.entitys.MusicInfo;
import com.fenverio.mymusictest.service.MusicPlayService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.nio.file.Files;

import java.util.Map;

public class MainScreenTest extends AppTest {

    @Test
    public void startShowsTheCategoriesWithCountsAndTheFirstSong() {
        ListView types = list(R.id.lv_musicTypeList);
        // A fresh start has 3 local songs and nothing loved, played or saved as a list.
        String[] rows = { "本地歌曲 3", "喜欢的歌 0", "最近播放 0", "我的歌单 0" };
        for (int i = 0; i < rows.length; i++) {
            View row = types.getChildAt(i);
            assertEquals(rows[i], text(row, R.id.tv_typeName) + " " + text(row, R.id.tv_musicNum));
        }
        assertEquals("Evening Rain", bar());
        // pausemusic is the icon shown while nothing plays; playmusic is shown while playing.
        assertEquals(R.drawable.pausemusic, image(main.findViewById(R.id.rl_cutOverMusicArea), R.id.iv_play));
    }

    @Test
    public void splashFadesItsLogoInAndClosesAfterThreeSeconds() throws Exception {
        // The launch records the splash screen's intent first; the test builds that screen itself.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
        // Only created, so the fade can be read before it is drawn.
        ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class, intent).create();
        Animation fade = splash.get().findViewById(R.id.iv_startLogo).getAnimation();
        Transformation alpha = new Transformation();
        // The first call fixes the animation's start at time 0, so the fade runs from alpha 0 to 1
        // within 1500 ms.
        fade.getTransformation(0, alpha);
        assertEquals(0f, alpha.getAlpha(), 0);
        fade.getTransformation(1500, alpha);
        assertEquals(1f, alpha.getAlpha(), 0);
        splash.start().resume().visible();
        run(2000);
        // Run time alone does not close it; it finishes only after 3.1 s of real time, so the test
        // uses both.
        assertFalse(splash.get().isFinishing());
        Thread.sleep(3100);
        run(100);
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void browseShowsOneRowASong() {
        tap(R.id.lv_musicTypeList, 0);
        assertEquals("本地歌曲", text(main.findViewById(R.id.fl_content), R.id.tv_listName));
        View row = list(R.id.lv_musicList).getChildAt(0);
        // 00:04 comes from the song's length in ms and 31.29KB from its size in bytes, through the
        // formatting UtilsTest covers.
        assertEquals("Evening Rain Bob 00:04 31.29KB", text(row, R.id.tv_musicName) + " " + text(row, R.id.tv_singerName)
                + " " + text(row, R.id.tv_duration) + " " + text(row, R.id.tv_musicSize));
    }

    @Test
    public void searchKeepsAndColoursNameOrSingerMatches() {
        tap(R.id.lv_musicTypeList, 0);
        EditText search = main.findViewById(R.id.et_search);
        // Matching ignores case: "EVEN" keeps one song and colours its first 4 name characters
        // yellow.
        search.setText("EVEN");
        ListView songs = list(R.id.lv_musicList);
        assertEquals(1, songs.getCount());
        Spanned name = (Spanned) text(songs.getChildAt(0), R.id.tv_musicName);
        assertEquals(Color.YELLOW, name.getSpans(0, 4, ForegroundColorSpan.class)[0].getForegroundColor());
        // A match on the singer instead colours the singer's first 5 characters green.
        search.setText("carol");
        songs = list(R.id.lv_musicList);
        assertEquals(1, songs.getCount());
        assertEquals("Night Train", text(songs.getChildAt(0), R.id.tv_musicName).toString());
        Spanned singer = (Spanned) text(songs.getChildAt(0), R.id.tv_singerName);
        assertEquals(Color.GREEN, singer.getSpans(0, 5, ForegroundColorSpan.class)[0].getForegroundColor());
        search.setText("");
        assertEquals(3, list(R.id.lv_musicList).getCount());
    }

    @Test
    public void playingASongShowsItAndSavesItAsRecentlyPlayed() throws Exception {
        tap(R.id.lv_musicTypeList, 0);
        tap(R.id.lv_musicList, 1);
        run(1000);
        assertTrue(service.isPlay());
        assertEquals("Morning Light", bar());
        assertEquals(R.drawable.playmusic, image(main.findViewById(R.id.rl_cutOverMusicArea), R.id.iv_play));
        // After 1000 ms of run time the seek bar has followed playback for at least that many ms.
        assertTrue(((SeekBar) main.findViewById(R.id.sb_musicSeekBar)).getProgress() >= 1000);
        // Recently played is only seen after 2.5 s of real time, so run time alone is not enough
        // here.
        Thread.sleep(2500);
        back();
        tap(R.id.lv_musicTypeList, 2);
        ListView recent = list(R.id.lv_musicList);
        assertEquals(1, recent.getCount());
        assertEquals("Morning Light", text(recent.getChildAt(0), R.id.tv_musicName).toString());
    }

    @Test
    public void playButtonPausesAndResumesWhereItStopped() {
        tap(R.id.lv_musicTypeList, 0);
        tap(R.id.lv_musicList, 0);
        run(1000);
        View play = main.findViewById(R.id.iv_play);
        play.performClick();
        assertFalse(service.isPlay());
        assertEquals(R.drawable.pausemusic, image(main.findViewById(R.id.rl_cutOverMusicArea), R.id.iv_play));
        // The paused position must hold through the next run(1000) and grow by exactly the 500 ms
        // played after resuming.
        int at = service.getCurrent();
        run(1000);
        play.performClick();
        run(500);
        assertTrue(service.isPlay());
        assertEquals(R.drawable.playmusic, image(main.findViewById(R.id.rl_cutOverMusicArea), R.id.iv_play));
        assertEquals(at + 500, service.getCurrent());
    }

    @Test
    public void aSongThatCannotBeReadSaysSo() {
        MusicInfo song = utils.getMusicInfo(app).get(1);
        // ShadowMediaPlayer makes setting this path as the data source throw, so the second song
        // cannot be prepared.
        ShadowMediaPlayer.addException(DataSource.toDataSource(song.musicPath), new IOException("unreadable"));
        tap(R.id.lv_musicTypeList, 0);
        tap(R.id.lv_musicList, 1);
        assertEquals("歌曲无法播放", ShadowToast.getTextOfLatestToast());
        assertFalse(service.isPlay());
        // With the song unreadable, the play button must not start playback either.
        main.findViewById(R.id.iv_play).performClick();
        assertFalse(service.isPlay());
    }

    @Test
    public void aStoppedServiceLetsGoOfItsPlayer() {
        // A service that is created but never bound: destroying it must release its player, which
        // ShadowMediaPlayer then reports as END.
        ServiceController<MusicPlayService> stopped = Robolectric.buildService(MusicPlayService.class).create();
        MediaPlayer player = stopped.get().getMediaPlayer();
        stopped.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void lettingGoOfTheSeekBarMovesPlaybackThere() {
        tap(R.id.lv_musicTypeList, 0);
        tap(R.id.lv_musicList, 2);
        // The tap starts the 5 s song and this click pauses it, so the seek is checked without
        // playback moving it.
        main.findViewById(R.id.iv_play).performClick();
        letGoAtHalf((SeekBar) main.findViewById(R.id.sb_musicSeekBar));
        assertEquals(2500, service.getCurrent());
        main.findViewById(R.id.iv_play).performClick();
        run(100);
        // Resumed at 2500, 100 ms later it is at 2600.
        assertEquals(2600, service.getCurrent());
    }

    @Test
    public void flingPlaysNextAndPreviousWrappingAndAnEndedSongGoesOn() {
        tap(R.id.lv_musicTypeList, 0);
        tap(R.id.lv_musicList, 2);
        View bar = main.findViewById(R.id.rl_cutOverMusicArea);
        // A left-to-right swipe gives the next song, wrapping from the third to the first;
        // right-to-left goes back.
        swipe(bar, 20, 180);
        assertEquals("Evening Rain", service.getSongName());
        swipe(bar, 180, 20);
        assertEquals("Night Train", service.getSongName());
        // 5100 ms passes the 5 s song's end, and completion moves on, wrapping to the first song,
        // and keeps playing.
        run(5100);
        assertEquals("Evening Rain", service.getSongName());
        assertTrue(service.isPlay());
    }

    @Test
    public void aNewStartPreparesTheLastSongAtItsPosition() {
        tap(R.id.lv_musicTypeList, 0);
        tap(R.id.lv_musicList, 1);
        run(1500);
        // Paused first so that the read position is the one saved and restored.
        stopMusic();
        int at = service.getCurrent();
        restart();
        assertEquals("Morning Light", bar());
        assertEquals(at, service.getCurrent());
        main.findViewById(R.id.iv_play).performClick();
        run(500);
        assertEquals(at + 500, service.getCurrent());
    }

    @Test
    public void aRestoredSongGoesOnInItsSongList() {
        saveList("L", 1, 2);
        tap(R.id.lv_musicTypeList, 3);
        tap(R.id.lv_musicList, 0);
        tap(R.id.lv_musicList, 1);
        restart();
        assertEquals("Night Train", bar());
        // Next wraps within the list from its second song to its first; in title order the first
        // song would follow instead.
        swipe(main.findViewById(R.id.rl_cutOverMusicArea), 20, 180);
        assertEquals("Morning Light", service.getSongName());
        controller.pause().stop().destroy();
        Map<String, Object> last = utils.getLastPlay(app).get(0);
        // Closing the screen saves the last play with isType 4 and the list's name, the values a
        // play from a song list is stored with.
        assertEquals(4, last.get("isType"));
        assertEquals("L", last.get("musicListName"));
    }

    @Test
    public void aStartWithNoSongsShowsNoSong() throws Exception {
        String folder = System.getProperty("music.dir");
        // music.dir points at an empty folder for this test only; finally puts it back so later
        // tests see the songs.
        System.setProperty("music.dir", Files.createTempDirectory("none").toString());
        try {
            restart();
            // The first restart still has the old database, whose last play names a song no longer
            // listed, and the bar stays empty.
            assertEquals("", bar().toString());
            app.deleteDatabase("amberMusic.db");
            restart();
            assertEquals("", bar().toString());
            View bar = main.findViewById(R.id.rl_cutOverMusicArea);
            swipe(bar, 20, 180);
            // With no song, neither a fling nor a tap on the bar may open the detail screen; the
            // loop drains every started intent to check.
            swipe(bar, 50, 50);
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
                assertNotEquals(MusicDetailActivity.class.getName(), next.getComponent().getClassName());
            }
            comeBack();
            controller.pause().stop().destroy();
            assertEquals(0, utils.getLastPlayCount(app));
        } finally {
            System.setProperty("music.dir", folder);
        }
    }

    @Test
    public void aClosedMainScreenStopsItsLoopsAndSaving() throws Exception {
        // A second main screen is built and closed first; the taps after it go to the test's own
        // screen.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        run(1100);
        tap(R.id.lv_musicTypeList, 0);
        tap(R.id.lv_musicList, 1);
        run(1000);
        SeekBar seekBar = main.findViewById(R.id.sb_musicSeekBar);
        controller.pause().stop().destroy();
        Object saved = utils.getLastPlay(app).get(0).get("lastCurDuration");
        // After the close, neither run time nor real time may move the seek bar or write a new
        // saved position.
        int progress = seekBar.getProgress();
        run(1000);
        Thread.sleep(2500);
        assertEquals(progress, seekBar.getProgress());
        assertEquals(saved, utils.getLastPlay(app).get(0).get("lastCurDuration"));
    }

    @Test
    public void skinIconMovesToTheNextSkinAndAStartKeepsIt() {
        tap(R.id.lv_musicTypeList, 0);
        View skin = main.findViewById(R.id.iv_skin);
        int[] skins = app.getSkinArray();
        // Click i shows skins[i % length]: with 3 skins the clicks show skins 1, 2, 0 and 1, so
        // the wrap is checked.
        for (int i = 1; i <= skins.length + 1; i++) {
            skin.performClick();
            assertEquals(skins[i % skins.length], background());
        }
        restart();
        // A new start must bring back the last skin chosen, expected to be layout_bk2.
        assertEquals(R.drawable.layout_bk2, background());
    }

    private int background() {
        return shadowOf(main.getWindow().getDecorView().getBackground()).getCreatedFromResId();
    }
}
