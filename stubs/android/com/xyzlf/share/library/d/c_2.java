// Stand-in for xyzlf share's share starter, under the short name the code calls
// (com.xyzlf.share.library.d.c_2; the library is not served by any registry): starts
// ShareHandlerActivity for a result; the outcome comes back to the caller's onActivityResult with the
// request code, extras "extra_show_channel" and "extra_share_status" (1 done, 2 failed).
package com.xyzlf.share.library.d;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.xyzlf.share.library.ShareHandlerActivity;
import com.xyzlf.share.library.bean.ShareEntity;

public final class c_2 {

    private c_2() {
    }

    /** channel: 1 WeChat session, 2 WeChat timeline. */
    public static void a(Activity activity, int channel, ShareEntity entity, int requestCode) {
        Intent intent = new Intent(activity, ShareHandlerActivity.class);
        intent.putExtra(ShareHandlerActivity.EXTRA_SHOW_CHANNEL, channel);
        intent.putExtra(ShareHandlerActivity.EXTRA_SHARE_DATA, entity);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.w("ShareHelper", "ShareHandlerActivity is not declared in the manifest", e);
        }
    }
}
