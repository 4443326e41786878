/*
 * Runs a three-page introduction in a swipeable pager: one video page followed by two Lottie
 * animation pages. A page-change listener keeps the shared title and content text, the dot
 * indicators, the Previous and Next buttons and each page's animation state in step with the
 * selected page. The field currentSelect records the last selected page, so the listener can stop
 * that page's animation and the back key can step backwards. Skip, or Next on the last page,
 * either closes the screen when it was opened from the user guide or moves on to PrivacyActivity.
 */
package com.cyralix.link.launcher;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyralix.link.R;
import com.cyralix.link.home.activities.UserGuideActivity;
import com.cyralix.link.launcher.adapter.BaseFragmentAdapter;
import com.cyralix.link.launcher.fragment.HaGuideFragmentWithLottie;
import com.cyralix.link.launcher.fragment.HaGuideFragmentWithMP4;
import com.cyralix.link.launcher.fragment.LauncherBaseFragment;
import com.cyralix.link.launcher.view.GuideViewPager;
import com.cyralix.link.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class HaGuideActivity extends AppCompatActivity {
    private static final String TAG = "HaGuideActivity";
    private GuideViewPager viewPager;
    private BaseFragmentAdapter adapter;
    private List<LauncherBaseFragment> list = new ArrayList<>();
    /**
     * Index of the page last selected. It starts at 0 and is updated only at the end of
     * onPageSelected.
     */
    private int currentSelect;
    /**
     * Read from the launching intent in onCreate. It decides whether skipping just finishes or
     * opens the privacy screen.
     */
    private boolean isStartedFromUserGuide = false;

    /**
     * Name of the preferences file; IF_SEEN_THE_INTRODUCTION is the boolean key written to it.
     */
    private static final String IS_FIRST_START = "IS_FIRST_START";
    private static final String IF_SEEN_THE_INTRODUCTION = "IF_SEEN_THE_INTRODUCTION";

    @BindView(R.id.imgDot1)
    ImageView imgDot1;

    @BindView(R.id.imgDot2)
    ImageView imgDot2;

    @BindView(R.id.imgDot3)
    ImageView imgDot3;

    @BindView(R.id.txtLottieTitle)
    TextView txtLottieTittle;

    @BindView(R.id.txtLottieContent)
    TextView txtLottieContent;

    /**
     * Unlike the dots and texts above, the three buttons are looked up by hand in onCreate, not
     * bound by ButterKnife.
     */
    TextView btnSkip;

    ImageView btnNext;

    ImageView btnPrevious;

    // An array of tip
    private ImageView[] tips;

    /**
     * Both arrays are indexed by page position, so each needs at least as many entries as there
     * are pages, which is three here.
     */
    String lottieContents[];

    String lottieTitles[];

    View.OnClickListener onClickListnerNext = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // arrowScroll moves the pager one page in the given direction.
            viewPager.arrowScroll(View.FOCUS_RIGHT);
        }
    };

    View.OnClickListener onClickListnerPrevious = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            viewPager.arrowScroll(View.FOCUS_LEFT);
        }
    };

    View.OnClickListener onClickListenerSkip = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            functionSkip();
        }
    };

    /**
     * Opened from the user guide, it only finishes and returns there. Otherwise it starts
     * PrivacyActivity and leaves this activity on the back stack.
     */
    private void functionSkip() {
        if(isStartedFromUserGuide) {
            finish();
        }else {
            Intent intent = new Intent();
            intent.setAction("com.cyralix.link.MainActivity");
            intent.setClass(HaGuideActivity.this, PrivacyActivity.class);
            startActivity(intent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ha_guide);
        ButterKnife.bind(this);

        // The introduction is flagged as seen as soon as the screen is created, before any page is
        // viewed; commit writes it synchronously.
        SharedPreferences preferences = getSharedPreferences(IS_FIRST_START, MODE_PRIVATE);

        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(IF_SEEN_THE_INTRODUCTION, true);
        edit.commit();


        isStartedFromUserGuide = getIntent().getBooleanExtra(UserGuideActivity.FROM_USER_GUIDE, false);

        StatusBarUtil.setStatusBarFullTransparent(this);
        StatusBarUtil.setStatusTextColor(true, this);


        lottieTitles = getResources().getStringArray(R.array.introduction_title);
        lottieContents = getResources().getStringArray(R.array.introduction_content);

        // onPageSelected is not called for the initial page, so page 0's texts are set here
        // directly.
        txtLottieTittle.setText(lottieTitles[0]);
        txtLottieContent.setText(lottieContents[0]);

        btnSkip = findViewById(R.id.btnSkip);
        btnNext = findViewById(R.id.btnNext);
        btnPrevious = findViewById(R.id.btnPrevious);

        btnPrevious.setOnClickListener(onClickListnerPrevious);

        btnSkip.setOnClickListener(onClickListenerSkip);

        btnNext.setOnClickListener(onClickListnerNext);

        //Initialize tips
        ViewGroup group = findViewById(R.id.viewGroup);
        // One dot per page, in page order; onPageSelected walks this array to mark the selected
        // dot.
        tips = new ImageView[3];

        tips[0]=imgDot1;
        tips[1]=imgDot2;
        tips[2]=imgDot3;

        viewPager = findViewById(R.id.viewpager_launcher);

        // The list order matters: onPageScrollStateChanged casts index 0 to the video fragment and
        // indexes 1 and 2 to the Lottie fragment.
        HaGuideFragmentWithMP4 haGuideFragmentFirst = new HaGuideFragmentWithMP4();

        HaGuideFragmentWithLottie haGuideFragmentSecond = new HaGuideFragmentWithLottie();
        haGuideFragmentSecond.setAnimationFile("lottiefile/s2.json");

        HaGuideFragmentWithLottie haGuideFragmentThird = new HaGuideFragmentWithLottie();
        haGuideFragmentThird.setAnimationFile("lottiefile/s3.json");


        list.add(haGuideFragmentFirst);
        list.add(haGuideFragmentSecond);
        list.add(haGuideFragmentThird);


        adapter = new BaseFragmentAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(adapter);
        // A limit of 3 is more than the other two pages, so all pages stay attached instead of
        // being rebuilt while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);
        // setOnPageChangeListener holds a single listener, so setting another one would replace
        // this one.
        viewPager.setOnPageChangeListener(changeListener);



    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                        switch (event.getAction()){
                            // hasn't move through all the fragment, return to previous one
                            case KeyEvent.ACTION_DOWN:
                                // Back on a later page steps one page left; on page 0 it closes
                                // the introduction. Only ACTION_DOWN is handled, so the key's up
                                // event falls through.
                                if(currentSelect > 0){
                                    viewPager.arrowScroll(View.FOCUS_LEFT);
                                    return true;
                                }
                                // quit the introduce page
                                finish();
                                return true;
                            default:
                                break;
                        }
                break;
            default:
                break;
        }
        // Keys not handled above return false so the default handling still runs.
        return false;
    }

    ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            Log.i(TAG, "onPageSelected : " + position);
            // Order matters: the previous page, looked up by currentSelect, is stopped and marked
            // hidden before the new page starts. currentSelect is updated only afterwards; moving
            // that line up would stop the new page instead.
            LauncherBaseFragment fragment = list.get(position);
            list.get(currentSelect).stopAnimation();
            if(list.get(currentSelect) instanceof HaGuideFragmentWithLottie){
                ((HaGuideFragmentWithLottie)list.get(currentSelect)).setOnShown(false);
            }
            fragment.startAnimation();
            if(fragment instanceof HaGuideFragmentWithLottie){
                ((HaGuideFragmentWithLottie)fragment).setOnShown(true);
            }
            currentSelect = position;
            if (position == 0) {
                btnPrevious.setVisibility(View.INVISIBLE);
            } else {
                btnPrevious.setVisibility(View.VISIBLE);
            }


            txtLottieTittle.setText(lottieTitles[position]);
            txtLottieContent.setText(lottieContents[position]);

            // On the last page Next is hidden and given the skip listener, and Skip is relabelled
            // Close. Any other page restores the Next listener and the Skip label.
            if (position == list.size() - 1) {
                btnNext.setOnClickListener(onClickListenerSkip);
                btnSkip.setText(getResources().getString(R.string.Close));
                btnNext.setVisibility(View.INVISIBLE);

            } else {
                btnSkip.setVisibility(View.VISIBLE);
                btnNext.setOnClickListener(onClickListnerNext);
                btnSkip.setText(getResources().getString(R.string.Skip));
                btnNext.setVisibility(View.VISIBLE);

            }

            for (int i = 0; i < tips.length; i++) {
                if (i == position) {
                    tips[i].setImageResource(R.drawable.shape_dot_indicator_selected_data_analystics);
                } else {

                    tips[i].setImageResource(R.drawable.shape_dot_indicator_unselected_data_analystics);

                }
            }


        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Scroll state 0 is idle and 1 is dragging: the video and Lottie views are hidden
            // during a drag and shown again when the pager settles. State 2, settling, changes
            // nothing.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                ((HaGuideFragmentWithMP4) list.get(0)).showVideoView(true);
                for (int i = 1; i < 3; i++) {
                    ((HaGuideFragmentWithLottie) list.get(i)).showLottieView(true);
                }
            } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                ((HaGuideFragmentWithMP4) list.get(0)).showVideoView(false);
                for (int i = 1; i < 3; i++) {
                    ((HaGuideFragmentWithLottie) list.get(i)).showLottieView(false);
                }
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart"+viewPager.getCurrentItem());
        // When the activity returns to the foreground, only a Lottie page restarts its animation;
        // the video page is left alone.
        if(list.get(viewPager.getCurrentItem()) instanceof HaGuideFragmentWithLottie){
            ((HaGuideFragmentWithLottie)list.get(viewPager.getCurrentItem())).startAnimation();
        }
    }
}
