/*
 * Shows the student's orders as a paged list of ten per page, with pull-to-refresh and load-more.
 * The refresh callback a resets pageNo to 1, and the load-more callback b advances it. Both then
 * call loadOrders, which replaces the list on page 1 and appends to it otherwise. A scroll
 * listener pauses the adapter's image loading during fast scrolls. Tapping a row opens
 * OrderDetailActivity with that row's item.
 */
package com.lornevel.student.module.main.ui.order;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.scwang.smartrefresh.layout.a.j;
import com.lornevel.library.http.HttpCallback2;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.StudentRequest2;
import com.lornevel.student.module.main.request.models.OrderListBean;
import com.lornevel.student.module.main.ui.common.ListActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * 订单列表
 */
public class OrderListActivity extends ListActivity {

    /**
     * Page index starting at 1. It is raised before a load-more request and lowered again if that
     * request fails.
     */
    protected int pageNo = 1;
    protected int pageSize = 10;

    private OrderListAdapter orderAdapter;
    /**
     * List handed to the adapter when the adapter is first created; later loads change this list
     * and notify the adapter.
     */
    private ArrayList<OrderListBean.ItemsBean> orderItems = new ArrayList<>();

    public static void start(Context context) {
        Intent starter = new Intent(context, OrderListActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onBarReady() {
        super.onBarReady();
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(AppResources.StringRes.my_order);
        bindListeners();
        loadOrders();
    }

    @Override
    protected void onLoadingReady() {
        if (null != loadingLayout) {
            loadingLayout.setEmptyText("暂无订单");
        }
    }

    @Override
    public void a(j refreshLayout) {
        pageNo = 1;
        loadOrders();
    }
    @Override
    public void b(j refreshLayout) {
        pageNo++;
        loadOrders();
    }

    public void bindListeners() {

        /*
         * 滚动条滚动监听，处理图片的加载。
         */
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastFirstVisibleItem = 0;
            private long lastScrollTime = 0;
            private double scrollSpeed = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops, images are turned back on and the list is redrawn, so rows
                // passed during a fast scroll get their images.
                if (SCROLL_STATE_IDLE == scrollState) {
                    orderAdapter.imageLoadEnabled = true;
                    orderAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (lastFirstVisibleItem != firstVisibleItem) {
                    long currentTime = System.currentTimeMillis();
                    long timeNum = currentTime - lastScrollTime;
                    scrollSpeed = (1 / (double) timeNum) * 1000;
                    lastFirstVisibleItem = firstVisibleItem;//更新位置
                    lastScrollTime = currentTime;//更新时间

                    if (scrollSpeed > 18) {
                        orderAdapter.imageLoadEnabled = false;
                    } else {
                        orderAdapter.imageLoadEnabled = true;
                    }

                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Puts the row's item into the intent as a serializable extra under "order", the
                // key OrderDetailActivity reads.
                OrderListBean.ItemsBean item = (OrderListBean.ItemsBean) parent.getItemAtPosition(position);
                if (null != item) {
                    Intent intent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
                    intent.putExtra("order", item);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Flags every countdown runnable to stop and empties the adapter's map, so a refresh starts
     * with no countdowns left over from old rows.
     */
    public void clearSelection() {
        if (orderAdapter != null && orderAdapter.countdowns != null && orderAdapter.countdowns.size() > 0) {
            Collection<CountdownRunnable> values = orderAdapter.countdowns.values();
            Iterator<CountdownRunnable> iterator = values.iterator();
            while (iterator.hasNext()) {
                CountdownRunnable runnable = iterator.next();
                runnable.running = false;
            }
            orderAdapter.countdowns.clear();
        }
    }

    public void loadOrders() {
        StudentRequest2.getInstance().loadOrders(pageNo, pageSize, new HttpCallback2<OrderListBean>() {
            @Override
            public void handleSuccess(OrderListBean result) {

                refreshLayout.Ek();
                refreshLayout.El();

                if (null != result) {
                    // A first page replaces the list and stops the old countdowns before the new
                    // items are added.
                    if (pageNo == 1) {
                        orderItems.clear();
                        clearSelection();
                    }
                    orderItems.addAll(result.getItems());

                    // The adapter is created once, on the first successful response; later
                    // responses only notify it.
                    if (null == orderAdapter) {
                        orderAdapter = new OrderListAdapter(OrderListActivity.this, orderItems);
                        listView.setAdapter(orderAdapter);
                    } else {
                        orderAdapter.notifyDataSetChanged();
                    }
                    if (null != orderItems && orderItems.size() > 0) {
                        showErrorState();
                    } else {
                        showLoading();
                    }
                    // Passes the server's has-more flag on to the refresh layout.
                    refreshLayout.bg(result.isHasMore());
                }
            }

            @Override
            public void onFailure(String message) {

                refreshLayout.Ek();
                refreshLayout.El();
                // A failed first page shows its message in the loading view. A failed later page
                // shows a toast and undoes the increment, so the next load-more asks for the same
                // page again.
                if(pageNo == 1){
                    showLoadingMessage(message);
                }else {
                    pageNo--;
                    showToast(message);
                }
            }
        });
    }

}
