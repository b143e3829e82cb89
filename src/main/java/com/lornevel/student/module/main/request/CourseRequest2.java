/*
 * Wraps the student course endpoints. Each public method builds a Retrofit proxy of the nested
 * CourseApi through the inherited createService. Where the endpoint takes parameters, it fills a
 * string map or a path value. It then passes the resulting Observable to the inherited execute or
 * executeHttp, together with the class the payload should be read as. Calendar, filter,
 * course-list and task loads report through a ResultCallback typed to a model, while the three
 * attendance calls use an HttpCallback of String. One lazily created instance is shared through
 * getInstance, and the methods keep no state of their own between calls.
 */
package com.lornevel.student.module.main.request;

import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.http.OriginalModel;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.student.module.main.request.models.CourseDayVO;
import com.lornevel.student.module.main.request.models.CourseFilterModel;
import com.lornevel.student.module.main.request.models.CourseModel;
import com.lornevel.student.module.main.request.models.TaskModel;
import com.lornevel.stulibrary.request.ApiClient;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * 课程接口2
 */

public class CourseRequest2 extends ApiClient {
    /**
     * Holds the one shared instance; it stays null until the first getInstance call creates it.
     */
    private static CourseRequest2 instance;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private CourseRequest2() {
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot both see null and build
     * separate instances.
     */
    public synchronized static CourseRequest2 getInstance() {
        if (instance == null) {
            instance = new CourseRequest2();
        }
        return instance;
    }

    /**
     * 加载课程安排
     */
    public void loadCourseDays(String currentMonth, ResultCallback<CourseDayVO> callback) {
        // currentMonth fills the {date} segment of student/calendar/{date}, and Retrofit
        // URL-encodes it as a path value.
        Observable<OriginalModel> observable = createService(CourseApi.class).getCalendarDay(currentMonth);
        execute(observable, callback, CourseDayVO.class);
    }

    /**
     * 加载课程过滤条件
     */
    public void loadCourseFilters(ResultCallback<CourseFilterModel> callback) {
        // An empty map adds no query parameters, but a map object is still required because the
        // interface method declares a @QueryMap.
        Observable<OriginalModel> observable = createService(CourseApi.class).getCourseFilters(new HashMap<>());
        execute(observable, callback, CourseFilterModel.class);
    }

    /**
     * 加载所有课程
     */
    public void loadCourses(int courseStatus, String subject, int page, ResultCallback<CourseModel> callback) {
        CourseApi api = createService(CourseApi.class);
        Map<String, String> map = new HashMap<>();
        // The ints are turned into strings because the query map is typed Map<String, String>;
        // e.g. courseStatus 2, subject "math" and page 1 give courseStatus=2&subject=math&page=1.
        map.put("courseStatus", String.valueOf(courseStatus));
        // subject must not be null, because Retrofit rejects a @QueryMap entry with a null value
        // by throwing IllegalArgumentException when the request is built.
        map.put("subject", subject);
        map.put("page", String.valueOf(page));
        Observable<OriginalModel> observable = api.getCourses(map);
        execute(observable, callback, CourseModel.class);
    }

    /**
     * 作业任务清单
     */
    public void loadTasks(ResultCallback<TaskModel> callback) {
        // The task list is requested without parameters, using the same empty-map pattern as the
        // filter load.
        Observable<OriginalModel> observable = createService(CourseApi.class).getTasks(new HashMap<>());
        execute(observable, callback, TaskModel.class);
    }

    /**
     * 签到验证
     */
    public void verifyAttendanceCode(String seqId, String attendanceCode, HttpCallback<String> callback) {
        CourseApi api = createService(CourseApi.class);
        Map<String, String> map = new HashMap<>();
        // Only the code travels as a query parameter, while seqId goes into the path, giving
        // student/attendance/code/verify/seqId/{seqId}?attendanceCode=....
        map.put("attendanceCode", attendanceCode);
        Observable<OriginalModel> observable = api.getAttendanceVerify(seqId, map);
        // Uses executeHttp with String.class, so the caller receives the payload through an
        // HttpCallback<String> rather than as a model object.
        executeHttp(observable, callback, String.class);
    }

    /**
     * 上传 签到照片
     */
    public void uploadAttendancePic(String seqId, String url, HttpCallback<String> callback) {
        CourseApi api = createService(CourseApi.class);
        Map<String, String> map = new HashMap<>();
        // Unlike the verify call, seqId is sent inside the POST body together with the picture URL
        // instead of in the path.
        map.put("seqId", seqId);
        map.put("picUrl", url);
        Observable<OriginalModel> observable = api.postAttendancePic(map);
        executeHttp(observable, callback, String.class);
    }

    /**
     * 获取 签到单条信息
     */
    public void loadAttendance(String seqId, HttpCallback<String> callback) {
        CourseApi api = createService(CourseApi.class);
        // seqId is the only input and fills the path segment; no query parameters are sent.
        Observable<OriginalModel> observable = api.getAttendance(seqId);
        executeHttp(observable, callback, String.class);
    }


    /**
     * Describes the endpoints for Retrofit. The paths have no leading slash, so Retrofit resolves
     * them relative to the client's base URL. Every method returns Observable<OriginalModel>,
     * which leaves payload conversion to the execute helpers.
     */
    @SuppressWarnings("AlibabaAvoidComplexCondition")
    interface CourseApi {
        /**
         * 获取某日课程安排
         */
        @GET("student/calendar/{date}")
        Observable<OriginalModel> getCalendarDay(
                @Path("date") String currentMonth
        );

        /**
         * 获取签到信息
         */
        @GET("student/attendance/seqId/{seqId}")
        Observable<OriginalModel> getAttendance(
                @Path("seqId") String seqId
        );

        /**
         * 签到验证
         */
        @GET("student/attendance/code/verify/seqId/{seqId}")
        Observable<OriginalModel> getAttendanceVerify(
                @Path("seqId") String seqId, @QueryMap Map<String, String> map
        );

        /**
         * 获取我的课程
         */
        @GET("student/courses")
        Observable<OriginalModel> getCourses(
                @QueryMap Map<String, String> map
        );

        /**
         * 获取过滤条件 科目列表
         */
        @GET("student/courseFilters")
        Observable<OriginalModel> getCourseFilters(
                @QueryMap Map<String, String> filterModels
        );

        /**
         * 获取作业清单
         */
        @GET("student/tasks")
        Observable<OriginalModel> getTasks(
                @QueryMap Map<String, String> map
        );

        /**
         * 上传照片
         */
        @POST("student/attendance/pic")
        Observable<OriginalModel> postAttendancePic(
                @Body Map<String, String> map
        );
    }
}
