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
    h.d_2<String> upload(@FieldMap Map<String, Object> params);

    // ---------------------------------------------------------------------------------
    //   用户接口
    // ---------------------------------------------------------------------------------

    @FormUrlEncoded
    @POST("user/getUserInfo")
    h.d_2<String> getUserInfo(@FieldMap Map<String, Object> params);

    /**
     * Paths have no leading slash, so they are appended to the base URL's path. For example, with
     * base .../api/, config/getFunctionConfig becomes .../api/config/getFunctionConfig.
     */
    @FormUrlEncoded
    @POST("config/getFunctionConfig")
    h.d_2<String> getFunctionConfig(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("user/updateUserInfo")
    h.d_2<String> updateUserInfo(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("sb/courseDetail")
    h.d_2<String> courseDetail(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("sb/courseSubTitle")
    h.d_2<String> courseSubTitle(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("sb/getMessage")
    h.d_2<String> getMessage(@FieldMap Map<String, Object> params);
    @FormUrlEncoded
    @POST("sb/updateFamily")
    h.d_2<String> updateFamily(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("sb/getFamily")
    h.d_2<String> getFamily(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("sb/getFamilyById")
    h.d_2<String> getFamilyById(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("sb/delFamily")
    h.d_2<String> delFamily(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("sb/miniProList")
    h.d_2<String> miniProList(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("base/getCode")
    h.d_2<String> getCode(@FieldMap Map<String, Object> params);
    @FormUrlEncoded
    @POST("base/checkPhoneCode")
    h.d_2<String> checkPhoneCode(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("user/userFeedback")
    h.d_2<String> userFeedback(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("user/unBind")
    h.d_2<String> unBind(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("base/jgPhoneLogin")
    h.d_2<String> jgPhoneLogin(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("base/phoneLogin")
    h.d_2<String> phoneLogin(@FieldMap Map<String, Object> params);


    @FormUrlEncoded
    @POST("base/qqLogin")
    h.d_2<String> qqLogin(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("base/wxLogin")
    h.d_2<String> wxLogin(@FieldMap Map<String, Object> params);


}
