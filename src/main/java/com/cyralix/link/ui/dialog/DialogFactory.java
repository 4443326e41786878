/*
 * Builds and shows centered AlertDialogs whose whole window content is a layout inflated here. The
 * layout is either one chosen by the caller, with optional btnOK/btnDeny listeners, or a fixed
 * text layout with an OK button that dismisses it. Each create method stores its dialog in the
 * shared static field before calling setDialogWindow, which reads that field to style the window
 * and swap in the view. Only the most recently created dialog is therefore reachable through
 * getDialog.
 */
package com.cyralix.link.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cyralix.link.R;
import com.cyralix.link.ui.UiUtils;

public class DialogFactory {

    /**
     * Last dialog created by any method here, overwritten on each call; earlier dialogs are not
     * dismissed, only no longer referenced.
     */
    static Dialog dialog;

    public static Dialog getDialog() {
        return dialog;
    }

    /**
     * 根据指定布局文件创建并显示AlertDialog
     *
     * @param context      上下文
     * @param id           布局文件ID
     * @param listeners    一个或者两个OnClickListener，与"btnOK"与"btnDeny"绑定，如果只需要与"btnOK"绑定则只需要传递第一个元素即可
     */
    public static void createAlertDialogAndShow(Context context, int id, View.OnClickListener... listeners) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(id, null);
        Button btnOK = view.findViewById(R.id.btnOK);
        Button btnDeny = view.findViewById(R.id.btnDeny);
        if (btnOK != null) {
            // If the layout has btnOK, at least one listener must be passed, since listeners[0] is
            // read without a length check; a second listener is ignored when the layout lacks
            // btnDeny.
            btnOK.setOnClickListener(listeners[0]);
        }
        if (btnDeny != null && listeners.length > 1) {
            btnDeny.setOnClickListener(listeners[1]);
        }

        dialog = builder.create();
        dialog.show();
        setDialogWindow(context, view);
    }

    /**
     * 根据帮助文本弹出提示窗口的AlertDialog
     *
     * @param context    上下文环境
     * @param helpString 提示内容
     */
    public static void createAlertDialogAndShow(Context context, String helpString) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert_text, null);
        TextView tv = view.findViewById(R.id.txtDialogContent);
        Button btnOK = view.findViewById(R.id.btnOK);

        tv.setText(helpString);
        final Dialog helpDialog = builder.create();
        if (btnOK != null) {
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses this help dialog, even after a newer dialog took the static field.
                    helpDialog.dismiss();
                }
            });
        }

        dialog = helpDialog;
        dialog.show();
        setDialogWindow(context, view);
    }

    public static void createAlertDialogShouldCheck(Context context, int id, View.OnClickListener... listeners) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(id, null);
        Button btnOK = view.findViewById(R.id.btnOK);
        Button btnDeny = view.findViewById(R.id.btnDeny);
        if (btnOK != null) {
            btnOK.setOnClickListener(listeners[0]);
        }
        if (btnDeny != null && listeners.length > 1) {
            btnDeny.setOnClickListener(listeners[1]);
        }

        dialog = builder.create();
        // Back key and outside touches no longer close it, so it stays until code dismisses it,
        // for example a button listener calling getDialog().dismiss().
        dialog.setCancelable(false);
        dialog.show();
        setDialogWindow(context, view);
    }

    private static void setDialogWindow(Context context, View view) {

        // Relies on the static dialog already being assigned and shown; the content view is set
        // after show() so the inflated layout replaces the one AlertDialog builds.
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(context.getDrawable(R.drawable.dialog_background));
        WindowManager.LayoutParams params = window.getAttributes();
        // 280 of every 360 px of the screen's width: 840px for a 1080px screen, 777px for 1000px.
        params.width = UiUtils.getScreenWidth(context) * 280 / 360;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        window.setContentView(view);
    }


}
