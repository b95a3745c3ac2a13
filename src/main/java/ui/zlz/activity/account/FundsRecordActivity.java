/*
 * Shows the funds record as two tabbed pages, income first and expenditure second. Start and end
 * date labels can be filled from a date picker. Pressing filter broadcasts the current tab and
 * both labels' texts inside this app's package. The tab pages are expected to receive that
 * broadcast and reload their lists.
 */
package ui.zlz.activity.account;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import ui.zlz.R;
import ui.zlz.adapter.TabFragmentAdapter;
import ui.zlz.base.BaseActivity;
import ui.zlz.fragment.ExpenditureFragment;
import ui.zlz.fragment.IncomeFragment;
import ui.zlz.widget.WidthTablayout;

/**
 * 资金记录: tabs 收入 (IncomeFragment) and 支出 (ExpenditureFragment) under a date filter; 筛选 sends
 * filering_record_finish with the shown tab's type ("2" income, "1" expenditure) and the dates as
 * yyyy-MM-dd ("" when not picked).
 */
public class FundsRecordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These labels hold the filter dates, and onClick reads their text directly when it builds the
     * broadcast.
     */
    private TextView tvStart, tvEnd;
    /**
     * The pager is kept as a field because onClick reads its current page to choose the
     * broadcast's type.
     */
    private ViewPager viewPager;

    @Override
    public void setView() {
        setContentView(R.layout.activity_funds_record);
    }

    @Override
    protected void initView() {
        setTitle("资金记录");
        tvStart = (TextView) findViewById(R.id.tv_start_time);
        tvEnd = (TextView) findViewById(R.id.tv_end_time);
        tvStart.setOnClickListener(this);
        tvEnd.setOnClickListener(this);
        findViewById(R.id.tv_filter).setOnClickListener(this);

        // Titles and fragments are matched by index, so their order must stay the same. Index 0 is
        // also the page that onClick maps to type "2".
        List<String> titles = new ArrayList<>();
        titles.add("收入");
        titles.add("支出");
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new IncomeFragment());
        fragments.add(new ExpenditureFragment());
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), fragments, titles));
        ((WidthTablayout) findViewById(R.id.tl_tab)).setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both date labels share one picker, and it writes its result back into whichever
            // label was tapped.
            case R.id.tv_start_time:
            case R.id.tv_end_time:
                pickDate((TextView) v);
                break;
            case R.id.tv_filter:
                Intent intent = new Intent("filering_record_finish");
                // Setting the package limits delivery to receivers inside this app.
                intent.setPackage(getPackageName());
                // Page 0, income, sends type "2", and any other page sends "1". Adding a third tab
                // would also send "1".
                intent.putExtra("type", viewPager.getCurrentItem() == 0 ? "2" : "1");
                // The labels' text is sent exactly as displayed. Until a date is picked, this is
                // whatever text the layout gave them.
                intent.putExtra("startTime", tvStart.getText().toString());
                intent.putExtra("endTime", tvEnd.getText().toString());
                sendBroadcast(intent);
                break;
        }
    }

    /**
     * The dialog opens on today's date. Nothing is written unless the user confirms a date.
     */
    private void pickDate(final TextView target) {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months start at 0, so one is added. For example, month 2 and day 5
                // give "-03-05" after a year padded to four digits. Locale.US keeps the digits
                // ASCII whatever the device language is.
                target.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }
}
