package com.lornevel.student.module.main;

/**
 * 资源常量，均取自 R
 */
public final class AppResources {

    public static final class IdRes {
        public static final int btnBack = R.id.btnBack;
        public static final int btnLogin = R.id.btnLogin;
        public static final int btnNext = R.id.btnNext;
        public static final int etAccount = R.id.etAccount;
        public static final int etCode = R.id.etCode;
        public static final int etPhone = R.id.etPhone;
        public static final int etPwd = R.id.etPwd;
        public static final int guide = R.id.guide;
        public static final int guide_viewpager = R.id.guide_viewpager;
        public static final int iguide_img = R.id.iguide_img;
        public static final int layoutforgetpwd = R.id.layoutforgetpwd;
        public static final int layoutlogin = R.id.layoutlogin;
        public static final int tvForgetOrSetIdPwd = R.id.tvForgetOrSetIdPwd;
        public static final int tvSend = R.id.tvSend;
        public static final int versionView = R.id.versionView;
    }

    public static final class LayoutRes {
        public static final int activity_forget_pwd = R.layout.activity_forget_pwd;
        public static final int activity_guide = R.layout.activity_guide;
        public static final int activity_guide_item_guide = R.layout.activity_guide_item_guide;
        public static final int activity_login = R.layout.activity_login;
    }

    public static final class DrawableRes {
        public static final int guide1 = R.drawable.guide1;
        public static final int guide2 = R.drawable.guide2;
        public static final int guide3 = R.drawable.guide3;
        public static final int pic_biology = R.drawable.pic_biology;
        public static final int pic_chemistry = R.drawable.pic_chemistry;
        public static final int pic_chinese = R.drawable.pic_chinese;
        public static final int pic_english = R.drawable.pic_english;
        public static final int pic_geography = R.drawable.pic_geography;
        public static final int pic_history = R.drawable.pic_history;
        public static final int pic_math = R.drawable.pic_math;
        public static final int pic_mo = R.drawable.pic_mo;
        public static final int pic_physics = R.drawable.pic_physics;
        public static final int pic_politics = R.drawable.pic_politics;
        public static final int pic_unknown = R.drawable.pic_unknown;
    }

    public static final class StringRes {
        public static final int id_empty_error = R.string.id_empty_error;
        public static final int id_format_error = R.string.id_format_error;
        public static final int phone_empty_error = R.string.phone_empty_error;
        public static final int phone_format_error = R.string.phone_format_error;
        public static final int reset_pwd_success = R.string.reset_pwd_success;
        public static final int verify_code_sent = R.string.verify_code_sent;
    }

    public static final class IntegerRes {
        public static final int user_id_length = R.integer.user_id_length;
    }
}
