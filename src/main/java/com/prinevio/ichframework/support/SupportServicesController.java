package com.prinevio.ichframework.support;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Retrofit client of the Zendesk REST API that the support screens call (tickets,
 * comments, uploads, users).
 */
public class SupportServicesController {

    /**
     * Root address of the Zendesk REST API; the service paths start with "/api/v2". Not final, so
     * a setting can point the support calls at another server; a new value is used by the next
     * getInstance call.
     */
    public static String ZENDESK_BASE_URL = "https://support.vendor.example/";

    private static SupportServicesController instance;

    private final String baseUrl;
    private final SupportRequestService supportRequestService;

    private SupportServicesController(String baseUrl) {
        this.baseUrl = baseUrl;
        supportRequestService = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient())
                .build()
                .create(SupportRequestService.class);
    }

    public static synchronized SupportServicesController getInstance() {
        if (instance == null || !instance.baseUrl.equals(ZENDESK_BASE_URL)) {
            instance = new SupportServicesController(ZENDESK_BASE_URL);
        }
        return instance;
    }

    public SupportRequestService getSupportRequestService() {
        return supportRequestService;
    }
}
