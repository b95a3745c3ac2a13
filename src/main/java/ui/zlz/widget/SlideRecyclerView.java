package ui.zlz.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * RecyclerView whose rows slide left under a horizontal drag to reveal what lies beyond the
 * row's right edge (the delete button of the row layout). Released past half the button's width
 * a row stays open, otherwise it slides back. Touching another row or calling closeMenu() closes
 * the open row; only one row is open at a time.
 */
public class SlideRecyclerView extends RecyclerView {
    private final int touchSlop;
    private final Scroller scroller;
    /**
     * The row last slid open or being dragged.
     */
    private View openItem;
    private View touchedItem;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    /**
     * Width of the part of the row's children that lies beyond its right edge.
     */
    private static int menuWidth(View item) {
        if (!(item instanceof ViewGroup)) {
            return 0;
        }
        ViewGroup group = (ViewGroup) item;
        int right = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            right = Math.max(right, group.getChildAt(i).getRight());
        }
        return Math.max(0, right - group.getWidth());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                lastX = downX;
                dragging = false;
                touchedItem = findChildViewUnder(downX, downY);
                if (openItem != null && openItem != touchedItem) {
                    closeMenu();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (startDrag(e)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    /**
     * Starts sliding the touched row once the finger has moved sideways more than up or down.
     */
    private boolean startDrag(MotionEvent e) {
        float dx = e.getX() - downX;
        float dy = e.getY() - downY;
        if (touchedItem != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
                && menuWidth(touchedItem) > 0) {
            scroller.abortAnimation();
            dragging = true;
            openItem = touchedItem;
            lastX = e.getX();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // When no row took the touch, the moves come here without passing the intercept above.
        if (!dragging && e.getAction() == MotionEvent.ACTION_MOVE && startDrag(e)) {
            return true;
        }
        if (!dragging || openItem == null) {
            return super.onTouchEvent(e);
        }
        int width = menuWidth(openItem);
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int scrollX = openItem.getScrollX() + (int) (lastX - e.getX());
                openItem.scrollTo(Math.max(0, Math.min(width, scrollX)), 0);
                lastX = e.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                int target = openItem.getScrollX() > width / 2 ? width : 0;
                scroller.startScroll(openItem.getScrollX(), 0, target - openItem.getScrollX(), 0, 200);
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (openItem != null && scroller.computeScrollOffset()) {
            openItem.scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        super.onChildDetachedFromWindow(child);
        // A recycled row must not come back slid open.
        if (child == openItem) {
            closeMenu();
        }
    }

    /**
     * Slides the open row back at once.
     */
    public void closeMenu() {
        scroller.abortAnimation();
        if (openItem != null) {
            openItem.scrollTo(0, 0);
            openItem = null;
        }
        dragging = false;
    }
}
