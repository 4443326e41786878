/*
 * Shows a centered AlertDialog with the dialog_2_1_14 layout and a settable message line. onCreate
 * inflates the layout and keeps its text view for setMessage. onStart resizes and restyles the
 * window each time the dialog starts.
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

public class ProgressDialog extends AlertDialog {

    private final String TAG = ProgressDialog.class.getSimpleName();
    Context mContext;
    private TextView mMessageView;

    public ProgressDialog(Context context) {
        super(context);
        mContext = context;
    }

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public ProgressDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG,"onCreate");
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_2_1_14, null);
        mMessageView = view.findViewById(R.id.txtDialogContent);

        // The view must be set before super.onCreate, which builds the AlertDialog layout from
        // what was set.
        this.setView(view);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setMessage(CharSequence message) {
        Log.i(TAG,"mMessageView : " + mMessageView);
        // Before the dialog is created the view is null and the message is dropped, not stored or
        // passed to AlertDialog, so call this after show().
        if (mMessageView != null) {
            mMessageView.setText(message);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // Dividing first truncates: 1080px gives 1080/360=3, times 280 is 840px, but 1000px gives
        // 2*280=560px.
        params.width = getScreenWidth(mContext) / 360 * 280;
        this.getWindow().setGravity(Gravity.CENTER);
        this.getWindow().setAttributes(params);
    }

    private int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

}
