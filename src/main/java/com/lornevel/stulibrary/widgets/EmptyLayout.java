/*
 * Placeholder view that shows an icon, a reason text and a retry button for empty lists and
 * network failures. Its children come from a layout inflated in onFinishInflate and bound by
 * bindViews, so the show methods depend on that having run. Each show method makes the whole view
 * visible and sets the reason text. They differ in whether they show the retry button, the icon or
 * configLayout, while hide sets the whole view to GONE.
 */
package com.lornevel.stulibrary.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.stulibrary.ResourceIds;
import com.zhy.autolayout.AutoRelativeLayout;

/**
 * 空数据,重试,没有网络显示的布局
 */
public class EmptyLayout extends AutoRelativeLayout {
  protected ImageView iconView;
  protected TextView reasonView;
  protected TextView retryView;
  private RelativeLayout configLayout;
  /**
   * Used for resources in the icon and network-error methods; it is the same context that was
   * passed to super.
   */
  private Context context;


  public EmptyLayout(Context context) {
    super(context);
    initContext(context);
  }

  private void initContext(Context context) {
    this.context = context;
  }

  public EmptyLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initContext(context);
  }

  public EmptyLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initContext(context);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutIds.view_empty, this);
    bindViews(this);
  }

    public RelativeLayout getConfigLayout() {
        return configLayout;
    }

    /**
     * Shows configLayout and hides the retry button; a null or empty text falls back to the
     * default empty message.
     */
    public void showEmpty(CharSequence text) {
    retryView.setVisibility(GONE);
    setVisibility(VISIBLE);
    configLayout.setVisibility(VISIBLE);
    if (TextUtils.isEmpty(text)) {
      reasonView.setText("数据为空");
    } else {
      reasonView.setText(text);
    }
  }
  /**
   * Unlike showEmpty, this leaves configLayout untouched; resID must name a drawable.
   */
  public void showEmptyWithIcon(CharSequence text,int resID) {
    retryView.setVisibility(GONE);
    setVisibility(VISIBLE);
    iconView.setVisibility(VISIBLE);
    iconView.setImageDrawable(context.getResources().getDrawable(resID));
    if (TextUtils.isEmpty(text)) {
      reasonView.setText("数据为空");
    } else {
      reasonView.setText(text);
    }
  }

  /**
   * The network methods leave configLayout and the icon as the last call set them, so an earlier
   * showRetry keeps configLayout hidden.
   */
  public void showNetworkError(OnClickListener onClickListener) {
    setVisibility(VISIBLE);
    reasonView.setText(context.getResources().getString(ResourceIds.StringIds.Network_Erro));
    reasonView.setVisibility(VISIBLE);
    retryView.setVisibility(VISIBLE);
    retryView.setOnClickListener(onClickListener);
  }

  /**
   * The only method that hides configLayout; the text is shown as given, with no default.
   */
  public void showRetry(CharSequence text, OnClickListener onClickListener) {
    setVisibility(VISIBLE);
    configLayout.setVisibility(GONE);
    reasonView.setText(text);
    reasonView.setVisibility(VISIBLE);
    retryView.setVisibility(VISIBLE);
    retryView.setOnClickListener(onClickListener);
  }

  public void showNoNetwork(OnClickListener onClickListener) {
    setVisibility(VISIBLE);
    reasonView.setText("无网络,请检查网络");
    reasonView.setVisibility(VISIBLE);
    retryView.setVisibility(VISIBLE);
    retryView.setOnClickListener(onClickListener);
  }

  public void hide() {
    setVisibility(GONE);
  }

  private void bindViews(View view) {
    iconView = (ImageView) view.findViewById(ResourceIds.ViewIds.ivIcon);
    reasonView = (TextView) view.findViewById(ResourceIds.ViewIds.tvReason);
    retryView = (TextView) view.findViewById(ResourceIds.ViewIds.tvRetry);
    configLayout = (AutoRelativeLayout) view.findViewById(ResourceIds.ViewIds.configLayout);
  }
}
