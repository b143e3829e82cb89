/*
 * Runs one piece of student work as a paged quiz. It gets an ExerciseModel from the launching
 * intent, from saved state or by request, copies its topics into topicList and shows them in a
 * ViewPager through ExercisePagerAdapter. answerMode switches between answering (0) and review
 * (1); in answering mode an extra result-sheet page is added after the topics, and on that page
 * the prev button becomes the submit trigger. Answers live in answerHolder, are saved one by one
 * as pages are left, and are submitted together from the sheet; the work type then decides whether
 * the screen finishes or switches to review. Fragments call back through the listener interfaces
 * for answers, image uploads, audio, sharing and previews.
 */
package com.lornevel.stuanswer.activitys;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.httplib.HttpCallback;
import com.lornevel.httplib.HttpException;
import com.lornevel.playsound.player.AudioPlayer;
import com.lornevel.stuanswer.AppResources;
import com.lornevel.stuanswer.AppResources.DrawableIds;
import com.lornevel.stuanswer.AppResources.IdRes;
import com.lornevel.stuanswer.fragments.AnswerSheetFragment;
import com.lornevel.stuanswer.fragments.ExerciseFragment;
import com.lornevel.stuanswer.fragments.TopicFragment;
import com.lornevel.stuanswer.models.TopicNum;
import com.lornevel.stuanswer.request.AnswerRequest;
import com.lornevel.stuanswer.request.models.AnswerModel;
import com.lornevel.stuanswer.request.models.ExerciseModel;
import com.lornevel.stuanswer.request.models.SubmitAnswerModel;
import com.lornevel.stuanswer.widgets.ImagePreviewView;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.base.ProcessUtils;
import com.lornevel.stulibrary.upload.QiniuUploader;
import com.lornevel.stulibrary.upload.UploadListener;
import com.lornevel.stulibrary.util.BroadcastUtils;
import com.lornevel.stulibrary.util.DeviceUtils;
import com.lornevel.stulibrary.util.LogUtils;
import com.lornevel.stulibrary.util.ShareHelper;
import com.lornevel.stulibrary.util.SpUtils;
import com.lornevel.stulibrary.request.models.QiNiuTokenInfo;
import com.lornevel.stulibrary.widgets.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.lornevel.stulibrary.util.WorkType.AFTER_CLASS_HOMEWORK;
import static com.lornevel.stulibrary.util.WorkType.COURSE_EXAMPLE;
import static com.lornevel.stulibrary.util.WorkType.ENTRY_TEST;
import static com.lornevel.stulibrary.util.WorkType.EXAM_PAPER;
import static com.lornevel.stulibrary.util.WorkType.IN_CLASS_TEST;
import static com.lornevel.stulibrary.util.WorkType.PRE_CLASS;

/**
 * Hosts the topic pages and is the listener that ExerciseFragment, TopicFragment and
 * AnswerSheetFragment report to; it owns all answer and upload state, so pages can be recreated
 * without losing input.
 */
@com.b.a.b_2(a = false)
@Deprecated
public class ExerciseActivity extends BarActivity implements View.OnClickListener
        , AnswerSheetFragment.AnswerSheetListener, TopicFragment.TopicListener
        , ExerciseFragment.OnExerciseFragmentListener {
    /**
     * seqId and workId identify the work in every request made here (load, save, submit, collect),
     * and they are taken from the model whenever one is present.
     */
    private long seqId;
    private long workId;
    private boolean inClass = false;    //是否是课堂tab中进的作业答题界面

    private int workType;   //作业类型
    private List<ExerciseModel.TopicListBean> topicList = new ArrayList<>();    //试题列表数据

    private ExercisePagerAdapter pagerAdapter;

    /**
     * A value of 2 can arrive from the intent; applyExerciseModel resolves it from the model
     * status, where status 1 gives 0 and any other status gives 1.
     */
    private int answerMode = 0;   //是否为查看模式（0-答题；1-查看）
    /**
     * Shared answer store: filled from the topics on a first load, restored from the bundle after
     * recreation, updated by the fragments and cleared after a successful submit.
     */
    private AnswerModel.AnswerHolder answerHolder = new AnswerModel.AnswerHolder();

    /**
     * Index of the page now shown; updateNavButtons writes it, so leavePage still sees the old
     * page when onPageChanged runs.
     */
    private int currentPage;

    /**
     * Copied from the shown topic by updateCollectIcon together with currentTopicId and
     * currentIndex; it stays -1 until a review page has scrolled, and the collect requests read
     * all three.
     */
    private int collectStatus = -1; // 收藏状态
    private String currentTopicId = null;
    private int currentIndex = -1;

    private AnswerSheetPopup answerSheetPopup;

    /**
     * Expiry inputs for applyExerciseModel; both come from the intent extras or saved state, and
     * workStatus falls back to 0 when read from either.
     */
    private int workStatus = 1;
    private String alertMessage;

    private ExerciseModel exerciseModel;

    /**
     * True only between onResume and onPause, so FLAG_STOP_TEST closes the screen only while it is
     * in front, whereas FLAG_FINISH closes it in any state.
     */
    private boolean resumed = false;
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(resumed && "FLAG_STOP_TEST".equals(intent.getAction())){
                finish();
            } else if ("FLAG_FINISH".equals(intent.getAction())) {
                finish();
            }
        }

    };

    private ShareHelper shareHelper;
    /**
     * Holds a share result that arrived while no page had a listener registered; takePendingUrl
     * hands it out once.
     */
    private String pendingUrl;      //回调结果缓存

    /**
     * Page index captured when a drag or settle starts; onPageScrolled uses it to tell which
     * transition is being animated.
     */
    private int preAnimPage = 0;
    protected ViewPager viewPager;
    protected TextView prevButton;
    protected TextView nextButton;

    private ImagePreviewView imagePreview;

    private AudioPlayer audioPlayer;    //音频播放器

    /**
     * The keys written here are the same ones loadArguments reads, so a recreated screen takes the
     * saved-state branch instead of the intent branch.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("seqId", seqId);
        outState.putLong("answerWorkId", workId);
        outState.putInt("workShowAnswer", answerMode);
        outState.putInt("EXTRA_CURRENT_PAGE", currentPage);
        outState.putInt("workstatus", workStatus);
        outState.putString("workalertmessage", alertMessage);

        if (exerciseModel != null) {
            outState.putSerializable("model_exercise", exerciseModel);
        }

        // Answers and share state are written too, so unsent input and a share still in progress
        // survive recreation.
        answerHolder.saveToBundle(outState);
        shareHelper.saveToBundle(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must be bound before loadArguments, since applyExerciseModel may set the adapter
        // and the nav buttons straight away.
        super.setContentView(AppResources.LayoutRes.activity_exercise);
        initViews();
        loadArguments(savedInstanceState);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Records the page being left before onPageChanged moves currentPage to the new
                // position.
                preAnimPage = currentPage;
                onPageChanged(position);
                LogUtils.debug("onPageSelected>>>>>>>  onPageSelected ＝position＝" + position);
                LogUtils.debug("onPageSelected>>>>>>>  onPageSelected ＝currentPage＝" + currentPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                LogUtils.debug("onPageScrollStateChanged>>>>>>>  onPageScrollStateChanged ＝＝" + state);
                if (state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_SETTLING) {
                    preAnimPage = currentPage;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                LogUtils.debug("onPageScrolled>>>>>>> position =" + position + " positionOffset=" + positionOffset + " positionOffsetPixels= " + positionOffsetPixels);
                //监听viewpage滚动事件

                LogUtils.debug("onPageScrolled>>>>>>>  preAnimPage ＝＝" + preAnimPage);

                // In review mode every scroll callback refreshes the collect icon and the
                // currentTopicId and currentIndex fields from currentPage.
                if (isReviewMode()) {
                    updateCollectIcon(currentPage);
                }

                if (!isReviewMode()) {

                    // Animates the prev/next weights while swiping from the last topic (index
                    // size-2) toward the result sheet (size-1), keeping their sum at 2. Example:
                    // offset 0.6 gives prev 0.4 and next 1.6; since 1.6 > 1.5, the next label is
                    // cleared and prev shows the submit text.
                    if (preAnimPage == (topicList.size() - 2) && position == (topicList.size() - 2)) {

                        LinearLayout.LayoutParams prev_params = (LinearLayout.LayoutParams) prevButton.getLayoutParams();

                        LinearLayout.LayoutParams next_params = (LinearLayout.LayoutParams) nextButton.getLayoutParams();
                        prev_params.weight = 1 - positionOffset;
                        next_params.weight = 2 - prev_params.weight;
                        prevButton.setLayoutParams(prev_params);
                        nextButton.setLayoutParams(next_params);
                        if (next_params.weight > 1.5) {
                            nextButton.setText("");
                            prevButton.setText("提交");
                        } else {
                            nextButton.setText("下一题");
                            prevButton.setText("上一题");
                        }
                    }
                    // Reverse case when leaving the sheet page: the weights are recomputed the
                    // same way, and the normal labels come back only once the next weight falls
                    // under 1.5. Example: offset 0.7 gives prev 0.3 and next 1.7, so the labels
                    // are left unchanged.
                    if (preAnimPage == (topicList.size() - 1) && position < (topicList.size() - 1) && position == viewPager.getCurrentItem()) {

                        LinearLayout.LayoutParams prev_params = (LinearLayout.LayoutParams) prevButton.getLayoutParams();
                        LinearLayout.LayoutParams next_params = (LinearLayout.LayoutParams) nextButton.getLayoutParams();
                        prev_params.weight = 1 - positionOffset;
                        next_params.weight = 2 - prev_params.weight;
                        prevButton.setLayoutParams(prev_params);
                        nextButton.setLayoutParams(next_params);

                        if (next_params.weight < 1.5) {
                            nextButton.setText("下一题");
                            prevButton.setText("上一题");
                        }
                    }
                }
            }
        });

        // When restoring, a listener is attached at once, so a share result that lands in
        // onActivityResult before any fragment registers again is kept in pendingUrl.
        shareHelper = new ShareHelper(this, false);
        if (savedInstanceState != null) {
            shareHelper.restoreFromBundle(savedInstanceState);
            shareHelper.setListener(new ShareHelper.ShareListener() {
                @Override
                public void onShareResult(String url) {
                    pendingUrl = url;
                }

                @Override
                public void onShareCancel() {

                }
            });
        }

        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FLAG_STOP_TEST");
        intentFilter.addAction("FLAG_FINISH");
        registerReceiver(finishReceiver, intentFilter);

        initToolbarIcons();
    }

    /**
     * The icon order fixes the which index seen in onToolbarClick. Review mode puts the collect
     * icon at 0, and the in-class flag read from SpUtils adds a refresh icon last. Example: review
     * mode in class gives collect 0, sheet 1, refresh 2. It also sets inClass.
     */
    private void initToolbarIcons() {
        if (SpUtils.getInt("InClassActivity.KEY_IN_CLASS") == 1) {
            if (isReviewMode()) {
                setToolbarIcons(new int[]{DrawableIds.ico_nocollection, DrawableIds.ico_scantron, DrawableIds.ic_refresh_topic});
            } else {
                setToolbarIcons(new int[]{DrawableIds.ico_scantron, DrawableIds.ic_refresh_topic});
            }
            inClass = true;
        } else {
            if (isReviewMode()) {
                setToolbarIcons(new int[]{DrawableIds.ico_nocollection, DrawableIds.ico_scantron});
            } else {
                setToolbarIcons(new int[]{DrawableIds.ico_scantron});
            }
            inClass = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * If the screen runs in a process whose name contains ":exercise", the whole process is ended
     * here, before super.onDestroy runs.
     */
    @Override
    protected void onDestroy() {
        if (audioPlayer != null) audioPlayer.release();
        unregisterReceiver(finishReceiver);

        String processName = ProcessUtils.getProcessName(this);
        if (processName != null && processName.contains(":exercise")) {
            System.exit(0);
        }
        super.onDestroy();
    }

    /**
     * Four sources, checked in this order: saved model, saved ids (reload), intent model, intent
     * ids (reload). Only the intent paths pass initAnswer true, because after recreation
     * answerHolder already holds its restored answers.
     */
    private void loadArguments(Bundle savedInstanceState) {
        answerHolder.restoreFromBundle(savedInstanceState);
        if (savedInstanceState != null) {
            exerciseModel = (ExerciseModel) savedInstanceState.getSerializable("model_exercise");
            currentPage = savedInstanceState.getInt("EXTRA_CURRENT_PAGE");
            workStatus = savedInstanceState.getInt("workstatus", 0);
            alertMessage = savedInstanceState.getString("workalertmessage");
            if (exerciseModel != null) {
                workId = exerciseModel.workId;
                seqId = exerciseModel.seqId;
                // A saved mode wins; the model status only supplies the default when no mode was
                // saved.
                answerMode = savedInstanceState.getInt("workShowAnswer", exerciseModel.status == 1 ? 0 : 1);
                applyExerciseModel(exerciseModel, false);
            } else {
                seqId = savedInstanceState.getLong("seqId", 0);
                workId = savedInstanceState.getLong("answerWorkId", 0);
                answerMode = savedInstanceState.getInt("workShowAnswer", 0);
                loadExercise(false);
            }
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                exerciseModel = (ExerciseModel) intent.getSerializableExtra("model_exercise");
                if (exerciseModel != null) {
                    workId = exerciseModel.workId;
                    seqId = exerciseModel.seqId;
                    // A model passed by intent sets the mode from its status: status 1 opens for
                    // answering, any other status opens for review.
                    answerMode = exerciseModel.status == 1 ? 0 : 1;
                    applyExerciseModel(exerciseModel, true);
                } else {
                    seqId = intent.getLongExtra("seqId", 0);
                    workId = intent.getLongExtra("answerWorkId", 0);
                    answerMode = intent.getIntExtra("workShowAnswer", 0);
                    workStatus = intent.getIntExtra("workstatus", 0);
                    alertMessage = intent.getStringExtra("workalertmessage");
                    loadExercise(true);
                }
            }
        }
    }

    /**
     * Maps workType to the toolbar title. The in-class test uses the model's name when a model
     * exists, and unknown types fall back to a generic title. The title is also passed to
     * answerSheetPopup, which applyExerciseModel creates just before calling this.
     */
    private void showTitleForType(int workType) {
        String title;
        if (workType == PRE_CLASS) {
            title = "课前预习";
        } else if (workType == ENTRY_TEST) {
            title = "入门测试";
        } else if (workType == COURSE_EXAMPLE) {
            title = "课程例题";
        } else if (workType == AFTER_CLASS_HOMEWORK) {
            title = "课后作业";
        } else if (workType == IN_CLASS_TEST) {
            title = "课中测试";
            if(exerciseModel != null){
                title = exerciseModel.name;
            }
        } else if(workType == EXAM_PAPER){
            title = "试卷";
        }else {
            title = "练习";
        }
        setToolbarTitle(title);

        answerSheetPopup.setTitle(title);
    }

    /**
     * which follows the icon order set in initToolbarIcons, so the branches differ between review
     * and answering mode.
     */
    @Override
    protected void onToolbarClick(View v, int which) {
        super.onToolbarClick(v, which);
        if (isReviewMode()) {
            if (inClass && which == 2) {
                // 课堂tab中点击刷新
                BroadcastUtils.send(this, "FILTER_IN_CLASS_REFRESH");
            } else if (which == 1) {
                if (answerSheetPopup == null) {
                    return;
                }

                // The popup opens as a circle from the icon's screen position. The radius is the
                // screen diagonal so the circle covers the whole screen, e.g. 1080x1920 gives
                // sqrt(1166400 + 3686400) ≈ 2202.
                int[] location = new int[2];
                v.getLocationOnScreen(location);

                answerSheetPopup.setX(location[0], location[1]);        //动画起点/动画圆圈中心点
                answerSheetPopup.setWidth(v.getWidth());                //动画踩点
                int width = DeviceUtils.getScreenWidth(this);
                int height = DeviceUtils.getScreenHeight(this);
                int r = (int) Math.sqrt(width * width + height * height);
                answerSheetPopup.setRadius(r);                          //动画半径

                answerSheetPopup.toggle();
            }
            // Checked apart from the chain above, so the collect icon at index 0 works both in and
            // out of class.
            if (which == 0) {
                onCollectClick(collectStatus, v);
            }
        } else {
            if (inClass && which == 1) {
                // 课堂tab中点击刷新
                BroadcastUtils.send(this, "FILTER_IN_CLASS_REFRESH");
            } else if (which == 0 && answerSheetPopup != null) {
                int[] location = new int[2];
                v.getLocationOnScreen(location);

                answerSheetPopup.setX(location[0], location[1]);        //动画起点/动画圆圈中心点
                answerSheetPopup.setWidth(v.getWidth());                //动画踩点
                int width = DeviceUtils.getScreenWidth(this);
                int height = DeviceUtils.getScreenHeight(this);
                int r = (int) Math.sqrt(width * width + height * height);
                answerSheetPopup.setRadius(r);                          //动画半径

                answerSheetPopup.toggle();
            }
        }
    }

    /**
     * Builds the pages from the model: resolves the mode, refreshes the icons, stops on expiry,
     * copies the topics (adding default answers only when initAnswer is set), adds the sheet page
     * in answering mode, then creates or refreshes the adapter. A null model or null topic list
     * skips straight to the adapter step with whatever topicList already holds.
     */
    private void applyExerciseModel(ExerciseModel exercise, boolean initAnswer) {
        if (exercise != null && exercise.topicList != null) {
            if (answerMode == 2) {
                answerMode = exercise.status == 1 ? 0 : 1;
            }
            initToolbarIcons();

            // Expired work whose validTime is false shows the error and returns before any topic
            // is added or the adapter is set.
            if (isWorkExpired(workStatus, exercise.status) && !exercise.validTime) {
                showSubmitError(alertMessage, inClass);
                return;
            }

            if (answerMode == 1 && "FLAG_TOPICS_FINISH".equals(getIntent().getStringExtra("FLAG_PRE_ACTIVITY"))) {
                finish();
            }

            workType = exercise.workType;
            for (ExerciseModel.TopicListBean topic : exercise.topicList) {
                topicList.add(topic);
                if (initAnswer) {
                    answerHolder.addAnswer(topic, seqId, workId, workType);
                }
            }

            // The sheet page is a blank topic flagged isResultFragment. It is always the last
            // index, which updateNavButtons, the scroll animation and onClick all rely on.
            if (!isReviewMode()) {
                ExerciseModel.TopicListBean sheet = new ExerciseModel.TopicListBean();
                sheet.isResultFragment = true;
                topicList.add(sheet);
            }

            answerSheetPopup = new AnswerSheetPopup(this);

            showTitleForType(workType);

        }
        // The adapter is built once over this same topicList instance; later calls only refresh
        // it, so the list's current contents show after refresh.
        if (pagerAdapter == null) {
            pagerAdapter = new ExercisePagerAdapter(getSupportFragmentManager(), topicList);
            if (!TextUtils.isEmpty(getIntent().getStringExtra("FLAG_PRE_ACTIVITY"))) {
                pagerAdapter.preActivity = getIntent().getStringExtra("FLAG_PRE_ACTIVITY");
            }
            viewPager.setAdapter(pagerAdapter);
            // Skipped for an empty list, because updateNavButtons works with topicList.size() - 1.
            if (topicList.size() > 0) {
                updateNavButtons(currentPage);
            }
        } else {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("FLAG_PRE_ACTIVITY"))) {
                pagerAdapter.preActivity = getIntent().getStringExtra("FLAG_PRE_ACTIVITY");
            }
            pagerAdapter.refresh();
        }
    }

    /**
     * Fetches the model and hands it to applyExerciseModel. On failure, the retry view reloads
     * with the same initAnswer flag, and status -1 picks the network variant of that view.
     */
    private void loadExercise(final boolean initAnswer) {
        showLoading();
        //获取试卷详情
        AnswerRequest.getExercise(workId, seqId, new HttpCallback<ExerciseModel>() {
            @Override
            public void onFailure(HttpException e) {
                hideLoading();
                showToast(e.getMessage());

                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        com.b.d.a(v);
                        loadExercise(initAnswer);
                    }
                };

                if (e.getStatus() == -1) {
                    showNetworkRetry(onClickListener);
                } else {
                    showRetry(onClickListener);
                }
            }

            @Override
            public void onSuccess(ExerciseModel exercise) {
                hideLoading();
                showContent();

                exerciseModel = exercise;
                applyExerciseModel(exercise, initAnswer);
            }
        }, this);
    }

    /**
     * The order matters: leavePage must see the old currentPage, which updateNavButtons then
     * overwrites.
     */
    private void onPageChanged(int pageIndex) {
        leavePage(currentPage, pageIndex);
        updateNavButtons(pageIndex);
        updateToolbarFor(pageIndex);
    }

    /**
     * In answering mode, on the sheet page prev acts as submit and is enabled only when
     * getFirstUnanswered returns null; next is not disabled there. In review mode, next is
     * disabled on the last topic.
     */
    private void updateNavButtons(int pageIndex) {
        currentPage = pageIndex;
        prevButton.setEnabled(pageIndex > 0);
        if (isReviewMode()) {
            nextButton.setEnabled(!(topicList.size() - 1 == pageIndex));
        } else {
            if (pageIndex == topicList.size() - 1) {
                AnswerModel answerModel = answerHolder.getFirstUnanswered();
                if (answerModel != null) {
                    prevButton.setEnabled(false);
                } else {
                    prevButton.setEnabled(true);
                }
            }
        }
    }

    /**
     * The sheet page gets a toolbar with a single 0 icon entry; any other page restores the icons
     * for the current mode.
     */
    private void updateToolbarFor(int pageIndex) {
        ExerciseModel.TopicListBean topic = topicList.get(pageIndex);
        if (topic.isResultFragment) {
            setToolbarIcons(new int[]{0});
        } else {
            initToolbarIcons();
        }
    }

    /**
     * On the sheet page, prev runs promptUnanswered instead of moving back. next passes
     * currentPage + 1 even on the last page, and ViewPager limits the index to its page count.
     */
    @Override
    public void onClick(View view) {
        com.b.d.a(view);
        if (view.getId() == IdRes.preView) {
            ExerciseModel.TopicListBean topic = topicList.get(currentPage);
            if (topic.isResultFragment) {
                promptUnanswered();
            } else if (currentPage > 0) {
                viewPager.setCurrentItem(currentPage - 1);
            }
        } else if (view.getId() == IdRes.nextView) {
            viewPager.setCurrentItem(currentPage + 1);
        }
    }

    /**
     * Saves the page's answer (answering mode only) before the fragment is told it is hidden; the
     * sheet page gets neither step.
     */
    private void leavePage(int pageIndex, int nextPage) {
        ExerciseModel.TopicListBean topic = topicList.get(pageIndex);
        if (!topic.isResultFragment) {
            if (!isReviewMode()) {
                saveAnswerIfModified(pageIndex);
            }

            PagerAdapter pagerAdapter = viewPager.getAdapter();
            if (pagerAdapter != null && pagerAdapter instanceof ExercisePagerAdapter) {
                Fragment fragment = ((ExercisePagerAdapter) pagerAdapter).getFragment(pageIndex);
                if (fragment instanceof TopicFragment) {
                    ((TopicFragment) fragment).onPageHidden();
                } else if (fragment instanceof ExerciseFragment) {
                    ((ExerciseFragment) fragment).onPageHidden();
                }
            }
        }
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(IdRes.viewPager);
        prevButton = (TextView) findViewById(IdRes.preView);
        prevButton.setOnClickListener(this);
        prevButton.setEnabled(false);
        nextButton = (TextView) findViewById(IdRes.nextView);
        nextButton.setOnClickListener(this);
    }

    /**
     * Saves one answer in the background. Status 8010 shows the submit error; any other failure
     * only marks isSaveSuccess false, and success marks it true.
     */
    private void submitSingleAnswer(final AnswerModel answer) {
        AnswerRequest.saveAnswers(seqId, answer.toJson(), new HttpCallback<String>() {
            @Override
            public void onFailure(HttpException e) {
                if (e.getStatus() == 8010) {
                    showSubmitError(e.getMessage(), inClass);
                } else {
                    //提交失败
                    answer.isSaveSuccess = false;
                }
            }

            @Override
            public void onSuccess(String s) {
                answer.isSaveSuccess = true;
            }
        }, this);
    }

    /**
     * A missing answer for the topic number shows the already-submitted toast, since answerHolder
     * is emptied after a submit. Only an answer that is both answered and modified is sent, and
     * isModifyAnswer is reset before the request, so a failed save is not sent again on the next
     * page change unless the answer is edited again.
     */
    private void saveAnswerIfModified(int page) {
        AnswerModel answer = answerHolder.findAnswer(topicList.get(page).topicNum);
        if (answer == null) {
            showToast("答案已经提交");
        } else if (answer.isAnswered()) {
            if (answer.isModifyAnswer) {
                answer.isModifyAnswer = false;
                submitSingleAnswer(answer);
            }
        }
    }

    /**
     * The retry dialog resubmits the same list that was given to submitAnswers.
     */
    private void showSubmitRetry(final List<AnswerModel> modelList) {
        DialogUtils.showConfirmDialog(this, "提示", "网络异常，请重新提交", "取消", null, "提交", new DialogUtils.OnDialogConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                submitAnswers(modelList);
            }
        });
    }

    /**
     * An empty message falls back to the network text; confirming repeats the same collect request
     * with the same view.
     */
    private void showCollectError(String message, final int result, final View view) {
        DialogUtils.showConfirmDialog(this, "提示", TextUtils.isEmpty(message) ? "网络异常，请重新提交" : message, "取消", null, "提交", new DialogUtils.OnDialogConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                requestCollect(result, view);
            }
        });
    }

    /**
     * Status 1 means the topic is collected, so removal (0) is confirmed by a dialog first; any
     * other status, including -1, sends collect (1) straight away.
     */
    private void onCollectClick(final int collected, final View view) {
        if (collected == 1) {
            DialogUtils.showConfirmDialog(this, "提示", "将本题从错题本中移除？", "取消", null, "提交", new DialogUtils.OnDialogConfirmListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    requestCollect(0, view);
                }
            });
        } else {
            requestCollect(1, view);
        }
    }

    /**
     * 提交所有未保存的答案
     */
    private void showUnansweredTopic() {
        // Called both from the sheet's onSubmit and from promptUnanswered once nothing is left
        // unanswered.
        submitAnswers(answerHolder.getUnsavedAnswers());
    }

    /**
     * If every topic is answered, this submits. Otherwise it names the first unanswered topic; for
     * image topics (type 4) it reports an upload in progress (status 1) or a failed upload (status
     * 2) instead, and the confirm button jumps to that topic's page.
     */
    private void promptUnanswered() {
        AnswerModel answer = answerHolder.getFirstUnanswered();
        if (answer == null) {
            showUnansweredTopic();
        } else {
            int topicNum = answer.topicNum;

            String message = "您的" + ("第" + topicNum + "题未作答");
            if (answer.topicType == 4) {
                if (answer.uploadStatus == 1) {
                    message = "第" + topicNum + "题图片正在上传";
                } else if (answer.uploadStatus == 2) {
                    message = "第" + topicNum + "题的图片上传失败";
                } else {

                    message = "您的" + ("第" + topicNum + "题未作答");

                }
            }

            final int index = findTopicIndex(answer.topicId);

            DialogUtils.showConfirmDialog(this, "提示", message, "取消", null, "去答题", new DialogUtils.OnDialogConfirmListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    viewPager.setCurrentItem(index);
                }
            });
        }
    }

    /**
     * Linear search by topicId that returns the page of the first match, or topicList.size() when
     * none matches. Example: ids [a, b, sheet] searched for x gives 3.
     */
    private int findTopicIndex(String topicId) {
        int index = 0;
        for (ExerciseModel.TopicListBean topic : topicList) {
            if (TextUtils.equals(topic.topicId, topicId)) {
                break;
            }
            index++;
        }
        return index;
    }

    /**
     * Sends trimmed copies that hold only topicId, topicNum and studentAnswer; the retry dialog
     * gets the original list, so a retry copies it again.
     */
    private void submitAnswers(final List<AnswerModel> modelList) {
        showLoading();

        List<AnswerModel> models = new ArrayList<>(modelList.size());
        for (AnswerModel answer : modelList) {
            AnswerModel condensed = new AnswerModel();
            condensed.topicId = answer.topicId;
            condensed.topicNum = answer.topicNum;
            condensed.studentAnswer = answer.studentAnswer;
            models.add(condensed);
        }

        AnswerRequest.submitAnswers(seqId, workId, workType, models, new HttpCallback<SubmitAnswerModel>() {
            @Override
            public void onFailure(HttpException e) {
                hideLoading();
                if (e.getStatus() == 8010) {
                    showSubmitError(e.getMessage(), inClass);
                } else {
                    showSubmitRetry(modelList);
                    showToast(e.getMessage());
                }
            }

            @Override
            public void onSuccess(SubmitAnswerModel submitAnswerModel) {
                hideLoading();
                showToast("提交成功");
                onSubmitSuccess(submitAnswerModel);
            }
        }, this);
    }

    /**
     * answerHolder is cleared first. What follows depends on workType. ENTRY_TEST and
     * IN_CLASS_TEST finish at once with no status broadcast. COURSE_EXAMPLE switches to review on
     * page 0 and stays open. AFTER_CLASS_HOMEWORK and EXAM_PAPER open the finish screen and ask
     * task lists to refresh, then broadcast and finish. PRE_CLASS and other types just broadcast
     * and finish.
     */
    private void onSubmitSuccess(SubmitAnswerModel result) {
        answerHolder.clear();
        if (workType != PRE_CLASS) {
            if (workType == ENTRY_TEST) {
                finish();
                return;
            } else if (workType == COURSE_EXAMPLE) {
                answerMode = 1;
                initToolbarIcons();
                pagerAdapter.refresh();
                viewPager.setCurrentItem(0);
            } else if (workType == AFTER_CLASS_HOMEWORK) {
                SubmitFinishActivity.start(this, workType);
                BroadcastUtils.send(this, "FLAG_REFRESH_TASK_LIST");
            } else if (workType == IN_CLASS_TEST) {
                finish();
                return;
            } else if (workType == EXAM_PAPER) {
                SubmitFinishActivity.start(this, workType);
                BroadcastUtils.send(this, "FLAG_REFRESH_TASK_LIST");
            }
        }

        // setPackage limits the status broadcast to this app's own package; accuracy is attached
        // only when it is non-empty.
        Intent intent = new Intent("com.lornevel.doubleteacherstudent.FLAG_CLASS_STAUTUS_CHANGED");
        if (result != null && !TextUtils.isEmpty(result.accuracy)) {
            intent.putExtra("accuracy", result.accuracy);
        }
        intent.setPackage(getPackageName());
        sendBroadcast(intent);

        if (workType != COURSE_EXAMPLE) {
            finish();
        }
    }

    /**
     * Results from the share flow come back here and go to shareHelper, which passes them to its
     * current listener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareHelper.handleResult(requestCode, resultCode, data);
    }

    @Override
    public boolean isReviewMode() {
        return answerMode == 1;
    }

    /**
     * Creates the player lazily, so all pages share one instance; onDestroy releases it.
     */
    @Override
    public AudioPlayer getAudioPlayer() {
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer();
        }
        return audioPlayer;
    }

    /**
     * Only one listener is kept: a new registration replaces the previous listener and its key,
     * then starts the share.
     */
    @Override
    public void registerShareCallback(String key, ShareHelper.ShareListener listener) {
        shareHelper.setListener(listener);
        shareHelper.setKey(key);
        shareHelper.share(true);
    }

    /**
     * Returns the stored URL once, and only to the caller whose key matches the current share key;
     * other keys get null and leave the URL stored.
     */
    @Override
    public String takePendingUrl(String key) {
        if (TextUtils.equals(key, shareHelper.getKey())) {
            String temp = pendingUrl;
            pendingUrl = null;
            return temp;
        }
        return null;
    }

    /**
     * The type argument is not used; the answer is stored under the topic's number.
     */
    @Override
    public void onAnswerChanged(int type, String answer, ExerciseModel.TopicListBean topic) {
        answerHolder.updateAnswer(topic.topicNum, answer);
    }

    @Override
    public void onTopicBound(ExerciseModel.TopicListBean topic) {

    }

    @Override
    public AnswerModel getAnswer(int position) {
        return answerHolder.getAnswer(position);
    }

    @Override
    public List<TopicNum.TopicNumsObjBean> getTopicNums() {
        return Collections.unmodifiableList(new ArrayList<TopicNum.TopicNumsObjBean>(0));
    }

    @Override
    public void onItemClick(View view, TopicNum.TopicNumsObjBean item, boolean canSubmit) {

    }

    /**
     * The sheet allows submitting only when no answer is left unanswered.
     */
    @Override
    public boolean canSubmit() {
        return answerHolder.getFirstUnanswered() == null;
    }

    @Override
    public void onSubmit() {
        showUnansweredTopic();
    }

    @Override
    public int getAnswerMode() {
        return workType;
    }

    /**
     * Back steps are tried in this order: leave the sheet page for the previous page, close an
     * open popup, close an image preview, ask before leaving in answering mode, otherwise leave.
     */
    @Override
    public void onBackPressed() {
        Fragment currentPageFragment = getPageFragment(currentPage);
        if (currentPageFragment != null && currentPageFragment instanceof AnswerSheetFragment) {
            viewPager.setCurrentItem(currentPage - 1);
        } else if (answerSheetPopup != null && answerSheetPopup.isShowing()) {
            answerSheetPopup.toggle();
        } else if (imagePreview != null && imagePreview.getParent() != null) {
            dismissImagePreview();
        } else if (answerMode != 1) {
            // The dialog's confirm calls the activity's own super.onBackPressed, and any exception
            // thrown there is only printed.
            DialogUtils.showConfirmDialog(this, "提示", "您正在答题，确认退出吗？", "取消", null, "确认", new DialogUtils.OnDialogConfirmListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    try {
                        ExerciseActivity.super.onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Keeps at most one preview attached: an existing one is removed before a new full-screen view
     * is added over the content, and its close callback removes it again.
     */
    @Override
    public void showImagePreview(String url) {
        if (imagePreview != null && imagePreview.getParent() != null) {
            ((ViewGroup) (imagePreview.getParent())).removeView(imagePreview);
            imagePreview = null;
        }

        imagePreview = new ImagePreviewView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imagePreview.setImageUrl(url);
        addContentView(imagePreview, params);
        imagePreview.setmCallback(new ImagePreviewView.Callback() {
            @Override
            public void onClose() {
                dismissImagePreview();
            }
        });
    }

    /**
     * Clears the fullscreen window flag and detaches the preview. The imagePreview field still
     * holds the view, and getParent() being null is what marks it as closed for onBackPressed.
     */
    private void dismissImagePreview() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (imagePreview != null && imagePreview.getParent() != null) {
            ((ViewGroup) (imagePreview.getParent())).removeView(imagePreview);
        }
    }

    /**
     * Starts an image answer: marks the answer and the topic with uploadStatus 1 (uploading),
     * requests an upload token, then calls startUpload. Nothing happens if no answer exists for
     * the topic number. A token failure marks both with 2 and shows the error on the topic page if
     * that page is loaded.
     */
    @Override
    public void onImageUploadRequested(ExerciseModel.TopicListBean topic, final String filePath) {
        final AnswerModel answer = answerHolder.getAnswer(topic.topicNum);
        // The page index of the topic, kept final so the async callbacks can later update
        // topicList and look up the fragment.
        final Integer index = findTopicIndex(topic.topicId);

        if (answer != null) {
            answer.uploadStatus = 1;
            answer.uploadImagePath = filePath;
            answerHolder.updateAnswer(answer.topicNum, null);
            topicList.get(index).uploadStatus = 1;

            AnswerRequest.getQiniuToken(new HttpCallback<QiNiuTokenInfo>() {
                @Override
                public void onFailure(HttpException e) {
                    showToast(e.getMessage());
                    Fragment fragment = getPageFragment(index);
                    if (fragment != null && fragment instanceof TopicFragment) {
                        ((TopicFragment) fragment).showUploadError();
                    }
                    answer.uploadStatus = 2;
                    topicList.get(index).uploadStatus = 2;
                }

                @Override
                public void onSuccess(QiNiuTokenInfo info) {
                    String imageUrl = info.hosturl;
                    startUpload(info, imageUrl, filePath, answer, index);
                }
            }, this);
        }
    }

    /**
     * Returns the adapter's fragment for a page, or null when the adapter is not an
     * ExercisePagerAdapter; callers check the fragment type before using it.
     */
    private Fragment getPageFragment(int index) {
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        if (pagerAdapter != null && pagerAdapter instanceof ExercisePagerAdapter) {
            return ((ExercisePagerAdapter) pagerAdapter).getFragment(index);
        }

        return null;
    }

    /**
     * On success, the stored answer becomes the host URL joined to the first returned key with a
     * slash (host H and key k.jpg give H/k.jpg). Status 0 then marks the upload done, and the
     * page, the sheet popup and the nav buttons are refreshed so submit can unlock. An empty
     * result or an error sets status 2.
     */
    private void startUpload(QiNiuTokenInfo info, final String url, String filePath, final AnswerModel answer, final Integer index) {

        QiniuUploader uploader = new QiniuUploader(info.token, filePath, new UploadListener() {
            @Override
            public void onSuccess(ArrayList<String> urls) {
                super.onSuccess(urls);
                Fragment fragment = getPageFragment(index);
                if (urls != null && urls.size() > 0) {
                    //更新本地答案为服务器的url
                    answer.uploadStatus = 0;
                    topicList.get(index).uploadStatus = 0;
                    String imageUrl = url + "/" + urls.get(0);
                    answerHolder.updateAnswer(answer.topicNum, imageUrl);
                    if (fragment != null && fragment instanceof TopicFragment) {
                        ((TopicFragment) fragment).refreshAnswer();
                    }
                    if (fragment != null && fragment instanceof AnswerSheetFragment) {
                        ((AnswerSheetFragment) fragment).updateSubmitState();
                    }
                    answerSheetPopup.refresh();

                    updateNavButtons(currentPage);
                } else {
                    if (fragment != null && fragment instanceof TopicFragment) {
                        ((TopicFragment) fragment).showUploadError();
                    }
                    answer.uploadStatus = 2;
                    topicList.get(index).uploadStatus = 2;
                }
            }

            @Override
            public void onError(String errorType, String errorMsg) {
                super.onError(errorType, errorMsg);
                answer.uploadStatus = 2;
                topicList.get(index).uploadStatus = 2;
                Fragment fragment = getPageFragment(index);
                if (fragment != null && fragment instanceof TopicFragment) {
                    ((TopicFragment) fragment).showUploadError();
                } else if (fragment != null && fragment instanceof AnswerSheetFragment) {
                    ((AnswerSheetFragment) fragment).refreshSheet();
                }
                answerSheetPopup.dismiss();
            }

            @Override
            public void onProgress(int index, String filePath, double percent, String uploadFileUrl) {
                super.onProgress(index, filePath, percent, uploadFileUrl);
                answer.uploadProgress = (float) percent;
                if (answer.uploadCallback != null) {
                    answer.uploadCallback.onProgress(index, filePath, percent, uploadFileUrl);
                }
            }
        });
        uploader.upload(filePath, info.bucketName);
    }


    /**
     * Uses currentTopicId and currentIndex from the last updateCollectIcon call. On success it
     * stores the new status in both collectStatus and that topic and switches the icon, which
     * needs view to be an ImageButton. A failure with status -1 offers a retry dialog; other
     * failures show a toast.
     */
    private void requestCollect(final int result, final View view) {
        AnswerRequest.updateCollect(result, seqId, workId, currentTopicId, new HttpCallback<String>() {
            @Override
            public void onFailure(HttpException e) {
                hideLoading();
                if (e.getStatus() == -1) {
                    showCollectError(e.getMessage(), result, view);
                } else {
                    showToast(e.getMessage());
                }
            }

            @Override
            public void onSuccess(String s) {
                hideLoading();
                if (result == 0) {
                    collectStatus = 0;
                    topicList.get(currentIndex).collectStatus = collectStatus;
                    ((ImageButton) view).setImageResource(DrawableIds.ico_nocollection);
                } else if (result == 1) {
                    collectStatus = 1;
                    topicList.get(currentIndex).collectStatus = collectStatus;
                    ((ImageButton) view).setImageResource(DrawableIds.ico_collection);
                }
            }
        }, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handleResult(requestCode, grantResults, 7);
    }

    /**
     * Called from onPageScrolled in review mode; copies the page's collect status and id into the
     * fields that requestCollect reads. Status values other than 0 and 1 leave the icon as it is.
     */
    private void updateCollectIcon(int pagePosition) {
        currentIndex = pagePosition;
        ExerciseModel.TopicListBean currentTopic = topicList.get(pagePosition);
        LogUtils.debug("CLP", "data:" + currentTopic.topicContent);
        ImageButton collectIcon = (ImageButton) getCollectIcon();
        collectStatus = currentTopic.collectStatus;
        currentTopicId = currentTopic.topicId;
        if (collectIcon != null) {
            if(collectStatus == 1){
                collectIcon.setImageResource(DrawableIds.ico_collection);
            } else if(collectStatus == 0){
                collectIcon.setImageResource(DrawableIds.ico_nocollection);
            }
        }
    }

}
