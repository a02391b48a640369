/*
 * String keys naming each vital type, plus separate keys for the systolic and diastolic parts of
 * blood pressure.
 */
package com.prinevio.ichframework.vitalalert;

public class VitalKeyConstant {

        public static final String TAG_BLOODPRESSURE = "BloodPressure";
        public static final String TAG_HEARTRATE = "HeartRate";
        public static final String TAG_TEMPERATURE = "Temperature";
        public static final String TAG_OXYGEN = "Oxygen";
        public static final String TAG_WEIGHT = "Weight";
        public static final String TAG_BLOOD_SUGAR = "BloodSugar";
        public static final String TAG_SKIN_TEMPERATURE = "SkinTemperature";
        /**
         * The two blood pressure part keys are the blood pressure key followed by an underscore
         * and the part name.
         */
        public static final String TAG_BP_SYSTOLIC = "BloodPressure_Systolic";
        public static final String TAG_BP_DISTOLIC = "BloodPressure_Diastolic";
}
