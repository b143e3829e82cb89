/*
 * Fetches a test's answer result once in onCreate and lays it out as a table with one row per
 * answer. Its Intent keys differ from ResultActivity's (answerWorkId, answerWorkType,
 * FLAG_PRE_ACTIVITY, isFromInClass). onBarReady fills the view fields that showResult reads when
 * the response arrives. isFromInClass and the recorded previous-screen class name decide where the
 * answer button and back navigation lead, and an all-correct in-class result plays a celebration
 * overlay. A WorkDraft event finishes the screen.
 */
package com.lornevel.student.module.main.ui.result;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lornevel.library.util.Logger2;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.student.module.main.request.models.AnswerResultModel;
import com.lornevel.student.module.main.ui.answer.ExerciseWebActivity;
import com.lornevel.student.module.main.ui.inclass.InClassActivity;
import com.lornevel.student.module.main.workdata.WorkDraft;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.widgets.congratulateanim.CongratulationLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 测试结果
 */
@Deprecated
public class TestResultActivity extends BarActivity implements View.OnClickListener {

    private String workId;
    /**
     * Read from the isFromInClass extra; true switches the button and back handling to return to
     * the in-class flow.
     */
    private boolean isFromInClass = false;
    private int workType;
    /**
     * Class name of the previous screen, compared with InClassActivity's full name to choose
     * between returning to class and reopening the exercise.
     */
    private String className;
    private String topicId;
    private String seqId;
    private TextView answerButton;
    private TableLayout answerTable;
    private TextView correctCountText;
    private TextView costTimeText;
    private CongratulationLayout congratulationLayout;
    private ImageView catAnimView;
    private View congratulationContentLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(AppResources.LayoutRes.activity_test_result);
        setTitle("测试结果");
        seqId = getIntent().getStringExtra("seqId");
        workId = getIntent().getStringExtra("answerWorkId");
        className = getIntent().getStringExtra("FLAG_PRE_ACTIVITY");
        topicId = getIntent().getStringExtra("topicId");
        workType = getIntent().getIntExtra("answerWorkType",0);
        isFromInClass = getIntent().getBooleanExtra("isFromInClass",false);
        // The progress indicator is hidden in both callbacks; a failure only shows a toast and
        // leaves the table empty, with no retry from this screen.
        showProgress();
        StudentRequest.getInstance2().fetchAnswerResult(seqId, workId, workType, topicId, new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResult((AnswerResultModel) data);
            }

            public void handleResult(AnswerResultModel answerResultModel) {
                hideProgress();
                showResult(answerResultModel);
            }

            @Override
            public void onFailure(String rspinfo) {
                hideProgress();
                showToast(rspinfo);
            }
        });
    }

    /*
     * 全部答对时播放的庆祝动画
     */
    private void showCongratulation() {
        congratulationContentLayout.setVisibility(View.VISIBLE);
        // The cat image's drawable must be an AnimationDrawable or this cast throws; it starts
        // only if not already running, and the completion callback stops it and hides the overlay
        // again.
        final AnimationDrawable animation = (AnimationDrawable) catAnimView.getDrawable();
        if (animation != null && !animation.isRunning()) {
            animation.start();
        }
        congratulationLayout.start();
        congratulationLayout.setCallback(new CongratulationLayout.AllDoneListener() {
            @Override
            public void onAllFinished() {
                if (animation != null) {
                    animation.stop();
                }
                congratulationContentLayout.setVisibility(View.GONE);
            }
        });

    }

    private void showResult(AnswerResultModel resultModel) {
        if (resultModel != null) {
            // The workType from the response replaces the Intent value, so the answer button and
            // back handling open the exercise with the server's type.
            this.workType = resultModel.workType;
            // Equal counts, including 0 of 0, trigger the celebration, but only when the screen
            // was reached from the in-class flow.
            if (resultModel.correctCount == resultModel.totalCount && isFromInClass) {
                showCongratulation();
            }
            // Shown as correct over total, so 7 correct of 10 gives "7/10"; the time string is set
            // unstyled, unlike in ResultActivity.
            correctCountText.setText(resultModel.correctCount + "/" + resultModel.totalCount);
            costTimeText.setText(resultModel.timeCost);
            LayoutInflater inflater = LayoutInflater.from(this);
            int index = 0;
            int wrongAnswerColor = getResources().getColor(AppResources.ColorRes.color_fa595c);
            if (resultModel.answerList != null) {
                for (AnswerResultModel.AnswerListBean resultItem : resultModel.answerList) {
                    // Rows are inflated against answerTable without attaching, then added
                    // explicitly below; since rows are only appended, a second showResult call
                    // would add a second set.
                    View rowView = inflater.inflate(AppResources.LayoutRes.row_test_result, answerTable, false);
                    TextView topicNo = (TextView)rowView.findViewById(AppResources.IdRes.topicNumView);
                    TextView myAnswer = (TextView)rowView.findViewById(AppResources.IdRes.myAnswerView);
                    TextView correctAnswer = (TextView)rowView.findViewById(AppResources.IdRes.correctAnswerView);
                    // Even indexes (0, 2, 4 and so on) tint all three cells with color_fffbe5; odd
                    // rows keep the row layout's own background.
                    if ((index & 1) == 0) {
                        topicNo.setBackgroundResource(AppResources.ColorRes.color_fffbe5);
                        myAnswer.setBackgroundResource(AppResources.ColorRes.color_fffbe5);
                        correctAnswer.setBackgroundResource(AppResources.ColorRes.color_fffbe5);
                    }

                    // A result of 1 keeps the answer in the neutral colour; any other value uses
                    // the wrong-answer colour fetched once before the loop.
                    if (resultItem.result == 1) {
                        myAnswer.setTextColor(getResources().getColor(AppResources.ColorRes.color_3b424c));
                    } else {
                        myAnswer.setTextColor(wrongAnswerColor);
                    }
                    Logger2.i("CLP", "bean.topicSecondNum:"+resultItem.topicSecondNum);
                    // A non-null topicSecondNum is the row label; otherwise topicNum is converted
                    // to text.
                    if(resultItem.topicSecondNum!=null){
                        topicNo.setText(resultItem.topicSecondNum);
                    }else{
                        topicNo.setText("" + resultItem.topicNum);
                    }
                    myAnswer.setText(resultItem.studentAnswer);
                    correctAnswer.setText(resultItem.correctAnswer);

                    answerTable.addView(rowView);
                    index++;
                }
            }
        }
    }

    @Override
    protected void onBarReady() {
        // These fields must be set before the response arrives, because showResult uses them
        // without null checks.
        costTimeText = (TextView)findViewById(AppResources.IdRes.costTimeView);
        correctCountText = (TextView)findViewById(AppResources.IdRes.correctCountView);
        answerTable = (TableLayout)findViewById(AppResources.IdRes.tableLayout);
        answerButton = (TextView)findViewById(AppResources.IdRes.answerBtn);
        answerButton.setOnClickListener(this);
        congratulationLayout = (CongratulationLayout)findViewById(AppResources.IdRes.congratulationLayout);
        catAnimView = (ImageView)findViewById(AppResources.IdRes.catAnimView);
        congratulationContentLayout = findViewById(AppResources.IdRes.congratulationContentLayout);
    }

    @Override
    public void onBackPressed() {
        // From class, back reopens InClassActivity with the same seqId, then finishes, and
        // super.onBackPressed is still called after finish; otherwise the screen just finishes.
        if (isFromInClass) {
            InClassActivity.startInClass(this, seqId);
            this.finish();
            super.onBackPressed();
        } else {
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        // From class, the button returns to InClassActivity when that was the previous screen and
        // opens the exercise screen otherwise, and this screen finishes; outside class the
        // exercise opens on top and this screen stays.
        if (v.getId() == AppResources.IdRes.answerBtn) {
            if (isFromInClass) {
                if (className != null && className.equals(InClassActivity.class.getName())) {
                    InClassActivity.startInClass(this, seqId);
                } else {
                    ExerciseWebActivity.start(this, workId, seqId, workType);
                }
                finish();
            } else {
                ExerciseWebActivity.start(this, workId, seqId, workType);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK; the screen finishes and the event still goes on to the
        // superclass.
        if (keyCode == 4) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackIntercepted() {
        // Routes like the answer button from class: back to InClassActivity when it was the
        // previous screen, otherwise to the exercise, then finish; outside class it only finishes.
        if (isFromInClass) {
            if (className != null && className.equals(InClassActivity.class.getName())) {
                InClassActivity.startInClass(this, seqId);
            } else {
                ExerciseWebActivity.start(this, workId, seqId, workType);
            }
            finish();
        } else {
            finish();
        }
    }
    @Override
    protected boolean shouldInterceptBack() {
        return true;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WorkDraft workDraft) {
        finish();
    }
}
