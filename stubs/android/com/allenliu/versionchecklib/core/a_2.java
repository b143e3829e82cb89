// Stand-in for VersionCheckLib's (v1) entry point, under the short name the code calls
// (com.allenliu.versionchecklib.core.a_2; the library is not served by any registry): starts the
// params' VersionDialogActivity, which shows the version dialog and downloads on request.
package com.allenliu.versionchecklib.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class a_2 {

    private a_2() {
    }

    public static void a(Context context, VersionParams params) {
        Class<? extends VersionDialogActivity> activityClass =
                params.getActivityClass() != null ? params.getActivityClass() : VersionDialogActivity.class;
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(VersionDialogActivity.EXTRA_PARAMS, params);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
