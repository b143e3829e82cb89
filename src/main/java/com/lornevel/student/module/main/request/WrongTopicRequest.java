/*
 * Loads wrong-question book data: the subject list, and the practice data for one wrong-question
 * entry. Both calls build a WrongTopicApi proxy through the inherited createService and pass the
 * Observable to execute with the model class for the payload. One instance is shared via
 * getInstance.
 */
package com.lornevel.student.module.main.request;

import com.lornevel.library.http.OriginalModel;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.student.module.main.request.models.PractiseModel;
import com.lornevel.student.module.main.request.models.SubjectListModel;
import com.lornevel.stulibrary.util.AppConstants;
import com.lornevel.stulibrary.request.ApiClient;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * 错题本
 */

public class WrongTopicRequest extends ApiClient {
    /**
     * The shared instance, created on the first getInstance call.
     */
    private static WrongTopicRequest instance;

    private WrongTopicRequest() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static WrongTopicRequest getInstance() {
        if (instance == null) {
            instance = new WrongTopicRequest();
        }
        return instance;
    }

    /**
     * 错题本 科目列表
     */
    public void loadSubjectList(ResultCallback<SubjectListModel> callback) {
        Observable<OriginalModel> observable = createService(WrongTopicApi.class).getSubjectList();
        execute(observable, callback, SubjectListModel.class);
    }

    /**
     * 错题本 试题
     */
    public void loadPractise(String topicWrongId, ResultCallback<PractiseModel> callback) {
        WrongTopicApi api = createService(WrongTopicApi.class);
        Map<String, String> map = new HashMap<>();
        map.put("topicWrongId", topicWrongId);
        // AppConstants.sexUnknown fills the {collectStatus} path segment, and topicWrongId goes as
        // a query parameter, producing student/wrong/topic/collect/{value}?topicWrongId=....
        Observable<OriginalModel> observable = api.collectWrongTopic(AppConstants.sexUnknown, map);
        execute(observable, callback, PractiseModel.class);
    }


    /**
     * getSubjectList takes no arguments, so its request has no query string, unlike
     * collectWrongTopic.
     */
    @SuppressWarnings("AlibabaAvoidComplexCondition")
    interface WrongTopicApi {
        /**
         * 错题本 科目列表
         */
        @GET("student/wrong/topic/subject/list")
        Observable<OriginalModel> getSubjectList();

        /**
         * 错题本 试题
         */
        @GET("student/wrong/topic/collect/{collectStatus}")
        Observable<OriginalModel> collectWrongTopic(
                @Path("collectStatus") int collectStatus, @QueryMap Map<String, String> map
        );
    }
}
