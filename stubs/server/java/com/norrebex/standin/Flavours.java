/*
 * Stand-in back-end endpoints (test/start use only): jobs of the other package flavours.
 */
package com.norrebex.standin;

import static com.norrebex.standin.StandInServer.array;
import static com.norrebex.standin.StandInServer.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Flavours {
    /** The alarm desk (OKAS): operators by user name, alarms by id (status 0 unhandled, 1 handled). */
    private static final Map<String, Map<String, String>> processors = new HashMap<>();
    private static final Map<String, Map<String, String>> alarms = new LinkedHashMap<>();
    /** The voice gateway: seconds of call time left per phone number, and the calls placed (caller, callee, millis). */
    private static final Map<String, Integer> minutes = new HashMap<>();
    private static final List<String[]> calls = new ArrayList<>();

    private Flavours() {
    }

    static void install(StandInServer server) {
        for (Map<String, String> row : server.data("processor")) {
            processors.put(row.get("userName"), row);
        }
        for (Map<String, String> row : server.data("deskalarm")) {
            alarms.put(row.get("id"), new HashMap<>(row));
        }
        for (Map<String, String> row : server.data("minutes")) {
            minutes.put(row.get("tel"), Integer.valueOf(row.get("seconds")));
        }
        // OKAS (alarm desk)
        server.route("/OKAS/processorTerminalLogin", true, q -> {
            Map<String, String> processor = processors.get(q.get("userName"));
            if (processor == null || !processor.get("password").equals(q.get("password"))) {
                return json("isSuccess", 0, "errorMessage", "用户名或密码错误");
            }
            return json("isSuccess", 1, "id", processor.get("id"));
        });
        server.route("/OKAS/alarmDetail/getAlarmDetail", false, q -> {
            if (processors.values().stream().noneMatch(p -> p.get("id").equals(q.get("processorId")))) {
                return json("isSuccess", 0, "errorMessage", "未登录");
            }
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> alarm : alarms.values()) {
                if (alarm.get("processorId").equals(q.get("processorId")) && alarm.get("status").equals(q.get("status"))) {
                    rows.add(new StandInServer.Raw(json("id", Integer.valueOf(alarm.get("id")), "typeName",
                            alarm.get("typeName"), "areaName", alarm.get("areaName"), "responseTime",
                            alarm.get("responseTime"))));
                }
            }
            return json("isSuccess", 1, "total", rows.size(), "rows", array(rows));
        });
        server.route("/OKAS/alarmDetail/processAlarm", true, q -> {
            Map<String, String> alarm = alarms.get(q.get("id"));
            if (alarm == null || !alarm.get("status").equals("0")) {
                return json("isSuccess", 0, "errorMessage", "报警不存在或已处理");
            }
            alarm.put("status", "1");
            return json("isSuccess", 1);
        });

        // the 9hua voice gateway
        server.route("/wst/9hua/call/getRemain.php", false, q -> {
            Integer seconds = minutes.get(q.get("caller"));
            return seconds == null ? json("remain", "0", "result", 101)
                    : json("remain", String.valueOf(seconds), "result", 0);
        });
        server.route("/wst/9hua/call/startcall.php", false, q -> {
            String caller = q.get("caller");
            String callee = q.getOrDefault("callee", "");
            if (!callee.matches("[0-9]{3,20}")) {
                return json("callid", "", "result", 113);
            }
            long now = System.currentTimeMillis();
            int byCaller = 0;
            int toCallee = 0;
            for (String[] call : calls) {
                long age = now - Long.parseLong(call[2]);
                if (call[0].equals(caller) && age < 15 * 60000L) {
                    byCaller++;
                }
                if (call[0].equals(caller) && call[1].equals(callee) && age < 10 * 60000L) {
                    toCallee++;
                }
            }
            // 15分钟内最多只能拨打10次，呼叫同一个号码，10分钟内不能超过5次
            if (byCaller >= 10 || toCallee >= 5) {
                return json("callid", "", "result", 112);
            }
            calls.add(new String[] {caller, callee, String.valueOf(now)});
            return json("callid", "call" + calls.size(), "result", 0);
        });
        // AUMS: a villager (guest) of an area, its check and its call time (the area's waiting count behind the
        // portal's red dot is in Meetings)
        server.route("/aums_server_interface/guest/getGuest", false, q -> {
            Map<String, String> guest = guest(server, q.get("userId"));
            if (guest == null) {
                return json("code", 3, "msg", "不是本区域村民");
            }
            return json("code", 1, "data", array(List.of(new StandInServer.Raw(json("checkFlag", guest.get("checkFlag"))))));
        });
        server.route("/aums_server_interface/phone/getPhoneUserInfo", false, q -> {
            StandInServer.User user = server.userByGuid(q.get("userId"));
            Integer seconds = user == null ? null : minutes.get(user.tel);
            return seconds == null ? json("success", false) : json("success", true, "remainingTime", seconds);
        });
        // UMS: which numbers of the phone's address book are users
        server.route("/ums_v3/macthTELAddressBook", false, q -> {
            List<Object> data = new ArrayList<>();
            for (String tel : q.getOrDefault("TELs", "").split(",")) {
                StandInServer.User user = server.userByTel(tel);
                data.add(new StandInServer.Raw(user == null ? json("isRegist", 0, "TEL", tel)
                        : json("isRegist", 1, "TEL", tel, "name", user.name, "GUID", user.guid, "imageUrl",
                                user.imageUrl, "isFriend", 0, "isInclude", 0)));
            }
            return json("isSuccess", 1, "data", array(data));
        });
        // UMS: cloud recordings of a camera on a day: the data file's daily recording windows of the camera
        server.route("/ums_v3/getValidReviewRange", false, q -> {
            String day = q.getOrDefault("starttime", "").replace("T000000", "");
            List<Object> slices = new ArrayList<>();
            for (Map<String, String> rec : server.data("cloudrecording")) {
                if (rec.get("deviceGUID").equals(q.get("guid")) && day.matches("[0-9]{8}")) {
                    String start = day + "T" + rec.get("start");
                    String end = day + "T" + rec.get("end");
                    slices.add(new StandInServer.Raw(json("validStartTime", start, "validEndTime", end, "sig",
                            Integer.toHexString((q.get("guid") + start + end).hashCode()))));
                }
            }
            if (slices.isEmpty()) {
                return json("success", false, "errorMessage", "当天没有云录像");
            }
            return json("success", true, "slice", array(slices), "count", slices.size(), "baseUrl",
                    "http://" + server.address() + "/cloud/review?guid=" + q.get("guid"));
        });
        // the public-camera app of the region
        server.route("/other_interface/GetUrlInfoByArea.php", false, q -> {
            for (Map<String, String> app : server.data("areaapp")) {
                if (app.get("bossAddr").equals(q.get("bossAddr")) && app.get("type").equals(q.get("type"))) {
                    return json("result", "200", "downloadUrl", app.get("downloadUrl"), "packageName",
                            app.get("packageName"), "ModuleName", app.get("ModuleName"));
                }
            }
            return json("result", "404");
        });

        // The H5 portal: one page app at default_sc_h5_url that shows the route of its #hash, and the
        // "文明实践" page (xin).
        server.page("/", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>portal</title></head><body>"
                + "<h1 id=\"route\"></h1><script>function show(){document.getElementById('route').textContent="
                + "location.hash;}window.onhashchange=show;show();window.systemEvent=function(e){};</script></body></html>");
        server.page("/emsp/www/", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>文明实践</title></head>"
                + "<body><h1>文明实践</h1></body></html>");
        // the download pages of the partner TV app and of the region's public-camera app
        server.page("/down/jinertv", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>看电视</title></head>"
                + "<body><h1>下载看电视客户端</h1></body></html>");
        server.page("/down/clientphone.apk", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>雪亮工程</title>"
                + "</head><body><h1>下载雪亮工程客户端</h1></body></html>");
    }

    /** The guest row (villager) of the data file for the user with that GUID, or null. */
    private static Map<String, String> guest(StandInServer server, String guid) {
        StandInServer.User user = server.userByGuid(guid);
        for (Map<String, String> guest : server.data("guest")) {
            if (user != null && guest.get("tel").equals(user.tel)) {
                return guest;
            }
        }
        return null;
    }
}
