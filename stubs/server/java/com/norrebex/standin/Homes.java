/*
 * Stand-in back-end endpoints (test/start use only): set-top-box binding and the home-camera list, the SMS check,
 * SMS and the notice to a box's bound phones.
 * The boxes and their cameras are the data file's "box" and "camera" rows; each box is also a user (it logs in with
 * its own number and password). Binding a phone to a box makes them friends (Friends.befriend), unbinding ends
 * that (Friends.unbind). Bindings, the main number, the offline-message choice and each camera's arm state come
 * from calls.
 */
package com.norrebex.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.norrebex.standin.StandInServer.array;
import static com.norrebex.standin.StandInServer.json;

public final class Homes {
    /** A phone bound to a box. */
    private static final class Binding {
        final StandInServer.User user;
        boolean main;
        boolean receiveOffline = true;

        Binding(StandInServer.User user) {
            this.user = user;
        }
    }

    private static StandInServer server;
    /** Box GUID -> its cameras (data rows), in data-file order. */
    private static final Map<String, List<Map<String, String>>> cameras = new LinkedHashMap<>();
    /** Box GUID -> the phones bound to it, in binding order. */
    private static final Map<String, List<Binding>> bindings = new HashMap<>();
    /** Camera serial number -> armed (1) or not (0). */
    private static final Map<String, Integer> armed = new HashMap<>();
    /** TEL -> the texts sent to it (sendSMS, and the notice of a missed call to a box). */
    private static final Map<String, List<String>> messages = new HashMap<>();

    private Homes() {
    }

    static void install(StandInServer s) {
        server = s;
        for (Map<String, String> box : s.data("box")) {
            s.addUser(box.get("guid"), box.get("tel"), box.get("name"), box.get("password"));
            cameras.put(box.get("guid"), new ArrayList<>());
            bindings.put(box.get("guid"), new ArrayList<>());
        }
        for (Map<String, String> camera : s.data("camera")) {
            cameras.get(camera.get("box")).add(camera);
            armed.put(camera.get("serialNum"), 0);
        }
        s.route("/cpns_v3/TAPI/checkIdentifyCode", false, Homes::checkIdentifyCode);
        s.route("/cpns_v3/TAPI/notifyRelativeUser", false, Homes::notifyRelativeUser);
        s.route("/cpns_v3/TAPI/sendSMS", false, Homes::sendSMS);
        s.route("/ums_v3/getBindedUser", false, Homes::getBindedUser);
        s.route("/ums_v3/bindUser", false, Homes::bindUser);
        s.route("/ums_v3/unbindUser", false, Homes::unbindUser);
        s.route("/ums_v3/updateMainBindUser", false, Homes::updateMainBindUser);
        s.route("/ums_v3/setReceiveBindedUserMessage", false, Homes::setReceiveBindedUserMessage);
        s.route("/ums_v3/getMonitorCameraInfo", false, Homes::getMonitorCameraInfo);
        s.route("/ums_v3/getSTBRegionInfoSichuan", false, Homes::getSTBRegionInfoSichuan);
        s.route("/csm_v3/TAPI/ipcAlarm/getAlarmDeviceStatus", false, Homes::getAlarmDeviceStatus);
        s.route("/csm_v3/TAPI/ipcAlarm/setAlarmDevice", false, Homes::setAlarmDevice);
    }

    // ---- what other areas and the tests read ----

    /** The GUID of the box the user is bound to, or null. */
    static String boxOf(String userGuid) {
        for (Map.Entry<String, List<Binding>> box : bindings.entrySet()) {
            for (Binding b : box.getValue()) {
                if (b.user.guid.equals(userGuid)) {
                    return box.getKey();
                }
            }
        }
        return null;
    }

    /** Whether the GUID is a set-top box of the data file. */
    static boolean isBox(String guid) {
        return cameras.containsKey(guid);
    }

    /** The texts the stand-in sent to a phone number (as its SMS inbox would show them). */
    public static List<String> messagesTo(String tel) {
        synchronized (StandInServer.start()) {
            return new ArrayList<>(messages.getOrDefault(tel, List.of()));
        }
    }

    private static void send(String tel, String text) {
        messages.computeIfAbsent(tel, k -> new ArrayList<>()).add(text);
        System.out.println("stand-in SMS to " + tel + ": " + text);
    }

    private static Binding binding(String userGuid) {
        String box = boxOf(userGuid);
        if (box == null) {
            return null;
        }
        for (Binding b : bindings.get(box)) {
            if (b.user.guid.equals(userGuid)) {
                return b;
            }
        }
        return null;
    }

    // ---- CPNS ----

    /** 1 = the code sent to TEL, 2 = no code was sent to that number, 3 = another code. */
    private static String checkIdentifyCode(Map<String, String> q) {
        String sent = server.lastIdentifyCode(q.getOrDefault("TEL", ""));
        if (sent == null) {
            return json("result", 2);
        }
        return json("result", sent.equals(q.get("code")) ? 1 : 3);
    }

    /** A box missed a call from hostName; its bound phones that receive offline messages are told. */
    private static String notifyRelativeUser(Map<String, String> q) {
        List<Binding> bound = bindings.get(q.getOrDefault("guestId", ""));
        boolean told = false;
        if (bound != null) {
            String box = server.userByGuid(q.get("guestId")).name;
            for (Binding b : bound) {
                if (b.receiveOffline) {
                    send(b.user.tel, q.getOrDefault("hostName", "") + "呼叫了" + box + "，机顶盒不在线");
                    told = true;
                }
            }
        }
        return json("result", told);
    }

    /** An SMS to any number. */
    private static String sendSMS(Map<String, String> q) {
        String tel = q.getOrDefault("TEL", "");
        if (tel.isEmpty() || q.getOrDefault("content", "").isEmpty()) {
            return json("isSuccess", 0);
        }
        send(tel, q.get("content"));
        return json("isSuccess", 1);
    }

    // ---- UMS ----

    /** By userGUID: my box and my entry; by STBUserGUID: every phone bound to that box. */
    private static String getBindedUser(Map<String, String> q) {
        if (q.containsKey("STBUserGUID")) {
            List<Object> users = new ArrayList<>();
            for (Binding b : bindings.getOrDefault(q.get("STBUserGUID"), List.of())) {
                users.add(new StandInServer.Raw(json("name", b.user.name, "GUID", b.user.guid,
                        "imageUrl", b.user.imageUrl, "isMainClient", b.main ? 1 : 0, "TEL", b.user.tel)));
            }
            return json("ClientUserArray", array(users));
        }
        if (server.userByGuid(q.getOrDefault("userGUID", "")) == null) {
            return json("isSuccess", -1);
        }
        String boxGuid = boxOf(q.get("userGUID"));
        if (boxGuid == null) {
            return json("isSuccess", 0);
        }
        StandInServer.User box = server.userByGuid(boxGuid);
        List<Object> users = new ArrayList<>();
        for (Binding b : bindings.get(boxGuid)) {
            users.add(new StandInServer.Raw(json("TEL", b.user.tel, "isMainClient", b.main ? 1 : 0,
                    "receiveMessageWhenOffline", b.receiveOffline ? 1 : 0)));
        }
        return json("isSuccess", 1,
                "STBUserJson", new StandInServer.Raw(json("name", box.name, "GUID", box.guid, "imageUrl", box.imageUrl)),
                "ClientUserArray", array(users));
    }

    /** Binds a phone to a box; the first phone is the main number; a bound phone gets status 4. */
    private static String bindUser(Map<String, String> q) {
        StandInServer.User user = server.userByGuid(q.getOrDefault("clientUserGUID", ""));
        List<Binding> bound = bindings.get(q.getOrDefault("STBUserGUID", ""));
        if (user == null || bound == null || isBox(user.guid)) {
            return json("status", 1, "errorMessage", "绑定失败");
        }
        if (boxOf(user.guid) != null) {
            return json("status", 4, "errorMessage", "一个号码只能绑定一个终端");
        }
        Binding b = new Binding(user);
        b.main = bound.isEmpty();
        bound.add(b);
        // the box is now among the phone's friends (customerType 0), and the phone among the box's
        Friends.of(server).befriend(q.get("STBUserGUID"), user.guid, true);
        return json("status", 0);
    }

    /**
     * Either userGUID alone (unbind me) or STBUserCardNum = the box with userGUID = the phone. The main number stays
     * while other phones are bound to the box: the main number is handed over first.
     */
    private static String unbindUser(Map<String, String> q) {
        String userGuid = q.getOrDefault("userGUID", "");
        String boxGuid = boxOf(userGuid);
        if (boxGuid == null || (q.containsKey("STBUserCardNum") && !boxGuid.equals(q.get("STBUserCardNum")))) {
            return json("status", 1, "errorMessage", "该号码未绑定此机顶盒");
        }
        List<Binding> bound = bindings.get(boxGuid);
        Binding b = binding(userGuid);
        if (b.main && bound.size() > 1) {
            return json("status", 1, "errorMessage", "请先更换主号码再解除绑定");
        }
        bound.remove(b);
        Friends.of(server).unbind(boxGuid, userGuid);
        return json("status", 0);
    }

    /** Makes a phone bound to the box its main number. */
    private static String updateMainBindUser(Map<String, String> q) {
        String boxGuid = q.getOrDefault("STBUserGUID", "");
        Binding chosen = binding(q.getOrDefault("ClientUserGUID", ""));
        if (chosen == null || !boxGuid.equals(boxOf(chosen.user.guid))) {
            return json("status", -1, "errorMessage", "该号码未绑定此机顶盒");
        }
        for (Binding b : bindings.get(boxGuid)) {
            b.main = b == chosen;
        }
        return json("status", 0);
    }

    /** Whether a bound phone is told of what its box missed. */
    private static String setReceiveBindedUserMessage(Map<String, String> q) {
        Binding b = binding(q.getOrDefault("userGUID", ""));
        if (b == null) {
            return json("isSuccess", 0);
        }
        b.receiveOffline = "1".equals(q.get("receive"));
        return json("isSuccess", 1);
    }

    /** The box's cameras. */
    private static String getMonitorCameraInfo(Map<String, String> q) {
        List<Map<String, String>> list = cameras.get(q.getOrDefault("userGUID", ""));
        if (list == null) {
            return json("errCode", 0);
        }
        List<Object> data = new ArrayList<>();
        for (Map<String, String> c : list) {
            data.add(new StandInServer.Raw(json("serialNum", c.get("serialNum"), "deviceGUID", c.get("deviceGUID"),
                    "deviceName", c.get("deviceName"), "reviewPower", Integer.parseInt(c.get("reviewPower")),
                    "controlPower", Integer.parseInt(c.get("controlPower")))));
        }
        return json("errCode", 1, "dataSize", data.size(), "data", array(data));
    }

    /** The region (BOSS) server of a box; here every back end is this server. */
    private static String getSTBRegionInfoSichuan(Map<String, String> q) {
        if (!isBox(q.getOrDefault("STBUserGuid", ""))) {
            return json("errorMessage", "机顶盒不存在");
        }
        return json("bossAddr", server.address());
    }

    // ---- CSM ----

    /** Each camera of the box and whether it is armed. */
    private static String getAlarmDeviceStatus(Map<String, String> q) {
        List<Map<String, String>> list = cameras.get(q.getOrDefault("userGUID", ""));
        if (list == null) {
            return json("result", false);
        }
        List<Object> devices = new ArrayList<>();
        for (Map<String, String> c : list) {
            devices.add(new StandInServer.Raw(json("sn", c.get("serialNum"), "alarm", armed.get(c.get("serialNum")),
                    "devcieGuid", c.get("deviceGUID"))));
        }
        return json("result", true, "totalSize", devices.size(), "deviceList", array(devices));
    }

    /** Arms (open=1) or disarms (open=0) a camera. */
    private static String setAlarmDevice(Map<String, String> q) {
        String sn = q.getOrDefault("deviceSn", "");
        String open = q.getOrDefault("open", "");
        if (!armed.containsKey(sn) || !(open.equals("1") || open.equals("0"))) {
            return json("result", false, "errorDeviceOffLine", false, "errorDetail", "摄像头不存在");
        }
        armed.put(sn, Integer.parseInt(open));
        return json("result", true, "errorDeviceOffLine", false);
    }
}
