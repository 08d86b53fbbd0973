/*
 * Splash screen that fades the logo in over 1.5 seconds and closes itself after about 3 seconds.
 */
package com.fenverio.mymusictest.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.fenverio.mymusictest.R;

public class StartActivity extends Activity {
	ImageView iv_startLogo;
	Animation animation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		iv_startLogo = (ImageView) findViewById(R.id.iv_startLogo);
		animation = new AlphaAnimation(0, 1);
		animation.setDuration(1500);
		iv_startLogo.clearAnimation();
		iv_startLogo.startAnimation(animation);
		// 等待3秒后通知主线程关闭启动页
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
					Log.e("amber1", "睡眠3秒了");
					handler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * Built with the activity on the UI thread, so finish runs there no matter which thread sends
	 * the message.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Log.e("amber1", "准备关闭启动也了");
			StartActivity.this.finish();
		}
	};

}
