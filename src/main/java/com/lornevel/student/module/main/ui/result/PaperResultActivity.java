/*
 * Shows a paper's result: onCreate fetches the answer result once, and the callback fills a score
 * line, the time spent and one table row for each answer. The views are looked up in onBarReady,
 * and bindResult relies on those fields. The answer button opens ExerciseWebActivity with the
 * intent's ids and workType.
 */
package com.lornevel.student.module.main.ui.result;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lornevel.library.http.RequestCallback;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.student.module.main.request.models.AnswerResultModel;
import com.lornevel.student.module.main.ui.answer.ExerciseWebActivity;
import com.lornevel.stulibrary.base.BarActivity;

@Deprecated
public class PaperResultActivity extends BarActivity implements View.OnClickListener {

    private TextView correctCountView;
    private TextView costTimeView;
    private TableLayout tableLayout;

    private TextView answerBtn;

    private int workType;
    private String seqId;
    private String workId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_paper_result);
        setTitle("试卷结果");

        // Defaults to 0 when the intent has no workType.
        workType = getIntent().getIntExtra("workType", 0);
        seqId = getIntent().getStringExtra("seqId");
        workId = getIntent().getStringExtra("workId");


        showProgress();
        // The result is requested with -1 and an empty string as the last two arguments.
        StudentRequest.getInstance2().fetchAnswerResult(seqId, workId, -1, "", new RequestCallback<AnswerResultModel>() {
            @Override
            public void onSuccess(AnswerResultModel model) {
                onResultLoaded(model);
            }

            @Override
            public void onFailure(String msg) {
                hideProgress();
                showToast(msg);
            }
        });

    }

    private void onResultLoaded(AnswerResultModel model) {
        hideProgress();
        showResult(model);
    }

    private void showResult(AnswerResultModel model) {
        // With a null model nothing is bound; the progress indicator has already been hidden.
        if (model != null) {
            bindResult(model);
        }
    }

    private void bindResult(AnswerResultModel model) {
        // Shown as score over total, for example 8 and 10 give "8/10".
        correctCountView.setText(model.score + "/" + model.totalScore);
        costTimeView.setText(model.timeCost);

        if (model.answerList != null) {
            int index = 0;
            for (AnswerResultModel.AnswerListBean item : model.answerList) {
                // Inflated against tableLayout for its layout params but not attached; addView
                // below attaches the row.
                View view = LayoutInflater.from(this).inflate(AppResources.LayoutRes.row_test_result, tableLayout, false);


                TextView topicNumView = (TextView) view.findViewById(AppResources.IdRes.topicNumView);
                TextView myAnswerView = (TextView) view.findViewById(AppResources.IdRes.myAnswerView);
                TextView correctAnswerView = (TextView) view.findViewById(AppResources.IdRes.correctAnswerView);

                // Rows at even indices 0, 2, 4 get the tinted background, while odd rows keep the
                // layout's default, which gives striping.
                if ((index & 1) == 0) {
                    topicNumView.setBackgroundResource(AppResources.ColorRes.color_fffbe5);
                    myAnswerView.setBackgroundResource(AppResources.ColorRes.color_fffbe5);
                    correctAnswerView.setBackgroundResource(AppResources.ColorRes.color_fffbe5);
                }
                // A non-null topicSecondNum takes priority; otherwise topicNum is used, so
                // topicNum 3 shows as "3".
                String mainNum = item.topicSecondNum == null ? "" + item.topicNum : item.topicSecondNum;
                topicNumView.setText(mainNum);
                // The middle column shows the student's score and the last column the item's full
                // score.
                myAnswerView.setText(item.studentScore);
                correctAnswerView.setText(item.score);
                tableLayout.addView(view);
                index++;
            }
        }
    }

    @Override
    protected void onBarReady() {
        costTimeView = (TextView) findViewById(AppResources.IdRes.costTimeView);
        correctCountView = (TextView) findViewById(AppResources.IdRes.correctCountView);
        tableLayout = (TableLayout) findViewById(AppResources.IdRes.tableLayout);

        answerBtn = (TextView) findViewById(AppResources.IdRes.answerBtn);
        answerBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.IdRes.answerBtn) {
            ExerciseWebActivity.start(this, workId, seqId, workType);

        }
    }
}
