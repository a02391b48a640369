/*
 * Turns server JSON into graph models for the graph screens. parseGraphList and parseAllGraphList
 * build one GraphDetailModal per chart description, setting its category, axis titles, range and
 * collection names. parseGraphData later fills one of those modals with points from a data
 * response, and uses the modal's category and axis titles to pick unit conversion and tooltip
 * style. getParseGraphHistoryData and getValueByUnitPreference build formatted history rows, and
 * convertValue converts a single float the same way the point parsers do. Unit choices are read
 * from AppSharedPref and UserPreference at call time, so results follow the current settings.
 */
package com.prinevio.ichframework.graph.ui;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.graph.ui.v2.GraphHistoryModel;
import com.prinevio.ichframework.model.GraphDetailModal;
import com.prinevio.ichframework.model.GraphModel;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphDataParser {


	/**
	 * Each key of "message" whose value is a JSONArray becomes one series: a GraphModel appended
	 * to graphLists and a GraphData list stored under the same key, in key order. Other value
	 * types are skipped. The passed modal is changed in place and returned. Its category must
	 * already be set, as parseGraphList does, because both helpers branch on it.
	 */
	public GraphDetailModal parseGraphData(Context context, JSONObject response,
			GraphDetailModal graphPojo) {
		GraphModel graphModel = null;
		ArrayList<GraphModel> graphLists = new ArrayList<GraphModel>();
		LinkedHashMap<String, ArrayList<GraphData>> allGraphDataList = new LinkedHashMap<String, ArrayList<GraphData>>();
		ArrayList<GraphData> graphDatas = new ArrayList<GraphData>();

		try {
			// A missing "message" throws here, and the catch returns graphPojo without any lists
			// set.
			JSONObject obj = response.getJSONObject("message");
			Iterator<String> iter = obj.keys();
			while (iter.hasNext()) {
				String key = iter.next();
				if (obj.get(key) instanceof JSONArray) {
					JSONArray array = (JSONArray) obj.get(key);
					// getting the point map and the X axis data with tooltips
					graphModel = getGraphItemData(context, graphPojo.getGraphCategory(), array, key, graphPojo.getYaxisTitle());
					// The same array is read twice, once for each output shape, so the conversion
					// and tooltip rules live in both helpers and must be changed together.
					graphDatas = getGraphData(context, graphPojo.getGraphCategory(), array, key, graphPojo.getXaxisTitle());
					graphLists.add(graphModel);
					allGraphDataList.put(key, graphDatas);
				}
			}

			// The setters run only after every key is read, so a failure partway through sets
			// neither list.
			graphPojo.setAllGraphDataList(allGraphDataList);
			graphPojo.setGraphLists(graphLists);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return graphPojo;
	}

	/**
	 * Builds one series as a map keyed by date string. tipUnit is the y-axis title and ends each
	 * non-healthtracker tooltip. If an element lacks "value" or "date", the catch stops the loop,
	 * and the model keeps its title but gets no point map.
	 */
	private GraphModel getGraphItemData(Context context, String graphType,
			JSONArray array, String title, String tipUnit) {

		GraphModel graphModel = new GraphModel();
		double value;
		String tooltip;
		String tooltipText = "";
		GraphModel.GraphPointItem graphPointItem;

		graphModel.setGraphTitle(title);

		try {

			LinkedHashMap<String, GraphModel.GraphPointItem> graphPointListMap = new LinkedHashMap<String, GraphModel.GraphPointItem>();

			for (int index = 0; index < array.length(); index++) {

				JSONObject object = array.getJSONObject(index);

				// Only Double and Integer are read as numbers. A String, a Long or any other type
				// becomes 0, and a missing "value" throws.
				if (object.get("value") instanceof Double) {
					value = object.optDouble("value");
				} else if (object.get("value") instanceof Integer) {
					value = object.optInt("value");
				} else if (object.get("value") instanceof String) {
					value = object.getString("value").equals("") ? 0 : 0;
					value = 0;
				} else {
					value = 0;
				}

				tooltipText = object.optString("tooltipText", "");
				// Converting Value as per Unit Measurement
				if (graphType.equalsIgnoreCase("vital")
						&& title.equalsIgnoreCase("weight")
						&& AppSharedPref.getUnitMeasurement(context).equals(
								"standard")) {
					// Zero is left unconverted, so a point read as 0 above still shows 0 in
					// pounds.
					if (value != 0)
						value = Utils.convertKgtoLB(value);
				} else if (graphType.equalsIgnoreCase("vital")
						&& (title.equalsIgnoreCase("Temperature") || title
								.equalsIgnoreCase("SkinTemperature"))
						&& AppSharedPref.getUnitMeasurement(context).equals(
								"standard")) {
					// In the same way, 0 °C stays 0 instead of becoming 32.
					if (value != 0)
						value = Utils.convertCelicusToFahrenheit(value);
				} else if (graphType.equalsIgnoreCase("vital")
						&& title.equalsIgnoreCase("BloodSugar")
						&& UserPreference.getUserData(context).getGlucoseUnit()
								.equalsIgnoreCase("mmol/L")) {
					// This runs for every value, including 0, whenever the stored glucose unit is
					// mmol/L.
					value = Utils.convertMiliGramToMiliMoles(value);
				}

				StringBuilder textBuilder = new StringBuilder();

				if (graphType.equalsIgnoreCase("healthtracker")) {
					tooltip = object.optString("tooltip");

					// Each ", " becomes a line break. With tooltipText "Walk" and tooltip "Steps
					// 500, Goal 1000", the text is "Walk: Steps 500" with "Goal 1000" on the next
					// line.
					tooltip = tooltip.replaceAll(", ", "\n");

					if (tooltipText.equals("")) {
						textBuilder.append(tooltip);
					} else {
						textBuilder.append(tooltipText).append(": ")
								.append(tooltip);
					}
				} else {
					// NumberFormat in English groups thousands and keeps at most three decimals,
					// so 1234.5678 with unit "kg" gives "1,234.568 kg".
					textBuilder.append(NumberFormat
							.getInstance(Locale.ENGLISH).format(value))
							.append(" ");
					tooltip = "";
					textBuilder.append(tipUnit);
				}

				graphPointItem = new GraphModel.GraphPointItem(object.optString("date"),
						value, object.optString("unit"),
						textBuilder.toString(),tooltip);
				
				// Points are keyed by date, so a repeated date replaces the earlier point but
				// keeps the earlier point's position in the LinkedHashMap.
				graphPointListMap.put(object.getString("date"), graphPointItem);
			}

			graphModel.setGraphTitle(title);
			graphModel.setGraphPointListMap(graphPointListMap);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return graphModel;
	}
	
	
	/**
	 * Builds the list form of the same series and adds the epoch time for x-axis placement. On an
	 * exception, the points read so far are returned.
	 */
	private ArrayList<GraphData> getGraphData(Context context, String graphType,
			JSONArray array, String title, String tipUnit) {

		double value;
		ArrayList<GraphData> graphDatas = new ArrayList<GraphData>();

		try {
			for (int i = 0; i < array.length(); i++) {

				GraphData graphData = new GraphData();

				JSONObject object = array.getJSONObject(i);

				if (object.get("value") instanceof Double) {
					value = object.optDouble("value");
				} else if (object.get("value") instanceof Integer) {
					value = object.optInt("value");
				} else if (object.get("value") instanceof String) {
					value = object.getString("value").equals("") ? 0 : 0;
					value = 0;
				} else {
					value = 0;
				}

				// Converting Value as per Unit Measurement
				if (graphType.equalsIgnoreCase("vital")
						&& title.equalsIgnoreCase("weight")
						&& AppSharedPref.getUnitMeasurement(context).equals(
								"standard")) {
					if (value != 0)
						value = Utils.convertKgtoLB(value);
				} else if (graphType.equalsIgnoreCase("vital")
						&& (title.equalsIgnoreCase("Temperature") || title
								.equalsIgnoreCase("SkinTemperature"))
						&& AppSharedPref.getUnitMeasurement(context).equals(
								"standard")) {
					if (value != 0)
						value = Utils.convertCelicusToFahrenheit(value);
				} else if (graphType.equalsIgnoreCase("vital")
						&& title.equalsIgnoreCase("BloodSugar")
						&& UserPreference.getUserData(context).getGlucoseUnit()
								.equalsIgnoreCase("mmol/L")) {
					value = Utils.convertMiliGramToMiliMoles(value);
				}

				// The value is stored after conversion, so it matches the tooltip and the user's
				// units.
				graphData.setValue(value);

				String tooltipText = object.optString("tooltipText", "");
				String tooltip;

				StringBuilder textBuilder = new StringBuilder();

				if (graphType.equalsIgnoreCase("healthtracker")) {
					tooltip = object.optString("tooltip");

					tooltip = tooltip.replaceAll(", ", "\n");

					if (tooltipText.equals("")) {
						textBuilder.append(tooltip);
					} else {
						textBuilder.append(tooltipText).append(": ")
								.append(tooltip);
					}
				} else {
					textBuilder.append(NumberFormat
							.getInstance(Locale.ENGLISH).format(value))
							.append(" ");
					textBuilder.append(tipUnit);
				}

				graphData.setTooltipText(textBuilder.toString());

				if (object.optString("date") != null) {

					// A date the pattern cannot read gives 0, which places the point at the epoch.
					long convertDateToLong = convertDateToLong(object
							.optString("date"));

					graphData.setDate(object.optString("date"));
					graphData.setDateInLong(convertDateToLong);
				}

				if (object.optString("unit") != null) {
					graphData.setUnit(object.optString("unit"));
				}

				graphDatas.add(graphData);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return graphDatas;

	}

	// Function convert Date to Long for to convert to X-axis Values
	private long convertDateToLong(String dateStr) {
		SimpleDateFormat sdf;

		// Parsing uses the device's default time zone and locale. SimpleDateFormat.parse ignores
		// text after the match, so trailing milliseconds or a zone suffix are dropped and the time
		// is read as local.
		sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

		Date date = null;
		long returnLong = 0;

		try {
			date = sdf.parse(dateStr);

			returnLong = date.getTime();

		} catch (ParseException e) {
			// Unparseable or empty text ends up here, and the method returns 0.
			e.printStackTrace();
		}

		return returnLong;

	}
	
	/**
	 * Reads message[graphCategory] and makes one GraphDetailModal per element, each with the given
	 * category. If "message" or the category array is missing, the catch returns the modals built
	 * so far, possibly none.
	 */
	public ArrayList<GraphDetailModal> parseGraphList(Context context,
			JSONObject obj, String graphCategory) {

		ArrayList<GraphDetailModal> listOftGraphPojo = new ArrayList<GraphDetailModal>();

		JSONObject message;
		try {
			message = obj.getJSONObject("message");
			JSONArray array = message.getJSONArray(graphCategory);

			for (int index = 0; index < array.length(); index++) {
				JSONObject graphObject = array.getJSONObject(index);
				GraphDetailModal graphPojo = new GraphDetailModal();
				String title = graphObject.optString("title");
				// Only the title "Blood Pressure", matched without regard to case, is replaced by
				// the localized string. Other titles pass through unchanged.
				if (title.equalsIgnoreCase("Blood Pressure")) {
					title = context.getString(R.string.vital_bp);
				}
				graphPojo.setGraphHeaderTitle(title);
				graphPojo.setGraphCategory(graphCategory);
				graphPojo.setGraphType(graphObject.optString("type"));
				graphPojo.setCollectionChart(graphObject
						.optBoolean("collectionChart"));
				graphPojo.setXaxisTitle(graphObject.optString("xLabel"));
				// BigDecimal.valueOf goes through the double's text form before narrowing to
				// float. A missing lowRange or highRange gets the fixed default shown.
				graphPojo.setyMin(BigDecimal.valueOf(
						graphObject.optDouble("lowRange",
								-8.8888888E07)).floatValue());
				graphPojo.setyMax(BigDecimal.valueOf(
						graphObject.optDouble("highRange",
								-8.8888888E07)).floatValue());

				JSONArray jSONArray = graphObject.optJSONArray("collections") != null ? graphObject.optJSONArray("collections") : new JSONArray();
				// A missing "collections" is read as an empty array.
				graphPojo.setCollectionsArray(jSONArray.toString());

				// Only the first collection name decides the y label. An empty array leaves "",
				// which matches no vital case, so the server yLabel stays.
				String collections = "";
				if (jSONArray.length() > 0) {
					collections = jSONArray.getString(0);
				}

				String yLabel = graphObject.optString("yLabel");
				String unit_Standard = AppSharedPref.getUnitMeasurement(context);

				yLabel = returnVitalYLabel(graphCategory, collections, unit_Standard, yLabel, context);

				graphPojo.setYaxisTitle(yLabel);

				// Api Handle
				graphPojo.setGraphApiHandles(jSONArray.toString());
				listOftGraphPojo.add(graphPojo);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return listOftGraphPojo;

	}
	
	
	/**
	 * For vitals only, replaces the server y label based on the collection name. Weight and
	 * temperature get the metric string when the setting is "metric" and the standard string for
	 * any other value. BloodSugar gets "mmol/L" or "mg/dL" from the user's glucose unit. Other
	 * categories and names keep yLabel.
	 */
	private String returnVitalYLabel(String graphCategory, String collections,
			String unit_Standard, String yLabel, Context context) {

		if (graphCategory.equalsIgnoreCase("vital")) {
			if (collections.equalsIgnoreCase("weight")) {
				if (unit_Standard.equals("metric"))
					yLabel = context
							.getString(R.string.vital_weight_matric_unit);
				else
					yLabel = context
							.getString(R.string.vital_weight_standard_unit);

			} else if (collections.equalsIgnoreCase("Temperature")
					|| collections.equalsIgnoreCase("SkinTemperature")) {
				if (unit_Standard.equals("metric")) {
					yLabel = context.getString(R.string.vital_temp_matric_unit);
				} else {
					yLabel = context
							.getString(R.string.vital_temp_statndard_unit);
				}
			}

			if (collections.equalsIgnoreCase("BloodSugar")) {

				if (UserPreference.getUserData(context).getGlucoseUnit()
						.equalsIgnoreCase("mmol/L")) {
					yLabel = "mmol/L";
				} else {
					yLabel = "mg/dL";
				}
			}
		}
		return yLabel;
	}

	/**
	 * Reads "vitals", "healthtrackers" and "nutrition", in that order, into one list with
	 * categories "vital", "healthtracker" and "nutrition". Only vitals get the Blood Pressure
	 * title swap and unit-based y labels, and none of the three sets API handles. If an array is
	 * missing, the catch returns what the earlier arrays produced.
	 */
	public ArrayList<GraphDetailModal> parseAllGraphList(Context context,
			JSONObject obj) {
		ArrayList<GraphDetailModal> listOftGraphPojo = new ArrayList<GraphDetailModal>();

		JSONObject message;
		try {
			message = obj.getJSONObject("message");
			JSONArray array = message.getJSONArray("vitals");

			for (int index = 0; index < array.length(); index++) {
				JSONObject graphObject = array.getJSONObject(index);
				GraphDetailModal graphPojo = new GraphDetailModal();
				String title = graphObject.optString("title");
				if (title.equalsIgnoreCase("Blood Pressure")) {
					title = context.getString(R.string.vital_bp);
				}
				graphPojo.setGraphHeaderTitle(title);
				graphPojo.setGraphCategory("vital");
				graphPojo.setGraphType(graphObject.optString("type"));
				graphPojo.setCollectionChart(graphObject
						.optBoolean("collectionChart"));
				graphPojo.setXaxisTitle(graphObject.optString("xLabel"));
				graphPojo.setyMin(BigDecimal.valueOf(
						graphObject.optDouble("lowRange",
								-8.8888888E07)).floatValue());
				graphPojo.setyMax(BigDecimal.valueOf(
						graphObject.optDouble("highRange",
								-8.8888888E07)).floatValue());
				JSONArray jSONArray = graphObject.optJSONArray("collections") != null ? graphObject.optJSONArray("collections") : new JSONArray();
				graphPojo.setCollectionsArray(jSONArray.toString());

				String collections = "";
				if (jSONArray.length() > 0) {
					collections = jSONArray.getString(0);
				}

				String yLabel = graphObject.optString("yLabel");
				String unit_Standard = AppSharedPref.getUnitMeasurement(context);

				yLabel = returnVitalYLabel("vital",
						collections, unit_Standard, yLabel, context);

				graphPojo.setYaxisTitle(yLabel);

				listOftGraphPojo.add(graphPojo);
			}

			JSONArray array2 = message.getJSONArray("healthtrackers");

			for (int index = 0; index < array2.length(); index++) {
				JSONObject graphObject = array2.getJSONObject(index);
				GraphDetailModal graphPojo = new GraphDetailModal();
				graphPojo.setGraphHeaderTitle(graphObject.optString("title"));
				graphPojo
						.setGraphCategory("healthtracker");
				graphPojo.setGraphType(graphObject.optString("type"));
				graphPojo.setCollectionChart(graphObject
						.optBoolean("collectionChart"));
				graphPojo.setXaxisTitle(graphObject.optString("xLabel"));
				graphPojo.setYaxisTitle(graphObject.optString("yLabel"));
				graphPojo.setyMin(BigDecimal.valueOf(
						graphObject.optDouble("lowRange",
								-8.8888888E07)).floatValue());
				graphPojo.setyMax(BigDecimal.valueOf(
						graphObject.optDouble("highRange",
								-8.8888888E07)).floatValue());
				JSONArray jSONArray = graphObject.optJSONArray("collections") != null ? graphObject.optJSONArray("collections") : new JSONArray();
				graphPojo.setCollectionsArray(jSONArray.toString());
				listOftGraphPojo.add(graphPojo);
			}

			JSONArray array3 = message.getJSONArray("nutrition");

			for (int index = 0; index < array3.length(); index++) {
				JSONObject graphObject = array3.getJSONObject(index);
				GraphDetailModal graphPojo = new GraphDetailModal();
				graphPojo.setGraphHeaderTitle(graphObject.optString("title"));
				graphPojo
						.setGraphCategory("nutrition");
				graphPojo.setGraphType(graphObject.optString("type"));
				graphPojo.setXaxisTitle(graphObject.optString("xLabel"));
				graphPojo.setCollectionChart(graphObject
						.optBoolean("collectionChart"));
				graphPojo.setYaxisTitle(graphObject.optString("yLabel"));
				graphPojo.setyMin(BigDecimal.valueOf(
						graphObject.optDouble("lowRange",
								-8.8888888E07)).floatValue());
				graphPojo.setyMax(BigDecimal.valueOf(
						graphObject.optDouble("highRange",
								-8.8888888E07)).floatValue());
				JSONArray jSONArray = graphObject.optJSONArray("collections") != null ? graphObject.optJSONArray("collections") : new JSONArray();
				graphPojo.setCollectionsArray(jSONArray.toString());
				listOftGraphPojo.add(graphPojo);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return listOftGraphPojo;

	}



	/**
	 * Makes one history row per element of "message", with the date shown in local time and the
	 * value in the user's units. Empty, missing or "null" values are kept as text without
	 * conversion. A bad date or a non-numeric value stops the loop, and the rows built so far are
	 * returned. A missing "message" makes optJSONArray return null, and the exception that follows
	 * is caught, giving an empty list.
	 */
	public static ArrayList<GraphHistoryModel> getParseGraphHistoryData(
			final JSONObject vitalHistoryJsonObj, String vitalType, Context mContext) {

		ArrayList<GraphHistoryModel> listOfVitals = new ArrayList<GraphHistoryModel>();
		String date;
		String value;
		GraphHistoryModel graphModel = null;
		try {
			JSONArray vitalHistoryJsonArray = vitalHistoryJsonObj.optJSONArray("message");
			for (int index = 0; index < vitalHistoryJsonArray.length(); index++) {
				JSONObject vitalHistoryJson = vitalHistoryJsonArray.optJSONObject(index);
				date = vitalHistoryJson.optString("date");
				value = vitalHistoryJson.optString("value");
				if (value != null && !value.equals("") && !value.equalsIgnoreCase("null")) {
					value = getValueByUnitPreference(Double.parseDouble(value), mContext, vitalType) + "";
				}

				graphModel = new GraphHistoryModel();
				Date dateTemp = Constants.mYYYY_MM_DD_THH_MM_SS_SSS_Z.parse(date);
				graphModel.setDate(Constants.mAppDateFormatWithTime.format(DateUtils.convertToLocalTimeZone(dateTemp)));
				graphModel.setValue(value);
				graphModel.setVitalType(vitalType);
				listOfVitals.add(graphModel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listOfVitals;
	}
	
	/**
	 * Weight and temperature are rounded to one decimal, e.g. 70 kg in standard units gives about
	 * 154.3. All other vitals are cut to an integer, e.g. 5.9 gives "5". DecimalFormat uses
	 * English symbols, so parseDouble reads its output in any device locale.
	 */
	public static String getValueByUnitPreference(double value,
			Context ctx, String vitalType) {

		// Getting Unit Preference
		if (AppSharedPref.getUnitMeasurement(ctx).equals("standard")) {
			if (vitalType.equalsIgnoreCase("Temperature")|| vitalType.equalsIgnoreCase("SkinTemperature")) {
				value = Utils.convertCelicusToFahrenheit(value);
			} else if (vitalType.equalsIgnoreCase("Weight")) {
				value = Utils.convertKgtoLB(value);
			}
		}

		// Formatting Decimal Format
		String valueAfterFormatter = "";
		if (vitalType.equalsIgnoreCase("Weight")
				|| vitalType.equalsIgnoreCase("Temperature")
				|| vitalType.equalsIgnoreCase("SkinTemperature")) {

			// Round to one decimal place
			DecimalFormat decimalFormat = new DecimalFormat("##.0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

			// Parsing and printing again turns DecimalFormat's ".5" for 0.46 into "0.5".
			valueAfterFormatter = Double.parseDouble(decimalFormat
					.format(value)) + "";
		} else {
			// The cast truncates toward zero, so -2.7 gives "-2".
			valueAfterFormatter = (int) value + "";
		}

		return valueAfterFormatter;
	}

	
	
	/**
	 * Float counterpart of the point conversions for a single value. Only graphType "vital" is
	 * converted. Spaces are removed from the title for the BloodSugar test only, so "Blood Sugar"
	 * matches there, while weight and temperature need exact names. An exception while reading
	 * preferences is caught, and the value is returned as it stood.
	 */
	public static float convertValue( Context context,String graphType,String title,float value)
	{
		if(graphType.equalsIgnoreCase("vital"))
		{
			try {
				   if(title.equalsIgnoreCase("weight") && AppSharedPref.getUnitMeasurement(context).equals("standard"))
				   {
					   if(value!=0)
						   value = (float) Utils.convertKgtoLB((double)value);
				   }else if((title.equalsIgnoreCase("Temperature") || title.equalsIgnoreCase("SkinTemperature") )
							&& AppSharedPref.getUnitMeasurement(context).equals("standard"))
				   {
					   if(value!=0)
						   value = (float) Utils.convertCelicusToFahrenheit((double)value);
				   }
				   else if(title.replaceAll(" ", "").equalsIgnoreCase("BloodSugar") && UserPreference.getUserData(context).getGlucoseUnit().equalsIgnoreCase("mmol/L"))
				   {
					   value = (float) Utils.convertMiliGramToMiliMoles((double)value);
				   }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}





}
