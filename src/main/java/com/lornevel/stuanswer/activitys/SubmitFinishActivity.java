/*
 * Confirmation screen shown after a submission. start puts an int workType extra, and onCreate
 * builds the bar title and message from it: the paper word when it equals
 * AppConfig.WORK_TYPE_PAPER, otherwise the homework word.
 */
package com.lornevel.stuanswer.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lornevel.stuanswer.AppResources.IdRes;
import com.lornevel.stuanswer.AppResources.LayoutRes;
import com.lornevel.stuanswer.AppResources.StringRes;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.util.AppConfig;

public class SubmitFinishActivity extends BarActivity {
    public static void start(Context context, int workType) {
        Intent intent = new Intent(context, SubmitFinishActivity.class);
        intent.putExtra("workType", workType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_submit_finish);
        // Defaults to 0 when there is no intent or no extra, which leads to the homework title.
        int workType = 0;
        if (getIntent() != null) {
            workType = getIntent().getIntExtra("workType", 0);
        }

        TextView messageView = (TextView) findViewById(IdRes.tv_msg);
        String title;

        if (workType == AppConfig.WORK_TYPE_PAPER) {
            title = "试卷";
        } else {
            title = "作业";
        }

        setBarTitle(title);
        // The chosen title is passed as the format argument of the submit_success string.
        messageView.setText(getString(StringRes.submit_success, title));
    }
}
