package com.belnovel.mobile.ble;

import java.util.Calendar;
import java.util.Date;

/**
 * The ForaCare (TaiDoc) command protocol. Every command and reply is 8 bytes: 0x51, the command,
 * four data bytes, 0xA3 and a checksum, the low byte of the sum of the first seven. Dates take
 * data bytes 0-1 (little endian: day in bits 0-4, month in bits 5-8, year - 2000 in bits 9-15),
 * the minute byte 2 and the hour byte 3.
 */
class ForaCareBaseController {

    static final byte[] READ_CLOCK_TIME = command(0x23);
    static final byte[] WRITE_CLOCK_TIME = command(0x33);
    static final byte[] READ_MEASUREMENT_DATE_TIME = command(0x25);
    static final byte[] READ_MEASUREMENT_GLUCOSE = command(0x26);
    static final byte[] READ_SERIAL_NUMBER0 = command(0x27);
    static final byte[] READ_SERIAL_NUMBER1 = command(0x28);
    static final byte[] READ_NUMBER_OF_MEASUREMENTS = command(0x2B);
    static final byte[] SHUTOFF_PERIPHERAL = command(0x50);

    enum BelnovelBluetoothForaCareReadingControllerStates {
        SEND_CUSTOM_INDICATION_COMMAND,
        SEND_WRITE_CLOCK_TIME_REQUEST,
        SEND_READ_CLOCK_TIME_REQUEST,
        LISTEN_FOR_CLOCK_TIME,
        LISTEN_FOR_READING_NOTIFICATION_RECEIVED,
        LISTEN_FOR_READING,
        SEND_SERIAL_NUMBER0_REQUEST,
        LISTEN_FOR_SERIAL_NUMBER0,
        SEND_SERIAL_NUMBER1_REQUEST,
        LISTEN_FOR_SERIAL_NUMBER1,
        SEND_NUMBER_OF_MEASUREMENTS_REQUEST,
        LISTEN_FOR_NUMBER_OF_MEASUREMENTS,
        SEND_READ_MEASUREMENT_DATE_TIME,
        LISTEN_FOR_MEASUREMENT_DATE_TIME,
        SEND_READ_MEASUREMENT_RESULT,
        LISTEN_FOR_MEASUREMENT_RESULT,
        SEND_SHUTOFF_PERIPHERAL_REQUEST,
        DONE;

        String getText() {
            return name();
        }
    }

    private static byte[] command(int command) {
        return setCheckSum(new byte[]{0x51, (byte) command, 0, 0, 0, 0, (byte) 0xA3, 0});
    }

    static byte[] setCheckSum(byte[] bytes) {
        int sum = 0;
        for (int i = 0; i < 7; i++) sum += bytes[i] & 0xFF;
        bytes[7] = (byte) sum;
        return bytes;
    }

    /**
     * Puts the current local date and time in the data bytes of a write-clock command.
     */
    static void setWriteClockData(byte[] bytes) {
        Calendar now = Calendar.getInstance();
        int date = now.get(Calendar.DAY_OF_MONTH) | ((now.get(Calendar.MONTH) + 1) << 5) | ((now.get(Calendar.YEAR) - 2000) << 9);
        bytes[2] = (byte) date;
        bytes[3] = (byte) (date >> 8);
        bytes[4] = (byte) now.get(Calendar.MINUTE);
        bytes[5] = (byte) now.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * The date and time in a clock or measurement-time reply, or null if it holds no valid date.
     */
    static Calendar createClockCalendar(byte[] reply) {
        int date = (reply[2] & 0xFF) | ((reply[3] & 0xFF) << 8);
        int day = date & 0x1F;
        int month = (date >> 5) & 0x0F;
        int minute = reply[4] & 0x3F;
        int hour = reply[5] & 0x1F;
        if (day == 0 || month == 0 || month > 12 || minute > 59 || hour > 23) return null;
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2000 + (date >> 9), month - 1, day, hour, minute);
        return calendar;
    }

    /**
     * The device clock from a read-clock reply, in epoch milliseconds (0 if invalid).
     */
    static long calculateClockTimeMs(byte[] reply) {
        Calendar calendar = createClockCalendar(reply);
        return calendar == null ? 0 : calendar.getTimeInMillis();
    }

    /**
     * The time stamp (a Bluetooth Date Time) of a temperature measurement at the given offset, in
     * epoch milliseconds (0 if absent).
     */
    static long calculateReadingTimeMs(byte[] value, int offset) {
        Date date = BLEStandard.DateTime.parse(offset, value);
        return date == null ? 0 : date.getTime();
    }
}
