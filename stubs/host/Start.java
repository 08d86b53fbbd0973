package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenverio.mymusictest.R;
import com.fenverio.mymusictest.activity.MainActivity;
import com.fenverio.mymusictest.entitys.MusicInfo;
import com.fenverio.mymusictest.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * The start: Robolectric is the Android host here (it creates MyApplication from the manifest and,
 * with robolectric.bindRealServices, binds MusicPlayService). This does the host's part that
 * Robolectric leaves out, then starts the launcher as Android does and prints the main screen.
 * Run: mvn -q test -Dtest=Start [-Dmusic.dir=FOLDER]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * The media store stand-in, each song's duration for the media decoder (ShadowMediaPlayer), and
     * frames drawn as time passes, as on a device (Robolectric otherwise moves its clock on for each
     * frame that a running animation asks for).
     */
    public static void host() {
        ShadowChoreographer.setPaused(true);
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        for (MusicInfo song : Utils.getUtils().getMusicInfo(RuntimeEnvironment.getApplication())) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.musicPath),
                    new ShadowMediaPlayer.MediaInfo(song.musicDuration, 0));
        }
    }

    /**
     * Runs the main looper for a while, a frame at a time as a device draws them (the app's own loops
     * repost themselves for ever, so it never runs until idle).
     */
    public static void run(long millis) {
        long frame = ShadowChoreographer.getFrameDelay().toMillis();
        for (long done = 0; done < millis; done += frame) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(frame, millis - done)));
        }
    }

    @Test
    public void start() {
        host();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(1100);
        ViewGroup types = main.findViewById(R.id.lv_musicTypeList);
        for (int i = 0; i < types.getChildCount(); i++) {
            View row = types.getChildAt(i);
            System.out.println(text(row, R.id.tv_typeName) + "  " + text(row, R.id.tv_musicNum));
        }
        System.out.println("▶ " + text(main.getWindow().getDecorView(), R.id.tv_musicName));
    }

    static CharSequence text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText();
    }
}
