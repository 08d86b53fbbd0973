/*
 * Holds app-wide state: the skin background drawables with the chosen index, the "skinData"
 * preferences, a play-state flag and the bound MusicPlayService. onCreate starts the service and
 * then binds it. Binding completes asynchronously, so getmService returns null until
 * onServiceConnected has run.
 */
package com.fenverio.mymusictest.application;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.fenverio.mymusictest.R;
import com.fenverio.mymusictest.service.MusicPlayService;

public class MyApplication extends Application {
    /** 皮肤数组 **/
    private int skinArray[];
    /** 皮肤的下标 **/
    private int skinIndex;

    public int getSkinIndex() {
        return skinIndex;
    }

    /**
     * There is no range check here; skinArray holds seven drawables, so callers must keep the
     * index within 0 to 6.
     */
    public void setSkinIndex(int skinIndex) {
        this.skinIndex = skinIndex;
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    /** 共享配置 **/
    SharedPreferences sharedPreferences;
    /** 服务 **/
    MusicPlayService mService;
    /** 播放状态 **/
    private boolean playState = false;

    public int[] getSkinArray() {
        return skinArray;
    }

    public void setPlayState(boolean playState) {
        this.playState = playState;
    }

    public boolean getPlayState() {
        return playState;
    }

    @Override
    public void onCreate() {
        skinArray = new int[] { R.drawable.layout_bk, R.drawable.layout_bk2, R.drawable.layout_bk3,
                R.drawable.layout_bk4, R.drawable.layout_bk5, R.drawable.layout_bk6, R.drawable.layout_bk7 };
        sharedPreferences = getSharedPreferences("skinData", Context.MODE_PRIVATE);
        Intent intent = new Intent(MyApplication.this, MusicPlayService.class);
        Log.e("amber", "myapplication即将绑定service" + System.currentTimeMillis());
        // Starting the service before binding keeps it running after the binding ends.
        startService(intent);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        Log.e("amber", "myapplication已经绑定service" + System.currentTimeMillis());
        super.onCreate();
    }

    /** 取得service **/
    public MusicPlayService getmService() {
        return mService;
    }

    /**
     * 
     * 类描述：绑定Service
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        // Gives the service the application context, which lives as long as the process.
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = ((MusicPlayService.LocalBinder) service).getService();
            Log.e("amber", "mConnection的mService " + mService);
            mService.setContext(getApplicationContext());
        }

        // After a disconnect, mService keeps its old reference.
        public void onServiceDisconnected(ComponentName className) {
        }
    };
}
