/*
 * Plays one page's Lottie animation and loops it with a pause. When playback ends, a ReplayTask
 * sleeps off the main thread and then replays only if isOnShown is still true. The host calls
 * startAnimation and stopAnimation as pages change, and setOnShown or showLottieView to allow or
 * block the replay. isSet makes the setup run once per view, and isPlaying keeps a second play call
 * from restarting a running animation.
 */
package com.cyralix.link.ui;

import android.animation.Animator;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.cyralix.link.R;
import com.cyralix.link.launcher.fragment.LauncherBaseFragment;

public class AppGuideFragment extends LauncherBaseFragment {

    private static final String TAG = "AppGuideFragment";
    /**
     * Pause in milliseconds between the end of one playback and the next.
     */
    private static final long GAP_OF_ANIMATION_REPEAT = 1500;
    private boolean isSet;
    private boolean isOnShown = true;
    private boolean isPlaying = false;
    private ReplayTask replayTask;
    String mLottieJsonFilePath ;
    int tag;
    @BindView(R.id.lottie)
    LottieAnimationView mLottieAnimationView;


    Unbinder unbinder;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, null);
        Log.i(TAG, "onCreateView :" + tag);
        unbinder= ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears mLottieAnimationView, so the null checks in setAnimations and playAnimation make
        // later startAnimation calls return quietly until a new view is set up and played anew.
        unbinder.unbind();
        isSet = false;
        isPlaying = false;
    }

    @Override
    public void startAnimation() {
        setAnimations();
        playAnimation();
    }

    @Override
    public void stopAnimation() {
       isPlaying=false;
        if (mLottieAnimationView != null) mLottieAnimationView.pauseAnimation();
        // cancel(true) interrupts the sleep, and a cancelled AsyncTask skips onPostExecute, so no
        // replay follows the stop.
        if (replayTask != null) replayTask.cancel(true);
    }

    private void setAnimations() {
        // isSet is set only after the view check, so a call made before binding is retried on the
        // next start. Running this setup twice would add a second listener and schedule two
        // replays per end.
        if (isSet) return;
        if(mLottieAnimationView==null) return;
        isSet=true;

        mLottieAnimationView.setImageAssetsFolder("img/");
        mLottieAnimationView.setAnimation(mLottieJsonFilePath);
        mLottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Clearing isPlaying lets the replay's playAnimation call pass its guard.
                isPlaying=false;
                Log.i(TAG,"onAnimationEnd");
                replayTask = new ReplayTask();
                // The thread pool lets these sleeps run alongside other AsyncTasks instead of
                // queueing behind them on the default serial executor.
                replayTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    private void playAnimation() {
        if(mLottieAnimationView==null) return;
        if (isPlaying) return;
        Log.i(TAG,"playAnimation");
        mLottieAnimationView.setVisibility(View.VISIBLE);
        mLottieAnimationView.playAnimation();
        isPlaying = true;
    }

    // Waits a short gap, then replays the animation if the page is still shown.
    class ReplayTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Thread.sleep(GAP_OF_ANIMATION_REPEAT);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.i(TAG,"onPostExecute");
            // Runs on the main thread. isOnShown is read now, after the gap, not when the
            // animation ended.
            if (isOnShown)
                playAnimation();

        }
    }

    public void setAnimationFile(String lottieJsonFilePath) {
        mLottieJsonFilePath = lottieJsonFilePath;
    }

    /**
     * Besides toggling visibility, this sets isOnShown, so hiding also blocks the next replay.
     */
    public void showLottieView(boolean isShown) {
        if (isShown) {
            mLottieAnimationView.setVisibility(View.VISIBLE);
            isOnShown = true;
        } else {
            mLottieAnimationView.setVisibility(View.INVISIBLE);
            isOnShown = false;
        }

    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setOnShown(boolean onShown) {
        this.isOnShown = onShown;
    }
}
