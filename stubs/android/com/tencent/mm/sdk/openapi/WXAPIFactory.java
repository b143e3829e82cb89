// Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi, not served by any registry).
// The API it hands out reports WeChat as not installed and its open API as not supported.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return false;
            }
        };
    }
}
