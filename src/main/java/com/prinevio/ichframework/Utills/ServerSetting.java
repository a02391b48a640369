package com.prinevio.ichframework.Utills;

import com.prinevio.ichframework.community.threads.GetGeoCodes;
import com.prinevio.ichframework.livehelp.threads.GetLiveHelpSettingsTask;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.support.SupportServicesController;

/**
 * Purpose: points every address the app calls at one server when the system property
 * ich.server.url names it (e.g. "http://127.0.0.1:8080/"): the REST base, the IP look-up, the
 * status page, Zendesk, the SafePass ingest, the geocoding of community event addresses and the
 * live help settings; ich.socket.url names the socket.io address (the
 * user id is appended to it, so it ends in "?userid="). Without them the built-in addresses stay.
 * The stand-in backend (stubs/standin/server) sets both when it starts.
 */
public class ServerSetting {

    public static void apply() {
        String url = System.getProperty("ich.server.url");
        if (url == null || url.isEmpty()) {
            return;
        }
        Constants.BASE_URL = url;
        WebServiceV2.baseUrl = url;
        Constants.URL_IP_ADDRESS = url + "ip.php";
        Constants.APP_STAUTUS_IO_URL = url + "status/";
        Constants.APP_STATUS_INDICATOR_URL = url + "status/api/v2/components.json";
        SupportServicesController.ZENDESK_BASE_URL = url;
        Constants.SAFE_PASS_LOC_URL = url + "safepass/ingest";
        GetGeoCodes.GEOCODE_URL = url + "maps/api/geocode/json";
        GetLiveHelpSettingsTask.SETTINGS_URL = url + "cc/settings/";
        Constants.URL_SOCKET = System.getProperty("ich.socket.url", Constants.URL_SOCKET);
    }
}
