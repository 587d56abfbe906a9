/*
 * Stand-in back-end endpoints (test/start use only): the camera Wi-Fi setup app's camera TAPI.
 */
package com.norrebex.standin;

import static com.norrebex.standin.StandInServer.json;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.norrebex.standin.StandInServer.Raw;

import java.util.HashMap;
import java.util.Map;

final class CameraSetup {
    private CameraSetup() {
    }

    /** A camera as its TAPI reports it: SD card, lens rotation, firmware. */
    private static final class Camera {
        /** 0 card ready, 1 no card, 2 card fault. */
        final int storageStatus;
        final String model;
        final String manufacturer;
        String firmware;
        /** 1 turned over (deviceCtrl rotation=1), 0 normal. */
        int rotation;
        /** When the card was last formatted, 0 never. */
        long lastFormatTime;

        Camera(Map<String, String> row) {
            storageStatus = Integer.parseInt(row.getOrDefault("storageStatus", "0"));
            model = row.get("model");
            manufacturer = row.get("manufacturer");
            firmware = row.get("firmware");
            rotation = Integer.parseInt(row.getOrDefault("rotation", "0"));
        }
    }

    /** The newest firmware the operator offers for a model, served by this server. */
    private record Release(String version, String url) {
    }

    /** Cameras by the guid the TAPI takes: the ipc rows, and the home cameras (by serial) once asked for. */
    private static final Map<String, Camera> cameras = new HashMap<>();
    private static final Map<String, Release> releases = new HashMap<>();
    private static StandInServer server;

    static void install(StandInServer server) {
        CameraSetup.server = server;
        cameras.clear();
        releases.clear();
        for (Map<String, String> row : server.data("ipc")) {
            cameras.put(row.get("guid"), new Camera(row));
        }
        for (Map<String, String> row : server.data("ipcFirmware")) {
            String model = row.get("model");
            String version = row.get("version");
            byte[] image = ("firmware " + model + " " + version + "\n").getBytes(UTF_8);
            releases.put(model, new Release(version, server.serve(model + ".bin", image)));
        }
        // the camera's state
        server.route("/csm_v3/TAPI/ipc/getDeviceStatus", false, q -> {
            Camera camera = camera(q.get("guid"));
            if (camera == null) {
                return json("result", false, "errorDetail", "no such camera");
            }
            return json("storageStatus", camera.storageStatus, "rotation", camera.rotation,
                    "lastFormatTime", camera.lastFormatTime);
        });
        // format the card (storageFormat=1), turn the lens over (rotation=1) or back (rotation=0)
        server.route("/csm_v3/TAPI/ipc/deviceCtrl", false, q -> {
            Camera camera = camera(q.get("guid"));
            if (camera == null) {
                return json("result", false);
            }
            if (q.containsKey("storageFormat")) {
                if (!"1".equals(q.get("storageFormat")) || camera.storageStatus != 0) {
                    return json("result", false);
                }
                camera.lastFormatTime = System.currentTimeMillis();
                return json("result", true);
            }
            String rotation = q.get("rotation");
            if (!"0".equals(rotation) && !"1".equals(rotation)) {
                return json("result", false);
            }
            camera.rotation = Integer.parseInt(rotation);
            return json("result", true);
        });
        // what the camera runs
        server.route("/csm_v3/TAPI/ipc/ipcDeviceInfoQuery", true, q -> {
            Camera camera = camera(q.get("guid"));
            if (camera == null || camera.model == null) {
                return json("resultJson", new Raw(json("success", false)), "errorDetail", "no device info");
            }
            return json("resultJson", new Raw(json("success", true, "firmware", camera.firmware,
                    "manufacturer", camera.manufacturer, "model", camera.model)), "errorDetail", "");
        });
        // the newest firmware for a model
        server.route("/csm_v3/TAPI/ipc/ipcLocalInfoQuery", true, q -> {
            String model = q.get("hardVersion");
            Release release = releases.get(model);
            if (release == null) {
                return json("result", false, "errorDetail", "no firmware for " + model);
            }
            return json("result", true, "cameraVersion", new Raw(json("hardVersion", model,
                    "softVersion", release.version(), "downLoadAddress", release.url())), "errorDetail", "");
        });
        // the camera takes the firmware offered for its model and then reports it
        server.route("/csm_v3/TAPI/ipc/ipcUpgrade", true, q -> {
            Camera camera = camera(q.get("guid"));
            Release release = releases.get(q.get("deviceType"));
            if (camera == null || release == null || !q.get("deviceType").equals(camera.model)
                    || !release.version().equals(q.get("firmwareVersion")) || !release.url().equals(q.get("httpPath"))) {
                return json("result", false, "errorDetail", "no such camera or firmware");
            }
            camera.firmware = release.version();
            return json("result", true, "errorDetail", "");
        });
    }

    /** The camera of an ipc row, or of a home camera row (Homes) by its serial; null when none. */
    private static Camera camera(String guid) {
        Camera camera = cameras.get(guid);
        if (camera == null && guid != null) {
            for (Map<String, String> row : server.data("camera")) {
                if (guid.equals(row.get("serialNum"))) {
                    camera = new Camera(row);
                    cameras.put(guid, camera);
                }
            }
        }
        return camera;
    }
}
