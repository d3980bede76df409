/*
 * Sizes a ListView to show every row at once. It measures each adapter view with no constraints
 * and sets the list height to the sum of the row heights plus the dividers.
 */
package lds.cn.chatcore.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 按内容计算控件高度
 */
public class ViewHeightCalculator {

    /**
     * 把ListView的高度设为所有行与分隔线的高度之和
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // Both specs are UNSPECIFIED, so each row reports the height it wants with no limit taken
        // from the list's width.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as convertView inflates a fresh row view for every position.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, heightSpec);
            totalHeight += item.getMeasuredHeight();
        }
        int count = adapter.getCount();
        if (count > 1) {
            // n rows have n-1 dividers between them: 3 rows of 50 px with a 2 px divider give 150
            // + 4 = 154.
            totalHeight += listView.getDividerHeight() * (count - 1);
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // A list with no layout params yet gets new full-width params carrying the computed
        // height.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
        } else {
            params.height = totalHeight;
        }
        listView.setLayoutParams(params);
    }
}
