/*
 * Issues the inbox HTTP calls on top of WebServiceV2, with results delivered through the caller's
 * WebServiceCallback. Each request method formats a route from a string resource with its
 * arguments, gets a session-token header list from getHeaderValue, and passes the HTTP method,
 * URL, optional body and callback to runThread. A shared instance is created lazily by getInstance
 * and dropped by destroy. Exceptions thrown while the request is built or dispatched are logged
 * and not rethrown, so the method returns without calling the callback itself.
 */
package com.prinevio.ichframework.network;

import android.content.Context;

import com.google.gson.JsonObject;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.inbox.popup.MsgTemplate;

import java.util.ArrayList;
import java.util.HashMap;

public class MyInboxService extends WebServiceV2 {


  private static final String TAG = "MyInboxService";
  /**
   * Holds the shared instance between getInstance and destroy.
   */
  private static MyInboxService myInboxWebService;

  public MyInboxService(Context context) {
    super(context);
  }

  /**
   * The context from the first call is kept in the instance; contexts passed in later calls are
   * ignored until destroy() clears it.
   */
  public static MyInboxService getInstance(Context context) {

    if (myInboxWebService == null) {
      myInboxWebService = new MyInboxService(context);
    }
    return myInboxWebService;
  }

  /**
   * After this, the next getInstance call builds a new instance from the context it is given.
   */
  public static void destroy() {
    myInboxWebService = null;
  }



  public void getMyInboxMessages(boolean showProgress, WebServiceCallback callback, final String
      patientId, final String userId, Context context) {
    // The URL is formatted before the try, so a format error from the resource string reaches the
    // caller instead of being logged.
    String url = String.format(getString(R.string.myinbox_message_route_v2), patientId, userId);
    try {
      ArrayList<HeaderValue> headerValues = getHeaderValue(context);
      runThread(showProgress, HTTPMethod.GET, callback, url, null, headerValues, context);
    } catch (Exception e) {
      LogUtils.LOGE(TAG, e.getMessage());
    }
  }

  public void getFilteredMessagesForPatient(boolean showProgress, String patientId,
      final String filter, final WebServiceCallback callback, Context context) {

    String patientFilterMsgUrl = String.
        format(getString(R.string.chat_filter_msg_ms_route_v2), patientId);
    // The filter is appended verbatim with no separator or encoding, so it must already carry its
    // own query syntax; a null filter leaves the base route.
    StringBuilder endPoint = new StringBuilder(patientFilterMsgUrl);
    if (filter != null) {
      endPoint.append(filter);
    }

    try {
      ArrayList<HeaderValue> headerValues = getHeaderValue(context);
      runThread(showProgress, HTTPMethod.GET, callback, endPoint.toString(), null, headerValues, context);
    } catch (Exception e) {
      LogUtils.LOGE(TAG, e.getMessage());
    }
  }

  public void getFilteredMessages(boolean showProgress, final String filter, final WebServiceCallback callback, Context context) {

    String filterMsgUrl = getString(R.string.chat_filter_msg_test_route_v2);
    StringBuilder endPoint = new StringBuilder(filterMsgUrl);
    if (filter != null) {
      endPoint.append(filter);
    }
    try {
      ArrayList<HeaderValue> headerValues = getHeaderValue(context);
      runThread(showProgress, HTTPMethod.GET, callback, endPoint.toString(), null, headerValues, context);
    } catch (Exception e) {
      LogUtils.LOGE(TAG, e.getMessage());
    }
  }

  public void getImportantMessages(boolean showProgress, int userId,
      final WebServiceCallback callback, Context context) {

    // userId is an int here, unlike the String ids used by the other routes.
    String impUrl = String.format(getString(R.string.chat_imp_msg_route_v2), userId);
    try {
      ArrayList<HeaderValue> headerValues = getHeaderValue(context);
      runThread(showProgress, HTTPMethod.GET, callback, impUrl, null, headerValues, context);
    } catch (Exception e) {
      LogUtils.LOGE(TAG, e.getMessage());
    }
  }

  public void getFilterRecipient(boolean showProgress, WebServiceCallback callback, Context context) {
    final String recipientMsgUrl = getString(R.string.inbox_filter_recipients);
    try {
      ArrayList<HeaderValue> headerValues = getHeaderValue(context);
      runThread(showProgress, HTTPMethod.GET, callback, recipientMsgUrl, null, headerValues, context);
    } catch (Exception e) {
      LogUtils.LOGE(TAG, "getFilterRecipient() " + e.getMessage());
    }
  }

  public void getMessageByPatientId(boolean showProgress, WebServiceCallback callback, String patientId, Context context) {


    try {
      String msgsUrl = String
          .format(getString(R.string.myinbox_get_msg_by_patientid), patientId);
      ArrayList<HeaderValue> headerValues = getHeaderValue(context);
      runThread(showProgress, HTTPMethod.GET, callback, msgsUrl, null, headerValues, context);
    } catch (Exception e) {
      LogUtils.LOGE(TAG, e.getMessage());
    }
  }


  public void getMessageByPatientIdWithPaging(boolean showProgress, WebServiceCallback callback, String patientId,int pageNo, int pageSize, Context context) {


    try {
      // Arguments are placed as patientId, page number, then page size, which the resource's
      // placeholders must match.
      String msgsUrl = String
          .format(getString(R.string.myinbox_get_msg_by_patientid_with_paging), patientId,pageNo,pageSize);
      ArrayList<HeaderValue> headerValues = getHeaderValue(context);
      runThread(showProgress, HTTPMethod.GET, callback, msgsUrl, null, headerValues, context);
    } catch (Exception e) {
      LogUtils.LOGE(TAG, e.getMessage());
    }
  }

  public void getMyInboxMessageThread(boolean showProgress, WebServiceCallback callback,
      final String threadId , Context context , int skip , int take) {

    try {
      // The route takes threadId, skip, take in that order, even though context sits between
      // threadId and skip in the parameter list.
      String url = String
          .format(getString(R.string.myinbox_get_thread), threadId,skip,take);
      ArrayList<HeaderValue> headerValues = getHeaderValue(context);
        runThread(showProgress, HTTPMethod.GET, callback, url, null, headerValues, context);
    } catch (Exception e) {
      LogUtils.LOGE(TAG, e.getMessage());
    }
  }


  public void getMyComposeAddContact(boolean showProgress, WebServiceCallback callback,
      Context context) {

    String url = getString(R.string.contact_route);
    try {
      ArrayList<HeaderValue> headerValues = getHeaderValue(context);
      runThread(showProgress, HTTPMethod.GET, callback, url, null, headerValues, context);
    } catch (Exception e) {
      LogUtils.LOGE(TAG, e.getMessage());
    }
  }


  public void deleteMail(boolean showProgress, WebServiceCallback callback, String mailId,
      Context context) {
    try {
      String url = String
          .format(getString(R.string.my_inbox_delete_mail_v2_route), mailId);
      ArrayList<HeaderValue> headerValues = getHeaderValue(context);
      // DELETE is sent with a null body; the mail id travels only in the URL.
      runThread(showProgress, HTTPMethod.DELETE, callback, url, null, headerValues, context);
    } catch (Exception e) {
      LogUtils.LOGE(TAG, e.getMessage());
    }
  }


  public void markAsRead(boolean showProgress, WebServiceCallback callback, final String msgId,
      Context context) {

    try {

      String url = String
          .format(getString(R.string.my_inbox_message_status_read_v2), msgId);
      LogUtils.LOGD(TAG, url + "msgId " + msgId);
      ArrayList<HeaderValue> headerValues = getHeaderValue(context);
      HashMap<String, String> values = new HashMap<>();
      values.put("readall", "true");
      // This runThread overload takes no context, unlike the GET calls in this class.
      runThread(showProgress, HTTPMethod.PUT, callback, url, values, headerValues);
    } catch (Exception e) {
      LogUtils.LOGE(TAG, e.getMessage());
    }
  }

  public void markAsAttention(boolean showProgress, boolean isAttention, WebServiceCallback callback, final String msgId,
                          Context context) {

    try {

      String url = String
              .format(getString(R.string.my_inbox_message_status_read_v2), msgId);
      LogUtils.LOGD(TAG, url + "msgId " + msgId +"isAttantion"+isAttention);
      ArrayList<HeaderValue> headerValues = getHeaderValue(context);
      HashMap<String, String> values = new HashMap<>();
      // The boolean is sent as the string "true" or "false".
      values.put("attention", String.valueOf(isAttention));
      runThread(showProgress, HTTPMethod.PUT, callback, url, values, headerValues);
    } catch (Exception e) {
      LogUtils.LOGE(TAG, e.getMessage());
    }
  }




  public void makeMailStatusRead(boolean showProgress, WebServiceCallback callback, final String msgId,
      Context context) {
    try {

      String url = String
          .format(getString(R.string.my_inbox_message_status_read_v2), msgId);
      LogUtils.LOGD(TAG, url + "msgId " + msgId);
      ArrayList<HeaderValue> headerValues = getHeaderValue(context);
       HashMap<String, String> values = new HashMap<>();
          values.put("status", "Read");
      runThread(showProgress, HTTPMethod.PUT, callback, url, values, headerValues);
    } catch (Exception e) {
      LogUtils.LOGE(TAG, e.getMessage());
    }
  }

    public void postComments(boolean showProgress, final WebServiceCallback callback,
                             final HashMap<String, String> values, Context context, boolean isJsonRequest) {

        try {
            String url = getString(R.string.myinbox_message_thread_comments_route);
            ArrayList<HeaderValue> headerValues = getHeaderValue(context);
            // Passes both the context and isJsonRequest, while postCreateMessage passes
            // isJsonRequest through the overload without a context.
            runThread(showProgress, HTTPMethod.POST, callback, url, values, headerValues, context,isJsonRequest);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, e.getMessage());
        }
    }

  public void postCreateMessage(boolean showProgress, final WebServiceCallback callback,
      final HashMap<String, String> values, Context context, boolean isJsonRequest) {

    try {
      String url = getString(R.string.myinbox_create_msg_v2);
      ArrayList<HeaderValue> headerValues = getHeaderValue(context);
      runThread(showProgress, HTTPMethod.POST, callback, url, values,
          headerValues, isJsonRequest);
    } catch (Exception e) {
      LogUtils.LOGE(TAG, e.getMessage());
    }
  }

  public void forwardMail(boolean showProgress, WebServiceCallback callback, final String msgId, final HashMap<String, String> values,
      Context context) {
    try {
      String url = String
          .format(getString(R.string.my_inbox_message_forward), msgId);
      ArrayList<HeaderValue> headerValues = getHeaderValue(context);
      runThread(showProgress, HTTPMethod.POST, callback, url, values, headerValues, context);
    } catch (Exception e) {
      LogUtils.LOGE(TAG, e.getMessage());
    }
  }

  public void forwardThread(boolean showProgress, WebServiceCallback callback, final HashMap<String, String> values,
                          Context context) {
    try {
      String url = getString(R.string.my_inbox_thread_forward);
      ArrayList<HeaderValue> headerValues = getHeaderValue(context);
      runThread(showProgress, HTTPMethod.POST, callback, url, values, headerValues, context);
    } catch (Exception e) {
      LogUtils.LOGE(TAG, e.getMessage());
    }
  }


  public void forwardAlert(boolean showProgress,WebServiceCallback callback, final HashMap<String, String> values, Context context) {
    try {
      String url = getString(R.string.alert_forward);
      ArrayList<HeaderValue> headerValues = getHeaderValue(context);
      runThread(showProgress, HTTPMethod.POST, callback, url, values, headerValues, context);
    } catch (Exception e) {
      LogUtils.LOGE(TAG, e.getMessage());
    }
  }

  /**
   * Builds one header whose name comes from a string resource and whose value is the stored
   * session token; if reading the stored user data throws, the error is logged and null is
   * returned, so the request methods pass a null header list on to runThread.
   */
  @Override
  public ArrayList<HeaderValue> getHeaderValue(Context context) {
    try {
      String sessionToken = UserPreference.getUserData(context).getSessionToken();
      ArrayList<HeaderValue> headerValues = new ArrayList<>();
      headerValues.add(new HeaderValue(getString(R.string.sessionToken),
          sessionToken));
      return headerValues;
    } catch (Exception e) {
      LogUtils.LOGE(TAG, e.getMessage());
      return null;
    }
  }

  public void getParticipents(boolean showProgress, WebServiceCallback callback,
      final String threadId, Context context) {

    try {
      String participentsUrl = String
          .format(getString(R.string.my_inbox_participents), threadId);
      ArrayList<HeaderValue> headerValues = getHeaderValue(context);
      runThread(showProgress, HTTPMethod.GET, callback, participentsUrl, null, headerValues, context);
    } catch (Exception e) {
      LogUtils.LOGE(TAG, e.getMessage());
    }
  }

  public void search(boolean showProgress, WebServiceCallback callback, final String acceptUserId,
      final String userId, final String filter, Context context) {

    // Formatted before the try, so a format error is not caught here; the filter is inserted
    // through the resource's placeholder rather than appended.
    String msgsUrl = String.format(getString(R.string.chat_search_route_v2), acceptUserId, userId, filter);
    try {
      ArrayList<HeaderValue> headerValues = getHeaderValue(context);
      runThread(showProgress, HTTPMethod.GET, callback, msgsUrl, null, headerValues, context);
    } catch (Exception e) {
      LogUtils.LOGE(TAG, e.getMessage());
    }
  }

  public void searchWithParticipants(boolean showProgress, WebServiceCallback callback, final String acceptUserId,
                     final String participants, final String userId, final String filter, Context context, boolean isMsStringFormat) {

    String msgsUrl;
    // The two routes take their arguments in different orders: the ms route puts participants
    // first, the other puts them last after the filter.
    if(isMsStringFormat){
      msgsUrl = String.format(getString(R.string.chat_search_ms_route_v2),
              participants,
              acceptUserId, userId, filter
      );
    }else{
      msgsUrl = String.format(getString(R.string.chat_search_route_v2_with_participants),acceptUserId,  userId,
              filter, participants);
    }
    try {
      ArrayList<HeaderValue> headerValues = getHeaderValue(context);
      runThread(showProgress, HTTPMethod.GET, callback, msgsUrl, null, headerValues, context);
    } catch (Exception e) {
      LogUtils.LOGE(TAG, e.getMessage());
    }
  }

  public void searchWithMsgFilter(boolean showProgress, WebServiceCallback callback, final String acceptUserId,
      final String msgFilter, final String userId, final String filter, Context context) {

    String url = String.format(getString(R.string.chat_search_route_v2_with_msg_filter),
        acceptUserId, userId, filter);
    StringBuilder endPoint = new StringBuilder(url);
    // msgFilter is appended with no null check, and StringBuilder writes a null String as the text
    // "null".
    endPoint.append(msgFilter);
    try {
      ArrayList<HeaderValue> headerValues = getHeaderValue(context);
      runThread(showProgress, HTTPMethod.GET, callback, endPoint.toString(), null, headerValues, context);
    } catch (Exception e) {
      LogUtils.LOGE(TAG, e.getMessage());
    }
  }

  public void getMsgChatTemplate(boolean showProgress, final Context context, final String topic, int skip, final WebServiceCallback callback){

    try {
      String msgSearch;
      // A null or empty topic selects the route without a topic; skip is passed to both routes.
      if (topic != null && topic.length() != 0) {
        msgSearch = String.format(getString(R.string.msg_chat_templates), topic, skip);
      } else {
        msgSearch = String.format(getString(R.string.msg_chat_templates_without_topics), skip);
      }

      ArrayList<WebServiceV2.HeaderValue> headerList = getHeaderValue(context);
      runThread(showProgress, HTTPMethod.GET, callback, msgSearch, null, headerList, context);
    }catch (Exception e) {

      LogUtils.LOGE(TAG, e.getMessage());
    }

  }

  public void updateMsgTemplateUsage(boolean showProgress, final WebServiceV2.WebServiceCallback callback, String threadId,final MsgTemplate msgTemplate , final Context context){


    try {

      // The template id goes into the route, and the PUT body is a Gson JsonObject holding only
      // threadId; a null msgTemplate throws here and is logged by the catch.
      final String msgSearch = String.format(getString(R.string.msg_chat_templates_usages), msgTemplate.getId());
      JsonObject paramJson = new JsonObject();
      paramJson.addProperty("threadId",threadId);


      ArrayList<WebServiceV2.HeaderValue> headerList = getHeaderValue(context);
      // This runThread overload takes the JsonObject body directly instead of a string map.
      runThread(showProgress, HTTPMethod.PUT, callback, msgSearch, paramJson, headerList, context);
    }catch (Exception e) {

      LogUtils.LOGE(TAG, e.getMessage());
    }
  }


  public void getDashboardMsg(boolean showProgress, WebServiceCallback callback, Context context) {
    // Fetches dashboard messages with a plain GET and no body or route arguments.
    String dashboardMsgRoute = getString(R.string.dashboard_msg_route);

    try {
      ArrayList<HeaderValue> headerValues = getHeaderValue(context);
      runThread(showProgress, HTTPMethod.GET, callback, dashboardMsgRoute, null, headerValues, context);
    } catch (Exception e) {
      LogUtils.LOGE(TAG, e.getMessage());
    }
  }
}
