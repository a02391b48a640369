/*
 * Holds one user's profile, account, feature-flag and disclaimer state as a Serializable bean
 * whose JSON keys are mapped for Gson. Most members are getters and setters over private fields
 * with no checks, so any value, including null, is stored as given. Only three methods have logic:
 * isModuleEnabled scans the modules list by key, and getProviderName and getProviderImage read
 * from primaryCareProvider and fall back to an empty string. Several fields start with non-default
 * values, and those values remain when Gson builds the object through its implicit no-argument
 * constructor and the JSON omits the key.
 */
package com.prinevio.ichframework.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class UserModel implements Serializable {

    /**
     * Fixed at 1 so that serialized instances stay readable. Changing it makes Java
     * deserialization of objects written earlier fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Gson reads and writes this under the JSON key "session", not the field name. Every field
     * without an annotation uses its own field name as its key, so renaming such a field changes
     * the JSON format.
     */
    @SerializedName("session")
    private String sessionToken;

    /**
     * Mapped to the JSON key "userName" with a capital N, while the accessors keep the lowercase
     * name username.
     */
    @SerializedName("userName")
    private String username;

    /**
     * Not transient, so it is included in both Gson output and Java serialization like the other
     * plain fields.
     */
    private String password;
    private String firstName;
    private String lastName;
    private String email;
    private String id;
    private String cellNo;
    private String fullName;
    /**
     * Held as a String rather than a boolean, so callers compare the text itself. Null means it
     * was never set.
     */
    private String active;
    private String imageSmall;
    private String sex;

    /**
     * The account and country fields are plain strings with no validation or lookup here.
     */
    private String accountId;
    private String accountName;
    private String unitPreference;
    private String zendeskOrgId;
    private String countryCode;
    private String countryName;

    /**
     * gender and sex are separate fields with their own accessors, and nothing in this class
     * copies one into the other.
     */
    private String gender;
    private String dob;
    private String cancerType;
    private String careProvider;
    private String clinic;
    private String countlyURL;
    /**
     * Primitive flags default to false when absent from JSON. passwordExpired is read through
     * getPasswordExpired, while requirePasswordChange uses the is-prefixed
     * isRequirePasswordChange.
     */
    private boolean requirePasswordChange;
    private boolean passwordExpired;

    private String careGiverImageUrl;
    /**
     * The field name itself starts with set, so its accessors are getSetOriginalGender and
     * setSetOriginalGender and its JSON key is setOriginalGender.
     */
    private String setOriginalGender;
    private String brandUrl;

    private String brandLink;

    /**
     * A boxed Boolean that starts at false. setRecordCall accepts null, after which unboxing
     * getRecordCall() into a boolean throws NullPointerException.
     */
    private Boolean recordCall = false;

    private String mainPractice;
    /**
     * imageURL and mobileNo start as empty strings rather than null, so a payload that omits them
     * still leaves a non-null value. An explicit JSON null still overwrites them with null.
     */
    private String imageURL = "";
    private String profilePercentComplete;
    private String aor;
    private String mobileNo = "";
    private String glucoseUnit;
    private boolean fullVersion;

    /**
     * Both chatbot URLs default to empty strings and follow the same rule as imageURL.
     */
    private String chatbotPatientURL = "";
    private String chatbotMdURL = "";

    /**
     * Because these fields keep the is prefix, their JSON keys are isEmailSelected and
     * isMobileSelected, while the setters are named setIsEmailSelected and setIsMobileSelected.
     */
    private boolean isEmailSelected;
    private boolean isMobileSelected;
    private boolean hideCareGiving;
    /**
     * Written by both setCareTaker and setIsCareTaker, which have the same effect. It starts
     * false.
     */
    private boolean isCareTaker = false;
    private boolean isViewingPatient = false;
    /**
     * Both disease locks start true, so a payload that leaves them out keeps them locked.
     * lockVitals and lockMedications start false.
     */
    private boolean lockPrimaryDesease = true;
    private boolean lockSecondaryDisease = true;
    private boolean lockVitals;

    /**
     * These feature flags are primitive booleans, so they read false unless JSON or a setter turns
     * them on.
     */
    private boolean safepassQrCode;
    private boolean safepassContactTracing;
    private boolean mobile;

    /**
     * patientName and originalId default to empty strings and sit beside isViewingPatient. No
     * method here sets any of the three from another.
     */
    private String patientName = "";
    /**
     * The keyed map and the list are stored independently. isModuleEnabled consults only the list,
     * so a module present only in modulesHashMap reports as disabled.
     */
    private HashMap<String, Modules> modulesHashMap;
    private ArrayList<Modules> modules;
    private String originalId = "";

    private boolean lockMedications = false;
    /**
     * These show flags are primitive booleans that default to false when absent from JSON, and
     * each is read through an is-prefixed getter.
     */
    private boolean showNurseliveDisclaimer;
    private boolean showSharingDisclaimer;
    private boolean showCCMDashboard;
    private boolean showMonitoringDashboard;
    private boolean showAgeDisclaimer;
    private boolean showHipaaDisclaimer;
    private boolean showLiveSupport;
    private boolean showExitDisclaimer;
    private boolean showTermsOfServiceDisclaimer;
    private boolean showProviderTermsOfServiceDisclaimer;
    private boolean showSymptomDisclaimer;
    private boolean showRecommendationDisclaimer;
    /**
     * The JSON key showEducationDisclaimer differs from the field name. The accessors
     * isShowEductationDisclaimer and setShowEductationDisclaimer keep the field's spelling, while
     * the JSON uses the annotated key.
     */
    @SerializedName("showEducationDisclaimer")
    private boolean showEductationDisclaimer;
    private boolean showNutritionDisclaimer;
    private NotificationsModel notificationSettings;
    /**
     * Read from and written to the capitalised JSON key "Disclaimer" as a single object.
     */
    @SerializedName("Disclaimer")
    private Disclaimers disclaimers;
    /**
     * The transient modifier keeps this map out of Java serialization and out of Gson, which skips
     * transient fields by default. A Gson-built instance starts with the empty map from this
     * initializer. An instance restored by ObjectInputStream has it null, because field
     * initializers of a Serializable class do not run on deserialization.
     */
    private transient HashMap<String, ConnectedBluetoothDevice> addedDevices = new HashMap<String, ConnectedBluetoothDevice>();

    /**
     * Heart and oxygen readings and their times are kept as raw strings, with no parsing or unit
     * handling in this class.
     */
    private String heartValue;
    private String heartTime;
    private String oxygenTime;
    private String oxygenValue;
    private boolean restrictedUser;
    /**
     * May be null. getProviderName and getProviderImage check for that and return empty strings
     * instead.
     */
    private ProviderInfo primaryCareProvider;

    /**
     * This map is separate from modulesHashMap. The setters store the reference they are given, so
     * assigning one map to both makes a change made through either one visible through the other.
     */
    private HashMap<String, Modules> modulesHashMapOriginal;

    public boolean getPasswordExpired() {
        return passwordExpired;
    }

    public void setPasswordExpired(boolean passwordExpired) {
        this.passwordExpired = passwordExpired;
    }

    public Boolean getRecordCall() {
        return recordCall;
    }

    public void setRecordCall(Boolean recordCall) {
        this.recordCall = recordCall;
    }

    public String getFirstName() {
        return firstName;
    }
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCellNo() {
        return cellNo;
    }
    public void setCellNo(String cellNo) {
        this.cellNo = cellNo;
    }

    public boolean isRequirePasswordChange() {
        return requirePasswordChange;
    }
    public void setRequirePasswordChange(boolean requirePasswordChange) {
        this.requirePasswordChange = requirePasswordChange;
    }

    public NotificationsModel getNotificationSettings() {
        return notificationSettings;
    }

    public void setNotificationSettings(NotificationsModel notificationSettings) {
        this.notificationSettings = notificationSettings;
    }

    public boolean isShowCCMDashboard() {
        return showCCMDashboard;
    }

    public void setShowCCMDashboard(boolean showCCMDashboard) {
        this.showCCMDashboard = showCCMDashboard;
    }

    public boolean isShowMonitoringDashboard() {
        return showMonitoringDashboard;
    }

    public void setShowMonitoringDashboard(boolean showMonitoringDashboard) {
        this.showMonitoringDashboard = showMonitoringDashboard;
    }

    public boolean isShowLiveSupport() {
        return showLiveSupport;
    }

    public void setShowLiveSupport(boolean showLiveSupport) {
        this.showLiveSupport = showLiveSupport;
    }

    public boolean isShowExitDisclaimer() {
        return showExitDisclaimer;
    }

    public void setShowExitDisclaimer(boolean showExitDisclaimer) {
        this.showExitDisclaimer = showExitDisclaimer;
    }

    public Disclaimers getDisclaimers() {
        return disclaimers;
    }

    public void setDisclaimers(Disclaimers disclaimers) {
        this.disclaimers = disclaimers;
    }

    public boolean isShowSymptomDisclaimer() {
        return showSymptomDisclaimer;
    }

    public void setShowSymptomDisclaimer(boolean showSymptomDisclaimer) {
        this.showSymptomDisclaimer = showSymptomDisclaimer;
    }

    public boolean isShowRecommendationDisclaimer() {
        return showRecommendationDisclaimer;
    }

    public void setShowRecommendationDisclaimer(boolean showRecommendationDisclaimer) {
        this.showRecommendationDisclaimer = showRecommendationDisclaimer;
    }

    public boolean isShowNurseliveDisclaimer() {
        return showNurseliveDisclaimer;
    }

    public void setShowNurseliveDisclaimer(boolean showNurseliveDisclaimer) {
        this.showNurseliveDisclaimer = showNurseliveDisclaimer;
    }

    public boolean isShowNutritionDisclaimer() {
        return showNutritionDisclaimer;
    }

    public void setShowNutritionDisclaimer(boolean showNutritionDisclaimer) {
        this.showNutritionDisclaimer = showNutritionDisclaimer;
    }

    public boolean isShowEductationDisclaimer() {
        return showEductationDisclaimer;
    }

    public void setShowEductationDisclaimer(boolean showEductationDisclaimer) {
        this.showEductationDisclaimer = showEductationDisclaimer;
    }

    public boolean isShowSharingDisclaimer() {
        return showSharingDisclaimer;
    }

    public void setShowSharingDisclaimer(boolean showSharingDisclaimer) {
        this.showSharingDisclaimer = showSharingDisclaimer;
    }

    public boolean isShowAgeDisclaimer() {
        return showAgeDisclaimer;
    }

    public void setShowAgeDisclaimer(boolean showAgeDisclaimer) {
        this.showAgeDisclaimer = showAgeDisclaimer;
    }

    public boolean isShowTermsOfServiceDisclaimer() {
        return showTermsOfServiceDisclaimer;
    }

    public void setShowTermsOfServiceDisclaimer(boolean showTermsOfServiceDisclaimer) {
        this.showTermsOfServiceDisclaimer = showTermsOfServiceDisclaimer;
    }

    public boolean isShowHipaaDisclaimer() {
        return showHipaaDisclaimer;
    }

    public void setShowHipaaDisclaimer(boolean showHipaaDisclaimer) {
        this.showHipaaDisclaimer = showHipaaDisclaimer;
    }

    /**
     * Returns the live map, not a copy, so callers that put or remove entries change this model
     * directly. It can be null on an instance restored by Java deserialization, as noted on the
     * field.
     */
    public HashMap<String, ConnectedBluetoothDevice> getAddedDevices() {
        return addedDevices;
    }

    public void setAddedDevices(HashMap<String, ConnectedBluetoothDevice> addedDevices) {
        this.addedDevices = addedDevices;
    }

    public String getHeartValue() {
        return heartValue;
    }

    public void setHeartValue(String heartValue) {
        this.heartValue = heartValue;
    }

    public String getHeartTime() {
        return heartTime;
    }

    public void setHeartTime(String heartTime) {
        this.heartTime = heartTime;
    }

    public String getOxygenValue() {
        return oxygenValue;
    }

    public void setOxygenValue(String oxygenValue) {
        this.oxygenValue = oxygenValue;
    }

    public String getOxygenTime() {
        return oxygenTime;
    }

    public void setOxygenTime(String oxygenTime) {
        this.oxygenTime = oxygenTime;
    }

    public boolean isCareTaker() {
        return isCareTaker;
    }

    public void setCareTaker(boolean careTaker) {
        isCareTaker = careTaker;
    }

    /**
     * Same effect as setCareTaker, and both write isCareTaker.
     */
    public void setIsCareTaker(boolean careTaker) {
        isCareTaker = careTaker;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean getFullVersion() {
        return fullVersion;
    }

    public void setFullVersion(boolean fullVersion) {
        this.fullVersion = fullVersion;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMainPractice() {
        return mainPractice;
    }

    public void setMainPractice(String mainPractice) {
        this.mainPractice = mainPractice;
    }

    public String getAor() {
        return aor;
    }

    public void setAor(String aor) {
        this.aor = aor;
    }

    public String getApplicationPractice() {
        return applicationPractice;
    }

    public void setApplicationPractice(String applicationPractice) {
        this.applicationPractice = applicationPractice;
    }

    /**
     * Declared after its accessors with no initializer, so it stays null until a setter or JSON
     * supplies it.
     */
    private String applicationPractice;

    public String getImageSmall() {
        return imageSmall;
    }

    public void setImageSmall(String imageSmall) {
        this.imageSmall = imageSmall;
    }

    public String getProfilePercentComplete() {
        return profilePercentComplete;
    }

    public void setProfilePercentComplete(String profilePercentComplete) {
        this.profilePercentComplete = profilePercentComplete;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getGender() {
        return gender;
    }
    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getCancerType() {
        return cancerType;
    }

    public void setCancerType(String cancerType) {
        this.cancerType = cancerType;
    }

    public String getCareProvider() {
        return careProvider;
    }

    public void setCareProvider(String careProvider) {
        this.careProvider = careProvider;
    }

    public String getClinic() {
        return clinic;
    }

    public void setClinic(String clinic) {
        this.clinic = clinic;
    }

    public String getOriginalId() {
        return originalId;
    }

    public void setOriginalId(String originalId) {
        this.originalId = originalId;
    }

    public boolean isViewingPatient() {
        return isViewingPatient;
    }

    public void setViewingPatient(boolean viewingPatient) {
        isViewingPatient = viewingPatient;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getSetOriginalGender() {
        return setOriginalGender;
    }

    public void setSetOriginalGender(String setOriginalGender) {
        this.setOriginalGender = setOriginalGender;
    }

    public String getCareGiverImageUrl() {
        return careGiverImageUrl;
    }

    public void setCareGiverImageUrl(String careGiverImageUrl) {
        this.careGiverImageUrl = careGiverImageUrl;
    }

    /**
     * Getter for isEmailSelected, paired with setIsEmailSelected rather than a plain
     * setEmailSelected.
     */
    public boolean isEmailSelected() {
        return isEmailSelected;
    }

    public void setIsEmailSelected(boolean emailSelected) {
        isEmailSelected = emailSelected;
    }

    public String getUnitPreference() {
        return unitPreference;
    }

    public void setUnitPreference(String unitPreference) {
        this.unitPreference = unitPreference;
    }

    public boolean isMobileSelected() {
        return isMobileSelected;
    }

    public void setIsMobileSelected(boolean mobileSelected) {
        isMobileSelected = mobileSelected;
    }

    public String getBrandUrl() {
        return brandUrl;
    }

    public void setBrandUrl(String brandUrl) {
        this.brandUrl = brandUrl;
    }

    public boolean isHideCareGiving() {
        return hideCareGiving;
    }

    public void setHideCareGiving(boolean hideCareGiving) {
        this.hideCareGiving = hideCareGiving;
    }

    /**
     * Returns the list that isModuleEnabled scans, so editing it changes what that method reports.
     */
    public ArrayList<Modules> getModules() {
        return modules;
    }

    public void setModules(ArrayList<Modules> modules) {
        this.modules = modules;
    }

    public boolean isLockPrimaryDesease() {
        return lockPrimaryDesease;
    }

    public void setLockPrimaryDesease(boolean lockPrimaryDesease) {
        this.lockPrimaryDesease = lockPrimaryDesease;
    }

    public boolean isLockSecondaryDisease() {
        return lockSecondaryDisease;
    }

    public void setLockSecondaryDisease(boolean lockSecondaryDisease) {
        this.lockSecondaryDisease = lockSecondaryDisease;
    }

    public boolean isLockMedications() {
        return lockMedications;
    }

    public void setLockMedications(boolean lockMedications) {
        this.lockMedications = lockMedications;
    }

    public HashMap<String, Modules> getModulesHashMap() {
        return modulesHashMap;
    }

    public void setModulesHashMap(HashMap<String, Modules> modulesHashMap) {
        this.modulesHashMap = modulesHashMap;
    }

    /**
     * Returns true at the first module whose key equals the argument ignoring case, so a key of
     * "Vitals" matches "vitals". A null or empty modules list, or no match, gives false, and a
     * null argument matches nothing because equalsIgnoreCase(null) is false. Duplicate keys make
     * no difference because the scan stops at the first hit.
     */
    public boolean isModuleEnabled(String module) {
        if(this.modules != null && this.modules.size() > 0) {
            for(Modules mod: this.modules) {
                if(mod.getKey().equalsIgnoreCase(module)) {
                    return true;
                }
            }
        }

        return false;
    }

    public String getCountlyURL() {
        return countlyURL;
    }

    public void setCountlyURL(String countlyURL) {
        this.countlyURL = countlyURL;
    }

    public boolean isLockVitals() {
        return lockVitals;
    }

    public void setLockVitals(boolean lockVitals) {
        this.lockVitals = lockVitals;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getZendeskOrgId() {
        return zendeskOrgId;
    }

    public void setZendeskOrgId(String zendeskOrgId) {
        this.zendeskOrgId = zendeskOrgId;
    }

    public String getGlucoseUnit() {
        return glucoseUnit;
    }

    public void setGlucoseUnit(String glucoseUnit) {
        this.glucoseUnit = glucoseUnit;
    }

    public boolean isShowProviderTermsOfServiceDisclaimer() {
        return showProviderTermsOfServiceDisclaimer;
    }

    public void setShowProviderTermsOfServiceDisclaimer(boolean showProviderTermsOfServiceDisclaimer) {
        this.showProviderTermsOfServiceDisclaimer = showProviderTermsOfServiceDisclaimer;
    }

    public boolean isRestrictedUser() {
        return restrictedUser;
    }

    public void setRestrictedUser(boolean restrictedUser) {
        this.restrictedUser = restrictedUser;
    }

    public String getChatbotPatientURL() {
        return chatbotPatientURL;
    }

    public void setChatbotPatientURL(String chatbotPatientURL) {
        this.chatbotPatientURL = chatbotPatientURL;
    }

    public String getChatbotMdURL() {
        return chatbotMdURL;
    }

    public void setChatbotMdURL(String chatbotMdURL) {
        this.chatbotMdURL = chatbotMdURL;
    }

    public HashMap<String, Modules> getModulesHashMapOriginal() {
        return modulesHashMapOriginal;
    }

    public void setModulesHashMapOriginal(HashMap<String, Modules> modulesHashMapOriginal) {
        this.modulesHashMapOriginal = modulesHashMapOriginal;
    }

    public String getBrandLink() {
        return brandLink;
    }

    public void setBrandLink(String brandLink) {
        this.brandLink = brandLink;
    }

    public boolean isSafepassContactTracing() {
        return safepassContactTracing;
    }

    public void setSafepassContactTracing(boolean safepassContactTracing) {
        this.safepassContactTracing = safepassContactTracing;
    }

    public boolean isSafepassQrCode() {
        return safepassQrCode;
    }

    public void setSafepassQrCode(boolean safepassQrCode) {
        this.safepassQrCode = safepassQrCode;
    }

    public void setMobile(boolean mobile) {
        this.mobile = mobile;
    }
    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public ProviderInfo getPrimaryCareProvider() {
        return primaryCareProvider;
    }

    public void setPrimaryCareProvider(ProviderInfo primaryCareProvider) {
        this.primaryCareProvider = primaryCareProvider;
    }

    /**
     * Returns only the provider's first name and never null. It gives "" when primaryCareProvider
     * is null or its first name is null, and otherwise the first name exactly as stored, so a
     * stored "" also comes back as "".
     */
    public String getProviderName(){
        String name = "";
        if(this.primaryCareProvider != null){
            if (this.primaryCareProvider.getFirstName() != null) {
                name = this.primaryCareProvider.getFirstName();
            }
        }
        return name;
    }

    /**
     * Uses the same fallback as getProviderName: it returns "" when there is no provider or the
     * provider's imageURL is null, so callers can test isEmpty() instead of null. It never falls
     * back to this user's own imageURL.
     */
    public String getProviderImage(){
        String url = "";
        if(this.primaryCareProvider != null){
            if (this.primaryCareProvider.getImageURL() != null) {
                url = this.primaryCareProvider.getImageURL();
            }
        }
        return url;
    }
}
