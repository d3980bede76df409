/*
 * List adapter for a popup menu built from PopDataModel rows. getView inflates a row or reuses
 * one, and shows the item's icon only when icons are enabled and the item has one. It colours the
 * text by the item's selected flag and forwards row clicks to the listener by position.
 */
package lds.cn.chatcore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import lds.cn.chatcore.R;
import lds.cn.chatcore.data.PopDataModel;

/**
 * 菜单弹窗的列表适配器
 */
public class PopMenuAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<PopDataModel> list;
    /**
     * Off by default; rows already on screen keep their icon state until they are bound again.
     */
    private boolean showIcon = false;
    private OnItemClickListener onItemClickListener;

    public PopMenuAdapter(Context mContext, List<PopDataModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows rather than failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reused rows still hold the previous item's icon, colour and click handler, so every
        // branch below resets them.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.popwindow_menu_item, parent, false);
        }
        ImageView iconIv = (ImageView) convertView.findViewById(R.id.pop_menu_item_iv);
        TextView textTv = (TextView) convertView.findViewById(R.id.pop_menu_item_tv);
        PopDataModel model = list.get(position);
        // An icon resource of 0 means none, so such items hide the icon even when showIcon is
        // true.
        if (showIcon && model.getIcon() != 0) {
            iconIv.setImageResource(model.getIcon());
            iconIv.setVisibility(View.VISIBLE);
        } else {
            iconIv.setVisibility(View.GONE);
        }
        textTv.setText(model.getText());
        // 选中的一行用橙色标出
        textTv.setTextColor(mContext.getResources().getColor(model.isSelected()
                ? R.color.important_color_orange : R.color.default_color_text_light));
        // A new listener per bind captures this row's position; onItemClickListener is read at
        // click time, so setting it after binding still works.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(position);
                }
            }
        });
        return convertView;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
