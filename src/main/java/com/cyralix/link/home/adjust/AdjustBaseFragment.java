/*
 * Base for the adjustment tabs: it holds the flags that subclasses set and read, and it requires
 * each tab to supply its reset behaviour and an active-state hook.
 */
package com.cyralix.link.home.adjust;

import com.cyralix.link.ui.BaseFragment;

public abstract class AdjustBaseFragment extends BaseFragment {

    protected boolean isDifferentFromDefault = false;
    protected boolean hasParasFromMyMode = false;
    protected boolean isActive = false;

    public boolean isDifferentFromDefault() {
        return isDifferentFromDefault;
    }

    public void setDifferentFromDefault(boolean differentFromDefault) {
        this.isDifferentFromDefault = differentFromDefault;
    }

    public abstract void adaptedFunctionOfResetButton();

    public abstract void setViewActive(boolean isActive);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared here so every subclass reports inactive once its views are gone.
        isActive = false;
    }
}
