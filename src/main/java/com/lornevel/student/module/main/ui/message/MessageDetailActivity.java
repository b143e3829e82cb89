/*
 * Shows the entries of one message, chosen by the messageId extra, as a paged RecyclerView fed by
 * StudentRequest2.loadMessageInfo. onViewInflated reads the id, and onBarReady wires the refresh
 * layout and adapter and then starts the first load. Every successful load advances pageIndex, so
 * the next call asks for the following page of pageSize items. A push event restarts from page 1.
 * A broadcast with action "FinishAvtivity" closes the screen; its receiver is registered in
 * onCreate and released in onDestroy.
 */
package com.lornevel.student.module.main.ui.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.f.a_2;
import com.scwang.smartrefresh.layout.f.c_2;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.StudentRequest2;
import com.lornevel.student.module.main.request.models.MessageInfo;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.message.PushEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/user/MessageDetailActivity")
public class MessageDetailActivity extends BarActivity
    implements a_2, c_2 {

  /**
   * 1-based page that the next loadMessages call asks for; page 1 replaces the adapter data, and
   * later pages are added to it.
   */
  private int pageIndex = 1;
  protected SmartRefreshLayout refreshLayout;

  protected RecyclerView recyclerView;

  private MessageDetailAdapter detailAdapter;

  /**
   * 请求页码大小
   */
  private final int pageSize = 10;
  /**
   * Read in onViewInflated; it is 0 when the intent carries no such extra.
   */
  private int messageId;
  private MessageActivityFinishReceiver finishReceiver;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(AppResources.LayoutRes.activity_message_list);
    finishReceiver = new MessageActivityFinishReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction("FinishAvtivity");
    // Paired with the unregisterReceiver in onDestroy; without that call the receiver would stay
    // registered after the activity ends.
    registerReceiver(finishReceiver, filter);
  }

  @Override protected void onViewInflated() {
    super.onViewInflated();
    messageId = getIntent().getIntExtra("messageId", 0);
  }

  @Override protected void onBarReady() {
    super.onBarReady();
    titleView.setVisibility(View.VISIBLE);
    titleView.setText("我的消息");
    refreshLayout =
        (SmartRefreshLayout) findViewById(AppResources.IdRes.refreshLayout);
    refreshLayout.a((c_2) this);
    refreshLayout.a((a_2) this);
    refreshLayout.bg(false);
    recyclerView =
        (RecyclerView) findViewById(AppResources.IdRes.listView);
    LinearLayoutManager layoutManager =
        new LinearLayoutManager(MessageDetailActivity.this);
    recyclerView.setLayoutManager(layoutManager);
    detailAdapter = new MessageDetailAdapter(this);
    recyclerView.setAdapter(detailAdapter);
    // The first load starts here rather than in onCreate because the callback uses refreshLayout,
    // recyclerView and detailAdapter, which are set just above.
    loadMessages();
  }

  @Override protected void onLoadingReady() {
    if (loadingLayout != null) {
      //加载layout
      loadingLayout.setEmptyText("暂无消息");
    }
  }

  private void loadMessages() {
    HttpCallback callback = new HttpCallback<MessageInfo>() {

      @Override public void onSuccess(MessageInfo object) {
        showPage(object);
      }

      public void showPage(MessageInfo object) {
        refreshLayout.Ek();
        refreshLayout.El();
        if (object.getItems() != null && object.getItems().size() > 0) {
          // pageIndex still holds the page that was just requested, because it is only advanced
          // further down.
          if (pageIndex == 1) {
            detailAdapter.setData(object.getItems());
          } else {
            detailAdapter.addData(object.getItems());
          }
          showErrorState();
        } else {
          // An empty later page leaves the rows already shown untouched; only an empty first page
          // changes the screen state.
          if (pageIndex == 1) {
            showLoading();
          }
        }
        // Example: a first page of 10 items scrolls to position 9, the last row. A second page of
        // 4 items is prepended by the adapter, and the scroll then goes to position 3, the bottom
        // row of the newest page, just above the earlier rows.
        if (object.getItems() != null) {
          recyclerView.scrollToPosition(object.getItems().size() - 1);
        }
        // Advanced on every success, including one whose page came back empty.
        pageIndex++;
        refreshLayout.bh(object.isHasMore());
      }

      @Override public void onFailure(String s) {
        refreshLayout.bl(false);
        refreshLayout.bm(false);
        // A failed first page puts the message into the loading layout; a failed later page keeps
        // the shown rows and only raises a toast.
        if (pageIndex == 1) {
          showLoadingMessage(s);
        } else {
          showToast(s);
        }
      }
    };
    StudentRequest2.getInstance()
        .loadMessageInfo(messageId, pageIndex, pageSize, callback);
  }

  @Override public void b(j refreshlayout) {
    Logger2.i("loadMore");
  }

  @Override public void a(j refreshlayout) {
    Logger2.i("refresh");
    loadMessages();
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onPushMessage(PushEvent event) {
    // Reset first so that the reload replaces the data instead of adding a page.
    pageIndex = 1;
    loadMessages();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    unregisterReceiver(finishReceiver);
  }

  /**
   * A non-static inner class so it can reach this activity's finish() through closeScreen.
   */
  public class MessageActivityFinishReceiver extends BroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {
      Logger2.e("收到广播啦=====");
      closeScreen();
    }
  }

  private void closeScreen() {
    finish();
  }
}
