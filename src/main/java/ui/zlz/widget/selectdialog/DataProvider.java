package ui.zlz.widget.selectdialog;

import java.util.List;

/**
 * Supplies the items of a Selector tab when the tab is opened.
 */
public interface DataProvider {
    /**
     * @param tabIndex the tab to fill, 0 for the first
     * @param pid      id of the item picked in the previous tab (0 for the first tab)
     * @param index    position of the item picked in the previous tab (0 for the first tab)
     * @param receiver takes the items; an empty list for a later tab ends the picking there
     */
    void provideData(int tabIndex, int pid, int index, DataReceiver receiver);

    interface DataReceiver {
        void send(List<ISelectAble> data);
    }
}
