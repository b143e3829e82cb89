/*
 * Hosts the exercise web fragment for one piece of work and drives its toolbar. The start
 * overloads pack the work id, sequence id, work type and optional topic and mode flags into the
 * Intent. onBarReady reads them back, builds the toolbar icons and attaches or reuses the
 * fragment. The fragment reports through fragmentListener, which updates topicCount, the current
 * topic and its collect status; these fields decide which toolbar icons exist and what each click
 * index does. Submit results, event 8010 and WorkDraft events all end by finishing the activity.
 */
package com.lornevel.student.module.main.ui.answer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.lornevel.library.util.Logger2;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.student.module.main.request.models.SubmitAnswerModel;
import com.lornevel.student.module.main.topic.TopicViewStub;
import com.lornevel.student.module.main.models.TopicNum;
import com.lornevel.student.module.main.ui.inclass.InClassSubmitFinishActivity;
import com.lornevel.student.module.main.ui.result.ResultActivity;
import com.lornevel.student.module.main.ui.result.SubmitFinishActivity;
import com.lornevel.student.module.main.workdata.WorkDraft;
import com.lornevel.student.module.main.workdata.WorkKey;
import com.lornevel.student.module.main.workdata.WorkStatus;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.util.AppConfig;
import com.lornevel.stulibrary.util.AppConstants;
import com.lornevel.stulibrary.widgets.dialog.DialogUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 练习本单wv页面
 */
@SuppressWarnings("ConstantConditions")
public class ExerciseWebActivity extends BarActivity {


    private ExerciseWebFragment exerciseFragment;
    private int workType;
    private String seqId;
    private String workId;

    private String topicId;
    private boolean isLessonTopic = false;
    private boolean isAnalysis = false;

    /**
     * Only the afterClassSize start overload sets this. It is read when a submit result opens the
     * in-class finish screen.
     */
    private int afterClassSize = 0;
    /**
     * Set from the load argument of showTopicNums. While it is 2 or less the collection icon is
     * absent, which shifts every right-icon index down by one.
     */
    private int topicCount;
    /**
     * Collect status of the topic on screen; a value equal to AppConstants.sexMale is shown with
     * the selected collection icon. It stays -1 until showTopic sets it.
     */
    private int collectStatus = -1;
    private String currentTopicId;

    /**
     * Delegates with an empty topic id and both flags false.
     */
    public static void start(Context context, String workId, String seqId, int workType) {
        start(context, workId, seqId, workType, "", false, false);
    }

    /**
     * Unlike the other overloads this one stores afterClassSize and leaves isLessonTopic and
     * isAnalysis unset, so readIntentExtras falls back to false for both.
     */
    public static void start(Context context, String workId, String seqId, int workType, int afterClassSize) {

        Intent intent = new Intent(context, ExerciseWebActivity.class);
        intent.putExtra("answerWorkId", workId);
        intent.putExtra("seqId", seqId);
        intent.putExtra("topicId", "");
        intent.putExtra("workType", workType);
        intent.putExtra("afterClassSize", afterClassSize);
        context.startActivity(intent);
    }

    public static void start(Context context, String workId, String seqId, int workType, String topicId) {
        start(context, workId, seqId, workType, topicId, false, false);
    }

    public static void start(Context context,
                             String workId,
                             String seqId,
                             int workType,
                             String topicId,
                             boolean isLessonTopic,
                             boolean isAnalysis) {
        Intent intent = new Intent(context, ExerciseWebActivity.class);
        intent.putExtra("answerWorkId", workId);
        intent.putExtra("seqId", seqId);
        intent.putExtra("topicId", topicId);
        intent.putExtra("workType", workType);
        intent.putExtra("isLessonTopic", isLessonTopic);
        intent.putExtra("isAnalysis", isAnalysis);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(AppResources.LayoutRes.activity_exerciseweb);

        Logger2.e("进入到ExerciseWebActivity");

    }

    @Override
    protected void onDestroy() {
        if (exerciseFragment != null) {
            exerciseFragment.dismissAnswerCard();
        }
        super.onDestroy();
    }

    @Override
    protected void onBarReady() {
        super.onBarReady();

        // The extras must be read before the title and fragment are built, since both use workType
        // and the ids. topicCount is still 0 here, so the first toolbar has no collection icon.
        readIntentExtras();
        updateToolbarButtons();

        setTitle(AppConstants.getWorkTypeName(workType));

        attachFragment();
    }

    /**
     * Missing extras fall back to 0 for workType and afterClassSize, false for the flags and null
     * for the strings.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        workType = intent.getIntExtra("workType", 0);
        seqId = intent.getStringExtra("seqId");
        workId = intent.getStringExtra("answerWorkId");
        topicId = intent.getStringExtra("topicId");
        isLessonTopic = intent.getBooleanExtra("isLessonTopic", false);
        isAnalysis = intent.getBooleanExtra("isAnalysis", false);
        afterClassSize = intent.getIntExtra("afterClassSize", 0);
    }

    private void attachFragment() {
        // A fragment already in the manager under this tag, as after the activity is recreated, is
        // reused and only given the listener again, so no second copy is added.
        exerciseFragment = (ExerciseWebFragment) getSupportFragmentManager()
                .findFragmentByTag(ExerciseWebFragment.class.getName());
        if (exerciseFragment != null) {
            exerciseFragment.setListener(fragmentListener);
            return;
        }
        // Lesson topics use the in-class fragment with its composite flag fixed to true. Every
        // other case uses the base web fragment.
        if (isLessonTopic) {
            exerciseFragment = InClassExerciseFragment.createWithArgs(seqId, workId, workType, topicId, true, isAnalysis);
        } else {
            exerciseFragment = ExerciseWebFragment.newInstance(seqId, workId, workType, topicId, isAnalysis);
        }

        exerciseFragment.setListener(fragmentListener);

        // commitAllowingStateLoss lets the add go ahead even if state has already been saved, at
        // the cost of the transaction not being kept in that saved state.
        getSupportFragmentManager().beginTransaction()
                .add(AppResources.IdRes.fragmentContainer, exerciseFragment, ExerciseWebFragment.class.getName())
                .commitAllowingStateLoss();
    }



    /**
     * Builds the right icons in index order. With topicCount above 2 the collection icon comes
     * first, then the answer-card icon, then the refresh icon, but only when AppConfig.enableLog
     * is true. For example, topicCount 3 with enableLog gives collection 0, answer card 1 and
     * refresh 2; topicCount 1 without it gives just the answer card at 0.
     */
    private void updateToolbarButtons() {
        if (AppConfig.enableLog) {
            if (topicCount > 2) {
                setRightIcons(
                        AppResources.DrawableRes.img_collection_normal,
                        AppResources.DrawableRes.ico_scantron,
                        AppResources.DrawableRes.ic_refresh_topic
                );
            } else {
                setRightIcons(
                        AppResources.DrawableRes.ico_scantron,
                        AppResources.DrawableRes.ic_refresh_topic
                );
            }
        } else {
            if (topicCount > 2) {
                setRightIcons(
                        AppResources.DrawableRes.img_collection_normal,
                        AppResources.DrawableRes.ico_scantron
                );
            } else {
                setRightIcons(
                        AppResources.DrawableRes.ico_scantron
                );
            }
        }

    }

    @Override
    protected void onRightIconClick(View view, int index) {
        super.onRightIconClick(view, index);
        // Clicks are acted on only while the fragment's loading flag is true. Otherwise the
        // fragment's message is shown, or a fixed wait notice when that message is empty.
        if (exerciseFragment.loading) {
            // The index checks follow the layout from updateToolbarButtons. With topicCount 1,
            // index 1 is the refresh icon and posts WorkStatus, and index 0 opens the answer card.
            if (topicCount > 2) {
                if (index == 2)
                    EventBus.getDefault().post(new WorkStatus());
                if (index == 1)
                    onActionClick(view);
                if (index == 0)
                    toggleCollection(collectStatus, view);
            } else {
                if (index == 1)
                    EventBus.getDefault().post(new WorkStatus());
                if (index == 0)
                    onActionClick(view);
            }
        } else {
            if (!TextUtils.isEmpty(exerciseFragment.message)) {
                showToast(exerciseFragment.message);
                return;
            }
            showToast("请等待页面加载完成");
        }
    }

    /**
     * 将workType workid seqId保持
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores workType, seqId and workId under the same keys used by the Intent extras.
        outState.putInt("workType", workType);
        outState.putString("seqId", seqId);
        outState.putString("answerWorkId", workId);
        super.onSaveInstanceState(outState);
    }

    private void onActionClick(View view) {
        if (exerciseFragment != null) {
            exerciseFragment.showAnswerCard(view);
        }

    }

    /**
     * A topic already collected asks for confirmation before it is set to AppConstants.sexUnknown.
     * Any other status is set to AppConstants.sexMale at once.
     */
    private void toggleCollection(int collectStatus, final View view) {
        if (collectStatus == AppConstants.sexMale) {
            tokenDialog = DialogUtils.showAlertDialog(this, "提示", "将本题从错题本中移除？", "取消", null, "提交",
                    new DialogUtils.DialogCallback() {
                        @Override
                        public void onAction(Dialog dialog) {
                            sendCollectRequest(AppConstants.sexUnknown, view);
                        }
                    });
        } else {
            sendCollectRequest(AppConstants.sexMale, view);
        }
    }

    /**
     * On success the new status is kept in the field, the clicked button's icon is swapped and the
     * fragment is told, so the page matches. On failure a dialog offers to resend the same status
     * with the same view, and retries can repeat without limit.
     */
    private void sendCollectRequest(final int newStatus, final View view) {
        showProgress();
        StudentRequest.getInstance2().collectWrongTopic(newStatus, seqId, workId, workType,
                currentTopicId, "", new HttpCallback() {
                    @Override
                    public void onSuccess(Object entity) {
                        onSuccess((String) entity);
                    }

                    public void onSuccess(String entity) {
                        hideProgress();

                        ExerciseWebActivity.this.collectStatus = newStatus;
                        ((ImageButton) view).setImageResource(newStatus == AppConstants.sexMale ?
                                AppResources.DrawableRes.img_collection_sel : AppResources.DrawableRes.img_collection_normal);

                        if (exerciseFragment != null) {
                            exerciseFragment.updateCollectStatus(currentTopicId, ExerciseWebActivity.this.collectStatus);
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        hideProgress();
                        if (TextUtils.isEmpty(strMsg)) {
                            strMsg = "网络异常，请重新提交";
                        }

                        tokenDialog = DialogUtils.showAlertDialog(ExerciseWebActivity.this, "提示", strMsg, "取消", null,
                                "提交", new DialogUtils.DialogCallback() {
                                    @Override
                                    public void onAction(Dialog dialog) {
                                        sendCollectRequest(newStatus, view);
                                    }
                                });
                    }
                });
    }

    TopicViewStub fragmentListener = new TopicViewStub() {
        @Override
        public void showTopicNums(int size, boolean loadAll, int load, List<TopicNum.TopicNumsObjBean> objBeen) {
            // The load count, not size, decides the toolbar layout, so the icons are rebuilt each
            // time new counts arrive.
            topicCount = load;
            updateToolbarButtons();
        }

        @Override
        public void showTopic(TopicNum.TopicNumsObjBean topic) {
            currentTopicId = topic.getTopicId();
            collectStatus = topic.getCollectStatus();
            // Index 0 holds the collection icon only when topicCount is above 2, so the icon is
            // updated only then. A null view is skipped.
            if (topicCount > 2) {
                ImageButton collectBtn = (ImageButton) getRightIconView(0);
                if (collectBtn != null) {
                    collectBtn.setImageResource(collectStatus == AppConstants.sexMale ?
                            AppResources.DrawableRes.img_collection_sel : AppResources.DrawableRes.img_collection_normal);
                }
            }
        }

        @Override
        public void showSubmitResult(SubmitAnswerModel result) {

            // viewResult 1 opens a finish screen: the in-class one when AppConfig.enableLog is
            // true, with a flag set when afterClassSize is above 1 (2 gives true). viewResult 2
            // opens the result page, and any other value opens nothing. Every case posts WorkKey
            // with the ids and finishes.
            if (result.viewResult == 1) {
                if (AppConfig.enableLog) {
                    boolean flag = afterClassSize > 1;
                    InClassSubmitFinishActivity.start(ExerciseWebActivity.this, workType, result.viewStatus, flag);
                } else {
                    SubmitFinishActivity.start(ExerciseWebActivity.this, workType);
                }
            } else if (result.viewResult == 2) {
                ResultActivity.start(ExerciseWebActivity.this, workId, seqId, workType);
            }
            EventBus.getDefault().post(new WorkKey(workId,seqId));
            finish();
        }





        @Override
        public void onLoadStart() {
            // A load start opens the answer card anchored at the right-icon layout.
            onActionClick(rightIconLayout);
        }

        @Override
        public void onRequestSucceeded(int eventId, String strUserMsg) {
            // Event id 8010 leads to the finish dialog in both the success and failure paths. Any
            // other success id shows a resubmit dialog, and any other failure only a toast.
            if (eventId == 8010) {
                showFinishDialog(strUserMsg, AppConfig.enableLog);
            } else {
                showSubmitError(strUserMsg);
            }
        }

        @Override
        public void onRequestFailed(int eventId, String strMsg) {
            if (eventId == 8010) {
                showFinishDialog(strMsg, AppConfig.enableLog);
            } else {
                showToast(strMsg);
            }
        }
    };

    private void showSubmitError(String message) {
        // An empty message is replaced by the network-error text. Confirming resubmits every
        // answer through the fragment, not the single topic.
        tokenDialog = DialogUtils.showAlertDialog(ExerciseWebActivity.this, "提示", TextUtils.isEmpty(message) ? "网络异常，请重新提交" : message, "取消", null, "提交",
                new DialogUtils.DialogCallback() {
                    @Override
                    public void onAction(Dialog dialog) {
                        if (exerciseFragment != null) {
                            exerciseFragment.submitAllAnswers();
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open answer card. Otherwise work type 4 with AppConfig.enableLog
        // true asks for confirmation before finishing, and all other cases finish at once.
        if (exerciseFragment != null && exerciseFragment.isAnswerCardShowing()) {
            exerciseFragment.dismissAnswerCard();
        } else {
            if (AppConfig.enableLog && workType == 4) {
                tokenDialog = DialogUtils.showAlertDialog(ExerciseWebActivity.this, "正在答题中，是否确认退出?", "(系统会保留答题进度)", "取消", null, "确认",
                        new DialogUtils.DialogCallback() {

                            @Override
                            public void onAction(Dialog dialog) {
                                ExerciseWebActivity.this.finish();
                            }
                        });
            } else {
                finish();
            }
        }
    }

    private void showFinishDialog(String msg, boolean testWork) {
        if (TextUtils.isEmpty(msg)) {
            msg = "答题时间已截止";
        }

        // Sends a broadcast whose action is the string FinishAvtivity, spelled as here, before the
        // dialog appears. The dialog's only button finishes this activity.
        sendBroadcast(new Intent("FinishAvtivity"));

        tokenDialog = DialogUtils.showAlertDialog(ExerciseWebActivity.this, msg, null, null, null,
                "确认", new DialogUtils.DialogCallback() {
                    @Override
                    public void onAction(Dialog dialog) {
                        finish();
                    }
                }, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WorkDraft refresh) {
        finish();
    }
}
