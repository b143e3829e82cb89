/*
 * Gets a LoadingLayout via cK on the container view, sends its retry clicks to onLoadingRetry,
 * then calls onLoadingReady, where subclasses do their work.
 */
package com.lornevel.student.module.main.ui.common;

import android.view.View;

import com.lornevel.stulibrary.R;
import com.lornevel.stulibrary.base.BarActivity;

import ezy.ui.layout.LoadingLayout;

/**
 * 通用activity，业务处理回调onLoadingReady()
 */
public class ContentActivity extends BarActivity {
    @Override
    protected void initLoadingLayout() {
        loadingLayout = LoadingLayout.cK(findViewById(R.id.container));
        if (loadingLayout != null) {
            loadingLayout.a(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLoadingRetry();
                }
            });
            // Skipped when cK returns null, so subclasses then never get onLoadingReady.
            onLoadingReady();
        }
    }
}
