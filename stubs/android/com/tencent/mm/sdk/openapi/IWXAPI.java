// Stand-in for the old WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi; the SDK under that package is not
// served by any registry). WeChat is a sign-in/share service that cannot be had here: see WXAPIFactory.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();
}
