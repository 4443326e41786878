/*
 * Abstract fragment base requiring a back-press handler; onKeyDown consumes no keys by default.
 */
package com.cyralix.link.ui;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

public abstract class BaseFragment extends Fragment {
    public abstract void onBackPressed();

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
