/*
 * Runs a student's live classroom screen. onCreate reads the session ids from the intent, asks
 * InClassPresenter for the topic list, joins the class IM group and registers a refresh receiver;
 * onDestroy undoes those steps. Push and IM messages go to the presenter, which calls back the
 * package-private methods here to switch the visible pane. The panes are the main layout, the
 * understand/problem layout, the choice-option layout, or an ExerciseFragment; every show path
 * first runs hideAllLayouts. Fragment callbacks post Messages to uiHandler, and the handler's work
 * updates the shared topicNums, collectStatus, workType and answerReady state.
 */
package com.lornevel.stuanswer.activitys;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.tracker.ClickTracker;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.lornevel.httplib.HttpCallback;
import com.lornevel.httplib.HttpException;
import com.lornevel.playsound.player.AudioPlayer;
import com.lornevel.stuanswer.R;
import com.lornevel.stuanswer.fragments.AnswerSheetFragment;
import com.lornevel.stuanswer.models.TopicNum;
import com.lornevel.stuanswer.request.AnswerRequest;
import com.lornevel.stuanswer.request.models.AnswerModel;
import com.lornevel.stuanswer.request.models.ExerciseModel;
import com.lornevel.stuanswer.request.models.GoClassModel;
import com.lornevel.stuanswer.request.models.PushModel;
import com.lornevel.stuanswer.request.models.SubmitAnswerModel;
import com.lornevel.stuanswer.webviews.ExampleListener;
import com.lornevel.stuanswer.webviews.ExerciseFragment;
import com.lornevel.stuanswer.widgets.optionlayout.CenterOptionLayout;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.util.BroadcastUtils;
import com.lornevel.stulibrary.util.DeviceUtils;
import com.lornevel.stulibrary.util.ShareHelper;
import com.lornevel.stulibrary.util.LogUtils;
import com.lornevel.stulibrary.util.SpUtils;
import com.lornevel.stulibrary.widgets.dialog.DialogUtils;

import java.util.Collections;
import java.util.List;

public class InClassActivity extends BarActivity
        implements View.OnClickListener, AnswerSheetFragment.AnswerSheetListener, ExampleListener {

    /**
     * Intent extra keys. seqId identifies the class session sent with most requests;
     * primaryCourseId and seq are used only by verifyClassSession.
     */
    private static final String INTENT_EXTRA_SEQID = "seqId";
    private static final String INTENT_EXTRA_PRIMARYCOURSEID = "primaryCourseId";
    private static final String INTENT_EXTRA_SEQ = "seq";
    /**
     * SpUtils key holding the student's submitted choice for a choice-option question.
     * submitAnswer writes it for workType 8, clearMomentAnswer writes null, and applyTopicState
     * and showCorrectAnswer read it back.
     */
    private static final String SP_FILTER_IN_CLASS_MOMENT = "FILTER_IN_CLASS_MOMENT";

    /**
     * Set to 1 in onCreate and removed in onDestroy, so SpUtils records that a class screen is
     * alive.
     */
    private static final String KEY_IN_CLASS = "InClassActivity.KEY_IN_CLASS";
    /**
     * submitAllAnswers stores the server's answerStatus and topicId under these keys. loadExercise
     * skips its fetch when status is 1 for the same topic. loadTopicById and endExample reset the
     * status to -1 so that check stops matching.
     */
    private static final String KEY_ANSWER_STATUS = "answerstatus";
    private static final String KEY_TOPIC_ID = "topicId";


    /**
     * Per-workType answers for the bound topic. It is restored from the saved bundle in onCreate,
     * saved in onSaveInstanceState, and cleared and refilled in bindTopic.
     */
    private AnswerModel.AnswerHolder answerModel;
    private ExerciseFragment exerciseFragment;
    private ImageButton collectButton;
    private AnswerSheetPopup topicNavPopup;

    /**
     * Answer-sheet rows handed over by setTopicNums. The callbacks below change these row objects
     * in place, so the popup and submitAllAnswers see the same data.
     */
    private List<TopicNum.TopicNumsObjBean> topicNums;

    /**
     * Parent topic number of the last sub-topic seen in onTopicShown, used to notice when the
     * parent changes.
     */
    private String topTopicNum;

    private IMGroupManager imGroupManager;

    private InClassPresenter presenter;

    private int seq;
    private long primaryCourseId;
    /**
     * The session id from the intent. Several methods take a parameter of the same name, which is
     * a topic's seq id and shadows this field.
     */
    private long seqId;
    /**
     * -1 means unknown; updateCollectIcon changes the icon only for 0 or 1.
     */
    private int collectStatus = -1;
    /**
     * Answer mode of the current topic. Many entry points overwrite it, and getAnswerMode,
     * submitAllAnswers and the answer callbacks read it.
     */
    private int workType;
    private long topicSeqId;
    private String topicId;

    /**
     * True when the bound topic has sub-items. It selects the toolbar icon set, the submit button
     * visibility and whether onShowAnswerSheet opens the panel.
     */
    private boolean hasSubItems = false;
    private boolean singleChoice = false;
    /**
     * Returned by isExample; onMenuClick uses it to tell what the first of two icons means.
     */
    private boolean exampleShowing = false;

    /**
     * Set true by ACTION_TOPIC_READY and false by ACTION_TOPIC_ERROR; showAnswerPanel refuses to
     * open while it is false.
     */
    private boolean answerReady = false;
    /**
     * A single reusable Runnable. Its index field chooses the answer string ("1" or "0") that it
     * submits.
     */
    private DelayedAnswerTask delayedTask = new DelayedAnswerTask();

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Another component can force the topic list to be re-requested by broadcasting this
            // action while the screen is alive.
            if (intent != null && "FILTER_IN_CLASS_REFRESH".equals(intent.getAction())) {
                presenter.requestTopics(seqId, true, false);
            }
        }
    };

    /**
     * Copied from the session seqId each time a topic is loaded; collectTopic sends it as its
     * first id.
     */
    private long lastSeqId;
    private String studentMoment;
    private String correctMoment;
    /**
     * Topic number last reported by onTopicShown; collectTopic uses it to find the answer-sheet
     * row whose collect status it updates.
     */
    private String currentTopicNum;

    // view
    protected ConstraintLayout rootLayout;
    protected ConstraintLayout understandLayout;
    protected TextView understandButton;
    protected TextView problemButton;
    protected CenterOptionLayout optionLayout;
    protected TextView topicTypeText;
    protected TextView answerButton;
    protected FrameLayout fragmentContainer;
    /**
     * Last message from onPageError. showAnswerPanel shows it instead of the generic wait message
     * while the page is not ready.
     */
    String pendingError;
    private ShareHelper progressHelper;
    private LinearLayout momentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 透传过来的数据
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras default to 0, so verifyClassSession then compares against 0.
            seqId = intent.getLongExtra(INTENT_EXTRA_SEQID, 0);
            primaryCourseId = intent.getLongExtra(INTENT_EXTRA_PRIMARYCOURSEID, 0);
            seq = intent.getIntExtra(INTENT_EXTRA_SEQ, 0);
        }
        // content view
        super.setContentView(R.layout.activity_in_class);
        // 标题
        setBarTitle("课堂互动");
        // Lets the window show over a non-secure keyguard, so a push that wakes the screen lands
        // directly on the class screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // 初始化view
        initViews();
        // 设置menus
        setToolbarIcons(false, false);

        progressHelper = new ShareHelper(this, false);
        presenter = new InClassPresenter(this);
        // The holder must exist before restoring; savedInstanceState is null on a first launch.
        answerModel = new AnswerModel.AnswerHolder();
        // 恢复状态
        answerModel.restoreFromBundle(savedInstanceState);
        loadTopics(true);
        // Joins the IM group on every creation, including recreation; onDestroy quits it again.
        joinClassGroup();
        // 上课状态
        SpUtils.putInt(KEY_IN_CLASS, 1);
        // 注册receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction("FILTER_IN_CLASS_REFRESH");
        // Registered here and unregistered in onDestroy. The pair must stay balanced, because
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        registerReceiver(refreshReceiver, filter);
    }

    /**
     * A failed request offers the user another try, so the group is not missed silently.
     */
    private void joinClassGroup() {
        // imGroupManager stays null until this call succeeds, which is why onDestroy checks it
        // before quitting. A successful response supplies the IM group id to join.
        AnswerRequest.goClass(seqId, this, new HttpCallback<GoClassModel>() {
            @Override
            public void onSuccess(GoClassModel response) {
                imGroupManager = new IMGroupManager(InClassActivity.this);
                imGroupManager.joinGroup(response.imGroupId);
            }

            @Override
            public void onFailure(HttpException e) {
                // The retry button calls joinClassGroup again and may repeat the loop any number
                // of times; cancel leaves the screen without a group.
                DialogUtils.showConfirm(
                        InClassActivity.this,
                        "提示",
                        TextUtils.isEmpty(e.getMessage()) ? "网络异常，请重试" : e.getMessage(),
                        "取消",
                        null,
                        "重试",
                        new DialogUtils.OnDialogConfirmListener() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                joinClassGroup();
                            }
                        });
            }
        });
    }

    @Override
    protected void onDestroy() {
        studentMoment = null;
        correctMoment = null;
        hasSubItems = false;
        // 下课
        SpUtils.remove(KEY_IN_CLASS);
        // Matches the registerReceiver in onCreate.
        unregisterReceiver(refreshReceiver);
        if (imGroupManager != null) {
            imGroupManager.quitGroup();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the answers that onCreate restores after recreation.
        answerModel.saveToBundle(outState);
    }

    private void loadTopics(boolean isRefresh) {
        // 获取互动列表
        presenter.requestTopics(seqId, true, isRefresh);
    }

    /**
     * The order inside each icon array is what onMenuClick relies on. It decodes a click by child
     * count and index. For example, hasCollect=false and hasLast=true gives [scantron, refresh],
     * two children, where index 0 opens the answer panel.
     */
    private void setToolbarIcons(boolean hasCollect, boolean hasLast) {
        if (hasCollect) {
            if (!hasLast) {
                setMenuIcons(new int[]{R.drawable.ico_nocollection, R.drawable.ic_refresh_topic});
            } else {
                setMenuIcons(new int[]{R.drawable.ico_nocollection, R.drawable.ico_scantron, R.drawable.ic_refresh_topic});
            }
        } else {
            if (!hasLast) {
                setMenuIcons(new int[]{R.drawable.ic_refresh_topic});
            } else {
                setMenuIcons(new int[]{R.drawable.ico_scantron, R.drawable.ic_refresh_topic});
            }
        }
    }

    @Override
    protected void onMenuClick(LinearLayout layout, View anchor, int index) {
        // With two icons, the first is either collect (from loadTopicById: an example with no
        // sub-items) or scantron (from loadExercise: a non-example with sub-items). isExample and
        // hasSubItems tell the two apart. One icon is refresh only; three are collect, scantron
        // and refresh.
        if (layout.getChildCount() == 2) {
            if (index == 0) {
                if (isExample() && !hasSubItems) {
                    toggleCollect(collectStatus, anchor);
                } else if (!isExample() && hasSubItems) {
                    showAnswerPanel(anchor);
                }
            } else if (index == 1) {
                loadTopics(false);
            }
        } else if (layout.getChildCount() == 1) {
            loadTopics(false);
        } else if (layout.getChildCount() == 3) {
            if (index == 0) {
                toggleCollect(collectStatus, anchor);
            } else if (index == 1) {
                showAnswerPanel(anchor);
            } else if (index == 2) {
                loadTopics(false);
            }
        }
    }

    @Override
    public void onMenuButtonCreated(ImageButton view) {
        super.onMenuButtonCreated(view);
        // Keeps the button passed in by the base class; ACTION_SHOW_TOPICNAV later uses it as the
        // popup anchor.
        collectButton = view;
    }

    /**
     * Opens or closes the answer-sheet popup anchored at the given view, but only once the page
     * has reported ready.
     */
    private void showAnswerPanel(View anchor) {
        // 判断是否准备好
        if (!answerReady) {
            if (pendingError != null) {
                showToast(pendingError);
            } else {
                showToast("请等待页面加载完成");
            }
            return;
        }
        // answer sheet panel
        if (topicNavPopup == null) {
            topicNavPopup = new AnswerSheetPopup(this);
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        topicNavPopup.setAnchorLocation(location[0], location[1]);
        topicNavPopup.setAnchorWidth(anchor.getWidth());

        // 屏幕对角线长度
        int width = DeviceUtils.getScreenWidth(this);
        int height = DeviceUtils.getScreenHeight(this);
        // The reveal radius is the screen diagonal, so the reveal can cover the whole screen from
        // any anchor. For example, 1080x1920 gives sqrt(1166400 + 3686400) ≈ 2202 pixels.
        int pixels = (int) Math.sqrt(width * width + height * height);
        topicNavPopup.setRevealRadius(pixels);
        // 显示
        topicNavPopup.toggle();
    }

    @Override
    public boolean receivesPush() {
        return true;
    }

    /**
     * The parameter seqId is the topic's seq id, stored in topicSeqId, while requests still pass
     * the session id this.seqId.
     */
    void loadExercise(long seqId, String topicId, int workType) {
        lastSeqId = this.seqId;
        this.topicSeqId = seqId;
        this.topicId = topicId;
        this.workType = workType;
        showLoading();
        // If status 1 was stored for this same topicId by submitAllAnswers, no request is made and
        // the current pane stays. The && short-circuit skips the topic-id read whenever the status
        // is not 1.
        if (SpUtils.getInt(KEY_ANSWER_STATUS) == 1 && SpUtils.getString(KEY_TOPIC_ID).equals(topicId)) {
            hideLoading();
        } else {
            AnswerRequest.getTopicDetail(this.seqId, seqId, topicId, new HttpCallback<ExerciseModel.TopicListBean>() {
                @Override
                public void onSuccess(ExerciseModel.TopicListBean response) {
                    hideLoading();
                    response.isExample = true;
                    LogUtils.debug("CLP", "response.getAnswerStatus()：" + response.getAnswerStatus());
                    LogUtils.debug("CLP", "response.getCheckResources()：" + response.getCheckResources());
                    LogUtils.debug("CLP", "response.studentAnswer()：" + response.studentAnswer);
                    // When the server reports answer status 1, nothing is bound and the current
                    // pane stays as it was.
                    if (response.getAnswerStatus() != 1) {
                        if (response.subItems.size() > 0) {
                            hasSubItems = true;
                        } else {
                            hasSubItems = false;
                        }
                        // hasSubItems true gives [scantron, refresh], which onMenuClick maps to
                        // the answer panel because this topic is bound as non-example.
                        setToolbarIcons(false, hasSubItems);
                        // 绑定
                        bindTopic(response, false);
                    }
                }

                @Override
                public void onFailure(HttpException e) {
                    hideLoading();
                }
            }, this);
        }
    }

    /**
     * Records the topic's collect status, clears every other pane and shows the fragment
     * container. The third newInstance argument is 1 for example mode and 0 otherwise. Example
     * mode hides the fragment's submit button; non-example shows it only without sub-items, where
     * answers are otherwise submitted from the answer sheet's onSubmit.
     */
    private void showExerciseFragment(ExerciseModel.TopicListBean topic, boolean isExample) {
        collectStatus = topic.getCollectStatus();
        hideAllLayouts();
        fragmentContainer.setVisibility(View.VISIBLE);
        // 例题fragment
        if (isExample) {
            exampleShowing = true;
            exerciseFragment = ExerciseFragment.newInstance(seqId, topicSeqId, 1, 1, topic.topicId);
            exerciseFragment.setSubmitVisible(false);
        } else {
            exampleShowing = false;
            exerciseFragment = ExerciseFragment.newInstance(seqId, topicSeqId, 0, 1, topic.topicId);
            exerciseFragment.setSubmitVisible(!hasSubItems);
        }
        exerciseFragment.setListener(this);
        getSupportFragmentManager().a().b(R.id.fragmentContainer, exerciseFragment, ExerciseFragment.class.getName()).c();
    }

    /**
     * Returns whether the pushed course id and seq match the ones this screen was opened with. On
     * a mismatch the confirm button broadcasts a course-list refresh and closes through
     * finishActivity, skipping the exit confirmation in finish().
     */
    boolean verifyClassSession(long primaryCourseId, int seq) {
        // verify class
        boolean isInSameClass = this.primaryCourseId == primaryCourseId && this.seq == seq;
        if (!isInSameClass) {
            // warning
            DialogUtils.showConfirm(this,
                    "提示",
                    "您所在的课堂已结束，请返回主页进入对应的课堂，就可以正常上课啦",
                    "取消",
                    null,
                    "确认",
                    new DialogUtils.OnDialogConfirmListener() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            BroadcastUtils.sendAction(InClassActivity.this, "FLAG_COURSE_LIST_REFRSH");
                            finishActivity();
                        }
                    }
            );
        }
        return isInSameClass;
    }

    void openTopicActivity(long topicSeqId, int workType, int seconds) {
        this.workType = workType;
        // workType is recorded first so getAnswerMode reflects the opened topic.
        TopicActivityLauncher.openTopic(this, seqId, topicSeqId, workType, seconds);
    }

    void openAnswerSheet() {
        // Delegates to closeTopicActivity for this session.
        TopicActivityLauncher.closeTopicActivity(this, seqId);
    }

    /**
     * Loads a topic in example mode. Resetting the stored answer status to -1 keeps loadExercise
     * from skipping a later fetch for a matching topic id.
     */
    void loadTopicById(long seqId, String topicId, int workType) {
        SpUtils.putInt(KEY_ANSWER_STATUS, -1);
        if (topicNavPopup != null) {
            topicNavPopup.dismiss();
        }
        this.workType = workType;
        lastSeqId = this.seqId;
        this.topicSeqId = seqId;
        this.topicId = topicId;
        showLoading();
        // 请求数据
        AnswerRequest.getTopicDetail(this.seqId, seqId, topicId, new HttpCallback<ExerciseModel.TopicListBean>() {
            @Override
            public void onSuccess(ExerciseModel.TopicListBean response) {
                hideLoading();
                collectStatus = response.getCollectStatus();
                if (response.subItems.size() > 0) {
                    hasSubItems = true;
                } else {
                    hasSubItems = false;
                }
                // The collect icon is always included here. With sub-items the set becomes
                // [collect, scantron, refresh], and a separate sub-topic screen is also opened.
                setToolbarIcons(true, hasSubItems);
                bindTopic(response, true);
                if (hasSubItems) {
                    TopicActivityLauncher.openSubTopics(InClassActivity.this, topicId, seqId, workType, InClassActivity.this.seqId, InClassActivity.class.getName());
                }
            }

            @Override
            public void onFailure(HttpException e) {
                hideLoading();
                showToast(e.getMessage());
            }
        }, this);

    }

    /**
     * Closes the popup, broadcasts FLAG_FINISH, clears the stored answer status and sub-item flag,
     * and returns to the main pane.
     */
    void endExample() {
        if (topicNavPopup != null) {
            topicNavPopup.dismiss();
        }
        sendBroadcast(new Intent("FLAG_FINISH"));
        SpUtils.putInt(KEY_ANSWER_STATUS, -1);
        hasSubItems = false;
        showMainLayout();
    }

    /**
     * Prepares the choice-option pane. isCheck 0 gives a fresh, answerable layout. isCheck 1
     * restores the stored choice and locks it. Any other value leaves the options as they were.
     */
    void applyTopicState(long seqId, int workType, int topicType, int isCheck) {
        this.workType = workType;
        hideAllLayouts();
        studentMoment = SpUtils.getString(SP_FILTER_IN_CLASS_MOMENT);
        if (isCheck == 0) {
            optionLayout.reset();
            answerButton.setEnabled(true);
        } else if (isCheck == 1) {
            optionLayout.setChoice(studentMoment);
            optionLayout.setTouchEnabled(false);
            answerButton.setEnabled(false);
        }
        // topicType 2 is single choice and 3 is multiple choice; any other value keeps the
        // previous singleChoice setting.
        if (topicType == 2) {
            singleChoice = true;
        } else if (topicType == 3) {
            singleChoice = false;
        }

        if (singleChoice) {
            topicTypeText.setText("单选题");
            optionLayout.setChoiceType(1);
        } else {
            topicTypeText.setText("多选题");
            optionLayout.setChoiceType(2);
        }
        momentLayout.setVisibility(View.VISIBLE);
        setToolbarIcons(false, false);
        // The tag is decoded by the answer button in onClick. For example, seqId 12 and workType 8
        // give "12/8", which is split into 12 and 8.
        momentLayout.setTag(seqId + "/" + workType);
    }

    /**
     * Reads the student's stored choice and keeps the given correct answer, then shows both
     * through showMomentAnswer.
     */
    void showCorrectAnswer(String corrcetAnswer) {
        studentMoment = SpUtils.getString(SP_FILTER_IN_CLASS_MOMENT);
        correctMoment = corrcetAnswer;
        LogUtils.debug("CLP", "student_monentAnswer" + "111111:" + studentMoment);
        LogUtils.debug("CLP", "correct_monentAnswer" + "1111:" + correctMoment);
        LogUtils.debug("CLP", "corrcetAnswer" + "1111:" + corrcetAnswer);
        showMomentAnswer();
    }

    public void clearMomentAnswer() {
        // Clears the persisted choice so a later applyTopicState with isCheck 1 has nothing to
        // restore.
        SpUtils.putString(SP_FILTER_IN_CLASS_MOMENT, null);
        studentMoment = null;
        correctMoment = null;
        // show to main
        showMainLayout();
    }

    /**
     * type 1 fetches the exercise and opens it only when the returned status is 1. type 2 stops
     * any running test by broadcast and opens a quiz. Any other type broadcasts FLAG_FINISH.
     */
    void handleTopicAction(int type, long seqId, int workType, int topicType, String topicId) {
        this.workType = workType;
        if (topicNavPopup != null) {
            topicNavPopup.dismiss();
        }
        if (type == 1) {
            AnswerRequest.getExercise(seqId, this.seqId, new HttpCallback<ExerciseModel>() {
                @Override
                public void onSuccess(ExerciseModel response) {
                    hideLoading();
                    if (response.status == 1) {
                        TopicActivityLauncher.openExercise(InClassActivity.this, InClassActivity.this.seqId, response, 0);
                    }
                }

                @Override
                public void onFailure(HttpException e) {
                    hideLoading();
                    showToast(e.getMessage());
                }
            }, this);
        } else if (type == 2) {
            sendBroadcast(new Intent("FLAG_STOP_TEST"));
            TopicActivityLauncher.openQuiz(this, seqId, workType, this.seqId);
        } else {
            sendBroadcast(new Intent("FLAG_FINISH"));
            sendBroadcast(new Intent("FLAG_FINISH"));
        }
    }

    /**
     * Shared reset used before every pane change. It closes the popup and any topic screen, hides
     * the three layouts, and removes the exercise fragment.
     */
    private void hideAllLayouts() {
        if (topicNavPopup != null) {
            topicNavPopup.dismiss();
        }
        TopicActivityLauncher.closeTopicActivity(this, seqId);
        rootLayout.setVisibility(View.GONE);
        understandLayout.setVisibility(View.GONE);
        momentLayout.setVisibility(View.GONE);
        removeExerciseFragment();
    }

    /**
     * Fetches an exercise and opens it only when the returned status is 1; a failure shows the
     * error as a toast.
     */
    void loadExerciseModel(long topicSeqId, String topicId) {
        if (topicNavPopup != null) {
            topicNavPopup.dismiss();
        }
        AnswerRequest.getExercise(topicSeqId, this.seqId, new HttpCallback<ExerciseModel>() {
            @Override
            public void onSuccess(ExerciseModel bean) {
                hideLoading();
                if (bean.status == 1) {
                    TopicActivityLauncher.openExercise(InClassActivity.this, seqId, bean, 0);
                }
            }

            @Override
            public void onFailure(HttpException e) {
                hideLoading();
                showToast(e.getMessage());
            }
        }, this);
    }

    /**
     * Records the mode, broadcasts FLAG_STOP_TEST and opens a quiz for the given topic.
     */
    void stopExampleTest(long topicSeqId, int exampleType, int typeId) {
        if (topicNavPopup != null) {
            topicNavPopup.dismiss();
        }
        workType = exampleType;
        sendBroadcast(new Intent("FLAG_STOP_TEST"));
        TopicActivityLauncher.openQuiz(this, topicSeqId, exampleType, seqId);
    }

    /**
     * Records the mode and broadcasts FLAG_FINISH; this screen itself stays open.
     */
    void finishLesson(long topicSeqId, int exampleType, int typeId) {
        if (topicNavPopup != null) {
            topicNavPopup.dismiss();
        }
        workType = exampleType;
        sendBroadcast(new Intent("FLAG_FINISH"));
        sendBroadcast(new Intent("FLAG_FINISH"));
    }

    /**
     * Acts only when answerStatus is 0; any other value leaves the screen unchanged. The tag in
     * "topicSeqId/workType" form is what DelayedAnswerTask parses.
     */
    void showMomentLayout(long topicSeqId, int workType, int answerStatus) {
        this.workType = workType;
        if (answerStatus == 0) {
            hideAllLayouts();
            // 下面布局可见
            setToolbarIcons(false, false);
            understandLayout.setVisibility(View.VISIBLE);
            understandLayout.setTag(topicSeqId + "/" + workType);
        }
    }

    void showMainLayout() {
        hideAllLayouts();
        setToolbarIcons(false, false);
        rootLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs after a workType 8 submission. It locks the options on the student's choice and
     * disables the answer button, while the choice-option pane stays visible.
     */
    private void resetMoment() {
        if (studentMoment != null) {
            optionLayout.setChoice(studentMoment);
            optionLayout.setTouchEnabled(false);
        }
        answerButton.setEnabled(false);
        setToolbarIcons(false, false);
        rootLayout.setVisibility(View.GONE);

    }

    /**
     * Locks the option pane and marks the student's and the correct choices on it; either may be
     * null if nothing was stored.
     */
    private void showMomentAnswer() {
        hideAllLayouts();
        LogUtils.debug("CLP", "student_monentAnswer" + ":" + studentMoment);
        LogUtils.debug("CLP", "correct_monentAnswer" + ":" + correctMoment);
        optionLayout.setTouchEnabled(false);
        answerButton.setEnabled(false);
        setToolbarIcons(false, false);
        rootLayout.setVisibility(View.GONE);
        momentLayout.setVisibility(View.VISIBLE);
        optionLayout.showAnswer(studentMoment, correctMoment);
    }

    /**
     * The isAdded check skips the transaction for a fragment that is not attached. Nulling the
     * reference afterwards makes finish() and onItemClick treat the screen as having no exercise.
     */
    private void removeExerciseFragment() {
        fragmentContainer.setVisibility(View.GONE);
        if (exerciseFragment != null) {
            if (exerciseFragment.isAdded()) {
                getSupportFragmentManager().a().a(exerciseFragment).d();
            }
            exerciseFragment = null;
        }
    }

    @Override
    public void onPushMessage(MiPushMessage miPushMessage) {
        super.onPushMessage(miPushMessage);
        // The screen is woken before the presenter handles the message, so the resulting pane
        // change is visible.
        wakeScreen();
        presenter.handlePushMessage(miPushMessage);
    }

    /**
     * Parses an IM message with fastjson into a PushModel and passes it to the presenter; a null
     * result is ignored.
     */
    public void onReceiveIMMessage(String message) {
        LogUtils.info("TAG", "in class onReceiveIMMessage"+message);
        PushModel pushModel = JSON.parseObject(message, PushModel.class);
        if (pushModel != null) {
            presenter.handlePushModel(pushModel, false, false);
            wakeScreen();
        }
    }

    /**
     * Acquiring with ACQUIRE_CAUSES_WAKEUP turns the screen on at that moment. Releasing right
     * away keeps the lock from holding the screen on, so the normal screen timeout applies
     * afterwards.
     */
    private void wakeScreen() {
        // 点亮屏幕
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "lornevel_bright");
        wl.acquire();
        wl.release();
    }

    @Override
    public void onClick(View v) {
        ClickTracker.trackClick(v);
        // Understand (index 1) and problem (index 0) both submit through the delayed task.
        // clickEnabled blocks repeat taps until submitAnswer's callback sets it back, and
        // removeCallbacks drops a run that is still queued.
        if (v.getId() == R.id.understandBtn) {
            if (clickEnabled) {
                clickEnabled = false;
                v.removeCallbacks(delayedTask);
                delayedTask.index = 1;
                v.postDelayed(delayedTask, 50);
            }
        } else if (v.getId() == R.id.problemBtn) {
            if (clickEnabled) {
                clickEnabled = false;
                v.removeCallbacks(delayedTask);
                delayedTask.index = 0;
                v.postDelayed(delayedTask, 50);
            }
        } else if (v.getId() == R.id.anwserBtn) {
            String anwser = optionLayout.getAnswer();
            if (TextUtils.isEmpty(anwser)) {
                showToast("您还没有作答!");
            } else if (!singleChoice && optionLayout.countOptionLetters(optionLayout.getAnswer()) <= 1) {
                showToast("题目为多选");
            } else {
                // The target comes from the tag set by applyTopicState, e.g. "12/8".
                String tag = (String) momentLayout.getTag();
                String[] split = tag.split("/");
                submitAnswer(Long.valueOf(split[0]), Integer.valueOf(split[1]), anwser);
            }
        }
    }

    /**
     * Shared guard for the understand and problem buttons. submitAnswer's success and failure
     * callbacks both reset it.
     */
    private boolean clickEnabled = true;

    /**
     * After success, workType 8 persists the choice and keeps the locked option pane, while any
     * other type returns to the main pane. A failure offers a retry dialog with the same
     * arguments.
     */
    private void submitAnswer(final long seqId, final int workType, final String anwser) {
        this.workType = workType;
        showLoading();
        AnswerRequest.submitAnswer(seqId, workType, this.seqId, "", anwser, new HttpCallback<String>() {
            @Override
            public void onSuccess(String response) {
                hideLoading();
                clickEnabled = true;
                if (workType == 8) {
                    SpUtils.putString(SP_FILTER_IN_CLASS_MOMENT, anwser);
                    studentMoment = anwser;
                    resetMoment();
                } else {
                    showMainLayout();
                }
            }

            @Override
            public void onFailure(HttpException e) {
                hideLoading();
                showSubmitError(seqId, workType, anwser);
                showToast(e.getMessage());
                clickEnabled = true;
            }
        }, this);
    }

    private void showSubmitError(final long seqId, final int workType, final String anwser) {
        DialogUtils.showConfirmCancelable(
                this,
                "提示",
                "网络异常，请重新提交",
                "取消",
                null,
                "提交",
                new DialogUtils.OnDialogConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        submitAnswer(seqId, workType, anwser);
                    }
                },
                false
        );
    }

    /**
     * Looks up and wires all views; it must run before any pane method touches them, which is why
     * onCreate calls it right after setContentView.
     */
    private void initViews() {
        rootLayout = (ConstraintLayout) findViewById(R.id.inClassLayout);
        rootLayout.setOnClickListener(this);

        understandButton = (TextView) findViewById(R.id.understandBtn);
        understandButton.setOnClickListener(this);

        problemButton = (TextView) findViewById(R.id.problemBtn);
        problemButton.setOnClickListener(this);

        understandLayout = (ConstraintLayout) findViewById(R.id.understandLayout);
        understandLayout.setOnClickListener(this);

        fragmentContainer = (FrameLayout) findViewById(R.id.fragmentContainer);

        momentLayout = (LinearLayout) findViewById(R.id.momentLayout);

        optionLayout = (CenterOptionLayout) findViewById(R.id.optionLayout);

        topicTypeText = (TextView) findViewById(R.id.topic_type);

        answerButton = (TextView) findViewById(R.id.anwserBtn);
        answerButton.setOnClickListener(this);

        //默认多选
        optionLayout.setChoiceType(2);
    }

    @Override
    public boolean isExample() {
        return exampleShowing;
    }

    @Override
    public AudioPlayer getAudioPlayer() {
        return null;
    }

    @Override
    public AnswerModel getAnswerModel(int workType) {
        // Returns the stored answer for that mode from the holder that bindTopic filled.
        return answerModel.getAnswer(workType);
    }

    @Override
    public List<TopicNum.TopicNumsObjBean> getTopicNums() {
        // Hands out a read-only view, or an empty list before setTopicNums has run.
        if (topicNums != null) {
            return Collections.unmodifiableList(topicNums);
        }
        return Collections.emptyList();
    }

    @Override
    public boolean canSubmit() {
        // True only when every row has a non-empty student answer; an empty list also yields true.
        boolean result = true;
        for (int i = 0; i < topicNums.size(); i++) {
            String name = topicNums.get(i).getStudentAnswer();
            if(TextUtils.isEmpty(name)){
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * When m is false the popup is toggled, closing it after a pick. Either way the fragment
     * scrolls to the chosen topic number.
     */
    @Override
    public void onItemClick(View view, TopicNum.TopicNumsObjBean obj, boolean m) {
        if (topicNavPopup != null) {
            if (!m) {
                topicNavPopup.toggle();
            }
        }
        if (exerciseFragment != null) {
            exerciseFragment.scrollToTopic(obj.getTopicNum());
        }
    }

    @Override
    public void onSubmit() {
        submitAllAnswers();
    }

    @Override
    public void onBackPressed() {
        // An open popup is closed first; otherwise finish() runs, which asks for confirmation
        // before leaving.
        if (topicNavPopup != null) {
            if (topicNavPopup.isShowing()) {
                topicNavPopup.toggle();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public int getAnswerMode() {
        return workType;
    }

    /**
     * collectStatus 1 adds the topic to the collection and 0 removes it. On success the field, the
     * anchor icon and the answer-sheet row matching currentTopicNum are all updated. A failure
     * with status -1 offers a retry; other failures only show a toast.
     */
    private void collectTopic(final int collectStatus, final View anchor) {
        AnswerRequest.collectTopic(collectStatus, lastSeqId, topicSeqId, topicId, new HttpCallback<String>() {
            @Override
            public void onSuccess(String response) {
                hideLoading();
                if (collectStatus == 0) {
                    InClassActivity.this.collectStatus = 0;
                    ((ImageButton) anchor).setImageResource(R.drawable.ico_nocollection);
                } else if (collectStatus == 1) {
                    InClassActivity.this.collectStatus = 1;
                    ((ImageButton) anchor).setImageResource(R.drawable.ico_collection);
                }
                //更新答题卡的收藏状态
                for (int i = 0; i < topicNums.size(); i++) {
                    if (topicNums.get(i).getTopicNum().equals(currentTopicNum)) {
                        topicNums.get(i).setCollectStatus(InClassActivity.this.collectStatus);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e) {
                hideLoading();
                if(e.getStatus()==-1){
                    showCollectError(e.getMessage(), collectStatus, anchor);
                }else{
                    showToast(e.getMessage());
                }
            }
        }, this);
    }
    private void showCollectError(String message, final int collectStatus, final View anchor) {
        DialogUtils.showConfirm(
                this,
                "提示",
                TextUtils.isEmpty(message) ? "网络异常，请重新提交" : message,
                "取消",
                null,
                "提交",
                new DialogUtils.OnDialogConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        collectTopic(collectStatus, anchor);
                    }
                });
    }


    /**
     * Removing (current status 1) asks for confirmation first, while adding is sent at once.
     */
    private void toggleCollect(int collectStatus, final View anchor) {
        if (collectStatus == 1) {
            DialogUtils.showConfirm(
                    this,
                    "提示",
                    "将本题从错题本中移除？",
                    "取消",
                    null,
                    "提交",
                    new DialogUtils.OnDialogConfirmListener() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            collectTopic(0, anchor);
                        }
                    }
            );
        } else {
            collectTopic(1, anchor);
        }
    }

    /**
     * Updates the menu button icon from collectStatus; -1 leaves it unchanged.
     */
    private void updateCollectIcon() {
        ImageButton button = (ImageButton) getMenuButton();
        if (button != null) {
            if (collectStatus == 1) {
                button.setImageResource(R.drawable.ico_collection);
            } else if (collectStatus == 0) {
                button.setImageResource(R.drawable.ico_nocollection);
            }
        }
    }

    /**
     * The answers are cleared and reset to the new topic before the fragment is created, so the
     * fragment's getAnswerModel calls see the new topic. The value 3 is passed as the holder's
     * mode.
     */
    private void bindTopic(ExerciseModel.TopicListBean topic, boolean isExample) {
        answerModel.clear();
        answerModel.setTopic(topic, seqId, topicSeqId, 3);
        showExerciseFragment(topic, isExample);
    }

    @Override
    public void setTopicNums(List<TopicNum.TopicNumsObjBean> topicNums) {
        // Stores the caller's list itself; the answer and collect callbacks then change its rows
        // in place.
        this.topicNums = topicNums;
    }

    @Override
    public void onTopicSelected(int index) {
    }

    @Override
    public void onScreenStateChanged(boolean currentScreen) {
    }

    /**
     * Copies the answer fields into the row with the same topic number and stamps the current
     * workType. It then posts ACTION_ANSWER_SUBMIT, whose handler refreshes the popup and uploads
     * only when the answer is non-empty.
     */
    @Override
    public void onAnswerChanged(TopicNum.TopicNumsObjBean obj) {
        for (int i = 0; i < topicNums.size(); i++) {
            if (obj.getTopicNum().equals(topicNums.get(i).topicNum)) {
                topicNums.get(i).setStudentAnswer(obj.studentAnswer);
                topicNums.get(i).setWorkType(workType);
                topicNums.get(i).uploadStatus = obj.uploadStatus;
                topicNums.get(i).setTopicType(obj.getTopicType());
                topicNums.get(i).setTopicId(obj.getTopicId());
            }
        }
        obj.setWorkType(workType);
        Message msg = new Message();
        msg.what = ACTION_ANSWER_SUBMIT;
        msg.obj = obj;
        uiHandler.sendMessage(msg);
    }

    /**
     * Same row update as onAnswerChanged but with no upload and no popup refresh.
     */
    @Override
    public void onAnswerCached(TopicNum.TopicNumsObjBean obj) {
        for (int i = 0; i < topicNums.size(); i++) {
            if (obj.getTopicNum().equals(topicNums.get(i).topicNum)) {
                topicNums.get(i).setStudentAnswer(obj.studentAnswer);
                topicNums.get(i).setWorkType(workType);
                topicNums.get(i).uploadStatus = obj.uploadStatus;
                topicNums.get(i).setTopicType(obj.getTopicType());
                topicNums.get(i).setTopicId(obj.getTopicId());
            }
        }
    }

    @Override
    public void onAnswerUpload(TopicNum.TopicNumsObjBean obj) {
        // Marks that the next successful upload should report success to the fragment and return
        // to the main pane.
        submitPending = true;
        obj.setWorkType(workType);
        Message msg = new Message();
        msg.what = ACTION_ANSWER_UPLOAD;
        msg.obj = obj;
        uiHandler.sendMessage(msg);
    }

    @Override
    public void onShowAnswerSheet() {
        // Posted rather than called, so the panel opens on uiHandler's thread.
        if (hasSubItems) {
            // 只有当有小题的时候才弹出来
            Message message = new Message();
            message.what = ACTION_SHOW_TOPICNAV;
            uiHandler.sendMessage(message);
        }
    }

    @Override
    public void onPageReady() {
        Message configuration = new Message();
        configuration.what = ACTION_TOPIC_READY;
        uiHandler.sendMessage(configuration);
    }

    /**
     * Runs only in example mode. When the parent topic number changes, a row with no parent
     * recorded takes its collect status from obj and records the parent, while a row that already
     * has one supplies its stored status. Under the same parent, the row receives the current
     * collectStatus, so sub-topics of one parent share a status.
     */
    @Override
    public void onTopicShown(TopicNum.TopicNumsObjBean obj) {
        if (isExample()) {
            currentTopicNum = obj.getTopicNum();
            topicId = obj.getTopicId();
            if (topTopicNum == null || !topTopicNum.equals(obj.getTopTopicNum())) {
                topTopicNum = obj.getTopTopicNum();
                for (int i = 0; i < topicNums.size(); i++) {
                    if (topicNums.get(i).getTopicNum().equals(obj.topicNum) && topicNums.get(i).getTopTopicNum() == null) {
                        collectStatus = obj.getCollectStatus();
                        topicNums.get(i).setCollectStatus(collectStatus);
                        topicNums.get(i).setTopTopicNum(topTopicNum);
                    } else if (topicNums.get(i).getTopicNum().equals(obj.topicNum) && topicNums.get(i).getTopTopicNum() != null) {
                        collectStatus = topicNums.get(i).getCollectStatus();
                    }
                }
            } else {
                if (topTopicNum.equals(obj.getTopTopicNum())) {
                    for (int i = 0; i < topicNums.size(); i++) {
                        if (topicNums.get(i).getTopicNum().equals(obj.topicNum)) {
                            topicNums.get(i).setCollectStatus(collectStatus);
                            topicNums.get(i).setTopTopicNum(topTopicNum);
                            topTopicNum = obj.getTopTopicNum();
                        }
                    }
                }
            }

            // The icon update is posted so that it runs on uiHandler's thread.
            Message msg = new Message();
            msg.what = ACTION_UPDATE_COLLECT;
            uiHandler.sendMessage(msg);
        }
    }


    @Override
    public void onPageError(String message) {
        // Kept so showAnswerPanel can show this message later, while the posted message marks the
        // page not ready.
        pendingError = message;
        Message msg = new Message();
        msg.obj = message;
        msg.what = ACTION_TOPIC_ERROR;
        uiHandler.sendMessage(msg);
    }

    @Override
    public void onMessage(String message) {
    }

    /**
     * Message codes for uiHandler; they only need to be distinct from each other.
     */
    private static final int ACTION_TOPIC_READY = 1;
    private static final int ACTION_TOPIC_ERROR = 4;
    private static final int ACTION_UPDATE_COLLECT = 0;
    private static final int ACTION_SHOW_TOPICNAV = 2;
    private static final int ACTION_ANSWER_SUBMIT = 3;
    private static final int ACTION_ANSWER_UPLOAD = 5;
    /**
     * Set by onAnswerUpload and cleared by the next successful upload.
     */
    private boolean submitPending = false;

    /**
     * Created with the no-argument constructor during field initialisation, so it is bound to the
     * looper of the thread that builds the activity.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ACTION_TOPIC_READY:
                    answerReady = true;
                    break;
                case ACTION_UPDATE_COLLECT:
                    updateCollectIcon();
                    break;
                case ACTION_SHOW_TOPICNAV:
                    showAnswerPanel(collectButton);
                    break;
                case ACTION_ANSWER_SUBMIT:
                    if (topicNavPopup != null) {
                        topicNavPopup.refresh();
                    }
                    TopicNum.TopicNumsObjBean obj = (TopicNum.TopicNumsObjBean) msg.obj;
                    if (!TextUtils.isEmpty(obj.studentAnswer)) {
                        uploadTopicAnswer(obj);
                    }
                    break;
                case ACTION_TOPIC_ERROR:
                    answerReady = false;
                    showToast((String) msg.obj);
                    break;
                case ACTION_ANSWER_UPLOAD:
                    final TopicNum.TopicNumsObjBean object = (TopicNum.TopicNumsObjBean) msg.obj;
                    uploadTopicAnswer(object);
                    break;
            }
        }
    };

    /**
     * 上传单个作答提交状态
     */

    private void uploadTopicAnswer(final TopicNum.TopicNumsObjBean object) {
        // Serializes the row with Gson and uploads it for this session. Status 8010 goes to
        // showFatalError instead of the retry dialog. Any other failure offers a retry of the same
        // row and, when a submit is pending, tells the fragment it failed.
        showLoading();
        String content = new Gson().a(object);
        AnswerRequest.uploadAnswer(seqId, content, new HttpCallback<String>() {
            @Override
            public void onSuccess(String response) {
                hideLoading();
                if (exerciseFragment != null && submitPending) {
                    submitPending = false;
                    exerciseFragment.onSubmitSuccess("提交成功");
                    showSubmitSuccess();
                }
            }

            @Override
            public void onFailure(HttpException e) {
                hideLoading();
                if(e.getStatus()==8010){
                    showFatalError(e.getMessage(),true);
                }else{
                    showUploadRetry(object);
                    showToast(e.getMessage());
                    if (exerciseFragment != null && submitPending) {
                        exerciseFragment.onSubmitFailed(e.getMessage().toString());
                    }
                }
            }
        }, this);
    }

    /**
     * Sends the whole answer sheet. On success the returned answerStatus and the current topicId
     * are stored, so loadExercise can later skip this topic. Status 8010 is handled like in
     * uploadTopicAnswer.
     */
    private void submitAllAnswers() {
        showLoading();
        AnswerRequest.submitAllAnswers(seqId, topicSeqId, workType, topicNums, new HttpCallback<SubmitAnswerModel>() {
            @Override
            public void onSuccess(SubmitAnswerModel response) {
                hideLoading();
                SpUtils.putInt(KEY_ANSWER_STATUS, response.answerStatus);
                SpUtils.putString(KEY_TOPIC_ID, topicId);
                showToast("提交成功");
                showSubmitSuccess();
            }

            @Override
            public void onFailure(HttpException e) {
                hideLoading();
                if(e.getStatus()==8010){
                    showFatalError(e.getMessage(),true);
                }else{
                    showRetrySubmit();
                    showToast(e.getMessage());
                }
            }
        }, this);
    }

    /**
     * Retry dialog that uploads the same row again when confirmed.
     */
    private void showUploadRetry(final TopicNum.TopicNumsObjBean object) {
        DialogUtils.showConfirmCancelable(
                this,
                "提示",
                "网络异常，请重新提交",
                "取消",
                null,
                "提交",
                new DialogUtils.OnDialogConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        uploadTopicAnswer(object);
                    }
                },
                false
        );
    }

    /**
     * Retry dialog that resends the whole sheet when confirmed.
     */
    private void showRetrySubmit() {
        DialogUtils.showConfirmCancelable(
                this,
                "提示",
                "网络异常，请重新提交",
                "取消",
                null,
                "提交",
                new DialogUtils.OnDialogConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        submitAllAnswers();
                    }
                },
                false
        );
    }

    /**
     * Returns to the main pane with the refresh-only toolbar after a successful submit.
     */
    private void showSubmitSuccess() {
        hideAllLayouts();
        rootLayout.setVisibility(View.VISIBLE);
        setToolbarIcons(false, false);
    }

    /**
     * Calls the base finish directly, skipping the confirmation dialog in the override below.
     */
    private void finishActivity() {
        super.finish();
    }

    /**
     * Every finish() call asks first. With an exercise shown, confirming only removes it and
     * returns to the main pane. Otherwise it notifies the server with leaveClass and closes the
     * activity.
     */
    @Override
    public void finish() {
        // confirm
        DialogUtils.showConfirm(
                this,
                "提示",
                exerciseFragment != null ? "课堂例题正在进行，确认退出吗？" : "课堂互动正在进行，确认退出吗？",
                "取消",
                null,
                "确认",
                new DialogUtils.OnDialogConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        if (exerciseFragment != null) {
                            // 移除fragment
                            if (exerciseFragment.isAdded()) {
                                getSupportFragmentManager().a().a(exerciseFragment).d();
                            }
                            exerciseFragment = null;
                            showMainLayout();
                        } else {
                            AnswerRequest.leaveClass(seqId, InClassActivity.this);
                            InClassActivity.super.finish();
                        }
                    }
                }
        );
    }

    /////////////////私有类//////////////////
    private class DelayedAnswerTask implements Runnable {

        /**
         * Answer value submitted as text: 1 from the understand button, 0 from the problem button.
         */
        int index;

        @Override
        public void run() {
            // Reads the "topicSeqId/workType" tag set by showMomentLayout. For example, "35/4"
            // with index 1 submits answer "1" for topic 35 in mode 4.
            String tag = (String) understandLayout.getTag();
            String[] split = tag.split("/");
            submitAnswer(Long.valueOf(split[0]), Integer.valueOf(split[1]), index + "");
        }
    }
}
