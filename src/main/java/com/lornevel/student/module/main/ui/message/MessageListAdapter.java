package com.lornevel.student.module.main.ui.message;

import android.content.Context;
import android.view.View;

import com.c.a.a_2;
import com.c.a.c_2;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.models.MessageList;
import com.lornevel.stulibrary.widgets.BadgeImageView;

public class MessageListAdapter extends c_2<MessageList.ItemsBean> {

  public MessageListAdapter(Context context) {
    super(context, AppResources.LayoutRes.item_message_list_layout);
  }

  @Override protected void a(a_2 holder, MessageList.ItemsBean items) {
    // Only the last row hides the view_message_list view.
    if (holder.getPosition() == getCount() - 1) {
      holder.gd(AppResources.IdRes.view_message_list).setVisibility(View.GONE);
    }
    BadgeImageView headerImage = (BadgeImageView) holder.gd(AppResources.IdRes.header_imageView);
    headerImage.setImageResource(AppResources.DrawableRes.ico_classmsg);
    // The badge shows only for a positive message count; zero or a negative count hides it.
    boolean isShow = items.getMessageCount() > 0 ? true : false;
    if (isShow) {
      headerImage.setBadgeVisible(true);
    } else {
      headerImage.setBadgeVisible(false);
    }
    holder.e(AppResources.IdRes.tt_messageTitle, items.getMessageName());
    holder.e(AppResources.IdRes.tt_message_time, items.getMessageTime());
    holder.e(AppResources.IdRes.tt_messageInfo, items.getMessageTitle());
  }
}
