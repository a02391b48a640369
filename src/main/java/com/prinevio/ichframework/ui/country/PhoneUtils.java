package com.prinevio.ichframework.ui.country;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

/**
 * Works out an uppercase region code for the device, trying the SIM number, then the network, then
 * the locale.
 */
public class PhoneUtils {
    /**
     * parse to region code
     *
     * @param context
     * @return if null, parse failed
     */
    public static String getCountryRegionFromPhone(Context context) {
        final TelephonyManager tm;
        // 0 is PackageManager.PERMISSION_GRANTED; without the permission only the locale fallback
        // applies.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == 0) {
            tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } else {
            tm = null;
        }
        String countryRegion = null;

        if(tm !=null){
            // try to get country code from SIMCard
            String phoneNumber = tm.getLine1Number();
            // Empty or all-zero numbers give no region, so they are skipped.
            if (!TextUtils.isEmpty(phoneNumber) && !phoneNumber.matches("^0*$")) {
                countryRegion = parseNumber(phoneNumber);
            }
        }

        // try to get country code from network country iso
        if (countryRegion == null) {
            if(tm !=null){
                // This may return an empty string, which is treated like null so the locale
                // fallback applies.
                countryRegion = tm.getNetworkCountryIso();
            }
            if (TextUtils.isEmpty(countryRegion)) {
                countryRegion = context.getResources().getConfiguration().locale.getCountry();
            }
        }


        if (countryRegion != null) {
            return countryRegion.toUpperCase();
        }

        return null;
    }

    private static String parseNumber(String number) {
        if (number == null)
            return null;

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        PhoneNumber phone;

        String regionCode;
        try {
            // With a null default region, only numbers in international form starting with + can
            // be parsed.
            phone = phoneUtil.parse(number, null);

            // Unknown or invalid numbers yield a non-null placeholder code rather than null.
            regionCode = phoneUtil.getRegionCodeForNumber(phone);

            if (regionCode == null) {
                return null;
            }

        } catch (NumberParseException e) {
            return null;
        }

        return regionCode;
    }
}
