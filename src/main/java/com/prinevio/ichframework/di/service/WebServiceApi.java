/*
 * Declares the app's Retrofit endpoints, pairing routes from ApiConstant with query, path, header
 * and body parameters. Methods returning LiveData rely on a call adapter registered on the
 * Retrofit builder that wraps each result in ApiResponse. Methods returning a plain Call leave the
 * caller to run them, for example through ServiceController.enqueCall. Several methods share one
 * route and differ only in which parameters they send or in their argument types.
 */
package com.prinevio.ichframework.di.service;

import androidx.lifecycle.LiveData;

import com.prinevio.framework.v2.model.CignaGuidanceModel;
import com.prinevio.framework.v2.model.DashboardCardModel;
import com.prinevio.ichframework.di.MessageListApiResponse;
import com.prinevio.ichframework.di.TestApiResponse;
import com.prinevio.ichframework.di.util.ApiResponse;
import com.prinevio.ichframework.di.util.ApiWrapperResponse;
import com.prinevio.ichframework.medicalsummary.lab.LabGraphListApiResponse;
import com.prinevio.ichframework.model.LoginResponse;
import com.prinevio.ichframework.network_new.apiresponse.CarePlanListApiResponse;
import com.prinevio.ichframework.network_new.apiresponse.CarePlanTestListApiResponse;
import com.prinevio.ichframework.notes.model.PlanOfCareCommentModel;
import com.prinevio.vitals.model.VitalsDataModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface WebServiceApi {

    /**
     * Each map entry becomes a query parameter from its value's toString(); Retrofit throws if a
     * key or value is null.
     */
    @GET("v2/chat")
    Call<MessageListApiResponse> getMessage(@QueryMap HashMap<String, Object> body);

    @GET("v2/chat?")
    LiveData<ApiResponse<MessageListApiResponse>> getMessage1(@QueryMap HashMap<String, Object> body);

    /**
     * The map is serialized by the configured converter as the request body, while id travels in
     * the query string.
     */
    @PUT(ApiConstant.getPlanOfCareMD)
    LiveData<ApiResponse<CarePlanListApiResponse>> getPlanOfCare(
            @Query("id") String id1,
            @Body Map header);

    /**
     * Same request as getPlanOfCare, but as a plain Call that the caller enqueues or executes
     * itself.
     */
    @PUT(ApiConstant.getPlanOfCareMD)
    Call<ApiResponse<CarePlanListApiResponse>> getPlanOfCareTest(
            @Query("id") String id1,
            @Body Map header);

    @GET(ApiConstant.planOfCareTemplateMD)
    LiveData<ApiResponse<CarePlanListApiResponse>> getTemplate(@Query("id") String id1);

    @GET(ApiConstant.planOfCareTemplateMD)
    LiveData<ApiResponse<CarePlanTestListApiResponse>> getPlanOfCareTemplateTest(@Query("id") String id1);

    /**
     * The two overloads hit the same endpoint; Java picks one by the declared argument type, and
     * each body goes through the converter.
     */
    @POST("v2/medicalsummary/careplan")
    LiveData<ApiResponse<TestApiResponse>> addTaskFromTemplate(@Query("id") String id1, @Body HashMap header);

    @POST("v2/medicalsummary/careplan")
    LiveData<ApiResponse<TestApiResponse>> addTaskFromTemplate(@Query("id") String id1, @Body JSONObject header);

    /**
     * problemId fills the {problemId} slot and is percent-encoded, so a slash inside it is sent as
     * %2F rather than as a new path segment.
     */
    @PUT(ApiConstant.carePlanProblemSort)
    LiveData<ApiResponse<TestApiResponse>> sortCarePlan(@Path("problemId") String problemId, @Query("id") String id1, @Query("to") int to);

    @PUT(ApiConstant.carePlanGoalSort)
    LiveData<ApiResponse<TestApiResponse>> sortGoal(@Path("problemId") String problemId, @Path("goalId") String goalId, @Query("id") String id1, @Query("to") int to);

    @PUT(ApiConstant.carePlanTaskSort)
    LiveData<ApiResponse<TestApiResponse>> sortTask(@Path("problemId") String problemId, @Path("goalId") String goalId, @Path("taskId") String taskId, @Query("id") String id1, @Query("to") int to);

    @PUT
    LiveData<ApiResponse<ApiWrapperResponse<String>>> updateCarePlanStatus(@Url String url, @Body HashMap<String, String> header);


    @GET(ApiConstant.inspirational_msg_route)
    LiveData<ApiResponse<ApiWrapperResponse<String>>> getInspirationalMsg();

    @GET(ApiConstant.dashboard_get_guidance_tips_route)
    LiveData<ApiResponse<ApiWrapperResponse<CignaGuidanceModel>>> getDashboardGuidance();

    @GET(ApiConstant.dashboard_tiles_route)
    LiveData<ApiResponse<ApiWrapperResponse<DashboardCardModel>>> getDashboardCards();

    @GET(ApiConstant.dashboard_vital_route)
    LiveData<ApiResponse<ApiWrapperResponse<List<VitalsDataModel>>>> getDashboardVitals();

    /**
     * The header map adds one header per entry to this request only; Retrofit throws on a null
     * header value.
     */
    @POST(ApiConstant.login)
    LiveData<ApiResponse<LoginResponse>> login(@Body HashMap<String, String> request, @HeaderMap HashMap<String, Object> header);

    /**
     * Same login request as a plain Call, so the caller chooses between enqueue and a blocking
     * execute.
     */
    @POST(ApiConstant.login)
    Call<ApiResponse<LoginResponse>> loginForSession(@Body HashMap<String, String> request, @HeaderMap HashMap<String, Object> header);

    @POST
    LiveData<ApiResponse<ApiWrapperResponse<PlanOfCareCommentModel>>> addNote(@Url String url, @Body HashMap<String, String> request);

    @GET
    LiveData<ApiResponse<CarePlanListApiResponse>> getCarePlan(@Url String url);

    @GET
    LiveData<ApiResponse<ApiWrapperResponse<List<PlanOfCareCommentModel>>>> getNotes(@Url String url);

    @GET(ApiConstant.chat_filter_msg_test_route_v2)
    LiveData<ApiResponse<MessageListApiResponse>> getPatientMsg(@Query("patientId") String patientId);

    /**
     * page and items are primitives and always sent, while a null searchTerm is left out of the
     * query.
     */
    @GET(ApiConstant.chat_filter_msg_test_route_v2)
    LiveData<ApiResponse<MessageListApiResponse>> searchMsg(@Query("search") String searchTerm, @Query("page") int page, @Query("items") int items);

    @GET(ApiConstant.chat_filter_msg_test_route_v2)
    LiveData<ApiResponse<MessageListApiResponse>> searchMsgWithParticipants(@Query("search") String searchTerm, @Query("participants") String participants, @Query("page") int page, @Query("items") int items);

    @GET(ApiConstant.chat_filter_msg_test_route_v2)
    LiveData<ApiResponse<MessageListApiResponse>> getParticipantsMsgWithPaging(@Query("participants") String participants, @Query("page") int page, @Query("items") int items);

    /**
     * The boolean is sent as the text true or false.
     */
    @GET(ApiConstant.chat_filter_msg_test_route_v2)
    LiveData<ApiResponse<MessageListApiResponse>> getImportentMsg(@Query("attention") boolean attention, @Query("page") int page);

    /**
     * createMessage and forwardAlert send the same kind of map body to the same route; only the
     * call site tells them apart.
     */
    @POST(ApiConstant.chat_filter_msg_test_route_v2)
    LiveData<ApiResponse<TestApiResponse>> createMessage(@Body HashMap<String, String> message);

    @POST(ApiConstant.chat_filter_msg_test_route_v2)
    LiveData<ApiResponse<TestApiResponse>> forwardAlert(@Body HashMap<String, String> message);

    /**
     * A RequestBody argument skips the converter and is sent as-is, e.g. a multipart or prebuilt
     * JSON body; the map overload below is serialized instead.
     */
    @POST(ApiConstant.msgComments)
    LiveData<ApiResponse<TestApiResponse>> postComments(@Body RequestBody message);

    @POST(ApiConstant.msgComments)
    LiveData<ApiResponse<TestApiResponse>> postComments(@Body HashMap<String, String> message);

    @GET(ApiConstant.labs_graph_detailed_route)
    LiveData<ApiResponse<LabGraphListApiResponse>> getLabGraphs(@QueryMap HashMap<String, String> map);

    @PUT(ApiConstant.readMsg)
    LiveData<ApiResponse<TestApiResponse>> readMsg(@Path("id") String id, @Body HashMap<String, String> message);

    /**
     * DELETE carries no body, so the target is named by the id in the path alone.
     */
    @DELETE(ApiConstant.deleteMsg)
    LiveData<ApiResponse<TestApiResponse>> deleteMsg(@Path("id") String id);

    @POST(ApiConstant.forwardMsg)
    LiveData<ApiResponse<TestApiResponse>> forwardMsg(@Path("msgId") String msgId, @Body HashMap<String, String> message);

    @POST(ApiConstant.forwardThread)
    LiveData<ApiResponse<TestApiResponse>> forwardThread(@Body HashMap<String, String> message);

}
