/*
 * Shows the pages of one message, whose id comes from the launching intent, in a pull-to-refresh
 * list. loadDetail fetches the page at pageIndex through MessageRequest. A normal load appends the
 * returned items, while a load started by pulling down prepends them and then scrolls by the
 * number of inserted rows. isRefresh is set by onListViewRefresh and cleared only when a refresh
 * response with items arrives; it decides both where new items go and whether the next pull
 * advances the page. Pulling up only closes the footer, and the empty view's retry button and the
 * base reload hook both rerun loadDetail.
 */
package com.lornevel.user.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tracker.ClickTracker;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.utils.LogUtils;
import com.lornevel.stulibrary.utils.NetworkUtils;
import com.lornevel.stulibrary.utils.StringUtils;
import com.lornevel.stulibrary.widgets.pulllistview.PullListView;
import com.lornevel.stulibrary.widgets.pulllistview.PullListViewListener;
import com.lornevel.user.R;
import com.lornevel.user.adapter.MessageDetailAdapter;
import com.lornevel.user.request.MessageRequest;
import com.lornevel.user.request.model.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageDetailActivity extends BarActivity implements PullListViewListener {

    private MessageDetailAdapter adapter;
    private List<MessageInfo.ItemsBean> items = new ArrayList<>();
    /**
     * Number of rows prepended by the last refresh, used as the scroll target after the adapter is
     * notified; later non-refresh loads reuse whatever value the last refresh left.
     */
    private int newCount;
    private boolean hasMore = true;
    /**
     * True from a pull-down until a response with a non-null item list arrives.
     */
    private boolean isRefresh = false;
    /**
     * pageIndex starts at 1 for the first load, and only onListViewRefresh changes it; pageSize is
     * sent unchanged with every request.
     */
    private int pageIndex = 1, pageSize = 10;
    private int messageId;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_message_detail);
        initListView();
        loadDetail();
    }

    private void loadDetail() {
        // Read again on every load, including retries; a missing extra gives 0.
        messageId = getIntent().getIntExtra("messageId", 0);

        if (!NetworkUtils.isConnected()) {
            hideLoading();
            showEmptyView(getResources().getString(R.string.NoNetWork), "点击重试", -1);
        } else {
            hideEmptyView();
            showLoading();
            MessageRequest.getInstance().requestMessageDetail(messageId, pageIndex, pageSize, new ResultCallback<MessageInfo>() {
                @Override
                public void onSuccess(MessageInfo info) {
                    hideLoading();
                    if (info != null) {
                        hasMore = info.isHasMore();
                        if (info.getItems() != null) {
                            // A normal load appends the page after the rows already in items.
                            if (!isRefresh) {
                                LogUtils.i("messageDataBean", "!isRefresh");
                                items.addAll(info.getItems());
                            } else {
                                isRefresh = false;
                                LogUtils.i("messageDataBean", "isRefresh");
                                // Refresh rows go to the front: with 10 rows shown and 10
                                // returned, items grows to 20, the new rows take indexes 0 to 9,
                                // and newCount becomes 10.
                                newCount = info.getItems().size();
                                items.addAll(0, info.getItems());
                            }
                        } else {
                            // A refresh that returns no item list keeps the current rows and
                            // leaves isRefresh true, so the next pull asks for the same page
                            // again.
                            if (!isRefresh) {
                                showEmptyView("暂无消息", "", -1);
                            }
                        }
                        // The adapter wraps items by reference, so after the first load
                        // notifyDataSetChanged is enough to show both appended and prepended rows.
                        if (adapter == null) {
                            adapter = new MessageDetailAdapter(MessageDetailActivity.this, items);
                            listView.setAdapter(adapter);
                            LogUtils.i("messageDataBean", "(mAdapter == null)");
                        } else {
                            adapter.notifyDataSetChanged();
                            // Selecting position newCount moves the list past the prepended rows;
                            // after the 10-row refresh above, this call is setSelection(10).
                            listView.setSelection(newCount);
                            LogUtils.i("messageDataBean", "(mAdapter != null)   |count:" + newCount);
                        }
                    } else {
                        showEmptyView("暂无消息", "", -1);
                    }
                }

                @Override
                public void onFailure(String errMsg) {
                    hideLoading();
                    // The error text passed to the callback is ignored, and a fixed network error
                    // string is shown with a retry.
                    showEmptyView(getResources().getString(R.string.Network_Erro), "点击重试", -1);
                }
            });
        }
    }

    protected PullListView listView;

    private void initListView() {
        emptyView = findViewById(R.id.emptyView);
        listView = (PullListView) findViewById(R.id.listView);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoad(true);
        listView.setPullListViewListener(this);
    }

    @Override
    protected void initTitle() {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.course_notice);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
                    loadDetail();
                }
            });

            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onListViewRefresh() {
        LogUtils.i("messageDataBean", "onListViewRefresh()");
        hasMore = true;
        // A pull adds one to the page number unless the last pulled page has not arrived yet. The
        // first refresh asks for page 2, the next for page 3.
        if (!isRefresh) {
            pageIndex++;
        }
        isRefresh = true;
        loadDetail();
        // The refresh indicators are closed right after the request starts, without waiting for
        // its response; the work is posted to the list view's queue, so it runs after the current
        // callback returns.
        finishRefresh();
    }

    private void finishRefresh() {
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.stopRefresh();
                listView.stopLoadMore();
                listView.setRefreshTime("刚刚");
                listView.updateFooter(false);
                LogUtils.i("messageDataBean", "notifyUpdateListView()");
            }
        });
    }

    @Override
    public void onListViewLoadMore(int page) {
        LogUtils.i("messageDataBean", "onListViewLoadMore()");
        // Pulling up requests nothing here; it only ends the footer's loading state.
        listView.stopLoadMore();
    }

    @Override
    public boolean canReload() {
        return true;
    }

    @Override
    public void onReload() {
        super.onReload();
        // After the base class reload handling, the load reruns with the current pageIndex and
        // isRefresh values.
        loadDetail();
    }
}
