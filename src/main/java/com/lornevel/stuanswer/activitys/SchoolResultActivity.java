/*
 * Shows a classroom test result, and several paths can close the screen. onCreate reads the
 * identifiers, sends the result request, binds the views and registers a receiver for the
 * "FLAG_FINISH" broadcast; onDestroy unregisters it. A successful response fills the correct
 * count, the time and one row per answer, with wrong answers in red. A congratulation overlay
 * plays when every item is correct. The back key, the bar's back action, the answer button and the
 * broadcast each simply finish the activity.
 */
package com.lornevel.stuanswer.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornevel.httplib.HttpCallback;
import com.lornevel.httplib.HttpException;
import com.lornevel.stuanswer.AppResources.ColorRes;
import com.lornevel.stuanswer.AppResources.IdRes;
import com.lornevel.stuanswer.AppResources.LayoutRes;
import com.lornevel.stuanswer.request.AnswerRequest;
import com.lornevel.stuanswer.request.models.AnswerResultModel;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.util.AppConfig;
import com.lornevel.stulibrary.widgets.congratulateanim.CongratulationLayout;

/**
 * 课堂测试结果
 */

public class SchoolResultActivity extends BarActivity implements View.OnClickListener {
    private TextView timeCostView;
    private TextView correctCountView;
    private TableLayout tableLayout;
    private TextView answerButton;
    private View congratulationContent;
    private CongratulationLayout congratulationLayout;
    private ImageView catAnimView;
    /**
     * seqId and answerWorkId come from intent extras, default to 0, and select the result to
     * fetch.
     */
    private long seqId;
    private long answerWorkId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(LayoutRes.activity_school_result);

        setBarTitle("测试结果");
        seqId = getIntent().getLongExtra("seqId", 0);
        answerWorkId = getIntent().getLongExtra("answerWorkId", 0);
        showLoading();
        AnswerRequest.getAnswerResult(seqId, answerWorkId, new HttpCallback<AnswerResultModel>() {
            @Override
            public void onFailure(HttpException e) {
                hideLoading();
                // On failure a short toast is shown and the table stays empty.
                Toast.makeText(SchoolResultActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(AnswerResultModel response) {
                hideLoading();
                showResult(response);
            }
        }, this);
        bindViews();
        IntentFilter filter = new IntentFilter();
        filter.addAction("FLAG_FINISH");
        // Registered once per creation, so it pairs with the single unregister call in onDestroy.
        registerReceiver(resultReceiver, filter);
    }

    /**
     * Created along with the activity instance, so it already exists when onCreate registers it;
     * any action other than "FLAG_FINISH" is ignored.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("FLAG_FINISH".equals(intent.getAction())) {
                finish();
            }
        }
    };

    /**
     * Shows the overlay and starts the cat frame animation unless it is already running, then
     * starts the congratulation layout. When that layout ends, the callback stops the frames and
     * hides the overlay again.
     */
    private void startCongratulation() {
        congratulationContent.setVisibility(View.VISIBLE);
        // The cat view's drawable must be an AnimationDrawable or null; a null drawable skips both
        // the start and the stop.
        final AnimationDrawable animation = (AnimationDrawable) catAnimView.getDrawable();
        if (animation != null && !animation.isRunning()) {
            animation.start();
        }
        congratulationLayout.start();
        congratulationLayout.setCallback(new CongratulationLayout.Callback() {
            @Override
            public void onAnimationEnd() {
                if (animation != null) {
                    animation.stop();
                }
                congratulationContent.setVisibility(View.GONE);
            }
        });
    }

    private void showResult(AnswerResultModel data) {
        if (data != null) {
            //全对时显示祝贺动画
            if (data.correctCount == data.totalCount)
                startCongratulation();
            // Reads correct over total, so 4 of 5 gives "4/5". The animation above starts only
            // when the two counts are equal, and 0 and 0 also counts as equal.
            correctCountView.setText(data.correctCount + "/" + data.totalCount);
            timeCostView.setText(data.timeCost);
            // Resolved once before the loop and reused for every wrong answer.
            int redColor = getResources().getColor(ColorRes.color_fa595c);
            if (data.answerList != null) {
                int execIndex = 0;
                for (AnswerResultModel.AnswerListBean item : data.answerList) {
                    // 创建行
                    View row = LayoutInflater.from(this).inflate(LayoutRes.row_test_result, tableLayout, false);
                    TextView topicNumText = (TextView) row.findViewById(IdRes.topicNumView);
                    TextView myAnswerText = (TextView) row.findViewById(IdRes.myAnswerView);
                    TextView correctAnswerText = (TextView) row.findViewById(IdRes.correctAnswerView);

                    //单双行背景
                    if ((execIndex & 1) == 0) {
                        // Same shading as the paper result table: indices 0, 2, 4 are tinted.
                        topicNumText.setBackgroundResource(ColorRes.color_fffbe5);
                        myAnswerText.setBackgroundResource(ColorRes.color_fffbe5);
                        correctAnswerText.setBackgroundResource(ColorRes.color_fffbe5);
                    }

                    // 答错题红色文字
                    if (item.result == AppConfig.ANSWER_CORRECT) {
                        // Only a result equal to AppConfig.ANSWER_CORRECT gets the dark color;
                        // every other result value shows in red.
                        myAnswerText.setTextColor(getResources().getColor(ColorRes.color_3b424c));
                    } else {
                        myAnswerText.setTextColor(redColor);
                    }
                    // 设置数据
                    topicNumText.setText("" + item.topicNum);
                    // The columns show the topic number, the student's answer and the correct
                    // answer, in that order.
                    myAnswerText.setText(item.studentAnswer);
                    correctAnswerText.setText(item.correctAnswer);
                    // Attached here because inflation passed false for attachToRoot.
                    tableLayout.addView(row);

                    execIndex++;
                }
            }
        }
    }



    private void bindViews() {
        timeCostView = (TextView) findViewById(IdRes.costTimeView);
        correctCountView = (TextView) findViewById(IdRes.correctCountView);
        tableLayout = (TableLayout) findViewById(IdRes.tableLayout);
        answerButton = (TextView) findViewById(IdRes.answerBtn);
        answerButton.setOnClickListener(this);

        congratulationLayout = (CongratulationLayout) findViewById(IdRes.congratulationLayout);
        catAnimView = (ImageView) findViewById(IdRes.catAnimView);
        congratulationContent = findViewById(IdRes.congratulationContentLayout);
    }

    @Override
    public void onBackPressed() {
        // The back key closes the screen directly instead of using the default handling.
        finish();
    }

    @Override
    public void onClick(View v) {
        com.b.d.a(v);
        if (v.getId() == IdRes.answerBtn) {
            // The answer button closes this screen rather than opening the topics.
            finish();
        }
    }

    @Override
    protected boolean interceptBack() {
        return true;
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and matches the single registration in onCreate;
        // unregistering a receiver that is not registered throws.
        unregisterReceiver(resultReceiver);
    }
}
