/*
 * Abstract base fragment that makes each launcher page supply start and stop animation calls for
 * its host.
 */
package com.cyralix.link.launcher.fragment;

import android.support.v4.app.Fragment;

/**
 * description: fragment base class
 **/

public abstract class LauncherBaseFragment extends Fragment {
    public abstract void startAnimation();
    public abstract void stopAnimation();
}
