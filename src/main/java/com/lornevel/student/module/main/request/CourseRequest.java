/*
 * Issues the course-related HTTP calls through Retrofit. A lazily created singleton builds a
 * CourseApi proxy with the inherited createService on each call and fills in path values or a
 * parameter map. It then passes the Observable<OriginalModel>, the callback and the result class
 * to the inherited execute. The nested CourseApi interface maps each call to a relative student/
 * endpoint.
 */
package com.lornevel.student.module.main.request;

import com.lornevel.library.http.OriginalModel;
import com.lornevel.library.http.RequestCallback;
import com.lornevel.stulibrary.request.ApiClient;
import com.lornevel.student.module.main.request.models.ClassTemplateModel;
import com.lornevel.student.module.main.request.models.CourseDetailModel;
import com.lornevel.student.module.main.request.models.CourseInfoModel;
import com.lornevel.student.module.main.request.models.MyAIBean;
import com.lornevel.student.module.main.request.models.ShareLectureBean;
import com.lornevel.student.module.main.request.models.VideoReplayBean;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public class CourseRequest extends ApiClient {

    /**
     * The only instance, created by the first getInstance3 call.
     */
    private static CourseRequest instance3;

    private CourseRequest() {

    }

    /**
     * Synchronized so concurrent first calls cannot create two instances; later calls return the
     * cached one.
     */
    public static synchronized CourseRequest getInstance3() {
        if (instance3 == null)
            instance3 = new CourseRequest();
        return instance3;
    }

    public void fetchCourseDetail(final String courseId, RequestCallback<CourseDetailModel> callBack) {
        CourseApi api = createService(CourseApi.class);
        Observable<OriginalModel> observable = api.getCourseDetail(courseId);
        execute(observable, callBack, CourseDetailModel.class);
    }


    /**
     * 根据视频索引id和课程id查询此课程视频的视频地址信息
     */
    public void fetchVideoReplay(String videoNo, String seqId, int ratio, final RequestCallback<VideoReplayBean> callback) {
        CourseApi api = createService(CourseApi.class);
        Map<String, String> params = new HashMap<>();
        // Retrofit rejects null values in a @QueryMap, so videoNo and seqId need real values.
        params.put("videoNo", videoNo);
        params.put("seqId", seqId);
        // ratio travels as its decimal string, e.g. 2 becomes "2", because the query map holds
        // only strings.
        params.put("ratio", String.valueOf(ratio));
        execute(api.getVideoReplay(params), callback, VideoReplayBean.class);
    }


    /**
     * 考勤
     */
    public void markAttendance(final String seqId, RequestCallback<String> callBack) {
        // seqId goes into the URL path, and the body is an empty map, so the request carries no
        // fields beyond the path.
        CourseApi api = createService(CourseApi.class);
        Map<String, String> params = new HashMap<>();
        execute(api.markAttendance(seqId, params), callBack, String.class);
    }


    /**
     * Template lookup needs only seqId, which is placed in the URL path.
     */
    public void fetchClassTemplate(String seqId, final RequestCallback<ClassTemplateModel> callBack) {
        CourseApi api = createService(CourseApi.class);
        execute(api.getTemplates(seqId), callBack, ClassTemplateModel.class);
    }


    /***
     *
     * 获取课节信息
     *
     * @param seqId  课节ID
     * @param workId 练习卷/教师分析ID
     */
    public void fetchCourseInfo(String seqId, String workId, final RequestCallback<CourseInfoModel> callback) {
        CourseApi api = createService(CourseApi.class);
        // Both ids become path segments, giving student/sequences/{seqId}/works/{workId}/info.
        execute(api.getCourseInfo(seqId, workId), callback, CourseInfoModel.class);
    }


    /***
     *
     * 分享练习卷
     *
     * @param seqId  课节ID
     * @param workId 练习卷/教师分析ID
     */
    public void fetchShareLecture(final String seqId, final String workId, final RequestCallback<ShareLectureBean> callback) {
        CourseApi api = createService(CourseApi.class);
        execute(api.getShareLecture(seqId, workId), callback, ShareLectureBean.class);
    }


    /**
     * 获取AI简报的数据
     */
    public void fetchAiStatistics(String seqId, final RequestCallback<MyAIBean> callBack) {
        CourseApi api = createService(CourseApi.class);
        // The sequence id alone selects the statistics; no query parameters are sent.
        execute(api.getAiStatistics(seqId), callBack, MyAIBean.class);
    }

    /**
     * Package-private Retrofit interface; every method returns the raw Observable<OriginalModel>,
     * and the conversion to the typed result happens in execute.
     */
    interface CourseApi {

        @GET("student/courses/{courseId}")
        Observable<OriginalModel> getCourseDetail(@Path("courseId") String courseId);

        @GET("student/course/video/replay")
        Observable<OriginalModel> getVideoReplay(@QueryMap Map<String, String> params);

        @POST("student/sequences/{seqId}/attendance")
        Observable<OriginalModel> markAttendance(@Path("seqId") String seqId, @Body Map<String, String> params);

        @GET("student/sequences/{seqId}/templates")
        Observable<OriginalModel> getTemplates(@Path("seqId") String seqId);

        @GET("student/sequences/{seqId}/works/{workId}/info")
        Observable<OriginalModel> getCourseInfo(@Path("seqId") String seqId, @Path("workId") String workId);

        @GET("student/share/lecture/{seqId}/{workId}")
        Observable<OriginalModel> getShareLecture(@Path("seqId") String seqId, @Path("workId") String workId);

        @GET("student/ai/sequences/{seqId}/works/statistics")
        Observable<OriginalModel> getAiStatistics(@Path("seqId") String seqId);

    }
}
