/*
 * Shows one order's courses, amount paid and payment date, along with a customer-service phone
 * number and hours. The order arrives as a serialized item under the "order" extra. Its id drives
 * loadOrderDetail, which runs at creation and again when the loading view asks for a retry.
 * onLoadingReady finds the views and fills in the service phone and time, preferring stored values
 * over the built-in ones for the app type. Tapping the phone row asks to call whatever number that
 * row shows.
 */
package com.lornevel.student.module.main.ui.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornevel.library.http.HttpCallback2;
import com.lornevel.library.util.DateUtils;
import com.lornevel.library.widget.FixedListView;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.StudentRequest2;
import com.lornevel.student.module.main.request.models.OrderDetailBean;
import com.lornevel.student.module.main.request.models.OrderListBean;
import com.lornevel.student.module.main.ui.common.ContentActivity;
import com.lornevel.stulibrary.util.AppConfig;
import com.lornevel.stulibrary.util.CallDialogHelper;
import com.lornevel.stulibrary.util.SpUtil;


/**
 * 订单详情
 */
public class OrderDetailActivity extends ContentActivity {
    protected LinearLayout coursesLayout;//套餐内容，一行一个
    protected TextView actualPaymentText;//实付金额
    protected TextView paymentTimeText;//付款时间
    protected LinearLayout changeRecordLayout;//换课记录
    protected FixedListView changeRecordList;//换课记录列表
    /**
     * Set once from the intent item; every detail request uses it.
     */
    private String orderId;
    protected LinearLayout servicePhoneLayout;
    protected TextView servicePhoneText;
    protected TextView serviceTimeText;
    private CallDialogHelper callHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(AppResources.LayoutRes.activity_orderddetail);
        callHelper = new CallDialogHelper(this);

        // Without an order extra the screen shows a toast and finishes before any request is made.
        OrderListBean.ItemsBean item = (OrderListBean.ItemsBean) getIntent().getSerializableExtra("order");
        if (null != item) {
            orderId = item.getOrderId();
            loadOrderDetail();

        } else {
            Toast toast = Toast.makeText(OrderDetailActivity.this, "order为空", Toast.LENGTH_LONG);
            toast.show();
            finish();
        }
    }

    @Override
    protected void onLoadingReady() {
        super.onLoadingReady();
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(AppResources.StringRes.order_detial);
        coursesLayout = (LinearLayout) findViewById(AppResources.IdRes.ll_classInfo);
        actualPaymentText = (TextView) findViewById(AppResources.IdRes.actual_payment_number);
        paymentTimeText = (TextView) findViewById(AppResources.IdRes.payment_time_number);
        changeRecordLayout = (LinearLayout) findViewById(AppResources.IdRes.ll_change_record);
        changeRecordList = (FixedListView) findViewById(AppResources.IdRes.lv_change_record);
        servicePhoneLayout = (LinearLayout) findViewById(AppResources.IdRes.ll_service_phone);
        servicePhoneText = (TextView) findViewById(AppResources.IdRes.tv_phone);
        serviceTimeText = (TextView) findViewById(AppResources.IdRes.tv_time);

        String servicePhone = SpUtil.getString("KEY_SERVICEPHONE");
        String serviceTime = SpUtil.getString("KEY_SERVICETIME");
        // without stored values, fall back to the built-in ones of the app flavour
        if (TextUtils.isEmpty(servicePhone)) {
            // App types other than 1 and 2 leave the layout's own text in place.
            if (AppConfig.appType == 1) {
                servicePhoneText.setText(AppResources.StringRes.xs_service_phone);
            } else if (AppConfig.appType == 2) {
                servicePhoneText.setText(AppResources.StringRes.qf_service_phone);
            }
        } else {
            servicePhoneText.setText(SpUtil.getString("KEY_SERVICEPHONE"));
        }
        if (TextUtils.isEmpty(serviceTime)) {
            if (AppConfig.appType == 1) {
                serviceTimeText.setText(AppResources.StringRes.xs_service_time);
            } else if (AppConfig.appType == 2) {
                serviceTimeText.setText(AppResources.StringRes.qf_service_time);
            }
        } else {
            serviceTimeText.setText(SpUtil.getString("KEY_SERVICETIME"));
        }
        servicePhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call prompt uses the displayed text, so it dials the stored number or the
                // built-in one, whichever was set.
                callHelper.showCallConfirm(activityHelper, servicePhoneText.getText().toString());
            }
        });
    }

    @Override
    protected void onLoadingRetry() {
        //重新加载订单详情数据
        loadOrderDetail();
    }

    /**
     * Each successful response rebuilds the detail views. A failure shows its message in the
     * loading view, and a retry from there calls this method again.
     */
    public void loadOrderDetail() {
        showEmptyState();
        StudentRequest2.getInstance().loadOrderDetail(orderId, new HttpCallback2<OrderDetailBean>() {
            @Override
            public void handleSuccess(OrderDetailBean data) {
                showErrorState();
                // Old rows are removed first so that a reload does not duplicate them. Each course
                // then gets one inflated text row showing its title.
                coursesLayout.removeAllViews();
                for (int i = 0; i < data.getCourses().size(); i++) {
                    View view = View.inflate(OrderDetailActivity.this, AppResources.LayoutRes.layout_textview, null);
                    TextView textView = (TextView) view.findViewById(AppResources.IdRes.textviews);
                    textView.setText(data.getCourses().get(i).getTitle());
                    coursesLayout.addView(view);
                }
                // The amount is shown as returned, after a ￥ sign, with no number formatting.
                actualPaymentText.setText("￥" + data.getActualAmount());
                // Converts "yyyy-MM-dd HH:mm:ss" to "yyyy年MM月dd日" and drops the time. Any
                // other text shows as empty.
                paymentTimeText.setText(DateUtils.format(DateUtils.parse(data.getOrderTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy年MM月dd日"));
            }

            @Override
            public void onFailure(String message) {
                showLoadingMessage(message);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
