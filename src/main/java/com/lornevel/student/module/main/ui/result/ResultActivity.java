/*
 * Shows the outcome of a submitted piece of work. The start helpers put the work ids and type into
 * the Intent, and onViewInflated reads them back. onBarReady finds the views and sets labels by
 * work type, and onLoadingRetry, also run from onCreate, fetches the result and fills the summary,
 * points line and answer list. The work type picks one of three layouts: 6 shows scores, 2 and 10
 * show time and correct count, and any other type shows correct count and accuracy. A points popup
 * and the shared CongratulationQueue both use the static handler for timed steps, and EventBus
 * events can post a refresh, finish the screen or advance the queue.
 */
package com.lornevel.student.module.main.ui.result;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.c.a.a_2;
import com.c.a.c_2;
import com.lornevel.library.util.Logger2;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.widget.FixedListView;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.student.module.main.request.models.AnswerResultModel;
import com.lornevel.student.module.main.ui.answer.ExerciseWebActivity;
import com.lornevel.student.module.main.ui.common.ContentActivity;
import com.lornevel.student.module.main.ui.inclass.CongratulationPopup;
import com.lornevel.student.module.main.ui.inclass.CongratulationQueue;
import com.lornevel.student.module.main.workdata.WorkDraft;
import com.lornevel.student.module.main.workdata.WorkResult;
import com.lornevel.student.module.main.workdata.WorkStatus;
import com.lornevel.stulibrary.util.AppConfig;
import com.lornevel.stulibrary.util.AppConstants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/result/ResultActivity")
public class ResultActivity extends ContentActivity {
    /**
     * Short form for the common case: topicId is passed as the empty string and isLessonTopic as
     * false, so the result request and the answer button both get those values.
     */
    public static void start(Context context, String workId, String seqId, int workType) {
        start(context, workId, seqId, "", workType, false);
    }

    /**
     * Every value put here is read back under the same key in onViewInflated; a key renamed in one
     * place but not the other falls back to null, 0 or false.
     */
    public static void start(Context context, String workId, String seqId, String topicId, int workType, boolean isLessonTopic) {
        Intent intent = new Intent(context, ResultActivity.class);
        intent.putExtra("workId", workId);
        intent.putExtra("seqId", seqId);
        intent.putExtra("workType", workType);
        intent.putExtra("topicId", topicId);
        intent.putExtra("isLessonTopic", isLessonTopic);
        context.startActivity(intent);
    }

    /**
     * Static, so one Handler is shared by every ResultActivity instance; the 2000 ms popup
     * dismissal and the 5000 ms queue step are both posted on it, and onDestroy clears all of its
     * pending work at once.
     */
    static Handler mHandler = new Handler();

    private int workType;
    private String seqId;
    private String workId;

    private TextView costTimeLabel;
    private TextView costTimeText;
    private TextView correctCountLabel;
    private TextView correctCountText;
    private TextView yourAnswerLabel;
    private TextView correctAnswerLabel;
    private ScrollView scrollView;
    private TextView answerButton;
    private FixedListView resultListView;
    private AnswerAdapter answerAdapter;
    private CongratulationPopup inClassObserver;
    private IntegralPopup scorePopup;
    private ImageView scoreIcon;
    private TextView scoreText;
    private String topicId;
    private boolean isLessonTopic = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_result);
        // The first load goes through the same path a retry uses.
        onLoadingRetry();
    }

    @Override
    protected void onViewInflated() {
        // workType defaults to 0 when absent, which falls into the general branch (neither 6 nor 2
        // or 10) everywhere it is tested.
        workType = getIntent().getIntExtra("workType", 0);
        seqId = getIntent().getStringExtra("seqId");
        workId = getIntent().getStringExtra("workId");
        topicId = getIntent().getStringExtra("topicId");
        isLessonTopic = getIntent().getBooleanExtra("isLessonTopic", false);
    }

    @Override
    protected void onBarReady() {
        super.onBarReady();
        // With AppConfig.enableLog the title comes from the lesson-work name table and a refresh
        // icon is added; that is the only right icon set here, so onRightIconClick can only fire
        // in that mode.
        if (AppConfig.enableLog) {
            setTitle(AppConstants.getLessonWorkTypeName(workType));
            setRightIcons(AppResources.DrawableRes.ic_refresh_topic);
        } else {
            setTitle(AppConstants.getWorkTypeName(workType));
        }

        costTimeLabel = (TextView) findViewById(AppResources.IdRes.costTimeLabel);
        costTimeText = (TextView) findViewById(AppResources.IdRes.costTimeView);
        correctCountLabel = (TextView) findViewById(AppResources.IdRes.correctCountLabel);
        correctCountText = (TextView) findViewById(AppResources.IdRes.correctCountView);
        yourAnswerLabel = (TextView) findViewById(AppResources.IdRes.tvYourAnswer);
        correctAnswerLabel = (TextView) findViewById(AppResources.IdRes.tvCorrectAnswer);
        scrollView = (ScrollView) findViewById(AppResources.IdRes.scrollView);
        answerButton = (TextView) findViewById(AppResources.IdRes.answerBtn);
        answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the exercise screen for the same work, topic and lesson flag, passing
                // true as the final argument.
                ExerciseWebActivity.start(ResultActivity.this, workId, seqId, workType, topicId, isLessonTopic, true);
            }
        });
        resultListView = (FixedListView) findViewById(AppResources.IdRes.listView);
        resultListView.setDividerHeight(2);
        answerAdapter = new AnswerAdapter(this);
        resultListView.setAdapter(answerAdapter);
        // Type 6 relabels the columns for scores, your score against full score; other types
        // compare your answer against the correct one.
        if (workType == 6) {
            costTimeLabel.setText("答案共耗时");
            correctCountLabel.setText("总分");
            yourAnswerLabel.setText("您的得分");
            correctAnswerLabel.setText("满分");
        } else {
            // Types 2 and 10 label time spent and total correct; for other types the first label
            // reads as a correct count and the second as accuracy, matching handleResult, which
            // puts correctCount into costTimeText for them.
            if (workType == 2 || workType == 10) {
                costTimeLabel.setText("本次共耗时");
                correctCountLabel.setText("总计答对");
            } else {
                costTimeLabel.setText("本次共答对");
                correctCountLabel.setText("目前正确率");
            }
            yourAnswerLabel.setText("您的作答");
            correctAnswerLabel.setText("正确答案");
        }
        scoreIcon = (ImageView) findViewById(AppResources.IdRes.iv_jifen);
        scoreText = (TextView) findViewById(AppResources.IdRes.tv_jifen);
        scorePopup = new IntegralPopup(this, null);
        // For type 6 the icon is fixed here and the points text is hidden but keeps its space;
        // handleResult skips the smile, sorry and strive icons and the points line for that type.
        if (workType == 6) {
            scoreIcon.setImageResource(AppResources.DrawableRes.pic_test_bj);
            scoreText.setVisibility(View.INVISIBLE);
        }
        // Built on titleView from the base bar; onStart attaches this popup to the shared queue.
        inClassObserver = new CongratulationPopup(this, titleView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Attaching before showNext means the entry shown next has this screen's popup as its
        // observer; each onStart repeats both steps, so returning to the screen resumes the queue.
        CongratulationQueue.getInstance().attach(inClassObserver);
        CongratulationQueue.getInstance().showNext();
    }

    @Override
    protected void onRightIconClick(View v, int position) {
        super.onRightIconClick(v, position);
        // Posts a new WorkStatus for any subscriber; this screen does not reload itself here.
        EventBus.getDefault().post(new WorkStatus());
    }

    @Override
    protected void onLoadingRetry() {
        showEmptyState();
        loadResult();
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Because the handler is static, this removes pending runnables posted by any
            // instance, not only this one; the points popup is then dismissed before the Activity
            // goes away.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (scorePopup != null) {
            scorePopup.dismiss();
        }
        super.onDestroy();
    }

    private void loadResult() {
        Logger2.e("workType===========" + workType);
        StudentRequest.getInstance2().fetchAnswerResult(seqId, workId, workType, topicId, new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResult((AnswerResultModel) data);
            }

            // Fills the summary pair by type: for 2 and 10, time then count; for 6, time then a
            // score such as 8/10分; otherwise count then accuracy.
            public void handleResult(AnswerResultModel result) {
                showErrorState();
                if (workType == 2 || workType == 10) {
                    costTimeText.setText(formatTime(result.timeCost));
                    correctCountText.setText(String.valueOf(result.correctCount));
                } else if (workType == 6) {
                    costTimeText.setText(formatTime(result.timeCost));
                    String score = result.score + "/" + result.totalScore + "分";
                    SpannableString spannable = new SpannableString(score);
                    // Everything from the slash onward is drawn at half size: score 8 and
                    // totalScore 10 give "8/10分" with the slash at index 1, so "/10分" is small and
                    // "8" stays large.
                    spannable.setSpan(new RelativeSizeSpan(0.5f), score.indexOf("/"), score.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    correctCountText.setText(spannable);
                } else {
                    costTimeText.setText(String.valueOf(result.correctCount));
                    // A correct count of zero shows a plain "0" whatever accuracy says. Otherwise
                    // an accuracy such as "85%" (length 3, longer than one character, contains %)
                    // has its last character, index 2 to 3, drawn at half size, and any other
                    // string is shown as it is.
                    if (result.correctCount == 0) {
                        correctCountText.setText("0");
                    } else if (result.accuracy.length() > 1 && result.accuracy.contains("%")) {
                        SpannableString spannable = new SpannableString(result.accuracy);
                        int length = result.accuracy.length();
                        spannable.setSpan(new RelativeSizeSpan(0.5f), length - 1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        correctCountText.setText(spannable);
                    } else {
                        correctCountText.setText(result.accuracy);
                    }
                }

                // The popup only appears when addScore is above zero; see showScorePopup.
                showScorePopup(result.addScore, result.correctCount, result.totalCount);
                answerAdapter.z(result.answerList);
                // post queues the scroll behind the pending layout of the newly bound rows, so it
                // scrolls to the top of the filled content.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, 0);
                    }
                });

                if (workType != 6) {
                    // All correct gives the smile, none correct the sorry icon, anything between
                    // the strive icon; with 0 correct out of 0 the first test matches and the
                    // smile is shown.
                    if (result.correctCount == result.totalCount) {
                        scoreIcon.setImageResource(AppResources.DrawableRes.ico_smile);
                    } else if (result.correctCount == 0) {
                        scoreIcon.setImageResource(AppResources.DrawableRes.ico_sorry);
                    } else {
                        scoreIcon.setImageResource(AppResources.DrawableRes.ico_strive);
                    }

                    SpannableString scoreSS = new SpannableString("本次答题共获得 " + result.studentScore + " 积分");
                    // The colour span starts at index 7, the space after the seven-character
                    // prefix, and ends two before the end. With studentScore 15 the text "本次答题共获得
                    // 15 积分" has length 13, and indexes 7 to 11, " 15 ", are coloured while "积分"
                    // is not.
                    scoreSS.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5353")), 7, scoreSS.length() - 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    scoreText.setText(scoreSS);
                }
            }

            @Override
            public void onFailure(String rspInfo) {
                // The failure text goes to the loading-message area rather than a toast.
                hideProgress();
                showLoadingMessage(rspInfo);
            }
        });
    }

    /**
     * Shrinks the part after the last colon: "01:23:45" has length 8 and its last colon at 5, so
     * ":45" is drawn at half size. Strings of five characters or fewer, such as "12:34", and empty
     * ones come back unstyled.
     */
    private SpannableString formatTime(final String timeCost) {
        SpannableString ssText = new SpannableString(timeCost);
        if (!TextUtils.isEmpty(timeCost) && timeCost.length() > 5) {
            int index = timeCost.lastIndexOf(":");
            ssText.setSpan(new RelativeSizeSpan(0.5f), index, timeCost.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssText;
    }

    private void showScorePopup(int addScore, int correctCount, int totalCount) {
        // Nothing happens unless addScore is positive. When every answer is correct and totalCount
        // is above zero, the toggle is posted on scoreIcon so it runs after the icon is laid out,
        // and no auto-dismiss is scheduled. Otherwise the popup is toggled at once and dismissed
        // 2000 ms later on the static handler. isFinishing stops the popup from being toggled over
        // a closing screen.
        if (scorePopup != null && addScore > 0) {
            scorePopup.showResult(addScore, correctCount, totalCount);
            if (!isFinishing()) {
                if (totalCount > 0 && correctCount == totalCount) {
                    if (scoreIcon != null) {
                        scoreIcon.post(new Runnable() {
                            @Override
                            public void run() {
                                scorePopup.toggle(scoreIcon);
                            }
                        });
                    }
                } else {
                    if (scoreIcon != null) {
                        scorePopup.toggle(scoreIcon);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (scorePopup != null) {
                                    scorePopup.dismiss();
                                }
                            }
                        }, 2000);
                    }
                }
            }
        }
    }

    /**
     * Binds one answer row per AnswerListBean, giving color_fffbe5 with layoutMain at even
     * positions and white at odd ones so rows alternate, and giving topicNo with topicNumView.
     */
    class AnswerAdapter extends c_2<AnswerResultModel.AnswerListBean> {
        public AnswerAdapter(final Context context) {
            super(context, AppResources.LayoutRes.layout_result_item);
        }

        @Override
        protected void a(a_2 viewHolder, AnswerResultModel.AnswerListBean item) {
            if (viewHolder.getPosition() % 2 == 0) {
                viewHolder.bc(AppResources.IdRes.layoutMain, AppResources.ColorRes.color_fffbe5);
            } else {
                viewHolder.bc(AppResources.IdRes.layoutMain, AppResources.ColorRes.white);
            }
            String topicNo = item.topicNo;
            viewHolder.e(AppResources.IdRes.topicNumView, topicNo);
            TextView textView = (TextView) viewHolder.gd(AppResources.IdRes.myAnswerView);
            // Type 6 rows give the student's score against the item's score in the neutral colour;
            // other types colour the answer by result, with 1 getting the dark colour and any
            // other value color_fa595c.
            if (workType == 6) {
                textView.setTextColor(getResources().getColor(AppResources.ColorRes.color_3b424c));

                viewHolder.e(AppResources.IdRes.myAnswerView, item.studentScore);
                viewHolder.e(AppResources.IdRes.correctAnswerView, item.score);
            } else {
                if (item.result == 1) {
                    textView.setTextColor(getResources().getColor(AppResources.ColorRes.color_3b424c));
                } else {
                    textView.setTextColor(getResources().getColor(AppResources.ColorRes.color_fa595c));
                }

                // Topic types 1 and 4 give an empty string for the correct-answer column, so only
                // the student's answer is set for them.
                if (item.topicType == 1 || item.topicType == 4) {
                    viewHolder.e(AppResources.IdRes.myAnswerView, item.studentAnswer);
                    viewHolder.e(AppResources.IdRes.correctAnswerView, "");
                } else {
                    viewHolder.e(AppResources.IdRes.myAnswerView, item.studentAnswer);
                    viewHolder.e(AppResources.IdRes.correctAnswerView, item.correctAnswer);
                }
            }
        }
    }

    /**
     * Any WorkDraft event closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WorkDraft workDraft) {
        finish();
    }

    /**
     * Advances the shared queue only while resumed. If scorePopup is null or currently showing,
     * the step is instead posted 5000 ms later on the static handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCongratulation(final WorkResult workResult) {
        if (resumed) {
            if (scorePopup != null && !scorePopup.isShowing()) {
                CongratulationQueue.getInstance().showNext();
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CongratulationQueue.getInstance().showNext();
                    }
                }, 5000);
            }
        }
    }
}
