/*
 * Main player screen. It hosts the song-list fragments in fl_content and shows a bottom bar with
 * the song name, a play button, a seek bar and a swipe area. Fragment callbacks set the static
 * isType, isClick and list, and the chosen list is handed to MusicPlayService for playback. One
 * second after creation, the service is taken from the application and init restores the last
 * played song. init then starts a two-second save loop and a 100 ms seek bar refresh, both driven
 * by the shared service and these static fields.
 */
package com.fenverio.mymusictest.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenverio.mymusictest.R;
import com.fenverio.mymusictest.application.MyApplication;
import com.fenverio.mymusictest.entitys.MusicInfo;
import com.fenverio.mymusictest.fragment.MusicListFragment;
import com.fenverio.mymusictest.fragment.MusicTypeListFragment;
import com.fenverio.mymusictest.fragment.MyMusicListFragment;
import com.fenverio.mymusictest.service.MusicPlayService;
import com.fenverio.mymusictest.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity implements MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener,View.OnClickListener,SeekBar.OnSeekBarChangeListener,
	MusicTypeListFragment.FMusicTypeListener,MusicListFragment.FMusicListener,MyMusicListFragment.FMyMusicListener{
	//碎片及管理
	MusicTypeListFragment musicTypeListFragment;
	MusicListFragment musicListFragment;
	MyMusicListFragment myMusicListFragment;
	FragmentManager fm;
    MusicPlayService musicPlayService;
	TextView tv_musicName;
	ImageView iv_play,iv_musicCover;
	SeekBar seekBar;
	RelativeLayout rl_cutOverMusicArea;
	Animation animation;
	/**
	 * Songs of the current type. setPlayMusicBaseInfo indexes this list and the service's songs
	 * with the same position.
	 */
	public static List<MusicInfo> list;
	public static int isPlayItem=0;
	/**
	 * Type of list being browsed: 0 local, 1 liked, 2 recently played, 3 playlist overview, 4
	 * inside one playlist.
	 */
	public static int isType = 0;
	//记录是点击了哪一种数据
	public static int isClick = 0;
	GestureDetector gestureDetector;
	Utils utils = Utils.getUtils();
	int[] skin;
	MyApplication myApplication;
	/**
	 * Playlist name used for type 4. It stays empty until init restores it from the last saved
	 * play.
	 */
	String myMusicListName = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		super.onCreate(savedInstanceState);
		Log.e("amber","MainActivuty的oncreate正在执行"+System.currentTimeMillis());
		// Opens StartActivity above this screen while this one goes on building its views.
		new Thread(){
			@Override
			public void run() {
				Intent intent = new Intent(MainActivity.this,StartActivity.class);
				startActivity(intent);
			}
		}.start();
		setContentView(R.layout.activity_main);
		myApplication = (MyApplication)getApplication();
		fm = getFragmentManager();
		initView();
		setDefaultFragment();
		gestureDetector = new GestureDetector(this, new GestureListener());
		
		//延迟一秒再初始化皮肤和播放服务
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Skin and service are set up here, after the one-second delay. init runs only if
				// the service has not already been taken.
				initSkin();
				// Element 1 of getSkin is the saved skin index. It is copied into the application
				// so onClickForSkin steps on from it.
				myApplication.setSkinIndex(utils.getSkin(myApplication)[1]);
				if (musicPlayService == null) {
					musicPlayService = myApplication.getmService();
					init();
				}
			}
		}, 1000);
		
		// The service is taken only in the delayed runnable, so this still logs null.
		Log.e("amber","mainActivity的musicPlayService " + musicPlayService +" " +System.currentTimeMillis());
	}
	private void initSkin() {
		getWindow().setBackgroundDrawableResource(myApplication.getSkinArray()[utils.getSkin(myApplication)[1]]);
	}
	public void onClickForSkin(View view){
		Log.e("amberSkin", "onClickForSkin点击了");
		int skin[] = utils.getSkin(myApplication);
		Log.e("amber"," skin[1] " + skin[1]);
		// Skins cycle. With three skins, index 2 wraps to 0, and any other index goes up by one.
		if (skin[1] == myApplication.getSkinArray().length-1) {
			myApplication.setSkinIndex(0);
		}else {
			myApplication.setSkinIndex(skin[1]+1);
		}
		Log.e("amber"," SkinId() " + myApplication.getSkinIndex());
		// The new index is saved before the background changes, so initSkin picks it up on the
		// next launch.
		utils.setSkin(myApplication, R.drawable.layout_bk2, myApplication.getSkinIndex());
		getWindow().setBackgroundDrawableResource(myApplication.getSkinArray()[myApplication.getSkinIndex()]);
		
	}
	@Override
	public void onFMyMusicListItemClick(List<MusicInfo> list, int position) {
		// Type 4 makes a song click inside musicListFragment reload this playlist's songs by name.
		isType = 4;
		//当点击了歌单列表，就应该进入歌单内部歌曲展示页面
		fm.beginTransaction()
		.replace(R.id.fl_content, musicListFragment)
		.addToBackStack( null )
		.commit();
	}
	//根据类型值获取歌曲列表
	public List<MusicInfo> getTypeList(int isType,String musicListName){
		Log.e("amber"," getTypeList: " + isType);
		// Type 3 and any other value return this empty list. musicListName matters only for type
		// 4.
		List<MusicInfo> list = new ArrayList<MusicInfo>();
		if (isType == 0) {
			list = utils.getMusicInfo(this);
		}
		if (isType == 1) {
			list = utils.getLoveMusic(this);
		}
		if (isType ==2 ) {
			list = utils.getLastPlayList(this);
		}
		if (isType ==4 ) {
			list = utils.getMusicListMusicInfoBymusicListName(this,musicListName);
		}
		return list;
	}
	/**
	 * Requires musicPlayService to be set, as the delayed runnable in onCreate does before calling
	 * this.
	 */
	public void init() {
		Log.e("amber","mainActivity的init方法musicPlayService " + musicPlayService +" " +System.currentTimeMillis());
		//先查看是否有上次播放的信息，如果有则读取上次播放的歌单类型和歌曲列表，再恢复上次播放的歌曲和播放进度
		List<Map<String, Object>>lastMusic= utils.getLastPlay(this);
		Log.e("mediaPlayer",""+myApplication.getPlayState());
		// updateSeekBarProgress sets playState to true once the service plays. If that has
		// happened, the service's song is kept and only the button icon is synced.
		if (!myApplication.getPlayState()) {
			Log.e("mediaPlayer","init方法：进入了不是播放状态的区域代码块");
			if (lastMusic!=null&&lastMusic.size()==1) {
				Log.e("mediaPlayer","init方法：进入了播放上一次歌曲的区域代码块");
				// Stored values are parsed through string concatenation. A value that is not a
				// number throws NumberFormatException.
				int musicId = Integer.parseInt(""+lastMusic.get(0).get("musicId")+"");
				int lastCurDuration = Integer.parseInt(""+lastMusic.get(0).get("lastCurDuration")+"");
				// Both types are restored, so browsing and swipes start from the saved list.
				isClick = isType = Integer.parseInt(""+lastMusic.get(0).get("isType")+"");
				// The fragment's static name is also set, because the save loop stores that name.
				MyMusicListFragment.myMusicListName = myMusicListName = lastMusic.get(0).get("musicListName").toString();
				Log.e("amber","init方法：上一次保存的歌曲类型列表："+"isType:"+isType);
				list = getTypeList(isType,myMusicListName);
				musicPlayService.setSongs(list);
				// Songs must be set before this lookup. A negative result means the saved song is
				// no longer in its list, so there is no seek.
				int lastItemId = musicPlayService.getCurrentListItmeByMusicId(musicId);
				if (lastItemId >= 0) {
					musicPlayService.movePlay(lastCurDuration);
				}
				Log.e("amber","itemId: " + lastItemId +" "+"musicId " + musicId);
				setPlayMusicBaseInfo(lastItemId);
			}else {
				Log.e("mediaPlayer","init方法：进入了真正第一次使用初始化歌曲的区域代码块");
				// On first use isType is still 0, so local songs load. Index 0 selects the first
				// song, or none when the list is empty.
				list = getTypeList(isType, myMusicListName);
				//将数据插入播放服务，等待播放
				musicPlayService.setSongs(list);
				setPlayMusicBaseInfo(0);
			}
		}else {
			Log.e("mediaPlayer","init方法：进入了是播放状态的区域代码块");
			if (musicPlayService.isPlay()) {
				//如果正在播放，则预置播放的暂停状态
				iv_play.setImageResource(R.drawable.playmusic);
			}else {
				//预置播放的播放状态
				iv_play.setImageResource(R.drawable.pausemusic);
			}
		}
		//每两秒保存一次正在播放的歌曲数据
		new Thread(){
			public void run() {
				// Runs on its own thread until the activity is destroyed. While the service plays,
				// it saves the song, position, isClick and playlist name every two seconds. An
				// interrupt is printed and the loop goes on.
				while (musicPlayService!=null && !isDestroyed()) {
					try {
						if (musicPlayService.isPlay()) {
							Log.e("amber","activity 即将存储最后歌曲数据");
							Log.e("amber","isClick:  " +isClick);
							utils.addLastPlay(getApplicationContext(), musicPlayService.getMusicId(), musicPlayService.getCurrent(), isClick,MyMusicListFragment.myMusicListName);
							Log.e("amber","activity 已经存储最后歌曲数据");
						}
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
		//同步更新音乐进度
		if (musicPlayService.getCurrentListItme() >= 0) {
			seekBar.setMax(musicPlayService.getDuration());
			seekBar.setProgress(musicPlayService.getCurrent());
			tv_musicName.setText(musicPlayService.getSongName());
		}
		// Starts the 100 ms refresh chain on the main thread.
		handler.post(updateSeekBarProgress);
	}
	/**
	 * 设置要播放的歌曲的基本信息
	 * @param itemId 
	 */
	private void setPlayMusicBaseInfo(int itemId) {
		// itemId indexes both list and the service's songs, so the two must hold the same list.
		// With no songs, or a saved song that has left its list, no song is chosen.
		if (itemId < 0 || itemId >= list.size()) {
			musicPlayService.setCurrentListItme(-1);
			return;
		}
		tv_musicName.setText(list.get(itemId).musicName);
		iv_play.setImageResource(R.drawable.pausemusic);
		musicPlayService.setCurrentListItme(itemId);
		//把播放的音乐的文件路径传过去
		musicPlayService.prepareMusic(musicPlayService.getSongs().get(itemId).musicPath);
	}
	@Override
	protected void onDestroy() {
		Log.e("amber","onDestroy "+"即将存储最后歌曲数据");
		// The service is there only after the delayed init, and a song only when the list had one.
		if (musicPlayService != null && musicPlayService.getCurrentListItme() >= 0) {
			utils.addLastPlay(getApplicationContext(), musicPlayService.getMusicId(), musicPlayService.getCurrent(), isClick,MyMusicListFragment.myMusicListName);
		}
		Log.e("amber","onDestroy "+"已经存储最后歌曲数据");
		// The delayed init and the progress loop end with the screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	@Override
	protected void onRestart() {
		Log.e("amber","mainActivity的onRestart方法musicPlayService " + musicPlayService +" " +System.currentTimeMillis());
		// Refreshes the name and icon when the user comes back from another activity.
		if (musicPlayService.getCurrentListItme() >= 0) {
			tv_musicName.setText(musicPlayService.getSongName());
		}
		if (musicPlayService.isPlay()) {
			//如果正在播放，则预置播放的暂停状态
		iv_play.setImageResource(R.drawable.playmusic);
		}else {
			//预置播放的播放状态
		iv_play.setImageResource(R.drawable.pausemusic);
		}
		super.onRestart();
	}
	
	public void initView(){
		tv_musicName = (TextView)findViewById(R.id.tv_musicName);
		iv_play = (ImageView)findViewById(R.id.iv_play);
		iv_play.setOnClickListener(this);
		//专辑封面
		iv_musicCover = (ImageView)findViewById(R.id.iv_musicCover);
		rl_cutOverMusicArea = (RelativeLayout)findViewById(R.id.rl_cutOverMusicArea);
		seekBar = (SeekBar)findViewById(R.id.sb_musicSeekBar);
		// Fades the seek bar in from transparent to opaque over two seconds.
		animation = new AlphaAnimation(0, 1);
		//设置动画持续时间
		animation.setDuration(2000);
		seekBar.clearAnimation();
		seekBar.startAnimation(animation);
		//进度监听 音乐拖动监听
		seekBar.setOnSeekBarChangeListener(this);
		//上一首与下一首歌曲的手势滑动
		rl_cutOverMusicArea.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				// Returning true keeps the touch stream (move and up events) coming to this view,
				// so the detector can see whole taps and flings.
				return true;
			}
		});
	}
	/**
	 * The first fragment is added without the back stack. Later list screens replace it and are
	 * pushed onto the back stack, so Back returns here.
	 */
	public void setDefaultFragment()
	{
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		musicTypeListFragment = new MusicTypeListFragment();
		fragmentTransaction.add(R.id.fl_content, musicTypeListFragment);
		fragmentTransaction.commit();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Under the MediaPlayer contract, returning false means the error is not handled here.
		return false;
	}
	@Override
	public void onClick(View v) {
		// The icon follows the state before the toggle. While playing it changes to pausemusic and
		// playback then pauses.
		if(musicPlayService.isPlay())
		{//当前正在播放音乐
			iv_play.setImageResource(R.drawable.pausemusic);
		}
		else
		{
			iv_play.setImageResource(R.drawable.playmusic);
		}
		musicPlayService.pauseOrStartPlay();
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeks only when the thumb is released. Progress is in the same units as getDuration,
		// since the refresh sets that as the max.
		musicPlayService.movePlay(seekBar.getProgress());
	}
	//接受音乐列表类型点击事件传递的数值 ，0是本地歌曲，1是喜欢的歌曲，2是最近播放，3是我的歌单
	@Override
	public void onFMusicTypeClick(int position) {
		// Both fragments are created once, on the first type click, and reused after that.
		if (musicListFragment==null) {
			musicListFragment = new MusicListFragment();
		}
		if (myMusicListFragment == null) {
			myMusicListFragment=new MyMusicListFragment();
		}
		if (position==0) {
			isType = 0;
			MusicListFragment.musicListName = "本地歌曲";
		}
		if (position==1) {
			isType = 1;
			MusicListFragment.musicListName = "喜欢的歌";
		}
		if (position==2) {
			isType = 2;
			MusicListFragment.musicListName = "最近播放";
		}
		if (position==3) {
			isType = 3;
			MusicListFragment.musicListName = "我的歌单";
			// For type 3, getTypeList returns an empty list. Songs load only once a playlist is
			// opened as type 4.
			list = getTypeList(isType,myMusicListName);
			fm.beginTransaction()
			.replace(R.id.fl_content, myMusicListFragment)
			.addToBackStack(null)
			.commit();
		}else {
			list = getTypeList(isType,myMusicListName);
			fm.beginTransaction()
			.replace(R.id.fl_content, musicListFragment)
			.addToBackStack( null )
		    .commit();
		}
		
		
	}

	//接受音乐列表的的点击事件所传递的数值 ,同时加入歌曲播放
	@Override
	public void onFMusicListItemClick(List<MusicInfo> searchList,int position) {
		// isClick copies isType only here, where a song is chosen. Browsing other lists therefore
		// does not change what swipes reload.
		if (isType==0) {
			isClick = 0;
		}
		if (isType==1) {
			isClick = 1;
		}
		if (isType==2) {
			isClick = 2;
		}
		if (isType==3) {
			// In the playlist overview, a click opens the song list without playing anything.
			isClick = 3;
			//进入歌单内部的歌曲列表
			fm.beginTransaction()
			.replace(R.id.fl_content, musicListFragment)
			.addToBackStack( null )
			.commit();
		}else {
			if (isType==4) {
				isClick = 4;
			}
			Log.e("amber","onFMusicListItemClick： "+"isType" +isType +"   "+"isClick: "+isClick);
			//以上是点击类型判断
			getListByIsClickNum(isClick);
			
			//将选中的Itme设置为当前的song
			musicPlayService.setCurrentListItme(position);
			// A non-empty search key means position indexes the filtered searchList, so the
			// service gets that list instead of the full one.
			if (!MusicListFragment.key.equals("")) {
				musicPlayService.setSongs(searchList);
			}else {
				musicPlayService.setSongs(list);
			}
			// Reading from the service's songs keeps position aligned with whichever list was just
			// set.
			musicPlayService.prepareMusic(musicPlayService.getSongs().get(position).musicPath);
			musicPlayService.playMusic();
			iv_play.setImageResource(R.drawable.playmusic);
			handler.post(updateSeekBarProgress);
		}
	}
	//根据用户点击的权限去获得列表数据
	private void getListByIsClickNum(int isClick) {
		// isClick 3 or any value not handled here leaves list as it was.
		if (isClick == 0) {
			list = utils.getMusicInfo(getApplicationContext());
		}else {
			if (isClick == 1) {
				list = utils.getLoveMusic(getApplicationContext());
			}else {
				if (isClick == 2) {
					list = utils.getLastPlayList(getApplicationContext());
				}else {
					if (isClick==4) {
						list = utils.getMusicListMusicInfoBymusicListName(getApplicationContext(), MyMusicListFragment.myMusicListName);
					}
				}
			}
			
		}
	}
	/**
	 * Created while the activity is constructed on the main thread, so its runnables run there and
	 * can touch views.
	 */
	Handler handler = new Handler();
	Runnable updateSeekBarProgress = new Runnable() {
		@Override
		public void run() {
			// The bar changes only while playing, but the runnable always reschedules itself every
			// 100 ms. Setting playState here makes a later init keep the running song.
			if (musicPlayService.isPlay()) {
			myApplication.setPlayState(true);
			seekBar.setMax(musicPlayService.getDuration());
			seekBar.setProgress(musicPlayService.getCurrent());
			tv_musicName.setText(musicPlayService.getSongName());
			//这种代码只在播放状态是播放时进执行，如果暂停了就不会执行了
			Log.e("SeekBar", "updateSeekBarProgress musicPlayService.getCurrent() " + musicPlayService.getCurrent()+" "+musicPlayService.getSongName()+"  线程： "+Thread.currentThread());
			}
			//每0.1秒刷新一次
			handler.postDelayed(updateSeekBarProgress, 100);
		}
	};
	private class GestureListener  extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Log.e("amber", "点击了");
			// The detail screen shows the current song, so it opens only when there is one.
			if (musicPlayService.getCurrentListItme() >= 0) {
				Intent intent = new Intent(MainActivity.this,
						MusicDetailActivity.class);
				startActivity(intent);
			}
			return super.onSingleTapUp(e);
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			Log.e("amber","滑动了");
			// A fling is judged only by horizontal travel from e1 to e2. More than 100 px leftward
			// plays the previous song, so 150 goes back; more than 100 px rightward (-150) plays the
			// next one, and a shorter fling either way does neither.
			if (e1.getX()-e2.getX() > 100) {
				// The list is reloaded for isClick before stepping, so previous and next move
				// through the list playback came from.
				getListByIsClickNum(isClick);
				musicPlayService.setSongs(list);
				musicPlayService.preMusic();//前一首
			}
			if (e1.getX()-e2.getX() < -100) {
				getListByIsClickNum(isClick);
				musicPlayService.setSongs(list);
				musicPlayService.nextMusic();//后一首
			}
			// This icon is set after every fling, including one too short to change the song.
			iv_play.setImageResource(R.drawable.playmusic);
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}
}
