/*
 * Declares the support back end's /api/v2 REST calls as Retrofit methods, each returning an
 * unexecuted Call that the caller runs with enqueue or execute. Every path starts with a slash, so
 * Retrofit resolves it against the host of the base URL it was built with and drops any path in
 * that URL. The search, membership and create-or-update calls carry the user-to-organization
 * binding in UserOrgManager.
 */
package com.prinevio.ichframework.support;

import com.prinevio.ichframework.support.view.model.myticketmodel.GetCommentsResponse;
import com.prinevio.ichframework.support.view.model.myticketmodel.GetTicketResponse;
import com.prinevio.ichframework.support.view.model.myticketmodel.PostTicketRequest;
import com.prinevio.ichframework.support.view.model.myticketmodel.PostTicketResponse;
import com.prinevio.ichframework.support.view.model.myticketmodel.PutCommentRequest;
import com.prinevio.ichframework.support.view.model.myticketmodel.ZendeskUserResponse;
import com.prinevio.ichframework.support.view.model.uploadimage.UploadIamgeResponse;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SupportRequestService {
    @GET("/api/v2/users/{user_id}/tickets/requested.json")
    Call<GetTicketResponse> getTicket(@Path("user_id") String userId);

    @POST("/api/v2/tickets.json")
    Call<PostTicketResponse> postTicket(@Body PostTicketRequest postTicketRequest);

    @POST("/api/v2/uploads.json")
    Call<UploadIamgeResponse> uploadImage(@Body RequestBody requestBody, @Query("filename") String fileName, @Header("Content-Type") String contentType);

    /**
     * The include=users parameter is fixed in the path, so every comments request also asks for
     * the users involved.
     */
    @GET("/api/v2/tickets/{ticket_id}/comments.json?include=users")
    Call<GetCommentsResponse> getCommentsOfTicket(@Path("ticket_id") String ticketId);


    @PUT("/api/v2/tickets/{ticket_id}.json")
    Call<PostTicketResponse> putCommentOnTicket(@Path("ticket_id") String ticketId, @Body PutCommentRequest putCommentRequest);

    /**
     * The query is a whole search expression, such as "type:user agent42@support-domain.example",
     * and Retrofit URL-encodes it.
     */
    @GET("/api/v2/search.json")
    Call<UserSearchResult> getUser(@Query("query") String query);

    @GET("/api/v2/users/{user_id}/organization_memberships.json")
    Call<OrgMemberships> getUserOrgMembership(@Path("user_id") String user_id);


    @DELETE("/api/v2/organization_memberships/{id}.json")
    Call<ResponseBody> deleteMembership(@Path("id") String membershipID);

    @POST("/api/v2/users/create_or_update.json")
    Call<ZendeskUserResponse> createAndUpdateUser(@Body UserOrgRequest userOrgRequest);
}
