/*
 * Resets a password in two steps: first request a verification code for an account and phone
 * number, then submit the account, phone, code and new password. One shared TextWatcher on all
 * four inputs calls updateNextButton on each edit. That method gates the send-code view on account
 * and phone length, and gates the next button on code and password length as well. Clicks go to
 * finish, submitReset or sendVerifyCode. After a successful reset the account number is returned
 * to the caller under "intent_useno" with RESULT_OK, and the screen closes two seconds later.
 * Every view lookup is null-checked, so a layout may leave out any input, and checks on a missing
 * input are skipped.
 */
package com.lornevel.user.login;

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

import com.tracker.ClickTracker;
import com.lornevel.httplib.HttpCallback;
import com.lornevel.httplib.HttpException;
import com.lornevel.stulibrary.base.BaseActivity;
import com.lornevel.stulibrary.base.UserManager;
import com.lornevel.user.R;
import com.lornevel.user.request.OrderRequest;
import com.lornevel.widgetslib.CountDownTextView;
import com.lornevel.widgetslib.WithClearEditText;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This is the minimum account length. The value 13 applies only until onCreate reads the
     * user_id_length resource.
     */
    private int idLength = 13;
    private WithClearEditText phoneEdit, pwdEdit, codeEdit, accountEdit;
    private Button nextButton;
    private CountDownTextView sendCodeView;

    /**
     * The same watcher instance is attached to the account, phone, code and password inputs, so an
     * edit in any of them re-evaluates both buttons.
     */
    protected TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            updateNextButton();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forget_pwd);

        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
        if (btnBack != null) {
            btnBack.setOnClickListener(this);
        }
        RelativeLayout layoutforgetpwd = (RelativeLayout) findViewById(R.id.layoutforgetpwd);
        if (layoutforgetpwd != null){
            // Returning false leaves the touch unconsumed, so normal touch handling continues
            // after the keyboard is hidden.
            layoutforgetpwd.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard();
                    return false;
                }
            });
        }

        // The resource value is read before any watcher is attached, so every later length check
        // uses it rather than the default.
        idLength = getResources().getInteger(R.integer.user_id_length);
        phoneEdit = (WithClearEditText) findViewById(R.id.etPhone);
        if (phoneEdit != null) {
            phoneEdit.addTextChangedListener(textWatcher);
        }

        accountEdit = (WithClearEditText) findViewById(R.id.etAccount);
        if (accountEdit != null) {
            accountEdit.addTextChangedListener(textWatcher);

            // The account input is prefilled with the last saved user number, and the cursor is
            // placed at its end.
            String userId = UserManager.getInstance().getUserNo();
            if (!TextUtils.isEmpty(userId)) {
                accountEdit.setText(userId);
                accountEdit.setSelection(userId.length());
            }
        }

        codeEdit = (WithClearEditText) findViewById(R.id.etCode);
        if (codeEdit != null) {
            codeEdit.addTextChangedListener(textWatcher);
        }

        pwdEdit = (WithClearEditText) findViewById(R.id.etPwd);
        if (pwdEdit != null) {
            pwdEdit.addTextChangedListener(textWatcher);
        }

        nextButton = (Button) findViewById(R.id.btnNext);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        sendCodeView = (CountDownTextView) findViewById(R.id.tvSend);
        if (sendCodeView != null) {
            sendCodeView.setOnClickListener(this);
        }
    }


    /**
     * The checks run in order and stop at the first failure. For example, with idLength 13: a
     * 13-character account and a 7-digit phone disable both buttons. An 11-digit phone with a
     * 4-digit code enables send but not next. A 6-character code and password then enable next.
     * Only lengths are checked here; the leading "1" of the phone is checked in sendVerifyCode.
     */
    void updateNextButton() {

        if (nextButton == null || sendCodeView == null) {
            return;
        }
        if (accountEdit != null) {

            String accountNo = accountEdit.getText().toString().trim();
            if (TextUtils.isEmpty(accountNo) || (accountNo.length() < idLength)) {
                nextButton.setEnabled(false);
                // setSendEnabled leaves the send view alone while its countdown runs, so this
                // cannot re-enable or disable it mid-count.
                setSendEnabled(false);
                return;
            }
        }

        if (phoneEdit != null) {
            String phoneNo = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNo) || (phoneNo.length() < 11)) {
                nextButton.setEnabled(false);
                setSendEnabled(false);
                return;
            }
        }

        // This point is reached only when the account and phone pass, so the code can be requested
        // before the code and password are filled in.
        setSendEnabled(true);

        if (codeEdit != null) {

            String checkCode = codeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(checkCode) || (checkCode.length() < 6)) {
                nextButton.setEnabled(false);
                return;
            }
        }

        if (pwdEdit != null) {

            String pwdNo = pwdEdit.getText().toString().trim();
            if (TextUtils.isEmpty(pwdNo) || (pwdNo.length() < 6)) {
                nextButton.setEnabled(false);
                return;
            }
        }

        nextButton.setEnabled(true);

    }


    @Override
    public void onClick(View view) {

        ClickTracker.trackClick(view);

        // Besides back and next, the only view registered with this listener is sendCodeView, so
        // any other id falls through to sendVerifyCode.
        int id = view.getId();
        if (id == R.id.btnBack) {
            finish();
            return;
        }

        if (id == R.id.btnNext) {
            submitReset();
            return;
        }
        sendVerifyCode();
    }


    /**
     * Each failed check focuses the offending input, opens the keyboard, shows a specific toast
     * and stops, so only the first problem is reported. A phone number must have at least 11
     * characters and start with "1". For example, "23800000000" fails the format check.
     */
    void sendVerifyCode() {

        if (phoneEdit == null || accountEdit == null) {
            return;
        }
        String accountNo = accountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(accountNo)) {
            accountEdit.requestFocus();
            showKeyboard();
            showToastRes(R.string.id_empty_error);
            return;
        }

        if (!(accountNo.length() >= idLength)) {
            accountEdit.requestFocus();
            showKeyboard();
            showToastRes(R.string.id_format_error);
            return;
        }


        String phoneNo = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNo)) {
            phoneEdit.requestFocus();
            showKeyboard();
            showToastRes(R.string.phone_empty_error);
            return;
        }

        if (!(phoneNo.length() >= 11 && phoneNo.startsWith("1"))) {
            phoneEdit.requestFocus();
            showKeyboard();
            showToastRes(R.string.phone_format_error);
            return;
        }

        // Both callbacks below call hideLoading, so the loading indicator is always dismissed
        // whichever way the request ends.
        showLoading();
        OrderRequest.sendVerifyCode(accountNo, phoneNo, new HttpCallback<String>() {
            @Override
            public void onFailure(HttpException e) {
                hideLoading();
                showToast(e.getMessage());
            }

            @Override
            public void onSuccess(String s) {

                showToastRes(R.string.verify_code_sent);
                hideLoading();

                // On success focus moves to the code input and the countdown starts. While it
                // counts, setSendEnabled will not touch the send view.
                phoneEdit.clearFocus();
                if (codeEdit != null) {
                    codeEdit.requestFocus();
                    showKeyboard();
                }
                if (sendCodeView != null) {
                    sendCodeView.start();
                }
            }
        }, this);


    }

    /**
     * Inputs missing from the layout are sent as "". The values are sent untrimmed, unlike the
     * trimmed values that updateNextButton checks.
     */
    private void submitReset() {

        String account = accountEdit != null ? accountEdit.getText().toString() : "";
        String phone = phoneEdit != null ? phoneEdit.getText().toString() : "";
        String code = codeEdit != null ? codeEdit.getText().toString() : "";
        String psw = pwdEdit != null ? pwdEdit.getText().toString() : "";

        OrderRequest.resetPassword(account, phone, code, psw, new HttpCallback<String>() {
            @Override
            public void onFailure(HttpException e) {

                e.printStackTrace();
                showToast(e.getMessage());
            }

            @Override
            public void onSuccess(String s) {

                // Both buttons are turned off so the user cannot act again during the two-second
                // delay before finishing. A running countdown is stopped instead of being disabled
                // directly.
                if (nextButton != null) {
                    nextButton.setEnabled(false);
                }
                if (sendCodeView != null) {
                    if (sendCodeView.isCounting()) {
                        sendCodeView.stop();
                    } else {
                        sendCodeView.setEnabled(false);
                    }
                }

                Bundle bundle = new Bundle();
                // LoginActivity.onActivityResult reads this key to prefill its account input.
                bundle.putString("intent_useno", accountEdit != null ? accountEdit.getText().toString() : "");
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);

                showToastRes(R.string.reset_pwd_success);
                // new Handler() binds to the calling thread's Looper. The delay keeps the success
                // toast visible while the screen is still open.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
            }
        }, this);
    }

    void setSendEnabled(boolean enable) {

        // Calls are ignored while the countdown runs, so the countdown view keeps control of its
        // own enabled state until it ends.
        if (sendCodeView != null && !sendCodeView.isCounting()) {
            sendCodeView.setEnabled(enable);
        }
    }
}
