/*
 * Builds a choice dialog anchored to the bottom of the screen, in a chain. builder() creates the
 * dialog and finds the items container. Each addSheetItem call then appends one 48dp-high row, and
 * show() displays the sheet. Each row remembers the index it had when added and reports it to its
 * listener after closing the dialog. builder() must run before any other call, since dialog and
 * itemsLayout stay null until then.
 */
package ui.zlz.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import ui.zlz.R;

/**
 * Sheet of choices at the bottom of the screen with a cancel button under them. A tap on a choice
 * closes the sheet and calls that choice's listener with its index (0 for the first added).
 */
public class ActionSheetDialog {
    private final Context context;
    private Dialog dialog;
    private LinearLayout itemsLayout;

    public enum SheetItemColor {
        /**
         * The only colour; its hex string is parsed each time a row is added.
         */
        Blue("#037BFF");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        dialog = new Dialog(context, R.style.select_dialog);
        dialog.setContentView(R.layout.dialog_action_sheet);
        itemsLayout = (LinearLayout) dialog.findViewById(R.id.sheet_items);
        // Cancel only closes the sheet and calls no item listener.
        dialog.findViewById(R.id.sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        // Bottom gravity with full width and wrapped height keeps the sheet along the bottom edge.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        // Child count before adding, so the first row gets 0, the second 1, and so on.
        final int which = itemsLayout.getChildCount();
        TextView item = new TextView(context);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        item.setTextColor(Color.parseColor(color.color));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed first, then the listener runs; with a null listener the
                // tap just closes it.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        // 48dp in pixels: at density 2.0 this is 96 px, truncated to int.
        int height = (int) (48 * context.getResources().getDisplayMetrics().density);
        itemsLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return this;
    }

    public void show() {
        dialog.show();
    }
}
