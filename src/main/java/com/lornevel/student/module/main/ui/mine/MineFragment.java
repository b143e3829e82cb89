/*
 * Shows the "me" tab: the user's avatar, name, ID and cache size, the version, and rows leading to
 * other screens. onAttach keeps the host as a StatusListener, and onCreateView binds the views and
 * registers a tab listener with HomeActivity that fetches the score-lock state each time the tab
 * is selected. onVisible reloads the profile when a user is logged in and always measures the
 * cache on a pool thread. Cache results travel as Messages to mHandler, which updates the label on
 * the thread the handler belongs to. Logout lives in a static method so other fragments can reuse
 * the same request-and-navigate flow.
 */
package com.lornevel.student.module.main.ui.mine;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.im.ImSession;
import com.lornevel.library.util.Logger2;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.StudentRequest2;
import com.lornevel.student.module.main.request.models.UserInfoBean;
import com.lornevel.student.module.main.topic.StatusListener;
import com.lornevel.student.module.main.ui.home.HomeActivity;
import com.lornevel.student.module.main.ui.integral.IntegralActivity;
import com.lornevel.student.module.main.version.UpdateChecker;
import com.lornevel.stulibrary.base.BaseActivity;
import com.lornevel.stulibrary.base.BaseFragment;
import com.lornevel.stulibrary.util.AppInfoUtils;
import com.lornevel.stulibrary.util.CallDialogHelper;
import com.lornevel.stulibrary.util.CommonUtil;
import com.lornevel.stulibrary.util.DataCleanManager;
import com.lornevel.stulibrary.util.PermissionHelper;
import com.lornevel.stulibrary.util.SpUtil;
import com.lornevel.stulibrary.util.ThreadPoolManager;
import com.lornevel.stulibrary.util.UserInfo;
import com.lornevel.stulibrary.widgets.dialog.DialogUtils;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    protected SimpleDraweeView avatarView;
    protected TextView userNameView;
    protected TextView userIdView;
    protected RelativeLayout headLayout;
    protected RelativeLayout personalDataLayout;
    protected RelativeLayout feedbackLayout;
    protected TextView cacheSizeView;
    protected RelativeLayout clearCacheLayout;
    protected TextView versionView;
    protected TextView logoutView;
    protected LinearLayout loginLayout;
    protected ImageView arrowIcon;
    protected RelativeLayout versionLayout;
    protected RelativeLayout integralLayout;
    private CallDialogHelper statusHelper;
    protected View rootView;
    private ImageView lockIcon;
    PermissionHelper permissionRequester;
    /**
     * This holds the host cast in onCreateView, kept so the tab listener can be registered on it.
     */
    private HomeActivity homeActivity;
    /**
     * This is set in onAttach only when the host implements StatusListener and cleared in
     * onDetach. It can therefore be null, and its one use checks for that.
     */
    private StatusListener homeCallback;

    /**
     * The checker is created on the first version tap and reused for every later tap.
     */
    UpdateChecker versionDialog;

    /**
     * The argument bundle is empty, so the fragment reads no arguments.
     */
    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger2.d("onAttach");
        // A host that does not implement StatusListener leaves the callback null, and the profile
        // load then skips the status update.
        if (context instanceof StatusListener) {
            this.homeCallback = (StatusListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger2.d("onDetach");
        homeCallback = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.LayoutRes.fragment_mine, null);
        statusHelper = new CallDialogHelper(baseActivity);
        permissionRequester = new PermissionHelper(baseActivity);
        // Views must be bound before the tab listener below can run, because its callback writes
        // to lockIcon and integralLayout.
        bindViews(rootView);
        //积分被锁定后不让点击
        homeActivity = (HomeActivity) getActivity();
        homeActivity.setMineTabListener(new HomeActivity.MineTabListener() {
            @Override
            public void onMineTabSelected() {
                // Every selection of the tab sends a fresh request, so the lock state is rechecked
                // each time rather than cached.
                StudentRequest2.getInstance().loadScoreLock(new HttpCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        handleLockStatus(data);
                    }

                    public void handleLockStatus(Boolean aBoolean){
                        // A true result shows the lock and disables the row; otherwise the row is
                        // shown as unlocked and made clickable again.
                        if (aBoolean){
                            lockIcon.setVisibility(View.VISIBLE);
                            integralLayout.setClickable(false);
                        } else {
                            lockIcon.setVisibility(View.GONE);
                            integralLayout.setClickable(true);
                        }
                    }
                    @Override
                    public void onFailure(String errorMsg) {
                        // A failed request leaves the lock icon and the row's clickability as they
                        // were.
                        showToast("服务器请求失败：" + errorMsg);
                    }
                });
            }
        });
        return rootView;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // The profile request is skipped for logged-out users, but the cache size is refreshed in
        // both cases.
        if (UserInfo.getInstance().isLoggedIn()) {
            loadUserInfo();
        }
        refreshCacheSize();
    }

    /**
     * All fields are filled here, but only the rows handled in onClick get this fragment as their
     * listener. The head, login layout and arrow are only looked up.
     */
    private void bindViews(View rootView) {

        avatarView = (SimpleDraweeView) rootView.findViewById(AppResources.IdRes.id_user_image);
        userNameView = (TextView) rootView.findViewById(AppResources.IdRes.id_user_name);
        userIdView = (TextView) rootView.findViewById(AppResources.IdRes.tv_user_nub);
        headLayout = (RelativeLayout) rootView.findViewById(AppResources.IdRes.rlHead);
        personalDataLayout = (RelativeLayout) rootView.findViewById(AppResources.IdRes.rlpersonal_data);
        personalDataLayout.setOnClickListener(this);
        feedbackLayout = (RelativeLayout) rootView.findViewById(AppResources.IdRes.rlfeedbacks_suggestions);
        feedbackLayout.setOnClickListener(this);
        cacheSizeView = (TextView) rootView.findViewById(AppResources.IdRes.cache_size);
        clearCacheLayout = (RelativeLayout) rootView.findViewById(AppResources.IdRes.clear_cache);
        clearCacheLayout.setOnClickListener(this);
        versionView = (TextView) rootView.findViewById(AppResources.IdRes.tv_version);
        // The version name is set once at bind time and is not refreshed by onVisible.
        versionView.setText(AppInfoUtils.getVersionName());
        logoutView = (TextView) rootView.findViewById(AppResources.IdRes.tv_logout);
        logoutView.setOnClickListener(this);
        loginLayout = (LinearLayout) rootView.findViewById(AppResources.IdRes.layout_login);
        arrowIcon = (ImageView) rootView.findViewById(AppResources.IdRes.arrow_icon);
        versionLayout = (RelativeLayout) rootView.findViewById(AppResources.IdRes.rl_version);
        integralLayout = (RelativeLayout) rootView.findViewById(AppResources.IdRes.rlIntegral_Record);
        versionLayout.setOnClickListener(this);
        integralLayout.setOnClickListener(this);
        lockIcon = (ImageView) rootView.findViewById(AppResources.IdRes.img_mine_lock);
    }

    @Override
    public void onClick(View v) {
        // Each branch is chosen by the clicked view's id, and an id with no match is ignored.
        if (v.getId() == AppResources.IdRes.rlpersonal_data) {
            //个人信息
            UserInfoActivity.start(getActivity());
        } else if (v.getId() == AppResources.IdRes.rlfeedbacks_suggestions) {
            //意见反馈
            FeedbackActivity.start(getActivity());
        } else if (v.getId() == AppResources.IdRes.clear_cache) {
            //清除缓存
            clearCache();
        } else if (v.getId() == AppResources.IdRes.tv_logout) {
            //退出登录
            DialogUtils.showAlertDialog(baseActivity, "提示", "确认退出当前用户，重新登录吗？", "取消", null, "确认", new DialogUtils.DialogCallback() {
                // Only the confirm button gets a callback, so logout runs only after the user
                // confirms.
                @Override
                public void onAction(Dialog dialog) {
                    logout();
                }
            });
        } else if (v.getId() == AppResources.IdRes.rl_version) {
            //版本
            if (versionDialog == null){
                // The true flag is passed as is and is not explained here.
                versionDialog = new UpdateChecker((BaseActivity) getActivity(),true);
            }
            versionDialog.checkUpdate();
        } else if (v.getId() == AppResources.IdRes.rlIntegral_Record) {
            //积分记录
            IntegralActivity.start(getActivity());
        }
    }

    /**
     * On success the profile is shown, stored in UserInfo and cached in SpUtil, and the host is
     * told whether messages are waiting. On failure the cached ID and name are shown instead.
     */
    public void loadUserInfo() {
        StudentRequest2.getInstance().loadProfile(new HttpCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean data) {
                handleUserInfo(data);
            }

            public void handleUserInfo(UserInfoBean userInfoBean) {
                // The avatar is requested as a 100 by 100 thumbnail URL built from the raw avatar
                // value, and the raw value is what gets stored.
                avatarView.setImageURI(CommonUtil.buildThumbnailUrl(userInfoBean.getAvatar(), 100, 100));
                UserInfo.getInstance().setAvatar(userInfoBean.getAvatar());
                UserInfo.getInstance().setName(userInfoBean.getName());
                userNameView.setText(userInfoBean.getName());
                // The name and ID are cached under these exact keys so that onFailure can read
                // them back. The ID key, spelled KEY_USER_CAHE_ID, must match in all three places.
                SpUtil.putString2("KEY_USER_CACHE_NAME",userInfoBean.getName());
                userIdView.setText("ID:" + userInfoBean.getLoginNo());
                SpUtil.putString2("KEY_USER_CAHE_ID",userInfoBean.getLoginNo());
                // A message count of 3 gives true and a count of 0 gives false. The flag is passed
                // to the host with the fixed second argument 1.
                boolean hasMsg = userInfoBean.getMessageCount() > 0;
                if (homeCallback != null) {
                    homeCallback.onStatusChanged(hasMsg, 1);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                showToast(errorMsg);
                //加载失败时使用缓存的ID和账号
                if (SpUtil.getString("KEY_USER_CAHE_ID") != null){
                    userIdView.setText("ID:" + SpUtil.getString("KEY_USER_CAHE_ID"));
                }else {
                    userIdView.setText("ID:");
                }
                if (SpUtil.getString("KEY_USER_CACHE_NAME") != null){
                    userNameView.setText(SpUtil.getString("KEY_USER_CACHE_NAME"));
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger2.i("MineMarketFragment","onRequestPermissionsResult()");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is handed to the helper created in onCreateView, with 1 as its last argument.
        permissionRequester.onRequestPermissionsResult(requestCode, grantResults, 1);

    }

    /**
     * 退出
     */
    public void logout() {
        logout(this);
    }

    /** The same flow serves the market "me" tab (MineMarketFragment). */
    static void logout(final BaseFragment fragment) {
        // Progress is shown before the request starts, and each callback hides it again.
        fragment.showProgress();
        StudentRequest2.getInstance().logout(new HttpCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleLogoutSuccess(data);
            }

            public void handleLogoutSuccess(String s){
                fragment.hideProgress();
                // The IM session is logged out before the router opens HomeActivity with the extra
                // "exit" set to "exit_code".
                ImSession.logout2(null);
                ARouter.getInstance().build("/main/HomeActivity").withString("exit","exit_code").navigation();
            }
            @Override
            public void onFailure(String errorMsg) {
                fragment.hideProgress();
                // The toast goes through the passed fragment, so the flow works for any
                // BaseFragment caller.
                fragment.showToast(errorMsg);
            }
        });
    }


    public void clearCache() {
        // Progress is shown on the calling thread, and only the what = 2 message below hides it.
        // If clearing or measuring throws, the exception is just printed and no message is posted.
        showProgress();
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DataCleanManager.clearAllCache(baseActivity);
                    String cacheSize = DataCleanManager.getTotalCacheSize(baseActivity);
                    Message message = new Message();
                    // Code 2 marks the result of a clear, which mHandler tells apart from the
                    // plain refresh code 1.
                    message.what = 2;
                    message.obj = cacheSize;
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void refreshCacheSize() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String cacheSize = DataCleanManager.getTotalCacheSize(baseActivity);
                    Message message = new Message();
                    // Code 1 marks a plain size measurement, which the handler shows as is.
                    message.what = 1;
                    message.obj = cacheSize;
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * handleMessage runs there and not on the pool thread that posts the messages.
     */
    private Handler mHandler = new Handler() {
        // This holds the last size string received. It is written in both cases but read nowhere
        // in this class.
        String size;
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    size = (String) msg.obj;
                    // A refresh shows the measured size string as returned by DataCleanManager.
                    cacheSizeView.setText(size);
                    break;
                case 2:
                    hideProgress();
                    size = (String) msg.obj;
                    // After a clear the label is set to "0K" whatever size was measured, and the
                    // measured value only lands in the size field.
                    cacheSizeView.setText("0K");
                    break;
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        Logger2.d("onResume");
    }



    @Override
    public void onPause() {
        super.onPause();
        Logger2.d("onPause");
    }
}
