package ui.zlz.widget.commonDialog;

/**
 * Called when the positive button of a CommonDialog is clicked.
 */
public interface OnMyPositiveListener {
    void onClick();
}
