/*
 * Draws the current month straight onto the canvas as square cells, each one seventh of the width
 * wide, with the weekday names in row 0 and the days from row 1 on. The month, today and the
 * column of the 1st are fixed in the constructor, so a view that outlives the day or month keeps
 * its old dates. setAdapter triggers a redraw, and onDraw asks the adapter for each day's DayType.
 */
package ui.zlz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

import ui.zlz.adapter.CalendarAdapter;

/**
 * Sign-in calendar of the current month: a row of weekday names, then the days in week rows
 * starting on Sunday. The adapter tells for each day (1 = first of the month) whether it is
 * signed; signed days are drawn on a filled circle, today gets a ring.
 */
public class SignView extends View {

    /**
     * The answer CalendarAdapter.getType gives for a day; only SIGNED gets the filled circle.
     */
    public enum DayType {
        SIGNED, UNSIGNED
    }

    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ACCENT = Color.parseColor("#F6931E");

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int today;
    private final int dayCount;
    /**
     * Column of the first day of the month, 0 = Sunday.
     */
    private final int firstColumn;
    private CalendarAdapter adapter;

    public SignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar calendar = Calendar.getInstance();
        today = calendar.get(Calendar.DAY_OF_MONTH);
        dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK counts Sunday as 1, so a month starting on Sunday gives 0 and one starting
        // on Saturday gives 6.
        firstColumn = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        // The 1dp stroke width is used only by the ring around today.
        circlePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setAdapter(CalendarAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    private int rowCount() {
        // Rounds up the cells in use divided by 7: a 31-day month starting on Saturday needs (6 +
        // 31 + 6) / 7 = 6 rows.
        return (firstColumn + dayCount + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit, each cell defaults to 48dp.
            width = (int) (7 * 48 * getResources().getDisplayMetrics().density);
        }
        float cell = width / 7f;
        // The weekday row is as high as one day row.
        int height = (int) (cell * (rowCount() + 1));
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 7f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative and descent positive, so this offset moves the baseline to put the
        // middle of the text on the cell centre.
        float textOffset = -(fm.ascent + fm.descent) / 2;

        textPaint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK_NAMES[i], cell * i + cell / 2, cell / 2 + textOffset, textPaint);
        }

        float radius = cell * 0.35f;
        for (int day = 1; day <= dayCount; day++) {
            // Example: with firstColumn 3, day 5 gives index 7, so column 0 and grid row 1, drawn
            // in view row 2 under the weekday names.
            int index = firstColumn + day - 1;
            float cx = cell * (index % 7) + cell / 2;
            float cy = cell * (index / 7 + 1) + cell / 2;
            // Without an adapter every day is drawn as unsigned.
            boolean signed = adapter != null && adapter.getType(day) == DayType.SIGNED;
            if (signed) {
                circlePaint.setStyle(Paint.Style.FILL);
                circlePaint.setColor(ACCENT);
                canvas.drawCircle(cx, cy, radius, circlePaint);
                textPaint.setColor(Color.WHITE);
            } else {
                // If today is signed it shows only the filled circle, without the ring.
                if (day == today) {
                    circlePaint.setStyle(Paint.Style.STROKE);
                    circlePaint.setColor(ACCENT);
                    canvas.drawCircle(cx, cy, radius, circlePaint);
                }
                textPaint.setColor(Color.DKGRAY);
            }
            canvas.drawText(String.valueOf(day), cx, cy + textOffset, textPaint);
        }
    }
}
