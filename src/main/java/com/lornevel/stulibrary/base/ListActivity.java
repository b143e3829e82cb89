/*
 * Base activity for pull-to-refresh lists that page through an API response of type M. onCreate
 * inflates the shared list layout, configures the PullListView from the overridable flags, asks
 * the subclass for request parameters and, unless skipped, runs the first refresh. onRefresh and
 * onLoadMore both lead into loadData, which lets the subclass adjust the parameters, writes the
 * current page under pageKey and sends the request. The callback hands the result to parseResult,
 * advances page only when more data is reported, and resets the list header and footer through
 * finishLoad. Failures show a retry view in the layout's EmptyLayout that restarts from page one.
 */
package com.lornevel.stulibrary.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lornevel.httplib.HttpCallback;
import com.lornevel.httplib.HttpException;
import com.lornevel.stulibrary.ResourceIds;
import com.lornevel.stulibrary.request.ApiRequest;
import com.lornevel.stulibrary.widgets.EmptyLayout;
import com.lornevel.stulibrary.widgets.pulllistview.PullListView;
import com.lornevel.stulibrary.widgets.pulllistview.PullListViewListener;
import com.zhy.autolayout.AutoFrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 列表 Activity
 */

public class ListActivity<M> extends BarActivity implements PullListViewListener {

    public enum LoadType {
        REFRESH,//刷新操作
        LOAD_MORE//加载更多
    }

    /*********************
     * 请求参数类
     ******************/
    public class RequestParams {
        public String url;
        public Map<String, String> params;
        public Class<M> responseClass;
        /**
         * Name of the query parameter that carries the page number; an empty key leaves paging out
         * of the request entirely.
         */
        public String pageKey = "page";
    }

    private ListActivity<M>.RequestParams requestParams;
    private LoadType loadType = LoadType.REFRESH;
    /**
     * Next page to request, starting at 1; it only grows after a successful response that
     * parseResult says has more data.
     */
    private int page = 1;
    /**
     * Holds the last parseResult answer and is false until a response arrives, so a load-more
     * before the first success only stops the footer.
     */
    private boolean hasMore;
    public PullListView listView;
    private AutoFrameLayout bottomContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.LayoutIds.activity_list);

        initViews();

        // A null result means no request is configured, and the initial load is skipped.
        this.requestParams = createRequestParams();
        if (requestParams != null && !skipInitialLoad()) {
            onRefresh();
        }
    }

    private void initViews() {
        this.listView = (PullListView) findViewById(ResourceIds.ViewIds.listView);
        listView.setAutoLoad(isLoadMoreEnabled());
        listView.setPullLoadEnable(isLoadMoreEnabled());
        listView.setPullRefreshEnable(isRefreshEnabled());
        listView.setPullListViewListener(this);

        bottomContainer = (AutoFrameLayout) findViewById(ResourceIds.ViewIds.bottomContainer);
    }

    //------- 数据加载相关 --------//

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore(int totalItemsCount) {
        if (hasMore) {
            loadType = LoadType.LOAD_MORE;
            loadData();
        } else {
            listView.stopLoadMore();
        }
    }

    /**
     * 刷新处理
     */
    @Override
    public void onRefresh() {
        // loadType is set before loadData so the callback can tell parseResult whether to replace
        // the list or append to it; page goes back to 1 so the request starts over.
        loadType = LoadType.REFRESH;
        page = 1;
        loadData();
    }

    /**
     * 请求数据
     */
    void loadData() {
        HttpCallback<M> callback = new HttpCallback<M>() {
            @Override
            public void onFailure(HttpException ex) {
                hideLoading();
                finishLoad(false);
                onError(ex);
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRefresh();
                    }
                };
                // Status -1 selects showNetworkError and any other status selects showNoNetwork;
                // both attach a listener that reruns onRefresh from page one.
                if (ex.getStatus() == -1) {
                    ((EmptyLayout) findViewById(ResourceIds.ViewIds.emptyLayout)).showNetworkError(onClickListener);
                } else {
                    ((EmptyLayout) findViewById(ResourceIds.ViewIds.emptyLayout)).showNoNetwork(onClickListener);
                }
            }

            @Override
            public void onSuccess(M m) {
                hideLoading();
                // Example: with page at 1 and parseResult returning true, page becomes 2 and the
                // next load-more asks for page 2. A false result leaves page unchanged and tells
                // the footer there is no more.
                hasMore = parseResult(m, loadType);
                if (hasMore) {
                    page++;
                }
                finishLoad(hasMore);
            }
        };

        onPrepareParams(requestParams);
        // The page value is written into params on every load, replacing the previous one; params
        // is created here if the subclass left it null.
        if (!TextUtils.isEmpty(requestParams.pageKey)) {
            if (requestParams.params == null) {
                requestParams.params = new HashMap<>();
            }
            requestParams.params.put(requestParams.pageKey, String.valueOf(page));
        }
        // The loading indicator appears only for the first page; load-more relies on the list
        // footer instead.
        if (page == 1) {
            showLoading();
        }
        ApiRequest.request(requestParams.url, requestParams.params, requestParams.responseClass, callback, this);
    }

    /**
     * 完成加载
     *
     * @param success 是否还有更多数据
     */
    protected void finishLoad(final boolean success) {
        // Posted through the list view so the header and footer changes run on the UI thread,
        // whichever thread the HTTP callback arrived on.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.stopRefresh();
                listView.stopLoadMore();
                listView.setRefreshTime("刚刚");
                listView.updateFooter(success);
            }
        });
    }

    //----- 子类可重写的方法 -----//

    /**
     * 解析返回结果
     *
     * @param m        返回值
     * @param loadType 加载类型
     * @return 是否还有更多数据
     */
    protected boolean parseResult(M m, LoadType loadType) {
        // Returning false by default means a single page: later load-more calls only stop the
        // footer.
        return false;
    }

    /**
     * 跳过 onCreate 处的第一次加载
     * 默认不跳过
     *
     * @return false
     */
    protected boolean skipInitialLoad() {
        return false;
    }

    /**
     * 错误处理回调
     *
     * @param ex
     */
    protected void onError(HttpException ex) {
    }

    /**
     * 返回请求参数
     *
     * @return 返回 URL + 请求参数
     */
    protected ListActivity<M>.RequestParams createRequestParams() {
        return null;
    }

    /**
     * 加载前调用
     *
     * @param params 请求参数
     */
    protected void onPrepareParams(ListActivity<M>.RequestParams params) {
    }

    protected boolean isDividerVisible() {
        return true;
    }

    protected boolean isRefreshEnabled() {
        return true;
    }

    protected boolean isLoadMoreEnabled() {
        return true;
    }

    public PullListView getListView() {
        return listView;
    }
}
