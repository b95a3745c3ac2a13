package ui.zlz.adapter;

import ui.zlz.widget.SignView;

/**
 * 日历适配器
 */

public abstract class CalendarAdapter {
    /**
     * 返回signview的type
     */
    public abstract SignView.DayType getType(int day);
}
