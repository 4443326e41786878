/*
 * Pager adapter for the guide screens: serves the very fragment instances of the given list, page
 * i being list.get(i), so the host can cast list entries back and drive their animations.
 */
package com.cyralix.link.launcher.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class BaseFragmentAdapter extends FragmentPagerAdapter {
    private List<? extends Fragment> list;

    public BaseFragmentAdapter(FragmentManager fm, List<? extends Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
