/*
 * Keeps one platform's OAuth tokens in a private SharedPreferences file named after the type plus
 * "full". The constructor loads the saved values. update merges a token response Bundle and writes
 * everything back through commit. toMap exposes the current values as strings. The expiry fields
 * hold absolute epoch milliseconds, not the relative seconds that the Bundle carries.
 */
package com.umeng.socialize.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class OauthTokenStore {
    private String accessToken;
    private String unionId;
    private String openId;
    private String refreshToken;
    private long expiresIn;
    private long refreshExpiresIn;

    private SharedPreferences prefs = null;

    public OauthTokenStore(Context context, String type) {
        this.prefs = context.getSharedPreferences(type + "full", Context.MODE_PRIVATE);
        this.unionId = prefs.getString("unionid", null);
        this.openId = prefs.getString("openid", null);
        this.accessToken = prefs.getString("access_token", null);
        this.expiresIn = prefs.getLong("expires_in", 0l);
        this.refreshToken = prefs.getString("refresh_token", null);
        this.refreshExpiresIn = prefs.getLong("rt_expires_in", 0l);
    }

    /**
     * unionid and openid keep their old values when the Bundle has them empty or missing, but the
     * access and refresh tokens are always overwritten, possibly with null.
     */
    public OauthTokenStore update(Bundle bundle) {
        if (!TextUtils.isEmpty(bundle.getString("unionid"))) {
            this.unionId = bundle.getString("unionid");
        }
        if (!TextUtils.isEmpty(bundle.getString("openid"))) {
            this.openId = bundle.getString("openid");
        }
        this.accessToken = bundle.getString("access_token");
        this.refreshToken = bundle.getString("refresh_token");

        String expireString = bundle.getString("expires_in");
        if (!TextUtils.isEmpty(expireString)) {
            // Seconds are turned into an absolute time: expires_in "7200" gives now + 7,200,000
            // ms. A non-numeric string throws NumberFormatException.
            this.expiresIn = Long.valueOf(expireString) * 1000l + System.currentTimeMillis();
        }

        // 处理刷新TOKEN的过期时间
        long rtexpire = bundle.getLong("refresh_token_expires");
        // This expiry arrives as a long, not a string. A value of 0, which is also what getLong
        // returns for a missing key, leaves the stored value unchanged.
        if (rtexpire != 0) {
            refreshExpiresIn = rtexpire * 1000 + System.currentTimeMillis();
        }
        commit();
        return this;
    }

    public Map<String, String> toMap() {
        Map<String, String> ret = new HashMap<String, String>();
        ret.put("access_token", this.accessToken);
        ret.put("unionid", this.unionId);
        ret.put("openid", this.openId);
        ret.put("refresh_token", this.refreshToken);
        ret.put("expires_in", String.valueOf(expiresIn));
        return ret;
    }

    public void commit() {
        prefs.edit().putString("unionid", unionId)
                .putString("openid", openId)
                .putString("access_token", accessToken)
                .putString("refresh_token", refreshToken)
                .putLong("rt_expires_in", refreshExpiresIn)
                .putLong("expires_in", expiresIn).commit();
    }
}
