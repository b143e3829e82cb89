/*
 * Provides an abstract list screen that inflates a layout holding a title bar, a pull-to-refresh
 * list and an empty/error layout, and turns the list's refresh and load-more callbacks into calls
 * of the subclass's loadData. onActivityCreated starts a first refresh unless shouldLoadOnCreate
 * returns false. onRefresh and onLoadMore set loadType, and onRefresh also resets page, before
 * calling loadData. The subclass must call onLoadFinished when a request ends so the list's header
 * and footer stop showing progress. The subclass must also set loadMore to allow further pages.
 * The show methods swap the list and the empty layout, and every retry button leads back to
 * reload.
 */
package com.lornevel.stulibrary.widgets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.library.util.ScreenUtil;
import com.lornevel.stulibrary.ResourceIds;
import com.lornevel.stulibrary.base.BaseFragment;
import com.lornevel.stulibrary.widgets.pulllistview.PullListView;
import com.lornevel.stulibrary.widgets.pulllistview.PullListViewListener;

public abstract class ListFragment<M> extends BaseFragment implements PullListViewListener {

    public enum LoadType {
        REFRESH, // 刷新
        LOAD_MORE // 加载
    }

    /**
     * Tells loadData which gesture started the request; onRefresh and onLoadMore set it just
     * before each loadData call.
     */
    protected LoadType loadType = LoadType.REFRESH;

    /**
     * Reset to 1 on every refresh; nothing here advances it, so a subclass must step it after each
     * page it loads.
     */
    protected int page = 1;
    protected boolean userVisible;

    /**
     * False until a subclass sets it, so onLoadMore only resets the footer and never calls
     * loadData.
     */
    protected boolean loadMore;
    private PullListView listView;
    private ImageView backButton;
    private TextView titleView;
    private LinearLayout rightIconLayout;
    protected LinearLayout headerContainer;
    private EmptyLayout emptyLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createContentView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so listView already exists when startRefresh touches it.
        if (shouldLoadOnCreate()) {
            startRefresh();
        }
    }

    /**
     * Every method that touches a view needs this to have run first, because the fields are only
     * filled here. initHeader runs last, after the list is configured, and receives the
     * already-found headerContainer.
     */
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.LayoutIds.layout_list, container, false);
        headerContainer = (LinearLayout) view.findViewById(ResourceIds.ViewIds.headerContainer);
        listView = (PullListView) view.findViewById(ResourceIds.ViewIds.listView);
        backButton = (ImageView) view.findViewById(ResourceIds.ViewIds.back);
        titleView = (TextView) view.findViewById(ResourceIds.ViewIds.title);
        emptyLayout = (EmptyLayout) view.findViewById(ResourceIds.ViewIds.emptyLayout);
        rightIconLayout = (LinearLayout) view.findViewById(ResourceIds.ViewIds.rightIconLayout);

        initFooter(emptyLayout.getConfigLayout());

        setupViews();

        // isAutoLoadMore returns true unless overridden, so reaching the last row while the list
        // is idle calls onLoadMore without a pull.
        listView.setAutoLoad(isAutoLoadMore());
        listView.setPullLoadEnable(true);
        // Registers this fragment, so the list's refresh and load gestures come back as onRefresh
        // and onLoadMore.
        listView.setPullListViewListener(this);

        initHeader(headerContainer, inflater);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            userVisible = true;
        } else {
            userVisible = false;
        }
    }

    private void setupViews() {

    }

    protected void initHeader(LinearLayout layout, LayoutInflater inflater) {

    }

    public void hideBackButton() {
        backButton.setVisibility(View.GONE);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    protected void onRightIconClick(View v, int index) {

    }

    /**
     * Buttons are numbered in argument order: addRightIcons(a, b) reports 0 for a and 1 for b to
     * onRightIconClick. A second call appends more buttons and starts counting from 0 again.
     * Padding is 5dp converted to pixels for the current screen.
     */
    public void addRightIcons(int... resIds) {
        int index = 0;
        for (final int resId : resIds) {
            int padding = ScreenUtil.dip2px(getActivity(), 5);
            ImageButton button = new ImageButton(getContext());
            button.setPadding(padding, padding, padding, padding);
            // Colour 0 gives a fully transparent background, so only the image is drawn.
            button.setBackgroundColor(0);
            button.setImageResource(resId);
            button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            rightIconLayout.addView(button);
            // A final copy is needed because the anonymous listener cannot capture index, which
            // keeps changing.
            final int position = index;
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onRightIconClick(v, position);
                }
            });
            index++;
        }
    }

    protected ListView getListView() {
        return listView;
    }

    @Override
    public void onLoadMore(int state) {
        // Without more pages no request is made, so no onLoadFinished will arrive; the footer is
        // stopped here instead.
        if (loadMore) {
            loadType = LoadType.LOAD_MORE;
            loadData();
        } else {
            listView.stopLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        loadType = LoadType.REFRESH;
        page = 1;
        loadData();
    }

    /**
     * Unlike startRefresh, this keeps the current scroll position and only shows the header before
     * loading.
     */
    public void reload() {
        listView.showRefreshingHeader();
        onRefresh();
    }

    public void startRefresh() {
        listView.smoothScrollToPosition(0);
        listView.showRefreshingHeader();
        onRefresh();
    }

    /**
     * Posting to the list runs the updates on its UI thread, so loadData callbacks may call this
     * from another thread. hasMore decides through updateFooter whether the footer stays attached.
     */
    protected void onLoadFinished(final boolean hasMore) {
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.stopRefresh();
                listView.stopLoadMore();
                listView.setRefreshTime("刚刚");
                listView.updateFooter(hasMore);
            }
        });

    }

    /**
     * The list is hidden, not cleared; showContent makes it visible again.
     */
    public void showEmpty(CharSequence text) {
        listView.setVisibility(View.GONE);
        emptyLayout.showEmpty(text);
    }

    public void showErrorView() {
        listView.setVisibility(View.GONE);
        emptyLayout.showNetworkError(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRetry();
            }
        });
    }

    public void showErrorMessage(String message) {
        listView.setVisibility(View.GONE);
        emptyLayout.showRetry(message, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRetry();
            }
        });
    }

    protected abstract void loadData();

    protected void initFooter(RelativeLayout layout) {

    }

    public void showContent() {
        listView.setVisibility(View.VISIBLE);
        emptyLayout.hide();
    }

    /**
     * Both error layouts call this, so overriding it changes what either retry button does.
     */
    protected void onRetry() {
        reload();
    }

    public boolean isAutoLoadMore() {
        return true;
    }

    protected boolean shouldLoadOnCreate() {
        return true;
    }
}
