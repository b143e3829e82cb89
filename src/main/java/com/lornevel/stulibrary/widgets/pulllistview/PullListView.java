/*
 * Extends ListView with a pull-down header that starts a refresh and a footer that loads more
 * rows. onTouchEvent grows the header while the first row shows. On release, a header taller than
 * headerHeight sets refreshing and animates back to headerHeight with a Scroller. When that
 * animation ends, computeScroll calls the listener's onRefresh. Loading more is started through
 * triggerLoad in three ways: a footer click, a release with the footer margin over 50, or the last
 * row showing while idle with autoLoad on. The caller ends each cycle with stopRefresh or
 * stopLoadMore. The list registers itself as the real scroll listener and forwards scroll events
 * to up to three other listeners.
 */
package com.lornevel.stulibrary.widgets.pulllistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.lornevel.library.util.Logger2;
import com.lornevel.library.util.ScreenUtil;
import com.lornevel.stulibrary.ResourceIds;
import com.lornevel.stulibrary.util.DeviceUtils;
import com.zhy.autolayout.AutoRelativeLayout;

public class PullListView extends ListView implements AbsListView.OnScrollListener {

    public HeaderView headerView;
    public FooterView footerView;
    /**
     * Set by triggerLoad and cleared by stopLoadMore or by enabling pull load; while true, further
     * triggerLoad calls do nothing.
     */
    public boolean loading;
    public boolean refreshing = false;
    public boolean pulling = false;
    public OnCustomScrollListener customScrollListener;
    protected AbsListView.OnScrollListener scrollListener;
    protected PullListViewListener listener;
    protected ScrollingListener scrollingListener;
    protected AbsListView.OnScrollListener interceptorScrollListener;
    private GestureDetector gestureDetector;
    private Context context;
    private Scroller scroller;
    /**
     * -1 means no reference point; the next touch event then records its raw Y before any delta is
     * taken.
     */
    private float lastTouchY = -1;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = true;
    private boolean footerAdded = false;
    private boolean autoLoad = false;
    private boolean loadOnScrollIdle = false;
    private boolean headerLocked = false;
    private boolean footerNoMore = false;
    private boolean interceptEnabled = false;
    /**
     * End height of the latest header animation. computeScroll compares it with headerHeight and 0
     * to decide what a finished animation means.
     */
    private int targetHeight = -1;
    /**
     * Measured once, on the header's first global layout; it stays 0 until then.
     */
    private int headerHeight;
    /**
     * 0 makes computeScroll animate the header height, 1 the footer's bottom margin.
     */
    private int scrollMode;
    private int totalItemCount;
    private int firstVisibleIndex, lastVisibleIndex;
    private TextView headerHintView;
    private AutoRelativeLayout headerContent;
    private boolean canLoadImage = true;

    public PullListView(Context context) {
        super(context);
        init(context);
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        try {
            super.onRestoreInstanceState(state);
        } catch (Exception e) {
            Logger2.e("###", "PullListViewBak Error=" + e.fillInStackTrace().toString() + ",state=" + state);
        }
    }

    /**
     * The footer is only created here; updateFooter attaches it later, and only once an adapter is
     * set.
     */
    @SuppressLint("NewApi")
    void init(Context context) {
        this.context = context;
        scroller = new Scroller(context, new AccelerateDecelerateInterpolator());
        // The overridden setOnScrollListener only stores a listener, so super is called to make
        // this list the ListView's actual scroll listener.
        super.setOnScrollListener(this);
        // init header view
        headerView = new HeaderView(context);
        headerContent = (AutoRelativeLayout) headerView.findViewById(ResourceIds.ViewIds.xlistview_header_content);

        addHeaderView(headerView);
        // init footer view
        footerView = new FooterView(context);

        // init header height
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        headerHeight = headerContent.getHeight();
                        // Removed after the first call, so headerHeight is measured only once.
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
        );
        FlingGestureListener listener = new FlingGestureListener();
        gestureDetector = new GestureDetector(context, listener);
        isInEditMode();

        setHeaderDividersEnabled(false);

        // Turns off the platform overscroll effect on API 9 and above, where setOverScrollMode
        // exists.
        if (DeviceUtils.getSdkVersion() >= 9) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * enable or disable auto load , default is false.
     */
    public void setAutoLoad(boolean enabled) {
        autoLoad = enabled;
    }

    /**
     * enable or disable pull down refresh feature.
     */
    public void setPullRefreshEnable(boolean enabled) {
        pullRefreshEnabled = enabled;
        if (!pullRefreshEnabled) {
            headerContent.setVisibility(INVISIBLE);
        } else {
            headerContent.setVisibility(VISIBLE);
        }
    }

    /**
     * enable or disable pull up load more feature.
     */
    public void setPullLoadEnable(boolean enabled) {
        // Enabling also clears loading and resets the footer, so a load that was stuck in progress
        // can start again.
        pullLoadEnabled = enabled;
        if (!pullLoadEnabled) {
            footerView.hide();
            footerView.setOnClickListener(null);
        } else {
            loading = false;
            footerView.show();
            footerView.setState(0);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    triggerLoad(0);
                }
            });
        }
    }

    /**
     * refreshing is cleared before hideHeader runs, so hideHeader collapses the header fully
     * instead of stopping at headerHeight. The header then takes state 3.
     */
    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            if (!headerLocked) {
                hideHeader();
            }
            headerView.setState(3);
        }
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            footerView.setState(0);
        }
    }

    public void setRefreshTime(String time) {
    }

    protected void notifyScrollListener() {
        if (scrollListener instanceof HeaderScrollListener) {
            ((HeaderScrollListener) scrollListener)
                    .onScrolling(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Jumps straight to a 60dp header with no animation. targetHeight -1 matches neither branch in
     * computeScroll, so no second onRefresh fires from here.
     */
    public void showRefreshingHeader() {
        targetHeight = -1;
        headerView.setVisiableHeight(ScreenUtil.dip2px(getContext(), 60));
        refreshing = true;
        headerView.setState(2);
    }

    /**
     * There are three outcomes. If loading is enabled and there are more rows, the footer is
     * attached. Otherwise it is removed, unless footerNoMore is set, in which case it stays
     * attached in state 3. footerAdded keeps the footer from being added or removed twice.
     */
    public void updateFooter(boolean hasMore) {
        if (getAdapter() == null) return;

        if (pullLoadEnabled && hasMore) {
            if (!footerAdded) {
                footerAdded = true;
                addFooterView(footerView);
            }
        } else {
            if (!footerNoMore) {
                if (footerAdded) {
                    footerAdded = false;
                    removeFooterView(footerView);
                }
            } else {
                if (!footerAdded) {
                    footerAdded = true;
                    addFooterView(footerView);
                }
                footerView.setState(3);
            }
        }
    }

    /**
     * Example: a 40px header pulled by a delta of 20 becomes 60px tall. It switches to state 1
     * once its height reaches headerHeight.
     */
    protected void pullHeader(float delta) {
        headerView.setVisiableHeight((int) delta + headerView.getVisiableHeight());
        if (scrollListener != null && scrollListener instanceof HeaderScrollListener) {
            ((HeaderScrollListener) scrollListener).onHeaderHeightChanged(headerView.getVisiableHeight());
        }
        if (pullRefreshEnabled && !refreshing) {
            targetHeight = headerHeight;
            if (headerView.getVisiableHeight() >= headerHeight) {
                headerView.setState(1);
            } else {
                headerView.setState(0);
            }
        }
        // Keeps the header row pinned at the top while it grows.
        setSelection(0); // scroll to top each time
    }

    /**
     * Example: at height 180 with headerHeight 120, this runs startScroll(0, 180, 0, -60, 400), a
     * 400ms shrink to 120.
     */
    protected void settleHeader() {
        int height = headerView.getVisiableHeight();
        if (height == 0) // not visible.
            return;
        // refreshing and header isn't shown fully. do nothing.
        if (refreshing && height <= headerHeight)
            return;
        // Sets the end point that computeScroll waits for before it calls onRefresh.
        targetHeight = headerHeight;

        if (refreshing && height > headerHeight) {
            targetHeight = headerHeight;
        }
        scrollMode = 0;
        scroller.startScroll(0, height, 0, targetHeight - height, 400);
        invalidate();
    }

    /**
     * When not refreshing, the header animates to 0 over 600ms; for example, from 80 the delta is
     * -80. A refreshing header taller than headerHeight shrinks only to headerHeight.
     */
    protected void hideHeader() {
        int height = headerView.getVisiableHeight();
        if (height == 0) // not visible.
            return;
        // refreshing and header isn't shown fully. do nothing.
        if (refreshing && height <= headerHeight)
            return;
        targetHeight = 0; // default: scroll back to dismiss header.
        if (refreshing && height > headerHeight) {
            targetHeight = headerHeight;
        }
        scrollMode = 0;
        scroller.startScroll(0, height, 0, targetHeight - height, 600);
        invalidate();
    }

    /**
     * Animates the footer's bottom margin back to 0; nothing happens when the margin is already 0.
     */
    protected void settleFooter() {
        int delta = footerView.getBottomMargin();
        if (delta > 0) {
            scrollMode = 1;
            scroller.startScroll(0, delta, 0, -delta, 400);
            invalidate();
        }
    }

    /**
     * State 0 shows the footer's loading state; state 1, sent from the idle-at-top case, leaves
     * the footer as it is. The state is passed on to the listener unchanged.
     */
    public void triggerLoad(int state) {
        if (!loading) {
            loading = true;
            if (state == 0) {
                footerView.setState(2);
            }
            if (listener != null) {
                listener.onLoadMore(state);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        // With pull refresh off, none of the header or footer handling runs, and touches behave as
        // in a plain ListView.
        if (!pullRefreshEnabled) {
            return super.onTouchEvent(ev);
        }

        // Every event is fed to the detector, so fling callbacks fire even when the code below
        // returns early.
        gestureDetector.onTouchEvent(ev);

        if (lastTouchY == -1) {
            lastTouchY = ev.getRawY();
        }

        // While a refresh or load is in progress, pulls are ignored. Exceptions from ListView are
        // swallowed, and false is returned.
        if (headerView.getState() == 2
                || (pullLoadEnabled && footerView.getState() == 2)) {
            // forbid when refreshing
            try {
                result = super.onTouchEvent(ev);
            } catch (Exception e) {
            }
            return result;
        }

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getRawY();
                break;

            // Dropping the reference point when a second finger comes or goes stops the next move
            // from producing a jump in height.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                lastTouchY = -1;
                break;

            // Runs for every action other than DOWN, MOVE and extra pointers, including UP and CANCEL. On release,
            // a header pulled past headerHeight starts a refresh, and a footer pulled more than
            // 50px triggers a load.
            default:
                pulling = false;
                lastTouchY = -1;
                // The header view is row 0, so this means the list is scrolled to the top.
                if (getFirstVisiblePosition() == 0) {
                    if (pullRefreshEnabled
                            && headerView.getVisiableHeight() > headerHeight) {
                        // refresh if header visible more than it's height
                        if (!refreshing) {
                            refreshing = true;
                            settleHeader();
                        }
                    } else {
                        hideHeader(); // back scroll to hide mode
                    }
                } else if (getLastVisiblePosition() == totalItemCount - 1) {
                    if (pullLoadEnabled
                            && footerView.getBottomMargin() > 50) {
                        triggerLoad(0);
                    }
                    settleFooter();
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // A positive delta means the finger moved down since the last event.
                float delta = ev.getRawY() - lastTouchY;
                lastTouchY = ev.getRawY();
                int headViewTop = 0;
                View mHeaderView = getChildAt(0);
                if (mHeaderView != null) {
                    headViewTop = mHeaderView.getTop();
                }
                // headViewTop >= 0 makes sure the top row is not partly scrolled off. Otherwise
                // pulling would grow the header while the list is still scrolling.
                if (getFirstVisiblePosition() == 0
                        && (headerView.getVisiableHeight() > 0 || delta > 0)
                        && headViewTop >= 0) {
                    pulling = true;
                    // the first item is showing, header has shown or pull down.
                    pullHeader(delta / 1.3f);
                    notifyScrollListener();
                } else if (getLastVisiblePosition() == totalItemCount - 1
                        && (footerView.getBottomMargin() > 0 || delta < 0)
                        && footerView.getState() != 3) {
                    // last item, already pulled up or want to pull up.
                }
                break;
        }
        // ListView always gets the event too, so normal scrolling and clicks continue during a
        // pull.
        try {
            result = super.onTouchEvent(ev);
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!interceptEnabled) {
            return super.onInterceptTouchEvent(ev);
        } else {
            // When enabled, the list intercepts only if ListView would and the detector also
            // returns true. For scrolls, the detector returns true when the move is at least as
            // vertical as it is horizontal.
            return super.onInterceptTouchEvent(ev)
                    && gestureDetector.onTouchEvent(ev);
        }
    }

    @Override
    public void computeScroll() {
        // Each frame of a running animation applies the current Y to the header height or footer
        // margin, then redraws with postInvalidate until the Scroller finishes.
        if (scroller.computeScrollOffset()) {
            if (scrollMode == 0) {
                headerView.setVisiableHeight(scroller.getCurrY());
                if (scrollListener != null && scrollListener instanceof HeaderScrollListener) {
                    ((HeaderScrollListener) scrollListener).onHeaderHeightChanged(scroller
                            .getCurrY());
                }

            } else {
                footerView.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
            notifyScrollListener();
        } else {
            if (scrollMode == 0) {
                if (targetHeight == headerHeight) {
                    if (scroller.getCurrY() == targetHeight) {
                        // computeScroll keeps being called after the animation ends. Setting state
                        // 2 makes onRefresh fire only once per settle.
                        if (listener != null
                                && headerView.getState() != 2) {
                            listener.onRefresh();
                            headerView.setState(2);
                        }
                    }
                } else if (targetHeight == 0) {
                    // A collapse that reached 0, for example after stopRefresh, returns the header
                    // to state 0.
                    if (scroller.getCurrY() == targetHeight) {
                        headerView.setState(0);
                    }
                }
            }

        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // Only stored; onScroll and onScrollStateChanged forward to it. Replacing the list's own
        // listener would break pull and auto-load tracking.
        scrollListener = l;
    }

    public void setOnInterceptorScrollListener(AbsListView.OnScrollListener l) {
        interceptorScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
        if (interceptorScrollListener != null) {
            interceptorScrollListener.onScrollStateChanged(view, scrollState);
        }
        if (customScrollListener != null) {
            customScrollListener.onScrollStateChanged(view, scrollState);
        }
        // getAdapter returns the header-wrapped adapter, so its count includes the header row and
        // any attached footer.
        if (firstVisibleIndex == 0 && getAdapter() != null && getAdapter().getCount() > 0 && !loading && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

            if (loadOnScrollIdle) {
                triggerLoad(1);
            }
        } else if (lastVisibleIndex != 0 && getAdapter() != null
                && (lastVisibleIndex == getAdapter().getCount() - 1)
                && !refreshing && !loading
                && scrollState == OnScrollListener.SCROLL_STATE_IDLE
                && autoLoad
                ) {
            triggerLoad(0);
        }

        // When scrolling stops, getIsCanLoadImage returns true and the adapter is told to rebind
        // its rows. The adapter is unwrapped first because addHeaderView wraps it in a
        // HeaderViewListAdapter.
        if (scrollState == SCROLL_STATE_IDLE) {
            canLoadImage = true;
            ListAdapter adapter = getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            if (adapter != null && adapter instanceof BaseAdapter) {
                ((BaseAdapter) adapter).notifyDataSetChanged();
            }
        } else {
            canLoadImage = false;
        }

    }

    public boolean getIsCanLoadImage() {
        return canLoadImage;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.firstVisibleIndex = firstVisibleItem;
        // Example: first visible row 3 with 5 rows visible gives a last index of 7.
        this.lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
        this.totalItemCount = totalItemCount;
        if (customScrollListener != null) {
            customScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (interceptorScrollListener != null) {
            interceptorScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public void setPullListViewListener(PullListViewListener l) {
        listener = l;
    }

    @Override
    public void addHeaderView(View v) {
        super.addHeaderView(v);
    }

    /**
     * 设置头部显示文字的颜色
     */
    public void setHeadViewTextColor(int color) {
        // Looked up on first use and cached for later calls.
        if (headerHintView == null) {
            headerHintView = (TextView) headerView
                    .findViewById(ResourceIds.ViewIds.xlistview_header_hint_textview);
        }
        headerHintView.setTextColor(color);
    }

    public void setOnCustomScrollListener(OnCustomScrollListener listener) {
        this.customScrollListener = listener;
    }

    public void setPullListViewScrollingListener(ScrollingListener scrollingListener) {
        this.scrollingListener = scrollingListener;
    }

    public int getVisibleLastIndex() {
        return lastVisibleIndex;
    }

    public void setFooterViewBackgroundColor(int color) {
        footerView.setBackgroundColor(color);
    }

    public class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean flag = false;

            if (e1 == null || e2 == null) {
                return false;
            }

            // Compares the down and up positions of the fling. For example, down at y=100 and up
            // at y=150 is more than 10px, so onFlingDown fires.
            if (e2.getY() - e1.getY() > 10) {
                if (scrollingListener != null) {
                    scrollingListener.onFlingDown();// 向下滑动
                }
            } else if (e1.getY() - e2.getY() > 10) {
                if (scrollingListener != null) {
                    scrollingListener.onFlingUp();// 向上滑动
                }
            }
            flag = super.onFling(e1, e2, velocityX, velocityY);
            return flag;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // 以下这个判断很重要,确定是上下滑动而非左右滑动
            if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                return true;
            } else {
                return false;
            }
        }

    }

}
