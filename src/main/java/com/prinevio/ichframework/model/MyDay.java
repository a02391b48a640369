/*
 * Holds one day's self-reported health entry: a yes/no flag per symptom, levels and units,
 * free-text notes, and optional detail objects for headache, nausea, pain, skin rash and mood.
 * Most fields start as null wrappers, so an unanswered item can be told apart from false or zero,
 * and callers must check for null before unboxing. The nested symptom classes are plain holders
 * attached through their setters. Custom questions are kept twice, as a typed list and as a
 * JSONArray, and nothing here keeps the two in step. There is no parsing or validation, and every
 * accessor stores or returns the reference it is given.
 */
package com.prinevio.ichframework.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MyDay {
	private String id;
	/**
	 * Public and without accessors, so callers read and write it directly.
	 */
	public String data;

	/**
	 * Returns a Boolean that is null until set. Using it in an if or as a boolean unboxes it and
	 * throws NullPointerException when it is null.
	 */
	public Boolean isChemoStatus() {
		return chemoStatus;
	}

	public void setChemoStatus(Boolean chemoStatus) {
		this.chemoStatus = chemoStatus;
	}

	private Boolean chemoStatus = null;
	private String notes = null;
	private Integer memoryLevel = null;
	private String qualityOfLifeLevel = null;
	/**
	 * Starts as an empty string rather than null, unlike the other fields, so a unit that was
	 * never set reads as "".
	 */
	private String weightUnit = "";
	private Integer weight = null;
	/**
	 * temperature is text while weight is an Integer, and each has its own unit field.
	 */
	private String temperature = null;
	private String temperatureUnit = null;
	private Boolean isFatigue = null;
	private Integer fatigueLevel = null;
	private Boolean isNumbness = null;
	/**
	 * Stays null until set. The symptom lists and maps are stored by reference, so later edits by
	 * the caller show through this object.
	 */
	private List<String> numbnessSymptom = null;
	private Boolean isMouthChanges = null;
	private Map<String, Boolean> mouthChangeSymptom = null;
	private Boolean isAppetite = null;
	private Integer appetiteDinnerLevel = null;
	private Integer appetiteLunchLevel = null;
	private Integer appetiteBreakfastLevel = null;

	private Boolean isDiarrhea = null;
	/**
	 * diarrheaLevel is text while the appetite, fatigue and memory levels are Integers, so level
	 * values do not share one type.
	 */
	private String diarrheaLevel = null;

	private Boolean isConstipation = null;
	private String constipationColor = null;
	private String constipationlastBowl = null;

	private Boolean isShortnessOfBreath = null;
	/**
	 * sobBrogScale is an Integer while sobWithActivity and sobAtRest are text, so each needs its
	 * own null and format handling.
	 */
	private Integer sobBrogScale = null;
	private String sobWithActivity = null;
	private String sobAtRest = null;
	private String date = null;
	private Boolean isPain = null;
	/**
	 * Keyed by String. The map stays null until setMoodMapList is called, so check it before
	 * iterating.
	 */
	private Map<String, Mood> moodMapList = null;
	private SkinRashSymptom skinRashSymptom = null;
	private HeadacheSymptom headacheSymptom = null;
	private NauseaSymptom nauseaSymptom = null;
	private PainSymptom painSymptom = null;
	private Boolean isNausea = null;
	private Boolean isHeadache = null;
	private Boolean isSkinRush = null;
	/**
	 * Both start empty rather than null, so callers can add to them without a null check. A setter
	 * call replaces the whole container.
	 */
	private ArrayList<MyDayCustomQue> customQuestionList = new ArrayList<MyDayCustomQue>();
	private JSONArray customJSONArray = new JSONArray();

	/**
	 * Primitive, so it defaults to false and can never be null, unlike the Boolean flags.
	 */
	private boolean isPreviousDayButton;

	/**
	 * Holds detail for the headache flag. painLevel is an Integer and may be null.
	 */
	public static class HeadacheSymptom {
		private String painType;
		private Integer painLevel = null;

		public HeadacheSymptom(String painType, Integer painLevel) {
			super();
			this.painType = painType;
			this.painLevel = painLevel;
		}

		public String getPainType() {
			return painType;
		}

		public void setPainType(String painType) {
			this.painType = painType;
		}

		public Integer getPainLevel() {
			return painLevel;
		}

		public void setPainLevel(Integer painLevel) {
			this.painLevel = painLevel;
		}

	}

	public static class NauseaSymptom {
		private String howOften;
		private String vomitType;
		private Boolean isVomitting = null;

		/**
		 * Stores the three values as given. isVomitting may be null, so unbox it only after a null
		 * check.
		 */
		public NauseaSymptom(String howOften, String vomitType,
				Boolean isVomitting) {
			super();
			this.howOften = howOften;
			this.vomitType = vomitType;
			this.isVomitting = isVomitting;
		}

		public Boolean getIsVomitting() {
			return isVomitting;
		}

		public void setIsVomitting(Boolean isVomitting) {
			this.isVomitting = isVomitting;
		}

		public String getVomitType() {
			return vomitType;
		}

		public void setVomitType(String vomitType) {
			this.vomitType = vomitType;
		}

		public String getHowOften() {
			return howOften;
		}

		public void setHowOften(String howOften) {
			this.howOften = howOften;
		}
	}

	public static class PainSymptom {
		private List<String> location;
		private Integer painLevel;
		private Map<String, Boolean> painDesc;

		/**
		 * Parameters come in the order painLevel, location, painDesc, not the field order. The
		 * list and map are kept by reference, not copied.
		 */
		public PainSymptom(Integer painLevel, List<String> location,
				Map<String, Boolean> painDesc) {
			super();
			this.location = location;
			this.painDesc = painDesc;
			this.painLevel = painLevel;
		}

		public List<String> getLocation() {
			return location;
		}

		public void setLocation(List<String> location) {
			this.location = location;
		}

		public Integer getPainLevel() {
			return painLevel;
		}

		public void setPainLevel(Integer painLevel) {
			this.painLevel = painLevel;
		}

		public Map<String, Boolean> getPainDesc() {
			return painDesc;
		}

		public void setPainDesc(Map<String, Boolean> painDesc) {
			this.painDesc = painDesc;
		}
	}

	public static class SkinRashSymptom {
		private String skinChange;
		/**
		 * The empty-list initializer is always overwritten by the only constructor, so location is
		 * whatever was passed, including null.
		 */
		private List<String> location = new ArrayList<String>();

		public SkinRashSymptom(String skinChange, List<String> location) {
			super();
			this.skinChange = skinChange;
			this.location = location;
		}

		public String getSkinChange() {
			return skinChange;
		}

		public void setSkinChange(String skinChange) {
			this.skinChange = skinChange;
		}

		public List<String> getLocation() {
			return location;
		}

		public void setLocation(List<String> location) {
			this.location = location;
		}

	}

	public static class Mood {
		private String id;
		private String moodName;
		private Boolean isMoodBetter = null;

		/**
		 * Arguments come in the order id, isMoodBetter, moodName. id and moodName are both
		 * Strings, so swapping them still compiles.
		 */
		public Mood(String id, Boolean isMoodBetter, String moodName) {
			super();
			this.id = id;
			this.isMoodBetter = isMoodBetter;
			this.moodName = moodName;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getMoodName() {
			return moodName;
		}

		public void setMoodName(String moodName) {
			this.moodName = moodName;
		}

		public Boolean getIsMoodBetter() {
			return isMoodBetter;
		}

		public void setIsMoodBetter(Boolean isMoodBetter) {
			this.isMoodBetter = isMoodBetter;
		}
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public Integer getMemoryLevel() {
		return memoryLevel;
	}

	public void setMemoryLevel(Integer memoryLevel) {
		this.memoryLevel = memoryLevel;
	}

	public String getQualityOfLifeLevel() {
		return qualityOfLifeLevel;
	}

	public void setQualityOfLifeLevel(String qualityOfLifeLevel) {
		this.qualityOfLifeLevel = qualityOfLifeLevel;
	}

	public String getWeightUnit() {
		return weightUnit;
	}

	public void setWeightUnit(String weightUnit) {
		this.weightUnit = weightUnit;
	}

	public Integer getWeight() {
		return weight;
	}

	public void setWeight(Integer weight) {
		this.weight = weight;
	}

	public Boolean getIsFatigue() {
		return isFatigue;
	}

	public void setIsFatigue(Boolean isFatigue) {
		this.isFatigue = isFatigue;
	}

	public Integer getFatigueLevel() {
		return fatigueLevel;
	}

	public void setFatigueLevel(Integer fatigueLevel) {
		this.fatigueLevel = fatigueLevel;
	}

	public Boolean getIsNumbness() {
		return isNumbness;
	}

	public void setIsNumbness(Boolean isNumbness) {
		this.isNumbness = isNumbness;
	}

	public List<String> getNumbnessSymptom() {
		return numbnessSymptom;
	}

	public void setNumbnessSymptom(List<String> numbnessSymptom) {
		this.numbnessSymptom = numbnessSymptom;
	}

	public Boolean getIsMouthChanges() {
		return isMouthChanges;
	}

	public void setIsMouthChanges(Boolean isMouthChanges) {
		this.isMouthChanges = isMouthChanges;
	}

	public Map<String, Boolean> getMouthChangeSymptom() {
		return mouthChangeSymptom;
	}

	public void setMouthChangeSymptom(Map<String, Boolean> mouthChangeSymptom) {
		this.mouthChangeSymptom = mouthChangeSymptom;
	}

	public Boolean getIsAppetite() {
		return isAppetite;
	}

	public void setIsAppetite(Boolean isAppetite) {
		this.isAppetite = isAppetite;
	}

	public Integer getAppetiteDinnerLevel() {
		return appetiteDinnerLevel;
	}

	public void setAppetiteDinnerLevel(Integer appetiteDinnerLevel) {
		this.appetiteDinnerLevel = appetiteDinnerLevel;
	}

	public Integer getAppetiteLunchLevel() {
		return appetiteLunchLevel;
	}

	public void setAppetiteLunchLevel(Integer appetiteLunchLevel) {
		this.appetiteLunchLevel = appetiteLunchLevel;
	}

	public Integer getAppetiteBreakfastLevel() {
		return appetiteBreakfastLevel;
	}

	public void setAppetiteBreakfastLevel(Integer appetiteBreakfastLevel) {
		this.appetiteBreakfastLevel = appetiteBreakfastLevel;
	}

	public Boolean getIsDiarrhea() {
		return isDiarrhea;
	}

	public void setIsDiarrhea(Boolean isDiarrhea) {
		this.isDiarrhea = isDiarrhea;
	}

	public String getDiarrheaLevel() {
		return diarrheaLevel;
	}

	public void setDiarrheaLevel(String diarrheaLevel) {
		this.diarrheaLevel = diarrheaLevel;
	}

	public Boolean getIsConstipation() {
		return isConstipation;
	}

	public void setIsConstipation(Boolean isConstipation) {
		this.isConstipation = isConstipation;
	}

	public String getConstipationColor() {
		return constipationColor;
	}

	public void setConstipationColor(String constipationColor) {
		this.constipationColor = constipationColor;
	}

	public String getConstipationlastBowl() {
		return constipationlastBowl;
	}

	public void setConstipationlastBowl(String constipationlastBowl) {
		this.constipationlastBowl = constipationlastBowl;
	}

	public Boolean getIsShortnessOfBreath() {
		return isShortnessOfBreath;
	}

	public void setIsShortnessOfBreath(Boolean isShortnessOfBreath) {
		this.isShortnessOfBreath = isShortnessOfBreath;
	}

	public Integer getSobBrogScale() {
		return sobBrogScale;
	}

	public void setSobBrogScale(Integer sobBrogScale) {
		this.sobBrogScale = sobBrogScale;
	}

	public String getSobWithActivity() {
		return sobWithActivity;
	}

	public void setSobWithActivity(String sobWithActivity) {
		this.sobWithActivity = sobWithActivity;
	}

	public String getSobAtRest() {
		return sobAtRest;
	}

	public void setSobAtRest(String sobAtRest) {
		this.sobAtRest = sobAtRest;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public SkinRashSymptom getSkinRashSymptom() {
		return skinRashSymptom;
	}

	public void setSkinRashSymptom(SkinRashSymptom skinRashSymptom) {
		this.skinRashSymptom = skinRashSymptom;
	}

	public HeadacheSymptom getHeadacheSymptom() {
		return headacheSymptom;
	}

	public void setHeadacheSymptom(HeadacheSymptom headacheSymptom) {
		this.headacheSymptom = headacheSymptom;
	}

	public NauseaSymptom getNauseaSymptom() {
		return nauseaSymptom;
	}

	public void setNauseaSymptom(NauseaSymptom nauseaSymptom) {
		this.nauseaSymptom = nauseaSymptom;
	}

	public PainSymptom getPainSymptom() {
		return painSymptom;
	}

	public void setPainSymptom(PainSymptom painSymptom) {
		this.painSymptom = painSymptom;
	}

	public Boolean getIsPain() {
		return isPain;
	}

	public void setIsPain(Boolean isPain) {
		this.isPain = isPain;
	}

	public Boolean getIsNausea() {
		return isNausea;
	}

	public void setIsNausea(Boolean isNausea) {
		this.isNausea = isNausea;
	}

	public Boolean getIsHeadache() {
		return isHeadache;
	}

	public void setIsHeadache(Boolean isHeadache) {
		this.isHeadache = isHeadache;
	}

	public Boolean getIsSkinRush() {
		return isSkinRush;
	}

	public void setIsSkinRush(Boolean isSkinRush) {
		this.isSkinRush = isSkinRush;
	}

	public Map<String, Mood> getMoodMapList() {
		return moodMapList;
	}

	public void setMoodMapList(Map<String, Mood> moodMapList) {
		this.moodMapList = moodMapList;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	/**
	 * Reads the primitive flag, which is false on a new instance.
	 */
	public boolean isPreviousDayButton() {
		return isPreviousDayButton;
	}

	public void setPreviousDayButton(boolean isPreviousDayButton) {
		this.isPreviousDayButton = isPreviousDayButton;
	}

	/**
	 * Returns the live list, so additions by the caller change this object's contents.
	 */
	public ArrayList<MyDayCustomQue> getCustomQuestionList() {
		return customQuestionList;
	}

	public void setCustomQuestionList(
			ArrayList<MyDayCustomQue> customQuestionList) {
		this.customQuestionList = customQuestionList;
	}

	/**
	 * Returns the live array. It is independent of customQuestionList, so updating one does not
	 * update the other.
	 */
	public JSONArray getCustomJSONArray() {
		return customJSONArray;
	}

	public void setCustomJSONArray(JSONArray customJSONArray) {
		this.customJSONArray = customJSONArray;
	}

	public String getTemperatureUnit() {
		return temperatureUnit;
	}

	public void setTemperatureUnit(String temperatureUnit) {
		this.temperatureUnit = temperatureUnit;
	}

}
