/*
 * Shows the signed-in student's profile header and a menu of shortcuts (orders, messages,
 * settings, subject list, integral record, service phone, logout) and keeps it in step with the
 * server. When its view is built it fetches the customer-service phone number and caches it in
 * SpUtil under KEY_SERVICEPHONE. Tapping the phone row reuses that cache or refetches it when it
 * is empty. Each time the fragment becomes visible with a logged-in user, refreshUserInfo reloads
 * the profile and caches name and login number as a fallback for failed loads. It also stores
 * KEY_READ_MESSAGE_TOP, which onPushMessage later reads to show or hide the unread dot.
 */
package com.lornevel.student.module.main.ui.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.StudentRequest2;
import com.lornevel.student.module.main.request.models.MessageList;
import com.lornevel.student.module.main.request.models.UserInfoBean;
import com.lornevel.student.module.main.topic.StatusListener;
import com.lornevel.student.module.main.ui.integral.MyIntegralActivity;
import com.lornevel.student.module.main.ui.message.MessageDetailActivity;
import com.lornevel.student.module.main.ui.order.OrderListActivity;
import com.lornevel.student.module.main.ui.wrongnote.SubjectListActivity;
import com.lornevel.stulibrary.base.BaseFragment;
import com.lornevel.stulibrary.message.PushEvent;
import com.lornevel.stulibrary.request.models.BaseData;
import com.lornevel.stulibrary.util.CallDialogHelper;
import com.lornevel.stulibrary.util.CommonUtil;
import com.lornevel.stulibrary.util.PermissionHelper;
import com.lornevel.stulibrary.util.SpUtil;
import com.lornevel.stulibrary.util.UserInfo;
import com.lornevel.stulibrary.widgets.dialog.DialogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subscribes to the default EventBus from onCreate until onDestroy, and reports unread status to
 * the hosting activity only when that host implements StatusListener.
 */
public class MineMarketFragment extends BaseFragment implements View.OnClickListener {

    protected View rootView;
    protected SimpleDraweeView userImage;
    protected TextView userName;
    protected TextView userNumberText;
    protected RelativeLayout headLayout;
    protected RelativeLayout orderLayout;
    protected ImageView arrowIcon;
    protected ImageView unreadIcon;
    protected RelativeLayout messageLayout;
    protected TextView servicePhoneText;
    protected ImageView messageUnreadIcon;
    protected LinearLayout phoneLayout;
    protected ImageView phoneIcon;
    /**
     * Created in onCreateView; it also receives the permission results forwarded from
     * onRequestPermissionsResult.
     */
    PermissionHelper permissionHelper;
    /**
     * Shows the confirm-to-call dialog; like permissionHelper it is null until onCreateView has
     * run.
     */
    private CallDialogHelper servicePhoneHelper;
    protected TextView logoutText;
    protected LinearLayout loginLayout;
    protected RelativeLayout settingLayout;
    protected RelativeLayout phoneRow;
    protected RelativeLayout subjectListLayout;
    protected RelativeLayout integralLayout;

    public MineMarketFragment() {
    }

    /**
     * Arguments are an empty Bundle; the fragment reads nothing from them.
     */
    public static MineMarketFragment newInstance() {
        Bundle args = new Bundle();
        MineMarketFragment fragment = new MineMarketFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from registration is swallowed so the screen still opens; onDestroy guards
        // unregister the same way.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    /**
     * Set only when the host activity implements StatusListener and cleared in onDetach, so every
     * use must check for null.
     */
    private StatusListener homeTabListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof StatusListener) {
            homeTabListener = (StatusListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a profile reply that arrives after detaching does not call into the old host.
        homeTabListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout attributes are not resolved against the
        // container.
        rootView = inflater.inflate(AppResources.LayoutRes.fragment_mine_market, null);
        // Both helpers need the hosting activity and are built here, before any click on the phone
        // row can reach them.
        servicePhoneHelper = new CallDialogHelper(baseActivity);
        permissionHelper = new PermissionHelper(baseActivity);
        initViews(rootView);
        return rootView;
    }

    @Override
    protected void onVisible() {
        super.onVisible();

        // Without a login the profile is not requested, and the header keeps whatever it last
        // showed.
        if (UserInfo.getInstance().isLoggedIn()) {
            refreshUserInfo();
        }
    }

    private void initViews(View rootView) {

        userImage = (SimpleDraweeView) rootView.findViewById(AppResources.IdRes.id_user_image);
        userImage.setOnClickListener(this);
        userName = (TextView) rootView.findViewById(AppResources.IdRes.id_user_name);
        userNumberText = (TextView) rootView.findViewById(AppResources.IdRes.tv_user_nub);
        headLayout = (RelativeLayout) rootView.findViewById(AppResources.IdRes.rlHead);

        orderLayout = (RelativeLayout) rootView.findViewById(AppResources.IdRes.rlMyOrder);
        orderLayout.setOnClickListener(this);
        arrowIcon = (ImageView) rootView.findViewById(AppResources.IdRes.arrow_icon);
        unreadIcon = (ImageView) rootView.findViewById(AppResources.IdRes.unread_icon);
        messageLayout = (RelativeLayout) rootView.findViewById(AppResources.IdRes.my_message);
        // This is the view that refreshUserInfo and onPushMessage show and hide.
        messageUnreadIcon = (ImageView) rootView.findViewById(AppResources.IdRes.unread_icon);
        messageLayout.setOnClickListener(this);
        phoneRow = (RelativeLayout) rootView.findViewById(AppResources.IdRes.rl_phone);
        settingLayout = (RelativeLayout) rootView.findViewById(AppResources.IdRes.rlSetting);
        settingLayout.setOnClickListener(this);
        servicePhoneText = (TextView) rootView.findViewById(AppResources.IdRes.tv_phone);
        phoneLayout = (LinearLayout) rootView.findViewById(AppResources.IdRes.ll_phone);
        phoneLayout.setOnClickListener(this);
        phoneIcon = (ImageView) rootView.findViewById(AppResources.IdRes.iv_phone);
        loginLayout = (LinearLayout) rootView.findViewById(AppResources.IdRes.layout_login);
        logoutText = (TextView) rootView.findViewById(AppResources.IdRes.tv_logout);
        logoutText.setOnClickListener(this);
        subjectListLayout = (RelativeLayout) rootView.findViewById(AppResources.IdRes.rlSubjectList);
        integralLayout = (RelativeLayout) rootView.findViewById(AppResources.IdRes.rlIntegralRecord);
        subjectListLayout.setOnClickListener(this);
        integralLayout.setOnClickListener(this);
        // Runs on every view creation, so the phone label can be filled before any profile load.
        fetchServicePhone();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == AppResources.IdRes.rlSetting) {
            SettingActivity.start(getActivity());
        } else if (v.getId() == AppResources.IdRes.ll_phone) {
            callServicePhone();
        } else if (v.getId() == AppResources.IdRes.rlMyOrder) {
            OrderListActivity.start(getActivity());
        } else if (v.getId() == AppResources.IdRes.my_message) {
            // The message row does not open a list; it loads the messages and opens the detail
            // screen for the first item only.
            StudentRequest2.getInstance().loadMessages(new HttpCallback<MessageList>() {
                @Override
                public void onSuccess(MessageList data) {
                    openFirstMessage(data);
                }

                public void openFirstMessage(MessageList data) {
                    // A null or empty list opens nothing, nor does a reply that comes after the
                    // screen was left.
                    if (!isAdded() || data == null || data.getItems() == null || data.getItems().size() <= 0) {
                        return;
                    }
                    startActivity(new Intent(getActivity(), MessageDetailActivity.class)
                            .putExtra("messageId", data.getItems().get(0).getMessageId()));
                }

                @Override
                public void onFailure(String msg) {
                    // The failure text from the request is shown to the user as a toast.
                    showToast(msg);
                }
            });
        } else if (v.getId() == AppResources.IdRes.tv_logout) {
            // Only the confirm button runs logout; the cancel button has a null callback and just
            // closes the dialog.
            DialogUtils.showAlertDialog(baseActivity, "提示", "确认退出当前用户，重新登录吗？", "取消", null, "确认", new DialogUtils.DialogCallback() {
                @Override
                public void onAction(Dialog dialog) {
                    // The logout work itself is delegated to MineFragment.logout, with this
                    // fragment passed in.
                    MineFragment.logout(MineMarketFragment.this);
                }
            });
        } else if (v.getId() == AppResources.IdRes.rlSubjectList) {
            SubjectListActivity.start(getActivity());
        } else if (v.getId() == AppResources.IdRes.rlIntegralRecord) {
            MyIntegralActivity.start(getActivity());
        }
    }

    private void callServicePhone() {

        // Without call permission only a toast is shown; no cache read or fetch happens.
        if (permissionHelper.hasCallPermission()) {
            String phone = SpUtil.getString("KEY_SERVICEPHONE");
            // The cache is empty before the first fetch succeeds or after a failed fetch removed
            // it. A fetch started here only stores and shows the number; it does not open the call
            // dialog, so the user must tap again.
            if (TextUtils.isEmpty(phone)) {
                showProgress();
                fetchServicePhone();
            } else {
                servicePhoneHelper.showCallConfirm(permissionHelper, phone);
            }
        } else {
            showToast(getResources().getString(AppResources.StringRes.Permission_is_prohibited));
        }
    }

    private void fetchServicePhone() {
        StudentRequest2.getInstance().getServiceInfo(new HttpCallback<BaseData>() {
            @Override
            public void onSuccess(BaseData data) {
                saveServicePhone(data);
            }

            public void saveServicePhone(BaseData phone) {

                // Hides the progress shown by callServicePhone; this runs on both outcomes so the
                // spinner never stays up.
                hideProgress();
                SpUtil.putString2("KEY_SERVICEPHONE", phone.servicePhone);
                SpUtil.putString2("KEY_SERVICETIME", phone.serviceTime);
                // Reads back what was stored rather than using the reply directly; a blank number
                // leaves the previous label unchanged, for example an empty servicePhone keeps
                // "点击重新获取".
                String servicePhone = SpUtil.getString("KEY_SERVICEPHONE");
                if (!TextUtils.isEmpty(servicePhone)) {
                    servicePhoneText.setText(servicePhone);
                }
            }

            @Override
            public void onFailure(String msg) {

                hideProgress();
                // Removing both keys makes the next tap on the phone row refetch instead of
                // dialing a stale number, and the label turns into a retry prompt.
                SpUtil.remove("KEY_SERVICEPHONE");
                SpUtil.remove("KEY_SERVICETIME");
                servicePhoneText.setText("点击重新获取");
            }
        });
    }

    /**
     * 刷新用户数据
     */
    public void refreshUserInfo() {

        // Shows the cached number at once, before the profile request returns.
        String servicePhone = SpUtil.getString("KEY_SERVICEPHONE");
        if (!TextUtils.isEmpty(servicePhone)) {
            servicePhoneText.setText(servicePhone);
        }
        StudentRequest2.getInstance().loadProfile(new HttpCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean data) {
                bindUserInfo(data);
            }

            public void bindUserInfo(UserInfoBean userInfo) {

                // The avatar is requested as a 100 by 100 thumbnail URL.
                userImage.setImageURI(CommonUtil.buildThumbnailUrl(userInfo.getAvatar(), 100, 100));
                // Updates the shared UserInfo singleton so other screens see the new avatar and
                // name.
                UserInfo.getInstance().setAvatar(userInfo.getAvatar());
                UserInfo.getInstance().setName(userInfo.getName());
                userName.setText(userInfo.getName());
                // Name and login number are cached so onFailure can still fill the header.
                SpUtil.putString2("KEY_USER_CACHE_NAME", userInfo.getName());
                userNumberText.setText("ID:" + userInfo.getLoginNo());
                SpUtil.putString2("KEY_USER_CAHE_ID", userInfo.getLoginNo());

                // A count of 3 gives true, so the host is notified, the flag is stored as true and
                // the dot shown; a count of 0 hides the dot and stores false.
                boolean messageTop = userInfo.getMessageCount() > 0;

                if (homeTabListener != null) {
                    // The second argument is the constant 2.
                    homeTabListener.onStatusChanged(messageTop, 2);
                }

                if (messageTop) {
                    // This persisted flag is what onPushMessage reads later.
                    SpUtil.putBoolean2("KEY_READ_MESSAGE_TOP", true);
                    messageUnreadIcon.setVisibility(View.VISIBLE);
                } else {
                    SpUtil.putBoolean2("KEY_READ_MESSAGE_TOP", false);
                    messageUnreadIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String msg) {

                showToast(msg);

                // Falls back to the cached login number; with none cached the label shows just
                // "ID:". The name is left alone when no name is cached.
                if (SpUtil.getString("KEY_USER_CAHE_ID") != null) {
                    userNumberText.setText("ID:" + SpUtil.getString("KEY_USER_CAHE_ID"));
                } else {
                    userNumberText.setText("ID:");
                }

                if (SpUtil.getString("KEY_USER_CACHE_NAME") != null) {
                    userName.setText(SpUtil.getString("KEY_USER_CACHE_NAME"));
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        Logger2.i("MineMarketFragment", "onRequestPermissionsResult()");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded to permissionHelper with the constant 1 along with the grant
        // results.
        permissionHelper.onRequestPermissionsResult(requestCode, grantResults, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the main thread because it touches a view. It does not fetch anything: it reapplies
     * the flag stored by the last profile load, so a push shows the dot only if that load saw
     * unread messages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushMessage(PushEvent event) {
        if (SpUtil.getBoolean("KEY_READ_MESSAGE_TOP")) {
            messageUnreadIcon.setVisibility(View.VISIBLE);
        } else {
            messageUnreadIcon.setVisibility(View.GONE);
        }
    }
}
