/*
 * ListView that reports the full height of all its rows, so a surrounding popup or ScrollView
 * decides its size.
 */
package lds.cn.chatcore.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 显示全部行的ListView（放在弹窗或ScrollView中，不自己滚动）
 */
public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不受限制，ListView因此量出所有行的总高度
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // AT_MOST with a huge limit lets ListView sum the heights of all rows, and the shift keeps
        // that size within the bits MeasureSpec leaves for it. Width is passed unchanged.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
