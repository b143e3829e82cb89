/*
 * Runs the login screen: account and password fields share a TextWatcher that enables the login
 * button only when the trimmed account reaches userIdLength and the trimmed password has at least
 * 6 characters. A successful login stores the session in UserInfo, records the last account,
 * registers a stored push id, starts IM login and navigates through ARouter to
 * "/main/HomeActivity", finishing once it arrives. The forgot-password link opens
 * ForgetPwdActivity for a result and prefills the returned account. When launched from the splash
 * screen it also runs an update check and passes that flag to the home screen.
 */
package com.lornevel.student.module.main.ui.login;

import android.app.Activity;
import android.content.Context;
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

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.imsdk.TIMCallBack;
import com.lornevel.im.ImSession;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.StudentRequest2;
import com.lornevel.student.module.main.request.models.LoginUserInfo;
import com.lornevel.student.module.main.version.UpdateChecker;
import com.lornevel.stulibrary.base.BaseActivity;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.util.AppConfig;
import com.lornevel.stulibrary.util.AppInfoUtils;
import com.lornevel.stulibrary.util.SpUtil;
import com.lornevel.stulibrary.util.UserInfo;
import com.lornevel.stulibrary.widgets.WithClearEditText;

public class LoginActivity extends BaseActivity {

    protected WithClearEditText accountInput;
    protected WithClearEditText pwdInput;
    protected Button loginButton;
    private TextView versionText;

    /**
     * Read from the "IFSPLASH" extra in onCreate; loginFromSplash mirrors it and is sent to the
     * home screen as the "login" extra.
     */
    private boolean fromSplash = false;
    private boolean loginFromSplash = false;
    /**
     * Created only on the splash path, and reused if it already exists.
     */
    UpdateChecker updateChecker;

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Puts the "IFSPLASH" extra that onCreate reads; start omits it, which reads as false.
     */
    public static void startFromSplash(Context context, boolean fromSplash) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("IFSPLASH", fromSplash);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.LayoutRes.activity_login);
        // Passing null removes the window background, leaving only what the layout draws.
        getWindow().setBackgroundDrawable(null);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(AppResources.IdRes.layoutlogin);
        if (relativeLayout != null) {
            relativeLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard();
                    return false;
                }
            });
        }

        accountInput = (WithClearEditText) findViewById(AppResources.IdRes.etAccount);
        pwdInput = (WithClearEditText) findViewById(AppResources.IdRes.etPwd);
        loginButton = (Button) findViewById(AppResources.IdRes.btnLogin);
        versionText = (TextView) findViewById(AppResources.IdRes.versionView);
        versionText.setText("Ver: " + AppInfoUtils.getVersionName());

        // forget password
        TextView textView = (TextView) findViewById(AppResources.IdRes.tvForgetOrSetIdPwd);
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 跳转到忘记密码页面
                    Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
                    // Request code 1001; the returned account is handled in onActivityResult.
                    startActivityForResult(intent, REQUEST_CODE_FORGET_PWD);
                }
            });
        }

        // 用户账号长度 user_id_length
        userIdLength = getResources().getInteger(AppResources.IntegerRes.user_id_length);

        // 如果之前有登录过该账号，默认填充上该账号
        if (accountInput != null) {
            accountInput.addTextChangedListener(textWatcher);
            String lastUserNo = UserInfo.getInstance().getLastUserNo();
            if (!TextUtils.isEmpty(lastUserNo)) {
                accountInput.setText(lastUserNo);

                // 聚焦到密码输入框
                if (null != pwdInput)
                    pwdInput.requestFocus();
            }
        }
        if (pwdInput != null) {
            pwdInput.addTextChangedListener(textWatcher);
        }
        if (loginButton != null) {
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The account is sent trimmed, as it is stored; the password is sent as typed.
                    String pwd = pwdInput.getText().toString();
                    String account = accountInput.getText().toString().trim();
                    login(account, pwd);
                }
            });
        }
        // False when the extra is missing, as with start().
        fromSplash = getIntent().getBooleanExtra("IFSPLASH", false);
        if (fromSplash) {
            loginFromSplash = true;
            if (updateChecker == null) {
                updateChecker = new UpdateChecker(this, false);
            }
            updateChecker.checkUpdate();
        } else {
            loginFromSplash = false;
        }

        // 调试模式下预填密码，并隐藏密码框和忘记密码入口
        if (AppConfig.enableLog) {
            pwdInput.setText("000000");
            pwdInput.setVisibility(View.INVISIBLE);
            textView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 密码登录
    private void login(String account, String pwd) {
        // Both callbacks hide the progress indicator; failures show the server message as a toast.
        showProgress();
        StudentRequest2.getInstance().login(account, pwd, new HttpCallback<LoginUserInfo>() {
            @Override
            public void handleSuccess(LoginUserInfo response) {
                hideProgress();
                hideKeyboard();

                // With a null user the progress is hidden and nothing else happens: no toast, no
                // navigation.
                if (response.user != null) {
                    // userId is turned into a String by concatenating it with ""; the token, IM
                    // identity, IM token, avatar and nickname are stored together.
                    UserInfo.getInstance().update("" + response.user.userId, response.token, response.user.imIdentity, response.user.imToken, response.user.avatar, response.user.nickname);
                    // 更新最后一次登录
                    if (accountInput != null) {
                        // Read again from the field at success time and trimmed, matching how it
                        // was sent and how onCreate prefills it.
                        String account = accountInput.getText().toString().trim();
                        UserInfo.getInstance().setLastUserNo(account);
                    }

                    // 登录成功后发注册设备信息
                    String regid = SpUtil.getString("KEY_XIAOMI_PUSH_REGID");
                    // Device registration runs only when a push id has been stored, and its
                    // outcome is only logged.
                    if (!TextUtils.isEmpty(regid)) {
                        StudentRequest2.getInstance().registerDevice(regid, new HttpCallback<String>() {
                            @Override
                            public void handleSuccess(String response) {
                                BaseApplication.getInstance().wtf("注册设备成功");
                            }

                            @Override
                            public void handleException(String msg) {
                                BaseApplication.getInstance().wtf("注册设备失败：" + msg);
                            }
                        });
                    }

                    // 登陆IM
                    loginIm(response);

                    // 进入主页
                    ARouter.getInstance().build("/main/HomeActivity")
                            .withBoolean("login", loginFromSplash)
                            .navigation(LoginActivity.this, new NavCallback() {
                                @Override
                                public void onArrival(Postcard postcard) {
                                    finish();
                                }
                            });
                }
            }

            @Override
            public void handleException(String msg) {
                hideProgress();
                showToast(msg);
            }
        });
    }

    private void loginIm(LoginUserInfo response) {
        // Logs in with the IM identity and token from the login response; the error code is
        // ignored and only the message is logged.
        ImSession.login2(LoginActivity.this, response.user.imIdentity, response.user.imToken, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                BaseApplication.getInstance().wtf("IM login fail:" + s);
            }

            @Override
            public void onSuccess() {
                BaseApplication.getInstance().wtf("IM login success");
            }
        });
    }

    //------------------------------------------------------------------
    private final int REQUEST_CODE_FORGET_PWD = 1001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes go to super. A RESULT_OK with a non-empty "intent_useno" fills the
        // account, clears the password and focuses it, so the watcher disables login until a new
        // password is typed.
        if (requestCode == REQUEST_CODE_FORGET_PWD) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String no = bundle.getString("intent_useno", "");
                    if (!TextUtils.isEmpty(no) && accountInput != null) {
                        // 重置密码后，用该账号需要被填充走
                        accountInput.setText(no);

                        if (pwdInput != null) {
                            pwdInput.setText("");
                            pwdInput.requestFocus();
                        } else {
                            // Only when there is no password field, the caret goes after the
                            // filled account.
                            accountInput.setSelection(no.length());
                        }
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //------------------------------------------------------------------
    private int userIdLength = 13;
    //
    //  登录按钮状态的更新
    protected TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateLoginButtonState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Called on every edit of either field; the first failing check disables the button and
     * returns. Example: a 13-character account with "12345" disables it, and one more password
     * character enables it.
     */
    public void updateLoginButtonState() {
        // 验证账号
        if (accountInput != null) {
            String account = accountInput.getText().toString().trim();
            if (TextUtils.isEmpty(account) || account.length() < userIdLength) {
                loginButton.setEnabled(false);
                return;
            }
        }
        // 验证密码
        if (pwdInput != null) {
            String pwd = pwdInput.getText().toString().trim();
            if (TextUtils.isEmpty(pwd) || pwd.length() < 6) { // 6位以上才允许激活
                loginButton.setEnabled(false);
                return;
            }
        }
        loginButton.setEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // While AppConfig.enableLog is true, back presses are ignored and the screen stays.
        if (!AppConfig.enableLog) {
            super.onBackPressed();
        }
    }


}
