/*
 * Runs a four-page onboarding carousel. A GuideViewPager hosts AppGuideFragment pages, each
 * playing its own Lottie file, while the activity keeps the title, body text, dots and
 * Previous/Next/Skip buttons matched to the selected page. changeListener stops the old page's
 * animation, starts the new one and updates those controls. Skip, Close and the back key all go
 * through functionSkip. list, tips, lottieTitles and lottieContents are all indexed by the same
 * page number.
 */
package com.cyralix.link.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyralix.link.BaseActivity;
import com.cyralix.link.R;
import com.cyralix.link.home.activities.HomeActivity;
import com.cyralix.link.home.activities.UserGuideActivity;
import com.cyralix.link.launcher.adapter.BaseFragmentAdapter;
import com.cyralix.link.launcher.fragment.LauncherBaseFragment;
import com.cyralix.link.launcher.view.GuideViewPager;
import com.cyralix.link.ui.dialog.DialogFactory;
import com.cyralix.link.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class AppGuideActivity extends BaseActivity {

    static final String TAG = "AppGuideActivity";
    private BaseFragmentAdapter adapter;
    /**
     * Index of the animating page. onPageSelected reads it before overwriting it, so at that point
     * it still names the outgoing page.
     */
    private int currentSelect;
    private ImageView[] tips;
    private GuideViewPager vPager;
    private List<LauncherBaseFragment> list = new ArrayList<>();
    /**
     * Read from the launching intent. Decides whether skipping finishes this activity or opens
     * HomeActivity, and whether the start-up dialog appears.
     */
    private boolean isStartedFromUserGuide = false;

    /**
     * Per-page texts indexed by page number, so each array needs at least four entries.
     */
    String[] lottieTitles;
    String[] lottieContents;

    @BindView(R.id.imgDot1)
    ImageView imgDot1;
    @BindView(R.id.imgDot2)
    ImageView imgDot2;
    @BindView(R.id.imgDot3)
    ImageView imgDot3;
    @BindView(R.id.imgDot4)
    ImageView imgDot4;
    @BindView(R.id.txtLottieTitle)
    TextView txtLottieTittle;
    @BindView(R.id.txtLottieContent)
    TextView txtLottieContent;

    ImageView btnNext;
    TextView btnSkip;
    ImageView btnPrevious;


    View.OnClickListener onClickListnerNext = new View.OnClickListener() {


        @Override
        public void onClick(View v) {
            vPager.arrowScroll(View.FOCUS_RIGHT);
        }
    };

    View.OnClickListener onClickListnerPrevious = new View.OnClickListener() {


        @Override
        public void onClick(View v) {

            vPager.arrowScroll(View.FOCUS_LEFT);
        }
    };

    View.OnClickListener onClickListenerSkip = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            functionSkip();
        }
    };



    ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Log.i(TAG, "onPageSelected");
            // Stops the outgoing page (currentSelect still holds its index) before starting the
            // incoming one and recording it.
            AppGuideFragment f = (AppGuideFragment) AppGuideActivity.this.list.get(position);
            ((AppGuideFragment) list.get(currentSelect)).stopAnimation();
            ((AppGuideFragment) list.get(currentSelect)).setOnShown(false);
            f.startAnimation();
            f.setOnShown(true);
            currentSelect = position;

            if (position == 0)
                btnPrevious.setVisibility(View.INVISIBLE);
            else
                btnPrevious.setVisibility(View.VISIBLE);
            txtLottieTittle.setText(lottieTitles[position]);
            txtLottieContent.setText(lottieContents[position]);
            // On the last page, for example position = 3 with four fragments, Next is hidden, its
            // listener becomes the skip action, and Skip reads Close. Any other page restores Next
            // and the Skip label.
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


            // The bound of 4 matches the four dots and four fragments built in onCreate. Adding a
            // page means growing tips as well.
            for (int j = 0; j < 4; j++) {
                if (j == position) {
                    tips[j].setImageResource(R.drawable.shape_dot_indicator_selected_data_analystics);
                } else {
                    tips[j].setImageResource(R.drawable.shape_dot_indicator_unselected_data_analystics);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            Log.i(TAG, "onPageScrollStateChanged");

            // State 0 is ViewPager's idle state and 1 is dragging. Every page's Lottie view is
            // hidden during a drag and shown again at rest, while settling (2) changes nothing.
            // Hiding also clears isOnShown, so no pending replay restarts mid-drag.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                for (int j = 0; j < 4; j++) {
                    ((AppGuideFragment) list.get(j)).showLottieView(true);
                }
            } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                for (int j = 0; j < 4; j++) {
                    ((AppGuideFragment) list.get(j)).showLottieView(false);
                }
            }
        }
    };
    /**
     * From the user guide the activity just closes. Otherwise HomeActivity is started explicitly
     * by class.
     */
    private void functionSkip() {
        if (isStartedFromUserGuide){
            finish();
        }

       else {
           Intent intent=new Intent();
           intent.setAction("com.cyralix.link.MainActivity");
           intent.setClass(AppGuideActivity.this,HomeActivity.class);
           startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_guide);
        // Must run before the bound dots and text views are used below.
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBarFullTransparent(this);
        StatusBarUtil.setStatusTextColor(true, this);

        isStartedFromUserGuide = getIntent().getBooleanExtra(UserGuideActivity.FROM_USER_GUIDE, false);
        // Shown only on a normal launch; both dialog buttons just dismiss it.
        if (!isStartedFromUserGuide){
        DialogFactory.createAlertDialogAndShow(this, R.layout.dialog_1_1_19, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.getDialog().dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.getDialog().dismiss();
            }
        });}
        lottieTitles = getResources().getStringArray(R.array.coach_mark_title);
        lottieContents = getResources().getStringArray(R.array.coach_mark_content);
        // Page 0's texts are set by hand because the page-change listener is attached last and is
        // not called for the initial page.
        txtLottieTittle.setText(lottieTitles[0]);
        txtLottieContent.setText(lottieContents[0]);
        btnSkip = findViewById(R.id.btnSkip);
        btnNext = findViewById(R.id.btnNext);
        btnPrevious = findViewById(R.id.btnPrevious);
        btnPrevious.setOnClickListener(onClickListnerPrevious);
        btnSkip.setOnClickListener(onClickListenerSkip);
        btnNext.setOnClickListener(onClickListnerNext);
        ViewGroup mViewGroup = findViewById(R.id.viewGroup);

        tips = new ImageView[4];
        tips[0] = imgDot1;
        tips[1] = imgDot2;
        tips[2] = imgDot3;
        tips[3] = imgDot4;
        vPager = findViewById(R.id.viewpager_launcher);

        AppGuideFragment fragment1 = new AppGuideFragment();
        fragment1.setTag(1);
        fragment1.setAnimationFile("lottiefile/coach_mark_1.json");


        AppGuideFragment fragment2 = new AppGuideFragment();
        fragment2.setTag(2);
        fragment2.setAnimationFile("lottiefile/coach_mark_2.json");


        AppGuideFragment fragment3 = new AppGuideFragment();
        fragment3.setTag(3);
        fragment3.setAnimationFile("lottiefile/coach_mark_3.json");


        AppGuideFragment fragment4 = new AppGuideFragment();
        fragment4.setTag(4);
        fragment4.setAnimationFile("lottiefile/coach_mark_4.json");


        list.add(fragment1);
        list.add(fragment2);
        list.add(fragment3);
        list.add(fragment4);
        adapter = new BaseFragmentAdapter(getSupportFragmentManager(), list);
        vPager.setAdapter(adapter);
        // Keeps all four fragments' views created. The scroll-state loop needs this, since
        // showLottieView touches each fragment's Lottie view directly.
        vPager.setOffscreenPageLimit(4);
        vPager.setCurrentItem(0);
        vPager.setOnPageChangeListener(changeListener);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on key down and routed to functionSkip. Every other key returns false
        // without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN)// 按下返回键
            {
                functionSkip();
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts the current page's animation whenever the activity becomes visible. If that
        // fragment's view is not bound yet, startAnimation returns without playing.
        Log.i(TAG, "onStart" + vPager.getCurrentItem());
        ((AppGuideFragment) list.get(vPager.getCurrentItem())).startAnimation();
    }
}
