/*
 * Stand-in back-end endpoints (test/start use only): live view, talk, playback, alarms and the public camera.
 * The cameras are the data file's "camera" rows (boxes and bindings are Homes'), what each records
 * its "recording" rows, the alarms its "alarm" rows. Play sessions, talk sessions, alarms read or deleted and
 * one-key alarms come from calls. The play and clip URLs it hands out point at this server and stream nothing (the
 * native player stand-in takes them); the talk upload URL points at a plain TCP listener of this file, which keeps
 * the bytes that arrive.
 */
package com.norrebex.standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import static com.norrebex.standin.StandInServer.array;
import static com.norrebex.standin.StandInServer.json;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class Cameras {
    /** A live view or a playback of one camera, opened by startPlay. */
    private static final class Session {
        final String id;
        final Map<String, String> camera;
        /** Playback window, or null for live. */
        final String start;
        final String end;
        boolean paused;
        /** The talk session of this live view, or null. */
        Talk talk;

        Session(String id, Map<String, String> camera, String start, String end) {
            this.id = id;
            this.camera = camera;
            this.start = start;
            this.end = end;
        }
    }

    /** A push-to-talk upload: what arrived on the talk listener for it. */
    private static final class Talk {
        final String id;
        final String sn;
        final ByteArrayOutputStream audio = new ByteArrayOutputStream();

        Talk(String id, String sn) {
            this.id = id;
            this.sn = sn;
        }
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final Set<String> ALARM_TYPES = Set.of("1", "2", "3", "6", "8");
    private static final String BANNER = "/service-test/assets/classroom-live-list/detail-info.jpg";

    private static StandInServer server;
    private static ServerSocket talkListener;
    private static int nextSession = 1;
    /** Camera serial number -> its data row. */
    private static final Map<String, Map<String, String>> cameras = new HashMap<>();
    private static final Map<String, Session> sessions = new HashMap<>();
    /** Upload session id -> talk, open between startTalk and stopTalk. */
    private static final Map<String, Talk> talks = new HashMap<>();
    /** Camera serial number -> the talk audio it got (every talk, in order). */
    private static final Map<String, ByteArrayOutputStream> heard = new HashMap<>();
    /** Alarm id -> its row (with readed changed by calls); deleted alarms are gone. */
    private static final Map<Long, Map<String, String>> alarms = new LinkedHashMap<>();
    /** Camera serial number -> the signalling it got, in order ("startPlay", "keep", "ptzCtrl up", ...). */
    private static final Map<String, List<String>> seen = new HashMap<>();
    /** The one-key alarms raised: "userGUID typeCode STBUserGUID". */
    private static final List<String> oneKeyAlarms = new ArrayList<>();

    private Cameras() {
    }

    static void install(StandInServer s) {
        server = s;
        for (Map<String, String> camera : s.data("camera")) {
            cameras.put(camera.get("serialNum"), camera);
        }
        for (Map<String, String> row : s.data("alarm")) {
            Map<String, String> alarm = new HashMap<>(row);
            alarm.put("alarmImg", s.serve("alarm" + row.get("id") + ".jpg", picture(new Color(160, 60, 60)))
                    .substring("http://".length()));
            alarms.put(Long.parseLong(row.get("id")), alarm);
        }
        s.serveAt(BANNER, picture(new Color(60, 110, 170)));
        try {
            talkListener = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new UncheckedIOException("talk listener cannot listen on 127.0.0.1", e);
        }
        Thread accept = new Thread(Cameras::acceptTalks, "stand-in talk listener");
        accept.setDaemon(true);
        accept.start();
        s.route("/csm_v3/TAPI/ipc/startPlay", false, Cameras::startPlay);
        s.route("/csm_v3/TAPI/ipc/keep", false, q -> onSession(q, "keep", session -> json("result", true)));
        s.route("/csm_v3/TAPI/ipc/stopPlay", false, q -> onSession(q, "stopPlay", Cameras::stopPlay));
        s.route("/csm_v3/TAPI/ipc/pause", false, q -> onSession(q, "pause", session -> pause(session, true)));
        s.route("/csm_v3/TAPI/ipc/resume", false, q -> onSession(q, "resume", session -> pause(session, false)));
        s.route("/csm_v3/TAPI/ipc/startTalk", false, q -> onSession(q, "startTalk", Cameras::startTalk));
        s.route("/csm_v3/TAPI/ipc/stopTalk", false, q -> onSession(q, "stopTalk", Cameras::stopTalk));
        s.route("/csm_v3/TAPI/ipc/getReviewRange", false, Cameras::getReviewRange);
        s.route("/csm_v3/TAPI/ipc/ptzCtrl", false, Cameras::ptzCtrl);
        s.route("/csm_v3/TAPI/ipc/getReviewPlayUrl", false, Cameras::getReviewPlayUrl);
        s.route("/csm_v3/TAPI/ipcAlarm/notReadAlarmCount", false, Cameras::notReadAlarmCount);
        s.route("/csm_v3/TAPI/ipcAlarm/getAlarmList", false, Cameras::getAlarmList);
        s.route("/csm_v3/TAPI/ipcAlarm/setAlarmInfoReaded", false, q -> onAlarms(q, alarm -> alarm.put("readed", "1")));
        s.route("/csm_v3/TAPI/ipcAlarm/delAlarm", false, q -> onAlarms(q, alarm -> alarms.remove(id(alarm))));
        s.route("/OKAS/alarmDetail/wsyCreateAlarmDetail", true, Cameras::createAlarmDetail);
    }

    // ---- what the tests read (as the camera, the operator's alarm centre would see it) ----

    /** The signalling the camera got, in order: "startPlay", "keep", "pause", "ptzCtrl up", "stopPlay", ... */
    public static List<String> seen(String sn) {
        synchronized (StandInServer.start()) {
            return new ArrayList<>(seen.getOrDefault(sn, List.of()));
        }
    }

    /** The talk audio that arrived for the camera: the packets after each talk's head line. */
    public static byte[] heard(String sn) {
        synchronized (StandInServer.start()) {
            ByteArrayOutputStream audio = heard.get(sn);
            return audio == null ? new byte[0] : audio.toByteArray();
        }
    }

    /** The one-key alarms raised, each "userGUID typeCode STBUserGUID". */
    public static List<String> oneKeyAlarms() {
        synchronized (StandInServer.start()) {
            return new ArrayList<>(oneKeyAlarms);
        }
    }

    // ---- live view and playback ----

    private static void see(String sn, String what) {
        seen.computeIfAbsent(sn, k -> new ArrayList<>()).add(what);
    }

    /** A camera of the host box; with startTime and endTime a playback, which must fall on a recording. */
    private static String startPlay(Map<String, String> q) {
        Map<String, String> camera = cameras.get(q.get("sn"));
        if (camera == null || !camera.get("box").equals(q.get("hostUserId"))
                || server.userByGuid(q.get("viewUserId")) == null) {
            return json("result", false, "errorDeviceBusy", false, "errorDeviceOffLine", camera == null);
        }
        String start = q.get("startTime");
        String end = q.get("endTime");
        if (start != null) {
            List<String[]> recorded = slices(camera, start, end);
            if (recorded == null || recorded.isEmpty()) {
                return json("result", false, "errorDeviceBusy", false, "errorDeviceOffLine", false);
            }
        }
        Session session = new Session("S" + nextSession++, camera, start, end);
        sessions.put(session.id, session);
        see(camera.get("serialNum"), start == null ? "startPlay" : "startPlay " + start + " " + end);
        String url = "rtsp://" + server.address() + (start == null ? "/live/" : "/review/") + camera.get("serialNum")
                + "/" + session.id;
        return json("result", true, "sessionId", session.id, "playUrl", url);
    }

    private interface OnSession {
        String answer(Session session);
    }

    /** An endpoint on a session startPlay opened (sessionId=): a session the server does not know is refused. */
    private static String onSession(Map<String, String> q, String what, OnSession then) {
        Session session = sessions.get(q.get("sessionId"));
        if (session == null) {
            return json("result", false);
        }
        see(session.camera.get("serialNum"), what);
        return then.answer(session);
    }

    private static String stopPlay(Session session) {
        if (session.talk != null) {
            talks.remove(session.talk.id);
        }
        sessions.remove(session.id);
        return json("result", true);
    }

    /** A playback pauses when it plays and resumes when it is paused. */
    private static String pause(Session session, boolean pause) {
        if (session.start == null || session.paused == pause) {
            return json("result", false);
        }
        session.paused = pause;
        return json("result", true);
    }

    /** A talk on a live view; the upload URL is the talk listener's host:port. */
    private static String startTalk(Session session) {
        if (session.start != null) {
            return json("result", false);
        }
        if (session.talk != null) {
            talks.remove(session.talk.id);
        }
        session.talk = new Talk("T" + nextSession++, session.camera.get("serialNum"));
        talks.put(session.talk.id, session.talk);
        return json("result", true, "uploadSessionId", session.talk.id,
                "uploadUrl", "tcp://127.0.0.1:" + talkListener.getLocalPort());
    }

    private static String stopTalk(Session session) {
        if (session.talk == null) {
            return json("result", false);
        }
        talks.remove(session.talk.id);
        session.talk = null;
        return json("result", true);
    }

    /** Only a camera with controlPower turns. */
    private static String ptzCtrl(Map<String, String> q) {
        Map<String, String> camera = cameras.get(q.get("guid"));
        String action = q.get("action");
        if (camera == null || !"1".equals(camera.get("controlPower"))
                || !List.of("up", "down", "left", "right", "stop").contains(action)) {
            return json("result", false);
        }
        see(camera.get("serialNum"), "ptzCtrl " + action);
        return json("result", true);
    }

    /** The slices of the camera's recordings within the window. */
    private static String getReviewRange(Map<String, String> q) {
        Map<String, String> camera = cameras.get(q.get("sn"));
        if (camera == null || !camera.get("box").equals(q.get("hostUserId"))) {
            return json("result", false, "errorCode", 2);
        }
        List<String[]> slices = slices(camera, q.get("startTime"), q.get("endTime"));
        if (slices == null) {
            return json("result", false, "errorCode", 3);
        }
        List<Object> items = new ArrayList<>();
        for (String[] slice : slices) {
            items.add(new StandInServer.Raw(json("startTime", slice[0], "endTime", slice[1])));
        }
        return json("result", true, "sliceCount", slices.size(), "slice", array(items));
    }

    /**
     * What the camera recorded between the two times: its recording rows say from which day it records and the
     * hours of each day; nothing after now. Null for times that do not parse.
     */
    private static List<String[]> slices(Map<String, String> camera, String start, String end) {
        LocalDateTime from;
        LocalDateTime to;
        try {
            from = LocalDateTime.parse(start, TIME);
            to = LocalDateTime.parse(end, TIME);
        } catch (DateTimeParseException | NullPointerException e) {
            return null;
        }
        LocalDateTime now = LocalDateTime.now().withNano(0);
        List<String[]> slices = new ArrayList<>();
        for (Map<String, String> recording : server.data("recording")) {
            if (!camera.get("serialNum").equals(recording.get("sn"))) {
                continue;
            }
            LocalDate since = LocalDate.parse(recording.get("since"));
            for (LocalDate day = from.toLocalDate(); !day.isAfter(to.toLocalDate()); day = day.plusDays(1)) {
                if (day.isBefore(since)) {
                    continue;
                }
                LocalDateTime a = max(from, day.atTime(LocalTime.parse(recording.get("from"))));
                LocalDateTime b = min(min(to, now), day.atTime(LocalTime.parse(recording.get("to"))));
                if (a.isBefore(b)) {
                    slices.add(new String[] {a.format(TIME), b.format(TIME)});
                }
            }
        }
        return slices;
    }

    private static LocalDateTime max(LocalDateTime a, LocalDateTime b) {
        return a.isAfter(b) ? a : b;
    }

    private static LocalDateTime min(LocalDateTime a, LocalDateTime b) {
        return a.isBefore(b) ? a : b;
    }

    // ---- talk listener ----

    private static void acceptTalks() {
        while (true) {
            try {
                Socket client = talkListener.accept();
                Thread t = new Thread(() -> receiveTalk(client), "stand-in talk");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Head "evmTcp:EG<uploadSessionId>\r\n\r\n", then the audio packets, kept for the talk's camera. */
    private static void receiveTalk(Socket client) {
        try (client; InputStream in = client.getInputStream()) {
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString(UTF_8).endsWith("\r\n\r\n")) {
                int c = in.read();
                if (c < 0) {
                    return;
                }
                head.write(c);
            }
            String line = head.toString(UTF_8).trim();
            Talk talk;
            synchronized (server) {
                talk = line.startsWith("evmTcp:EG") ? talks.get(line.substring("evmTcp:EG".length())) : null;
            }
            if (talk == null) {
                return;
            }
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                synchronized (server) {
                    if (!talks.containsKey(talk.id)) {
                        return;
                    }
                    heard.computeIfAbsent(talk.sn, k -> new ByteArrayOutputStream()).write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            // the phone hung up
        }
    }

    // ---- alarms ----

    private static long id(Map<String, String> alarm) {
        return Long.parseLong(alarm.get("id"));
    }

    /** The alarms not read yet of the box the user is bound to. */
    private static String notReadAlarmCount(Map<String, String> q) {
        if (server.userByGuid(q.get("userId")) == null) {
            return json("result", false);
        }
        String box = Homes.boxOf(q.get("userId"));
        int count = 0;
        for (Map<String, String> alarm : alarms.values()) {
            Map<String, String> camera = cameras.get(alarm.get("sn"));
            if (camera != null && camera.get("box").equals(box) && "0".equals(alarm.get("readed"))) {
                count++;
            }
        }
        return json("result", true, "count", count);
    }

    /** The alarms of the box's cameras (userGUID is the box). */
    private static String getAlarmList(Map<String, String> q) {
        String box = q.get("userGUID");
        List<Object> list = new ArrayList<>();
        for (Map<String, String> alarm : alarms.values()) {
            Map<String, String> camera = cameras.get(alarm.get("sn"));
            if (camera == null || !camera.get("box").equals(box)) {
                continue;
            }
            List<Object> fields = new ArrayList<>(List.of("sn", alarm.get("sn"), "devcieGuid", camera.get("deviceGUID"),
                    "alarmImg", alarm.get("alarmImg"), "id", id(alarm), "type", Integer.parseInt(alarm.get("type")),
                    "readed", Integer.parseInt(alarm.get("readed")), "date", alarm.get("date")));
            if (alarm.containsKey("serverId")) {
                // a clip was recorded: where it is kept
                fields.addAll(List.of("recordStatus", 1, "serverId", alarm.get("serverId"),
                        "rawFilePath", alarm.get("rawFilePath")));
            } else {
                fields.addAll(List.of("recordStatus", 0));
            }
            list.add(new StandInServer.Raw(json(fields.toArray())));
        }
        return json("result", true, "totalSize", list.size(), "alarmList", array(list));
    }

    private interface OnAlarm {
        void apply(Map<String, String> alarm);
    }

    /** Marking read or deleting (ids=a,b,...): every id must be an alarm the server holds. */
    private static String onAlarms(Map<String, String> q, OnAlarm then) {
        List<Map<String, String>> chosen = new ArrayList<>();
        try {
            for (String id : q.getOrDefault("ids", "").split(",")) {
                Map<String, String> alarm = alarms.get(Long.parseLong(id.trim()));
                if (alarm == null) {
                    return json("result", false);
                }
                chosen.add(alarm);
            }
        } catch (NumberFormatException e) {
            return json("result", false);
        }
        chosen.forEach(then::apply);
        return json("result", true);
    }

    /** The clip an alarm recorded, by its server and path. */
    private static String getReviewPlayUrl(Map<String, String> q) {
        for (Map<String, String> alarm : alarms.values()) {
            if (q.get("serverId") != null && q.get("serverId").equals(alarm.get("serverId"))
                    && q.get("rawFilePath") != null && q.get("rawFilePath").equals(alarm.get("rawFilePath"))) {
                return json("result", true, "fullURL", "rtsp://" + server.address() + "/clip/" + alarm.get("serverId")
                        + "/" + alarm.get("rawFilePath"));
            }
        }
        return json("result", false);
    }

    /** A one-key alarm of a user about a box with a camera, of a known kind. */
    private static String createAlarmDetail(Map<String, String> q) {
        String stb = q.get("STBUserGUID");
        boolean boxHasCamera = cameras.values().stream().anyMatch(camera -> camera.get("box").equals(stb));
        if (server.userByGuid(q.get("userGUID")) == null || !boxHasCamera || !ALARM_TYPES.contains(q.get("typeCode"))) {
            return json("isSuccess", 0, "errorMessage", "参数错误");
        }
        oneKeyAlarms.add(q.get("userGUID") + " " + q.get("typeCode") + " " + stb);
        return json("isSuccess", 1);
    }

    /** A plain one-colour JPEG standing in for a picture (an alarm's snapshot, the banner). */
    private static byte[] picture(Color color) {
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 64, 36);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
