// Stand-in for xyzlf share's manifest helper, under the short name the code calls
// (com.xyzlf.share.library.d.b_2; the library is not served by any registry): the WeChat app id, read
// from the application's meta-data "WECHAT_APPID" ("" when it is not there).
package com.xyzlf.share.library.d;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class b_2 {

    public static final String META_WECHAT_APPID = "WECHAT_APPID";

    private b_2() {
    }

    public static String du(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object value = meta == null ? null : meta.getString(META_WECHAT_APPID);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "";
        }
    }
}
