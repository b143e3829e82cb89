/*
 * Logs a user in with an account number and password. A shared watcher enables the login button
 * only while the account reaches idLength and the trimmed password reaches 6 characters. A click
 * shows loading and calls login. On success, login stores the token and IM credentials through
 * UserManager, saves the typed account number and uploads any stored push id. It then starts the
 * IM login, opens the home route and finishes. The forgot-password link starts ForgetPwdActivity
 * for a result, and onActivityResult fills in the returned account number and clears the password.
 * When IFSPLASH is true the activity registers with ActivityStack, and back presses are ignored
 * while AppState.mustLogin is set.
 */
package com.lornevel.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.imsdk.TIMCallBack;
import com.tracker.ClickTracker;
import com.lornevel.httplib.HttpCallback;
import com.lornevel.httplib.HttpException;
import com.lornevel.im.IMHelper;
import com.lornevel.stulibrary.base.AppState;
import com.lornevel.stulibrary.base.BaseActivity;
import com.lornevel.stulibrary.base.UserManager;
import com.lornevel.stulibrary.util.ActivityStack;
import com.lornevel.stulibrary.util.DeviceUtils;
import com.lornevel.stulibrary.util.LogUtils;
import com.lornevel.stulibrary.util.SpUtils;
import com.lornevel.user.R;
import com.lornevel.user.request.OrderRequest;
import com.lornevel.user.request.model.LoginUserInfo;
import com.lornevel.widgetslib.WithClearEditText;

public class LoginActivity extends BaseActivity {

    protected WithClearEditText pwdEdit, accountEdit;
    protected Button loginButton;
    private int idLength = 13;

    private boolean fromSplash = false;
    private boolean splashShown = false;
    /**
     * onActivityResult matches this code to pick out the forgot-password result; any other result
     * is passed to super.
     */
    private final int requestCode = 1001;

    private TextView versionText;

    protected TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            updateLoginButton();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        // Clearing the window background leaves only the layout's own drawing behind the views.
        getWindow().setBackgroundDrawable(null);

        RelativeLayout layoutlogin = (RelativeLayout) findViewById(R.id.layoutlogin);
        if (layoutlogin != null){
            layoutlogin.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard();
                    return false;
                }
            });
        }

        accountEdit = (WithClearEditText) findViewById(R.id.etAccount);
        pwdEdit = (WithClearEditText) findViewById(R.id.etPwd);

        loginButton = (Button) findViewById(R.id.btnLogin);

        versionText = (TextView) findViewById(R.id.versionView);
        versionText.setText("Ver: " + DeviceUtils.getVersionName());
        //忘记密码点击事件
        TextView forgetIdTextView = (TextView) findViewById(R.id.tvForgetOrSetIdPwd);
        if (forgetIdTextView != null) {
            forgetIdTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.trackClick(view);
                    Intent forgetIdIntent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
                    startActivityForResult(forgetIdIntent, requestCode);
                }
            });
        }
        // loginButton is assigned above and the resource is read here, so the prefill setText
        // below already fires updateLoginButton with the right length. A saved 13-character
        // account passes the account check, but the password is still empty, so the button stays
        // disabled.
        idLength = getResources().getInteger(R.integer.user_id_length);

        if (accountEdit != null) {
            accountEdit.addTextChangedListener(textWatcher);

            String userId = UserManager.getInstance().getUserNo();
            if (!TextUtils.isEmpty(userId)) {
                accountEdit.setText(userId);
                if (pwdEdit != null) {
                    // When the account is prefilled, focus goes straight to the password.
                    pwdEdit.requestFocus();
                }
            }
        }

        if (pwdEdit != null) {
            pwdEdit.addTextChangedListener(textWatcher);
        }

        if (loginButton != null) {
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.trackClick(view);
                    // The raw, untrimmed text is sent, while updateLoginButton checks trimmed
                    // lengths.
                    String pwd = pwdEdit.getText().toString();
                    String account = accountEdit.getText().toString();
                    // Both login callbacks call hideLoading, which closes this indicator.
                    showLoading();
                    login(account, pwd);
                }
            });
        }

        // The splash flag decides whether the activity registers with ActivityStack. onDestroy
        // unregisters it by class name in either case.
        fromSplash = getIntent().getBooleanExtra("IFSPLASH", false);
        if (fromSplash) {
            splashShown = true;
            ActivityStack.getInstance().register(this, false, this.getClass().getName().toString());
        } else {
            splashShown = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void login(String account, String pwd) {
        OrderRequest.login(account, pwd, new HttpCallback<LoginUserInfo>() {
            @Override
            public void onFailure(HttpException e) {

                e.printStackTrace();
                hideLoading();
                showToast(e.getMessage());
            }

            @Override
            public void onSuccess(LoginUserInfo userInfo) {
                hideLoading();
                hideKeyboard();
                // If the response has no user, loading and the keyboard are hidden but the screen
                // stays open without a toast.
                if (userInfo.user != null) {
                    // The numeric userId is turned into a string by concatenating it with "".
                    UserManager.getInstance().saveLoginInfo(userInfo.user.userId + "", userInfo.token, userInfo.user.imIdentity, userInfo.user.imToken);

                    if (accountEdit != null) {
                        // The trimmed account number is saved. onCreate here and in
                        // ForgetPwdActivity later prefills the account input with it.
                        String userNo = accountEdit.getText().toString().trim();
                        UserManager.getInstance().saveUserNo(userNo);
                    }

                    //上传小米的regid
                    String unique_id = SpUtils.getString("KEY_XIAOMI_PUSH_REGID");
                    if (!TextUtils.isEmpty(unique_id)){
                        // The callback is null, so the upload's result is neither awaited nor
                        // shown.
                        OrderRequest.uploadPushId(unique_id, null, LoginActivity.this);
                    }
                    //im login
                    imLogin(userInfo);
                    // 启动app
                    ARouter.getInstance().build("/main/homeActivity").navigation();
                    // The IM login callbacks only log, so whether IM login succeeds never affects
                    // navigation or finishing.
                    finish();
                }
            }
        }, this);
    }

    private void imLogin(LoginUserInfo userInfo) {
        // The IM identity and token come from the same login response that was just saved.
        IMHelper.login(this, userInfo.user.imIdentity, userInfo.user.imToken, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                LogUtils.log("IM login fail");
            }

            @Override
            public void onSuccess() {
                LogUtils.log("IM login success");
            }
        });
    }

    /**
     * For example, with idLength 13: a 12-character account disables the button. With a
     * 13-character account, a password "12345 " trims to 5 and still disables it, while a
     * 6-character password enables it.
     */
    public void updateLoginButton() {
        if (accountEdit != null) {

            String account = accountEdit.getText().toString().trim();
            if (TextUtils.isEmpty(account) || (account.length() < idLength)) {

                loginButton.setEnabled(false);
                return;
            }

        }

        if (pwdEdit != null) {

            String pwdNo = pwdEdit.getText().toString().trim();
            if (TextUtils.isEmpty(pwdNo) || (pwdNo.length() < 6)) {
                loginButton.setEnabled(false);
                return;
            }
        }

        loginButton.setEnabled(true);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == this.requestCode) {

            if (resultCode == RESULT_OK) {

                // The result is read only when it is RESULT_OK for this activity's request code.
                Bundle bundle = data.getExtras();
                if (bundle != null) {

                    String userNo = bundle.getString("intent_useno", "");
                    if (!TextUtils.isEmpty(userNo) && accountEdit != null) {

                        // Setting the text fires the watcher. Clearing the password right after
                        // keeps the button disabled until a new password is typed.
                        accountEdit.setText(userNo);
                        if (pwdEdit != null) {
                            pwdEdit.setText("");
                            pwdEdit.requestFocus();
                        } else {

                            accountEdit.setSelection(userNo.length());
                        }
                    }
                }
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The activity is unregistered whether or not it registered in onCreate.
        ActivityStack.getInstance().unregister(this.getClass().getName().toString());
        super.onDestroy();
    }

    @Override
    public boolean isLoginRequired() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // While mustLogin is true the back press is swallowed, so the user cannot leave this
        // screen with back.
        if (!AppState.mustLogin) {
            super.onBackPressed();
        }
    }
}
