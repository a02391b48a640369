package com.belnovel.mobile.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.belnovel.mobile.ocr.BelnovelOCRActivity;
import com.belnovel.mobile.record.Biometrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/**
 * Vitals read from devices: the Belnovel licence check in front of them, and
 * behind it the reading of a standard Bluetooth measurement into a record.
 */
@RunWith(RobolectricTestRunner.class)
public class BelnovelReadingTest {

    /** VitalSnap's OCR screen refuses to open, as the licence server grants no licence. */
    @Test
    public void ocrScreenIsRefusedWithoutALicence() {
        SecurityException e = assertThrows(SecurityException.class,
                () -> Robolectric.buildActivity(BelnovelOCRActivity.class).setup());
        assertEquals("This application has no Belnovel licence for OCR", e.getMessage());
    }

    /** A Blood Pressure Measurement in kPa with pulse rate becomes a record in mmHg. */
    @Test
    public void bloodPressureMeasurementBecomesAnMmHgRecord() {
        // flags: kPa + pulse; systolic 16.0 kPa (SFLOAT 160e-1), diastolic 10.7 kPa, MAP, pulse 72
        byte[] value = {0x05, (byte) 0xA0, (byte) 0xF0, 0x6B, (byte) 0xF0, (byte) 0x85, (byte) 0xF0, 0x48, 0x00};
        BLEStandard.BloodPressureService.Measurement m = new BLEStandard.BloodPressureService.Measurement();
        BLEStandard.BloodPressureService.Measurement.parse(value, m);
        Biometrics record = m.toRecord(null);
        assertEquals(120, record.getSystolic().setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
        assertEquals(80, record.getDiastolic().setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
        assertEquals(72, record.getRestingHeartrate().intValue());
    }
}
