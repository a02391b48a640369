/*
 * Stores dashboard and doctor CCM responses in DashboardTable, using the common BaseTable columns.
 * Before a CCM URL is saved or read, its trailing month offset is rewritten into an absolute month
 * name and year, so the stored key names a calendar month rather than a distance from today. The
 * rewrite changes the WebServiceParam passed in, so the caller sees the new URL afterwards.
 * Deletes remove all of the current user's rows for one URL.
 */
package com.prinevio.ichframework.db.table;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.db.DatabaseHelper;
import com.prinevio.ichframework.db.dao.DbUtil;
import com.prinevio.ichframework.db.dao.WebServiceParam;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class DashboardTable extends BaseTable {
	public static String tableName = "DashboardTable";
	public DashboardTable(){
		super(tableName);
	}
	/**
	 * Matched with String.matches, so only the exact string v2/dashboard counts.
	 */
	public static String dashboard = "v2/dashboard";
	public static String moduleInfo = "(.*)/moduleinfo";
	public static String doctor_alert_view = "(.*)settings/doctor/alertview";
	public static String doctor_patient_list ="(.*)doctor/dashboard/patientlist";
	public static String doctor_ccm_patient_list ="(.*)doctor/dashboard/ccm/patientlist/columns";
	public static String doctor_ccm_patient_list_monthview ="(.*)doctor/dashboard/ccm/patientlist(.*)";

	public static String doctor_ccm_chart_activity ="(.*)doctor/dashboard/ccm/charts/activity(.*)";
	public static String doctor_ccm_chart_mint ="(.*)doctor/dashboard/ccm/charts/minute(.*)";
	public static String doctor_ccm_chart_revenue ="(.*)doctor/dashboard/ccm/charts/revenue(.*)";

	public static boolean isDashboardModule(String url){
		return url.matches(dashboard) || url.matches(doctor_alert_view)
				|| url.matches(doctor_patient_list) || url.matches(doctor_ccm_patient_list)
				|| url.matches(doctor_ccm_patient_list_monthview) || url.matches(doctor_ccm_chart_activity)
				||url.matches(doctor_ccm_chart_mint) || url.matches(doctor_ccm_chart_revenue)
				|| url.matches(moduleInfo);
	}

	public static String createTable(){
		return createCommonTable(tableName);
	}

	public static void save(Context ctx,DatabaseHelper helper, WebServiceParam param, JSONObject data){
		String web_service_url = param.getWebServiceURL();
		// Save maps any URL containing /ccm/, while reads map only URLs containing both ccm and
		// ?monthDiff=. Either way, a URL without '=' or with a non-numeric tail passes through
		// checkCCMUrlMapping unchanged.
		if(web_service_url != null && web_service_url.contains("/ccm/")){
			param.setWebServiceURL(checkCCMUrlMapping(web_service_url));
		}
		insertOrUpdate(ctx,helper, tableName, param, data);
	}

	// Replaces the month offset after the last '=' with the resolved "MMMM yyyy" month
	private static String checkCCMUrlMapping(String web_service_url) {
		// Example: '...patientlist?monthDiff=2' becomes '...patientlist?monthDiff=' followed by
		// the full month name and year of two months before now, in the default locale; a negative
		// offset moves forward. An already mapped URL ends in a month name, fails parseInt and is
		// returned as is, so mapping twice is harmless.
		int index = web_service_url.lastIndexOf("=");
		// An index of 0 or -1 (no '=', or '=' as the first character) skips the rewrite.
		if(index >0){
			try {
				String prexText = web_service_url.substring(0, index+1);
				String indexSubstring = web_service_url.substring(index+1);
				int numOfmonths = Integer.parseInt(indexSubstring);
				Calendar currentDate = Calendar.getInstance();
				currentDate.add(Calendar.MONTH, -numOfmonths); //Number of month
				SimpleDateFormat format = new SimpleDateFormat("MMMM yyyy");
				String current_month = format.format(currentDate.getTime());
				StringBuilder builder = new StringBuilder();
				builder.append(prexText);
				builder.append(current_month);
				return builder.toString();
			} catch (Exception ex){
				LogUtils.LOGE("DashboardTable", "checkCCMUrlMapping() "+ex.getMessage());
			}
		}
		return web_service_url;
	}

	public static JSONObject getDataFromDb(DatabaseHelper helper, String user_id, WebServiceParam param){
		// A row saved with monthDiff=1 this month is found next month with monthDiff=2, since both
		// map to the same month text.
		if(isCCMRoute(param.getWebServiceURL())){
			param.setWebServiceURL(checkCCMUrlMapping(param.getWebServiceURL()));
		}
		return getData(tableName, helper,user_id, param);
	}

	private static boolean isCCMRoute(String web_service_url) {
		boolean isCCM = false;
		if(web_service_url.contains("ccm")){
			isCCM = web_service_url.contains("?monthDiff=");
		}
		return isCCM;
	}


	public static void delete(Context ctx, WebServiceParam param){
		delete(ctx, tableName, param);
	}

	/**
	 * Hides BaseTable's static delete. The URL is used as given, without the CCM month rewrite, so
	 * it must already be in its stored form to match.
	 */
	protected static void delete(Context ctx, String tableName, WebServiceParam param){
		SQLiteDatabase db = new DatabaseHelper(ctx.getApplicationContext()).getReadableDatabase();
		String user_id = DbUtil.getUserId(ctx);
		param.getHttpMethod().toString();
		db.delete(tableName, "user_id = ? AND web_service_url =? ",
				new String[]{user_id, param.getWebServiceURL()});
		db.close();
	}

}
