/*
 * Wraps the student account, message, order, score and feedback endpoints. Each public method
 * creates a StudentApi proxy via the inherited createService and packs its arguments into a string
 * map. For GET routes the map becomes query parameters; for POST routes it becomes the request
 * body. The Observable then goes to the inherited execute along with the class the payload is read
 * into, and the result is reported through a ResultCallback. Login and password reset run the
 * password through EncodeUtil.encode before it enters the map. One instance is lazily created and
 * shared via getInstance.
 */
package com.lornevel.student.module.main.request;

import com.lornevel.library.http.OriginalModel;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.library.util.EncodeUtil;
import com.lornevel.student.module.main.request.models.IntegralBean;
import com.lornevel.student.module.main.request.models.LoginUserInfo;
import com.lornevel.student.module.main.request.models.MessageInfo;
import com.lornevel.student.module.main.request.models.MessageList;
import com.lornevel.student.module.main.request.models.OrderDetailBean;
import com.lornevel.student.module.main.request.models.OrderListBean;
import com.lornevel.student.module.main.request.models.ScoreList;
import com.lornevel.student.module.main.request.models.UserInfoBean;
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
 * 学生2
 */

public class StudentRequest2 extends ApiClient {
    /**
     * The shared instance; it is null until the first getInstance call.
     */
    private static StudentRequest2 instance;

    /**
     * Private so that callers must go through getInstance.
     */
    private StudentRequest2() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public synchronized static StudentRequest2 getInstance() {
        if (instance == null) {
            instance = new StudentRequest2();
        }
        return instance;
    }

    /**
     * 加载全部消息
     */
    public void loadMessages(ResultCallback<MessageList> callback) {
        StudentApi api = createService(StudentApi.class);
        // The message list is fetched with an empty map, so the request carries no query
        // parameters.
        Map<String, String> map = new HashMap<>();
        Observable<OriginalModel> observable = api.getMessages(map);
        execute(observable, callback, MessageList.class);
    }

    /**
     * 加载成绩列表
     */
    public void loadScoreList(String id, String page, String start, ResultCallback<ScoreList> callback) {
        StudentApi api = createService(StudentApi.class);
        Map<String, String> map = new HashMap<>();
        // id is sent as loginNo, page as pageNo and start as pageSize; e.g. ("S1", "2", "20")
        // yields loginNo=S1&pageNo=2&pageSize=20. None of them may be null, since Retrofit rejects
        // null values in a @QueryMap.
        map.put("loginNo", id);
        map.put("pageNo", page);
        map.put("pageSize", start);
        Observable<OriginalModel> observable = api.getScoreList(map);
        execute(observable, callback, ScoreList.class);
    }

    /**
     * 加载 单个消息详情
     */
    public void loadMessageInfo(int id, int page, int start, ResultCallback<MessageInfo> callback) {
        StudentApi api = createService(StudentApi.class);
        Map<String, String> map = new HashMap<>();
        // The paging keys here are page and pageSize rather than pageNo, and start carries the
        // page size. Concatenating with "" turns the ints into strings; e.g. page 1 and start 10
        // give page=1&pageSize=10.
        map.put("page", page + "");
        map.put("pageSize", start + "");
        // The int id becomes the {messageId} path segment, giving
        // messages/{id}?page=...&pageSize=....
        Observable<OriginalModel> observable = api.getMessageInfo(id, map);
        execute(observable, callback, MessageInfo.class);
    }

    /**
     * 加载订单接口
     */
    public void loadOrders(int page, int start, ResultCallback<OrderListBean> callback) {
        StudentApi api = createService(StudentApi.class);
        Map<String, String> map = new HashMap<>();
        // Uses the same page/pageSize keys as the message detail call, with start again carrying
        // the page size.
        map.put("page", page + "");
        map.put("pageSize", start + "");
        Observable<OriginalModel> observable = api.getOrders(map);
        execute(observable, callback, OrderListBean.class);
    }

    /**
     * 加载 订单详情
     */
    public void loadOrderDetail(String id, ResultCallback<OrderDetailBean> callback) {
        StudentApi api = createService(StudentApi.class);
        // The order id is the only input and fills student/orders/{orderId}.
        Observable<OriginalModel> observable = api.getOrderDetail(id);
        execute(observable, callback, OrderDetailBean.class);
    }

    /**
     * 发送 反馈内容
     */
    public void submitFeedback(String content, ResultCallback<String> callback) {
        StudentApi api = createService(StudentApi.class);
        Map<String, String> map = new HashMap<>();
        map.put("content", content);
        // feedbackType is fixed to the string "6" for every feedback sent through this method, so
        // callers cannot choose another type.
        map.put("feedbackType", "6");
        // Sent as a POST body, so the content does not appear in the URL.
        Observable<OriginalModel> observable = api.postFeedback(map);
        execute(observable, callback, String.class);
    }

    /**
     * 获取个人信息
     */
    public void loadProfile(ResultCallback<UserInfoBean> callback) {
        StudentApi api = createService(StudentApi.class);
        // Requested with an empty map, so no query parameters are sent.
        Observable<OriginalModel> observable = api.getProfile(new HashMap<>());
        execute(observable, callback, UserInfoBean.class);
    }

    /**
     * 设置个人信息
     */
    public void updateProfile(String url, String name, String sex, ResultCallback<String> callback) {
        StudentApi api = createService(StudentApi.class);
        Map<String, String> map = new HashMap<>();
        // The keys rename the arguments to the server's field names: url becomes avatar and sex
        // becomes gender. The whole map goes out as the POST body of student/profile.
        map.put("avatar", url);
        map.put("name", name);
        map.put("gender", sex);
        Observable<OriginalModel> observable = api.postProfile(map);
        execute(observable, callback, String.class);
    }

    /**
     * 登录
     */
    public void login(String student_no, String password, ResultCallback<LoginUserInfo> callback) {
        StudentApi api = createService(StudentApi.class);
        Map<String, String> map = new HashMap<>();
        // The student number goes under the same loginNo key that the score list uses.
        map.put("loginNo", student_no);
        // The password passes through EncodeUtil.encode before it enters the body, so the server
        // receives the encoded form rather than the raw input.
        map.put("password", EncodeUtil.encode(password));
        Observable<OriginalModel> observable = api.postLogin(map);
        execute(observable, callback, LoginUserInfo.class);
    }

    /**
     * 发送短信
     */
    public void sendPasswordCode(String student_no, String phone, ResultCallback<String> callback) {
        StudentApi api = createService(StudentApi.class);
        Map<String, String> map = new HashMap<>();
        // This is a GET, so the student number and phone travel as query parameters of
        // sms/password/forgot.
        map.put("loginNo", student_no);
        map.put("phone", phone);
        Observable<OriginalModel> observable = api.sendForgotPasswordCode(map);
        execute(observable, callback, String.class);
    }

    /**
     * 忘记密码 修改
     */
    public void resetPassword(String student_no, String phone, String code, String password, ResultCallback<String> callback) {
        StudentApi api = createService(StudentApi.class);
        Map<String, String> map = new HashMap<>();
        map.put("loginNo", student_no);
        map.put("phone", phone);
        // verifyCode carries the code the user entered, and the new password is encoded the same
        // way as in login.
        map.put("verifyCode", code);
        map.put("password", EncodeUtil.encode(password));
        Observable<OriginalModel> observable = api.postResetPassword(map);
        execute(observable, callback, String.class);
    }

    /**
     * 退出
     */
    public void logout(ResultCallback<String> callback) {
        StudentApi api = createService(StudentApi.class);
        // Logout is a GET with an empty query map.
        Observable<OriginalModel> observable = api.getLogout(new HashMap<>());
        execute(observable, callback, String.class);
    }

    /**
     * 积分
     */
    public void loadScore(ResultCallback<IntegralBean> callback) {
        StudentApi api = createService(StudentApi.class);
        // The points payload is read into IntegralBean.
        Observable<OriginalModel> observable = api.getScore(new HashMap<>());
        execute(observable, callback, IntegralBean.class);
    }

    /**
     * 积分开启状态
     */
    public void loadScoreLock(ResultCallback<Boolean> callback) {
        StudentApi api = createService(StudentApi.class);
        Observable<OriginalModel> observable = api.getScoreLock(new HashMap<>());
        // Boolean.class has execute read the score-lock payload as a Boolean.
        execute(observable, callback, Boolean.class);
    }

    /**
     * Lists the student endpoints. messages and feedbacks sit at the root of the base URL, the SMS
     * route is under sms/, and the rest are under student/. Every method returns
     * Observable<OriginalModel>.
     */
    @SuppressWarnings("AlibabaAvoidComplexCondition")
    interface StudentApi {

        /**
         * 获取积分
         */
        @GET("student/score")
        Observable<OriginalModel> getScore(
                @QueryMap Map<String, String> map
        );


        /**
         * 获取积分开关
         */
        @GET("student/score/lock")
        Observable<OriginalModel> getScoreLock(
                @QueryMap Map<String, String> map
        );

        /**
         * 加载 单个消息详情
         */
        @GET("messages/{messageId}")
        Observable<OriginalModel> getMessageInfo(
                @Path("messageId") int messageId, @QueryMap Map<String, String> map
        );

        /**
         * 加载 订单详情
         */
        @GET("student/orders/{orderId}")
        Observable<OriginalModel> getOrderDetail(
                @Path("orderId") String orderId
        );

        /**
         * 加载 全部消息
         */
        @GET("messages")
        Observable<OriginalModel> getMessages(
                @QueryMap Map<String, String> map
        );


        /**
         * 加载 订单列表
         */
        @GET("student/orders")
        Observable<OriginalModel> getOrders(
                @QueryMap Map<String, String> map
        );

        /**
         * 发送 反馈内容
         */
        @POST("feedbacks")
        Observable<OriginalModel> postFeedback(
                @Body Map<String, String> map
        );

        /**
         * 获取个人信息
         */
        @GET("student/profile")
        Observable<OriginalModel> getProfile(
                @QueryMap Map<String, String> map
        );

        /**
         * 设置个人信息
         */
        @POST("student/profile")
        Observable<OriginalModel> postProfile(
                @Body Map<String, String> map
        );

        /**
         * 登录
         */
        @POST("student/login")
        Observable<OriginalModel> postLogin(
                @Body Map<String, String> map
        );

        /**
         * 发送短信
         */
        @GET("sms/password/forgot")
        Observable<OriginalModel> sendForgotPasswordCode(
                @QueryMap Map<String, String> map
        );

        /**
         * 忘记密码 修改
         */
        @POST("student/password/reset")
        Observable<OriginalModel> postResetPassword(
                @Body Map<String, String> map
        );

        /**
         * 退出
         */
        @GET("student/logout")
        Observable<OriginalModel> getLogout(
                @QueryMap Map<String, String> map
        );

        /**
         * 加载成绩列表
         */
        @GET("student/score/list")
        Observable<OriginalModel> getScoreList(
                @QueryMap Map<String, String> map
        );
    }
}
