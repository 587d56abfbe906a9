/*
 * Stand-in back-end endpoints (test/start use only): meetings, live rooms and short videos.
 */
package com.norrebex.standin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.norrebex.standin.StandInServer.array;
import static com.norrebex.standin.StandInServer.json;

final class Meetings {
    private Meetings() {
    }

    /** A user in a meeting: the host or a guest, with the attendance the getNotification poll reports. */
    private static final class Member {
        final StandInServer.User user;
        /** calling, accept, joined, busy (rejected), left, kickOff */
        String status;
        boolean interact;
        boolean speechRequest;
        boolean speeching;

        Member(StandInServer.User user, String status, boolean interact) {
            this.user = user;
            this.status = status;
            this.interact = interact;
        }
    }

    /** A recorded part of a meeting: its times and the URL it is served at. */
    private record Record(String startTime, String endTime, String url, long seconds) {
    }

    private static final class Meeting {
        final String sn;
        final StandInServer.User host;
        final String title;
        final String interactPassword;
        final String watchPassword;
        final String startTime = now();
        String endTime;
        final Map<String, Member> members = new LinkedHashMap<>();
        boolean fullScreen;
        long recordStart;
        String recordStartTime;
        final List<Record> records = new ArrayList<>();

        Meeting(String sn, StandInServer.User host, String title, String interactPassword, String watchPassword) {
            this.sn = sn;
            this.host = host;
            this.title = title;
            this.interactPassword = interactPassword;
            this.watchPassword = watchPassword;
        }

        boolean running() {
            return endTime == null;
        }

        boolean isHost(String userId) {
            return host.guid.equals(userId);
        }
    }

    /** A live room of the data file, with what its host and guests did. */
    private static final class LiveRoom {
        final String roomId;
        final String userId;
        final String password;
        long lastKeep;
        boolean stopped;
        final Map<Long, String> guests = new LinkedHashMap<>();

        LiveRoom(String roomId, String userId, String password) {
            this.roomId = roomId;
            this.userId = userId;
            this.password = password;
        }

        boolean online() {
            return !stopped && System.currentTimeMillis() - lastKeep < 30000;
        }
    }

    /** A short video a user created and the files uploaded for it, as the stand-in keeps them. */
    private static final class ShortVideo {
        final String id;
        final String userId;
        final String name;
        final String describe;
        final String areaId;
        final List<String> files = new ArrayList<>();
        String isHorizontal;
        String duration;

        ShortVideo(String id, String userId, String name, String describe, String areaId) {
            this.id = id;
            this.userId = userId;
            this.name = name;
            this.describe = describe;
            this.areaId = areaId;
        }
    }

    private static StandInServer server;
    private static final List<Meeting> meetings = new ArrayList<>();
    private static final Map<String, LiveRoom> liveRooms = new LinkedHashMap<>();
    private static long nextSn = 8600001;
    private static long nextWatchId = 1;
    private static final Map<String, ShortVideo> shortVideos = new LinkedHashMap<>();
    /** How far the live server's clock runs ahead of this machine's, in seconds (data file). */
    private static int liveClockAhead;

    static void install(StandInServer s) {
        server = s;
        for (Map<String, String> row : s.data("liveRoom")) {
            liveRooms.put(row.get("roomId"), new LiveRoom(row.get("roomId"), row.get("userId"), row.get("password")));
        }
        for (Map<String, String> row : s.data("liveServer")) {
            liveClockAhead = Integer.parseInt(row.get("clockAhead"));
        }
        String csm = "/csm_v3/TAPI/meeting/";
        s.route(csm + "getAllRunningMeeting", false, Meetings::getAllRunningMeeting);
        s.route(csm + "join", true, Meetings::join);
        s.route(csm + "accept", true, q -> answer(q, "accept", "calling"));
        s.route(csm + "reject", true, q -> answer(q, "busy", "calling"));
        s.route(csm + "start", false, Meetings::start);
        s.route(csm + "stop", false, Meetings::stop);
        s.route(csm + "leave", true, Meetings::leave);
        s.route(csm + "keep", true, Meetings::keep);
        s.route(csm + "speechRequest", true, Meetings::speechRequest);
        s.route(csm + "switchSpeech", false, Meetings::switchSpeech);
        s.route(csm + "kickoff", false, Meetings::kickoff);
        s.route(csm + "speakerFullScreen", false, Meetings::speakerFullScreen);
        s.route(csm + "startRecord", false, Meetings::startRecord);
        s.route(csm + "stopRecord", false, Meetings::stopRecord);
        s.route(csm + "getHistoryMeetingInfo", false, Meetings::getHistoryMeetingInfo);
        s.route(csm + "getMeetingRecord", false, Meetings::getMeetingRecord);
        s.route(csm + "getRecordInfo", false, Meetings::getRecordInfo);
        s.route("/aums_server_interface/guest/getGuests", true, Meetings::getGuests);
        s.route("/ums_v3/getMultipleUserInfo", false, q -> multipleUserInfo(q.get("userIds"), false));
        s.route("/ums_v3/getMultipleUserInfoBySTBNum", false, q -> multipleUserInfo(q.get("STBNums"), true));
        s.route("/aums_server_interface/live/keepLive", false, q -> hostLive(q, false));
        s.route("/aums_server_interface/live/stopLive", false, q -> hostLive(q, true));
        s.route("/aums_server_interface/live/getLiveRoomStatus", false, Meetings::getLiveRoomStatus);
        s.route("/aums_server_interface/live/joinLive", false, Meetings::joinLive);
        s.route("/aums_server_interface/live/leftLive", false, Meetings::leftLive);
        String terminal = "/aums_terminal_interface/shortVideo/";
        s.route(terminal + "getShortVideoUserInfo", false, Meetings::getShortVideoUserInfo);
        s.route(terminal + "createShortVideo", false, Meetings::createShortVideo);
        s.route(terminal + "uploadShortVideo", false, Meetings::uploadShortVideo);
        s.route("/wst/tmpInterface/getSMSNumber.php", false, q -> {
            List<Object> tels = new ArrayList<>();
            for (Map<String, String> row : s.data("reviewer")) {
                tels.add(row.get("tel"));
            }
            return json("sendphone", array(tels));
        });
        s.notificationPart(Meetings::meetingStatus);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
    }

    private static Meeting meeting(String sn) {
        for (Meeting m : meetings) {
            if (m.sn.equals(sn)) {
                return m;
            }
        }
        return null;
    }

    /** The running meeting of sn, or null. */
    private static Meeting running(String sn) {
        Meeting m = meeting(sn);
        return m != null && m.running() ? m : null;
    }

    private static String result(boolean ok) {
        return json("result", ok);
    }

    // ---- the user's latest meeting, as its poll reports it ----

    private static void meetingStatus(StandInServer.User user, Map<String, Object> data) {
        Meeting latest = null;
        for (Meeting m : meetings) {
            if (m.members.containsKey(user.guid)) {
                latest = m;
            }
        }
        if (latest == null) {
            return;
        }
        Member me = latest.members.get(user.guid);
        List<Object> users = new ArrayList<>();
        for (Member m : latest.members.values()) {
            users.add(new StandInServer.Raw(json("userId", m.user.guid, "userName", m.user.name,
                    "attendanceStatus", m.status, "interactUser", m.interact, "speechRequest", m.speechRequest,
                    "speeching", m.speeching)));
        }
        boolean joined = "joined".equals(me.status);
        String media = "http://" + server.address() + "/meeting/" + latest.sn;
        data.put("meetingStatus", new StandInServer.Raw(json("hostId", latest.host.guid, "identify", latest.host.guid,
                "mainStatus", me.status, "playUrl", joined ? media + "/play.ts" : "",
                "uploadUrl", joined ? media + "/upload/" + user.guid + ".ts" : "", "meetingSerialNumber", latest.sn,
                "meetingTitle", latest.title, "hostName", latest.host.name,
                "interactModePasword", latest.interactPassword, "watchModePasword", latest.watchPassword,
                "startTime", latest.startTime, "currentTime", now(), "currentTerminalType", 20,
                "endTime", latest.endTime, "userStatus", array(users))));
    }

    // ---- CSM meeting TAPI ----

    private static String getAllRunningMeeting(Map<String, String> q) {
        List<Object> infos = new ArrayList<>();
        for (Meeting m : meetings) {
            Member me = m.members.get(q.get("userId"));
            if (m.running() && me != null) {
                infos.add(new StandInServer.Raw(json("hostId", m.host.guid, "hostName", m.host.name, "meetingSn", m.sn,
                        "myStatus", me.status, "meetingTitle", m.title, "startTime", m.startTime,
                        "interactMode", me.interact, "schdule", false)));
            }
        }
        return json("result", true, "meetingInfos", array(infos));
    }

    /**
     * An invited guest joins without a password; anyone else with the interactive or the watch password of
     * the meeting (by its serial number, or the host's running meeting when none is given). A kicked user stays out.
     */
    private static String join(Map<String, String> q) {
        StandInServer.User user = server.userByGuid(q.get("userId"));
        Meeting m = running(q.get("meetingSerialNumber"));
        for (int i = meetings.size() - 1; m == null && i >= 0; i--) {
            if (meetings.get(i).running() && meetings.get(i).isHost(q.get("hostId"))) {
                m = meetings.get(i);
            }
        }
        if (user == null || m == null) {
            return result(false);
        }
        Member member = m.members.get(user.guid);
        String password = q.getOrDefault("password", "");
        if (member == null && !password.isEmpty() && password.equals(m.interactPassword)) {
            member = new Member(user, "calling", true);
        } else if (member == null && !password.isEmpty() && password.equals(m.watchPassword)) {
            member = new Member(user, "calling", false);
        }
        if (member == null || "kickOff".equals(member.status)) {
            return result(false);
        }
        member.status = "joined";
        m.members.put(user.guid, member);
        return result(true);
    }

    /** A ringing guest answers (accept) or declines (busy). */
    private static String answer(Map<String, String> q, String status, String from) {
        Meeting m = running(q.get("meetingSerialNumber"));
        Member member = m == null ? null : m.members.get(q.get("userId"));
        if (member == null || !from.equals(member.status)) {
            return result(false);
        }
        member.status = status;
        return result(true);
    }

    /** The host's meeting, its guests ringing. */
    private static String start(Map<String, String> q) {
        StandInServer.User host = server.userByGuid(q.get("userId"));
        String title = q.getOrDefault("meetingTitle", "");
        if (host == null || title.isEmpty()) {
            return result(false);
        }
        Meeting m = new Meeting(String.valueOf(nextSn++), host, title, q.getOrDefault("interactModePassword", ""),
                q.getOrDefault("watchModePassword", ""));
        m.members.put(host.guid, new Member(host, "joined", true));
        for (String guest : q.getOrDefault("guests", "").split(",")) {
            StandInServer.User user = server.userByGuid(guest.trim());
            if (user != null && !m.members.containsKey(user.guid)) {
                m.members.put(user.guid, new Member(user, "calling", true));
            }
        }
        meetings.add(m);
        return json("result", true, "meetingSerialNumber", m.sn);
    }

    /** The host ends the meeting (a recording running ends with it). */
    private static String stop(Map<String, String> q) {
        Meeting m = running(q.get("meetingSerialNumber"));
        if (m == null || !m.isHost(q.get("userId"))) {
            return result(false);
        }
        endRecord(m);
        m.endTime = now();
        return result(true);
    }

    private static String leave(Map<String, String> q) {
        Meeting m = running(q.get("meetingSerialNumber"));
        Member member = m == null ? null : m.members.get(q.get("userId"));
        if (member == null) {
            return result(false);
        }
        member.status = "left";
        member.speeching = false;
        member.speechRequest = false;
        return result(true);
    }

    /** True while the user is in the running meeting. */
    private static String keep(Map<String, String> q) {
        Meeting m = running(q.get("meetingSerialNumber"));
        Member member = m == null ? null : m.members.get(q.get("userId"));
        return result(member != null && "joined".equals(member.status));
    }

    private static String speechRequest(Map<String, String> q) {
        Meeting m = running(q.get("meetingSerialNumber"));
        Member member = m == null ? null : m.members.get(q.get("userId"));
        if (member == null || !member.interact || !"joined".equals(member.status)) {
            return result(false);
        }
        member.speechRequest = "true".equals(q.get("enable"));
        return result(true);
    }

    /** The host (hostId) gives the floor to a joined member (userId), or takes it back. */
    private static String switchSpeech(Map<String, String> q) {
        Meeting m = running(q.get("meetingSerialNumber"));
        Member member = m == null ? null : m.members.get(q.get("userId"));
        if (member == null || !m.isHost(q.get("hostId")) || !"joined".equals(member.status)) {
            return result(false);
        }
        boolean enable = "true".equals(q.get("enable"));
        for (Member other : m.members.values()) {
            other.speeching = false;
        }
        member.speeching = enable;
        member.speechRequest = false;
        return result(true);
    }

    private static String kickoff(Map<String, String> q) {
        Meeting m = running(q.get("meetingSerialNumber"));
        if (m == null || !m.isHost(q.get("userId"))) {
            return result(false);
        }
        for (String guest : q.getOrDefault("guests", "").split(",")) {
            Member member = m.members.get(guest);
            if (member == null || m.isHost(guest)) {
                return result(false);
            }
            member.status = "kickOff";
            member.speeching = false;
        }
        return result(true);
    }

    private static String speakerFullScreen(Map<String, String> q) {
        Meeting m = running(q.get("meetingSerialNumber"));
        if (m == null || !m.isHost(q.get("hostId"))) {
            return result(false);
        }
        m.fullScreen = "true".equals(q.get("enable"));
        return result(true);
    }

    private static String startRecord(Map<String, String> q) {
        Meeting m = running(q.get("meetingSerialNumber"));
        if (m == null || !m.isHost(q.get("userId")) || m.recordStartTime != null) {
            return result(false);
        }
        m.recordStart = System.currentTimeMillis();
        m.recordStartTime = now();
        return result(true);
    }

    private static String stopRecord(Map<String, String> q) {
        Meeting m = running(q.get("meetingSerialNumber"));
        if (m == null || !m.isHost(q.get("userId")) || m.recordStartTime == null) {
            return result(false);
        }
        endRecord(m);
        return result(true);
    }

    /** Closes a running recording: the part is kept and served (its media is what the stand-in keeps: none). */
    private static void endRecord(Meeting m) {
        if (m.recordStartTime != null) {
            String url = server.serve("meeting_" + m.sn + "_" + m.records.size() + ".ts", new byte[0]);
            m.records.add(new Record(m.recordStartTime, now(), url, (System.currentTimeMillis() - m.recordStart) / 1000));
            m.recordStartTime = null;
        }
    }

    /** The meetings the user held that have ended. */
    private static String getHistoryMeetingInfo(Map<String, String> q) {
        List<Object> infos = new ArrayList<>();
        for (Meeting m : meetings) {
            if (!m.running() && m.isHost(q.get("userId"))) {
                List<Object> guests = new ArrayList<>();
                for (Member member : m.members.values()) {
                    if (member.user != m.host) {
                        guests.add(new StandInServer.Raw(json("guestId", member.user.guid)));
                    }
                }
                infos.add(new StandInServer.Raw(json("hostId", m.host.guid, "hostName", m.host.name,
                        "watchModePassword", m.watchPassword, "interactModePassword", m.interactPassword,
                        "endTime", m.endTime, "sn", m.sn, "meetingTitle", m.title, "startTime", m.startTime,
                        "guests", array(guests))));
            }
        }
        return json("result", true, "meetingInfos", array(infos));
    }

    /** The meetings the user was in that have recordings. */
    private static String getMeetingRecord(Map<String, String> q) {
        List<Object> infos = new ArrayList<>();
        for (Meeting m : meetings) {
            if (!m.records.isEmpty() && m.members.containsKey(q.get("userId"))) {
                infos.add(new StandInServer.Raw(json("hostName", m.host.name, "endTime", m.running() ? "" : m.endTime,
                        "sn", m.sn, "meetingTitle", m.title, "startTime", m.startTime, "share", false)));
            }
        }
        return json("result", true, "meetingRecordInfos", array(infos));
    }

    /** A meeting's recordings; the play URL is vssAddress + vssToken. */
    private static String getRecordInfo(Map<String, String> q) {
        Meeting m = meeting(q.get("meetingSn"));
        if (m == null || !m.members.containsKey(q.get("userId"))) {
            return result(false);
        }
        List<Object> infos = new ArrayList<>();
        for (Record r : m.records) {
            int slash = r.url().lastIndexOf('/') + 1;
            infos.add(new StandInServer.Raw(json("endTime", r.endTime(), "meetingSn", m.sn, "startTime", r.startTime(),
                    "vssAddress", r.url().substring(0, slash), "vssToken", r.url().substring(slash),
                    "recordPath", r.url().substring(slash), "recordLength", String.valueOf(r.seconds()))));
        }
        return json("result", true, "meetingRecordInfos", array(infos));
    }

    // ---- guests of an area and their names ----

    /**
     * getGuests (and the waiting count the live page's client reads from the same path): the villagers of an area, rows
     * "guest tel= areaId= checkFlag=" (phones: userType 2, by their GUID) and "areaBox areaId= tel= name=" (set-top
     * boxes: userType 6, by their number); waitCheckCount counts the area's villagers of the asked checkFlag.
     */
    private static String getGuests(Map<String, String> q) {
        List<Object> guests = new ArrayList<>();
        int waiting = 0;
        for (Map<String, String> row : server.data("guest")) {
            if (row.get("areaId").equals(q.get("areaId")) && row.get("checkFlag").equals(q.get("checkFlag"))) {
                waiting++;
                StandInServer.User user = server.userByTel(row.get("tel"));
                if ("2".equals(q.get("userType")) && user != null) {
                    guests.add(new StandInServer.Raw(json("userId", user.guid, "userTypeName", "")));
                }
            }
        }
        for (Map<String, String> row : server.data("areaBox")) {
            if ("6".equals(q.get("userType")) && row.get("areaId").equals(q.get("areaId"))) {
                guests.add(new StandInServer.Raw(json("userId", row.get("tel"), "userTypeName", row.get("name"))));
            }
        }
        return json("code", 1, "data", new StandInServer.Raw(json("waitCheckCount", String.valueOf(waiting),
                "guests", array(guests))));
    }

    private static String multipleUserInfo(String ids, boolean bySTBNum) {
        List<Object> users = new ArrayList<>();
        for (String id : (ids == null ? "" : ids).split(",")) {
            StandInServer.User user = bySTBNum ? server.userByTel(id) : server.userByGuid(id);
            users.add(new StandInServer.Raw(user == null ? json("GUID", "", "name", "", "isExisted", false)
                    : json("GUID", user.guid, "name", user.name, "isExisted", true)));
        }
        return json("isSuccess", 1, "userData", array(users));
    }

    // ---- live rooms ----

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * keepLive / stopLive by the room's host: authCode = MD5(userId#tm#password) with the room's
     * password; a tm more than 30 s off this server's clock gets authTmInvalid and the difference.
     */
    private static String hostLive(Map<String, String> q, boolean stop) {
        LiveRoom room = liveRooms.get(q.get("roomId"));
        long serverTime = System.currentTimeMillis() / 1000 + liveClockAhead;
        long tm;
        try {
            tm = Long.parseLong(q.getOrDefault("tm", ""));
        } catch (NumberFormatException e) {
            return json("success", false);
        }
        if (Math.abs(serverTime - tm) > 30) {
            return json("success", false, "authTmInvalid", true, "timeDiff", (int) (serverTime - tm));
        }
        if (room == null || !room.userId.equals(q.get("userId"))
                || !md5(room.userId + "#" + tm + "#" + room.password).equalsIgnoreCase(q.get("authCode"))) {
            return json("success", false);
        }
        if (stop) {
            room.stopped = true;
            room.guests.clear();
        } else {
            room.stopped = false;
            room.lastKeep = System.currentTimeMillis();
        }
        return json("success", true);
    }

    private static String getLiveRoomStatus(Map<String, String> q) {
        LiveRoom room = liveRooms.get(q.get("roomId"));
        if (room == null) {
            return json("success", false);
        }
        return json("success", true, "online", room.online(), "guestCount", room.guests.size());
    }

    private static String joinLive(Map<String, String> q) {
        LiveRoom room = liveRooms.get(q.get("roomId"));
        if (room == null || !room.online()) {
            return json("success", false);
        }
        long id = nextWatchId++;
        room.guests.put(id, q.get("guestId"));
        return json("success", true, "id", id);
    }

    private static String leftLive(Map<String, String> q) {
        LiveRoom room = liveRooms.get(q.get("roomId"));
        String guest = room == null ? null : room.guests.get(Long.parseLong(q.getOrDefault("id", "0")));
        if (guest == null || !guest.equals(q.get("guestId"))) {
            return json("success", false);
        }
        room.guests.remove(Long.parseLong(q.get("id")));
        return json("success", true);
    }

    // ---- short videos ----

    /** The data file's short-video account of userId and userType, or null. */
    private static Map<String, String> shortVideoUser(String userId, String userType) {
        for (Map<String, String> row : server.data("shortVideoUser")) {
            if (row.get("userId").equals(userId) && row.get("userType").equals(userType)) {
                return row;
            }
        }
        return null;
    }

    private static String getShortVideoUserInfo(Map<String, String> q) {
        Map<String, String> user = shortVideoUser(q.get("userId"), q.get("userType"));
        if (user == null) {
            return json("success", 0);
        }
        return json("success", 1, "name", user.get("name"), "areaId", user.get("areaId"), "imageUrl", "",
                "userStatus", Integer.parseInt(user.get("userStatus")), "checkPower", 0, "devicePublishPower", 0,
                "durationLimit", 60, "shareLevel", 0);
    }

    /** A user who may upload (userStatus 0) creates the video with its cover picture. */
    private static String createShortVideo(Map<String, String> q) {
        Map<String, String> user = shortVideoUser(q.get("userId"), q.get("userType"));
        List<StandInServer.Upload> files = server.uploads();
        if (user == null || !"0".equals(user.get("userStatus")) || q.getOrDefault("name", "").isBlank()
                || files.isEmpty()) {
            return json("success", 0);
        }
        ShortVideo video = new ShortVideo("v" + (shortVideos.size() + 1), q.get("userId"), q.get("name"),
                q.getOrDefault("describe", ""), q.getOrDefault("areaId", ""));
        video.files.add(server.serve("shortVideo_" + video.id + "_" + files.get(0).filename(), files.get(0).bytes()));
        shortVideos.put(video.id, video);
        return json("success", 1, "videoInfoId", video.id);
    }

    /** The set-top-box and the mobile version of a created video, kept and served. */
    private static String uploadShortVideo(Map<String, String> q) {
        ShortVideo video = shortVideos.get(q.get("videoInfoId"));
        List<StandInServer.Upload> files = server.uploads();
        if (video == null || !video.userId.equals(q.get("userId")) || files.size() != 2) {
            return json("success", 0);
        }
        for (StandInServer.Upload file : files) {
            video.files.add(server.serve("shortVideo_" + video.id + "_" + file.filename(), file.bytes()));
        }
        video.isHorizontal = q.get("isHorizontal");
        video.duration = q.get("duration");
        return json("success", 1);
    }
}
