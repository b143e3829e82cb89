/*
 * Runs the password-reset form: account, phone, verification code and new password fields share
 * one TextWatcher, and after every edit it re-checks them in order, enabling the send-code view
 * once account and phone are long enough and the next button once code and password are too.
 * Tapping send validates again with focused toasts, calls sendPasswordCode and starts the
 * countdown on success. Tapping next calls resetPassword; on success it returns RESULT_OK with the
 * account under "intent_useno" and finishes 2000 ms later.
 */
package com.lornevel.student.module.main.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lornevel.library.http.HttpCallback;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.StudentRequest2;
import com.lornevel.stulibrary.base.BaseActivity;
import com.lornevel.stulibrary.util.UserInfo;
import com.lornevel.stulibrary.widgets.CountDownTextView;
import com.lornevel.stulibrary.widgets.WithClearEditText;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

    private WithClearEditText accountInput;
    private WithClearEditText phoneInput;
    private WithClearEditText codeInput;
    private WithClearEditText pwdInput;
    private Button nextButton;
    private CountDownTextView sendCodeButton;

    /**
     * Minimum account length for both validations; the default 13 is replaced in onCreate by the
     * user_id_length integer resource.
     */
    private int userIdLength = 13;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_forget_pwd);
        ImageButton backButton = (ImageButton) findViewById(AppResources.IdRes.btnBack);
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(AppResources.IdRes.layoutforgetpwd);
        if (relativeLayout != null) {
            // Touching the background hides the keyboard; returning false lets the touch continue
            // to normal handling.
            relativeLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard();
                    return false;
                }
            });
        }

        // 用户账号长度 user_id_length
        userIdLength = getResources().getInteger(AppResources.IntegerRes.user_id_length);

        phoneInput = (WithClearEditText) findViewById(AppResources.IdRes.etPhone);
        if (phoneInput != null) {
            // All four inputs share textWatcher, so an edit in any of them re-runs
            // updateNextButtonState.
            phoneInput.addTextChangedListener(textWatcher);
        }
        accountInput = (WithClearEditText) findViewById(AppResources.IdRes.etAccount);
        if (accountInput != null) {
            accountInput.addTextChangedListener(textWatcher);

            // 如果之前有登录过该账号，默认填充上该账号
            String lastUserNo = UserInfo.getInstance().getLastUserNo();
            if (!TextUtils.isEmpty(lastUserNo)) {
                // setText fires textWatcher, but nextButton is only looked up further down, so
                // this update returns at its first null check; setSelection puts the caret after
                // the filled account.
                accountInput.setText(lastUserNo);
                accountInput.setSelection(lastUserNo.length());
            }
        }
        codeInput = (WithClearEditText) findViewById(AppResources.IdRes.etCode);
        if (codeInput != null) {
            codeInput.addTextChangedListener(textWatcher);
        }
        pwdInput = (WithClearEditText) findViewById(AppResources.IdRes.etPwd);
        if (pwdInput != null) {
            pwdInput.addTextChangedListener(textWatcher);
        }

        nextButton = (Button) findViewById(AppResources.IdRes.btnNext);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        sendCodeButton = (CountDownTextView) findViewById(AppResources.IdRes.tvSend);
        if (sendCodeButton != null) {
            sendCodeButton.setOnClickListener(this);
        }
    }

    //------------------------------------------------------------------
    //  下一步按钮状态的更新
    protected TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateNextButtonState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Checks stop at the first failing field, so later fields are not examined. An account or
     * phone that is too short disables both buttons, while a short code or password disables only
     * next. Example: a 13-character account, an 11-digit phone and a 5-character code enable send
     * and leave next disabled. A missing input view counts as passing.
     */
    void updateNextButtonState() {
        if (nextButton == null || sendCodeButton == null)
            return;

        // validate account
        if (accountInput != null) {
            String account = accountInput.getText().toString().trim();
            if (TextUtils.isEmpty(account) || account.length() < userIdLength) {
                nextButton.setEnabled(false);
                setSendCodeEnabled(false);
                return;
            }
        }

        // validate phone
        if (phoneInput != null) {
            String phone = phoneInput.getText().toString().trim();
            // Only length is checked here; the leading "1" rule is enforced when send is tapped.
            if (TextUtils.isEmpty(phone) || phone.length() < 11) {
                nextButton.setEnabled(false);
                setSendCodeEnabled(false);
                return;
            }
        }

        // 手机号 OK
        setSendCodeEnabled(true);

        // validate verify_code
        if (codeInput != null) {
            String verifyCode = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(verifyCode) || verifyCode.length() < 6) { // 6位以上才允许激活
                nextButton.setEnabled(false);
                return;
            }
        }

        // validate pwd
        if (pwdInput != null) {
            String pwd = pwdInput.getText().toString().trim();
            if (TextUtils.isEmpty(pwd) || pwd.length() < 6) { // 6位以上才允许激活
                nextButton.setEnabled(false);
                return;
            }
        }

        // OK
        nextButton.setEnabled(true);
    }


    @Override
    public void onClick(View v) {
        // Click listeners are set only on back, next and the send view, so any other id here is
        // the send view.
        if (v.getId() == AppResources.IdRes.btnBack) {
            finish();
        } else if (v.getId() == AppResources.IdRes.btnNext) {
            // 提交重置密码
            submitResetPassword();
        } else {
            // 发送验证码
            onSendCodeClicked();
        }
    }

    /**
     * Repeats the account and phone checks with feedback: each failure focuses the field, opens
     * the keyboard and shows its own toast. The phone must also start with "1", so "23456789012"
     * passes the watcher's length check but is rejected here.
     */
    void onSendCodeClicked() {
        if (phoneInput == null || accountInput == null)
            return;

        String account = accountInput.getText().toString().trim();
        // empty
        if (TextUtils.isEmpty(account)) {
            accountInput.requestFocus();
            showKeyboard();
            showToastResource(AppResources.StringRes.id_empty_error);
            return;
        }
        // format unavailable
        if (account.length() < userIdLength) {
            accountInput.requestFocus();
            showKeyboard();
            showToastResource(AppResources.StringRes.id_format_error);
            return;
        }

        String phone = phoneInput.getText().toString().trim();
        // empty
        if (TextUtils.isEmpty(phone)) {
            phoneInput.requestFocus();
            showKeyboard();
            showToastResource(AppResources.StringRes.phone_empty_error);
            return;
        }
        // format unavailable
        if (phone.length() < 11 || phone.startsWith("1") == false) {
            phoneInput.requestFocus();
            showKeyboard();
            showToastResource(AppResources.StringRes.phone_format_error);
            return;
        }

        // The progress indicator is hidden in both callbacks, on success and on failure.
        showProgress();
        StudentRequest2.getInstance().sendPasswordCode(account, phone, new HttpCallback<String>() {
            @Override
            public void handleSuccess(String response) {
                hideProgress();
                showToastResource(AppResources.StringRes.verify_code_sent);
                // Focus moves from phone to the code field, and play starts the countdown, during
                // which setSendCodeEnabled leaves the send view alone.
                phoneInput.clearFocus();
                if (null != codeInput) {
                    codeInput.requestFocus();
                    showKeyboard();
                }
                if (null != sendCodeButton) {
                    sendCodeButton.play();
                }
            }

            @Override
            public void handleException(String msg) {
                hideProgress();
                showToast(msg);
            }
        });
    }

    private void submitResetPassword() {
        // Values are sent as typed, untrimmed, while the validation trimmed them; a missing input
        // view sends "".
        String account = (accountInput != null) ? accountInput.getText().toString() : "";
        String phone = (phoneInput != null) ? phoneInput.getText().toString() : "";
        String code = (codeInput != null) ? codeInput.getText().toString() : "";
        String password = (pwdInput != null) ? pwdInput.getText().toString() : "";

        showProgress();
        StudentRequest2.getInstance().resetPassword(account, phone, code, password,
                new HttpCallback<String>() {
                    @Override
                    public void handleSuccess(String response) {
                        hideProgress();
                        // After a successful reset both actions are shut off: next is disabled,
                        // and a running countdown is stopped, otherwise send is disabled.
                        if (nextButton != null) {
                            nextButton.setEnabled(false);
                        }
                        if (sendCodeButton != null) {
                            if (sendCodeButton.isCounting()) {
                                sendCodeButton.stop();
                            } else {
                                sendCodeButton.setEnabled(false);
                            }
                        }

                        Bundle bundle = new Bundle();
                        // LoginActivity.onActivityResult reads this key to prefill its account
                        // field; the result is set before the delayed finish, so the caller
                        // receives it.
                        bundle.putString("intent_useno", accountInput != null ? accountInput.getText().toString() : "");
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        setResult(Activity.RESULT_OK, intent);

                        showToastResource(AppResources.StringRes.reset_pwd_success);
                        // The screen stays open for 2000 ms with the success toast, then finishes.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                ForgetPwdActivity.this.finish();
                            }

                        }, 2000);
                    }

                    @Override
                    public void handleException(String msg) {
                        hideProgress();
                        showToast(msg);
                    }
                });
    }

    /**
     * Ignored while the countdown runs, so watcher edits cannot re-enable or disable send
     * mid-count.
     */
    void setSendCodeEnabled(boolean enabled) {
        if (null != sendCodeButton) {
            // 如果正在倒计时就忽略此操作
            if (sendCodeButton.isCounting() == false) {
                sendCodeButton.setEnabled(enabled);
            }
        }
    }
}
