/*
 * Declares the Retrofit endpoints of the backend. HttpHelper builds the outer interface, while
 * each nested interface must be built as a separate service, as CaptchaHelper does for
 * CaptchaService. Many methods call the same api.php script with a query map supplied by the
 * caller, so the parameters choose the server action. The declared response type must match what
 * those parameters return.
 */
package ru.pelvaFen.net;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.net.entities.AdsEntity;
import ru.pelvaFen.net.responses.BaseResponse;
import ru.pelvaFen.net.responses.DeleteUser;
import ru.pelvaFen.net.responses.ImagesRes;
import ru.pelvaFen.net.responses.LoginRes;
import ru.pelvaFen.net.responses.ResolutionRes;
import ru.pelvaFen.net.responses.SectionRes;
import ru.pelvaFen.net.responses.SyncFavRes;
import ru.pelvaFen.wallpapers.entities.BestImg;
import ru.pelvaFen.wallpapers.entities.BestImgRes;
import ru.pelvaFen.wallpapers.entities.NeedNew;
import ru.pelvaFen.wallpapers.entities.NeedOld;
import ru.pelvaFen.wallpapers.entities.NeedUpdate;

public interface HttpService {

    /**
     * Every path starts with a slash, so it resolves against the host root and any path inside the
     * base URL is ignored.
     */
    @GET("/app/subs.php")
    Call<String> subs(@QueryMap Map<String, String> params);

    /**
     * The header works out to max-age=3600 and s-maxage=3600. It lets the cache answer with a
     * stored response up to that many seconds old.
     */
    @GET("/app/api.php")
    @Headers("Cache-Control: public,max-age=" + 60 * 60 + ",s-maxage=" + 60 * 60) // 1 час
    Call<ImagesRes> getImages(@QueryMap Map<String, String> params);

    @GET("/app/api.php")
    Call<ResolutionRes> getResolution(@QueryMap Map<String, String> params);

    @GET("/app/api.php")
    Call<SectionRes> getSections(@QueryMap Map<String, String> params);

    @GET("/app/api.php")
    Call<Object> rateApp(@QueryMap Map<String, String> params);

    @GET("/app/api.php")
    Call<BestImg> rate(@QueryMap Map<String, String> params);

    @GET("/app/api.php")
    Call<BestImgRes> info(@QueryMap Map<String, String> params);

    /**
     * The id is a separate query parameter, and Retrofit omits it from the URL when it is null.
     */
    @GET("/app/crop.php")
    Call<ImgObj> getImage(@Query("id") String id);

    @GET("/app/notification.php")
    Call<NeedOld> getOld(@QueryMap Map<String, String> params);

    @GET("/app/delete-user.php")
    Call<DeleteUser> getDel(@QueryMap Map<String, String> params);

    @GET("/app/api.php")
    Call<ImagesRes> favorite(@QueryMap Map<String, String> params);

    @GET("/app/api.php")
    Call<SyncFavRes> favoriteSync(@QueryMap Map<String, String> params);

    // The password goes in a POST form's body, never in the address.
    @FormUrlEncoded
    @POST("/app/api.php")
    Call<String> login(@Field("tip") String tip, @Field("email") String email,
                       @Field("pass") String pass, @Field("user") String user);

    /**
     * Form-encoded like login, so both password fields, pass and pass2, travel in the body.
     */
    @FormUrlEncoded
    @POST("/app/api.php")
    Call<LoginRes> register(@Field("tip") String tip, @Field("email") String email,
                            @Field("pass") String pass, @Field("pass2") String pass2,
                            @Field("user") String user, @Field("lang") String lang);

    @GET("/app/api.php")
    Call<String> regApp(@Query("tip") String tip, @Query("key") String key);

    @GET("/app/support.php")
    Call<BaseResponse> sendFeedback(@QueryMap Map<String, String> params);

    /**
     * The int captcha is sent as decimal text, so 4821 becomes captcha=4821, next to the other
     * query fields.
     */
    @GET("/app/api.php")
    Call<LoginRes> forgotPassword(@Query("tip") String tip, @Query("email") String email,
                                  @Query("captcha") int captcha, @Query("user") String user, @Query("lang") String lang);

    /**
     * The response is parsed into a map from string keys to AdsEntity values.
     */
    interface AdsService {
        @GET("/app/adMob.php")
        Call<HashMap<String, AdsEntity>> get();
    }

    interface NewService {
        @GET("/app/new.php")
        Call<NeedNew> getNew(@QueryMap Map<String, String> params);
    }

    interface UpdateService {
        @GET("/app/update.php")
        Call<NeedUpdate> getUpdate(@QueryMap Map<String, String> params);
    }

    /**
     * Returns the raw ResponseBody so callers can stream the image bytes themselves.
     */
    interface DownloadImageService {
        @GET("/app/api.php")
        @Headers("Content-Type: image/png")
        Call<ResponseBody> download(@QueryMap HashMap<String, String> params);
    }

    /**
     * Each method fills {path} with the given URL-encoded string under its folder. For example,
     * "x.json" passed to bestWeekPicture requests /app/week/x.json.
     */
    interface BestImageService {
        @GET("/app/best/{path}")
        Call<BestImgRes> bestPicture(@Path("path") String path);
        @GET("/app/month/{path}")
        Call<BestImgRes> bestMonthPicture(@Path("path") String path);
        @GET("/app/week/{path}")
        Call<BestImgRes> bestWeekPicture(@Path("path") String path);
    }

    /**
     * Returns the raw body, so CaptchaHelper can read the Captcha header and decode the image from
     * one response.
     */
    interface CaptchaService {
        @GET("/app/captcha.php")
        @Headers("Content-Type: image/png")
        Call<ResponseBody> getCaptcha();
    }

}
