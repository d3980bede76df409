/*
 * Number wheel adapter: a row index becomes first plus the index, with an optional suffix. The row
 * whose value equals current gets the highlight colour.
 */
package lds.cn.chatcore.view.widget.timepicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lds.cn.chatcore.R;

/**
 * 年、月、日滚轮：从first起的count个数值加后缀（如"2020年"），current这个数值高亮
 */
public class DayArrayAdapter extends AbstractWheelTextAdapter {

    private final int first;
    private final int count;
    private final int current;
    private final String suffix;

    public DayArrayAdapter(Context context, int first, int count, int current, String suffix) {
        // 0 is passed first and then replaced right after, which gives the same result as passing
        // R.id.time_text here.
        super(context, R.layout.wheel_text_item, 0);
        this.first = first;
        this.count = count;
        this.current = current;
        this.suffix = suffix;
        setItemTextResource(R.id.time_text);
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < count) {
            // Example: first 2020, suffix 年 and index 3 give 2023年.
            return (first + index) + (suffix == null ? "" : suffix);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return count;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = super.getItem(index, convertView, parent);
        TextView textView = (TextView) view.findViewById(R.id.time_text);
        // 与NumericWheelAdapter相同的两种颜色，current是数值而不是下标
        if (first + index == current) {
            textView.setTextColor(0xFFF86B02);
        } else {
            textView.setTextColor(0xFFE5E5E5);
        }
        return view;
    }
}
