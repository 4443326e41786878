/*
 * A popup over the whole activity window: a full-screen transparent dialog whose dimmed background
 * holds the content view, either along the left edge (side menu, POSITION_LEFT) or at the bottom
 * (show() without position). A tap on the dimmed part or the back key closes it. The popup can be
 * shown again after dismiss; every dismissal reaches the DismissListener on the main thread.
 */
package com.cyralix.link.ui.popups;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Outline;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

public class PopupLayout {

    public static final int POSITION_LEFT = 0;
    private static final int POSITION_BOTTOM = 1;

    /**
     * System-UI flags of an immersive popup: status and navigation bars hidden.
     */
    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

    public interface DismissListener {
        void onDismiss();
    }

    private final Dialog dialog;
    private final View content;
    private final float density;
    private DismissListener dismissListener;
    private boolean immersiveDisplay = false;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;

    /**
     * ctx has to be the activity, whose window the dialog covers.
     */
    public static PopupLayout init(Context ctx, View content) {
        return new PopupLayout(ctx, content);
    }

    private PopupLayout(Context context, View content) {
        this.content = content;
        density = context.getResources().getDisplayMetrics().density;

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0x66000000);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Taps on the content itself must not reach the dimmed background.
        content.setClickable(true);
        root.addView(content);

        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(root);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dismissListener != null) dismissListener.onDismiss();
            }
        });
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setImmersiveDisplay(boolean immersiveDisplay) {
        this.immersiveDisplay = immersiveDisplay;
    }

    public void setUIVisibality(int systemUiVisibilityFlags) {
        dialog.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibilityFlags);
    }

    /**
     * Rounds the content's top corners (bottom popups) by clipping it to its outline.
     */
    public void setUseRadius(boolean useRadius) {
        final float radius = 16 * density;
        content.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + (int) radius, radius);
            }
        });
        content.setClipToOutline(useRadius);
    }

    public void setWidth(int width, boolean inDp) {
        this.width = inDp ? Math.round(width * density) : width;
    }

    public void show() {
        show(POSITION_BOTTOM, true);
    }

    public void show(int position) {
        show(position, true);
    }

    public void showWithoutAnimation(int position) {
        show(position, false);
    }

    private void show(int position, boolean animate) {
        boolean left = position == POSITION_LEFT;
        content.setLayoutParams(new FrameLayout.LayoutParams(width,
                left ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                left ? Gravity.START : Gravity.BOTTOM));
        dialog.show();
        if (immersiveDisplay) setUIVisibality(IMMERSIVE_FLAGS);
        if (animate) {
            // Slides in from the left edge or from below, by the content's own size.
            Animation slideIn = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, left ? -1f : 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, left ? 0f : 1f, Animation.RELATIVE_TO_SELF, 0f);
            slideIn.setDuration(250);
            content.startAnimation(slideIn);
        }
    }

    /**
     * Hides the window but keeps it; used right after creation, where nothing is shown yet.
     */
    public void hide() {
        dialog.hide();
    }

    /**
     * Dialog.dismiss may be called from any thread: off the main thread it posts itself to the
     * thread that created the dialog. A popup that is not showing is left as it is.
     */
    public void dismiss() {
        dialog.dismiss();
    }
}
