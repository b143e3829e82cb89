/*
 * Placeholder screen that waits one second, passes the "url" extra from its launching intent on to
 * the splash screen through ARouter, and closes once that navigation arrives. The IM session is
 * set up at once in onCreate, before the delayed forwarding runs.
 */
package com.lornevel.student.offcampus;

import android.os.Bundle;
import android.os.Handler;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lornevel.im.ImSession;
import com.lornevel.library.util.Logger2;
import com.lornevel.stulibrary.base.BaseActivity;
import com.lornevel.stulibrary.util.AppConfig;

public class PlaceActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Handler is created on the thread that runs onCreate, so the Runnable runs on that
        // thread about 1000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stays empty only when there is no intent; if the intent lacks the extra, url
                // becomes null and is passed on as null.
                String url = "";
                if (PlaceActivity.this.getIntent() != null) {
                    url = getIntent().getStringExtra("url");
                    Logger2.e("PlaceActivity url:" + url);
                }

                ARouter.getInstance()
                        .build("/main/splashActivity")
                        .withString("url", url)
                        .navigation(PlaceActivity.this, new NavCallback() {
                            @Override
                            public void onArrival(Postcard postcard) {
                                // This screen is finished only on arrival, so if navigation does
                                // not arrive it stays open.
                                finish();
                            }
                        });
            }
        }, 1000);
        ImSession.init(getApplicationContext(), AppConfig.apiHost);
    }

}
