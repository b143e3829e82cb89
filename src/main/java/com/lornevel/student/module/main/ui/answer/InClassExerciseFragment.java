/*
 * Adds a per-topic submit button to the exercise web page for in-class work. createWithArgs builds
 * the page URL from the ids and flags and stores it with the ids in the arguments, and
 * initArguments reads the composite flag back. The button is shown only for non-composite topics
 * with status 1, and this is checked again whenever the current topic changes. While the button is
 * shown, automatic submission from the base class is skipped, so answers go only through the
 * button.
 */
package com.lornevel.student.module.main.ui.answer;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lornevel.library.util.Logger2;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.models.TopicNum;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.stulibrary.util.AppConstants;

/**
 * Use the {@link InClassExerciseFragment#createWithArgs} factory method to
 * create an instance of this fragment.
 */
public class InClassExerciseFragment extends ExerciseWebFragment {

    private boolean compositeTopic = false;

    private TextView submitBtn;


    public InClassExerciseFragment() {
        // Required empty public constructor
    }

    public static InClassExerciseFragment createWithArgs(String seqId,
                                                         String workId,
                                                         int workType,
                                                         String topicId,
                                                         boolean isCompositeTopic,
                                                         boolean isAnalysis) {
        Logger2.e("================InClassExerciseFragment");

        InClassExerciseFragment fragment = new InClassExerciseFragment();
        Bundle args = new Bundle();
        // The URL is built with its fifth argument fixed to true. seqId, workId and workType are
        // also stored separately.
        args.putString("url", AppConstants.buildTopicListUrl(seqId, workId, workType, topicId, true, isAnalysis));
        args.putString("seqId", seqId);
        args.putString("workId", workId);
        args.putInt("workType", workType);
        args.putBoolean("isCompositeTopic", isCompositeTopic);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // Read after super.initArguments so the base arguments are handled first. It defaults to
        // false if absent.
        compositeTopic = getArguments().getBoolean("isCompositeTopic", false);
    }

    @Override
    public int getLayoutId() {
        return AppResources.LayoutRes.fragment_exerciseweb_inclass;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        submitBtn = (TextView) view.findViewById(AppResources.IdRes.single_submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a current topic nothing is sent and a prompt to choose an answer is
                // shown.
                if (currentTopic != null) {
                    submitSingleAnswer();
                } else {
                    showToast("请选择答案");
                }
            }
        });

        updateSubmitVisibility();
    }

    @Override
    public void submitSingleAnswer() {
        showProgress();
        // The button is disabled for the whole request to block duplicate submissions. It stays
        // disabled after success and is enabled again only on failure, so the topic can be
        // retried.
        submitBtn.setEnabled(false);
        StudentRequest.getInstance2().submitAnswer(seqId, currentTopic.workId, currentTopic.workType,
                currentTopic.topicId, currentTopic.studentAnswer, new HttpCallback() {
                    @Override
                    public void onSuccess(Object entity) {
                        onSuccess((String) entity);
                    }

                    public void onSuccess(String entity) {
                        hideProgress();
                        submitBtn.setEnabled(false);
                        if (listener != null) {
                            // On success the listener is asked to refresh rather than being given
                            // the response.
                            listener.onRefresh();
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        hideProgress();
                        submitBtn.setEnabled(true);
                        if (listener != null) {
                            listener.onRequestFailed(errorNo, strMsg);
                        }
                    }
                });
    }

    private boolean shouldShowSubmitButton() {
        // status comes from the base fragment. ExerciseWebActivity creates this fragment with the
        // composite flag true, so when it comes from there the button stays hidden and
        // checkAndSubmitTopic defers to the base class.
        return !compositeTopic && status == 1;
    }

    private void updateSubmitVisibility() {
        if (shouldShowSubmitButton()) {
            submitBtn.setVisibility(View.VISIBLE);
        } else {
            submitBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void checkAndSubmitTopic(TopicNum.TopicNumsObjBean topic) {
        // The base check runs only when the button is hidden.
        if (!shouldShowSubmitButton()) {
            super.checkAndSubmitTopic(topic);
        }
    }

    @Override
    public void notifyCurrentTopic(TopicNum.TopicNumsObjBean topic) {
        super.notifyCurrentTopic(topic);
        updateSubmitVisibility();
    }
}
