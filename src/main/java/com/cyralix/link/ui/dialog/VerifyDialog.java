/*
 * Asks for a password in a centered white AlertDialog built from the dialog_verify layout. In
 * onCreate the click listener given to the constructor is bound to the confirm button, and that
 * listener can read the entry through getPassword. The cancel button just dismisses the dialog.
 */
package com.cyralix.link.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.cyralix.link.R;
import com.cyralix.link.ui.UiUtils;

public class VerifyDialog extends AlertDialog {

    private String TAG = VerifyDialog.class.getSimpleName();

    private Context mContext;
    private View.OnClickListener listener;

    private EditText etPassword;
    private Button btnCancel;
    private Button btnConfirm;

    public VerifyDialog(Context context, View.OnClickListener listener) {
        super(context);
        Log.i(TAG, "VerifyDialog()");
        mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate()");
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_verify, null);
        etPassword = (EditText) view.findViewById(R.id.etPassword);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnConfirm = (Button) view.findViewById(R.id.btnConfirm);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Confirm does not dismiss on its own; the caller's listener must read the password and
        // close the dialog itself.
        btnConfirm.setOnClickListener(listener);

        setView(view);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart()");
        getWindow().setBackgroundDrawableResource(android.R.color.white);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Integer division first: an 800px screen gives 800/360=2, times 280 is 560px.
        params.width = UiUtils.getScreenWidth(mContext) / 360 * 280;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(params);

    }

    @Override
    public void setMessage(CharSequence message) {
        super.setMessage(message);
    }

    /**
     * etPassword only exists after onCreate, so calling this before show() throws a
     * NullPointerException; the text is returned as typed, possibly empty.
     */
    public String getPassword() {
        return etPassword.getText().toString();
    }
}
