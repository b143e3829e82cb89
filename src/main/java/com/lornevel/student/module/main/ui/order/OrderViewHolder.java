/*
 * Holds the views of one order row (title, amount and course list) and the text of its countdown.
 */
package com.lornevel.student.module.main.ui.order;

import android.widget.LinearLayout;
import android.widget.TextView;

public class OrderViewHolder {

    public String text;//记录倒计时的text
    public TextView titleText;//活动名，也就是套餐内容标题，一行一个
    public TextView valueText;//支付金额

    public LinearLayout contentLayout;//套餐内容，一行一个
}
