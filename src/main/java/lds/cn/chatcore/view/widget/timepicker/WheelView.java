/*
 * Vertical wheel that shows five rows centred on currentItem and lets the user drag to change it.
 * refreshItems rebuilds the five children from the adapter whenever the current item, the adapter
 * or the cyclic mode changes. onLayout records the row height. onTouchEvent turns drags into
 * doScroll calls, which move the current item by whole rows and shift the content by the leftover
 * offset. On release the wheel snaps back onto the row.
 */
package lds.cn.chatcore.view.widget.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮：显示当前项及其上下各两项。上下拖动改变当前项，循环时首尾相接，
 * 否则停在两端。拖动开始和结束时通知OnWheelScrollListener。
 */
public class WheelView extends LinearLayout {

    // 可见条目数，当前项在正中
    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private boolean isCyclic = false;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    // 拖动状态
    private final int touchSlop;
    private boolean isScrolling = false;
    private float downY;
    private float lastY;
    // 未满一项的拖动距离，向下为正
    private int scrollOffset = 0;
    // 上次布局得到的条目高度
    private int itemHeight = 0;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Distance a finger must move before a drag starts, scaled for the device.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    /**
     * 换数据时保留当前项（超出新数据范围时取最后一项）
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // The old children are dropped so that the new adapter is never handed a view from the
        // previous one as convertView.
        removeAllViews();
        int count = getItemsCount();
        // Example: 28 rows with currentItem 30 give 27; no rows give 0.
        if (currentItem >= count) {
            currentItem = Math.max(count - 1, 0);
        }
        refreshItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 循环时下标按条目数取模，否则限制在范围内
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // With no rows there is nothing to select, and the modulo below would divide by zero.
        if (count == 0) {
            return;
        }
        if (isCyclic) {
            // Example with 12 rows: -1 gives 11 and 13 gives 1 when cycling; without cycling, -1
            // gives 0 and 13 gives 11.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        if (index != currentItem) {
            currentItem = index;
            refreshItems();
        }
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        // Rebuilds the rows because the outer rows switch between blank and wrapped-around values.
        refreshItems();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        // PopWindowHelper每次打开都会再加同一个监听，只保留一份
        if (!scrollingListeners.contains(listener)) {
            scrollingListeners.add(listener);
        }
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * 用适配器重新填充可见条目，子View尽量复用
     */
    private void refreshItems() {
        if (viewAdapter == null) {
            return;
        }
        int count = getItemsCount();
        for (int i = 0; i < VISIBLE_ITEMS; i++) {
            // Row i shows currentItem-2+i. Example with 12 rows at item 0: cycling gives 10, 11,
            // 0, 1, 2; otherwise -2 and -1 stay out of range and the adapter draws them blank.
            int index = currentItem - VISIBLE_ITEMS / 2 + i;
            if (isCyclic && count > 0) {
                index = ((index % count) + count) % count;
            }
            // The child already in slot i is offered for reuse, and only a different returned view
            // replaces it.
            View old = i < getChildCount() ? getChildAt(i) : null;
            View view = viewAdapter.getItem(index, old, this);
            if (view != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(view, i);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A zero height, as before the first full layout, keeps the previous value. Every row is
        // assumed to be as tall as the first row.
        if (getChildCount() > 0 && getChildAt(0).getHeight() > 0) {
            itemHeight = getChildAt(0).getHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastY = downY;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking the vertical drag; returning true keeps
                    // the following move events coming to this view.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!isScrolling && Math.abs(event.getY() - downY) > touchSlop) {
                    // 从按下处算起，越过touchSlop前的距离也算
                    isScrolling = true;
                    // Iterates over a copy, so a listener may add or remove listeners during its
                    // callback.
                    for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                        listener.onScrollingStarted(this);
                    }
                }
                if (isScrolling) {
                    doScroll((int) (event.getY() - lastY));
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isScrolling) {
                    // 停在最近的一项上
                    isScrolling = false;
                    // Clearing the leftover offset and the scroll snaps the view onto the current
                    // row, which doScroll already chose by rounding.
                    scrollOffset = 0;
                    scrollTo(0, 0);
                    for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                        listener.onScrollingFinished(this);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 手指向上拖过半项，当前项加一；向下则减一（拖动距离不满半项时留在scrollOffset中）
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        // Before layout the row height is unknown, and the movement is dropped rather than stored.
        if (itemHeight <= 0 || count == 0) {
            return;
        }
        scrollOffset += delta;
        int item = currentItem;
        // The row changes once the offset passes half a row. Example: with itemHeight 40, a delta
        // of -50 moves one row on and leaves -10. Halving is integer division, so 41 also gives
        // 20.
        while (scrollOffset < -itemHeight / 2) {
            // At the last row without cycling, the offset is cleared, so the wheel does not move
            // past its end.
            if (!isCyclic && item >= count - 1) {
                scrollOffset = 0;
                break;
            }
            item++;
            scrollOffset += itemHeight;
        }
        while (scrollOffset > itemHeight / 2) {
            if (!isCyclic && item <= 0) {
                scrollOffset = 0;
                break;
            }
            item--;
            scrollOffset -= itemHeight;
        }
        setCurrentItem(item);
        // An offset of -10 scrolls the content up by 10 pixels, following the finger.
        scrollTo(0, -scrollOffset);
    }
}
