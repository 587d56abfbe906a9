/*
 * Builds two static lookup tables from BuildConfig.CAMERA_TYPES when the class loads. Row 0 of
 * that array lists device type keys, and each later row i lists the network configuration methods
 * for the key at position i-1. With the current data, both long keys map to [ap] and npe maps to
 * [wave]. A second table gives display names for the three known keys. Static methods convert
 * between names and keys, look up configuration methods, and parse whitespace-separated scan text
 * into a device type, a default code and a serial.
 */
package com.solvetra.family.config.camera.util;

import android.util.Log;

import com.solvetra.family.config.BuildConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @描述:摄像头配置相关工具类
 */
public class CameraConfig {

    public static final String CAMERA_TYPE_HK_YT = "CS-CTQ6C-3B1WFR-HN"; // 海康云台机
    public static final String CAMERA_TYPE_HK_KP = "CS-C1HC-1D1WFR-HN"; // 海康卡片机
    public static final String CAMERA_TYPE_NPE = "npe";

    public static final String NET_CONFIG_TYPE_AP = "ap"; // AP配置
    public static final String NET_CONFIG_TYPE_QR = "qr"; // QR配置
    public static final String NET_CONFIG_TYPE_WAVE = "wave"; // WAVE配置
    public static final String RETROFIT_UTIL_HTTP_CSM = "csm_v3";
    public static final String RETROFIT_UTIL_HTTP_CSM_ADDRESS = "203.0.113.10:1202";
    private static String TAG = "CameraConfig";
    private static String[][] CAMERA_CONFIG_TYPES = BuildConfig.CAMERA_TYPES;
    /**
     * Values come from Arrays.asList, so each list is fixed-size.
     */
    private static Map<String, List<String>> cameraTypeMap = new HashMap<String, List<String>>();
    /**
     * Being a HashMap, its iteration order does not follow the order in the config array.
     */
    private static Map<String, String> cameraTypeName = new HashMap<String, String>();
    /**
     * Regex that splits on runs of whitespace, so repeated spaces or tabs count as one separator.
     */
    static final String splitRule = "\\s+";

    static {
        if (CAMERA_CONFIG_TYPES != null) {
            // Starts at 1 because row 0 holds the keys, so row 0 must have at least as many
            // entries as there are method rows.
            for (int i = 1; i < CAMERA_CONFIG_TYPES.length; i++) {
                String[] arry = CAMERA_CONFIG_TYPES[i];
                cameraTypeMap.put(CAMERA_CONFIG_TYPES[0][i - 1], Arrays.asList(arry));
            }
            String[] cameraTypes = CAMERA_CONFIG_TYPES[0];
            if (cameraTypes != null) {
                // Only the three known constants get a name; any other key in row 0 stays out of
                // getCameraTypeNames.
                for (int i = 0; i < cameraTypes.length; i++) {
                    if (CAMERA_TYPE_HK_YT.equals(cameraTypes[i])) {
                        cameraTypeName.put(cameraTypes[i], "海康云台机");
                    } else if (CAMERA_TYPE_HK_KP.equals(cameraTypes[i])) {
                        cameraTypeName.put(cameraTypes[i], "海康卡片机");
                    } else if (CAMERA_TYPE_NPE.equals(cameraTypes[i])) {
                        cameraTypeName.put(cameraTypes[i], "飞斯贝尔");
                    }
                }
            }

        }
    }

    /**
     * Copies the display names into a String array in HashMap iteration order.
     */
    public static String[] getCameraTypeNames() {
        Object[] objectArrays = cameraTypeName.values().toArray();
        String[] stringArrays = new String[objectArrays.length];
        for (int i = 0; i < stringArrays.length; i++) {
            Log.d(TAG, "getCameraTypeNames: ");
            stringArrays[i] = (String) objectArrays[i];
        }
        return stringArrays;
    }

    /**
     * Linear search over the entries that returns the key of the first matching name, or "" when
     * none matches, including for null.
     */
    public static String getCameraTypeKey(String name) {
        Iterator entrys = cameraTypeName.entrySet().iterator();
        while (entrys.hasNext()) {
            Map.Entry entry = (Map.Entry) entrys.next();
            if (entry.getValue().equals(name)) {
                return (String) entry.getKey(); // return key
            }
        }
        return "";
    }

    /**
     * A null or unknown type yields an empty list instead of null.
     */
    public static List<String> getNetConfigType(String deviceType) {
        List<String> netConfigTypes = cameraTypeMap.get(deviceType);
        if (netConfigTypes == null) {
            netConfigTypes = Arrays.<String>asList();
        }
        for (int i = 0; i < netConfigTypes.size(); i++) {
            System.out.println(netConfigTypes.get(i));
        }
        return netConfigTypes;
    }

    /**
     * scanResult must not be null. Five tokens or one token mean npe. With four tokens, the last
     * token is returned only if it appears in row 0: "A B C npe" gives npe, "A B C X" gives "".
     * Any other count gives "".
     */
    public static String getDeviceType(String scanResult) {
        String deviceType = null;
        String[] spits = scanResult.split(splitRule);
        if (spits != null && (spits.length == 5 || spits.length == 1)) {
            deviceType = CAMERA_TYPE_NPE;
        } else if (spits != null && spits.length == 4) {
            for (int i = 0; i < spits.length; i++) {
                Log.d(TAG, "getDeviceType: " + spits[i]);
            }
            deviceType = (spits == null || spits.length == 0) ? null : spits[spits.length - 1];
            String[] config = CAMERA_CONFIG_TYPES[0];
            if (config != null && config.length != 0) {
                for (int i = 0; i < config.length; i++) {
                    if (config[i].equals(deviceType)) {
                        deviceType = config[i];
                        return deviceType;
                    }
                }
            }
            // Reached only when the fourth token matched no configured key.
            deviceType = "";
        } else {
            deviceType = "";
        }
        return deviceType;
    }

    /**
     * For four tokens "A B C D", returns the third token "C"; any other count gives "".
     */
    public static String getDeviceDefaultCode(String scanResult) {
        String defaultCode = "";
        String[] spits = scanResult.split(splitRule);
        if (spits != null && spits.length == 4) {
            defaultCode = spits[2];
        }
        Log.d(TAG, "getDeviceDefaultCode: " + defaultCode);
        return defaultCode;
    }

    /**
     * For four tokens "A B C D", returns the second token "B"; any other count gives "".
     */
    public static String getDeviceSn(String scanResult) {
        String deviceSn = "";
        String[] spits = scanResult.split(splitRule);
        if (spits != null && spits.length == 4) {
            deviceSn = spits[1];
        }
        return deviceSn;
    }
}
