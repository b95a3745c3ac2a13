package ui.zlz.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * TabLayout whose selection indicator is as wide as the tab's text rather than the whole tab.
 */
public class WidthTablayout extends TabLayout {

    public WidthTablayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTabIndicatorFullWidth(false);
    }
}
