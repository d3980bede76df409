/*
 * Base for wheel adapters whose rows are text. getItem inflates or reuses a row view, finds its
 * TextView and fills it from getItemText, which subclasses supply.
 */
package lds.cn.chatcore.view.widget.timepicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 以文字显示条目的滚轮适配器：条目布局itemResource，其中的文字控件itemTextResource
 * （为0时条目布局本身就是TextView）
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    /**
     * 第index项的文字；超出范围时返回null
     */
    protected abstract CharSequence getItemText(int index);

    /**
     * 超出范围的index得到一个空白条目，滚轮两端用它占位
     */
    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent without attaching, so the row gets the parent's layout
            // params while WheelView adds it itself.
            convertView = inflater.inflate(itemResourceId, parent, false);
        }
        // With id 0 the row's root view must itself be a TextView, or the cast throws.
        TextView textView = itemTextResourceId == 0 ? (TextView) convertView
                : (TextView) convertView.findViewById(itemTextResourceId);
        if (textView != null) {
            CharSequence text = null;
            // Indexes outside 0..count-1 become blank rows. Example: with 12 items, both -2 and 13
            // are shown empty.
            if (index >= 0 && index < getItemsCount()) {
                text = getItemText(index);
            }
            // The text is always set, so a reused view never keeps the text of its previous row.
            textView.setText(text == null ? "" : text);
        }
        return convertView;
    }
}
