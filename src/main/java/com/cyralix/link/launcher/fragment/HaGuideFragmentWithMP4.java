/*
 * First page of the HA guide, the video page. No video is bundled, so the page shows a still
 * placeholder image; startAnimation and stopAnimation have nothing to play or pause, and
 * showVideoView hides the image while the pager is dragged, like showLottieView on the other pages.
 */
package com.cyralix.link.launcher.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyralix.link.R;

/**
 * description: The video page displayed first at HA guide page
 **/

public class HaGuideFragmentWithMP4 extends LauncherBaseFragment {
    private static final String TAG = HaGuideFragmentWithMP4.class.getSimpleName();

    ImageView imgVideo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_mp4, null);
        imgVideo = view.findViewById(R.id.imgVideo);
        return view;
    }

    public void startAnimation() {
        // A still image has nothing to play.
        Log.i(TAG, "startAnimation");
    }

    public void stopAnimation() {
        // Nothing to pause either.
        Log.i(TAG, "stopAnimation");
    }

    public void showVideoView(boolean isTrue) {
        if (isTrue) {
            imgVideo.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the view's layout space.
            imgVideo.setVisibility(View.INVISIBLE);
        }
    }
}
