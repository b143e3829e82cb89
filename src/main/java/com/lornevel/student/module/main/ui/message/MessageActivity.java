/*
 * Loads the student's message list through StudentRequest2 and shows it in messageListAdapter. The
 * list reloads whenever the screen resumes, whenever a push event arrives, and whenever the
 * refresh layout calls a(...). Each load builds a fresh HttpCallback, and its success path hands
 * the items to the adapter created in onBarReady. Tapping a row opens MessageDetailActivity with
 * that row's messageId.
 */
package com.lornevel.student.module.main.ui.message;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.scwang.smartrefresh.layout.a.j;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.StudentRequest2;
import com.lornevel.student.module.main.request.models.MessageList;
import com.lornevel.student.module.main.ui.common.ListActivity;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.message.PushEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageActivity extends ListActivity
    implements AdapterView.OnItemClickListener {
  /**
   * Created in onBarReady; the load callback gives it each non-empty item list.
   */
  private MessageListAdapter messageListAdapter;

  @Override protected void onResume() {
    super.onResume();
    loadMessages();
  }

  @Override protected void onBarReady() {
    super.onBarReady();
    titleView.setVisibility(View.VISIBLE);
    titleView.setText(AppResources.StringRes.my_message);
    refreshLayout.bg(false);
    listView.setOnItemClickListener(this);
    messageListAdapter = new MessageListAdapter(this);
    listView.setAdapter(messageListAdapter);
  }

  @Override protected void onLoadingReady() {
    if (loadingLayout != null) {
      //加载layout
      loadingLayout.setEmptyText("暂无消息");
    }
  }

  @Override public void onItemClick(final AdapterView<?> parent, View view,
      int position, long id) {
    // The cast holds because only MessageList items are put into this list's adapter.
    final MessageList.ItemsBean item =
        (MessageList.ItemsBean) parent.getItemAtPosition(position);
    BaseApplication.getInstance().wtf(item.toString());
    // The "messageId" key must match the getIntExtra in MessageDetailActivity, which falls back to
    // 0 when the extra is absent.
    startActivity(new Intent(this, MessageDetailActivity.class).putExtra(
        "messageId", item.getMessageId()));
  }

  private void loadMessages() {
    HttpCallback callback = new HttpCallback<MessageList>() {
      @Override public void onSuccess(MessageList object) {
        showMessages(object);
      }

      public void showMessages(MessageList object) {
        refreshLayout.Ek();
        // A null response, a null item list and an empty list all take the else branch.
        if (object != null
            && object.getItems() != null
            && object.getItems().size() > 0) {
          messageListAdapter.z(object.getItems());
          showErrorState();
        } else {
          showLoading();
        }
      }

      @Override public void onFailure(String s) {
        refreshLayout.Ek();
        showLoadingMessage(s);
      }
    };
    StudentRequest2.getInstance().loadMessages(callback);
  }

  @Override public void b(j refreshlayout) {

  }

  @Override public void a(j refreshlayout) {
    loadMessages();
  }

  /**
   * With ThreadMode.MAIN, EventBus calls this on the main thread, so a push reloads the whole list
   * just as onResume does.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onPushMessage(PushEvent event) {
    loadMessages();
  }
}
