/*
 * Shows the result of a submitted test. onCreate reads the identifiers from the intent and asks
 * AnswerRequest.getTestResult for the result; on success, refreshUI writes the score, the time
 * taken and one table row per answer, and plays a celebration overlay when the score is full
 * during class. seqId, answerWorkId, workType and preActivity are shared by the back handlers and
 * the answer button, which use them together with the stored in-class flag to decide which topic
 * screen to open next. A receiver registered in onCreate and removed in onDestroy closes the
 * screen when a "FLAG_FINISH" broadcast arrives.
 */
package com.lornevel.stuanswer.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.tracker.ClickTracker;
import com.lornevel.httplib.HttpCallback;
import com.lornevel.httplib.HttpException;
import com.lornevel.stuanswer.AppResources;
import com.lornevel.stuanswer.request.AnswerRequest;
import com.lornevel.stuanswer.request.models.AnswerResultModel;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.util.AppConfig;
import com.lornevel.stulibrary.util.LogUtils;
import com.lornevel.stulibrary.util.SpUtils;
import com.lornevel.stulibrary.widgets.congratulateanim.CongratulationLayout;

public class TestResultActivity extends BarActivity implements View.OnClickListener {

    private TextView costTimeView;  //花费时间
    private TextView correctCountView;  //得分
    private TableLayout tableLayout;
    private TextView answerBtn;
    private View congratulationContentView;//整个庆祝的view
    private CongratulationLayout congratulationLayout;
    private ImageView catAnimView;//小猫的view

    private long seqId; //seqId
    private long answerWorkId;//answerworkId
    /**
     * Compared against InClassActivity's class name to decide whether leaving during class returns
     * to the in-class topic screen or to the normal topic screen.
     */
    private String preActivity;//从哪个activity过来的
    private String topicId;
    /**
     * Starts from the intent extra, but refreshUI replaces it with the server's workType, so any
     * navigation after a successful load uses the server value.
     */
    private long workType;//workType


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(AppResources.LayoutRes.activity_test_result);
        setBarTitle("测试结果");
        // A missing extra gives 0 for the ids and null for the strings.
        seqId = getIntent().getLongExtra("seqId", 0);
        answerWorkId = getIntent().getLongExtra("answerWorkId", 0);
        preActivity = getIntent().getStringExtra("FLAG_PRE_ACTIVITY");
        topicId = getIntent().getStringExtra("topicID");
        // The extra is read as an int and widened into the long field; it is cast back to int for
        // the request below.
        workType = getIntent().getIntExtra("answerWorkType", 0);


        // Both callbacks hide the indicator; on failure nothing else happens, so the score and
        // table stay empty.
        showLoading();

        AnswerRequest.getTestResult(seqId, topicId, answerWorkId, (int) workType, new HttpCallback<AnswerResultModel>() {
            @Override
            public void onFailure(HttpException exception) {
                hideLoading();
            }

            @Override
            public void onSuccess(AnswerResultModel answerResultModel) {
                hideLoading();
                refreshUI(answerResultModel);

            }
        }, this);


        bindViews();

        // Registered here and unregistered in onDestroy; the two calls must stay paired, because
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FLAG_FINISH");
        registerReceiver(finishReceiver, intentFilter);

    }

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on the same action string that the filter in onCreate matches.
            if ("FLAG_FINISH".equals(intent.getAction())) {
                TestResultActivity.this.finish();
            }
        }
    };

    /**
     * Makes the overlay visible, starts the cat's frame animation if it is not already running,
     * and starts the CongratulationLayout; when the layout reports onFinish, the animation is
     * stopped and the overlay is hidden again.
     */
    private void showCongratulation() {
        congratulationContentView.setVisibility(View.VISIBLE);
        // Declared final so the onFinish callback below can stop the same animation instance.
        final AnimationDrawable animation = (AnimationDrawable) catAnimView.getDrawable();
        if (animation != null && !animation.isRunning()) {
            animation.start();
        }
        congratulationLayout.start();
        congratulationLayout.setCallback(new CongratulationLayout.Callback() {
            @Override
            public void onFinish() {
                if (animation != null) {
                    animation.stop();
                }
                congratulationContentView.setVisibility(View.GONE);
            }
        });
    }

    private void refreshUI(AnswerResultModel answerResultModel) {
        LogUtils.log("CLP", "refreshUI");
        // A null model leaves the screen exactly as bindViews left it.
        if (answerResultModel != null) {

            workType = answerResultModel.workType;

            //满分，庆祝，并且在课堂
            if (answerResultModel.correctCount == answerResultModel.totalCount && SpUtils.getInt("InClassActivity.KEY_IN_CLASS") == 1) {
                showCongratulation();
            }

            // For example, 4 correct out of 5 shows "4/5".
            correctCountView.setText(answerResultModel.correctCount + "/" + answerResultModel.totalCount);
            costTimeView.setText(answerResultModel.timeCost);

            // The error colour is looked up once and reused for every wrong answer in the loop.
            int color = getResources().getColor(AppResources.ColorRes.color_fa595c);


            if (answerResultModel.answerList != null) {

                // Counts rows from 0 for striping: rows 0, 2 and 4 get the pale background, while
                // rows 1 and 3 keep the layout's default.
                int tag = 0;
                for (AnswerResultModel.AnswerListBean answerListBean : answerResultModel.answerList) {
                    // Inflated with the table as parent but not attached, so the row gets the
                    // table's layout params and is added once, explicitly, below.
                    View row = LayoutInflater.from(this).inflate(AppResources.LayoutRes.row_test_result, tableLayout, false);
                    TextView textView1 = (TextView) row.findViewById(AppResources.IdRes.topicNumView);
                    TextView textView2 = (TextView) row.findViewById(AppResources.IdRes.myAnswerView);
                    TextView textView3 = (TextView) row.findViewById(AppResources.IdRes.correctAnswerView);

                    if ((tag & 1) == 0) {   //偶数行
                        textView1.setBackgroundResource(AppResources.ColorRes.color_fffbe5);
                        textView2.setBackgroundResource(AppResources.ColorRes.color_fffbe5);
                        textView3.setBackgroundResource(AppResources.ColorRes.color_fffbe5);
                    }

                    // Only RESULT_CORRECT gets the dark text; any other result value shows the
                    // student's answer in the error colour.
                    if (answerListBean.result == AppConfig.RESULT_CORRECT) {
                        textView2.setTextColor(getResources().getColor(AppResources.ColorRes.color_3b424c));
                    } else {
                        textView2.setTextColor(color);
                    }

                    LogUtils.log("CLP", "bean.topicSecondNum:" + answerListBean.topicSecondNum);
                    // The secondary topic number is preferred when present; otherwise the numeric
                    // topicNum is turned into text by string concatenation.
                    if (answerListBean.topicSecondNum != null) {
                        textView1.setText(answerListBean.topicSecondNum);
                    } else {
                        textView1.setText("" + answerListBean.topicNum);
                    }

                    textView2.setText(answerListBean.studentAnswer);
                    textView3.setText(answerListBean.correctAnswer);

                    tableLayout.addView(row);

                    tag++;
                }
            }


        }
    }


    @Override
    protected boolean interceptBarBack() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }

    private void bindViews() {

        costTimeView = (TextView) findViewById(AppResources.IdRes.costTimeView);
        correctCountView = (TextView) findViewById(AppResources.IdRes.correctCountView);

        tableLayout = (TableLayout) findViewById(AppResources.IdRes.tableLayout);

        answerBtn = (TextView) findViewById(AppResources.IdRes.answerBtn);
        answerBtn.setOnClickListener(this);

        congratulationLayout = (CongratulationLayout) findViewById(AppResources.IdRes.congratulationLayout);
        catAnimView = (ImageView) findViewById(AppResources.IdRes.catAnimView);

        congratulationContentView = findViewById(AppResources.IdRes.congratulationContentLayout);

    }


    /**
     * During class, reopens the in-class topic screen for the same seqId before closing; outside
     * class, it only closes.
     */
    @Override
    public void onBackPressed() {
        //直播界面，返回到答题界面
        if (SpUtils.getInt("InClassActivity.KEY_IN_CLASS") == 1) {
            TopicActivityLauncher.startInClass(this, seqId);
            finish();
            super.onBackPressed();
        } else {
            finish();
        }
    }

    /**
     * During class, the button goes to the in-class topic screen only when this screen was opened
     * from InClassActivity, otherwise to startTopic with the current workType and ids, and in both
     * cases it closes this screen. Outside class, it opens startTopic and leaves this screen in
     * place.
     */
    @Override
    public void onClick(View view) {
        ClickTracker.trackClick(view);
        if (view.getId() == AppResources.IdRes.answerBtn) {

            if (SpUtils.getInt("InClassActivity.KEY_IN_CLASS") == 1) {  //课堂
                if (preActivity != null && preActivity.equals(InClassActivity.class.getName())) {
                    TopicActivityLauncher.startInClass(this, seqId);
                } else {
                    TopicActivityLauncher.startTopic(this, workType, answerWorkId, seqId, 0, 1);
                }
                finish();
            } else {
                TopicActivityLauncher.startTopic(this, workType, answerWorkId, seqId, 0, 1);
            }
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes here for the back key and then still passes the event to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Follows the same routing as the answer button during class; outside class, it only closes
     * the screen.
     */
    @Override
    public void onBarBackClick() {
        //直播界面，返回到答题界面
        if (SpUtils.getInt("InClassActivity.KEY_IN_CLASS") == 1) {
            if (preActivity != null && preActivity.equals(InClassActivity.class.getName())) {
                TopicActivityLauncher.startInClass(this, seqId);
            } else {
                TopicActivityLauncher.startTopic(this, workType, answerWorkId, seqId, 0, 1);
            }
            finish();
        } else {
            finish();
        }

    }
}
