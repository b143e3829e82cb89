/*
 * Confirms that a piece of work was submitted. start passes the work type, and onCreate sets the
 * title and message from the type's name and makes tv_list close the screen. Each onStart attaches
 * a CongratulationPopup to the shared CongratulationQueue and shows the next entry, and WorkResult
 * events advance the queue only while the screen is resumed.
 */
package com.lornevel.student.module.main.ui.result;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.ui.inclass.CongratulationQueue;
import com.lornevel.student.module.main.ui.inclass.CongratulationPopup;
import com.lornevel.student.module.main.workdata.WorkResult;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.util.AppConstants;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubmitFinishActivity extends BarActivity {
    public static void start(Context context, int workType) {
        Intent intent = new Intent(context, SubmitFinishActivity.class);
        intent.putExtra("workType", workType);
        context.startActivity(intent);
    }
    
    private CongratulationPopup inClassObserver;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_submit_finish);
        // A missing Intent or missing extra falls back to type 0.
        int workType = getIntent() != null ? getIntent().getIntExtra("workType", 0) : 0;
        TextView statusView = (TextView) findViewById(AppResources.IdRes.tv_msg);
        TextView teacherText = (TextView) findViewById(AppResources.IdRes.tv_list);
        teacherText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String titleName = AppConstants.getWorkTypeName(workType);
        setTitle(titleName);
        // The message is the work type name followed directly by the submit_success string.
        statusView.setText(titleName + getString(AppResources.StringRes.submit_success));
        inClassObserver = new CongratulationPopup(this, titleView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Attaching before showNext means the entry shown uses this screen's popup.
        CongratulationQueue.getInstance().attach(inClassObserver);
        CongratulationQueue.getInstance().showNext();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCongratulation(WorkResult workResult) {
        // Unlike ResultActivity there is no points popup to wait for, so the next entry is shown
        // at once.
        if (resumed) {
            CongratulationQueue.getInstance().showNext();
        }
    }
}
