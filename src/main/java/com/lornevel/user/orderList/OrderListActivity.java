/*
 * Shows the user's orders in a paged pull-to-refresh list and opens OrderDetailActivity for a
 * tapped order. loadOrders checks connectivity, and requestOrders fetches page pageIndex through
 * OrderRequest, whose callback goes to onOrdersLoaded or onOrdersFailed. Pulling down resets to
 * page 1, which replaces the list and clears the selection state; pulling up advances pageIndex
 * and appends rows while hasMore allows. A scroll listener turns the adapter's loadImage flag off
 * during fast scrolls and back on when scrolling slows or stops. finishRefresh closes both pull
 * indicators and sets the footer from hasMore.
 */
package com.lornevel.user.orderList;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tracker.ClickTracker;
import com.lornevel.httplib.HttpCallback;
import com.lornevel.httplib.HttpException;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.utils.LogUtils;
import com.lornevel.stulibrary.utils.NetworkUtils;
import com.lornevel.stulibrary.utils.StringUtils;
import com.lornevel.stulibrary.widgets.pulllistview.PullListView;
import com.lornevel.stulibrary.widgets.pulllistview.PullListViewListener;
import com.lornevel.user.R;
import com.lornevel.user.adapter.OrderItemState;
import com.lornevel.user.adapter.OrderListAdapter;
import com.lornevel.user.request.OrderRequest;
import com.lornevel.user.request.model.OrderListBean;

import java.util.ArrayList;

public class OrderListActivity extends BarActivity implements PullListViewListener {
    protected PullListView listView;
    /**
     * Taken from each successful response and set to false on failure; once it is false, pulling
     * up only closes the indicators until a refresh sets it back to true.
     */
    protected boolean hasMore = true;
    protected int pageIndex = 1, pageSize = 10;
    private OrderListAdapter adapter;
    /**
     * Shared with the adapter by reference; a page 1 response clears it, and later pages append to
     * it.
     */
    private ArrayList<OrderListBean.ItemsBean> orders = new ArrayList<>();
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_oderlist);
        initViews();
        setupListeners();
        showLoading();
        loadOrders();
    }

    @Override
    protected void initTitle() {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.my_order);
    }

    private void initViews() {
        emptyView = findViewById(R.id.emptyView);
        listView = (PullListView) findViewById(R.id.listView);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoad(true);
        listView.setPullListViewListener(this);
    }

    @Override
    public void onListViewRefresh() {
        LogUtils.d("OrderListActivity", "onListViewRefresh()");
        hasMore = true;
        // Returning to the first page makes onOrdersLoaded replace the list instead of appending
        // to it.
        pageIndex = 1;
        loadOrders();
    }

    @Override
    public void onListViewLoadMore(int page) {
        LogUtils.d("OrderListActivity", "onListViewLoadMore()");
        if (!hasMore) {
            finishRefresh();
        } else {
            // Load-more is ignored while no orders are shown, so an empty list never jumps to page
            // 2.
            if (orders != null && orders.size() > 0) {
                if (NetworkUtils.isConnected()) {
                    // The page advances only when online, because offline loadOrders makes no
                    // request; for example, with page 1 shown and the device online, pageIndex
                    // becomes 2 and page 2 is appended.
                    pageIndex++;
                }
                loadOrders();
            }
        }
    }

    private void finishRefresh() {
        listView.post(new Runnable() {

            @Override
            public void run() {
                listView.stopRefresh();
                listView.stopLoadMore();
                listView.setRefreshTime("刚刚");
                // The posted runnable reads hasMore when it runs, not when it is posted, so a
                // value assigned later in the same call is the one the footer shows.
                listView.updateFooter(hasMore);
            }
        });

    }

    public void setupListeners() {
        // 绑定滑动事件
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            /** 上一次第一个可见条目的位置 */
            private int lastFirstVisibleItem = 0;
            /** 第一个可见条目最后一次变化的时间 */
            private long lastScrollTime = 0;
            /** 最后一次的滑动速度 */
            private double scrollSpeed = 0d;

            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                // 当不滑动时
                if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && adapter != null) {
                    // 允许OrderListAdapter加载图片
                    adapter.loadImage = true;
                    // 刷新OrderListAdapter.java视图
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Speed is items per second, based on the time since the first visible item last
                // changed. A gap of 40 ms gives 1/40 × 1000 = 25, which is above 18, so images
                // pause; a gap of 100 ms gives 10, so images load. On the first change
                // lastScrollTime is still 0, so the speed is near 0; a gap of 0 ms gives Infinity,
                // which pauses images.
                if (lastFirstVisibleItem != firstVisibleItem) {
                    long now = System.currentTimeMillis();
                    // 每秒滑过的条目数
                    scrollSpeed = (1d / (now - lastScrollTime)) * 1000;
                    lastFirstVisibleItem = firstVisibleItem;
                    lastScrollTime = now;

                    // 滑动过快时暂停加载图片
                    if (scrollSpeed > 18) {
                        adapter.loadImage = false;
                    } else {
                        adapter.loadImage = true;
                    }
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClickTracker.trackClick(view);
                // A null item is ignored and opens nothing.
                OrderListBean.ItemsBean item = (OrderListBean.ItemsBean) parent.getItemAtPosition(position);
                if (item != null) {
                    // The order is passed as the Serializable "order" extra, which
                    // OrderDetailActivity.loadOrder reads back.
                    startActivity(new Intent(OrderListActivity.this, OrderDetailActivity.class).putExtra("order", item));
                }
            }
        });
    }

    public void loadOrders() {
        if (!NetworkUtils.isConnected()) {
            // Offline, no request is made, but stopLoading still closes any pull indicator that
            // started this load.
            stopLoading();
            showEmptyView(getResources().getString(R.string.NoNetWork), "点击重试", -1);
        } else {
            hideEmptyView();
            requestOrders();
        }
    }

    private void stopLoading() {
        hideLoading();
        // Both steps run on every outcome, so neither the loading view nor a pull indicator is
        // left showing.
        finishRefresh();
    }

    /**
     *
     * 请求失败，显示错误提示、停止加载提示
     *
     * @param error
     *            错误信息
     */
    public void onOrdersFailed(HttpException error) {
        // Setting hasMore to false stops further pull-up requests until a refresh or a retry
        // resets it.
        hasMore = false;
        stopLoading();
        showEmptyView(getResources().getString(R.string.Network_Erro), "点击重试", -1);
    }

    public void clearSelection() {
        // Each OrderItemState is marked unselected before the map is emptied, so the state objects
        // themselves are cleared as well as removed.
        if (adapter != null && adapter.itemStates != null && adapter.itemStates.size() > 0) {
            for (OrderItemState value : adapter.itemStates.values()) {

                value.selected = false;
            }
            adapter.itemStates.clear();
        }
    }

    /**
     *
     * 加载成功，显示数据；停止加载提示和下拉刷新提示
     *
     */
    public void onOrdersLoaded(OrderListBean data) {
        if (data != null) {
            stopLoading();
            // Page 1 means a first load, a refresh or a retry, so old rows and selections are
            // dropped before the new page is added.
            if (pageIndex == 1) {
                orders.clear();

                clearSelection();
            }
            hasMore = data.isHasMore();
            LogUtils.d("OrderListActivity", "isMore:" + hasMore);
            orders.addAll(data.getItems());
            LogUtils.d("OrderListActivity", "mDatas:" + orders.size());
            LogUtils.d("OrderListActivity", "response:" + data.getItems().size());
            if (adapter == null) {
                adapter = new OrderListAdapter(this, orders);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            // The empty state depends on all loaded rows, not just this page: page 1 with 0 items
            // shows the no-orders view without a retry button, while an empty later page leaves
            // the earlier rows in place.
            if (orders != null && orders.size() > 0) {
                hideEmptyView();
            } else {
                showEmptyView("暂无订单", "", -1);
            }
        } else {
            // A null body leaves the current rows and hasMore unchanged and only stops the
            // indicators.
            stopLoading();
        }
    }

    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void showEmptyView(String reason, String retryText, int retryIcon) {
        if (emptyView != null) {
            ImageView ivIcon = (ImageView) emptyView.findViewById(R.id.ivIcon);
            if (retryIcon <= 0) {
                ivIcon.setVisibility(View.GONE);
            } else {
                ivIcon.setImageResource(retryIcon);
                ivIcon.setVisibility(View.VISIBLE);
            }
            TextView tvReason = (TextView) emptyView.findViewById(R.id.tvReason);
            tvReason.setText(reason);
            final TextView tvRetry = (TextView) emptyView.findViewById(R.id.tvRetry);
            if (!StringUtils.isEmpty(retryText)) {
                tvRetry.setText(retryText);
                tvRetry.setVisibility(View.VISIBLE);
            } else {
                tvRetry.setVisibility(View.GONE);
            }

            tvRetry.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ClickTracker.trackClick(v);
                    retry();
                }
            });
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void retry() {
        // Retry always returns to page 1 through the refresh path, and also shows the full loading
        // view.
        showLoading();
        onListViewRefresh();
    }

    /**
     *
     * 请求订单列表
     *
     */
    public void requestOrders() {
        // Requests whatever page pageIndex holds at the moment of the call.
        OrderRequest.getOrders(pageIndex, pageSize, new HttpCallback<OrderListBean>() {

            @Override
            public void onFailure(HttpException error) {
                onOrdersFailed(error);
            }

            @Override
            public void onSuccess(OrderListBean response) {
                onOrdersLoaded(response);
            }
        }, this);
    }
}
