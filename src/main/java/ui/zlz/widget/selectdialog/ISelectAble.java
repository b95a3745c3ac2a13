package ui.zlz.widget.selectdialog;

/**
 * One item that a Selector tab lists.
 */
public interface ISelectAble {
    String getName();

    int getId();

    Object getArg();
}
