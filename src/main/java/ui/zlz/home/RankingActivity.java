package ui.zlz.home;

import ui.zlz.fragment.RankingMonthFragment;
import ui.zlz.fragment.RankingWeekFragment;
import ui.zlz.fragment.RankingYearFragment;

/**
 * 排行榜: goods ranked by the amount invested in the last week, month and year.
 */
public class RankingActivity extends HomeTabsActivity {

    @Override
    protected void initView() {
        showTabs("排行榜", new String[]{"周排行", "月排行", "年排行"},
                new RankingWeekFragment(), new RankingMonthFragment(), new RankingYearFragment());
    }
}
