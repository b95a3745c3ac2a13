package ui.zlz.adapter;

import java.util.List;

import ui.zlz.bean.SignEntity;
import ui.zlz.widget.SignView;

/**
 * Sign-in calendar data: one entry per day of the month (day 1 first), dayType 0 = signed,
 * anything else = not signed.
 */
public class SignAdapter extends CalendarAdapter {
    private final List<SignEntity> data;

    public SignAdapter(List<SignEntity> data) {
        this.data = data;
    }

    @Override
    public SignView.DayType getType(int day) {
        if (day >= 1 && day <= data.size() && data.get(day - 1).getDayType() == 0) {
            return SignView.DayType.SIGNED;
        }
        return SignView.DayType.UNSIGNED;
    }
}
