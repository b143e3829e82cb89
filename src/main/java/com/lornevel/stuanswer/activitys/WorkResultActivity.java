/*
 * Shows the result of a homework or an exam. onCreate reads workType, seqId and answerWorkId from
 * the intent and requests AnswerRequest.getWorkResult. On success, showResult sets the column
 * headers and title from the returned workType, broadcasts a task-list refresh inside this
 * package, and adds one table row per answer. Exam results use score columns and a total-score
 * line; other work uses one of two row layouts, chosen by topicType. The answer button reopens the
 * topic screen using the intent's workType and ids.
 */
package com.lornevel.stuanswer.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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

public class WorkResultActivity extends BarActivity implements View.OnClickListener {

    protected TableLayout tableLayout;
    protected TextView answerBtn;
    protected TextView yourAnswerHeaderView;
    protected TextView correctHeaderView;
    protected TextView scoreView;
    private long seqId;
    private long answerWorkId;
    private long workType;

    /**
     * Only the superclass state is saved, so no fields are kept here; after recreation, they come
     * again from the intent extras.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * savedInstanceState is ignored; missing extras and a null intent leave the ids and workType
     * at 0.
     */
    private void loadIntentExtras(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            workType = intent.getLongExtra("workType", 0);
            seqId = intent.getLongExtra("seqId", 0);
            answerWorkId = intent.getLongExtra("answerWorkId", 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(AppResources.LayoutRes.activity_work_result);
        loadIntentExtras(savedInstanceState);
        // Both callbacks hide the indicator; a failure leaves the headers and table in their
        // layout defaults.
        showLoading();

        AnswerRequest.getWorkResult(seqId, answerWorkId, new HttpCallback<AnswerResultModel>() {
            @Override
            public void onFailure(HttpException exception) {
                hideLoading();
            }

            @Override
            public void onSuccess(AnswerResultModel answerResultModel) {
                hideLoading();
                showResult(answerResultModel);
            }
        }, this);

        bindViews();

    }

    private void showResult(AnswerResultModel result) {
        // A null result changes nothing, and even the task-list broadcast is skipped.
        if (result != null) {

            boolean isExam = false;

            // Exams relabel the columns as total score and actual score and show the sum line, so
            // score 85 with totalScore 100 reads "总分:85/100".
            if (result.workType == AppConfig.WORK_TYPE_EXAM) {//试卷
                correctHeaderView.setText("题目总分");
                yourAnswerHeaderView.setText("实际得分");
                setBarTitle("试卷结果");
                isExam = true;
                scoreView.setVisibility(View.VISIBLE);
                scoreView.setText("总分:" + result.score + "/" + result.totalScore);

            } else {
                correctHeaderView.setText("正确答案");
                yourAnswerHeaderView.setText("您的作答");
                setBarTitle("作业结果");
            }

            //刷任务列表
            Intent intent = new Intent("FLAG_REFRESH_TASK_LIST");
            // Limiting the broadcast to this package keeps it within the app. It is sent on every
            // non-null result, before any rows are built, even when answerList is null.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);

            if (result.answerList != null) {

                View row;
                TextView topicNumView;
                TextView studentAnswerView;
                TextView correctView;

                LayoutInflater inflater = LayoutInflater.from(this);

                // Holds a colour resource id, which setBackgroundResource accepts for the striped
                // rows.
                int bgColor = AppResources.ColorRes.color_fffbe5;

                // The index i drives the striping: i = 0, 2 and 4 get the pale background, and odd
                // rows keep the default.
                for (int i = 0; i < result.answerList.size(); i++) {

                    AnswerResultModel.AnswerListBean data = result.answerList.get(i);

                    // Exam rows show numeric scores as text, so studentScore 3 against score 5
                    // shows "3" and "5"; the student's score is dark only when the result is
                    // RESULT_CORRECT.
                    if (isExam) { //试卷

                        row = inflater.inflate(AppResources.LayoutRes.row_work_result_item2, tableLayout, false);

                        topicNumView = (TextView) row.findViewById(AppResources.IdRes.topicNumView);
                        studentAnswerView = (TextView) row.findViewById(AppResources.IdRes.studentAnswerView);
                        correctView = (TextView) row.findViewById(AppResources.IdRes.correctView);

                        // The secondary topic number is used when present, otherwise topicNum as
                        // text; the same rule repeats in the other two branches.
                        topicNumView.setText(data.topicSecondNum == null ? "" + data.topicNum : data.topicSecondNum);
                        studentAnswerView.setText("" + data.studentScore);
                        correctView.setText("" + data.score);

                        if (data.result == AppConfig.RESULT_CORRECT) {
                            //正确答案
                            studentAnswerView.setTextColor(getResources().getColor(AppResources.ColorRes.color_3b424c));
                        } else {
                            studentAnswerView.setTextColor(getResources().getColor(AppResources.ColorRes.color_fa595c));
                        }

                        //偶数行有底色
                        if ((i & 1) == 0) {//even
                            topicNumView.setBackgroundResource(bgColor);
                            studentAnswerView.setBackgroundResource(bgColor);
                            correctView.setBackgroundResource(bgColor);
                        }

                    } else {

                        // Topic types 4 and 1 use the layout without a correct-answer column. Here
                        // only RESULT_WRONG is shown in red, so any other result value is dark,
                        // unlike the other branches, where only RESULT_CORRECT is dark.
                        if (data.topicType == 4 || data.topicType == 1) {

                            row = inflater.inflate(AppResources.LayoutRes.row_work_result_item1, tableLayout, false);

                            topicNumView = (TextView) row.findViewById(AppResources.IdRes.topicNumView);
                            studentAnswerView = (TextView) row.findViewById(AppResources.IdRes.studentAnswerView);

                            topicNumView.setText(data.topicSecondNum == null ? "" + data.topicNum : data.topicSecondNum);
                            studentAnswerView.setText(data.studentAnswer);

                            if (data.result == AppConfig.RESULT_WRONG) {
                                studentAnswerView.setTextColor(getResources().getColor(AppResources.ColorRes.color_fa595c));
                            } else {
                                studentAnswerView.setTextColor(getResources().getColor(AppResources.ColorRes.color_3b424c));
                            }

                            //偶数行有底色
                            if ((i & 1) == 0) {//even
                                topicNumView.setBackgroundResource(bgColor);
                                studentAnswerView.setBackgroundResource(bgColor);
                            }


                        } else {

                            // Every other non-exam topic type uses the three-column layout and
                            // shows the correct answer next to the student's answer.
                            row = inflater.inflate(AppResources.LayoutRes.row_work_result_item2, tableLayout, false);
                            topicNumView = (TextView) row.findViewById(AppResources.IdRes.topicNumView);
                            studentAnswerView = (TextView) row.findViewById(AppResources.IdRes.studentAnswerView);
                            correctView = (TextView) row.findViewById(AppResources.IdRes.correctView);

                            topicNumView.setText(data.topicSecondNum == null ? "" + data.topicNum : data.topicSecondNum);
                            studentAnswerView.setText(data.studentAnswer);
                            correctView.setText(data.correctAnswer);

                            if (data.result == AppConfig.RESULT_CORRECT) {
                                //正确答案
                                studentAnswerView.setTextColor(getResources().getColor(AppResources.ColorRes.color_3b424c));
                            } else {
                                studentAnswerView.setTextColor(getResources().getColor(AppResources.ColorRes.color_fa595c));
                            }

                            //偶数行有底色
                            if ((i & 1) == 0) {//even
                                topicNumView.setBackgroundResource(bgColor);
                                studentAnswerView.setBackgroundResource(bgColor);
                                correctView.setBackgroundResource(bgColor);
                            }

                        }
                    }

                    // Rows are only appended and never cleared, so the table holds exactly the
                    // rows from this one call.
                    tableLayout.addView(row);
                }


            }
        }
    }

    private void bindViews() {

        tableLayout = (TableLayout) findViewById(AppResources.IdRes.tableLayout);
        answerBtn = (TextView) findViewById(AppResources.IdRes.answerBtn);
        answerBtn.setOnClickListener(this);
        yourAnswerHeaderView = (TextView) findViewById(AppResources.IdRes.youAnswerHeaderView);
        correctHeaderView = (TextView) findViewById(AppResources.IdRes.correctHeaderView);
        scoreView = (TextView) findViewById(AppResources.IdRes.scoreView);

    }


    @Override
    public void onClick(View view) {
        ClickTracker.trackClick(view);
        // Uses the workType from the intent rather than the one in the loaded result, with status
        // 0 and a final argument of 1; this screen stays open.
        if (view.getId() == AppResources.IdRes.answerBtn) {
            TopicActivityLauncher.startTopic(this, workType, answerWorkId, seqId, 0, 1);
        }
    }
}
