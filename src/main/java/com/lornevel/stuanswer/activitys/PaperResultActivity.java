/*
 * Shows the result of a finished paper. It reads the paper identifiers from the launching intent,
 * requests the result through AnswerRequest, and on success fills a score line, a time line and
 * one table row per item. The loading indicator is hidden on both success and failure, and a
 * failure leaves the table empty with no message. The answer button reopens the topics through
 * TopicActivityLauncher with the same identifiers.
 */
package com.lornevel.stuanswer.activitys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lornevel.httplib.HttpCallback;
import com.lornevel.httplib.HttpException;
import com.lornevel.stuanswer.AppResources.ColorRes;
import com.lornevel.stuanswer.AppResources.IdRes;
import com.lornevel.stuanswer.AppResources.LayoutRes;
import com.lornevel.stuanswer.request.AnswerRequest;
import com.lornevel.stuanswer.request.models.AnswerResultModel;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.widgets.congratulateanim.CongratulationLayout;

/**
 * 描述: 试卷结果
 */

public class PaperResultActivity extends BarActivity implements View.OnClickListener {

    private TextView timeCostView;
    private TextView correctCountView;
    private TableLayout tableLayout;
    private TextView answerButton;
    private View congratulationContent;
    private CongratulationLayout congratulationLayout;
    private ImageView catAnimView;
    /**
     * These three come from intent extras and default to 0 when absent; seqId and answerWorkId
     * select the result to fetch, and the answer button forwards all three.
     */
    private long seqId;
    private long answerWorkId;
    private long workType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_paper_result);

        setBarTitle("试卷结果");
        workType = getIntent().getLongExtra("workType", 0);
        seqId = getIntent().getLongExtra("seqId", 0);
        answerWorkId = getIntent().getLongExtra("answerWorkId", 0);
        showLoading();
        // Views are bound before the request is sent, so the success callback can write into them.
        bindViews();
        AnswerRequest.getAnswerResult(seqId, answerWorkId, new HttpCallback<AnswerResultModel>() {
            @Override
            public void onFailure(HttpException e) {
                hideLoading();
            }

            @Override
            public void onSuccess(AnswerResultModel answerResultModel) {
                hideLoading();
                showResult(answerResultModel);
            }
        }, this);
    }


    /**
     * A null model is ignored, which leaves the screen as bound.
     */
    private void showResult(AnswerResultModel data) {
        if (data != null) {
            fillResult(data);
        }
    }

    private void fillResult(AnswerResultModel data) {
        // Shown as score over total score, so 85 and 100 give "85/100".
        correctCountView.setText(data.score + "/" + data.totalScore);
        timeCostView.setText(data.timeCost);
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
                    topicNumText.setBackgroundResource(ColorRes.color_fffbe5);
                    myAnswerText.setBackgroundResource(ColorRes.color_fffbe5);
                    correctAnswerText.setBackgroundResource(ColorRes.color_fffbe5);
                }

                // 设置数据
                topicNumText.setText(item.topicSecondNum==null?""+item.getTopicNum():item.getTopicSecondNum());
                // In this view the two right-hand columns hold the student's score and the item's
                // score.
                myAnswerText.setText(item.studentScore);
                correctAnswerText.setText(item.score);
                // The row is attached here because inflation used tableLayout only for layout
                // params and passed false for attachToRoot.
                tableLayout.addView(row);

                execIndex++;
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
    public void onClick(View v) {
        com.b.d.a(v);
        if (v.getId() == IdRes.answerBtn) {
            // Passes the stored workType, answerWorkId and seqId, followed by the fixed trailing
            // arguments 0 and 1.
            TopicActivityLauncher.start(this, workType, answerWorkId, seqId, 0, 1);
        }
    }
}
