/*
 * Static helpers for one shared loading dialog and for plain dialogs in the dialog_view style.
 * creatLoadingDialog closes any earlier loading dialog, then builds and shows a new one that
 * cannot be cancelled. show and dismiss act on that same dialog. Every dialog built by creatDialog
 * sets the shared isShowing flag when it shows and clears it when it is dismissed.
 */
package com.cn.lanritec.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.lanritec.R;

/**
 * 加载框和自定义内容的对话框
 */
public class DialogView {
    /** 是否有对话框正在显示 */
    public static boolean isShowing = false;

    private static Dialog loadingDialog;

    /**
     * 创建并显示加载框
     *
     * @param msg     提示文字
     * @param iconRes 图标，0不显示
     */
    public static void creatLoadingDialog(Context context, String msg, int iconRes) {
        // Only one loading dialog exists at a time, so the previous one is closed before the field
        // is overwritten.
        dismiss();
        View view = LayoutInflater.from(context).inflate(R.layout.common_dialog_loading, null);
        // An iconRes of 0 keeps the icon from the layout.
        if (iconRes != 0) {
            ((ImageView) view.findViewById(R.id.iv_loading)).setImageResource(iconRes);
        }
        ((TextView) view.findViewById(R.id.tv_loading)).setText(msg);
        loadingDialog = creatDialog(context, view);
        loadingDialog.setCancelable(false);
        show();
    }

    public static void show() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public static void dismiss() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so show does nothing until a
        // new loading dialog is created.
        loadingDialog = null;
    }

    /**
     * 以view为内容的对话框，调用者自己show
     */
    public static Dialog creatDialog(Context context, View view) {
        Dialog dialog = new Dialog(context, R.style.dialog_view);
        dialog.setContentView(view);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // The flag is shared by all these dialogs, so when any one of them closes it
                // becomes false, even if another is still open.
                isShowing = true;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                isShowing = false;
            }
        });
        return dialog;
    }

    /**
     * 从底部弹出的对话框，已显示
     */
    public static Dialog dialogBottom(Context context, int layoutRes, boolean cancelable) {
        Dialog dialog = creatDialog(context, LayoutInflater.from(context).inflate(layoutRes, null));
        dialog.setCancelable(cancelable);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        return dialog;
    }
}
