/*
 * Drives an ExpandableListView of questions and answers from two arrays passed in. Group rows draw
 * an open or closed icon from indicatorStates, not from the list's own isExpanded flag. The screen
 * must call setIndicatorState on each group click so that the icon follows the toggle.
 */
package ui.zlz.adapter;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ui.zlz.R;

/**
 * Questions (groups) with their answer paragraphs (children). Each question row draws its own
 * open/closed indicator from the state given by setIndicatorState.
 */
public class IndicatorExpandableListAdapter extends BaseExpandableListAdapter {
    private final String[] groups;
    /**
     * children[i] holds the answers of groups[i], so it needs at least as many rows as there are
     * groups, or getChildrenCount throws.
     */
    private final String[][] children;
    /**
     * Open state per group, as set by setIndicatorState.
     */
    private final SparseBooleanArray indicatorStates = new SparseBooleanArray();

    public IndicatorExpandableListAdapter(String[] groups, String[][] children) {
        this.groups = groups;
        this.children = children;
    }

    /**
     * Called from a group click with the state before the click: the list toggles the group
     * right after, so the indicator takes the opposite state.
     */
    public void setIndicatorState(int groupPosition, boolean isExpanded) {
        // For example, group 2 is closed and gets clicked: isExpanded is false, so true is stored
        // and the open icon is drawn after the redraw that notifyDataSetChanged asks for.
        indicatorStates.put(groupPosition, !isExpanded);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children[groupPosition].length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children[groupPosition][childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, since only the child index is used.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which stay fixed because both arrays are final and never change.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.group_title)).setText(groups[groupPosition]);
        ((ImageView) convertView.findViewById(R.id.group_indicator)).setImageResource(
                indicatorStates.get(groupPosition) ? R.drawable.w_indicator_open : R.drawable.w_indicator_closed);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_answer, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.answer_text)).setText(children[groupPosition][childPosition]);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Answer rows do not react to clicks.
        return false;
    }
}
