/*
 * Binds MessageInfo.ItemsBean entries to rows of item_message_detail_layout for
 * MessageDetailActivity. onCreateViewHolder and onBindViewHolder only forward to
 * createDetailHolder and bindDetail, which inflate and fill each row. Each bind sets every view
 * explicitly, including blank text and hidden states, because RecyclerView reuses holders across
 * positions. addData is overridden so that a new page goes in at the top of dataList instead of at
 * the end.
 */
package com.lornevel.student.module.main.ui.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseRecyclerAdapter;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.models.MessageInfo;
import com.lornevel.stulibrary.scheme.SchemeManager;

import java.util.List;

public class MessageDetailAdapter
    extends BaseRecyclerAdapter {
  public MessageDetailAdapter(Context ctx) {
    super(ctx);
  }

  public MessageDetailViewHolder createDetailHolder(ViewGroup parent,
      int viewType) {
    // Inflated against parent with attachToRoot false, so the row takes the parent's layout params
    // and the RecyclerView attaches it itself.
    View itemView = inflater.inflate(
        AppResources.LayoutRes.item_message_detail_layout, parent, false);

    return new MessageDetailViewHolder(itemView);
  }

  public void bindDetail(MessageDetailViewHolder holder,
      final int position) {
    final MessageInfo.ItemsBean item =
        (MessageInfo.ItemsBean) getItem(position);
    // Only the row at the last adapter position shows bottomView; every other row hides it, so a
    // reused holder does not carry it over.
    if (position == getItemCount() - 1) {
      holder.bottomView.setVisibility(View.VISIBLE);
    } else {
      holder.bottomView.setVisibility(View.GONE);
    }
    // Null or empty text is written as "" rather than skipped, so a reused holder never keeps the
    // previous item's value.
    if (!TextUtils.isEmpty(item.getMessageTime())) {
      holder.timeView.setText(item.getMessageTime());
    } else {
      holder.timeView.setText("");
    }
    if (!TextUtils.isEmpty(item.getMessageTitle())) {
      holder.titleView.setText(item.getMessageTitle());
    } else {
      holder.titleView.setText("");
    }
    // detailView shows getMessageDate, not a separate detail field.
    if (!TextUtils.isEmpty(item.getMessageDate())) {
      holder.detailView.setText(item.getMessageDate());
    } else {
      holder.detailView.setText("");
    }
    if (!TextUtils.isEmpty(item.getMessageContent())) {
      holder.contentView.setText(item.getMessageContent());
    } else {
      holder.contentView.setText("");
    }
    // Types 4 and 9 share one icon, as do types 3 and 10. Any type outside 1, 2, 3, 4, 8, 9, 10
    // and 11 falls back to the same icon as type 1. Example: iconType 9 shows ico_correct, and
    // iconType 5 shows ico_prepare.
    if (item.getIconType() == 1) {
      holder.iconView.setImageResource(AppResources.DrawableRes.ico_prepare);
    } else if (item.getIconType() == 2) {
      holder.iconView.setImageResource(AppResources.DrawableRes.ico_classbell);
    } else if (item.getIconType() == 3) {
      holder.iconView.setImageResource(AppResources.DrawableRes.ico_hmwork);
    } else if (item.getIconType() == 4) {
      holder.iconView.setImageResource(AppResources.DrawableRes.ico_correct);
    } else if (item.getIconType() == 8) {
      holder.iconView.setImageResource(AppResources.DrawableRes.ico_paper);
    } else if (item.getIconType() == 9) {
      holder.iconView.setImageResource(AppResources.DrawableRes.ico_correct);
    } else if (item.getIconType() == 10) {
      holder.iconView.setImageResource(AppResources.DrawableRes.ico_hmwork);
    } else if (item.getIconType() == 11) {
      holder.iconView.setImageResource(AppResources.DrawableRes.img_msgai);
    } else {
      holder.iconView.setImageResource(AppResources.DrawableRes.ico_prepare);
    }
    // Only a null link hides the entry. The listener captures this bind's item, and
    // SchemeManager.open gets the adapter's mContext together with that item's link.
    if (item.getLinkUrl() != null) {
      holder.checkDetailView.setVisibility(View.VISIBLE);
      holder.checkDetailView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          Logger2.e("getLinkUrl======" + item.getLinkUrl());
          SchemeManager.open(mContext, item.getLinkUrl());
        }
      });
    } else {
      holder.checkDetailView.setVisibility(View.GONE);
      // Clearing the listener stops a reused holder from opening an earlier item's link.
      holder.checkDetailView.setOnClickListener(null);
    }
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createDetailHolder(parent, viewType);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindDetail((MessageDetailViewHolder) holder, position);
  }

  public static class MessageDetailViewHolder extends RecyclerView.ViewHolder {

    /**
     * Package-private so that bindDetail can set them directly; each is looked up once per holder
     * in the constructor.
     */
    TextView timeView, titleView, detailView, contentView;
    ImageView iconView;
    View checkDetailView, bottomView;

    public MessageDetailViewHolder(View itemView) {
      super(itemView);

      bottomView = itemView.findViewById(AppResources.IdRes.bottom_view);
      timeView =
          (TextView) itemView.findViewById(AppResources.IdRes.messagedetial_time);
      titleView =
          (TextView) itemView.findViewById(AppResources.IdRes.messagedetial_titlle);
      detailView =
          (TextView) itemView.findViewById(AppResources.IdRes.messagedetial_deta);
      contentView =
          (TextView) itemView.findViewById(AppResources.IdRes.messagedetial_content);
      iconView = (ImageView) itemView.findViewById(AppResources.IdRes.message_icon);

      checkDetailView = itemView.findViewById(AppResources.IdRes.ll_check_detail);
    }
  }

  @Override public void addData(List<? extends Object> objects) {
    // Index 0 puts the new page above the rows already shown, and notifyDataSetChanged then
    // rebinds every row. Example: with 10 rows shown, adding 4 gives the new page at positions 0
    // to 3 and the old rows at 4 to 13.
    dataList.addAll(0, objects);
    notifyDataSetChanged();
  }
}
