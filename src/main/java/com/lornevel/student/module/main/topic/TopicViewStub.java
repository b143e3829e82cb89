/*
 * No-op TopicView: every method body is empty, so subclasses override only the callbacks they
 * need. An instance can also stand in where a TopicView is required but no reaction is wanted.
 */
package com.lornevel.student.module.main.topic;

import com.lornevel.student.module.main.models.TopicNum;
import com.lornevel.student.module.main.request.models.SubmitAnswerModel;

import java.util.List;

public class TopicViewStub implements TopicView {
    @Override
    public void showTopicNums(int workNum, boolean validTime, int workType, List<TopicNum.TopicNumsObjBean> topicNumsObj) {

    }

    @Override
    public void showTopic(TopicNum.TopicNumsObjBean topicNumsObj) {

    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadEnd() {

    }

    @Override
    public void onLoadError() {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void onRequestFailed(int httpCode, String errorMessage) {

    }

    @Override
    public void showSubmitResult(SubmitAnswerModel result) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRequestSucceeded(int operater, String message) {

    }
}
