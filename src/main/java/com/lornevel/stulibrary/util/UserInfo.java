/*
 * Holds the logged-in user's number, tokens, IM identity, avatar and name in one process-wide
 * instance, mirroring each value in SharedPreferences through SpUtil. The instance loads its
 * fields from storage when first created. update either saves a new login or reloads storage, and
 * clear blanks the user number and token.
 */
package com.lornevel.stulibrary.util;

import android.text.TextUtils;

public class UserInfo {
    private String token; // 用户的登录token
    private String userNo;
    private String lastUserNo; // 上次登录的userNo
    private String imIdentifier;
    private String imToken;
    private String avatar; // 头像
    private String name; // 用户名

    private static final String KEY_USER_NO = "UserInfo.KEY_USER_NO";
    private static final String KEY_LAST_USER_NO = "UserInfo.KEY_LAST_USER_NO";
    private static final String KEY_USER_TOKEN = "UserInfo.KEY_USER_TOKEN";
    private static final String KEY_IM_IDENTIFY = "UserInfo.KEY_IM_IDENTIFY";
    private static final String KEY_IM_TOKEN = "UserInfo.KEY_IM_TOKEN";
    private static final String KEY_AVATAR = "UserInfo.KEY_AVATAR";
    private static final String KEY_NAME = "UserInfo.KEY_NAME";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile UserInfo instance;

    private UserInfo() {}

    public static UserInfo getInstance() {
        if (instance == null) {
            synchronized (UserInfo.class) {
                if (instance == null) {
                    UserInfo created = new UserInfo();
                    // A null user number makes update reload every field from storage, and
                    // assigning instance only afterwards keeps other threads from seeing it
                    // half-loaded.
                    created.update(null, null, null, null, null, null);
                    instance = created;
                }
            }
        }
        return instance;
    }

    public String getToken() {
        return token;
    }

    public String getImIdentifier() {
        return imIdentifier;
    }


    public String getImToken() {
        return imToken;
    }

    public String getUserNo() {
        return userNo;
    }

    public String getLastUserNo() {
        return lastUserNo;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public void setLastUserNo(String lastUserNo) {
        this.lastUserNo = lastUserNo;
        SpUtil.putString2(KEY_LAST_USER_NO, lastUserNo);
    }

    public void update(String userNo, String token, String identifier, String imToken, String avatar, String name) {
        // A non-empty user number saves and sets all six values and leaves lastUserNo alone. A
        // null or empty one reloads all seven fields from storage and ignores the other arguments.
        if (!TextUtils.isEmpty(userNo)) {
            SpUtil.putString2(KEY_USER_NO, userNo);
            SpUtil.putString2(KEY_USER_TOKEN, token);
            SpUtil.putString2(KEY_IM_IDENTIFY, identifier);
            SpUtil.putString2(KEY_IM_TOKEN, imToken);
            SpUtil.putString2(KEY_AVATAR, avatar);
            SpUtil.putString2(KEY_NAME, name);
            this.token = token;
            this.userNo = userNo;
            this.imIdentifier = identifier;
            this.imToken = imToken;
            this.avatar = avatar;
            this.name = name;
        } else {
            this.userNo = SpUtil.getString(KEY_USER_NO);
            this.token = SpUtil.getString(KEY_USER_TOKEN);
            this.lastUserNo = SpUtil.getString(KEY_LAST_USER_NO);
            this.imToken = SpUtil.getString(KEY_IM_TOKEN);
            this.imIdentifier = SpUtil.getString(KEY_IM_IDENTIFY);
            this.avatar = SpUtil.getString(KEY_AVATAR);
            this.name = SpUtil.getString(KEY_NAME);
        }
    }

    public void setAvatar(String avatar) {
        // An empty avatar does not clear it but restores the stored value instead, the same as
        // setName.
        if (!TextUtils.isEmpty(avatar)) {
            SpUtil.putString2(KEY_AVATAR, avatar);
            this.avatar = avatar;
        } else {
            this.avatar = SpUtil.getString(KEY_AVATAR);
        }
    }

    public void setName(String name) {
        if (!TextUtils.isEmpty(name)) {
            SpUtil.putString2(KEY_NAME, name);
            this.name = name;
        } else {
            this.name = SpUtil.getString(KEY_NAME);
        }
    }

    /** 是否已经登录 */
    public boolean isLoggedIn() {
        // Based only on userNo, so a stored token without a user number still counts as logged
        // out.
        return !TextUtils.isEmpty(userNo);
    }

    /**
     * 清除登录信息
     */
    public static void clear() {
        // Only the user number and token are blanked; IM fields, avatar, name and lastUserNo stay
        // in memory and in storage. Storage gets empty strings and memory gets null, and both read
        // as logged out.
        SpUtil.putString2(KEY_USER_NO, "");
        SpUtil.putString2(KEY_USER_TOKEN, "");
        getInstance().userNo = null;
        getInstance().token = null;
    }
}
