package com.lornevel.stulibrary.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.http.OriginalModel;
import com.lornevel.library.http.RequestCallback;
import com.lornevel.library.http.ResultCallback;
import com.lornevel.stulibrary.message.TokenInvalidEvent;
import com.lornevel.stulibrary.request.models.BaseData;
import com.lornevel.stulibrary.request.models.QiNiuTokenInfo;
import com.lornevel.stulibrary.request.models.UpdateInfoBean;
import com.lornevel.stulibrary.util.AppConfig;
import com.lornevel.stulibrary.util.AppInfoUtils;
import com.lornevel.stulibrary.util.UserInfo;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Base of the request classes: builds their Retrofit services and delivers each answer to a
 * callback on the main thread.
 * <p>
 * Every answer is the envelope {"status":200,"message":"ok","data":...}. Status 200 calls the
 * callback's onSuccess with data parsed into the requested type (String: the data as JSON text,
 * or the string itself). Any other status is a failure with the server's message; 8004 also posts
 * TokenInvalidEvent, which BaseActivity turns into a logout. A network failure is a failure with
 * status -1. Every request carries the login token in the "token" header.
 */
public class ApiClient {
    /**
     * The API root, ending in "/". Tests and the start point it at the stand-in server; a
     * service built after a change uses the new value.
     */
    public static String baseUrl = "http://apps.second.example/api/";

    /**
     * The user agent the app's web pages are loaded with; the pages read it to know the app.
     */
    public static String appParams = "app_for_ss_student is_phone is_android";

    private static final int STATUS_OK = 200;
    private static final int STATUS_TOKEN_INVALID = 8004;
    private static final int STATUS_NETWORK_ERROR = -1;

    private static ApiClient instance;
    private static OkHttpClient httpClient;
    private static Retrofit retrofit;

    protected ApiClient() {
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    protected <T> T createService(Class<T> service) {
        return getRetrofit().create(service);
    }

    /**
     * Rebuilt only when baseUrl has changed since the last service was made.
     */
    private static synchronized Retrofit getRetrofit() {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(getHttpClient())
                    .addConverterFactory(new FastJsonConverterFactory())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    private static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // Read per request, so a login or logout applies to the next call.
                            String token = UserInfo.getInstance().getToken();
                            Request.Builder request = chain.request().newBuilder();
                            if (!TextUtils.isEmpty(token)) {
                                request.header("token", token);
                            }
                            return chain.proceed(request.build());
                        }
                    })
                    .build();
        }
        return httpClient;
    }

    protected <T> void execute(Observable<OriginalModel> observable, ResultCallback<T> callback, Class<T> clazz) {
        subscribe(observable, callback, clazz);
    }

    protected <T> void execute(Observable<OriginalModel> observable, ResultCallback<T> callback, TypeReference<T> type) {
        subscribe(observable, callback, type.getType());
    }

    protected <T> void executeHttp(Observable<OriginalModel> observable, HttpCallback<T> callback, Class<T> clazz) {
        subscribe(observable, callback, clazz);
    }

    /**
     * The callback may be null (a call whose answer nobody reads); 8004 is still handled.
     */
    private static <T> void subscribe(Observable<OriginalModel> observable, final ResultCallback<T> callback, final Type type) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OriginalModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(OriginalModel model) {
                        deliver(model, callback, type);
                    }

                    @Override
                    public void onError(Throwable e) {
                        OriginalModel model = errorEnvelope(e);
                        if (model != null) {
                            deliver(model, callback, type);
                        } else {
                            fail(callback, STATUS_NETWORK_ERROR, errorMessage(e));
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private static <T> void deliver(OriginalModel model, ResultCallback<T> callback, Type type) {
        if (model.status != STATUS_OK) {
            if (model.status == STATUS_TOKEN_INVALID) {
                EventBus.getDefault().post(new TokenInvalidEvent());
            }
            String message = TextUtils.isEmpty(model.message) ? "请求失败(" + model.status + ")" : model.message;
            fail(callback, model.status, message);
            return;
        }
        if (callback == null) {
            return;
        }
        T data;
        try {
            data = parseData(model.data, type);
        } catch (RuntimeException e) {
            fail(callback, STATUS_NETWORK_ERROR, "数据解析错误");
            return;
        }
        callback.onSuccess(data);
    }

    /**
     * Each callback type is entered at the top of its own chain of failure methods (see the
     * callback classes), so whichever one an implementation overrides is reached.
     */
    private static void fail(ResultCallback<?> callback, int status, String message) {
        if (callback instanceof HttpCallback) {
            ((HttpCallback<?>) callback).handleError(status, message);
        } else if (callback instanceof RequestCallback) {
            ((RequestCallback<?>) callback).onError(message);
        } else if (callback != null) {
            callback.onFailure(message);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T parseData(Object data, Type type) {
        if (data == null) {
            return null;
        }
        if (type == String.class) {
            return (T) (data instanceof String ? data : JSON.toJSONString(data));
        }
        return JSON.parseObject(JSON.toJSONString(data), type);
    }

    /**
     * A non-2xx HTTP answer that still carries the envelope is treated like the envelope.
     */
    private static OriginalModel errorEnvelope(Throwable e) {
        if (!(e instanceof HttpException) || ((HttpException) e).response() == null) {
            return null;
        }
        ResponseBody body = ((HttpException) e).response().errorBody();
        try {
            OriginalModel model = body == null ? null : JSON.parseObject(body.string(), OriginalModel.class);
            return model != null && model.status != 0 ? model : null;
        } catch (Exception ignored) {
            return null;
        }
    }

    private static String errorMessage(Throwable e) {
        if (e instanceof HttpException) {
            return "服务器错误(" + ((HttpException) e).code() + ")";
        }
        if (e instanceof IOException) {
            return "网络连接失败，请检查网络设置";
        }
        return "数据解析错误";
    }

    /**
     * 检查更新
     */
    public void fetchUpdateInfo(HttpCallback<UpdateInfoBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("appType", String.valueOf(AppConfig.appType));
        String versionName = AppInfoUtils.getVersionName();
        if (!TextUtils.isEmpty(versionName)) {
            params.put("versionName", versionName);
        }
        execute(createService(CommonApi.class).getUpdateInfo(params), callback, UpdateInfoBean.class);
    }

    /**
     * 日志上传的OSS临时凭证, handed on as JSON text
     */
    public void fetchStsToken(HttpCallback<String> callback) {
        execute(createService(CommonApi.class).getStsToken(), callback, String.class);
    }

    /**
     * 七牛上传凭证
     */
    public void fetchQiniuToken(HttpCallback<QiNiuTokenInfo> callback) {
        execute(createService(CommonApi.class).getQiniuToken(), callback, QiNiuTokenInfo.class);
    }

    /**
     * 注册推送设备
     */
    public void registerDevice(String regId, RequestCallback<String> callback) {
        Map<String, String> body = new HashMap<>();
        body.put("regId", regId);
        execute(createService(CommonApi.class).registerDevice(body), callback, String.class);
    }

    /**
     * 客服电话和服务时间
     */
    public void getServiceInfo(HttpCallback<BaseData> callback) {
        execute(createService(CommonApi.class).getServiceInfo(), callback, BaseData.class);
    }

    interface CommonApi {
        @GET("app/version")
        Observable<OriginalModel> getUpdateInfo(@QueryMap Map<String, String> params);

        @GET("student/oss/sts")
        Observable<OriginalModel> getStsToken();

        @GET("student/qiniu/token")
        Observable<OriginalModel> getQiniuToken();

        @POST("student/device")
        Observable<OriginalModel> registerDevice(@Body Map<String, String> body);

        @GET("student/service")
        Observable<OriginalModel> getServiceInfo();
    }

    /**
     * Reads answers with fastjson and writes @Body maps as JSON.
     */
    private static class FastJsonConverterFactory extends Converter.Factory {
        private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=UTF-8");

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    try {
                        return JSON.parseObject(value.string(), type);
                    } finally {
                        value.close();
                    }
                }
            };
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
            return new Converter<Object, RequestBody>() {
                @Override
                public RequestBody convert(Object value) {
                    return RequestBody.create(JSON_TYPE, JSON.toJSONString(value));
                }
            };
        }
    }
}
