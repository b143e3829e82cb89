/*
 * Lets the user type feedback text and send it to the server, with the title-bar right text acting
 * as the send button. The views are bound in onBarReady, where a text watcher enables the button
 * and hides the hint only while the trimmed input is non-empty. A tap on the button submits the
 * trimmed text through StudentRequest2. Success hides the keyboard, shows a toast and closes the
 * screen, while failure only shows the returned message.
 */
package com.lornevel.student.module.main.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.StudentRequest2;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.util.StringUtil;
import com.lornevel.library.http.HttpCallback;

public class FeedbackActivity extends BarActivity implements View.OnClickListener {

    /**
     * Both views are bound in onBarReady rather than onCreate, so they stay null until the bar is
     * ready.
     */
    protected EditText contentInput;
    protected TextView hintView;

    /**
     * 打开页面
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(AppResources.LayoutRes.activity_feedback);
    }

    @Override
    public void onClick(View v) {
        // Only the view with id tv_right sends a request. The input and hint also deliver clicks
        // here, but they match no branch.
        if (v.getId() == AppResources.IdRes.tv_right) {
            // The text is trimmed before sending, so "  hi  " is submitted as "hi".
            String feedBackContent = contentInput.getText().toString().trim();
            StudentRequest2.getInstance().submitFeedback(feedBackContent, new HttpCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    hideKeyboard();
                    showToast(getResources().getString(AppResources.StringRes.feedback_success));
                    // The screen closes only on success, so after a failure the typed text stays
                    // for another try.
                    FeedbackActivity.this.finish();
                }

                @Override
                public void onFailure(String errorMsg) {
                    showToast(errorMsg);
                }
            });
        }
    }

    @Override
    protected void onBarReady() {
        super.onBarReady();
        titleView.setText(AppResources.StringRes.feedback);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(AppResources.StringRes.send);
        rightTextView.setOnClickListener(this);
        // This must come after setOnClickListener, which makes the view clickable again. The
        // button starts disabled because the input starts empty.
        rightTextView.setClickable(false);
        contentInput = findViewById(AppResources.IdRes.etContent);
        contentInput.setOnClickListener(this);
        hintView = findViewById(AppResources.IdRes.tvHint);
        hintView.setOnClickListener(this);
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The field is re-read and trimmed, so input made only of spaces counts as empty
                // and keeps send disabled, while " a " enables it.
                String content=contentInput.getText().toString().trim();
                if (StringUtil.isEmpty(content)){
                    rightTextView.setTextColor(getResources().getColor(AppResources.ColorRes.color_dddddd));
                    rightTextView.setClickable(false);
                    // This is the same view held in hintView, looked up again by id.
                    findViewById(AppResources.IdRes.tvHint).setVisibility(View.VISIBLE);
                }else {
                    rightTextView.setTextColor(getResources().getColor(AppResources.ColorRes.color_ffd400));
                    rightTextView.setClickable(true);
                    findViewById(AppResources.IdRes.tvHint).setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
