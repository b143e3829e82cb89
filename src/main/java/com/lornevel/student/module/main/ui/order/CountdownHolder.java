/*
 * Plain public-field holder with no logic; every field stays null until a caller fills it.
 */
package com.lornevel.student.module.main.ui.order;

import android.view.View;
import android.widget.TextView;

/**
 * 订单倒计时消息的内容：一行的倒计时区域、倒计时文本、状态文本和要显示的倒计时 text
 */
public class CountdownHolder {

    public String text;//倒计时文本，如 "14:59"

    public View countdownLayout;//倒计时区域

    public TextView countdownView;//倒计时

    public TextView statusView;//订单状态
}
