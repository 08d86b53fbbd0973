/*
 * Every query gets the same rows, built from the folder's files, whatever uri, selection or sort
 * order it asks for, and all writes throw. The device's media store filters by the selection and
 * sorts by sortOrder.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

/**
 * Stand-in for the device's media store (authority "media"), which Robolectric does not supply: it
 * lists the audio files of one folder, the system property music.dir, as MediaStore.Audio.Media rows
 * in title order. Title and artist come from a "Artist - Title.wav" name (the title alone where there
 * is no " - "), the duration from the audio itself, the size from the file, and the id from the file
 * name, so that it stays the same from one start to the next.
 */
public class MediaStoreProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<Object[]> songs = new ArrayList<Object[]>();
        for (File file : new File(System.getProperty("music.dir")).listFiles()) {
            AudioFileFormat format;
            try {
                format = AudioSystem.getAudioFileFormat(file);
            } catch (Exception notAudio) {
                continue;
            }
            String name = file.getName().substring(0, file.getName().lastIndexOf('.'));
            int dash = name.indexOf(" - ");
            String title = dash < 0 ? name : name.substring(dash + 3);
            String artist = dash < 0 ? MediaStore.UNKNOWN_STRING : name.substring(0, dash);
            long duration = (long) (format.getFrameLength() * 1000L / format.getFormat().getFrameRate());
            songs.add(new Object[] { title, duration, artist, file.length(), file.getAbsolutePath(),
                    file.getName().hashCode() & Integer.MAX_VALUE });
        }
        songs.sort((a, b) -> ((String) a[0]).compareToIgnoreCase((String) b[0]));
        MatrixCursor cursor = new MatrixCursor(projection);
        String[] columns = { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media._ID };
        for (Object[] song : songs) {
            MatrixCursor.RowBuilder row = cursor.newRow();
            for (int i = 0; i < columns.length; i++) {
                row.add(columns[i], song[i]);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
