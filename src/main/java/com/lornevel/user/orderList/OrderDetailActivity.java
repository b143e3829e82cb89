/*
 * Shows one order's details: its course titles, the amount paid, the payment date, and a customer
 * service phone number that can be dialed. The order arrives in the launching intent as the
 * Serializable "order" extra. loadOrder takes the order's id and, when online, requestOrderDetail
 * fetches the details through OrderRequest; its callback leads to showOrderDetail on success or
 * onDetailRequestFailed on failure. The offline and failure paths both show the empty view, whose
 * retry button runs loadOrder again. The service phone and hours come from SpUtils, with string
 * resources chosen by AppConfig.appType as a fallback.
 */
package com.lornevel.user.orderList;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tracker.ClickTracker;
import com.lornevel.httplib.HttpCallback;
import com.lornevel.httplib.HttpException;
import com.lornevel.library.utils.DateUtils;
import com.lornevel.stulibrary.base.AppConfig;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.utils.NetworkUtils;
import com.lornevel.stulibrary.utils.PhoneDialer;
import com.lornevel.stulibrary.utils.SpUtils;
import com.lornevel.stulibrary.utils.StringUtils;
import com.lornevel.stulibrary.widgets.MyListView;
import com.lornevel.user.R;
import com.lornevel.user.request.OrderRequest;
import com.lornevel.user.request.model.OrderDetailBean;
import com.lornevel.user.request.model.OrderListBean;
import com.zhy.autolayout.AutoLinearLayout;

import java.text.ParseException;

public class OrderDetailActivity extends BarActivity implements View.OnClickListener {
    /**
     * Set by loadOrder before each request; requestOrderDetail relies on it having been set
     * already.
     */
    private String orderId;
    protected View emptyView;
    protected ScrollView scrollView;
    protected AutoLinearLayout coursesLayout;
    protected TextView actualPaymentView, paymentTimeView;
    protected AutoLinearLayout changeRecordLayout;
    protected MyListView changeRecordList;
    protected AutoLinearLayout servicePhoneLayout;
    protected TextView servicePhone, serviceTime;
    /**
     * Created in onCreate, before any click can reach onClick.
     */
    private PhoneDialer dialer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_orderddetail);
        dialer = new PhoneDialer(this);
        initViews();
        loadOrder();
    }

    @Override
    protected void initTitle() {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.order_detial);
    }

    @Override
    public void onClick(View v) {
        ClickTracker.trackClick(v);
        if (v.getId() == R.id.ll_service_phone) {
            // The number dialed is whatever the phone TextView currently shows, whether the stored
            // value or the fallback resource.
            dialer.call(activity, servicePhone.getText().toString());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only forwards to the base class; this class handles no permission result of its own.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // 初始化控件和设置点击事件监听
    private void initViews() {
        emptyView = findViewById(R.id.emptyView);
        scrollView = (ScrollView) findViewById(R.id.sc_orderdetail);
        coursesLayout = (AutoLinearLayout) findViewById(R.id.ll_classInfo);
        actualPaymentView = (TextView) findViewById(R.id.actual_payment_number);
        paymentTimeView = (TextView) findViewById(R.id.payment_time_number);
        changeRecordLayout = (AutoLinearLayout) findViewById(R.id.ll_change_record);
        changeRecordList = (MyListView) findViewById(R.id.lv_change_record);
        servicePhoneLayout = (AutoLinearLayout) findViewById(R.id.ll_service_phone);
        servicePhone = (TextView) findViewById(R.id.tv_phone);
        serviceTime = (TextView) findViewById(R.id.tv_time);

        String phone = SpUtils.getString("KEY_SERVICEPHONE");
        String time = SpUtils.getString("KEY_SERVICETIME");
        // A stored value takes priority; with none stored, appType 1 and 2 each pick their own
        // resource, and any other appType leaves the layout's text as it is.
        if (TextUtils.isEmpty(phone)) {
            if (AppConfig.appType == 1) {
                servicePhone.setText(R.string.xs_service_phone);
            } else if (AppConfig.appType == 2) {
                servicePhone.setText(R.string.qf_service_phone);
            }
        } else {
            // Reads the same key a second time instead of reusing phone.
            servicePhone.setText(SpUtils.getString("KEY_SERVICEPHONE"));
        }

        if (TextUtils.isEmpty(time)) {
            if (AppConfig.appType == 1) {
                serviceTime.setText(R.string.xs_service_time);
            } else if (AppConfig.appType == 2) {
                serviceTime.setText(R.string.qf_service_time);
            }
        } else {
            serviceTime.setText(SpUtils.getString("KEY_SERVICETIME"));
        }

        servicePhoneLayout.setOnClickListener(this);
    }

    public void loadOrder() {
        // Put into the intent by OrderListActivity's item click, and read again on every retry.
        OrderListBean.ItemsBean bean = (OrderListBean.ItemsBean) getIntent().getSerializableExtra("order");
        // Hidden first so the previous details do not stay on screen while a retry loads or after
        // it fails.
        scrollView.setVisibility(View.GONE);
        if (bean != null) {
            setLoadingShown(true);
            orderId = bean.getOrderId();
            if (!NetworkUtils.isConnected()) {
                hideLoading();
                showEmptyView(getResources().getString(R.string.NoNetWork), "点击重试", -1);
            } else {
                hideEmptyView();
                requestOrderDetail();
            }

        } else {
            // Without an order, nothing is requested and no empty view is shown; only the toast
            // appears.
            Toast.makeText(this, "order为空", Toast.LENGTH_LONG).show();
        }
    }

    public void requestOrderDetail() {
        // Success and failure are routed to showOrderDetail and onDetailRequestFailed; the third
        // argument passes this activity.
        OrderRequest.getOrderDetail(orderId, new HttpCallback<OrderDetailBean>() {

            @Override
            public void onFailure(HttpException error) {
                onDetailRequestFailed(error);
            }

            @Override
            public void onSuccess(OrderDetailBean response) {
                showOrderDetail(response);
            }
        }, this);
    }

    /**
     * 请求失败，显示错误提示、停止加载提示
     *
     * @param error 错误信息
     */
    public void onDetailRequestFailed(HttpException error) {
        // The error is not inspected; every failure shows the same network error text with a
        // retry.
        hideLoading();
        scrollView.setVisibility(View.GONE);
        showEmptyView(getResources().getString(R.string.Network_Erro), "点击重试", -1);
    }

    /**
     * 加载成功，显示数据；数据为空时显示错误提示
     */
    public void showOrderDetail(OrderDetailBean data) {
        if (data != null) {
            hideLoading();
            scrollView.setVisibility(View.VISIBLE);
            // Removing the old rows first keeps a retry from listing the courses twice.
            coursesLayout.removeAllViews();
            for (int i = 0; i < data.getCourses().size(); i++) {
                // One inflated row is added per course, so an order with three courses gets three
                // rows, each showing that course's title.
                View courseView = View.inflate(OrderDetailActivity.this, R.layout.layout_textview, null);
                TextView textViews = (TextView) courseView.findViewById(R.id.textviews);
                textViews.setText(data.getCourses().get(i).getTitle());
                coursesLayout.addView(courseView);
            }
            // 赋值
            actualPaymentView.setText("￥" + data.getActualAmount());


            try {
                // The order time is parsed with the pattern yyyy-MM-dd HH:mm:ss and shown as year,
                // month and day with Chinese unit characters, dropping the time of day; if parsing
                // fails, the stack trace is printed and the field keeps its previous text.
                paymentTimeView.setText(DateUtils.format(DateUtils.parse(data.getOrderTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy年MM月dd日"));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {
            // A null body is treated as a failed load and gets its own message with a retry.
            hideLoading();
            scrollView.setVisibility(View.GONE);
            showEmptyView("数据请求异常", "点击重试", -1);
        }
    }

    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void showEmptyView(String reason, String retryText, int retryIcon) {
        if (emptyView != null) {
            ImageView ivIcon = (ImageView) emptyView.findViewById(R.id.ivIcon);

            if (retryIcon <= 0) {
                ivIcon.setVisibility(View.GONE);
            } else {
                ivIcon.setImageResource(retryIcon);
                ivIcon.setVisibility(View.VISIBLE);
            }


            TextView tvReason = (TextView) emptyView.findViewById(R.id.tvReason);
            tvReason.setText(reason);

            final TextView tvRetry = (TextView) emptyView.findViewById(R.id.tvRetry);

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
                    // Retry starts again from the intent rather than from requestOrderDetail, so
                    // the connectivity check runs again.
                    loadOrder();
                }
            });

            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
