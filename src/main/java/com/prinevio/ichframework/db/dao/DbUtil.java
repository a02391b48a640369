/*
 * Static helpers for the DAO layer: Gson serialization of body maps, reading the stored user's id
 * from UserPreference, formatting the current time, posting a toast and spotting a date in a URL.
 * The methods share no state and can be called in any order.
 */
package com.prinevio.ichframework.db.dao;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.WebServiceV2;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DbUtil
{
  /**
   * Gson writes each map entry as a JSON member, using the key's string form as the member name.
   */
  public static String fromMapToJsonString(HashMap<Object,Object> map)
  {
    Gson g = new Gson();
    return g.toJson(map);
  }

  public static ArrayList<WebServiceV2.HeaderValue> fromStringToHeaderValue(HashMap<String, String> headerValus)
  {
    return null;
  }

  public static String fromHeaderValueToString(HashMap<String, String> headerValues)
  {
    return null;
  }

  public static HashMap<String, String> fromJsonToHashMapParam(JsonObject jsonObject)
  {
    return null;
  }

  /**
   * Any exception while reading the user data is logged and turned into a null return, so callers
   * must handle a null id.
   */
  public static String getUserId(Context appCtx)
  {
    String userId = null;
    try
    {
      userId = UserPreference.getUserData(appCtx).getId();
    }
    catch(Exception e)
    {
      LogUtils.LOGE("DB_UTILS", "getUserId() "+e.getMessage());
    }
    return userId;
  }

  public static String getCurrentDateTime()
  {
    // Uses the device's default locale and time zone, so the same instant can format differently
    // on different devices.
    DateFormat formatter = DateFormat.getDateTimeInstance();
    return formatter.format(new Date());
  }

  public static void showMsg(final Context ctx, final String strMsg)
  {
    // The Handler binds to the calling thread's Looper, so the toast is shown later from that
    // thread's message queue, and a call from a thread with no Looper throws.
    Handler h = new Handler()
    {
      @Override
      public void handleMessage(Message msg)
      {
        super.handleMessage(msg);
        Toast.makeText(ctx, strMsg, Toast.LENGTH_SHORT).show();
      }
    };
    h.sendEmptyMessage(0);
  }

  /**
   * find() looks for a date such as "2020/01/31" anywhere in the string, so a URL that contains
   * one returns true.
   */
  public static boolean isDateStringContain(String url)
  {
    boolean status = false;
    Pattern p = Pattern.compile("([0-9]{4})/([0-9]{2})/([0-9]{2})");
    Matcher m = p.matcher(url);
    if(m.find())
    {
      status = true;
    }
    return status;
  }
}
