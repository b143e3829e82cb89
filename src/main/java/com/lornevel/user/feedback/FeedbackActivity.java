/*
 * Collects free-text feedback on a screen whose title bar's right-hand text acts as the send
 * button. A text watcher on the input turns that button on, and hides the hint, only while the
 * trimmed text is non-empty. Clicking the button submits the trimmed text through
 * OrderRequest.submitFeedback. On success the keyboard is hidden, a success toast is shown and the
 * screen closes. On failure the error message is toasted and the typed text stays for another
 * attempt.
 */
package com.lornevel.user.feedback;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tracker.ClickTracker;
import com.lornevel.httplib.HttpCallback;
import com.lornevel.httplib.HttpException;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.util.LogUtils;
import com.lornevel.stulibrary.util.StringUtils;
import com.lornevel.user.R;
import com.lornevel.user.request.OrderRequest;

public class FeedbackActivity extends BarActivity implements View.OnClickListener {

    protected EditText contentEdit;
    protected TextView hintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because the findViewById lookups there search
        // this layout and would find nothing without it.
        super.setContentView(R.layout.activity_feedback);
        initViews();
    }


    @Override
    protected void initTitleBar() {
        tvTitle.setText(R.string.feedback);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(R.string.send);
        tvRight.setOnClickListener(this);
        //一开始不能点击
        tvRight.setClickable(false);
    }

    @Override
    public void onClick(View view) {
        ClickTracker.trackClick(view);
        if (view.getId() == R.id.tv_right) {
            // The text is trimmed so that leading and trailing whitespace is not sent. Send is
            // clickable only when this trimmed value is non-empty.
            final String content = contentEdit.getText().toString().trim();
            LogUtils.log("FeedbackActivity", "content:" + content);
            OrderRequest.submitFeedback(content, new HttpCallback<String>() {
                @Override
                public void onFailure(HttpException e) {
                    // The activity is not finished here, so the user keeps the typed text and can
                    // press send again.
                    showToast(e.getMessage().toString());
                }

                @Override
                public void onSuccess(String s) {
                    hideKeyboard();
                    showToast(getResources().getString(R.string.feedback_success));
                    finish();
                }
            }, this);
        }
    }

    private void initViews() {
        contentEdit = (EditText) findViewById(R.id.etContent);
        contentEdit.setOnClickListener(this);
        hintView = (TextView) findViewById(R.id.tvHint);
        hintView.setOnClickListener(this);

        // The button state is recomputed on every edit. For example, typing only "  " trims to
        // empty, so the text goes grey, becomes unclickable and the hint shows. Typing "a"
        // switches to the ffd400 color, makes the text clickable and hides the hint.
        contentEdit.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtils.isEmpty(contentEdit.getText().toString().trim())) {
                    tvRight.setTextColor(getResources().getColor(R.color.color_dddddd));
                    tvRight.setClickable(false);
                    LogUtils.log("FeedbackActivity", " tvRight.setClickable(false)");
                    findViewById(R.id.tvHint).setVisibility(View.VISIBLE);
                } else {
                    tvRight.setTextColor(getResources().getColor(R.color.color_ffd400));
                    tvRight.setClickable(true);
                    LogUtils.log("FeedbackActivity", " tvRight.setClickable(false)");
                    findViewById(R.id.tvHint).setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
}
