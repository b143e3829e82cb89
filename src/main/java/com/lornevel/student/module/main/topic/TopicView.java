/*
 * View-side contract for a topic screen. It receives topic numbering and single topics as
 * TopicNum.TopicNumsObjBean, the result of a submission, load progress, messages and request
 * outcomes.
 */
package com.lornevel.student.module.main.topic;

import com.lornevel.student.module.main.models.TopicNum;
import com.lornevel.student.module.main.request.models.SubmitAnswerModel;

import java.util.List;

public interface TopicView {

    void showTopicNums(int workNum, boolean validTime, int workType, List<TopicNum.TopicNumsObjBean> topicNumsObj);

    void showTopic(TopicNum.TopicNumsObjBean topicNumsObj);

    void showSubmitResult(SubmitAnswerModel result);

    /**
     * 开始加载
     */
    void onLoadStart();

    /**
     * 结束加载
     */
    void onLoadEnd();

    /**
     * 加载失败
     */
    void onLoadError();

    /**
     * 提示信息
     */
    void showMessage(String message);


    /**
     * Carries the HTTP status code and error text of a failed request.
     */
    void onRequestFailed(int httpCode, String errorMessage);

    /**
     * 操作成功
     */
    void onRequestSucceeded(int operater, String message);

    void onRefresh();
}
