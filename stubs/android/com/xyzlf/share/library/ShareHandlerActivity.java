// Stand-in for xyzlf share's share activity (com.xyzlf.share.library, not served by any registry).
// WeChat is a service that cannot be had here (the WeChat SDK stand-in reports it not installed), so
// every share ends at once as failed: a toast, then the result (channel, status 2) goes back to the
// caller. Needs a manifest entry (the library's own manifest would have brought it).
package com.xyzlf.share.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xyzlf.share.library.d.b_2;

public class ShareHandlerActivity extends Activity {

    public static final String EXTRA_SHOW_CHANNEL = "extra_show_channel";
    public static final String EXTRA_SHARE_STATUS = "extra_share_status";
    public static final String EXTRA_SHARE_DATA = "extra_share_data";

    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILED = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int channel = getIntent().getIntExtra(EXTRA_SHOW_CHANNEL, -1);
        IWXAPI api = WXAPIFactory.createWXAPI(this, b_2.du(this));
        int status = STATUS_FAILED;
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT).show();
        }
        Intent result = new Intent();
        result.putExtra(EXTRA_SHOW_CHANNEL, channel);
        result.putExtra(EXTRA_SHARE_STATUS, status);
        setResult(RESULT_OK, result);
        finish();
    }
}
