/*
 * Supplies a wheel picker with consecutive integers from minValue to maxValue inclusive. Each row
 * uses the wheel_text_item layout, and the row text is formatted with an optional format string.
 * The row whose index equals select is drawn in one colour and every other row in another.
 */
package lds.cn.chatcore.view.widget.timepicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lds.cn.chatcore.R;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    public static final int DEFAULT_MAX_VALUE = 9;
    private static final int DEFAULT_MIN_VALUE = 0;
    private int minValue;
    private int maxValue;
    private String format;
    /**
     * Index of the highlighted row, counted from zero, not the numeric value shown in that row.
     */
    private int select;

    /**
     * Constructor
     */
    public NumericWheelAdapter(Context context) {
        // Defaults to the values 0 through 9, with row 0 highlighted.
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE, 0);
    }

    /**
     * Constructor
     *
     * @param context  the current context
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     */
    public NumericWheelAdapter(Context context, int minValue, int maxValue, int select) {
        this(context, minValue, maxValue, null, select);
    }

    /**
     * Constructor
     *
     * @param context  the current context
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     * @param format   the format string
     */
    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format, int select) {
        super(context, R.layout.wheel_text_item, 0);

        this.minValue = minValue;
        this.maxValue = maxValue;
        this.select = select;
        this.format = format;

        // Tells the base adapter which TextView in the row layout receives the text.
        setItemTextResource(R.id.time_text);
    }

    @Override
    public CharSequence getItemText(int index) {
        // Out-of-range indexes yield null. For example, with min 1, max 12 and format "%02d",
        // index 0 gives "01" and index 12 gives null.
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive: min 1 and max 12 give 12 rows. If max is below min, the count is
        // zero or negative, so getItemText returns null for every index.
        return maxValue - minValue + 1;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = super.getItem(index, convertView, parent);
        TextView textView = (TextView) view.findViewById(R.id.time_text);
        // Colour is reset in both branches because recycled views may still carry the highlight
        // from an earlier row.
        if (index == select) {
            textView.setTextColor(0xFFF86B02);
        } else {
            textView.setTextColor(0xFFE5E5E5);
        }
        textView.setText(getItemText(index));
        return view;
    }
}
