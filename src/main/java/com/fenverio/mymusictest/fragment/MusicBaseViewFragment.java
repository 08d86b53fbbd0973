/*
 * Shows an earphone image that, on API 19 and above, fades in over five seconds and then spins
 * once every five seconds while the bound service reports playing. A runnable on the main-thread
 * handler polls every 500 ms. It starts or resumes the rotation during playback, pauses it
 * otherwise, and saves the play time in static currentTime so the next view continues from the
 * same angle. onDestroyView stops the polling.
 */
package com.fenverio.mymusictest.fragment;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenverio.mymusictest.R;
import com.fenverio.mymusictest.application.MyApplication;
import com.fenverio.mymusictest.service.MusicPlayService;

public class MusicBaseViewFragment extends Fragment {
    /** 耳机 **/
    ImageView iv_earphone;
    /** 动画 **/
    Animation animation;
    public static ObjectAnimator objectAnimator;
    MusicPlayService musicPlayService;
    public static long currentTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_base_view, container, false);
        iv_earphone = (ImageView) view.findViewById(R.id.iv_earphone);
        // The service is read once here; the runnable needs it non-null, which holds only after
        // the application's binding has connected.
        musicPlayService = ((MyApplication) getActivity().getApplication()).getmService();
        // Animator pause and resume exist only from API 19 on, and this check covers that.
        if (getAndroidSDKVersion() >= Build.VERSION_CODES.KITKAT) {
            objectAnimator = ObjectAnimator.ofFloat(iv_earphone, "alpha", 0.0f, 1.0f);
            objectAnimator.setDuration(5000);
            objectAnimator.start();
            objectAnimator = null;
            objectAnimator = ObjectAnimator.ofFloat(iv_earphone, "rotation", 0.0f, 360.0f);
            objectAnimator.setDuration(5000);
            objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            LinearInterpolator lin = new LinearInterpolator();
            objectAnimator.setInterpolator(lin);
            // Seeks to the saved time; for example, 2500 ms of a 5000 ms linear turn starts the
            // image at 180 degrees.
            objectAnimator.setCurrentPlayTime(currentTime);

            handler.post(runnable);
        }

        return view;
    }

    int oldNum = -1;
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (musicPlayService.isPlay()) {
                if (objectAnimator.isStarted()) {
                    objectAnimator.resume();
                } else {
                    objectAnimator.start();
                }
                currentTime = objectAnimator.getCurrentPlayTime();
            } else {
                if (objectAnimator.isStarted()) {
                    objectAnimator.pause();
                }

            }

            // The runnable reschedules itself, so the loop runs until removeCallbacks.
            handler.postDelayed(runnable, 500);
        }
    };

    @Override
    public void onDestroyView() {
        // The loop belongs to this view; a new view starts its own.
        handler.removeCallbacks(runnable);
        super.onDestroyView();
    }

    /**
     * Shows the version number in a toast on every call.
     */
    public int getAndroidSDKVersion() {
        int version = Build.VERSION.SDK_INT;
        // 显示版本号
        Toast.makeText(getActivity(), version + "", Toast.LENGTH_SHORT).show();
        return version;// 返回版本号
    }

}
