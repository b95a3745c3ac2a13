package ui.zlz.widget.commonDialog;

/**
 * Called when the negative button of a CommonDialog is clicked. By default nothing more happens
 * than the dialog closing; subclasses may add to onClick().
 */
public class OnMyNegativeListener {
    public void onClick() {
    }
}
