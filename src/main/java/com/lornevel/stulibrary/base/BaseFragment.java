/*
 * Lazy-loading fragment base that requires its host to be a BaseActivity and forwards toast and
 * progress calls to it. onAttach enforces the host type by throwing, and the forwarding methods do
 * nothing before the host is stored. Visibility changes from the lazy parent are logged with the
 * class name.
 */
package com.lornevel.stulibrary.base;

import android.content.Context;

import com.lornevel.library.widget.LazyFragment;

public abstract class BaseFragment extends LazyFragment {

    protected BaseActivity baseActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            baseActivity = (BaseActivity) context;
        } else {
            // Failing at attach time reports a wrong host immediately.
            throw new IllegalStateException("fragment 的依赖的activity要继承 BaseActivity");
        }
    }

    public void showToast(String msg) {
        if (baseActivity != null) {
            baseActivity.showToast(msg);
        }
    }

    @Override
    protected void onVisibleToUser() {
        super.onVisibleToUser();
        BaseApplication.getLogger().wtf("onVisibleToUser:"+getClass().getSimpleName());
    }

    @Override
    protected void onInvisibleToUser() {
        super.onInvisibleToUser();
        BaseApplication.getLogger().wtf("onInvisibleToUser:"+getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public void showProgress() {
        if (baseActivity != null) {
            baseActivity.showProgress();
        }
    }

    public void hideProgress() {
        if (baseActivity != null) {
            baseActivity.hideProgress();
        }
    }
}
