/*
 * Builds a two-button confirmation dialog from fixed layout ids, filling in the title, message and
 * button labels. Each button dismisses the dialog first and then calls its listener, if one was
 * given.
 */
package ui.zlz.widget.commonDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import ui.zlz.R;

/**
 * Two-button dialog with a title and a text. Either button closes the dialog and then calls its
 * listener.
 */
public class CommonDialog extends Dialog {

    /**
     * Either listener may be null; that button then only closes the dialog.
     */
    public CommonDialog(Context context, String title, String content, String positiveText, String negativeText,
                        final OnMyPositiveListener positiveListener, final OnMyNegativeListener negativeListener) {
        super(context, R.style.select_dialog);
        setContentView(R.layout.dialog_common);
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_msg)).setText(content);
        TextView positive = (TextView) findViewById(R.id.dialog_positive);
        TextView negative = (TextView) findViewById(R.id.dialog_negative);
        positive.setText(positiveText);
        negative.setText(negativeText);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before the callback, so the dialog is already closing when the
                // listener runs.
                dismiss();
                if (positiveListener != null) {
                    positiveListener.onClick();
                }
            }
        });
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The negative listener is a class with an empty onClick, so a plain instance is
                // also allowed and does nothing extra.
                if (negativeListener != null) {
                    negativeListener.onClick();
                }
            }
        });
    }
}
