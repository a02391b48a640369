/*
 * Keeps the signed-in user's state in the private SharedPreferences file UserPref. Most values
 * live inside one UserModel that Gson serializes as JSON under the key userData. Each field setter
 * loads the whole model through getUserData, changes one field and writes it all back with
 * setUserData, and each getter deserializes the full model again. A second serialized User object,
 * the SIP settings string and the session-expired flag are kept under their own keys beside it.
 * Every write uses commit, which blocks until the file is written.
 */
package com.prinevio.ichframework.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.prinevio.ichframework.model.ConnectedBluetoothDevice;
import com.prinevio.ichframework.model.Modules;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.support.view.model.myticketmodel.User;

import java.util.HashMap;

public class UserPreference
{
    /**
     * Changing sharedPrefName points every method at a different file, so values stored under the
     * old one are no longer read.
     */
    static String sharedPrefName = "UserPref";
    static String userPrefKey = "UserPrefKey";

    public UserPreference()
    {

    }

    public static void setUserData(Context context, UserModel userData) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharedPrefName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Replaces the entire stored model, so any field not set on userData is lost; that is why
        // the single-field setters read the current model first.
        editor.putString("userData", new Gson().toJson(userData));
        editor.commit();
    }

    public static UserModel getUserData(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharedPrefName,
                Context.MODE_PRIVATE);
        sharedPreferences.getString(userPrefKey, null);
        // Each call builds a new UserModel from the JSON, so changes to the returned object take
        // effect only once it is passed to setUserData.
        return new Gson().fromJson(sharedPreferences.getString("userData", ""), UserModel.class);
    }

    public static void setZendeskUserData(Context context, User userData) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharedPrefName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Serialized under its own key, separate from userData, so writes to either object never
        // overwrite the other.
        editor.putString("zendeskUserData", new Gson().toJson(userData));
        editor.commit();
    }

    public static User getZendeskUserData(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharedPrefName,
                Context.MODE_PRIVATE);
        sharedPreferences.getString(userPrefKey, null);
        return new Gson().fromJson(sharedPreferences.getString("zendeskUserData", ""), User.class);
    }

    public static void setUserName(Context context, String userName) {
        // When getUserData gives null, a fresh UserModel holding only the user name is saved;
        // every field setter below uses the same fallback.
        UserModel userData = getUserData(context);
        if (userData != null) {
            userData.setUsername(userName);
        } else {
            userData = new UserModel();
            userData.setUsername(userName);
        }
        setUserData(context, userData);
    }

    public static String getUserName(Context context)
    {
        // Getters in this class return null, or false for booleans, when getUserData yields null.
        String userName = null;
        UserModel userData = getUserData(context);

        if (userData != null) {
            userName = userData.getUsername();
        }
        return userName;
    }

    public static String getUserFullName(Context context)
    {
        String userName = null;
        UserModel userData = getUserData(context);

        if (userData != null) {
            userName = userData.getFullName();
        }
        return userName;
    }

    public static void setPassword(Context context, String password) {
        UserModel userData = getUserData(context);
        if (userData != null) {
            userData.setPassword(password);
        } else {
            userData = new UserModel();
            userData.setPassword(password);
        }
        setUserData(context, userData);
    }

    public static String getPassword(Context context)
    {
        String password = null;
        UserModel userData = getUserData(context);
        if (userData != null) {
            password = userData.getPassword();
        }
        return password;
    }

    public static void setSessionToken(Context context, String sessionToken) {

        UserModel userData = getUserData(context);
        if (userData != null) {
            userData.setSessionToken(sessionToken);
        } else {
            userData = new UserModel();
            userData.setSessionToken(sessionToken);
        }
        setUserData(context, userData);
    }

    public static String getHeartValue(Context context)
    {
        String heartValue = null;
        UserModel userData = getUserData(context);
        if (userData != null) {
            heartValue = userData.getHeartValue();
        }
        return heartValue;
    }

    public static String getOxygenValue(Context context)
    {
        String oxygenValue = null;
        UserModel userData = getUserData(context);

        if (userData != null) {
            oxygenValue = userData.getOxygenValue();
        }
        return oxygenValue;
    }

    /**
     * Heart and oxygen values and times are four separate model fields with their own setters, and
     * setting several means several full read-modify-write cycles of the JSON.
     */
    public static void setHeartValue(Context context, String heartValue) {
        UserModel userData = getUserData(context);

        if (userData != null) {
            userData.setHeartValue(heartValue);
        } else {
            userData = new UserModel();
            userData.setHeartValue(heartValue);
        }

        setUserData(context, userData);

    }

    public static void setOxygenValue(Context context, String oxygenValue) {
        UserModel userData = getUserData(context);

        if (userData != null) {
            userData.setOxygenValue(oxygenValue);
        } else {
            userData = new UserModel();
            userData.setOxygenValue(oxygenValue);

        }

        setUserData(context, userData);
    }

    public static String getHeartTime(Context context)
    {
        String heartTime = null;

        UserModel userData = getUserData(context);

        if (userData != null) {
            heartTime =  userData.getHeartTime();
        }
        return heartTime;
    }

    public static String getOxygenTime(Context context)
    {
        String oxygenTime = null;
        UserModel userData = getUserData(context);

        if (userData != null) {
            oxygenTime = userData.getOxygenTime();
        }
        return oxygenTime;
    }

    public static void setHeartTime(Context context, String heartTime) {
        UserModel userData = getUserData(context);

        if (userData != null) {
            userData.setHeartTime(heartTime);
        } else {
            userData = new UserModel();
            userData.setHeartTime(heartTime);
        }

        setUserData(context, userData);
    }

    public static void setOxygenTime(Context context, String oxygenTime) {
        UserModel userData = getUserData(context);

        if (userData != null) {
            userData.setOxygenTime(oxygenTime);
        } else {
            userData = new UserModel();
            userData.setOxygenTime(oxygenTime);
        }

        setUserData(context, userData);
    }

    /**
     * The map belongs to a newly deserialized model, so adding or removing devices persists only
     * after the whole map is written back with setAddedDevices.
     */
    public static HashMap<String, ConnectedBluetoothDevice> getAddedDevices(Context context)
    {
        HashMap<String, ConnectedBluetoothDevice> addedDevices = null;
        UserModel userData = getUserData(context);

        if (userData != null) {
            addedDevices =  userData.getAddedDevices();
        }
        return addedDevices;

    }

    /**
     * Replaces the stored map as a whole, so pass the full set of devices, not just the new one.
     */
    public static void setAddedDevices(Context context, HashMap<String, ConnectedBluetoothDevice> addedDevices)
    {
        UserModel userData = getUserData(context);

        if (userData != null) {
            userData.setAddedDevices(addedDevices);
        } else {
            userData = new UserModel();
            userData.setAddedDevices(addedDevices);
        }

        setUserData(context, userData);

    }

    public static boolean isPasswordSaved(Context context) {
        boolean isPasswordSaved = false;

        UserModel userData = getUserData(context);

        if(userData.getPassword() != null) {
            isPasswordSaved = true;
        }
        return isPasswordSaved;
    }

    public static String getSessionToken(Context context)
    {
        String sessionToken = null;
        UserModel userData = getUserData(context);

        if (userData != null) {
            sessionToken = userData.getSessionToken();
        }
        return sessionToken;
    }

    public static void setIsCaretaker(Context context, boolean isCareTaker) {
        UserModel userData = getUserData(context);

        if (userData != null) {
            userData.setCareTaker(isCareTaker);
        } else {
            userData = new UserModel();
            userData.setCareTaker(isCareTaker);
        }

        setUserData(context, userData);

    }

    public static boolean isCaretaker(Context context)
    {
        boolean isCareTaker = false;
        UserModel userData = getUserData(context);

        if (userData != null) {
            isCareTaker = userData.isCareTaker();
        }
        return isCareTaker;
    }

    /*
    * SIP setting methods.
    * */
    public static void saveSIPSettings(Context context, String sipSetting) {
        // Stored as a raw string beside the JSON model, so setUserData does not overwrite it.
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharedPrefName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("livehelp_sip_settings", sipSetting);
        editor.commit();
    }

    public static String getSIPSettings(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharedPrefName,
                Context.MODE_PRIVATE);
        // Returns null until saveSIPSettings has been called.
        return sharedPreferences.getString("livehelp_sip_settings", null);
    }


    public static String getUserId(Context context){
        String userId = "";
        UserModel userData = getUserData(context);
        userId = userData.getId();
        return userId;
    }


    public static String getAccountId(Context context){
        String userId = "";
        UserModel userData = getUserData(context);
        userId = userData.getAccountId();
        return userId;
    }

    public static void setSessionExpired(Context context, boolean isSessionExpired){
        SharedPreferences.Editor editor = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE).edit();
        // Kept outside the model, so it survives setUserData calls; it reads as false until first
        // set.
        editor.putBoolean("SESSION_EXPIRED",isSessionExpired);
        editor.commit();
    }

    public static boolean getIsSessionexpired(Context context){
        SharedPreferences prefs = context.getSharedPreferences(sharedPrefName,  Context.MODE_PRIVATE);
        return prefs.getBoolean("SESSION_EXPIRED",false);
    }

    public static boolean isProfileModuleEnable(Context context) {
        boolean isProfileModuleEnable = false;
        // A module counts as enabled only when its key, here profile, is present in the map; the
        // Modules value itself is not examined.
        HashMap<String, Modules> modulesHashMap = UserPreference.getUserData(context).getModulesHashMap();
        if (modulesHashMap != null) {
            isProfileModuleEnable = modulesHashMap.containsKey("profile");
        }
        return isProfileModuleEnable;
    }

    public static boolean isSettingModuleEnable(Context context) {
        boolean isSettingModuleEnable = false;
        HashMap<String, Modules> modulesHashMap = UserPreference.getUserData(context).getModulesHashMap();
        if (modulesHashMap != null) {
            // Same key-presence test, using the settings key.
            isSettingModuleEnable = modulesHashMap.containsKey("settings");
        }
        return isSettingModuleEnable;
    }

}
