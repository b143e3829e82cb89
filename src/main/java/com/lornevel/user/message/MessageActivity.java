/*
 * Shows the user's message list and opens a tapped message in MessageDetailActivity. Every
 * onResume calls loadMessages, which checks connectivity, fetches the list through MessageRequest,
 * and then either refills the shared messages list or shows the empty view. The empty view's retry
 * button and the base class reload hook both call loadMessages again. The adapter is created on
 * the first successful load and is only notified after that, because it holds the same messages
 * list instance.
 */
package com.lornevel.user.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tracker.ClickTracker;
import com.lornevel.library.utils.DimenUtils;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.utils.NetworkUtils;
import com.lornevel.stulibrary.utils.StringUtils;
import com.lornevel.user.R;
import com.lornevel.user.adapter.MessageAdapter;
import com.lornevel.user.request.MessageRequest;
import com.lornevel.user.request.model.MessageList;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BarActivity implements AdapterView.OnItemClickListener {
    private View emptyView;
    private MessageAdapter adapter;
    /**
     * Backing list handed to the adapter by reference; each successful load clears and refills it
     * in place rather than replacing it, so the adapter sees the new rows.
     */
    private List<MessageList.ItemsBean> messages = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refetches the list each time the screen comes back
        // into view, for example after returning from a message's detail screen.
        loadMessages();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.msg_listview);
        emptyView = findViewById(R.id.emptyView);
        listView.setOnItemClickListener(this);

        // A blank footer 1 px wide and 10 dp tall adds spacing below the last row; it is added
        // before any adapter is set, which older Android versions require for footers.
        View footer = new View(this);
        footer.setLayoutParams(new AbsListView.LayoutParams(1, DimenUtils.dp2px(this, 10)));
        listView.addFooterView(footer);
    }

    @Override
    protected void initTitle() {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.my_message);
    }

    public void showEmptyView(String reason, String retryText, int retryIcon) {
        if (emptyView != null) {
            ImageView ivIcon = (ImageView) emptyView.findViewById(R.id.ivIcon);

            // Any value of zero or below hides the icon; every caller in this class passes -1, so
            // the icon stays hidden.
            if (retryIcon <= 0) {
                ivIcon.setVisibility(View.GONE);
            } else {
                ivIcon.setImageResource(retryIcon);
                ivIcon.setVisibility(View.VISIBLE);
            }

            TextView tvReason = (TextView) emptyView.findViewById(R.id.tvReason);
            tvReason.setText(reason);
            final TextView tvRetry = (TextView) emptyView.findViewById(R.id.tvRetry);

            // An empty retry text, as in the no-messages case, hides the retry button, though the
            // click listener below is still attached.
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
                    loadMessages();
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ClickTracker.trackClick(view);
        // A tap on the blank footer yields null here, because a footer added with
        // addFooterView(View) carries no data item, so such taps are ignored.
        MessageList.ItemsBean message = (MessageList.ItemsBean) parent.getItemAtPosition(position);
        if (message == null) {
            return;
        }
        // MessageDetailActivity reads this id back with getIntExtra under the same key.
        startActivity(new Intent(this, MessageDetailActivity.class).putExtra("messageId", message.getMessageId()));
    }

    private void loadMessages() {
        if (!NetworkUtils.isConnected()) {
            hideLoading();
            // Offline, no request is made, and the empty view offers a retry that runs this method
            // again.
            showEmptyView(getResources().getString(R.string.NoNetWork), "点击重试", -1);
        } else {
            hideEmptyView();
            showLoading();
            MessageRequest.getInstance().requestMessages(new ResultCallback<MessageList>() {
                @Override
                public void onSuccess(MessageList result) {
                    hideLoading();
                    // Only a null result or a null item list shows the no-messages view; a
                    // non-null but empty list goes through the refill path.
                    if (result != null && result.getItems() != null) {
                        messages.clear();
                        messages.addAll(result.getItems());
                        if (adapter == null) {
                            adapter = new MessageAdapter(context, messages);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        showEmptyView("暂无消息", "", -1);
                    }
                }

                @Override
                public void onFailure(String errMsg) {
                    hideLoading();
                    // The error text passed to the callback is shown as the reason, together with
                    // a retry button.
                    showEmptyView(errMsg, "点击重试", -1);
                }
            });
        }
    }

    @Override
    public boolean canReload() {
        return true;
    }

    @Override
    public void onReload() {
        // Runs the base class reload handling first and then refetches the list.
        super.onReload();
        loadMessages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
