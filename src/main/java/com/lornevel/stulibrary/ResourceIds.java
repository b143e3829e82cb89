/*
 * Copies selected layout, string and view ids from R into nested holder classes, so other code
 * refers to them through ResourceIds. Each constant repeats its R field's name, so renaming a
 * resource means renaming it here as well.
 */
package com.lornevel.stulibrary;

/**
 * 资源常量，均取自 R
 */
public final class ResourceIds {

    public static final class LayoutIds {
        public static final int activity_list = R.layout.activity_list;
        public static final int layout_list = R.layout.layout_list;
        public static final int view_empty = R.layout.view_empty;
    }

    public static final class StringIds {
        /**
         * The name is kept exactly as the R field is spelled, so it must change together with the
         * string resource.
         */
        public static final int Network_Erro = R.string.Network_Erro;
    }

    public static final class ViewIds {
        public static final int back = R.id.back;
        public static final int bottomContainer = R.id.bottomContainer;
        public static final int configLayout = R.id.configLayout;
        public static final int emptyLayout = R.id.emptyLayout;
        public static final int headerContainer = R.id.headerContainer;
        public static final int ivIcon = R.id.ivIcon;
        public static final int listView = R.id.listView;
        public static final int rightIconLayout = R.id.rightIconLayout;
        public static final int title = R.id.title;
        public static final int tvReason = R.id.tvReason;
        public static final int tvRetry = R.id.tvRetry;
        public static final int xlistview_header_content = R.id.xlistview_header_content;
        public static final int xlistview_header_hint_textview = R.id.xlistview_header_hint_textview;
    }
}
