/*
 * Adapts order items to list rows: the base adapter's createHolder, bindViews and bindData hooks
 * forward to createViewHolder, findViews and bindItem. bindItem fills the date, the first course
 * title, the price and the status text, and first cancels any countdown registered for the reused
 * holder. The countdowns map ties each holder to a CountdownRunnable, and cancelling clears that
 * runnable's running flag. The handler takes a holder object in a message and shows its countdown
 * text, switching the row to an expired status once the text reaches "00:00".
 */
package com.lornevel.student.module.main.ui.order;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.library.util.DateUtils;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.models.OrderListBean;
import com.lornevel.stulibrary.base.BaseListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrderListAdapter extends BaseListAdapter {

    /**
     * Keyed by holder instance; ViewHolder does not override equals or hashCode, so lookups match
     * by identity.
     */
    public Map<ViewHolder, CountdownRunnable> countdowns = new HashMap<>();

    @Override
    protected Object createHolder() {
        return createViewHolder();
    }

    @Override
    protected void bindData(Object holder, Object data, int position) {
        bindItem((ViewHolder) holder, (OrderListBean.ItemsBean) data, position);
    }

    @Override
    protected void bindViews(Object holder, View view) {
        findViews((ViewHolder) holder, view);
    }

    public OrderListAdapter(Context context,ArrayList list){

        super(context,list);
    }
    protected ViewHolder createViewHolder() {

        return new ViewHolder();
    }



    @Override
    protected View createItemView(Context context) {

        return LayoutInflater.from(context).inflate(AppResources.LayoutRes.item_list_myorderlist, null);
    }

    /**
     * Built with no Looper, so it handles messages on the thread that created the adapter. msg.obj
     * must be a CountdownHolder.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            CountdownHolder holder = (CountdownHolder) msg.obj;
            holder.countdownView.setText(holder.text);
            // Only the exact text "00:00" triggers expiry; the countdown layout is hidden and the
            // status shows "已失效" in its place.
            if ("00:00".equals(holder.text)) {
                holder.countdownLayout.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText("已失效");
            }
        }
    };

    protected void findViews(ViewHolder holder, View view) {
        holder.timeView = (TextView) view.findViewById(AppResources.IdRes.tvTime);
        holder.waitPayLayout = (LinearLayout) view.findViewById(AppResources.IdRes.llWaitPay);
        holder.downTimeView = (TextView) view.findViewById(AppResources.IdRes.tvDownTime);
        holder.statusView = (TextView) view.findViewById(AppResources.IdRes.tvOrderStatus);
        holder.titleView = (TextView) view.findViewById(AppResources.IdRes.tvTitle);
        holder.priceView = (TextView) view.findViewById(AppResources.IdRes.tvPrice);
        holder.spaceView = (TextView) view.findViewById(AppResources.IdRes.tvSpace);
    }

    protected void bindItem(ViewHolder holder, OrderListBean.ItemsBean data, int position) {
        //最后一项显示底部间隔
        if (position == items.size()-1){
            holder.spaceView.setVisibility(View.VISIBLE);
        }else {
            holder.spaceView.setVisibility(View.GONE);
        }
        //设置时间
        // The server string must match "yyyy-MM-dd HH:mm:ss"; any other text shows as empty.
        holder.timeView.setText(DateUtils.format(DateUtils.parse(data.getOrderTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy年MM月dd日"));
        //设置标题
        holder.titleView.setText(data.getCourses().get(0).getTitle());
        //设置价格
        holder.priceView.setText("￥" + data.getOrigAmount());

        //默认隐藏待支付布局，显示订单状态
        holder.waitPayLayout.setVisibility(View.GONE);
        // These visibilities are reset on every bind because the handler may have hidden the
        // countdown layout on a view now reused for another order.
        holder.statusView.setVisibility(View.VISIBLE);

        //取消这个holder的订单倒计时runnable
        cancelCountdown(holder);
        //设置订单状态
        String statusStr = "";
        // Codes 1 to 6 map to fixed labels; any other status leaves the label empty.
        if (data.getStatus() == 1){
            statusStr = "待支付";
        }else if(data.getStatus() == 2) {
            statusStr = "已支付";
        }else if (data.getStatus() == 3){
            statusStr = "已取消";
        }else if (data.getStatus() == 4){
            statusStr = "已退款";
        }else if (data.getStatus() == 5){
            statusStr = "支付失败";
        }else if (data.getStatus() == 6){
            statusStr = "待确认";
        }
        holder.statusView.setText(statusStr);

    }


    /**
     * 取消倒计时
     * @param ViewHolder
     */
    public void cancelCountdown(ViewHolder ViewHolder) {
        if (countdowns != null && countdowns.size() > 0 && countdowns.containsKey(ViewHolder)) {

            // Clearing the flag comes before removal so the runnable sees it stopped; after
            // removal, a second cancel for the same holder does nothing.
            countdowns.get(ViewHolder).running = false;

            countdowns.remove(ViewHolder);
        }
    }

    static class ViewHolder {

        TextView timeView,statusView,titleView,priceView,downTimeView;

        LinearLayout waitPayLayout;

        TextView spaceView;
    }




}
