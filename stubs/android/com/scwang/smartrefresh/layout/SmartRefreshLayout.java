// Stand-in for SmartRefreshLayout 1.x (a pull-to-refresh library, not served), under the short names the app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.f.a_2;
import com.scwang.smartrefresh.layout.f.c_2;

/**
 * A frame around one content view (the list) that refreshes on a pull down and loads more on a
 * pull up. While a refresh runs, the header (from the default header creator) shows at the top;
 * while a load-more runs, the footer shows at the bottom; each hides when the program finishes
 * it. One refresh or load-more runs at a time.
 *
 * <p>No touch drag is tracked. A user's pull is done by the host/test entry points
 * {@link #pullToRefresh()} and {@link #pullToLoadMore()}, which call the listener at once and
 * respect the enable switches; {@link #Em()} is the program's own refresh and calls the listener
 * on the next main-loop turn whether or not pulling down is enabled.
 */
public class SmartRefreshLayout extends FrameLayout implements j {

    private static com.scwang.smartrefresh.layout.a.c_2 defaultHeaderCreator;
    private static com.scwang.smartrefresh.layout.a.a_2 defaultFooterCreator;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private c_2 refreshListener;
    private a_2 loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean optionBi = true;
    private boolean refreshing;
    private boolean loading;
    private View headerView;
    private View footerView;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the creator of the header of every refresh layout made afterwards. */
    public static void setDefaultRefreshHeaderCreator(com.scwang.smartrefresh.layout.a.c_2 creator) {
        defaultHeaderCreator = creator;
    }

    /** Sets the creator of the footer of every refresh layout made afterwards. */
    public static void setDefaultRefreshFooterCreator(com.scwang.smartrefresh.layout.a.a_2 creator) {
        defaultFooterCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureIndicators();
    }

    // ---------------------------------------------------------------- the calls the app makes

    @Override
    public SmartRefreshLayout a(c_2 listener) {
        this.refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout a(a_2 listener) {
        this.loadMoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout Ek() {
        return bl(true);
    }

    @Override
    public SmartRefreshLayout El() {
        return bm(true);
    }

    @Override
    public boolean Em() {
        if (refreshing || loading) {
            return false;
        }
        refreshing = true;
        updateIndicators();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callRefreshListener();
            }
        });
        return true;
    }

    @Override
    public SmartRefreshLayout bg(boolean enabled) {
        this.enableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout bh(boolean enabled) {
        this.enableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout bi(boolean enabled) {
        this.optionBi = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout bl(boolean success) {
        if (refreshing) {
            refreshing = false;
            updateIndicators();
        }
        return this;
    }

    @Override
    public SmartRefreshLayout bm(boolean success) {
        if (loading) {
            loading = false;
            updateIndicators();
        }
        return this;
    }

    // ---------------------------------------------------------------- host/test entry points

    /**
     * Host/test entry point: the user pulls the content down and lets go. When pulling down is
     * enabled and nothing runs, starts a refresh and calls the refresh listener at once; returns
     * whether it did.
     */
    public boolean pullToRefresh() {
        if (!enableRefresh || refreshing || loading) {
            return false;
        }
        refreshing = true;
        updateIndicators();
        callRefreshListener();
        return true;
    }

    /**
     * Host/test entry point: the user pulls the content up at its end. When load-more is enabled
     * and nothing runs, starts a load-more and calls the load-more listener at once; returns
     * whether it did.
     */
    public boolean pullToLoadMore() {
        if (!enableLoadMore || refreshing || loading) {
            return false;
        }
        loading = true;
        updateIndicators();
        if (loadMoreListener != null) {
            loadMoreListener.b(this);
        } else {
            bm(true);
        }
        return true;
    }

    // ---------------------------------------------------------------- internals

    private void callRefreshListener() {
        if (!refreshing) {
            return;
        }
        if (refreshListener != null) {
            refreshListener.a(this);
        } else {
            bl(true);
        }
    }

    private void ensureIndicators() {
        if (headerView == null && defaultHeaderCreator != null) {
            RefreshHeader header = defaultHeaderCreator.b(getContext(), this);
            if (header != null && header.getView() != null) {
                headerView = header.getView();
                headerView.setVisibility(GONE);
                addView(headerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
            }
        }
        if (footerView == null && defaultFooterCreator != null) {
            RefreshFooter footer = defaultFooterCreator.a(getContext(), this);
            if (footer != null && footer.getView() != null) {
                footerView = footer.getView();
                footerView.setVisibility(GONE);
                addView(footerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            }
        }
    }

    private void updateIndicators() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateIndicators();
                }
            });
            return;
        }
        ensureIndicators();
        if (headerView != null) {
            headerView.setVisibility(refreshing ? VISIBLE : GONE);
            if (refreshing) {
                headerView.bringToFront();
            }
        }
        if (footerView != null) {
            footerView.setVisibility(loading ? VISIBLE : GONE);
            if (loading) {
                footerView.bringToFront();
            }
        }
    }
}
