/*
 * Holder of the adjust screen's horizontal scene list: a FrameLayout with one RecyclerView, which
 * the screen sets up through getRecyclerView.
 */
package com.cyralix.link.ui.components;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ReboundRecyclerView extends FrameLayout {

    private final RecyclerView recyclerView;

    public ReboundRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
