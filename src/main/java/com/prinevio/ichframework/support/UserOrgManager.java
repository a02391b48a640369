/*
 * Links the signed-in user to their account's organization on the support service by sending a
 * create-or-update request built from stored user data, then saves the user the service returns.
 * If the service rejects the record as RecordInvalid, a chain of asynchronous calls runs: search
 * for the user by address, read their organization memberships, delete the first one, and after a
 * successful delete start the bind again. Each step starts the next from inside its Retrofit
 * callback, so the chain continues after bindUserWithOrg has returned, and a failure at any step
 * ends it without a retry.
 */
package com.prinevio.ichframework.support;

import android.content.Context;

import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.support.view.model.myticketmodel.User;
import com.prinevio.ichframework.support.view.model.myticketmodel.ZendeskUserResponse;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.linphone.mediastream.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserOrgManager {

    private Context context;

    SupportRequestService mSupportRequestService;


    public UserOrgManager(Context context) {
        this.context = context;
        // Every request in the bind-and-retry chain goes through this one service taken from the
        // controller's singleton.
        mSupportRequestService = SupportServicesController.getInstance().getSupportRequestService();
    }

    public void bindUserWithOrg() {
        try {
            String emailId = UserPreference.getUserData(context).getUsername();
            // A username that is not a valid address gets the fixed domain appended, so "agent42"
            // becomes "agent42@support-domain.example", while a valid address is sent unchanged.
            if (!Utils.isValidEmail(emailId)) {
                emailId = emailId + "@support-domain.example";
            }
            UserOrgRequest request = new UserOrgRequest();
            UserOrgRequest.User user = new UserOrgRequest.User();
            // The display name is the first name, a space, then the last name, and a null part
            // becomes the text "null" through string concatenation.
            user.setName(UserPreference.getUserData(context).getFirstName() + " " + UserPreference.getUserData(context).getLastName());
            user.setEmail(emailId);

            UserOrgRequest.Organization org = new UserOrgRequest.Organization();
            org.setName(UserPreference.getUserData(context).getAccountName());
            user.setOrganization(org);
            request.setUser(user);
            // The request runs asynchronously, so this method returns before the user is created
            // or stored.
            mSupportRequestService.createAndUpdateUser(request).enqueue(new Callback<ZendeskUserResponse>() {
                @Override
                public void onResponse(Call<ZendeskUserResponse> call, Response<ZendeskUserResponse> response) {
                    if (!response.isSuccessful()) {
                        try {
                            // The error body is parsed as JSON, and optString yields an empty
                            // string when there is no "error" key. Only an explicit RecordInvalid
                            // value, compared ignoring case, starts the recovery chain.
                            JSONObject jsObjError = new JSONObject(response.errorBody().string());
                            if (jsObjError.optString("error").equalsIgnoreCase("RecordInvalid")) {
                                getUser();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        User user = response.body().getUser();
                        // Only a successful response stores the returned user in preferences.
                        UserPreference.setZendeskUserData(context, user);
                    }
                }

                @Override
                public void onFailure(Call<ZendeskUserResponse> call, Throwable t) {
                    Log.e("error", t.toString());

                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or enqueueing the request are only logged and end
            // the bind.
            e.printStackTrace();
            Log.e("error", e.toString());
        }
    }

    private void getUser() {
        // The search uses the same address as the create request.
        String emailId = UserPreference.getUserData(context).getUsername();
        if (!Utils.isValidEmail(emailId)) {
            emailId = emailId + "@support-domain.example";
        }
        // The search expression becomes, for example, "type:user agent42@support-domain.example".
        mSupportRequestService.getUser("type:user " + emailId).enqueue(new Callback<UserSearchResult>() {
            @Override
            public void onResponse(Call<UserSearchResult> call, Response<UserSearchResult> response) {
                try {
                    if (response.body() != null && response.body().getUserResults() != null) {
                        if (response.body().getUserResults().size() > 0) {
                            // Only the first hit is used, and an empty or missing result list ends
                            // the chain here.
                            UserSearchResult.SearchResult result = (UserSearchResult.SearchResult) response.body().getUserResults().get(0);
                            getOrgMembership(result.getId());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<UserSearchResult> call, Throwable t) {

            }
        });
    }

    private void getOrgMembership(String userId) {
        mSupportRequestService.getUserOrgMembership(userId).enqueue(new Callback<OrgMemberships>() {
            @Override
            public void onResponse(Call<OrgMemberships> call, Response<OrgMemberships> response) {
                try {
                    if (response.body() != null && response.body().getMemberships() != null) {
                        if (response.body().getMemberships().size() > 0) {
                            // Only the first membership is deleted on each pass, and if there are
                            // none the chain stops without retrying the bind.
                            OrgMemberships.Membership membership = (OrgMemberships.Membership) response.body().getMemberships().get(0);
                            deleteOrgMembership(membership.getId());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<OrgMemberships> call, Throwable t) {

            }
        });
    }

    private void deleteOrgMembership(String membershipID) {
        mSupportRequestService.deleteMembership(membershipID).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The retry runs only when the delete succeeded.
                    if (response.isSuccessful()) {
                        // Restarting the bind can hit RecordInvalid again and, if memberships
                        // remain, delete the next one before another retry.
                        bindUserWithOrg();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

}
