/*
 * Builds a Weight record from a scale's advertising packet without connecting to the scale. The
 * manufacturer-specific data for the configured id is decoded from XOR-masked packed digits,
 * converted to kilograms and cached in weightKg. Because of the cache, the first settled reading
 * wins and later packets only return the cached value.
 */
package com.belnovel.mobile.ble;

import com.belnovel.mobile.record.Record;
import com.belnovel.mobile.record.Unit;
import com.belnovel.mobile.record.Weight;

import java.math.BigDecimal;

class ScaleAdvertisedReadingController extends AdvertisedReadingController {
    BigDecimal weightKg = BigDecimal.ZERO;
    final ScaleConfig config;

    ScaleAdvertisedReadingController(ScaleConfig config) {
        this.config = config;
    }

    @Override
    Record writeRecord(byte[] data) {
        CompatScanRecord record = CompatScanRecord.parseFromBytes(data);
        Weight weightRecord = null;
        // The manufacturer data needs at least 9 bytes because the decoder reads indices 6 to 8; a
        // packet without such data yields null.
        if (null != record && null != record.getManufacturerSpecificData() && null != record.getManufacturerSpecificData().get(config.manufacturerId) && record.getManufacturerSpecificData().get(config.manufacturerId).length >= 9) {
            BigDecimal weight = weightKgReadingFromData(record.getManufacturerSpecificData().get(config.manufacturerId));
            // A weight whose integer part is zero, including the unsettled zero, produces no
            // record.
            if (weight.intValue() != 0) {
                weightRecord = new Weight(bluetoothPeripheral);
                weightRecord.setWeight(weight);
            } else {
                return null;
            }
        }
        return weightRecord;
    }

    protected BigDecimal weightKgReadingFromData(byte[] bytes) {
        // Decodes only while nothing is cached and the low bit of byte 6 equals the configured
        // settled value; otherwise it returns the cached value, which is zero until a settled
        // packet arrives.
        if (weightKg.equals(BigDecimal.ZERO) && (bytes[6] & 0x01) == config.settledBitValue) {
            // Bytes 7 and 8 are unmasked in place, so the caller's array is changed.
            bytes[7] = (byte) (bytes[7] ^ config.xorValue);
            bytes[8] = (byte) (bytes[8] ^ config.xorValue);
            // Each nibble is one digit: unmasked bytes 0x07 and 0x25 give 700 + 25 = 725, which
            // the kilogram case turns into 72.5.
            double wholePortion = ((bytes[7] & 0xf0) >> 4) * 1000 +
                    ((bytes[7] & 0x0f)) * 100;
            double decimalPortion = ((bytes[8] & 0xf0) >> 4) * 10 +
                    ((bytes[8] & 0x0f));
            // Bits 1 and 2 of byte 6 select the unit; a value that matches no case leaves weightKg
            // at zero.
            int unit = bytes[6] & 0x06;

            if (unit == config.kilogramsCase) {
                weightKg = new BigDecimal(wholePortion + decimalPortion).movePointLeft(1);
            } else if (unit == config.poundsCase) {
                weightKg = new BigDecimal(wholePortion + decimalPortion).movePointLeft(1);
                weightKg = Unit.Weight.Pounds.convert(weightKg, Unit.Weight.Kilograms);
            } else if (unit == config.stonesCase) {
                // Here the high digits count stones and the low ones pounds: bytes 0x01 and 0x07
                // give 100/100 + 7/14 = 1.5 stones.
                weightKg = new BigDecimal((wholePortion / 100) + (decimalPortion / 14));
                weightKg = Unit.Weight.Stones.convert(weightKg, Unit.Weight.Kilograms);
            }
            if (weightKg != null) {
                weightKg = weightKg.setScale(1, BigDecimal.ROUND_HALF_UP);
            } else {
                weightKg = new BigDecimal(0);
            }
        }
        return weightKg;
    }

    /**
     * Per-model constants for the decoder; each unit case is compared with bits 1 and 2 of byte 6.
     */
    public static class ScaleConfig {
        int manufacturerId = 0;
        int xorValue = 0x00;
        int kilogramsCase = 0x00;
        int poundsCase = 0x00;
        int stonesCase = 0x00;
        int settledBitValue = 0x00;

        ScaleConfig(int manufacturerId, int xorValue, int kilogramsCase, int poundsCase, int stonesCase, int settledBitValue) {
            this.manufacturerId = manufacturerId;
            this.xorValue = xorValue;
            this.kilogramsCase = kilogramsCase;
            this.poundsCase = poundsCase;
            this.stonesCase = stonesCase;
            this.settledBitValue = settledBitValue;
        }
    }
}
