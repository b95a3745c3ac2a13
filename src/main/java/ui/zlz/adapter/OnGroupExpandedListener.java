/*
 * Callback that receives the position of a group once it has been expanded.
 */
package ui.zlz.adapter;

public interface OnGroupExpandedListener {
    public void onGroupExpanded(int groupPosition);

}
