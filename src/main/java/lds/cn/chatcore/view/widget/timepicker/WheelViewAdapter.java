package lds.cn.chatcore.view.widget.timepicker;

import android.view.View;
import android.view.ViewGroup;

/**
 * WheelView的数据适配器
 */
public interface WheelViewAdapter {

    /**
     * 条目数
     */
    int getItemsCount();

    /**
     * 第index项的View；convertView可复用，可为null
     */
    View getItem(int index, View convertView, ViewGroup parent);
}
