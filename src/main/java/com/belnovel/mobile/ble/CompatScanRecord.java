package com.belnovel.mobile.ble;

import android.os.ParcelUuid;
import android.util.SparseArray;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The parts of a BLE advertisement (a list of length/type/data structures) that the controllers
 * match on: service UUIDs, local name and manufacturer data.
 */
class CompatScanRecord {

    private final List<ParcelUuid> serviceUuids = new ArrayList<>();
    private final SparseArray<byte[]> manufacturerSpecificData = new SparseArray<>();
    private String deviceName;

    /**
     * Null when the bytes are not a well-formed advertisement.
     */
    static CompatScanRecord parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) return null;
        CompatScanRecord record = new CompatScanRecord();
        int i = 0;
        while (i < scanRecord.length) {
            int length = scanRecord[i] & 0xFF;
            if (length == 0) break;
            if (i + 1 + length > scanRecord.length) return null;
            int type = scanRecord[i + 1] & 0xFF;
            byte[] data = Arrays.copyOfRange(scanRecord, i + 2, i + 1 + length);
            switch (type) {
                case 0x02: case 0x03: record.addUuids(data, 2); break;
                case 0x04: case 0x05: record.addUuids(data, 4); break;
                case 0x06: case 0x07: record.addUuids(data, 16); break;
                case 0x08: case 0x09: record.deviceName = new String(data); break;
                case 0xFF:
                    if (data.length >= 2) {
                        record.manufacturerSpecificData.put((data[0] & 0xFF) | ((data[1] & 0xFF) << 8), Arrays.copyOfRange(data, 2, data.length));
                    }
                    break;
            }
            i += length + 1;
        }
        return record;
    }

    /**
     * 16- and 32-bit UUIDs are offsets on the Bluetooth base UUID; all are little endian.
     */
    private void addUuids(byte[] data, int size) {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.remaining() >= size) {
            if (size == 16) {
                long low = buffer.getLong();
                serviceUuids.add(new ParcelUuid(new UUID(buffer.getLong(), low)));
            } else {
                long code = size == 2 ? buffer.getShort() & 0xFFFFL : buffer.getInt() & 0xFFFFFFFFL;
                serviceUuids.add(new ParcelUuid(new UUID(0x0000000000001000L | (code << 32), 0x800000805F9B34FBL)));
            }
        }
    }

    String getDeviceName() {
        return deviceName;
    }

    List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }

    SparseArray<byte[]> getManufacturerSpecificData() {
        return manufacturerSpecificData;
    }
}
