/*
 * Base for the app's screen tests: each test starts from a fresh launch of MainActivity and ends
 * with any playing song paused. launch first resets the static fields that MainActivity and the
 * list fragments keep, then builds the activity and reads the MusicPlayService from the
 * application. The helpers act on the UI (tap, swipe, back, comeBack) and read it back (bar, text,
 * image), and most wait 100 ms of run time afterwards. The tests treat run(millis) as time
 * passing, for example a playing song moves 500 ms on after run(500).
 */
package com.fenverio.mymusictest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenverio.mymusictest.activity.MainActivity;
import com.fenverio.mymusictest.application.MyApplication;
import com.fenverio.mymusictest.entitys.MusicInfo;
import com.fenverio.mymusictest.fragment.MusicListFragment;
import com.fenverio.mymusictest.fragment.MyMusicListFragment;
import com.fenverio.mymusictest.service.MusicPlayService;
import com.fenverio.mymusictest.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import host.Start;

import java.util.ArrayList;
import java.util.List;

/** Starts the app as the start does, on stubs/music: Evening Rain (Bob), Morning Light (Alice), Night Train (Carol). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected MyApplication app;
    protected Utils utils = Utils.getUtils();
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;
    /**
     * Taken from the application at the end of launch, so restart must go through launch again to
     * pick up the newly bound service.
     */
    protected MusicPlayService service;

    @Before
    public void start() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        Start.host();
        launch();
    }

    @After
    public void stopMusic() {
        // The isPlay check keeps a paused or stopped song as it is, since restart and tests call
        // this whatever the state.
        if (service.isPlay()) {
            service.pauseOrStartPlay();
        }
    }

    /** A new process: the app's static state as it starts, then the launcher. */
    protected void launch() {
        // Static fields outlive the activity object, so a type, search key, position or list name
        // left from one test or from before a restart would carry into the next launch unless
        // reset here.
        MainActivity.isType = 0;
        MainActivity.isClick = 0;
        MusicListFragment.key = "";
        MusicListFragment.position = -1;
        MyMusicListFragment.myMusicListName = "";
        // The play state lives on the application object, which restart reuses, so it is cleared
        // as well.
        app.setPlayState(false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        Start.run(1100);
        service = app.getmService();
    }

    /** Quits the app, then starts it again in a new process: MyApplication binds a new service. */
    protected void restart() {
        stopMusic();
        controller.pause().stop().destroy();
        // The connections are copied first because unbinding removes entries from the list being
        // looped over.
        for (ServiceConnection connection : new ArrayList<>(shadowOf(app).getBoundServiceConnections())) {
            app.unbindService(connection);
        }
        app.onCreate();
        launch();
    }

    /** Saves the songs of these rows of 本地歌曲 as a song list, as NewMusicListActivity does. */
    protected void saveList(String name, int... rows) {
        List<MusicInfo> songs = utils.getMusicInfo(app);
        // Ids are joined with "-" in the order the rows are given, so saveList("L", 2, 0) stores
        // the third song's id, a dash, then the first song's id, with no leading dash.
        String ids = "";
        for (int row : rows) {
            ids += (ids.isEmpty() ? "" : "-") + songs.get(row).musicId;
        }
        utils.addMusicList(app, name, ids);
    }

    protected static void run(long millis) {
        Start.run(millis);
    }

    /**
     * Consumes started intents until one names the wanted activity, so earlier ones such as the
     * splash screen's are dropped for good; if none matches, getNextStartedActivity gives null and
     * the loop throws a NullPointerException.
     */
    protected static <T extends Activity> ActivityController<T> open(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!intent.getComponent().getClassName().equals(type.getName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // Built with the recorded intent, so its extras reach the opened screen.
        ActivityController<T> activity = Robolectric.buildActivity(type, intent).setup();
        run(100);
        return activity;
    }

    /** Back, as Android's Activity.onBackPressed does it (Robolectric's shadow only finishes). */
    protected void back() {
        // Pops the framework fragment back stack at once; with an empty stack it returns false and
        // the activity stays open.
        main.getFragmentManager().popBackStackImmediate();
    }

    /**
     * The 100 ms wait lets a list rebuilt by the last action show before the id is looked up in
     * the whole activity, so which list answers depends on the fragment on show.
     */
    protected ListView list(int id) {
        run(100);
        return (ListView) main.findViewById(id);
    }

    /** Taps row i of the list on show. */
    protected void tap(int listId, int i) {
        tap(list(listId), i);
    }

    protected static void tap(ListView list, int i) {
        // getChildAt counts the rows on screen, so i is a list position only while the list is at
        // its top; i is passed as both position and id.
        list.performItemClick(list.getChildAt(i), i, i);
        run(100);
    }

    /** Back on the main screen from another. */
    protected void comeBack() {
        controller.pause().stop().restart().resume();
        run(100);
    }

    /** The bottom bar's song name. */
    protected CharSequence bar() {
        // Looked up inside the bottom bar because list rows use the same tv_musicName id.
        return text(main.findViewById(R.id.rl_cutOverMusicArea), R.id.tv_musicName);
    }

    protected static CharSequence text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText();
    }

    protected static int image(View view, int id) {
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Touches the seek bar at the middle of its track and lets go. */
    protected static void letGoAtHalf(SeekBar seekBar) {
        // The middle of the track between the paddings: with a width of 200 and 10 px of padding
        // on each side, 10 + 180 / 2 = 100.
        float half = seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) / 2f;
        swipe(seekBar, half, half);
    }

    /** A finger on the view from x1 to x2 (a tap where they are equal). */
    protected static void swipe(View view, float x1, float x2) {
        // The events are 10 ms apart, so a swipe covers x1 to x2 in 20 ms at y 10, and a tap sends
        // only down and up.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 10, 0));
        if (x1 != x2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, 10, 0));
        run(100);
    }
}
