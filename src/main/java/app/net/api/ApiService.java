package app.net.api;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Every service in RetrofitClient is built from this one interface, so each method's path resolves
 * against whichever base URL that service uses.
 */
public interface ApiService {
    /**
     * Each map entry is sent as one form field in the POST body. Retrofit rejects a null key or
     * value.
     */
    @FormUrlEncoded
    @POST("upload")
    rx.Observable<String> upload(@FieldMap Map<String, Object> params);

    // ---------------------------------------------------------------------------------
    //   用户接口
    // ---------------------------------------------------------------------------------

    @FormUrlEncoded
    @POST("user/getUserInfo")
    rx.Observable<String> getUserInfo(@FieldMap Map<String, Object> params);

    /**
     * Paths have no leading slash, so they are appended to the base URL's path. For example, with
     * base .../api/, config/getFunctionConfig becomes .../api/config/getFunctionConfig.
     */
    @FormUrlEncoded
    @POST("config/getFunctionConfig")
    rx.Observable<String> getFunctionConfig(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("user/updateUserInfo")
    rx.Observable<String> updateInfo(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("sb/courseDetail")
    rx.Observable<String> getStudyDetail(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("sb/courseSubTitle")
    rx.Observable<String> getSubTitle(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("sb/getMessage")
    rx.Observable<String> getMessages(@FieldMap Map<String, Object> params);
    @FormUrlEncoded
    @POST("sb/updateFamily")
    rx.Observable<String> saveMember(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("sb/getFamily")
    rx.Observable<String> getFamilyList(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("sb/getFamilyById")
    rx.Observable<String> getFamilyById(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("sb/delFamily")
    rx.Observable<String> deleteMember(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("sb/miniProList")
    rx.Observable<String> getHealthCode(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("base/getCode")
    rx.Observable<String> sendCode(@FieldMap Map<String, Object> params);
    @FormUrlEncoded
    @POST("base/checkPhoneCode")
    rx.Observable<String> verifyCode(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("base/bindPhone")
    rx.Observable<String> bindPhone(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("user/userFeedback")
    rx.Observable<String> submitFeedback(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("user/unBind")
    rx.Observable<String> unbind(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("user/bindQq")
    rx.Observable<String> bindQq(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("user/bindWechat")
    rx.Observable<String> bindWechat(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("base/jgPhoneLogin")
    rx.Observable<String> tokenLogin(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("base/phoneLogin")
    rx.Observable<String> login(@FieldMap Map<String, Object> params);


    @FormUrlEncoded
    @POST("base/qqLogin")
    rx.Observable<String> qqLogin(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("base/wxLogin")
    rx.Observable<String> wechatLogin(@FieldMap Map<String, Object> params);


}
