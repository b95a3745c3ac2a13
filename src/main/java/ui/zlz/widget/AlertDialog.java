/*
 * Wraps a Dialog on the common layout and writes the title, the message and the two button texts
 * straight into its views. builder() must come first, because it creates the dialog and looks up
 * the views every setter writes to. A setter called after show() changes the dialog already on
 * screen.
 */
package ui.zlz.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import ui.zlz.R;

/**
 * Confirm dialog built in a chain: builder() first, then title, message and two buttons, then
 * show(). Either button runs its listener (if any) and closes the dialog.
 */
public class AlertDialog {
    private final Context context;
    private Dialog dialog;
    private TextView tvTitle;
    private TextView tvMsg;
    private TextView btnNegative;
    private TextView btnPositive;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        dialog = new Dialog(context, R.style.select_dialog);
        dialog.setContentView(R.layout.dialog_common);
        tvTitle = (TextView) dialog.findViewById(R.id.dialog_title);
        tvMsg = (TextView) dialog.findViewById(R.id.dialog_msg);
        btnNegative = (TextView) dialog.findViewById(R.id.dialog_negative);
        btnPositive = (TextView) dialog.findViewById(R.id.dialog_positive);
        return this;
    }

    public AlertDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        tvMsg.setText(msg);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        bindButton(btnPositive, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        bindButton(btnNegative, text, listener);
        return this;
    }

    /**
     * Replaces any earlier listener set through this class on that button. The dialog closes
     * before the caller's listener runs, and with a null listener the button just closes it.
     */
    private void bindButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * Needs builder() first; until then dialog is null.
     */
    public void show() {
        dialog.show();
    }
}
