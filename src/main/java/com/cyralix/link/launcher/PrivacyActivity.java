/*
 * Shows the legal texts as three tabbed pages and gates entry to the main screen on accepting
 * them. The tab strip and the pager are linked both ways: selecting a tab scrolls the pager, and
 * swiping the pager selects the tab. The tab titles in tabList must be filled before the adapter
 * is built, because the adapter reads its count and titles from that list. OK, enabled only while
 * the agreement box is ticked, opens MainActivity; Deny just closes the screen.
 */
package com.cyralix.link.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyralix.link.BaseActivity;
import com.cyralix.link.MainActivity;
import com.cyralix.link.R;
import com.cyralix.link.launcher.fragment.PrivacyFragment;
import com.cyralix.link.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class PrivacyActivity extends BaseActivity {

    @BindView(R.id.btnOK)
    Button btnOK;

    @BindView(R.id.btnDeny)
    Button btnDeny;

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @BindView(R.id.cbPrivacyAgreement)
    CheckBox cbPrivacyAgreement;

    private List<String> tabList = new ArrayList<>();

    /**
     * Index of the selected tab, written by onTabSelected. Swipes also update it, since the page
     * listener selects the matching tab.
     */
    int currentSelect;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        StatusBarUtil.setStatusBarFullTransparent(this);
        StatusBarUtil.setStatusTextColor(true, this);

        // Must run before the adapter is attached, because getCount and getPageTitle read tabList.
        addData();

        // Binding follows setContentView so the annotated views exist when the lookup runs.
        ButterKnife.bind(this);

        TabAdapter tabAdapter = new TabAdapter(getSupportFragmentManager());

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentSelect = tab.getPosition();
                viewPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Forwards pager swipes to the tab strip, which then fires onTabSelected and keeps
        // currentSelect current.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Builds the tabs from the adapter's titles: Legal Disclaimer, Terms of Services and
        // Privacy Policy, in that order.
        tabLayout.setTabsFromPagerAdapter(tabAdapter);

        viewPager.setAdapter(tabAdapter);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity and then finishes, so going back from the main screen does
                // not return here.
                Intent intent = new Intent(PrivacyActivity.this, MainActivity.class);
                intent.setAction("main_activity_action");
                startActivity(intent);
                finish();
            }
        });

        btnDeny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        cbPrivacyAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // OK follows the checkbox state; its state before the first change comes from the
                // layout.
                if (isChecked){
                    btnOK.setEnabled(true);
                }else {
                    btnOK.setEnabled(false);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: on a later tab it moves one tab left, on the first tab it
        // leaves the screen. Other keys get the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        if (currentSelect > 0) {
                            viewPager.arrowScroll(View.FOCUS_LEFT);
                            return true;
                        } else {
                            quitCurrentActivity();
                            finish();
                        }
                        break;
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    private void addData() {
        tabList.add(getResources().getString(R.string.Legal_Disclaimer));
        tabList.add(getResources().getString(R.string.Terms_of_Services));
        tabList.add(getResources().getString(R.string.Privacy_Policy));
    }

    class TabAdapter extends FragmentPagerAdapter {

        public TabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }


        @Override
        public Fragment getItem(int position) {
            // Each page is a PrivacyFragment told which text to show by its position.
            // FragmentPagerAdapter calls getItem only when no fragment exists yet for that
            // position.
            PrivacyFragment fragment = new PrivacyFragment();
            Bundle bundel = new Bundle();
            bundel.putInt(PrivacyFragment.FLAG_CONTENT_SELECT, position);
            fragment.setArguments(bundel);
            return fragment;
        }

        @Override
        public int getCount() {
            return tabList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabList.get(position);
        }
    }

    /**
     * Runs the normal back handling, then replaces the exit animation with a left-to-right slide.
     */
    private void quitCurrentActivity() {
        onBackPressed();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_right);
    }
}
