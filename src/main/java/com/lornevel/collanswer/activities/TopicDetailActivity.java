/*
 * Shows one exercise in an ExerciseFragment. That is either a saved wrong topic (type 1001) or the
 * next recommended practice topic for a subject, and both are loaded through the presenter from
 * intent extras. The presenter answers through showTopic, showWrongTopic, onLoadError, onError and
 * onRemoveResult. Once a topic is shown, a delete action lets the user remove it from the
 * wrong-answer book after confirming. The fragment reports answers and video requests through
 * ExampleListener callbacks, which are queued on a Handler and then submitted with AnswerRequest
 * or passed to VideoActivity.
 */
package com.lornevel.collanswer.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tracking.ClickTracker;
import com.lornevel.collanswer.R;
import com.lornevel.collanswer.contract.TopicDetailContract;
import com.lornevel.collanswer.presenter.TopicDetailPresenter;
import com.lornevel.httplib.HttpCallback;
import com.lornevel.httplib.HttpException;
import com.lornevel.playsound.player.AudioPlayer;
import com.lornevel.stuanswer.activitys.VideoActivity;
import com.lornevel.stuanswer.models.TopicNum;
import com.lornevel.stuanswer.request.AnswerRequest;
import com.lornevel.stuanswer.request.models.ExerciseModel;
import com.lornevel.stuanswer.webviews.ExampleListener;
import com.lornevel.stuanswer.webviews.ExerciseFragment;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.util.LogUtils;
import com.lornevel.stulibrary.util.ObjectUtils;
import com.lornevel.stulibrary.widgets.dialog.DialogUtils;

import java.util.List;

public class TopicDetailActivity extends BarActivity implements View.OnClickListener, TopicDetailContract.View, ExampleListener {

    protected FrameLayout fragmentContainer;
    protected TextView nextButton;


    private int topicType; //1001:错题本过来的，其他:推荐练习
    private TopicDetailContract.Presenter presenter;
    private ExerciseFragment currentFragment;

    private int workType = -1;
    private AudioPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // A missing extra leaves 0, which sends loadTopic down the practice branch.
            topicType = getIntent().getIntExtra("TopicDetailActivity.EXRTA_TYPE", 0);
        }
        super.setContentView(R.layout.activity_topic_detail);
        initViews();
        new TopicDetailPresenter(this);
        // presenter is only assigned in setPresenter, so this call relies on the presenter
        // constructor above having supplied it.
        loadTopic();
    }

    private void loadTopic() {
        // Both branches hide the next button; the branch only decides which extras are read, which
        // presenter call runs and which bar title is set.
        if (topicType == 1001) {
            this.nextButton.setVisibility(View.GONE);
            long topicWrongId = getIntent().getLongExtra("TopicDetailActivity.EXRTA_topicWrongId", 0);
            String topicId = getIntent().getStringExtra("TopicDetailActivity.EXRTA_topicId");
            presenter.loadWrongTopic(topicWrongId, topicId, 1, this);
            setBarTitle("错题本");
        } else {
            this.nextButton.setVisibility(View.GONE);
            // A missing subject id defaults to 0 and is still sent to the presenter.
            long subjectId = getIntent().getLongExtra("TopicDetailActivity.EXRTA_SUBJECT_ID", 0);
            presenter.loadNextTopic(subjectId, this);
            setBarTitle("推荐练习");
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) player.release();
        super.onDestroy();
    }

    @Override
    protected void onRightActionClick(View mRightView, int actionIvId) {
        super.onRightActionClick(mRightView, actionIvId);
        // Any right action tap opens the removal dialog without checking actionIvId; in this class
        // only the delete icon is ever set as a right action.
        showRemoveDialog("将本题从错题本中移除？");
    }

    private void showRemoveDialog(String type) {
        DialogUtils.showDialog(
                this,
                "提示",
                type,
                "取消",
                null,
                "确认",
                new DialogUtils.OnDialogConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        removeTopic();
                    }
                });
    }

    private void removeTopic() {
        // -1 marks that no id was found, and the removal request is skipped only in that case. On
        // the 1001 route a missing extra yields 0, which is not -1, so removal of id 0 is still
        // requested.
        long topicWrongId = -1;
        if (topicType == 1001) {
            topicWrongId = getIntent().getLongExtra("TopicDetailActivity.EXRTA_topicWrongId", 0);
        } else {
            // On the practice route the id comes from the presenter's current topic; with no
            // current topic it stays -1 and nothing is sent.
            if (presenter.getCurrentTopic() != null) {
                topicWrongId = presenter.getCurrentTopic().topicWrongId;
            }
        }
        if (topicWrongId != -1) {
            presenter.removeWrongTopic(topicWrongId, this);
        }
    }


    @Override
    public void onClick(View v) {
        ClickTracker.trackClick(v);
        if (v.getId() == R.id.nextBtn) {
            // The subject id is read again from the intent on each tap, defaulting to 0.
            long subjectId = getIntent().getLongExtra("TopicDetailActivity.EXRTA_SUBJECT_ID", 0);
            presenter.loadNextTopic(subjectId, this);
        }
    }

    private void initViews() {
        fragmentContainer = (FrameLayout) findViewById(R.id.fragmentContainer);
        nextButton = (TextView) findViewById(R.id.nextBtn);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void setPresenter(TopicDetailContract.Presenter presenter) {
        this.presenter = ObjectUtils.cast(presenter);
    }

    @Override
    public void onLoadError(HttpException e) {
        showToast(e.getMessage());
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                loadTopic();
            }
        };
        // Status -1 gets the network error view and any other status the generic one. Both retry
        // by rerunning loadTopic, which reads the intent extras again and picks the same branch.
        if (e.getStatus() == -1) {
            showNetworkErrorView(clickListener);
        } else {
            showErrorView(clickListener);
        }
    }


    @Override
    public void showTopic(ExerciseModel.TopicListBean bean, long id, String xml, int type) {
        // Stored so onSubmitAnswer can stamp it on each answer. It stays -1 until a showTopic
        // call, so answers submitted before then carry -1.
        workType = type;
        setRightActions(new int[]{R.drawable.ico_delete});
        // The new fragment is handed to the fragment manager with R.id.fragmentContainer and
        // ExerciseFragment's class name. Unlike in showWrongTopic, it is not stored in
        // currentFragment.
        ExerciseFragment f = ExerciseFragment.newInstance(xml, id);
        f.setListener(this);
        getSupportFragmentManager().beginTransaction().b(
                R.id.fragmentContainer, f, ExerciseFragment.class.getName()).c();
    }

    @Override
    public void showWrongTopic(long topicWrongId) {
        setRightActions(new int[]{R.drawable.ico_delete});
        // Only a fragment stored by an earlier call of this method reaches this first transaction,
        // and it is committed before the new fragment's transaction.
        if (currentFragment != null) {
            getSupportFragmentManager().beginTransaction().a(currentFragment).d();
        }
        // The long id is passed as its decimal String, so 42 becomes "42".
        ExerciseFragment f = ExerciseFragment.newInstanceForWrongTopic(String.valueOf(topicWrongId));
        f.setListener(this);
        getSupportFragmentManager().beginTransaction().b(R.id.fragmentContainer, f,
                ExerciseFragment.class.getName()).c();

        // Remembered so the next call of this method can pass it to its first transaction.
        currentFragment = f;
    }

    @Override
    public void onError(String errorMsg) {
        showToast(errorMsg);
        // Any error from the presenter closes the screen right after the toast.
        finish();
    }

    @Override
    public void onRemoveResult(boolean isSuccess, String msg) {
        if (isSuccess) {
            // When opened from the wrong-answer book, the screen closes after a successful
            // removal; on a failed removal only the message is shown and the topic stays.
            if (topicType == 1001) {
                finish();
            } else {
                //直接调下一题
                long subjectId = getIntent().getLongExtra("TopicDetailActivity.EXRTA_SUBJECT_ID", 0);
                presenter.loadNextTopic(subjectId, this);
            }
        } else {
            showToast(msg);
        }
    }

    /**
     * The ExampleListener callbacks with empty bodies here and below are not acted on by this
     * screen.
     */
    @Override
    public void onTopicList(List<TopicNum.TopicNumsObjBean> list) {
    }

    @Override
    public void onIndexChanged(int index) {

    }

    @Override
    public void onLoaded() {

    }

    @Override
    public void onResult(boolean success) {

    }

    @Override
    public void onSubmitAnswer(final TopicNum.TopicNumsObjBean bean) {
        LogUtils.debug("CLP", "topicWrongId:" + bean.topicWrongId);
        final Message message = new Message();
        message.what = 0;
        // workType is copied onto the bean before it is queued, so the value current at this
        // moment is the one that gets submitted.
        bean.setWorkType(workType);
        message.obj = bean;
        // The answer is not sent here: the handler runs submitTopic after this callback returns,
        // on the thread whose Looper the handler uses.
        handler.sendMessage(message);
    }

    // 0: 提交作答，1: 播放视频
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A what of 0 carries a TopicNumsObjBean and a what of 1 carries a video path String;
            // any other value is ignored.
            switch (msg.what) {
                case 0: {
                    TopicNum.TopicNumsObjBean bean = (TopicNum.TopicNumsObjBean) msg.obj;
                    submitTopic(bean);
                }
                break;
                case 1: {
                    String path = (String) msg.obj;
                    VideoActivity.start(TopicDetailActivity.this, path);
                }
                break;
                default:
                    break;
            }
        }
    };

    private void submitTopic(final TopicNum.TopicNumsObjBean bean) {
        showLoading();
        // The whole bean is sent as Gson JSON together with its topicWrongId. The loading view
        // stays up until one of the two callbacks hides it.
        AnswerRequest.submitWrongTopic(bean.getTopicWrongId(), new Gson().toJson(bean), new HttpCallback<String>() {
            @Override
            public void onFailure(HttpException e) {
                hideLoading();
                // Status 8010 shows the server message in a dialog with no retry. Any other
                // failure offers to resubmit the same bean and also toasts the message.
                if (e.getStatus() == 8010) {
                    showMessageDialog(e.getMessage(), true);
                } else {
                    showRetryDialog(bean);
                    showToast(e.getMessage());
                }
            }

            @Override
            public void onSuccess(String data) {
                hideLoading();
            }
        }, this);
    }

    private void showRetryDialog(final TopicNum.TopicNumsObjBean bean) {
        DialogUtils.showDialog(
                this,
                "提示",
                "网络异常，请重新提交",
                "取消",
                null,
                "提交",
                new DialogUtils.OnDialogConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        // Confirming calls submitTopic with the same bean object, which is
                        // serialized again. Cancelling drops the answer.
                        submitTopic(bean);
                    }
                },
                false);
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onTopicChanged(TopicNum.TopicNumsObjBean bean) {

    }

    @Override
    public void onTopicShown(final TopicNum.TopicNumsObjBean bean) {
    }

    @Override
    public void onTopicFinished(TopicNum.TopicNumsObjBean bean) {
    }

    @Override
    public void onMessage(String str) {

    }

    @Override
    public void onPlayVideo(String path) {
        LogUtils.debug("CLP", "str:" + path);
        // Playback, like answer submission, goes through the handler, which then starts
        // VideoActivity with this path.
        Message message = new Message();
        message.obj = path;
        message.what = 1;
        handler.sendMessage(message);
    }
}
