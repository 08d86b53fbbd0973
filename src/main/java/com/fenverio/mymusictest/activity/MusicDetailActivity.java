/*
 * Shows the now-playing screen for the song held by the shared MusicPlayService, which it takes
 * from the application object. onCreate applies the skin background, binds the views and sets up a
 * one-page ViewPager. It then starts a Runnable that every 100 ms copies the service's duration,
 * position, song name and singer into the seek bar and labels. Play, previous, next and heart
 * clicks drive the service and the favourites store through Utils; previous and next first rebuild
 * MainActivity.list from MainActivity.isClick. loveState mirrors the heart icon and is recomputed
 * by isLove whenever the current song may have changed.
 */
package com.fenverio.mymusictest.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenverio.mymusictest.R;
import com.fenverio.mymusictest.adapter.MyFragmentPagerAdapter;
import com.fenverio.mymusictest.application.MyApplication;
import com.fenverio.mymusictest.entitys.MusicInfo;
import com.fenverio.mymusictest.fragment.MusicBaseViewFragment;
import com.fenverio.mymusictest.fragment.MyMusicListFragment;
import com.fenverio.mymusictest.service.MusicPlayService;
import com.fenverio.mymusictest.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MusicDetailActivity extends FragmentActivity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	ImageView iv_play, iv_preMusic, iv_nextMusic, iv_loveMusic;
	ViewPager viewPager;
	TextView tv_musicName, tv_singerName;
	SeekBar sb_musicSeekBar;
	TextView tv_startTime, tv_endTime;
	MusicPlayService musicPlayService;
	Utils utils = Utils.getUtils();
	/**
	 * True while the heart shows the current song as a favourite; onClick uses it to choose
	 * between adding and deleting.
	 */
	boolean loveState = false;
	// 预该界面设置一个fragment
	Fragment musicBaseViewFragment;
	List<Fragment> list;
	MyFragmentPagerAdapter myFragmentPagerAdapter;
	List<MusicInfo> loveMusics;// 喜爱列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The translucent status-bar flag is set before the content view is created.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_detail);
		// myApplication must be assigned before initSkin, which reads its skin array, and before
		// the service is fetched from it.
		myApplication = (MyApplication) getApplication();
		initSkin();
		musicPlayService = myApplication.getmService();
		Log.e("amber2", "musicPlayService " + musicPlayService + " "
				+ System.currentTimeMillis());

		// Views must be bound before checkMediaPlayerState and checkIsLove, because both set
		// images on iv_play and iv_loveMusic.
		initView();
		initViewPager();
		// 检查媒体播放状态
		checkMediaPlayerState();
		checkIsLove();

	}

	MyApplication myApplication;

	private void initSkin() {
		// The second element returned by utils.getSkin indexes the application's skin array to
		// pick the window background.
		getWindow().setBackgroundDrawableResource(
				myApplication.getSkinArray()[utils
						.getSkin(myApplication)[1]]);
	}

	// 检查媒体状态，对播放按钮的状态进行设置，并获取音乐长度对进度条进行设置
	public void checkMediaPlayerState() {
		// playmusic is shown while the service plays and pausemusic while it does not.
		if (musicPlayService.isPlay()) {
			iv_play.setImageResource(R.drawable.playmusic);
		} else {
			iv_play.setImageResource(R.drawable.pausemusic);
		}

		// Starts the refresh loop; the Runnable reposts itself, so this single post keeps the
		// screen updating until onDestroy removes it.
		handler.post(updateSeekBarProgress);
	}

	public void checkIsLove() {
		// Reloads favourites from storage on each call, so the heart reflects additions or
		// removals made elsewhere.
		loveMusics = utils.getLoveMusic(getApplicationContext());
		isLove();
	}

	public void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		iv_play = (ImageView) findViewById(R.id.iv_play);
		tv_musicName = (TextView) findViewById(R.id.tv_musicName);
		tv_singerName = (TextView) findViewById(R.id.tv_singerName);
		sb_musicSeekBar = (SeekBar) findViewById(R.id.sb_musicSeekBar);
		tv_startTime = (TextView) findViewById(R.id.tv_startTime);
		tv_endTime = (TextView) findViewById(R.id.tv_endTime);
		iv_preMusic = (ImageView) findViewById(R.id.iv_preMusic);
		iv_nextMusic = (ImageView) findViewById(R.id.iv_nextMusic);
		iv_loveMusic = (ImageView) findViewById(R.id.iv_loveMusic);
		iv_play.setOnClickListener(this);
		iv_preMusic.setOnClickListener(this);
		iv_nextMusic.setOnClickListener(this);
		iv_loveMusic.setOnClickListener(this);
		sb_musicSeekBar.setOnSeekBarChangeListener(this);

	}

	public void initViewPager() {
		// The pager holds only one page, a MusicBaseViewFragment.
		musicBaseViewFragment = new MusicBaseViewFragment();
		list = new ArrayList<Fragment>();
		list.add(musicBaseViewFragment);
		myFragmentPagerAdapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager());
		myFragmentPagerAdapter.setList(list);
		viewPager.setAdapter(myFragmentPagerAdapter);
	}

	@Override
	public void onClick(View v) {
		// The icon is chosen from the state before pauseOrStartPlay toggles it, so it ends up
		// matching the new state: a song that was playing shows pausemusic afterwards.
		if (v.getId() == iv_play.getId()) {
			// 按钮设置
			if (musicPlayService.isPlay()) {
				iv_play.setImageResource(R.drawable.pausemusic);
			} else {
				iv_play.setImageResource(R.drawable.playmusic);
			}
			// 音乐的暂停活播放
			musicPlayService.pauseOrStartPlay();
		} else if (v.getId() == iv_preMusic.getId()) {
			// 设置playlist
			getListByIsClickNum(MainActivity.isClick);
			// 设置歌曲列表
			musicPlayService.setSongs(MainActivity.list);
			// The service gets the freshly rebuilt list before moving, so it steps through the
			// list selected by MainActivity.isClick.
			musicPlayService.preMusic();
			// After skipping, the icon is set to the playing look without asking the service.
			iv_play.setImageResource(R.drawable.playmusic);

			// The current song has changed, so the heart is recomputed for it.
			checkIsLove();

		} else if (v.getId() == iv_nextMusic.getId()) {
			// 设置playlist
			getListByIsClickNum(MainActivity.isClick);
			// 设置歌曲列表
			musicPlayService.setSongs(MainActivity.list);
			musicPlayService.nextMusic();
			iv_play.setImageResource(R.drawable.playmusic);

			checkIsLove();

		} else if (v.getId() == iv_loveMusic.getId()) {
			// Adds or removes the current song id in the favourites store and flips loveState and
			// the icon to match; loveMusics itself is not reloaded here.
			if (loveState == false) {
				Log.e("amber", "loveState: " + loveState + " 要增加喜欢的歌进数据库");
				utils.addLoveMusic(getApplicationContext(), musicPlayService.getMusicId());
				iv_loveMusic.setImageResource(R.drawable.solidheart2);
				loveState = true;
			} else {
				Log.e("amber", "loveState: " + loveState + " 要删除数据库中喜欢的歌");
				utils.deleteLoveMusic(getApplicationContext(), musicPlayService.getMusicId());
				iv_loveMusic.setImageResource(R.drawable.holsteelheart2);
				loveState = false;
			}

		}
	}

	/**
	 * 0 loads all music, 1 favourites, 2 the last play list, 4 the song list it was played from;
	 * any other value leaves MainActivity.list unchanged.
	 */
	private void getListByIsClickNum(int isClick) {
		if (isClick == 0) {
			MainActivity.list = utils.getMusicInfo(getApplicationContext());
		} else if (isClick == 1) {
			MainActivity.list = utils.getLoveMusic(getApplicationContext());
		} else if (isClick == 2) {
			MainActivity.list = utils.getLastPlayList(getApplicationContext());
		} else if (isClick == 4) {
			// Case 4 reads the song list named by the static MyMusicListFragment.myMusicListName.
			MainActivity.list = utils.getMusicListMusicInfoBymusicListName(getApplicationContext(), MyMusicListFragment.myMusicListName);
		}
	}

	@Override
	protected void onRestart() {
		Log.e("amber", "MusicDetailActivity的onRestart执行了");
		// Refreshes favourites when the screen returns from being stopped.
		loveMusics = utils.getLoveMusic(getApplicationContext());
		checkIsLove();
		super.onRestart();

	}

	private void isLove() {
		// Starts from not-a-favourite, so with an empty or null list the heart stays hollow and
		// loveState stays false.
		iv_loveMusic.setImageResource(R.drawable.holsteelheart2);
		loveState = false;
		Log.e("amber", "loveMusics.size(): " + loveMusics.size());
		if (loveMusics != null && loveMusics.size() > 0) {
			for (int i = 0; i < loveMusics.size(); i++) {
				Log.e("amber", "musicPlayService.getMusicId(): "
						+ musicPlayService.getMusicId()
						+ "   loveMusics.get(i) :" + loveMusics.get(i).musicId);
				// The first matching id fills the heart and returns; later entries are not
				// checked.
				if (musicPlayService.getMusicId() == loveMusics.get(i).musicId) {
					iv_loveMusic.setImageResource(R.drawable.solidheart2);
					loveState = true;
					return;
				}
			}
		}

	}

	/**
	 * Created on the UI thread together with the activity, so the posted Runnable runs there and
	 * may touch views.
	 */
	Handler handler = new Handler();
	// 第一步 当seekBar可以更新的时候执行这个线程
	Runnable updateSeekBarProgress = new Runnable() {

		@Override
		public void run() {
			// 音乐播放在进行，不断设置seekBar 获取音乐时长
			sb_musicSeekBar.setMax(musicPlayService.getDuration());
			sb_musicSeekBar.setProgress(musicPlayService.getCurrent());
			// 显示歌曲那名字和歌手
			tv_musicName.setText(musicPlayService.getSongName());
			tv_singerName.setText(musicPlayService.getSingerName());
			tv_startTime.setText(utils.getDate(musicPlayService.getCurrent()));
			tv_endTime.setText(utils.getDate(musicPlayService.getDuration()));
			// Reposts itself every 100 ms; getCurrent and getDuration are read again for the
			// labels rather than reused.
			handler.postDelayed(updateSeekBarProgress, 100);
		}
	};

	@Override
	protected void onDestroy() {
		// Stops the self-reposting loop so it no longer reads the service or touches views after
		// the activity is destroyed.
		handler.removeCallbacks(updateSeekBarProgress);
		super.onDestroy();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeks only when the user lets go of the thumb, since onProgressChanged does nothing.
		musicPlayService.movePlay(seekBar.getProgress());
	}

}
