/*
 * Declares the Retrofit endpoints for the agriculture back end: accounts and SMS codes, planes and
 * their passwords, grounds, tasks and sub-tasks, flight work records, membership and orders, and
 * team members. Retrofit turns each annotated method into an HTTP request. Every path starts with
 * a slash, so it resolves against the host of the base URL and replaces any path that URL carries.
 * Each method returns an RxJava 1 Observable, most wrapping ApiBaseResult<T>, and the request is
 * sent only when that Observable is subscribed.
 */
package com.nortetor.agriculture.api.remote;

import com.nortetor.agriculture.model.ActivateResult;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.AppInfo;
import com.nortetor.agriculture.model.AreaLimitRequest;
import com.nortetor.agriculture.model.AreaLimitResult;
import com.nortetor.agriculture.model.ChargingAreaUnit;
import com.nortetor.agriculture.model.FccListData;
import com.nortetor.agriculture.model.FilterGroupList;
import com.nortetor.agriculture.model.FlightListData;
import com.nortetor.agriculture.model.GroundHistoryFlightListData;
import com.nortetor.agriculture.model.GroundHistoryTaskListData;
import com.nortetor.agriculture.model.GroundListData;
import com.nortetor.agriculture.model.IntegralRecordData;
import com.nortetor.agriculture.model.Member;
import com.nortetor.agriculture.model.MemberListData;
import com.nortetor.agriculture.model.OrderItem;
import com.nortetor.agriculture.model.OrderListData;
import com.nortetor.agriculture.model.QxAccount;
import com.nortetor.agriculture.model.SubTask;
import com.nortetor.agriculture.model.TaskInfo;
import com.nortetor.agriculture.model.TaskListData;
import com.nortetor.agriculture.model.UnbindPackageInfo;
import com.nortetor.agriculture.model.UserInfo;
import com.nortetor.agriculture.model.VouchersListData;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Several methods share one path and verb and differ only in the query keys or parts they send, so
 * choosing another method changes the request even when the URL path stays the same.
 */
public interface AgriApi {

    //============================ user start ===============================
    @FormUrlEncoded
    @POST("/pp/api/v1/user/signup")
    Observable<ApiBaseResult<UserInfo>> signup(@Field("name") String username,
                                               @Field("mobile") String username2,
                                               @Field("code") String checkCode,
                                               @Field("password") String password,
                                               @Field("passworda") String passworda,
                                               @Query("device") int device,
                                               @Query("role") int role,
                                               @Field("team") String team);

    /**
     * Mobile and password travel in the form body, while device is appended to the URL as a query,
     * e.g. ?device=1; signup mixes form fields and queries the same way.
     */
    @FormUrlEncoded
    @POST("/pp/api/v1/user/signin")
    Observable<ApiBaseResult<UserInfo>> signin(@Field("mobile") String username, @Field("password") String password, @Query("device") int device);

    /**
     * The token is supplied on each call as a header rather than added globally; Retrofit leaves
     * the header out entirely when token is null.
     */
    @POST("/pp/api/v1/user/logout")
    Observable<ApiBaseResult> logout(@Header("token") String token);

    @GET("/pp/api/v1/user/detail")
    Observable<ApiBaseResult<UserInfo>> getUserInfo(@Query("id") String userId);

    @FormUrlEncoded
    @POST("/pp/api/v1/user/forgotPass")
    Observable<ApiBaseResult> forgotPass(@Field("mobile") String username, @Field("code") String checkCode, @Field("password") String password, @Field("passworda") String passworda);

    @FormUrlEncoded
    @POST("/pp/api/v1/user/updatePassForPhone")
    Observable<ApiBaseResult> updatePass(@Field("old") String oldPass, @Field("password") String password, @Field("passworda") String passworda);

    /**
     * Url replaces the whole request URL, so url may be absolute or relative to the base URL.
     * Streaming hands back the body without buffering it, so the caller must read and close it.
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);


    /**
     * Same streaming download as downloadFile, with token and language headers added; a null
     * header value is left out of the request.
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadWorkFile(@Header("token") String token, @Header("language") String language, @Url String url);


    /**
     * Sends a single raw part, and the response is declared as a plain Map rather than
     * ApiBaseResult, so its keys are not typed here.
     */
    @Multipart
    @POST("/pp/api/v1/user/image")
    Observable<Map> uploadImage(@Part MultipartBody.Part body);

    /**
     * Each List field is repeated once per element in the form body, e.g. two card URLs become
     * cardImgUrl=a&cardImgUrl=b; an empty list sends no cardImgUrl key at all.
     */
    @FormUrlEncoded
    @PUT("/pp/api/v1/user")
    Observable<ApiBaseResult> uploadVerifiedInfo(@Field("id") String userId, @Field("cardImgUrl") List<String> cardImgUrl, @Field("driverLicenseUrl") List<String> driverLicenseUrl);

    /**
     * Shares its endpoint with setFccAllLock; the two differ only in the form key they send,
     * password here and lock there.
     */
    @FormUrlEncoded
    @PUT("/pp/api/v1/plane/setAllPassword")
    Observable<ApiBaseResult> setFccAllPassword(@Field("password") String password);

    /**
     * The int lock is sent as its decimal string, e.g. lock=1.
     */
    @FormUrlEncoded
    @PUT("/pp/api/v1/plane/setAllPassword")
    Observable<ApiBaseResult> setFccAllLock(@Field("lock") int lock);

    /**
     * Not form encoded: the map goes through the Retrofit converter and becomes the request body.
     */
    @PUT("/pp/api/v1/plane/setPassword")
    Observable<ApiBaseResult> setPlanePwd(@Body Map body);

    /**
     * A GET that carries the token header and the role as a query, e.g. ?role=2, and parses the
     * reply as UserInfo.
     */
    @GET("/pp/api/v1/user/setRole")
    Observable<ApiBaseResult<UserInfo>> setRole(@Header("token") String token, @Query("role") int role);

    /**
     * Three fixed image parts plus a list; Retrofit adds each list element as its own part and
     * omits any part argument that is null, so callers with fewer than three images can pass null.
     */
    @Multipart
    @POST("/pp/api/v1/advice/save")
    Observable<ApiBaseResult> feedback(@Part MultipartBody.Part imageFiles1,
                                       @Part MultipartBody.Part imageFiles2,
                                       @Part MultipartBody.Part imageFiles3,
                                       @Part List<MultipartBody.Part> imageListParts);

    /**
     * The cache header is an ordinary request header that Retrofit does not interpret; its value
     * differs between methods in this interface (0, 2 or 5).
     */
    @GET("/pp/api/v1/work/list")
    @Headers("cache:5")
    Observable<ApiBaseResult<FlightListData>> getFlightDataList(@Query("page") int page, @Query("limit") int limit);

    /**
     * The fixed ?filter=1 in the path is kept and page and limit are appended after it, e.g.
     * /pp/api/v1/work/list?filter=1&page=1&limit=20.
     */
    @GET("/pp/api/v1/work/list?filter=1")
    @Headers("cache:5")
    Observable<ApiBaseResult<FlightListData>> getFlightDataListFilter(@Query("page") int page, @Query("limit") int limit);

    /**
     * Overloads the GET getFlightDataList with a body: this one POSTs the body to the work/filter
     * path, with page and limit still sent as queries.
     */
    @POST("/pp/api/v1/work/filter")
    Observable<ApiBaseResult<FlightListData>> getFlightDataList(@Query("page") int page, @Query("limit") int limit, @Body RequestBody body);

    /**
     * Takes the same arguments as the POST getFlightDataList, but targets a path in which filter=1
     * is part of the path itself rather than a query string.
     */
    @POST("/pp/api/v1/work/filter=1")
    Observable<ApiBaseResult<FlightListData>> getFlightData10sList(@Query("page") int page, @Query("limit") int limit, @Body RequestBody body);


    @GET("/pp/api/v1/work/group")
    Observable<ApiBaseResult<FilterGroupList>> getFilterGroup();

    /**
     * Both ground history lists page by ground id, e.g. ?ground=g1&page=1&limit=10, and differ
     * only in path and result type.
     */
    @GET("/pp/api/v1/ground/task")
    @Headers("cache:5")
    Observable<ApiBaseResult<GroundHistoryTaskListData>> getGroundHistoryTaskList(@Query("ground") String groundId, @Query("page") int page, @Query("limit") int limit);

    @GET("/pp/api/v1/ground/work")
    @Headers("cache:5")
    Observable<ApiBaseResult<GroundHistoryFlightListData>> getGroundHistoryFlightDataList(@Query("ground") String groundId, @Query("page") int page, @Query("limit") int limit);

    /**
     * Cache-Control:no-cache tells an HTTP cache such as OkHttp's to check with the server instead
     * of reusing a stored response.
     */
    @GET("/pp/api/v1/sms")
    @Headers("Cache-Control:no-cache")
    Observable<ApiBaseResult> getSms(@Query("mobile") String mobile);

    /**
     * Version 2 of the code request, which sends an int type query alongside mobile.
     */
    @GET("/pp/api/v2/sms")
    @Headers("Cache-Control:no-cache")
    Observable<ApiBaseResult> getSmsV2(@Query("mobile") String mobile, @Query("type") int type);

    @GET("/pp/api/v1/sms/forget")
    @Headers("Cache-Control:no-cache")
    Observable<ApiBaseResult> getSmsForget(@Query("mobile") String mobile);

    /**
     * Shares GET /pp/api/v1/plane with getPlane: this variant pages the list, while getPlane sends
     * only boomid and returns an untyped result.
     */
    @GET("/pp/api/v1/plane")
    @Headers("cache:5")
    Observable<ApiBaseResult<FccListData>> getFlightList(@Query("page") int page, @Query("limit") int limit);

    @GET("/pp/api/v1/plane")
    Observable<ApiBaseResult> getPlane(@Query("boomid") String boomid);

    /**
     * POST to the same plane path, with boomid and name as form fields.
     */
    @FormUrlEncoded
    @POST("/pp/api/v1/plane")
    Observable<ApiBaseResult> addPlane(@Field("boomid") String boomid, @Field("name") String name);

    /**
     * Neither qianxun call takes arguments: getQxAccount yields a QxAccount and releaseQxAccount a
     * plain result.
     */
    @POST("/pp/api/v1/qianxun/ask")
    Observable<ApiBaseResult<QxAccount>> getQxAccount();

    @POST("/pp/api/v1/qianxun/release")
    Observable<ApiBaseResult> releaseQxAccount();

    /**
     * The Java parameter platform is sent under the query key type, e.g. ?name=x&type=1.
     */
    @GET("/pp/api/v1/app/getlatest")
    @Headers("cache:2")
    Observable<ApiBaseResult<AppInfo>> getlatest(@Query("name") String name, @Query("type") int platform);

    @GET("/pp/api/v2/coupon")
    Observable<ApiBaseResult<VouchersListData>> requestVouchers(@Query("page") int page, @Query("limit") int limit);

    @GET("/pp/api/v2/member")
    Observable<ApiBaseResult<Member>> getMemberInfo();

    /**
     * setExchangePwd and verifyExchangePwd send the same mobile and password fields; verify posts
     * to the /verify sub-path and carries no typed data.
     */
    @FormUrlEncoded
    @POST("/pp/api/v2/member/password")
    Observable<ApiBaseResult<Member>> setExchangePwd(@Field("mobile") String mobile, @Field("password") String password);

    /**
     * point is an int sent as a decimal string, and the result data is a raw Map.
     */
    @FormUrlEncoded
    @POST("/pp/api/v2/member/exchange")
    Observable<ApiBaseResult<Map>> requestExchange(@Field("workid") String workid, @Field("account") String account, @Field("name") String name, @Field("point") int point);

    @FormUrlEncoded
    @POST("/pp/api/v2/member/password/verify")
    Observable<ApiBaseResult> verifyExchangePwd(@Field("mobile") String mobile, @Field("password") String password);

    @FormUrlEncoded
    @POST("/pp/api/v2/sms/verify")
    Observable<ApiBaseResult> verifyVCode(@Field("mobile") String mobile, @Field("code") String code);

    @GET("/pp/api/v2/member/records")
    Observable<ApiBaseResult<IntegralRecordData>> getIntegralRecordList(@Query("page") int page, @Query("limit") int limit);

    //============================ user end ===============================


    //============================ ground start ===============================

    @GET("/pp/api/v1/ground")
    @Headers("cache:5")
    Observable<ApiBaseResult<GroundListData>> getGroundList(@Query("page") int page, @Query("limit") int limit);

    /**
     * Same path as getGroundList, with lon and lat added as queries and no cache header; each
     * double is sent in its string form, e.g. lon=113.25.
     */
    @GET("/pp/api/v1/ground")
    Observable<ApiBaseResult<GroundListData>> getGroundListByGPS(@Query("lon") double lon, @Query("lat") double lat, @Query("page") int page, @Query("limit") int limit);

    /**
     * Same path again, adding search; a null search is dropped from the URL, which leaves a plain
     * paged request.
     */
    @GET("/pp/api/v1/ground")
    @Headers("cache:5")
    Observable<ApiBaseResult<GroundListData>> searchGroundList(@Query("page") int page, @Query("limit") int limit, @Query("search") String search);

    /**
     * Each value travels as its own multipart part, in parameter order; the nine-part overload
     * below inserts area and ground between unit and image.
     */
    @Multipart
    @POST("/pp/api/v1/ground/withimage")
    Observable<ApiBaseResult> uploadGround(@Part MultipartBody.Part body,
                                           @Part MultipartBody.Part ground_name,
                                           @Part MultipartBody.Part ground_type,
                                           @Part MultipartBody.Part location_name,
                                           @Part MultipartBody.Part coordinate, //格式为[[1,1],[2,2],[3,3],[4,4]]多边形范围
                                           @Part MultipartBody.Part unit,
                                           @Part MultipartBody.Part image);

    @Multipart
    @POST("/pp/api/v1/ground/withimage")
    Observable<ApiBaseResult> uploadGround(@Part MultipartBody.Part body,
                                           @Part MultipartBody.Part ground_name,
                                           @Part MultipartBody.Part ground_type,
                                           @Part MultipartBody.Part location_name,
                                           @Part MultipartBody.Part coordinate, //格式为[[1,1],[2,2],[3,3],[4,4]]多边形范围
                                           @Part MultipartBody.Part unit,
                                           @Part MultipartBody.Part area,
                                           @Part MultipartBody.Part ground,
                                           @Part MultipartBody.Part image);

    /**
     * Three editGround overloads post to the same path: this one has no image part, the next adds
     * image, and the last adds ground before image.
     */
    @Multipart
    @POST("/pp/api/v1/ground/modify")
    Observable<ApiBaseResult> editGround(@Part MultipartBody.Part body,
                                         @Part MultipartBody.Part ground_name,
                                         @Part MultipartBody.Part ground_type,
                                         @Part MultipartBody.Part location_name,
                                         @Part MultipartBody.Part coordinate, //格式为[[1,1],[2,2],[3,3],[4,4]]多边形范围
                                         @Part MultipartBody.Part unit,
                                         @Part MultipartBody.Part id);

    @Multipart
    @POST("/pp/api/v1/ground/modify")
    Observable<ApiBaseResult> editGround(@Part MultipartBody.Part body,
                                         @Part MultipartBody.Part ground_name,
                                         @Part MultipartBody.Part ground_type,
                                         @Part MultipartBody.Part location_name,
                                         @Part MultipartBody.Part coordinate, //格式为[[1,1],[2,2],[3,3],[4,4]]多边形范围
                                         @Part MultipartBody.Part unit,
                                         @Part MultipartBody.Part id,
                                         @Part MultipartBody.Part image);

    /**
     * Because null parts are omitted, passing null for ground or image here yields the same
     * request as a shorter overload.
     */
    @Multipart
    @POST("/pp/api/v1/ground/modify")
    Observable<ApiBaseResult> editGround(@Part MultipartBody.Part body,
                                         @Part MultipartBody.Part ground_name,
                                         @Part MultipartBody.Part ground_type,
                                         @Part MultipartBody.Part location_name,
                                         @Part MultipartBody.Part coordinate, //格式为[[1,1],[2,2],[3,3],[4,4]]多边形范围
                                         @Part MultipartBody.Part unit,
                                         @Part MultipartBody.Part id,
                                         @Part MultipartBody.Part ground,
                                         @Part MultipartBody.Part image);


    /**
     * The DELETE carries no body, so id travels in the query string, e.g. ?id=abc.
     */
    @DELETE("/pp/api/v1/ground")
    Observable<ApiBaseResult> deleteGround(@Query("id") String id);


    //============================ ground end ===============================


    //============================ flight start ===============================

    @POST("/pp/api/v1/task/subtask")
    Observable<ApiBaseResult<SubTask>> newSubTask(@Body RequestBody requestBody);

    /**
     * As with newSubTask, the caller builds the RequestBody, including its content type, and
     * Retrofit sends it without conversion.
     */
    @POST("/pp/api/v1/task")
    Observable<ApiBaseResult> newTask(@Body RequestBody requestBody);

    /**
     * getTaskList and getTask share GET /pp/api/v1/task; only the query keys differ (page and
     * limit here, id there), and the reply is parsed as TaskListData or TaskInfo to match.
     */
    @GET("/pp/api/v1/task")
    @Headers("cache:5")
    Observable<ApiBaseResult<TaskListData>> getTaskList(@Query("page") int page, @Query("limit") int limit);

    @GET("/pp/api/v1/task")
    @Headers("cache:5")
    Observable<ApiBaseResult<TaskInfo>> getTask(@Query("id") String taskId);

    /**
     * The task id is sent under the form key _id, with its leading underscore.
     */
    @FormUrlEncoded
    @PUT("/pp/api/v1/task/end")
    Observable<ApiBaseResult> closeTask(@Field("_id") String id);

    @FormUrlEncoded
    @POST("/pp/api/v1/task/exist")
    Observable<ApiBaseResult> existTask(@Field("ground") String ground);

    @GET("/pp/api/v1/task/subtask/gps")
    @Headers("cache:5")
    Observable<ApiBaseResult<SubTask.Flight>> getFlightGps(@Query("flight_id") String flightId);

    @GET("/pp/api/v1/task/flights")
    @Headers("cache:5")
    Observable<ApiBaseResult<List<SubTask.Flight>>> getTaskFlightList(@Query("id") String taskId);

    /**
     * startSubTask and closeSubTask send the same two fields, subtask_id and boomid, and differ
     * only in the start or end path.
     */
    @FormUrlEncoded
    @POST("/pp/api/v2/task/subtask/start")
    Observable<ApiBaseResult> startSubTask(@Field("subtask_id") String subTaskId, @Field("boomid") String boomId);

    @FormUrlEncoded
    @POST("/pp/api/v2/task/subtask/end")
    Observable<ApiBaseResult> closeSubTask(@Field("subtask_id") String subTaskId, @Field("boomid") String boomId);

    /**
     * Version 1 finds the file by id alone, while getCsvFileV2 sends both flightid and workid;
     * both return a String as data.
     */
    @GET("/pp/api/v1/work/file")
    Observable<ApiBaseResult<String>> getCsvFile(@Query("id") String flightId);

    @GET("/pp/api/v2/work/file")
    Observable<ApiBaseResult<String>> getCsvFileV2(@Query("flightid") String flightId, @Query("workid") String workId);

    /**
     * Each number is written in its string form in the form body, e.g. area 12.5f becomes
     * area=12.5 and start 1000L becomes start=1000.
     */
    @FormUrlEncoded
    @POST("/pp/api/v1/work/upload")
    Observable<ApiBaseResult<String>> uploadWork(
            @Field("boomid") String boomid,
            @Field("ground") String ground,
            @Field("area") float area,
            @Field("span") int span,
            @Field("start") long start,
            @Field("end") long end);

    @GET("/pp/api/v2/member/orders/unbind")
    Observable<ApiBaseResult<List<UnbindPackageInfo>>> getUnbindPackage();

    /**
     * The Java parameters map one to one onto the form keys orderid, boomid and alias.
     */
    @FormUrlEncoded
    @POST("/pp/api/v2/member/activate")
    Observable<ApiBaseResult<ActivateResult>> activate(@Field("orderid") String orderid, @Field("boomid") String boomid, @Field("alias") String alias);

    /**
     * getOrderByBoomid and getOrderList hit the same path: a boomid query is parsed as a single
     * OrderItem, a paged query as an OrderListData.
     */
    @GET("/pp/api/v2/member/orders")
    Observable<ApiBaseResult<OrderItem>> getOrderByBoomid(@Query("boomid") String boomid);

    @GET("/pp/api/v2/member/orders")
    Observable<ApiBaseResult<OrderListData>> getOrderList(@Query("page") int page, @Query("limit") int limit);

    @GET("/pp/api/v1/work/unit")
    Observable<ApiBaseResult<List<ChargingAreaUnit>>> getChargingAreaUnit();

    /**
     * AreaLimitRequest is serialized by the Retrofit converter into the POST body.
     */
    @POST("/pp/api/v2/arealimit/search")
    Observable<ApiBaseResult<AreaLimitResult>> getAreaLimit(@Body AreaLimitRequest requestBody);

    /**
     * The damage and nodamage lists match in paging and result type and both send cache:0, the
     * lowest cache value in this interface.
     */
    @GET("/pp/api/v2/work/damage")
    @Headers("cache:0")
    Observable<ApiBaseResult<FlightListData>> getDamageList(@Query("page") int page, @Query("limit") int limit);

    @GET("/pp/api/v2/work/nodamage")
    @Headers("cache:0")
    Observable<ApiBaseResult<FlightListData>> getNoDamageList(@Query("page") int page, @Query("limit") int limit);

    /**
     * All twelve profile values are strings in the form body; any that is null is omitted, so
     * missing values can be passed as null.
     */
    @FormUrlEncoded
    @POST("/pp/api/v2/wechat/bind")
    Observable<ApiBaseResult> bindWechat(@Field("type") String type,
                                         @Field("appid") String appid,
                                         @Field("unionid") String unionid,
                                         @Field("country") String country,
                                         @Field("nickname") String nickname,
                                         @Field("city") String city,
                                         @Field("privilege") String privilege,
                                         @Field("language") String language,
                                         @Field("province") String province,
                                         @Field("headimgurl") String headimgurl,
                                         @Field("sex") String sex,
                                         @Field("openid") String openid);


    /**
     * Looks up by unionid alone and parses the reply as UserInfo.
     */
    @GET("/pp/api/v2/wechat")
    Observable<ApiBaseResult<UserInfo>> checkBindWechat(@Query("unionid") String unionid);
    //============================ flight end ===============================


    //============================ team start ===============================
    @GET("/pp/api/v1/team/members")
    @Headers("cache:5")
    Observable<ApiBaseResult<MemberListData>> getMemberList(@Query("page") int page, @Query("limit") int limit);

    /**
     * Adds by mobile only, sent as a form field.
     */
    @FormUrlEncoded
    @POST("/pp/api/v1/team/addUser")
    Observable<ApiBaseResult> addMember(@Field("mobile") String mobile);

    //============================ team end ===============================
}
