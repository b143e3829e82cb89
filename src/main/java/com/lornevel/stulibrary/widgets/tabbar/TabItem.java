/*
 * Holds the values for one tab. The constructor is private, so an item is filled only through
 * Builder, and TabLayout reads the package-private fields directly. Builder writes into one
 * instance, and build returns that same object. Calling build twice, or calling a setter after
 * build, therefore changes an item that has already been handed out.
 */
package com.lornevel.stulibrary.widgets.tabbar;

/**
 * 底部标签栏的一项：图标（普通/选中）、标题和标题颜色（普通/选中）
 */
public class TabItem {
    int iconRes;
    int selectedIconRes;
    String title;
    int normalColor;
    int selectedColor;

    private TabItem() {
    }

    public static class Builder {
        private final TabItem item = new TabItem();

        public Builder setIconRes(int iconRes) {
            item.iconRes = iconRes;
            return this;
        }

        public Builder setSelectedIconRes(int selectedIconRes) {
            item.selectedIconRes = selectedIconRes;
            return this;
        }

        public Builder setTitle(String title) {
            item.title = title;
            return this;
        }

        public Builder setNormalColor(int normalColor) {
            item.normalColor = normalColor;
            return this;
        }

        public Builder setSelectedColor(int selectedColor) {
            item.selectedColor = selectedColor;
            return this;
        }

        public TabItem build() {
            return item;
        }
    }
}
