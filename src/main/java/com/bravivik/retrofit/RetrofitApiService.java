/*
 * Declares the server's endpoints as Retrofit async methods. None of them returns a value; each
 * hands its result to the Callback<T> it is given, where T is the one response type the caller
 * picked for the client. The form POSTs send every map entry as a URL-encoded field, the GETs send
 * no parameters, and one multipart variant uploads a profile photo.
 */
package com.bravivik.retrofit;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.mime.TypedFile;

public interface RetrofitApiService<T> {

    /**
     * Each key of the map becomes a form field name and each value its value; the map's contents
     * are not checked here.
     */
    @FormUrlEncoded
    @POST("/api_register.php")
    void registerUser(@FieldMap Map<String, String> fields, Callback<T> response);

    @FormUrlEncoded
    @POST("/api_login.php")
    void userLogin(@FieldMap Map<String, String> fields, Callback<T> response);

    @FormUrlEncoded
    @POST("/api_logout.php")
    void userLogout(@FieldMap Map<String, String> fields, Callback<T> response);

    @FormUrlEncoded
    @POST("/api_forgetPassword.php")
    void forgetPassword(@FieldMap Map<String, String> fields, Callback<T> response);

    @FormUrlEncoded
    @POST("/api_latestMatch.php")
    void getLatestMatchApi(@FieldMap Map<String, String> fields, Callback<T> response);

    @FormUrlEncoded
    @POST("/api_oldMatch.php")
    void getOldMatchAPI(@FieldMap Map<String, String> fields, Callback<T> response);


    @FormUrlEncoded
    @POST("/api_sociallogin.php")
    void userSocialLogin(@FieldMap Map<String, String> fields, Callback<T> response);

    @FormUrlEncoded
    @POST("/api_updateProfile.php")
    void updateUserProfile(@FieldMap Map<String, String> fields, Callback<T> response);


    @FormUrlEncoded
    @POST("/addPayment.php")
    void addPayment(@FieldMap Map<String, String> fields, Callback<T> response);


    /**
     * This variant shares its path with the form version above, and Retrofit picks between them
     * only by which method is called. Here each map entry is sent as its own part and the file
     * goes under "userphoto_image_file".
     */
    @Multipart
    @POST("/api_updateProfile.php")
    void updateUserProfile(@PartMap Map<String, String> map, @Part("userphoto_image_file") TypedFile fileType, Callback<T> response);

    /**
     * These GETs carry no parameters of their own, so any user identity has to come from the
     * cookies kept by the shared client in RetrofitClient.
     */
    @GET("/api_getsubcriptions.php")
    void getSubscriptions(Callback<T> response);

    @GET("/api_getUserinfo.php")
    void getUserProfile(Callback<T> response);

    @GET("/api_issubcribed.php")
    void getSubscriptionStatus(Callback<T> response);


    @GET("/api_aboutus.php")
    void aboutUs(Callback<T> response);

}
