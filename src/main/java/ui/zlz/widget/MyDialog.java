/*
 * Collects the title, the cancelable flag, a content view and two button texts and listeners in
 * fields. builder() then turns them into a Dialog on the common layout, with the message line
 * hidden and the content view placed in its custom frame. A setter called after builder() has no
 * effect until builder() runs again, which makes a new Dialog. show() needs builder() first, since
 * dialog is null until then.
 */
package ui.zlz.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import ui.zlz.R;

/**
 * Dialog holding a caller's view (the pay-password input) under a title, with two buttons. The
 * setters only record; builder() makes the dialog from them. Either button runs its listener (if
 * any) and closes the dialog.
 */
public class MyDialog {
    private final Context context;
    private String title;
    /**
     * Defaults to true, so back press closes the dialog unless setCancelable(false) is called
     * before builder().
     */
    private boolean cancelable = true;
    private View contentView;
    private String negativeText;
    private View.OnClickListener negativeListener;
    private String positiveText;
    private View.OnClickListener positiveListener;
    private Dialog dialog;

    public MyDialog(Context context) {
        this.context = context;
    }

    public MyDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public MyDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public MyDialog setView(View view) {
        this.contentView = view;
        return this;
    }

    public MyDialog setNegativeButton(String text, View.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public MyDialog setPositiveButton(String text, View.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public MyDialog builder() {
        dialog = new Dialog(context, R.style.select_dialog);
        dialog.setContentView(R.layout.dialog_common);
        dialog.setCancelable(cancelable);
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        dialog.findViewById(R.id.dialog_msg).setVisibility(View.GONE);
        if (contentView != null) {
            // The caller may hand the same view to every new dialog, so it leaves the old one first.
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            ((FrameLayout) dialog.findViewById(R.id.dialog_custom)).addView(contentView);
        }
        // Both buttons are wired even if never set, so each at least closes the dialog.
        bindButton((TextView) dialog.findViewById(R.id.dialog_negative), negativeText, negativeListener);
        bindButton((TextView) dialog.findViewById(R.id.dialog_positive), positiveText, positiveListener);
        return this;
    }

    private void bindButton(TextView button, String text, final View.OnClickListener listener) {
        // A null text keeps the text the layout gives the button.
        if (text != null) {
            button.setText(text);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the caller's listener runs.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
