/*
 * Issues the student-side HTTP calls for exercises, class entry and exit, answer submission,
 * rankings, wrong-topic collection and teacher evaluation. A lazily created singleton builds a
 * StudentApi Retrofit proxy with the inherited createService on every call. Each call fills in
 * path values and either a String body map, a query map or a raw JSON body. It then passes the
 * resulting Observable<OriginalModel>, the callback and the expected result type to the inherited
 * execute. Single results are named by class and list results by a fastjson TypeReference.
 * Optional filters go into maps only when non-empty or positive, so they are absent rather than
 * blank.
 */
package com.lornevel.student.module.main.request;

import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.http.OriginalModel;
import com.lornevel.library.http.RequestCallback;
import com.lornevel.stulibrary.request.ApiClient;
import com.lornevel.student.module.main.request.models.AnswerResultModel;
import com.lornevel.student.module.main.request.models.AnswerSortModel;
import com.lornevel.student.module.main.request.models.ExerciseModel;
import com.lornevel.student.module.main.request.models.GoClassModel;
import com.lornevel.student.module.main.request.models.PushModel;
import com.lornevel.student.module.main.request.models.ScoreRankBean;
import com.lornevel.student.module.main.request.models.SubmitAnswerModel;
import com.lornevel.student.module.main.request.models.TeacherLabelBean;
import com.lornevel.student.module.main.request.models.WaitInteractionBean;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public class StudentRequest extends ApiClient {
    /**
     * The sole instance, created by the first getInstance2 call.
     */
    private static StudentRequest instance2;

    private StudentRequest() {

    }

    /**
     * Synchronized lazy creation, so two threads calling first cannot each build an instance.
     */
    public static synchronized StudentRequest getInstance2() {
        if (instance2 == null)
            instance2 = new StudentRequest();
        return instance2;
    }

    /**
     * seqId and workId fill the path segments of the same URL that submitAnswerJson posts to, so
     * reading and submitting a whole work share one endpoint.
     */
    public void fetchExercise(final String seqId, final String workId, RequestCallback<ExerciseModel> callBack) {
        StudentApi api = createService(StudentApi.class);
        Observable<OriginalModel> observable = api.getExercise(seqId, workId);
        execute(observable, callBack, ExerciseModel.class);
    }

    /**
     * Same path shape as fetchExercise but under student/analysis, and parsed into the same
     * ExerciseModel type.
     */
    public void fetchAnalysis(final String seqId, final String workId, RequestCallback<ExerciseModel> callBack) {
        StudentApi api = createService(StudentApi.class);
        Observable<OriginalModel> observable = api.getAnalysis(seqId, workId);
        execute(observable, callBack, ExerciseModel.class);
    }

    /**
     * POST with no body: seqId in the path is the only input, and exitClass returns the same
     * GoClassModel type.
     */
    public void enterClass(final String seqId, RequestCallback<GoClassModel> callBack) {
        StudentApi api = createService(StudentApi.class);
        Observable<OriginalModel> observable = api.enterClass(seqId);
        execute(observable, callBack, GoClassModel.class);
    }

    public void exitClass(final String seqId, RequestCallback<GoClassModel> callBack) {
        StudentApi api = createService(StudentApi.class);
        Observable<OriginalModel> observable = api.exitClass(seqId);
        execute(observable, callBack, GoClassModel.class);
    }

    /**
     * Messages for one sequence, parsed as a PushModel.
     */
    public void fetchMessages(final String seqId, RequestCallback<PushModel> callBack) {
        StudentApi api = createService(StudentApi.class);
        Observable<OriginalModel> observable = api.getMessages(seqId);
        execute(observable, callBack, PushModel.class);
    }

    /**
     * Three path segments select one topic, and the response is read as the nested
     * ExerciseModel.TopicListBean rather than a full ExerciseModel.
     */
    public void fetchTopic(final String seqId, final String workId, final String topicId, RequestCallback<ExerciseModel.TopicListBean> callBack) {
        StudentApi api = createService(StudentApi.class);
        Observable<OriginalModel> observable = api.getTopic(seqId, workId, topicId);
        execute(observable, callBack, ExerciseModel.TopicListBean.class);
    }

    /**
     * 提交答案
     */
    public void submitAnswer(String seqId, String workId, int workType, String topicId, String studentAnswer, HttpCallback<String> callBack) {
        StudentApi api = createService(StudentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("workId", workId);
        // Concatenating with an empty string yields the decimal text, e.g. 3 becomes "3", the same
        // as the String.valueOf used elsewhere.
        params.put("workType", (workType) + "");
        params.put("topicId", topicId);
        params.put("studentAnswer", studentAnswer);
        // seqId goes into the path while the map becomes the POST body; submitAnswerWithId posts
        // to this same endpoint.
        execute(api.submitAnswer(seqId, params), callBack, String.class);
    }

    /**
     * 提交课堂互动（随堂选择题、掌握情况）的答案
     */
    public void submitClassWork(String seqId, String workId, int workType, String topicId, String studentAnswer, HttpCallback<String> callBack) {
        // Same fields as submitAnswer, but posted to the class/work endpoint instead of answers.
        StudentApi api = createService(StudentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("workId", workId);
        params.put("workType", String.valueOf(workType));
        params.put("topicId", topicId);
        params.put("studentAnswer", studentAnswer);
        execute(api.submitClassWork(seqId, params), callBack, String.class);
    }

    /**
     * Variant of submitAnswer that also sends val as topicAnswerId to the same answers endpoint.
     */
    public void submitAnswerWithId(String seqId, String workId, String val, int workType, String topicId, String studentAnswer, HttpCallback<String> callBack) {
        StudentApi api = createService(StudentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("workId", workId);
        params.put("topicAnswerId", (val) + "");
        params.put("workType", (workType) + "");
        params.put("topicId", topicId);
        // HashMap keeps the last put for a key, so topicAnswerId ends up as val itself. If val is
        // null, the entry holds null rather than the text "null" produced by the earlier
        // concatenation.
        params.put("topicAnswerId", val);
        params.put("studentAnswer", studentAnswer);
        execute(api.submitAnswer(seqId, params), callBack, String.class);
    }

    /**
     * 正式课堂同步练习的答题排行榜
     *
     * @param workType 1课堂练习 2课堂测试
     * @param showType 展示方式(1表示答题正确率排行，2表示正确题数排行)
     */
    public void fetchAnswerSort(String seqId, String workId, int workType, int showType, String topicId, final RequestCallback<AnswerSortModel> callBack) {
        StudentApi api = createService(StudentApi.class);
        Map<String, String> params = new HashMap<>();
        // Each optional filter is added only when present: TextUtils.isEmpty treats null and ""
        // alike, and workType must be above 0. With workId "", workType 0, showType 2 and topicId
        // null, the query holds just showType=2.
        if (!TextUtils.isEmpty(workId))
            params.put("workId", workId);
        if (workType > 0)
            params.put("workType", String.valueOf(workType));
        // showType is always sent, even when it is 0.
        params.put("showType", String.valueOf(showType));
        if (!TextUtils.isEmpty(topicId))
            params.put("topicId", topicId);
        execute(api.getAnswerSort(seqId, params), callBack, AnswerSortModel.class);
    }

    /**
     * 课后错题本的收藏/取消收藏
     *
     * @param collectStatus 1收藏 2取消收藏
     */
    public void collectWrongTopic(int collectStatus, String seqId, String workId, int workType, String topicId, String topicWrongId, HttpCallback<String> callBack) {
        StudentApi api = createService(StudentApi.class);
        Map<String, String> params = new HashMap<>();
        // seqId, workId and topicId go in unchecked, and Retrofit rejects null values in a
        // @QueryMap, so callers must supply them.
        params.put("seqId", seqId);
        params.put("workId", workId);
        params.put("workType", String.valueOf(workType));
        params.put("topicId", topicId);
        if (!TextUtils.isEmpty(topicWrongId))
            params.put("topicWrongId", topicWrongId);
        // collectStatus becomes a path segment, e.g. 1 gives student/wrong/topic/collect/1, and
        // the other values go as query parameters on this GET.
        execute(api.collectWrongTopic(collectStatus, params), callBack, String.class);
    }

    /**
     * 错题回顾和错题本的提交答案
     */
    public void submitWrongAnswer(String topicWrongId, String topicId, String workId, int topicType, String studentAnswer, final RequestCallback<String> callback) {
        StudentApi api = createService(StudentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("topicId", topicId);
        params.put("workId", workId);
        // topicType is sent under the key workType, while topicWrongId goes only in the path.
        params.put("workType", String.valueOf(topicType));
        params.put("studentAnswer", studentAnswer);
        execute(api.submitWrongAnswer(topicWrongId, params), callback, String.class);
    }

    public void submitAnswerJson(String seqId, String workId, String studentAnswer, HttpCallback<SubmitAnswerModel> callBack) {
        StudentApi api = createService(StudentApi.class);
        // studentAnswer is sent verbatim as the request body with a JSON media type, so it is
        // expected to be serialized JSON already. OkHttp encodes it as UTF-8, following the
        // charset in that media type.
        Observable<OriginalModel> observable = api.submitAnswerJson(seqId, workId, RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), studentAnswer));
        execute(observable, callBack, SubmitAnswerModel.class);
    }

    /**
     * 课堂测试的查看答案解析接口
     */
    public void fetchAnswerResult(String seqId, String workId, int workType, String topicId, final RequestCallback<AnswerResultModel> callBack) {
        StudentApi api = createService(StudentApi.class);
        Map<String, String> params = new HashMap<>();
        // workType and topicId are optional filters, while seqId and workId always fill the path.
        if (workType > 0)
            params.put("workType", String.valueOf(workType));
        if (!TextUtils.isEmpty(topicId))
            params.put("topicId", topicId);
        execute(api.getAnswerResult(seqId, workId, params), callBack, AnswerResultModel.class);
    }

    /**
     * 抢答，抢红包接口
     */
    public void fetchWaitInteraction(String seqId, RequestCallback<WaitInteractionBean> callBack) {
        StudentApi api = createService(StudentApi.class);
        Map<String, String> params = new HashMap<>();
        // seqId travels as a query parameter here, not as a path segment as in most other calls.
        params.put("seqId", seqId);
        execute(api.getWaitInteraction(params), callBack, WaitInteractionBean.class);
    }

    /**
     * 学生端的考试排名统计
     */
    public void fetchScoreRank(String courseId, int seq, String seqId, int showType, final RequestCallback<List<ScoreRankBean>> callBack) {
        StudentApi api = createService(StudentApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("courseId", courseId);
        // seq and showType are turned into decimal strings because the query map holds only
        // strings.
        params.put("seq", String.valueOf(seq));
        params.put("seqId", seqId);
        params.put("showType", String.valueOf(showType));
        // The anonymous TypeReference subclass keeps the List<ScoreRankBean> element type at
        // runtime, which a plain Class literal would lose to erasure.
        execute(api.getScoreRank(params), callBack, new TypeReference<List<ScoreRankBean>>() {
        });
    }

    /**
     * 获取教师评语标签列表
     */
    public void fetchTeacherLabels(final RequestCallback<List<TeacherLabelBean>> callBack) {
        StudentApi api = createService(StudentApi.class);
        Map<String, String> params = new HashMap<>();
        // No filters are sent, so the empty map yields a request with no query string.
        execute(api.getTeacherLabels(params), callBack, new TypeReference<List<TeacherLabelBean>>() {
        });
    }

    /**
     * 提交教师评估
     *
     * @param seqId 课节id
     */
    public void submitTeacherLabel(String seqId, String classScore, String labelIds, final RequestCallback<String> callback) {
        StudentApi api = createService(StudentApi.class);
        Map<String, String> params = new HashMap<>();
        // classScore is sent as recommendId and labelIds as labelCode, both as query parameters on
        // this POST rather than in a body.
        params.put("recommendId", classScore);
        params.put("labelCode", labelIds);
        execute(api.submitTeacherLabel(seqId, params), callback, String.class);
    }

    public void fetchTeacherEvaluation(String seqId, HttpCallback<String> callback) {
        StudentApi api = createService(StudentApi.class);
        Map<String, String> params = new HashMap<>();
        // The {type} path segment is always "1", giving student/evaluate/teacher/seqId/{seqId}/1.
        execute(api.getTeacherEvaluation(seqId, "1"), callback, String.class);
    }

    /**
     * Package-private Retrofit interface; paths are relative, and each method returns the
     * unconverted Observable<OriginalModel>.
     */
    interface StudentApi {

        @GET("student/sequences/{seqId}/works/{workId}")
        Observable<OriginalModel> getExercise(@Path("seqId") String seqId, @Path("workId") String workId);

        @GET("student/analysis/sequences/{seqId}/works/{workId}")
        Observable<OriginalModel> getAnalysis(@Path("seqId") String seqId, @Path("workId") String workId);

        @POST("student/sequences/{seqId}/entrance")
        Observable<OriginalModel> enterClass(@Path("seqId") String seqId);

        @POST("student/sequences/{seqId}/exit")
        Observable<OriginalModel> exitClass(@Path("seqId") String seqId);

        @GET("student/sequences/{seqId}/messages")
        Observable<OriginalModel> getMessages(@Path("seqId") String seqId);

        @GET("student/sequences/{seqId}/works/{workId}/topics/{topicId}")
        Observable<OriginalModel> getTopic(@Path("seqId") String seqId, @Path("workId") String workId, @Path("topicId") String topicId);

        /**
         * Shared by submitAnswer and submitAnswerWithId.
         */
        @POST("student/sequences/{seqId}/answers")
        Observable<OriginalModel> submitAnswer(@Path("seqId") String seqId, @Body Map<String, String> params);

        @POST("student/sequences/{seqId}/class/work")
        Observable<OriginalModel> submitClassWork(@Path("seqId") String seqId, @Body Map<String, String> params);

        /**
         * Takes a raw RequestBody, so the caller's JSON text is sent without conversion.
         */
        @POST("student/sequences/{seqId}/works/{workId}")
        Observable<OriginalModel> submitAnswerJson(@Path("seqId") String seqId, @Path("workId") String workId, @Body RequestBody body);

        @GET("student/report/sequences/{seqId}/works/{workId}")
        Observable<OriginalModel> getAnswerResult(@Path("seqId") String seqId, @Path("workId") String workId, @QueryMap Map<String, String> params);

        @POST("student/wrong/exercise/{topicWrongId}/answer")
        Observable<OriginalModel> submitWrongAnswer(@Path("topicWrongId") String topicWrongId, @Body Map<String, String> params);

        @GET("student/ranking/sequences/{seqId}")
        Observable<OriginalModel> getAnswerSort(@Path("seqId") String seqId, @QueryMap Map<String, String> params);

        /**
         * A GET that carries the collect action in the path and the ids as query parameters.
         */
        @GET("student/wrong/topic/collect/{collectStatus}")
        Observable<OriginalModel> collectWrongTopic(@Path("collectStatus") int collectStatus, @QueryMap Map<String, String> params);

        @GET("student/wait/interaction")
        Observable<OriginalModel> getWaitInteraction(@QueryMap Map<String, String> params);

        @GET("student/score/ranking")
        Observable<OriginalModel> getScoreRank(@QueryMap Map<String, String> params);

        @GET("student/evaluate/teacher/label")
        Observable<OriginalModel> getTeacherLabels(@QueryMap Map<String, String> params);

        @POST("student/evaluate/teacher/label/seqId/{seqId}")
        Observable<OriginalModel> submitTeacherLabel(@Path("seqId") String seqId, @QueryMap Map<String, String> params);

        @GET("student/evaluate/teacher/seqId/{seqId}/{type}")
        Observable<OriginalModel> getTeacherEvaluation(@Path("seqId") String seqId, @Path("type") String type);

    }

}
