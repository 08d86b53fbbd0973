/*
 * Bound service that owns one MediaPlayer and plays a song list set through setSongs, with
 * currentListItme as the index of the current song. Clients bind, take the instance from
 * LocalBinder.getService, set songs and an index, then call prepareMusic with a path and
 * playMusic. nextMusic and preMusic move the index with wraparound and repeat that prepare and
 * play pair, and finishing a song calls nextMusic, so the list loops. The prepared flag lets start
 * run only after a successful prepare, and currentTime holds the position across pauses and seeks
 * for getCurrent and pauseOrStartPlay.
 */
package com.fenverio.mymusictest.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.fenverio.mymusictest.entitys.MusicInfo;

import java.io.IOException;
import java.util.List;

public class MusicPlayService extends Service {
	private Context context;

	private final IBinder mBinder = new LocalBinder();

	private MediaPlayer mMediaPlayer = null;
	private int currentTime = 0;// 记录当前播放的时间

	/**
	 * Stays -1 until an index is set; setSongs tests it to know whether a song has been chosen.
	 */
	private int currentListItme = -1;// 歌曲ListView集合下标

	private List<MusicInfo> songs;

	private boolean prepared = false;// 歌曲是否已准备好

	public class LocalBinder extends Binder {
		public MusicPlayService getService() {
			return MusicPlayService.this;
		}
	}

	@Override
	public void onCreate() {
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
			// Resets the player on any playback error; returning false makes MediaPlayer also call
			// the completion listener, which moves on to the next song.
			mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mMediaPlayer.reset();
					return false;
				}
			});
		}
		Log.e("amber", "MusicPlayService的onCreate"+ System.currentTimeMillis());
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		mMediaPlayer.release();
		super.onDestroy();
	}

	public int getCurrent() {
		// While paused this is the position stored by pauseOrStartPlay or movePlay.
		return mMediaPlayer.isPlaying() ? mMediaPlayer.getCurrentPosition() : currentTime;
        //如果当前正在播放歌曲则获取当前播放的时间，否则获取当前记录播放时间
    }

	public void movePlay(int progress) {
		mMediaPlayer.seekTo(progress);
		// Kept so that, when paused, pauseOrStartPlay resumes from the dragged point.
		currentTime = progress;//将拖动后的时间赋值到暂停播放时间
	}

	public MediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}

	public void prepareMusic(String path) {
		try {
			// Cleared first, so if setDataSource or prepare throws, playMusic and pauseOrStartPlay
			// will not start the player.
			prepared = false;
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(path);
			// Synchronous prepare: the calling thread waits until the file is ready.
			mMediaPlayer.prepare();
			prepared = true;
			// Set on every successful prepare, replacing the previous listener.
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					nextMusic();
				}
			});
		} catch (IOException e) {
			// The song can't be read: say so, and playMusic leaves the unprepared player alone.
			e.printStackTrace();
			Toast.makeText(this, "歌曲无法播放", Toast.LENGTH_SHORT).show();
		}
	}

	public void playMusic() {
		if (prepared) {
			mMediaPlayer.start();//播放歌曲
		}
	}

	public void nextMusic() {
		// songs must already have been set, since this dereferences it.
		if (songs.isEmpty()) {// 没有歌曲
			return;
		}
		// With 3 songs, index 2 rises to 3, which reaches size 3, so playback wraps to index 0.
		if (++currentListItme >= songs.size()) {//如果下标超过了歌曲集合总个数
			Log.e("amber", "nextMusic--currentListItme: "+currentListItme + " ++currentListItme: "+ ++currentListItme);
			currentListItme = 0;//将下标赋值为0，重新开始
		}
		Log.e("amber", "nextMusic--最后currentListItme: "+currentListItme);
		prepareMusic(songs.get(currentListItme).musicPath);//将该下标的歌曲地址传递进去
		playMusic();
	}

	public void preMusic() {
		Log.v("itme", currentListItme + "hree");
		if (songs.isEmpty()) {// 没有歌曲
			return;
		}
		// At index 0 the decrement gives -1, so playback wraps to the last song, index size - 1.
		if (--currentListItme < 0) {//如果歌曲集合下标小于0
			Log.e("amber", "preMusic--currentListItme: "+currentListItme + " --currentListItme: "+ --currentListItme);
			currentListItme = songs.size() - 1;//将歌曲集合下标定位到最后一首歌曲
		}
		Log.e("amber", "preMusic--最后currentListItme: "+currentListItme);
		prepareMusic(songs.get(currentListItme).musicPath);//将该下标的歌曲地址传递进去
		playMusic();
	}

    /**
     * 判断歌曲当前是否正在播放
     */
	public boolean isPlay() {
		return mMediaPlayer.isPlaying();
	}

	public void pauseOrStartPlay() {
		if (mMediaPlayer.isPlaying()) {
			// The position is saved before pausing so the next call can resume from it.
			currentTime = mMediaPlayer.getCurrentPosition();
			mMediaPlayer.pause();
		} else if (prepared) {
			// Seeking to currentTime applies any movePlay made while paused; an unprepared player
			// is never started.
			mMediaPlayer.seekTo(currentTime);
			mMediaPlayer.start();
		}
	}

	/**
	 * 通过歌曲Id获得其在歌曲集合中的下标，找不到返回-1
	 */
	public int getCurrentListItmeByMusicId(int musicId) {
		// Linear scan that returns the first song whose id matches.
		int itemId = -1;

		for (int i = 0; i < songs.size(); i++) {
			if (musicId == songs.get(i).musicId) {
				itemId = i;
				break;
			}
		}

		return itemId;
	}

	public int getMusicId() {
		// currentListItme must be a valid index into songs; at -1 this throws. The same holds for
		// getSongName and getSingerName.
		return songs.get(currentListItme).musicId;
	}

	@Override
	public IBinder onBind(Intent intent) {

		return mBinder;
	}

	public String getSongName() {
		return songs.get(currentListItme).musicName;
	}

	public String getSingerName() {
		return songs.get(currentListItme).singerName;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public MediaPlayer getmMediaPlayer() {
		return mMediaPlayer;
	}

	public void setmMediaPlayer(MediaPlayer mMediaPlayer) {
		this.mMediaPlayer = mMediaPlayer;
	}

	public int getCurrentListItme() {
		return currentListItme;
	}

	public void setCurrentListItme(int currentListItme) {
		this.currentListItme = currentListItme;
	}

	public int getDuration() {
		return mMediaPlayer.getDuration();
	}

	public List<MusicInfo> getSongs() {
		return songs;
	}

	public void setSongs(List<MusicInfo> songs) {
		// A list left with no songs (the only loved song no longer loved) doesn't take the place of
		// the one that the current song plays from.
		if (songs.isEmpty() && currentListItme >= 0) {
			return;
		}
		this.songs = songs;
	}

}
