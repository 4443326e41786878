/*
 * Shows a centered AlertDialog with a transparent background, built from the dialog_reconnecting
 * layout, with one text line set through setMessage. The layout is inflated and its text view
 * found in onCreate, so messages only reach the screen once the dialog has been shown. onStart
 * then sets the window's width and background on each start.
 */
package com.cyralix.link.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyralix.link.R;

public class ReconnectingDialog extends AlertDialog {
    private final String TAG = ReconnectingDialog.class.getSimpleName();
    Context mContext;
    private TextView txtViewSide;

    public ReconnectingDialog(Context context) {
        super(context);
        mContext = context;
    }

    public ReconnectingDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public ReconnectingDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_reconnecting, null);
        txtViewSide = view.findViewById(R.id.txtReconnectingSide);

        // Set before super.onCreate so AlertDialog installs this view instead of its default
        // content.
        this.setView(view);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setMessage(CharSequence message) {
        // the view only exists once the dialog has been created
        if (txtViewSide != null) {
            // A message sent earlier is neither kept nor handed to AlertDialog, so it must be
            // resent after show().
            txtViewSide.setText(message);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // Integer division runs first, so widths snap to multiples of 280: 720px gives
        // 2*280=560px, 1440px gives 4*280=1120px.
        params.width = getScreenWidth(mContext) / 360 * 280;
        this.getWindow().setGravity(Gravity.CENTER);
        this.getWindow().setAttributes(params);
    }

    private int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
}
