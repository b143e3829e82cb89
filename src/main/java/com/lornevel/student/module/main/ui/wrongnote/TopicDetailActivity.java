/*
 * Shows one exercise screen in one of two modes. Type 1001 is wrong-notebook mode, keyed by a
 * wrong-topic id and a topic id; any other type is recommended-practice mode, keyed by a subject
 * id. The static starters put these values in intent extras, and onCreate reads the type before
 * load reads the matching ids, sets the title and swaps a DetailExerciseFragment into the
 * container with a URL built from them. The fragment reports back through exerciseListener, and
 * the delete icon confirms before sending the current wrong-topic id to WrongTopicRequest; on
 * success the screen either closes or reloads practice, depending on the mode.
 */
package com.lornevel.student.module.main.ui.wrongnote;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lornevel.library.http.HttpCallback;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.models.TopicNum;
import com.lornevel.student.module.main.request.WrongTopicRequest;
import com.lornevel.student.module.main.request.models.PractiseModel;
import com.lornevel.student.module.main.topic.TopicViewStub;
import com.lornevel.student.module.main.ui.answer.DetailExerciseFragment;
import com.lornevel.student.module.main.ui.common.ContentActivity;
import com.lornevel.stulibrary.util.AppConstants;
import com.lornevel.stulibrary.widgets.dialog.DialogUtils;

public class TopicDetailActivity extends ContentActivity {

    /**
     * The type is passed through unchanged, so this starter only leads to subject mode when the
     * caller gives a value other than 1001.
     */
    public static void startBySubject(Context context, long subjectId, int type) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("EXRTA_SUBJECT_ID", subjectId);
        intent.putExtra("EXRTA_TYPE", type);
        context.startActivity(intent);
    }

    /**
     * The extra keys written here are the same literals load reads back, so a change to one side
     * must be made on the other.
     */
    public static void startByTopic(Context context, String topicWrongId, String topicId, int type) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("EXRTA_TOPIC_WRONG_ID", topicWrongId);
        intent.putExtra("EXRTA_TOPIC_ID", topicId);
        intent.putExtra("EXRTA_TYPE", type);
        context.startActivity(intent);
    }

    long subjectId;
    String topicWrongId;
    String topicId;
    /**
     * Stays 0 when the extra is absent, which load treats as practice mode.
     */
    private int type;      //1001错题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The type must be read before load runs, because load branches on it.
        if (getIntent() != null) {
            type = getIntent().getIntExtra("EXRTA_TYPE", 0);
        }
        super.setContentView(R.layout.activity_topic_detail);
        // onLoadingRetry calls load again, so the extras are re-read and a fresh fragment replaces
        // the old one on every retry.
        load();
    }

    @Override
    protected void onBarReady() {
        setRightIcons(R.drawable.ico_delete);
    }

    @Override
    public void onLoadingRetry() {
        load();
    }

    private void load() {
        if (type == 1001) {
            topicWrongId = getIntent().getStringExtra("EXRTA_TOPIC_WRONG_ID");
            topicId = getIntent().getStringExtra("EXRTA_TOPIC_ID");
            setTitle("错题本");
            loadWrongTopic();
        } else {
            subjectId = getIntent().getLongExtra("EXRTA_SUBJECT_ID", 0);
            setTitle("推荐练习");
            loadRecommend();
        }
    }

    /**
     * Holds the fragment placed most recently by either loader; showSubmitError resubmits through
     * it.
     */
    DetailExerciseFragment exerciseFragment;

    /**
     * One listener is shared by both modes and attached to every fragment the activity creates.
     */
    TopicViewStub exerciseListener = new TopicViewStub() {

        @Override
        public void showTopic(TopicNum.TopicNumsObjBean data) {
            // When type is 1000, the wrong-topic id of each topic the fragment shows is recorded,
            // so the delete action has an id to send in that mode.
            if (type == 1000)
                topicWrongId = data.getTopicWrongId();
        }

        @Override
        public void onRequestFailed(int code, String message) {
            // A failed request from the fragment opens a resubmit dialog rather than a toast.
            showSubmitError(message);
        }
    };

    private void loadWrongTopic() {
        // Example: topicId "t1" and topicWrongId "w1" give the list URL followed by
        // "&isWrongTopic=1&topicId=t1&topicWrongNotebookId=w1".
        exerciseFragment = DetailExerciseFragment
                .createWithUrl(AppConstants.getTopicListUrl()
                        + "&isWrongTopic=1&topicId=" + topicId + "&topicWrongNotebookId=" + topicWrongId);
        exerciseFragment.setListener(exerciseListener);
        // Replacing under a fixed tag keeps a single exercise fragment in the container, even when
        // the loaders run again.
        getSupportFragmentManager().beginTransaction().replace(
                R.id.fragmentContainer, exerciseFragment,
                DetailExerciseFragment.class.getName()).commit();
    }

    private void loadRecommend() {
        // Example: subjectId 42 appends "&subjectId=42"; a missing extra appends 0.
        exerciseFragment = DetailExerciseFragment
                .createWithUrl(AppConstants.getPracticeTopicUrl()
                        + "&subjectId=" + subjectId);
        exerciseFragment.setListener(exerciseListener);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, exerciseFragment,
                DetailExerciseFragment.class.getName()).commit();
    }

    private void removeWrongTopic(String topicWrongId) {
        showProgress();
        // Only success or failure is used; the returned PractiseModel is not read.
        WrongTopicRequest.getInstance().loadPractise(topicWrongId, new HttpCallback<PractiseModel>() {
            @Override
            public void onSuccess(PractiseModel result) {
                hideProgress();
                if (type == 1001) {     //错题库移除过来的，直接finish
                    finish();
                } else {    //练习的，重新请求练习内容
                    showToast("移除成功");
                    loadRecommend();
                }
            }

            @Override
            public void onError(String message) {
                hideProgress();
                showToast(message);
            }
        });
    }

    @Override
    protected void onRightIconClick(View mRightview, int position) {
        super.onRightIconClick(mRightview, position);
        // The removal runs only from the confirm button; cancel has a null callback and just
        // closes the dialog.
        DialogUtils.showAlertDialog(this, "提示", "将本题从错题本中移除？", "取消", null, "确认", new DialogUtils.DialogCallback() {
            @Override
            public void onAction(Dialog dialog) {
                // If no id has been recorded yet, a toast is shown and no request is sent.
                if (!TextUtils.isEmpty(topicWrongId)) {
                    removeWrongTopic(topicWrongId);
                } else {
                    showToast("错题ID不能为空");
                }
            }
        });
    }

    private void showSubmitError(String message) {
        // A null or empty message falls back to a generic network-error text, and the confirm
        // button resubmits the answer only if a fragment exists.
        DialogUtils.showAlertDialog(this, "提示", TextUtils.isEmpty(message) ? "网络异常，请重新提交" : message, "取消",
                null, "提交", new DialogUtils.DialogCallback() {
                    @Override
                    public void onAction(Dialog dialog) {
                        if (exerciseFragment != null) {
                            exerciseFragment.submitSingleAnswer();
                        }
                    }
                }, false);
    }
}
