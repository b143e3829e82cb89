/*
 * Screen that fetches the answer results of a finished piece of work and lists them in a table,
 * one row per question. onCreate reads workType, seqId and workId from the intent, shows progress
 * and requests the results. The callback hides progress and hands the model to fillResults, which
 * chooses the headers, the title and the row layout according to whether the result's work type is
 * 6. The header, score and table views are looked up in onBarReady, and fillResults uses them. The
 * answer button opens the exercise web screen with the same three intent values.
 */
package com.lornevel.student.module.main.ui.result;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lornevel.library.http.HttpCallback;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.student.module.main.request.models.AnswerResultModel;
import com.lornevel.student.module.main.ui.answer.ExerciseWebActivity;
import com.lornevel.stulibrary.base.BarActivity;

@Deprecated
public class WorkResultActivity extends BarActivity implements View.OnClickListener {

    private String workId;
    private String seqId;
    private int workType;
    protected TableLayout resultTable;
    protected TextView answerButton;
    protected TextView yourAnswerHeader;
    protected TextView correctAnswerHeader;
    protected TextView scoreView;

    /**
     * Missing extras leave workType at 0 and both ids null. onClick later passes these same three
     * values on unchanged.
     */
    private void readArguments(Bundle savedInstances) {
        Intent intent = getIntent();
        if (intent != null) {
            workType = intent.getIntExtra("workType", 0);
            seqId = intent.getStringExtra("seqId");
            workId = intent.getStringExtra("workId");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstances) {

        super.onCreate(savedInstances);

        super.setContentView(R.layout.activity_work_result);

        readArguments(savedInstances);

        showProgress();
        // Only seqId and workId come from the intent. The third and fourth arguments are fixed
        // values.
        StudentRequest.getInstance2().fetchAnswerResult(seqId, workId, -1, "", new HttpCallback() {
            @Override
            public void onSuccess(Object data) {

                // The untyped data is cast to AnswerResultModel. onAnswerResult is a plain method
                // of this anonymous callback and is only called from here.
                onAnswerResult((AnswerResultModel) data);
            }

            @Override
            public void onFailure(String message) {
                // On failure the server message is shown as a toast and the table stays empty.
                hideProgress();
                showToast(message);
            }

            public void onAnswerResult(AnswerResultModel result) {

                hideProgress();

                fillResults(result);
            }
        });
    }

    /**
     * Fills the headers and appends one inflated row per answer to resultTable. A null result
     * changes nothing.
     */
    private void fillResults(AnswerResultModel result) {

        if (result == null) {
            return;
        }

        boolean isExam = false;
        // The mode is chosen by the workType in the server result, not by the intent's value. In
        // score mode the headers show total and actual score, and for a score of 8 out of
        // totalScore 10 scoreView reads 总分:8/10.
        if (result.workType == 6) {
            isExam = true;
            correctAnswerHeader.setText("题目总分");
            yourAnswerHeader.setText("实际得分");
            setTitle("试卷结果");
            scoreView.setVisibility(View.VISIBLE);
            scoreView.setText("总分:" + result.score + "/" + result.totalScore);
        } else {
            correctAnswerHeader.setText("正确答案");
            yourAnswerHeader.setText("您的作答");
            setTitle("课后测结果");
        }

        // A null answer list leaves the table without rows, but the headers and title set above
        // remain.
        if (result.answerList != null) {

            LayoutInflater inflater = LayoutInflater.from(this);

            // This color resource id is reused as the stripe background for even-indexed rows.
            int color_grey111 = R.color.color_fffbe5;
            for (int i = 0; i < result.answerList.size(); i++) {

                AnswerResultModel.AnswerListBean item = result.answerList.get(i);

                View view = null;
                // There are three row kinds. Exam rows show scores. Topic types 1 and 4 get a
                // two-column row without a correct-answer column. All other types show both the
                // student's answer and the correct answer.
                if (isExam) {
                    view = inflater.inflate(R.layout.row_work_result_item2, resultTable, false);

                    TextView topicNumView = (TextView) view.findViewById(R.id.topicNumView);
                    TextView studentAnswerView = (TextView) view.findViewById(R.id.studentAnswerView);
                    TextView correctView = (TextView) view.findViewById(R.id.correctView);

                    // topicSecondNum is used when present; otherwise topicNum is printed as text,
                    // so 3 becomes "3".
                    topicNumView.setText(item.topicSecondNum == null ? "" + item.topicNum : item.topicSecondNum);
                    studentAnswerView.setText("" + item.studentScore);
                    correctView.setText("" + item.score);
                    // In exam rows, result 1 keeps color_3b424c and any other value switches the
                    // score to color_fa595c.
                    if (item.result == 1) {
                        studentAnswerView.setTextColor(getResources().getColor(R.color.color_3b424c));
                    } else {
                        studentAnswerView.setTextColor(getResources().getColor(R.color.color_fa595c));
                    }

                    // (i & 1) == 0 selects indexes 0, 2, 4, so the first, third and fifth rows get
                    // the stripe and odd-indexed rows keep the layout's default background.
                    if ((i & 1) == 0) {

                        topicNumView.setBackgroundResource(color_grey111);
                        studentAnswerView.setBackgroundResource(color_grey111);
                        correctView.setBackgroundResource(color_grey111);
                    }

                }
                else if (item.topicType == 4 || item.topicType == 1) {

                    view = inflater.inflate(R.layout.row_work_result_item1, resultTable, false);

                    TextView topicNumView = (TextView) view.findViewById(R.id.topicNumView);
                    TextView studentAnswerView = (TextView) view.findViewById(R.id.studentAnswerView);

                    topicNumView.setText(item.topicSecondNum == null ? "" + item.topicNum : item.topicSecondNum);
                    studentAnswerView.setText(item.studentAnswer);

                    // Here only result 2 uses color_fa595c, so any other value, including 0, stays
                    // color_3b424c. This is the reverse default of the other two branches.
                    if (item.result == 2) {
                        studentAnswerView.setTextColor(getResources().getColor(R.color.color_fa595c));
                    } else {
                        studentAnswerView.setTextColor(getResources().getColor(R.color.color_3b424c));
                    }

                    if ((i & 1) == 0) {
                        topicNumView.setBackgroundResource(color_grey111);
                        studentAnswerView.setBackgroundResource(color_grey111);
                    }

                } else {

                    view = inflater.inflate(R.layout.row_work_result_item2, resultTable, false);

                    TextView topicNumView = (TextView) view.findViewById(R.id.topicNumView);
                    TextView studentAnswerView = (TextView) view.findViewById(R.id.studentAnswerView);
                    TextView correctView = (TextView) view.findViewById(R.id.correctView);

                    topicNumView.setText(item.topicSecondNum == null ? "" + item.topicNum : item.topicSecondNum);
                    studentAnswerView.setText(item.studentAnswer);
                    correctView.setText(item.correctAnswer);
                    if (item.result == 1) {
                        studentAnswerView.setTextColor(getResources().getColor(R.color.color_3b424c));
                    } else {
                        studentAnswerView.setTextColor(getResources().getColor(R.color.color_fa595c));
                    }

                    if ((i & 1) == 0) {
                        topicNumView.setBackgroundResource(color_grey111);
                        studentAnswerView.setBackgroundResource(color_grey111);
                        correctView.setBackgroundResource(color_grey111);
                    }
                }

                // Rows are inflated with attachToRoot false so they take the table's layout
                // params, and each is added here in list order.
                resultTable.addView(view);
            }
        }
    }

    @Override
    protected void onBarReady() {

        // These lookups must have run before fillResults uses the header, score and table fields.
        resultTable = (TableLayout) findViewById(R.id.tableLayout);

        answerButton = (TextView) findViewById(R.id.answerBtn);
        answerButton.setOnClickListener(this);

        yourAnswerHeader = (TextView) findViewById(R.id.youAnswerHeaderView);
        correctAnswerHeader = (TextView) findViewById(R.id.correctHeaderView);

        scoreView = (TextView) findViewById(R.id.scoreView);
    }

    @Override
    public void onClick(View view) {
        // The view id is checked because this activity itself is the click listener.
        if (view.getId() == R.id.answerBtn) {
            ExerciseWebActivity.start(this, workId, seqId, workType);
        }
    }

}
