/*
 * Row for a popup menu. The icon int and the text are passed through unchanged, and nothing can
 * change a row after construction.
 */
package lds.cn.chatcore.data;

/**
 * 菜单弹窗的一行：图标、文字、是否选中
 */
public class PopDataModel {

    private int icon;
    private String text;
    private boolean selected;

    public PopDataModel(int icon, String text, boolean selected) {
        this.icon = icon;
        this.text = text;
        this.selected = selected;
    }

    public int getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }
}
