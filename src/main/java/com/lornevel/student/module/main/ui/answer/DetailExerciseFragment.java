/*
 * Shows an exercise web page from a URL passed in the fragment arguments and sends the current
 * topic's single answer to the wrong-answer submission request. createWithUrl stores the URL under
 * the "url" key. submitSingleAnswer shows progress, sends five fields of currentTopic, hides
 * progress on either outcome and reports failures to the listener.
 */
package com.lornevel.student.module.main.ui.answer;

import android.os.Bundle;

import com.lornevel.library.http.RequestCallback;
import com.lornevel.student.module.main.request.StudentRequest;

/**
 * Use the {@link DetailExerciseFragment#createWithUrl} factory method to
 * create an instance of this fragment.
 */
public class DetailExerciseFragment extends ExerciseWebFragment {


    public DetailExerciseFragment() {
        // Required empty public constructor
    }

    /**
     * @param url 页面链接.
     * @return A new instance of fragment DetailExerciseFragment.
     */
    public static DetailExerciseFragment createWithUrl(String url) {
        DetailExerciseFragment fragment = new DetailExerciseFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 提交单题答案.
     */
    @Override
    public void submitSingleAnswer() {
        showProgress();

        // currentTopic must be set before this call, because its fields are read at once when the
        // request is built.
        StudentRequest.getInstance2().submitWrongAnswer(
                currentTopic.getTopicWrongId(),
                currentTopic.getTopicId(),
                currentTopic.getWorkId(),
                currentTopic.getWorkType(),
                currentTopic.getStudentAnswer(),
                new RequestCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        // The overridden callback casts the response to String and hands it to the
                        // overload below, so a non-String response would throw ClassCastException.
                        onSuccess((String) response);
                    }

                    public void onSuccess(String response) {
                        hideProgress();
                    }

                    @Override
                    public void onFailure(String msg) {
                        hideProgress();
                        if (listener != null) {
                            // Failures are reported with event id -1 rather than a server code.
                            // Success calls no listener method.
                            listener.onRequestFailed(-1, msg);
                        }
                    }
                }
        );
    }
}
