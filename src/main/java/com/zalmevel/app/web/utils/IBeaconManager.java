/*
 * Finds an iBeacon advertisement in a BLE scan record and turns it into an iBeacon object. Major,
 * minor, UUID and measured power are read at fixed offsets from where the 0x02 0x15 marker is
 * found. calculateAccuracy then estimates the distance from the measured power and the received
 * RSSI. The device's address and name are added when the platform allows it.
 */
package com.zalmevel.app.web.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

/**
 * Reads iBeacon advertisements (Apple's layout: 0x4C00 0x02 0x15, 16-byte UUID, major, minor,
 * measured power) out of BLE scan records.
 */
public class IBeaconManager {

    /**
     * Plain result holder; txPower is the signed measured power at 1 m and accuracy is the
     * estimated distance in metres, or -1 when rssi was 0.
     */
    public static class iBeacon {
        public String name;
        public int major;
        public int minor;
        public String uuid;
        public String bluetoothAddress;
        public int txPower;
        public int rssi;
        public double accuracy;
    }

    /** The beacon in a scan record, or null when the record is no iBeacon advertisement. */
    @SuppressLint("MissingPermission")
    public static iBeacon fromScanData(BluetoothDevice device, int rssi, byte[] scanData) {
        if (scanData == null) {
            return null;
        }
        // The marker is looked for with startByte from 2 to 5, so records whose prefix before the
        // marker is a few bytes longer or shorter still match.
        int startByte = 2;
        boolean patternFound = false;
        // startByte + 24 must be a valid index so that every field read below fits. For example, a
        // 30-byte record allows startByte up to 5 (29 < 30), while a 28-byte record allows only
        // startByte 2 and 3.
        while (startByte <= 5 && startByte + 24 < scanData.length) {
            if (((int) scanData[startByte + 2] & 0xff) == 0x02
                    && ((int) scanData[startByte + 3] & 0xff) == 0x15) {
                patternFound = true;
                break;
            }
            startByte++;
        }
        if (!patternFound) {
            return null;
        }
        iBeacon beacon = new iBeacon();
        // Big-endian 16-bit values: bytes 0x01 0x02 give 1 * 256 + 2 = 258; the & 0xff keeps bytes
        // of 0x80 and above positive.
        beacon.major = (scanData[startByte + 20] & 0xff) * 0x100 + (scanData[startByte + 21] & 0xff);
        beacon.minor = (scanData[startByte + 22] & 0xff) * 0x100 + (scanData[startByte + 23] & 0xff);
        // Read as a signed byte, so 0xC5 gives -59, the usual negative dBm value.
        beacon.txPower = (int) scanData[startByte + 24];
        beacon.rssi = rssi;
        byte[] proximityUuidBytes = new byte[16];
        System.arraycopy(scanData, startByte + 4, proximityUuidBytes, 0, 16);
        String hex = bytesToHex(proximityUuidBytes);
        // The 32 hex digits are split 8-4-4-4-12 into the usual dashed UUID form.
        beacon.uuid = hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16)
                + "-" + hex.substring(16, 20) + "-" + hex.substring(20, 32);
        beacon.accuracy = calculateAccuracy(beacon.txPower, rssi);
        if (device != null) {
            try {
                beacon.bluetoothAddress = device.getAddress();
                beacon.name = device.getName();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        return beacon;
    }

    /** Distance in metres estimated from the measured power at 1 m and the received strength. */
    public static double calculateAccuracy(int txPower, double rssi) {
        // An rssi of 0 means no reading, and -1 marks the distance as unknown.
        if (rssi == 0) {
            return -1.0;
        }
        // With txPower -59: rssi -59 gives ratio 1.0 and 0.89976 + 0.111 ≈ 1.01 m. rssi -50 gives
        // ratio ≈ 0.847, below 1, so 0.847^10 ≈ 0.19 m.
        double ratio = rssi * 1.0 / txPower;
        if (ratio < 1.0) {
            return Math.pow(ratio, 10);
        }
        return (0.89976) * Math.pow(ratio, 7.7095) + 0.111;
    }

    /**
     * Lower-case hex, two digits per byte, high nibble first.
     */
    private static String bytesToHex(byte[] bytes) {
        char[] hexArray = "0123456789abcdef".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}
