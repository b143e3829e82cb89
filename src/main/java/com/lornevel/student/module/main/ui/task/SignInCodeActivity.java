/*
 * First step of a sign-in flow. The user types a code, the code is verified against the server for
 * the session given by seqId, and on success the photo step SignInPicActivity opens with the same
 * seqId. The submit button is enabled only while the trimmed input has at least five characters.
 * This screen is not finished when the photo step opens. It closes itself when a WorkProgress
 * event is delivered on the main thread, and the photo step posts that event after a submit.
 */
package com.lornevel.student.module.main.ui.task;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lornevel.library.http.HttpCodeCallback;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.CourseRequest2;
import com.lornevel.student.module.main.workdata.WorkProgress;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.widgets.dialog.DialogUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignInCodeActivity extends BarActivity {

    String seqId;
    protected EditText codeInput;
    protected TextView submitButton;

    /**
     * Launches this screen with the session id stored under the "seqId" extra, which
     * onViewInflated reads back.
     */
    public static void start(Context context, String seqId) {
        Intent intent = new Intent(context, SignInCodeActivity.class);
        intent.putExtra("seqId", seqId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);

        super.setContentView(R.layout.activity_signin_code);
    }

    @Override
    protected void onViewInflated() {
        super.onViewInflated();

        // seqId is null when the extra is absent; it is passed unchanged to the verify request and
        // to the photo step.
        seqId = getIntent().getStringExtra("seqId");
    }

    @Override
    protected void onBarReady() {
        super.onBarReady();

        titleView.setText("签到");

        codeInput = (EditText) findViewById(R.id.codeView);
        // The watcher reads submitButton, which is assigned a few lines below. It only runs when
        // the text changes, after this method has finished.
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                String input = charSequence.toString().trim();
                // Length is measured after trimming: "  1234 " counts as 4 and disables submit,
                // while "12345" enables it.
                if (input.length() < 5) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        submitButton = (TextView) findViewById(R.id.submitBtn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String input = codeInput.getText().toString().trim();
                // The input is trimmed again here. An empty code shows a prompt toast instead of
                // sending a request.
                if (TextUtils.isEmpty(input)) {
                    showToast("请输入签到码");
                } else {
                    submitCode(input);
                }
            }
        });
    }

    private void submitCode(String input) {

        showProgress();

        CourseRequest2.getInstance().verifyAttendanceCode(seqId, input, new HttpCodeCallback() {
            @Override
            public void onSuccess(Object data) {
                // The data is cast to String, and onSubmitSuccess ignores its value.
                onSubmitSuccess((String) data);
            }

            @Override
            public void onError(int status, String message) {
                hideProgress();

                // Status 205 or 206 shows an alert with the server message whose confirm button
                // closes this screen. Any other error only shows a toast, so the user can edit the
                // code and try again.
                if (status == 205 || status == 206) {
                    DialogUtils.showAlertDialog(SignInCodeActivity.this, message, null, null, null, "确认", new DialogUtils.DialogCallback() {
                        @Override
                        public void onAction(Dialog dialog) {
                            SignInCodeActivity.this.finish();
                        }
                    }, false);
                } else {
                    showToast(message);
                }
            }

            public void onSubmitSuccess(String result) {
                hideProgress();

                // This screen stays on the back stack under the photo step until onSignFinish
                // closes it.
                SignInPicActivity.start(SignInCodeActivity.this, seqId);
            }
        });
    }

    @Override
    protected boolean shouldInterceptBack() {

        // Hides the soft keyboard of the code field on back and returns false.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(codeInput.getWindowToken(),
                    0);
        }

        return false;
    }

    /**
     * Any WorkProgress event closes this screen, whatever the event carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignFinish(WorkProgress progress){
        finish();
    }
}
