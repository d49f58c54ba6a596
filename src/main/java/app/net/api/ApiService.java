/*
 * Declares the server endpoints as a Retrofit interface. Each method sends a form-encoded POST to
 * a path relative to the base URL of the proxy it is called on, and returns the raw response body
 * as a String. All form fields travel in one map, and the request is sent only when the returned
 * Observable is subscribed.
 */
package app.net.api;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * RetrofitClient builds every service from this same interface, so any method can be called on any
 * of them, and its path is appended to that service's base URL.
 */
public interface ApiService {
    /**
     * Each map entry becomes one form field, and its value is written in its string form. Retrofit
     * fails the call on a null key or value in the map rather than sending it.
     */
    @FormUrlEncoded
    @POST("upload")
    Observable<String> upload(@FieldMap Map<String, Object> params);

    // ---------------------------------------------------------------------------------
    //   用户接口
    // ---------------------------------------------------------------------------------

    @FormUrlEncoded
    @POST("user/getUserInfo")
    Observable<String> getUserInfo(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("config/getFunctionConfig")
    Observable<String> getFunctionConfig(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("user/updateUserInfo")
    Observable<String> updateInfo(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("sb/courseDetail")
    Observable<String> getStudyDetail(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("sb/courseSubTitle")
    Observable<String> getSubTitle(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("sb/getMessage")
    Observable<String> getMessages(@FieldMap Map<String, Object> params);
    @FormUrlEncoded
    @POST("sb/updateFamily")
    Observable<String> saveMember(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("sb/getFamily")
    Observable<String> getFamilyList(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("sb/getFamilyById")
    Observable<String> getFamilyById(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("sb/delFamily")
    Observable<String> deleteMember(@FieldMap Map<String, Object> params);

    /**
     * The Java name and the posted path differ here, and the path is what reaches the server.
     */
    @FormUrlEncoded
    @POST("sb/miniProList")
    Observable<String> getHealthCode(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("base/getCode")
    Observable<String> sendCode(@FieldMap Map<String, Object> params);
    @FormUrlEncoded
    @POST("base/checkPhoneCode")
    Observable<String> verifyCode(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("base/bindPhone")
    Observable<String> bindPhone(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("user/userFeedback")
    Observable<String> submitFeedback(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("user/unBind")
    Observable<String> unbind(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("user/bindQq")
    Observable<String> bindQq(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("user/bindWechat")
    Observable<String> bindWechat(@FieldMap Map<String, Object> params);

    /**
     * Each login variant posts to its own base/ path. The reply stays an unparsed String, so the
     * caller must decode any user or token data from it.
     */
    @FormUrlEncoded
    @POST("base/jgPhoneLogin")
    Observable<String> tokenLogin(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("base/phoneLogin")
    Observable<String> login(@FieldMap Map<String, Object> params);


    @FormUrlEncoded
    @POST("base/qqLogin")
    Observable<String> qqLogin(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("base/wxLogin")
    Observable<String> wechatLogin(@FieldMap Map<String, Object> params);


}
