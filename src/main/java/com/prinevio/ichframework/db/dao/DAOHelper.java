/*
 * Routes a web-service request, described by WebServiceParam, to a module-specific table class for
 * local database reads, saves and deletes. getModuleTable sorts the request URL into a ModuleTable
 * value. executeDb, parseRoute and parseAndDelete each switch on that value to call the matching
 * table's static getDataFromDb, save or delete, and save picks between delete and store by HTTP
 * method. Each call builds its own DatabaseHelper and looks up the user id through DbUtil, so no
 * state is kept between calls.
 */
package com.prinevio.ichframework.db.dao;

import android.content.Context;

import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.db.DatabaseHelper;
import com.prinevio.ichframework.db.table.AlertsTable;
import com.prinevio.ichframework.db.table.BadgeTable;
import com.prinevio.ichframework.db.table.CalenderTable;
import com.prinevio.ichframework.db.table.ChatTable;
import com.prinevio.ichframework.db.table.DashboardTable;
import com.prinevio.ichframework.db.table.GraphTable;
import com.prinevio.ichframework.db.table.HealthTrackerTable;
import com.prinevio.ichframework.db.table.LookupTable;
import com.prinevio.ichframework.db.table.MainTable;
import com.prinevio.ichframework.db.table.MedicationTable;
import com.prinevio.ichframework.db.table.NutritionTable;
import com.prinevio.ichframework.db.table.ProfileTable;
import com.prinevio.ichframework.db.table.ScrapbookTable;
import com.prinevio.ichframework.network.WebServiceV2;

import org.json.JSONObject;

public class DAOHelper
{
  private static final String TAG = "DAO_HELPER";

  /**
   * One constant per table class this helper can dispatch to; MAIN_TABLE is also the fallback for
   * URLs that no module claims.
   */
  public enum ModuleTable
  {
    MAIN_TABLE, HEALTH_TRACKER_TABLE, GRAPH_TABLE, MEDICATION_TABLE, NUTRITION_TABLE, CHAT_TABLE,
    SCRAPBOOK_TABLE, CALENDER_TABLE, PROFILE_TABLE, DASHBOARD_TABLE, LOOKUP_TABLE,ALERTS_TABLE,BADGE_TABLE;

    ModuleTable()
    {
    }
  }

  /**
   * Never returns null: a null result from the table class, or any exception while resolving the
   * user id or building the helper, yields an empty JSONObject, so callers cannot tell "no data"
   * from a failure.
   */
  public JSONObject executeDb(Context ctx, WebServiceParam p)
  {
    JSONObject responseData = null;
    try
    {
      Context appCtx = ctx.getApplicationContext();
      // May be null, because DbUtil.getUserId logs and returns null when the user data cannot be
      // read; the null id is still passed on to the table class.
      String userId = DbUtil.getUserId(appCtx);
      DatabaseHelper dbHelper = new DatabaseHelper(appCtx);
      responseData = getDataFromDb(dbHelper, p, userId);
      if(null == responseData)
      {
        responseData = new JSONObject();
      }
    }
    catch (Exception e)
    {
      responseData = new JSONObject();
    }
    return responseData;
  }

  /**
   * Every ModuleTable constant has a case, and MAIN_TABLE shares its branch with default, so an
   * unclassified request reads from MainTable.
   */
  private JSONObject getDataFromDb(DatabaseHelper dbHelper, WebServiceParam p, String usrId)
  {
    JSONObject obj = null;
    ModuleTable moduleTable = getModuleTable(p);
    switch (moduleTable)
    {
      case HEALTH_TRACKER_TABLE:
        obj = HealthTrackerTable.getDataFromDb(dbHelper, usrId, p);
        break;
      case GRAPH_TABLE:
        obj = GraphTable.getDataFromDb(dbHelper, usrId, p);
        break;
      case MEDICATION_TABLE:
        obj = MedicationTable.getDataFromDb(dbHelper, usrId, p);
        break;
      case NUTRITION_TABLE:
        obj = NutritionTable.getDataFromDb(dbHelper, usrId, p);
        break;
      case CHAT_TABLE:
        obj = ChatTable.getDataFromDb(dbHelper, usrId, p);
        break;
      case SCRAPBOOK_TABLE:
        obj = ScrapbookTable.getDataFromDb(dbHelper, usrId, p);
        break;
      case CALENDER_TABLE:
        obj = CalenderTable.getDataFromDb(dbHelper, usrId, p);
        break;
      case PROFILE_TABLE:
        obj = ProfileTable.getDataFromDb(dbHelper, usrId, p);
        break;
      case BADGE_TABLE:
        obj = BadgeTable.getDataFromDb(dbHelper, usrId, p);
        break;
      case DASHBOARD_TABLE:
        obj = DashboardTable.getDataFromDb(dbHelper, usrId, p);
        break;
      case LOOKUP_TABLE:
        obj = LookupTable.getDataFromDb(dbHelper, usrId, p);
        break;
      case ALERTS_TABLE:
        obj = AlertsTable.getDataFromDb(dbHelper, usrId, p);
        break;
      case MAIN_TABLE:
      default:
        obj = MainTable.getDataFromDb(dbHelper, usrId, p);
        break;
    }
    return obj;
  }

  private ModuleTable getModuleTable(WebServiceParam p)
  {
    ModuleTable type;
    String url = p.getWebServiceURL();
    // All twelve predicates run on every URL, even when an earlier one would already match.
    boolean isDashboard = DashboardTable.isDashboardModule(url);
    boolean isNutrition = NutritionTable.isNutritionModule(url);
    boolean isMed = MedicationTable.isMedicationModule(url);
    boolean isHTracker = HealthTrackerTable.isHealthTrackerModule(url);
    boolean isSymptomPage = GraphTable.isGraphModule(url);
    boolean isScrapbook = ScrapbookTable.isScrapebookModule(url);
    boolean isCalender = CalenderTable.isCalenderModule(url);
    boolean isProfile = ProfileTable.isProfileModule(url);
    boolean isChat = ChatTable.isChatModule(url);
    boolean isBadge = BadgeTable.isBadgeModule(url);
    boolean isLookup = LookupTable.isLookups(url);
    boolean isAlerts = AlertsTable.isAlertsModule(url);


    // The chain sets precedence when a URL matches several modules: lookup first, then dashboard,
    // health tracker, graph, medication, nutrition, scrapbook, calendar, chat, profile, badge and
    // alerts. For example, a URL accepted by both the dashboard and nutrition checks goes to
    // DASHBOARD_TABLE. Reordering the branches changes where such URLs are read and stored.
    if(isLookup)
      type = ModuleTable.LOOKUP_TABLE;
    else if(isDashboard)
      type = ModuleTable.DASHBOARD_TABLE;
    else if(isHTracker)
      type = ModuleTable.HEALTH_TRACKER_TABLE;
    else if(isSymptomPage)
      type = ModuleTable.GRAPH_TABLE;
    else if(isMed)
      type = ModuleTable.MEDICATION_TABLE;
    else if(isNutrition)
      type = ModuleTable.NUTRITION_TABLE;
    else if(isScrapbook)
      type = ModuleTable.SCRAPBOOK_TABLE;
    else if(isCalender)
      type = ModuleTable.CALENDER_TABLE;
    else if(isChat)
      type = ModuleTable.CHAT_TABLE;
    else if(isProfile)
      type = ModuleTable.PROFILE_TABLE;
    else if(isBadge)
      type= ModuleTable.BADGE_TABLE;
    else if(isAlerts)
      type= ModuleTable.ALERTS_TABLE;
    else
      type = ModuleTable.MAIN_TABLE;

    return type;
  }

  /**
   * DELETE requests remove local rows and GET responses are stored. Requests with any other method
   * are stored only when the URL contains "v2/login". Any exception, including one from a null
   * method or URL, is logged and swallowed, so callers get no sign that the save failed.
   */
  public void save(Context ctx, WebServiceParam p, Object obj)
  {
    String url;
    try
    {
      WebServiceV2.HTTPMethod method = p.getHttpMethod();
      switch (method)
      {
        case DELETE:
          parseAndDelete(ctx, p);
          break;
        case GET:
          parseRoute(ctx, p, obj);
          break;
        default:
          url = p.getWebServiceURL();
          if (url.contains("v2/login"))
          {
            parseRoute(ctx, p, obj);
          }
          break;
      }
    } catch (Exception e)
    {
      LogUtils.LOGE(TAG, "save() " + e.getMessage());
    }
  }

  /**
   * Only CHAT_TABLE, PROFILE_TABLE and the last branch delete anything; the health tracker, graph,
   * medication, nutrition, scrapbook and calendar cases do nothing. Dashboard, lookup, badge and
   * alerts have no case of their own, so they fall to MainTable.delete.
   */
  private void parseAndDelete(Context ctx, WebServiceParam p)
  {
    String url = p.getWebServiceURL();
    String usrId = DbUtil.getUserId(ctx);
    switch (getModuleTable(p))
    {
      case HEALTH_TRACKER_TABLE:
        break;
      case GRAPH_TABLE:
        break;
      case MEDICATION_TABLE:
        break;
      case NUTRITION_TABLE:
        break;
      case CHAT_TABLE:
        ChatTable.delete(ctx, p);
        break;
      case SCRAPBOOK_TABLE:
        break;
      case CALENDER_TABLE:
        break;
      case PROFILE_TABLE:
        ProfileTable.delete(ctx, p);
        break;
      case MAIN_TABLE:
      default:
        MainTable.delete(ctx.getApplicationContext(), p);
        break;
    }
  }

  private void parseRoute(Context ctx, WebServiceParam p, Object obj)
  {
    String url = p.getWebServiceURL();
    String uid = DbUtil.getUserId(ctx);
    // obj must be a JSONObject or null; any other type throws ClassCastException here, which save
    // catches and logs.
    JSONObject jObj = (JSONObject)obj;

    DatabaseHelper dbHelper = new DatabaseHelper(ctx.getApplicationContext());
    // Unlike parseAndDelete, every ModuleTable value has its own case here, so each module's save
    // can be reached.
    switch (getModuleTable(p))
    {
      case LOOKUP_TABLE:
        LookupTable.save(ctx, dbHelper, p, jObj);
        break;
      case DASHBOARD_TABLE:
        DashboardTable.save(ctx, dbHelper, p, jObj);
        break;
      case HEALTH_TRACKER_TABLE:
        HealthTrackerTable.save(ctx.getApplicationContext(), dbHelper, p, jObj);
        break;
      case GRAPH_TABLE:
        GraphTable.save(ctx.getApplicationContext(), dbHelper, p, jObj);
        break;
      case MEDICATION_TABLE:
        MedicationTable.save(ctx.getApplicationContext(), dbHelper, p, jObj);
        break;
      case NUTRITION_TABLE:
        NutritionTable.save(ctx.getApplicationContext(), dbHelper, p, jObj);
        break;
      case CHAT_TABLE:
        ChatTable.save(ctx, dbHelper, p, jObj);
        break;
      case SCRAPBOOK_TABLE:
        ScrapbookTable.save(ctx, dbHelper, p, jObj);
        break;
      case CALENDER_TABLE:
        CalenderTable.save(ctx, dbHelper, p, jObj);
        break;
      case PROFILE_TABLE:
        ProfileTable.save(ctx, dbHelper, p, jObj);
        break;
      case BADGE_TABLE:
        BadgeTable.save(ctx, dbHelper, p, jObj);
        break;
      case ALERTS_TABLE:
        AlertsTable.save(ctx, dbHelper, p, jObj);
        break;
      case MAIN_TABLE:
      default:
        MainTable.save(ctx.getApplicationContext(), dbHelper, p, jObj);
        break;
    }
  }
}
