package ui.zlz.widget.selectdialog;

import java.util.ArrayList;

/**
 * Receives the item picked in each tab of a Selector, first tab first, once picking is done.
 */
public interface SelectedListener {
    void onAddressSelected(ArrayList<ISelectAble> entities);
}
