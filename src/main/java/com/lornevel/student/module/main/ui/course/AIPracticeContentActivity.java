/*
 * AI practice screen for one sequence. start packs the ids and types into extras; onCreate
 * registers a finish broadcast receiver and reads them; every onStart fetches statistics for seqId
 * through CourseRequest. The response picks the layout. A value of 0 shows an intro. Other values
 * inflate the content layout, animate four accuracy bars, and show either a practice button that
 * leads to the exercise or template screens, or a congratulation dialog that the handler dismisses
 * after three seconds. Because setContentView and initViews run again on every fetch, the views,
 * animator and listeners are rebuilt each time the activity starts.
 */
package com.lornevel.student.module.main.ui.course;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.airbnb.lottie.LottieAnimationView;
import com.lornevel.library.util.Logger2;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.CourseRequest;
import com.lornevel.student.module.main.request.models.MyAIBean;
import com.lornevel.student.module.main.ui.answer.ExerciseWebActivity;
import com.lornevel.student.module.main.ui.template.TemplateActivity;
import com.lornevel.student.module.main.widgets.CongratulationDialogFragment;
import com.lornevel.stulibrary.base.BarActivity;
import com.zhy.autolayout.AutoLinearLayout;

//AI练习主页
@Route(path = "/course/AIPracticeContentActivity")
public class AIPracticeContentActivity extends BarActivity {

    public static String primaryApiUrl = "http://apps.first.example/api/";
    public static String secondaryApiUrl = "http://apps.second.example/api/";
    public static String localDevApiUrl = "http://192.168.0.215:8084/api/";
    public static String localTestApiUrl = "http://192.168.0.235:8084/api/";
    public static String tertiaryApiUrl = "http://apps.third.example/api/";
    public static String userAgentString = "app_for_ss_student is_phone is_android";
    TextView studentNameView;
    private String seqId = "";
    private String workId = "";
    private int workType;
    private int workStatus;
    private int templateBindType;
    private TextView promptView1;
    private TextView promptView2;
    private TextView promptView3;
    private TextView promptView4;
    private TextView subjectNameView;
    private Button startPracticeButton;
    private Button studyElseButton;
    private TextView correctPercentView1;
    private TextView correctPercentView2;
    private TextView correctPercentView3;
    private TextView correctPercentView4;
    private AutoLinearLayout previewLayout;
    private AutoLinearLayout preclassLayout;
    private AutoLinearLayout classpadLayout;
    private AutoLinearLayout afterclassLayout;
    private LottieAnimationView previewAnimation;
    private LottieAnimationView preclassAnimation;
    private LottieAnimationView classpadAnimation;
    private LottieAnimationView afterclassAnimation;

    private ValueAnimator progressAnimator;

    private final int exerciseTopicType = 1;
    private final int congratulationTopicType = 2;
    private CongratulationDialogFragment congratulationDialog;
    /**
     * Message 1 dismisses the current congratulation dialog. It is only sent right after the
     * dialog is created, so congratulationDialog is set when the message arrives.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                congratulationDialog.dismissAllowingStateLoss();
            }
        }
    };
    private MyAIBean aiBean;

    /**
     * The extra keys here must match the ones readIntentExtras reads.
     */
    public static void start(Context context, String seqId, String workId, int workType, int workStatus, int templateBindType) {
        Intent intent = new Intent(context, AIPracticeContentActivity.class);
        intent.putExtra("seqId", seqId);
        intent.putExtra("workId", workId);
        intent.putExtra("workType", workType);
        intent.putExtra("workStatus", workStatus);
        intent.putExtra("templateBindType", templateBindType);
        context.startActivity(intent);
    }

    /**
     * Extras are read only when seqId is present; otherwise seqId and workId stay empty and the
     * three ints stay 0. The 999 defaults apply only when seqId exists but an int extra does not.
     */
    public void readIntentExtras() {
        if (getIntent().getStringExtra("seqId") != null) {
            seqId = getIntent().getStringExtra("seqId");
            workId = getIntent().getStringExtra("workId");
            workType = getIntent().getIntExtra("workType", 999);
            workStatus = getIntent().getIntExtra("workStatus", 999);
            templateBindType = getIntent().getIntExtra("templateBindType", 999);
            Logger2.e("更新");
            Logger2.e("新增AI大挑战");
        }
    }

    private ActivityFinishReceiver finishReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any broadcast with the action FinishAvtivity, matched by this exact spelling, finishes
        // the activity; onDestroy unregisters the receiver.
        finishReceiver = new ActivityFinishReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FinishAvtivity");
        //注册
        registerReceiver(finishReceiver, intentFilter);
        // Runs in onCreate, before the first onStart, so loadAiStatus already has seqId.
        readIntentExtras();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetches on every start, so coming back from the practice or template screen refreshes
        // the state.
        loadAiStatus();
    }

    /**
     * Must run after setContentView with activity_aipractice_content, because the lookups only
     * find views of that layout. It also creates and starts a new 500 ms animator running from 0
     * to 1, which updateProgressAnimation then listens to.
     */
    private void initViews() {
        promptView1 = (TextView) findViewById(AppResources.IdRes.tv_ai_prompt1);
        promptView2 = (TextView) findViewById(AppResources.IdRes.tv_ai_prompt2);
        promptView3 = (TextView) findViewById(AppResources.IdRes.tv_ai_prompt3);
        promptView4 = (TextView) findViewById(AppResources.IdRes.tv_ai_prompt4);
        startPracticeButton = (Button) findViewById(AppResources.IdRes.btn_ai_startpractice);
        studyElseButton = (Button) findViewById(AppResources.IdRes.btn_ai_studyelse);
        correctPercentView1 = (TextView) findViewById(AppResources.IdRes.tv_correct_percent1);
        correctPercentView2 = (TextView) findViewById(AppResources.IdRes.tv_correct_percent2);
        correctPercentView3 = (TextView) findViewById(AppResources.IdRes.tv_correct_percent3);
        correctPercentView4 = (TextView) findViewById(AppResources.IdRes.tv_correct_percent4);

        previewLayout = (AutoLinearLayout) findViewById(AppResources.IdRes.ll_ai_preview);
        preclassLayout = (AutoLinearLayout) findViewById(AppResources.IdRes.ll_ai_preclass);
        classpadLayout = (AutoLinearLayout) findViewById(AppResources.IdRes.ll_ai_classpad);
        afterclassLayout = (AutoLinearLayout) findViewById(AppResources.IdRes.ll_ai_afterclass);

        studentNameView = (TextView) findViewById(AppResources.IdRes.tv_ai_stuname);
        studentNameView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL)); //改为常规字体
        studentNameView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        studentNameView.getPaint().setStrokeWidth(1.2f);        // 设置笔画宽度

        subjectNameView = (TextView) findViewById(AppResources.IdRes.tv_ai_subjname);
        previewAnimation = (LottieAnimationView) findViewById(AppResources.IdRes.lottie_ai_preview);
        preclassAnimation = (LottieAnimationView) findViewById(AppResources.IdRes.lottie_ai_preclass);
        classpadAnimation = (LottieAnimationView) findViewById(AppResources.IdRes.lottie_ai_classpad);
        afterclassAnimation = (LottieAnimationView) findViewById(AppResources.IdRes.lottie_ai_afterclass);
        progressAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(500L);
        progressAnimator.start();

    }

    public void loadAiStatus() {
        showProgress();
        // On success hideProgress runs before the null check, and on error after the failure
        // layout is set, so it pairs with showProgress on both paths.
        CourseRequest.getInstance3().fetchAiStatistics(seqId, new HttpCallback() {

            @Override
            public void onSuccess(Object responseObj) {
                handleBean((MyAIBean) responseObj);
            }

            public void handleBean(MyAIBean responseObj) {
                hideProgress();
                Logger2.e("MyAIBean=========================" + responseObj);
                // A null response only hides the progress and keeps the current layout.
                if (responseObj != null) {
                    aiBean = responseObj;
                    // 0 shows only the intro layout with no views bound; any other value inflates
                    // the content layout and binds the statistics.
                    if (aiBean.getHaveAiTopic() == 0) {
                        // 显示AI练习介绍
                        setContentView(AppResources.LayoutRes.activity_aipractice);
                        setTitle("AI练习");
                    } else {
                        setContentView(AppResources.LayoutRes.activity_aipractice_content);
                        setTitle("AI练习");
                        initViews();

                        // AI练习
                        updateProgressAnimation(aiBean);
                        studentNameView.setText(aiBean.getStudentName());
                        subjectNameView.setText(aiBean.getSeqTitle());
                        // Every value other than 2 (and 0, handled above) takes the practice
                        // branch. workId is replaced by the server's value, so both click targets
                        // use it.
                        if (aiBean.getHaveAiTopic() != 2) {
                            workId = aiBean.getWorkId();
                            // Only 1 shows the topic count. 3 gets one label, 4 and 5 share
                            // another, and other values keep the button text from the layout.
                            switch (aiBean.getHaveAiTopic()) {
                                case 1:
                                    startPracticeButton.setText("开始AI练习，共" + aiBean.getTopicCount() + "道题");
                                    break;
                                case 3:
                                    startPracticeButton.setText("查看作答");
                                    break;
                                case 4:
                                    startPracticeButton.setText("查看解析");
                                    break;
                                case 5:
                                    startPracticeButton.setText("查看解析");
                                    break;
                                default:
                                    break;
                            }
                            promptView1.setVisibility(View.VISIBLE);
                            promptView2.setVisibility(View.VISIBLE);
                            startPracticeButton.setVisibility(View.VISIBLE);
                            startPracticeButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Reads aiBean at click time, so a later fetch that changes
                                    // the value also changes where the button leads: 1 opens the
                                    // exercise screen, and anything else opens the template
                                    // screen.
                                    if ((aiBean.getHaveAiTopic() == 1)) {
                                        ExerciseWebActivity.start(AIPracticeContentActivity.this, workId, seqId, 13);
                                    } else {
                                        TemplateActivity.launch(AIPracticeContentActivity.this, seqId, workId, 13, 1, 0);
                                    }
                                }
                            });
                        } else if (aiBean.getHaveAiTopic() == 2) {
                            promptView3.setVisibility(View.VISIBLE);
                            promptView4.setVisibility(View.VISIBLE);
                            studyElseButton.setVisibility(View.VISIBLE);

                            // Dropping any pending message 1 and dismissing the old dialog first
                            // keeps a reload from stacking dialogs or letting an earlier timer
                            // close the new one early.
                            handler.removeMessages(1);
                            if (congratulationDialog != null) {
                                congratulationDialog.dismissAllowingStateLoss();
                            }
                            congratulationDialog = new CongratulationDialogFragment();
                            // commitAllowingStateLoss lets the dialog be added even when the
                            // response arrives after the activity's state has been saved.
                            getSupportFragmentManager().beginTransaction().add(congratulationDialog, "congratulation").commitAllowingStateLoss();
                            // The dialog lasts three seconds unless another fetch replaces it
                            // first.
                            handler.sendEmptyMessageDelayed(1, 3000);

                            studyElseButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                        }
                    }

                }
            }

            @Override
            public void onError(String error) {
                // Shows a separate layout on failure; no retry is wired here, and the next onStart
                // fetches again.
                setContentView(AppResources.LayoutRes.loading_aipractice);
                setTitle("AI练习");
                hideProgress();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed and pending message 1 is removed so the handler never acts after
        // destruction; the receiver registered in onCreate is unregistered last.
        if (congratulationDialog != null) {
            congratulationDialog.dismissAllowingStateLoss();
        }
        super.onDestroy();
        if (handler != null) {
            handler.removeMessages(1);
        }
        //销毁时不要忘记这个反注册
        unregisterReceiver(finishReceiver);
    }

    /**
     * Rows are matched by template name to one of four sections, and a row whose name matches none
     * is ignored. A section with no matching row keeps its layout visibility and gets progress 0.
     * If a name repeats, the last row wins.
     */
    private void updateProgressAnimation(MyAIBean bean) {
        float preview = 0f;
        float preclass = 0f;
        float classpad = 0f;
        float afterclass = 0f;
        for (int i = 0; i < bean.getList().size(); i++) {
            switch (bean.getList().get(i).getTemplateName()) {
                case "课前预习":
                    previewLayout.setVisibility(View.VISIBLE);
                    correctPercentView1.setText(bean.getList().get(i).getAccuracyRate());
                    preview = (float) bean.getList().get(i).getAccuracy();
                    break;
                case "入门测":
                    preclassLayout.setVisibility(View.VISIBLE);
                    correctPercentView2.setText(bean.getList().get(i).getAccuracyRate());
                    preclass = (float) bean.getList().get(i).getAccuracy();
                    break;
                case "课中pad题":
                    classpadLayout.setVisibility(View.VISIBLE);
                    correctPercentView3.setText(bean.getList().get(i).getAccuracyRate());
                    classpad = (float) bean.getList().get(i).getAccuracy();
                    break;
                case "课后测":
                    afterclassLayout.setVisibility(View.VISIBLE);
                    correctPercentView4.setText(bean.getList().get(i).getAccuracyRate());
                    afterclass = (float) bean.getList().get(i).getAccuracy();
                    break;
                default:
                    break;
            }
        }

        // The raw accuracies are kept in final copies so the adjusted values can be derived from
        // them. For example, 0.01 becomes 0.02, while 0 stays 0, 0.5 stays 0.5, and a negative
        // value passes through unchanged.
        final float tempPreview = preview;
        final float tempPreclass = preclass;
        final float tempClasspad = classpad;
        final float tempAfterclass = afterclass;

        // 非零但过小的进度至少显示0.02
        if (tempPreview < 0.02f && tempPreview > 0) {
            preview = 0.02f;
        } else {
            preview = tempPreview;
        }

        if (tempPreclass < 0.02f && tempPreclass > 0) {
            preclass = 0.02f;
        } else {
            preclass = tempPreclass;
        }

        if (tempClasspad < 0.02f && tempClasspad > 0) {
            classpad = 0.02f;
        } else {
            classpad = tempClasspad;
        }

        if (tempAfterclass < 0.02f && tempAfterclass > 0) {
            afterclass = 0.02f;
        } else {
            afterclass = tempAfterclass;
        }

        // A second set of finals is needed because the anonymous listener can only capture
        // effectively final locals.
        final float tempPreviewFloat = preview;
        final float tempPreclassFloat = preclass;
        final float tempClasspadFloat = classpad;
        final float tempAfterclassFloat = afterclass;
        // On each frame the animator's value from 0 to 1 scales every target, so at value 0.5 a
        // target of 0.8 shows 0.4. The listener is added in the same main-thread call that started
        // the animator in initViews, so it still gets the later frames. Each fetch builds a new
        // animator, so listeners don't pile up on one instance.
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                previewAnimation.setProgress((Float) animation.getAnimatedValue() * tempPreviewFloat);
                preclassAnimation.setProgress((Float) animation.getAnimatedValue() * tempPreclassFloat);
                classpadAnimation.setProgress((Float) animation.getAnimatedValue() * tempClasspadFloat);
                afterclassAnimation.setProgress((Float) animation.getAnimatedValue() * tempAfterclassFloat);
            }
        });
    }

    /**
     * A non-static inner class, so onReceive can call finishOnBroadcast on the enclosing activity.
     */
    public class ActivityFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger2.e("收到广播啦=====");
            //收到广播后，关闭页面
            finishOnBroadcast();
        }
    }

    public void finishOnBroadcast() {
        this.finish();
    }
}
