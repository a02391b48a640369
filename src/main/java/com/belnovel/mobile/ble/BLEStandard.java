package com.belnovel.mobile.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.belnovel.mobile.Peripheral;
import com.belnovel.mobile.record.Biometrics;
import com.belnovel.mobile.record.Diabetes;
import com.belnovel.mobile.record.Unit;
import com.belnovel.mobile.record.Weight;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

/**
 * Encoding and decoding of the Bluetooth SIG characteristics the controllers use. All multi-byte
 * fields are little endian; SFLOAT is a 4-bit exponent over a 12-bit mantissa, FLOAT an 8-bit
 * exponent over a 24-bit mantissa (both signed, base 10).
 */
class BLEStandard {

    static class Util {

        /**
         * The value of the given BluetoothGattCharacteristic FORMAT_* at the offset, or null if the
         * value is too short or is a special value (NaN, NRes, +/-INFINITY).
         */
        static BigDecimal readBigDecimalFromCharacteristic(BluetoothGattCharacteristic characteristic, int format, int offset) {
            return readBigDecimalFromCharacteristic(characteristic.getValue(), format, offset, false);
        }

        static BigDecimal readBigDecimalFromCharacteristic(BluetoothGattCharacteristic characteristic, int format, int offset, boolean bigEndian) {
            return readBigDecimalFromCharacteristic(characteristic.getValue(), format, offset, bigEndian);
        }

        static BigDecimal readBigDecimalFromCharacteristic(byte[] value, int format, int offset) {
            return readBigDecimalFromCharacteristic(value, format, offset, false);
        }

        /**
         * @param bigEndian true for devices that send the most significant byte first
         */
        static BigDecimal readBigDecimalFromCharacteristic(byte[] value, int format, int offset, boolean bigEndian) {
            int size = format & 0xF;
            if (value == null || offset < 0 || offset + size > value.length) return null;
            long raw = 0;
            for (int i = 0; i < size; i++) {
                int b = value[offset + (bigEndian ? size - 1 - i : i)] & 0xFF;
                raw |= (long) b << (8 * i);
            }
            switch (format) {
                case BluetoothGattCharacteristic.FORMAT_UINT8:
                case BluetoothGattCharacteristic.FORMAT_UINT16:
                case BluetoothGattCharacteristic.FORMAT_UINT32:
                    return BigDecimal.valueOf(raw);
                case BluetoothGattCharacteristic.FORMAT_SINT8:
                case BluetoothGattCharacteristic.FORMAT_SINT16:
                case BluetoothGattCharacteristic.FORMAT_SINT32:
                    return BigDecimal.valueOf(signed(raw, size * 8));
                case BluetoothGattCharacteristic.FORMAT_SFLOAT:
                    return raw >= 0x07FE && raw <= 0x0802 ? null
                            : BigDecimal.valueOf(signed(raw & 0x0FFF, 12)).scaleByPowerOfTen((int) signed(raw >> 12, 4));
                case BluetoothGattCharacteristic.FORMAT_FLOAT:
                    return raw >= 0x7FFFFE && raw <= 0x800002 ? null
                            : BigDecimal.valueOf(signed(raw & 0xFFFFFF, 24)).scaleByPowerOfTen((int) signed(raw >> 24, 8));
                default:
                    return null;
            }
        }

        private static long signed(long value, int bits) {
            return (value & (1L << (bits - 1))) != 0 ? value - (1L << bits) : value;
        }

        static int uint16(byte[] value, int offset) {
            return (value[offset] & 0xFF) | ((value[offset + 1] & 0xFF) << 8);
        }
    }

    /**
     * Date Time (0x2A08): year (UINT16), month, day, hours, minutes, seconds, in local time.
     */
    static class DateTime {

        /**
         * Null if the bytes are too short or the date is unknown (year or month 0).
         */
        static Date parse(int offset, byte[] value) {
            if (value == null || offset + 7 > value.length) return null;
            int year = Util.uint16(value, offset);
            int month = value[offset + 2];
            if (year == 0 || month == 0) return null;
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year, month - 1, value[offset + 3], value[offset + 4], value[offset + 5], value[offset + 6]);
            return calendar.getTime();
        }

        static byte[] toBytes(Calendar time) {
            int year = time.get(Calendar.YEAR);
            return new byte[]{(byte) year, (byte) (year >> 8), (byte) (time.get(Calendar.MONTH) + 1),
                    (byte) time.get(Calendar.DAY_OF_MONTH), (byte) time.get(Calendar.HOUR_OF_DAY),
                    (byte) time.get(Calendar.MINUTE), (byte) time.get(Calendar.SECOND)};
        }
    }

    /**
     * Current Time (0x2A2B): Date Time, day of week (1 = Monday), 1/256 s fractions, adjust reason.
     */
    static class CurrentTimeService {

        /**
         * Sets the characteristic's value to now, with adjust reason "manual time update".
         */
        static void setCurrentTime(BluetoothGattCharacteristic characteristic) {
            Calendar now = Calendar.getInstance();
            byte[] value = new byte[10];
            System.arraycopy(DateTime.toBytes(now), 0, value, 0, 7);
            value[7] = (byte) ((now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
            value[8] = (byte) (now.get(Calendar.MILLISECOND) * 256 / 1000);
            value[9] = 0x01;
            characteristic.setValue(value);
        }
    }

    static class BloodPressureService {

        /**
         * Blood Pressure Measurement (0x2A35). Flags: bit 0 units kPa (else mmHg), bit 1 time
         * stamp, bit 2 pulse rate, bit 3 user ID, bit 4 measurement status present. Then systolic,
         * diastolic and mean arterial pressure (SFLOAT), then the optional fields in flag order; the
         * mean arterial pressure, user ID and status are not used.
         */
        static class Measurement {
            private static final BigDecimal MMHG_PER_KPA = new BigDecimal("7.50062");

            BigDecimal systolic;
            BigDecimal diastolic;
            boolean kPa;
            Date timestamp;
            BigDecimal pulseRate;

            static void parse(byte[] value, Measurement measurement) {
                int flags = value[0];
                measurement.kPa = (flags & 0x01) != 0;
                measurement.systolic = Util.readBigDecimalFromCharacteristic(value, BluetoothGattCharacteristic.FORMAT_SFLOAT, 1);
                measurement.diastolic = Util.readBigDecimalFromCharacteristic(value, BluetoothGattCharacteristic.FORMAT_SFLOAT, 3);
                int offset = 7;
                if ((flags & 0x02) != 0) {
                    measurement.timestamp = DateTime.parse(offset, value);
                    offset += 7;
                }
                if ((flags & 0x04) != 0) {
                    measurement.pulseRate = Util.readBigDecimalFromCharacteristic(value, BluetoothGattCharacteristic.FORMAT_SFLOAT, offset);
                }
            }

            Boolean isValid() {
                return systolic != null && diastolic != null;
            }

            /**
             * A Biometrics record in mmHg.
             */
            Biometrics toRecord(Peripheral peripheral) {
                Biometrics biometrics = new Biometrics(peripheral);
                biometrics.setSystolic(kPa ? systolic.multiply(MMHG_PER_KPA) : systolic);
                biometrics.setDiastolic(kPa ? diastolic.multiply(MMHG_PER_KPA) : diastolic);
                biometrics.setRestingHeartrate(pulseRate);
                biometrics.setTimestamp(timestamp);
                return biometrics;
            }
        }
    }

    static class HeartRateService {

        /**
         * Heart Rate Measurement (0x2A37): flags bit 0 set means a UINT16 rate, else UINT8.
         */
        static class Measurement {
            static BigDecimal parse(byte[] value) {
                return Util.readBigDecimalFromCharacteristic(value, (value[0] & 0x01) != 0
                        ? BluetoothGattCharacteristic.FORMAT_UINT16 : BluetoothGattCharacteristic.FORMAT_UINT8, 1);
            }
        }
    }

    static class WeightService {

        /**
         * Weight Measurement (0x2A9D): flags bit 0 imperial (UINT16 in 0.01 lb, else 0.005 kg),
         * bit 1 time stamp present; the weight at offset 1 (0xFFFF: measurement unsuccessful) and
         * the time stamp after it.
         */
        static class Measurement {
            private static final BigDecimal KG_RESOLUTION = new BigDecimal("0.005");
            private static final BigDecimal LB_RESOLUTION = new BigDecimal("0.01");

            BigDecimal weightKg;
            Date timestamp;

            static Measurement parse(byte[] value) {
                Measurement measurement = new Measurement();
                int flags = value[0];
                BigDecimal raw = Util.readBigDecimalFromCharacteristic(value, BluetoothGattCharacteristic.FORMAT_UINT16, 1);
                if (raw != null && raw.intValue() != 0xFFFF) {
                    measurement.weightKg = (flags & 0x01) != 0
                            ? Unit.Weight.Pounds.convert(raw.multiply(LB_RESOLUTION), Unit.Weight.Kilograms)
                            : raw.multiply(KG_RESOLUTION);
                }
                if ((flags & 0x02) != 0) {
                    measurement.timestamp = DateTime.parse(3, value);
                }
                return measurement;
            }

            Weight toRecord(Peripheral peripheral) {
                Weight weight = new Weight(peripheral);
                weight.setWeight(weightKg);
                weight.setTimestamp(timestamp);
                return weight;
            }
        }
    }

    static class Glucose {

        /**
         * Glucose Measurement (0x2A18). Flags: bit 0 time offset, bit 1 concentration with type
         * and sample location, bit 2 units mol/L (else kg/L), bit 3 sensor status present. Then the
         * sequence number (UINT16), the base time (Date Time), the optional time offset (SINT16
         * minutes) and the concentration (SFLOAT).
         */
        static class Measurement {
            private static final BigDecimal MGDL_PER_KGL = new BigDecimal(100000);
            private static final BigDecimal MGDL_PER_MOLL = new BigDecimal(18000);

            int sequenceNumber;
            Date date;
            /**
             * In mg/dL; null if the measurement carries none.
             */
            BigDecimal concentration;

            /**
             * -1 if the value is too short to hold one.
             */
            static int parseSequenceNumber(byte[] value) {
                return value == null || value.length < 3 ? -1 : Util.uint16(value, 1);
            }

            static void parse(byte[] value, Measurement measurement) {
                int flags = value[0];
                measurement.sequenceNumber = parseSequenceNumber(value);
                measurement.date = DateTime.parse(3, value);
                int offset = 10;
                if ((flags & 0x01) != 0) {
                    BigDecimal minutes = Util.readBigDecimalFromCharacteristic(value, BluetoothGattCharacteristic.FORMAT_SINT16, offset);
                    if (minutes != null && measurement.date != null) {
                        measurement.date = new Date(measurement.date.getTime() + minutes.longValue() * 60000);
                    }
                    offset += 2;
                }
                if ((flags & 0x02) != 0) {
                    BigDecimal concentration = Util.readBigDecimalFromCharacteristic(value, BluetoothGattCharacteristic.FORMAT_SFLOAT, offset);
                    if (concentration != null) {
                        measurement.concentration = concentration.multiply((flags & 0x04) != 0 ? MGDL_PER_MOLL : MGDL_PER_KGL);
                    }
                }
            }
        }

        /**
         * Glucose Measurement Context (0x2A34): flags, then the sequence number (UINT16) of the
         * measurement it belongs to, then optional fields the readings do not use.
         */
        static class MeasurementContext {
            int sequenceNumber;

            static void parse(byte[] value, MeasurementContext context) {
                context.sequenceNumber = Measurement.parseSequenceNumber(value);
            }
        }

        /**
         * A measurement and its context, joined by sequence number.
         */
        static class GlucoseReading {
            int sequenceNumber;
            Measurement measurement;
            MeasurementContext context;

            Diabetes toRecord(Peripheral peripheral) {
                Diabetes diabetes = new Diabetes(peripheral);
                diabetes.setBloodGlucose(measurement.concentration);
                diabetes.setTimestamp(measurement.date);
                return diabetes;
            }
        }

        /**
         * Record Access Control Point (0x2A52) requests: op code 0x01 (report stored records),
         * then the operator and its operands.
         */
        static class RecordAccessControlPoint {

            /**
             * Operator 0x06: the last record.
             */
            static byte[] getLatestRecordCommand() {
                return new byte[]{0x01, 0x06};
            }

            /**
             * Operator 0x03 (greater than or equal to), filter type 0x01 (sequence number), then
             * the sequence number.
             */
            static byte[] getRecordsGreaterThanOrEqualCommand(int sequenceNumber) {
                return new byte[]{0x01, 0x03, 0x01, (byte) sequenceNumber, (byte) (sequenceNumber >> 8)};
            }
        }
    }
}
