/*
 * The program header of the home screen with its program list below it. The header is always
 * shown; expandDropDown shows the list and the empty space under it, collapseDropDown hides both,
 * and each reports to the DropDownListener. A tap on that empty space collapses the list too.
 * While the list is open the header is light (the owner turns its title dark); closed, it has no
 * background of its own.
 */
package com.cyralix.link.ui.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class DropDownView extends LinearLayout {

    public interface DropDownListener {
        void onExpandDropDown();

        void onCollapseDropDown();
    }

    private View headerView, expandedView;
    /**
     * Last child: fills the height left under the list while it is open, so that taps beside the
     * list land here.
     */
    private final View emptySpace;
    private DropDownListener dropDownListener;
    private boolean expanded = false;
    /**
     * True when the last collapse came from a tap on the empty space; the owner resets it before
     * collapsing in code.
     */
    private boolean fromEmptySpaceClicked = false;

    public DropDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        emptySpace = new View(context);
        emptySpace.setVisibility(GONE);
        emptySpace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setFromEmptySpaceClicked(true);
                collapseDropDown();
            }
        });
        addView(emptySpace, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setHeaderView(View header) {
        if (headerView != null) removeView(headerView);
        headerView = header;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The list goes between the header and the empty space, hidden unless the view is expanded.
     */
    public void setExpandedView(View body) {
        if (expandedView != null) removeView(expandedView);
        expandedView = body;
        body.setVisibility(expanded ? VISIBLE : GONE);
        addView(body, getChildCount() - 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDropDownListener(DropDownListener dropDownListener) {
        this.dropDownListener = dropDownListener;
    }

    public void setFromEmptySpaceClicked(boolean fromEmptySpaceClicked) {
        this.fromEmptySpaceClicked = fromEmptySpaceClicked;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expandDropDown() {
        setExpanded(true);
        if (dropDownListener != null) dropDownListener.onExpandDropDown();
    }

    public void collapseDropDown() {
        setExpanded(false);
        if (dropDownListener != null) dropDownListener.onCollapseDropDown();
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (expandedView != null) expandedView.setVisibility(expanded ? VISIBLE : GONE);
        emptySpace.setVisibility(expanded ? VISIBLE : GONE);
        if (headerView != null) headerView.setBackground(expanded ? new ColorDrawable(Color.WHITE) : null);
    }
}
