/*
 * Loops a Lottie animation with a 1500 ms pause between plays. The host sets the JSON path with
 * setAnimationFile before calling startAnimation. setAnimations configures each view and its
 * listener once. Each time a play ends, a ReplayTask sleeps on a pool thread, then on the UI
 * thread replays if the fragment is still marked shown. stopAnimation pauses and cancels the
 * pending replay; setOnShown and showLottieView decide whether the next replay happens.
 */
package com.cyralix.link.launcher.fragment;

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

/**
 * description: The first animation displayed at HA guide page
 **/

public class HaGuideFragmentWithLottie extends LauncherBaseFragment {
    private static final String TAG = HaGuideFragmentWithLottie.class.getSimpleName();

    @BindView(R.id.lottie)
    LottieAnimationView mLottieAnimationView;
    Unbinder unbinder;
    /**
     * Read by the first setAnimations that finds each view, so a later change has no effect on
     * that view.
     */
    String mLottieJsonFilePath;
    /**
     * Most recent pending replay, replaced each time an animation ends; only this one can be
     * cancelled.
     */
    private ReplayTask replayTask;

    /**
     * Checked when a replay's pause finishes; false skips that replay but does not stop a play in
     * progress.
     */
    private boolean isOnShown = true;
    /**
     * Once true, setAnimations returns at once, so the end listener is added only one time per
     * view and each end starts only one ReplayTask. onDestroyView clears it.
     */
    private boolean isSet;

    /**
     * Blocks a second playAnimation while a play runs; cleared at the end of a play so the replay
     * can pass.
     */
    private boolean isPlaying = false;

    private static final long GAP_OF_ANIMATION_REPEAT = 1500;
    /**
     * Only written to the log.
     */
    int tag;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, null);
        Log.i(TAG, "onCreateView :" + tag);
        // Binds mLottieAnimationView; onDestroyView nulls it again, after which setAnimations and
        // playAnimation return early.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        isSet = false;
        isPlaying = false;
    }

    public void startAnimation() {
        setAnimations();
        playAnimation();
    }


    public void stopAnimation() {
        isPlaying = false;

        if (null != mLottieAnimationView) mLottieAnimationView.pauseAnimation();

        if (replayTask != null) {
            // cancel(true) interrupts the sleep, and a cancelled AsyncTask calls onCancelled
            // instead of onPostExecute, so no replay follows.
            replayTask.cancel(true);
        }

    }

    private void setAnimations() {
        if (isSet) return;

        // Before the view exists this returns without setting isSet, so a later call can still
        // configure it.
        if (null == mLottieAnimationView) return;

        isSet = true;

        // location img
        mLottieAnimationView.setImageAssetsFolder("img/");

        // animation json file
        mLottieAnimationView.setAnimation(mLottieJsonFilePath);

        mLottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isPlaying = false;
                Log.i(TAG, "onAnimationEnd");

                // replay after a pause
                replayTask = new ReplayTask();
                // The pool executor keeps the 1500 ms sleep from holding up other AsyncTasks on
                // the default serial executor.
                replayTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    private void playAnimation() {
        if (null == mLottieAnimationView) return;

        if (isPlaying) return;

        Log.i(TAG, "playAnimation");

        // Also undoes an earlier showLottieView(false).
        mLottieAnimationView.setVisibility(View.VISIBLE);

        mLottieAnimationView.playAnimation();
        isPlaying = true;
    }

    public void setAnimationFile(String lottieJsonFilePath) {
        this.mLottieJsonFilePath = lottieJsonFilePath;
    }

    public void showLottieView(boolean isTrue) {
        if (isTrue) {

            mLottieAnimationView.setVisibility(View.VISIBLE);
            isOnShown = true;

        } else {
            // INVISIBLE keeps the view's layout space, and the false flag stops the next replay.
            mLottieAnimationView.setVisibility(View.INVISIBLE);
            isOnShown = false;
        }

    }


    class ReplayTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // An interrupt from cancel ends the sleep early; the exception is only logged.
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

            Log.i(TAG, "onPostExecute");

            if (isOnShown) {
                playAnimation();
            }

        }
    }

    public void setTag(int tag) {
        this.tag = tag;
    }


    /**
     * Changes only the replay gate and leaves visibility untouched, unlike showLottieView.
     */
    public void setOnShown(boolean isOnShown) {
        this.isOnShown = isOnShown;
    }
}
