package com.lornevel.library.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 懒加载 Fragment：视图创建后 onInit；第一次对用户可见时 initData、loadData、loadIfLoggedIn；
 * 每次可见（第一次也算）refreshIfLoggedIn、onVisible、onVisibleToUser，不可见时 onInvisibleToUser。
 * 可见性同时跟随 setUserVisibleHint（ViewPager）与 onHiddenChanged（show/hide）。
 */
public abstract class LazyFragment extends Fragment {
    private boolean viewReady;
    private boolean loaded;
    private boolean visible;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewReady = true;
        onInit();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        setVisible(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewReady = false;
        visible = false;
    }

    private void updateVisibility() {
        setVisible(viewReady && isResumed() && getUserVisibleHint() && !isHidden());
    }

    private void setVisible(boolean nowVisible) {
        if (nowVisible == visible) {
            return;
        }
        visible = nowVisible;
        if (!nowVisible) {
            onInvisibleToUser();
            return;
        }
        if (!loaded) {
            loaded = true;
            initData();
            loadData();
            loadIfLoggedIn();
        }
        refreshIfLoggedIn();
        onVisible();
        onVisibleToUser();
    }

    protected void onInit() {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    protected void loadIfLoggedIn() {
    }

    protected void refreshIfLoggedIn() {
    }

    protected void onVisible() {
    }

    protected void onVisibleToUser() {
    }

    protected void onInvisibleToUser() {
    }
}
