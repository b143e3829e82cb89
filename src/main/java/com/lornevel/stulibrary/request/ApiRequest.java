/*
 * Exposes static GET helpers that run through one private ApiRequest instance, using ApiClient's
 * createService and executeHttp. request sends url and params through the Retrofit UrlApi
 * interface, and both helpers pass results to an httplib HttpCallback by wrapping it in the
 * library's own callback type.
 */
package com.lornevel.stulibrary.request;

import android.content.Context;

import com.lornevel.httplib.HttpCallback;
import com.lornevel.httplib.HttpException;
import com.lornevel.library.http.OriginalModel;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 按地址请求：url 相对于 ApiClient.baseUrl，GET 带 params；结果交给 httplib 的 HttpCallback
 */
public class ApiRequest extends ApiClient {
    private static final ApiRequest instance = new ApiRequest();

    private ApiRequest() {
    }

    public static <M> void request(String url, Map<String, String> params, Class<M> responseClass, HttpCallback<M> callback, Context context) {
        // Retrofit rejects a null @QueryMap, so a missing params map becomes an empty one.
        Map<String, String> query = params == null ? new HashMap<String, String>() : params;
        instance.executeHttp(instance.createService(UrlApi.class).get(url, query), wrap(callback), responseClass);
    }

    /**
     * 日志上传的OSS临时凭证（JSON 文本）
     */
    public static void requestUploadToken(HttpCallback<String> callback, Context context) {
        ApiClient.getInstance().fetchStsToken(wrap(callback));
    }

    private static <M> com.lornevel.library.http.HttpCallback<M> wrap(final HttpCallback<M> callback) {
        return new com.lornevel.library.http.HttpCallback<M>() {
            @Override
            public void onSuccess(M data) {
                callback.onSuccess(data);
            }

            @Override
            public void handleError(int status, String message) {
                // The library's status and message reach the caller as an httplib HttpException
                // through onFailure.
                callback.onFailure(new HttpException(status, message));
            }
        };
    }

    interface UrlApi {
        @GET
        Observable<OriginalModel> get(@Url String url, @QueryMap Map<String, String> params);
    }
}
