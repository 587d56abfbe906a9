/*
 * Stand-in back-end endpoints (test/start use only): friends, contacts and video calls.
 * Friendships, friend requests, favourites, the phones' last polls and the video calls live here, built only by
 * the calls below; the circle and set-top-box areas read them through the package-level methods at the end.
 */
package com.norrebex.standin;

import com.norrebex.standin.StandInServer.Raw;
import com.norrebex.standin.StandInServer.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.norrebex.standin.StandInServer.array;
import static com.norrebex.standin.StandInServer.json;

final class Friends {
    /** customerType of a phone user; 0 is a set-top-box user (a box row of the data file). */
    static final int MOBILE = 1;
    /** A phone whose last getNotification poll is older than this is offline. */
    static final long ONLINE_WINDOW_MILLIS = 15000;
    private static final Map<StandInServer, Friends> BY_SERVER = new IdentityHashMap<>();

    /** One side of a friendship, as its owner sees it. */
    private static final class Link {
        boolean collected;
        /** Made by binding a phone to a set-top box, not by a request: cannot be deleted or favourited. */
        boolean bound;
    }

    /** A video call, from start to its endTime. */
    static final class Call {
        final String sn;
        final User host;
        final User guest;
        final String circleGUID;
        final String circleType;
        final String stbId;
        final long startTime;
        String hostStatus = "calling";
        String guestStatus = "calling";
        boolean hostJoined;
        boolean guestJoined;
        boolean answered;
        long changeTime;
        long endTime;
        boolean deleted;

        Call(String sn, User host, User guest, String circleGUID, String circleType, String stbId, long now) {
            this.sn = sn;
            this.host = host;
            this.guest = guest;
            this.circleGUID = circleGUID;
            this.circleType = circleType;
            this.stbId = stbId;
            this.startTime = now;
            this.changeTime = now;
        }

        boolean running() {
            return endTime == 0;
        }

        boolean involves(String guid) {
            return host.guid.equals(guid) || guest.guid.equals(guid);
        }
    }

    private final StandInServer server;
    /** user GUID -> friend GUID -> that side of the friendship. */
    private final Map<String, Map<String, Link>> friends = new HashMap<>();
    /** requester GUID -> requested GUID -> "pending" or "rejected". */
    private final Map<String, Map<String, String>> requests = new LinkedHashMap<>();
    /** friendshipLastModifyTime of each user. */
    private final Map<String, Long> modified = new HashMap<>();
    /** Time of each user's last getNotification poll. */
    private final Map<String, Long> lastPoll = new HashMap<>();
    private final List<Call> calls = new ArrayList<>();
    private long lastTime;
    private long nextSn = 1;

    private Friends(StandInServer server) {
        this.server = server;
    }

    static void install(StandInServer server) {
        Friends f = new Friends(server);
        BY_SERVER.put(server, f);
        // UMS
        server.route("/ums_v3/getUserInfo", false, f::getUserInfo);
        server.route("/ums_v3/getUserFriends", false, f::getUserFriends);
        server.route("/ums_v3/getUnprocessFriends", false, f::getUnprocessFriends);
        server.route("/ums_v3/searchUser", false, f::searchUser);
        server.route("/ums_v3/applyFriend", false, f::applyFriend);
        server.route("/ums_v3/processFriend", false, f::processFriend);
        server.route("/ums_v3/deleteFriend", false, f::deleteFriend);
        server.route("/ums_v3/collectUser", false, f::collectUser);
        server.route("/ums_v3/cancleCollectUser", false, f::cancleCollectUser);
        server.route("/ums_v3/macthTELNumber", false, f::macthTELNumber);
        // CSM video calls
        server.route("/csm_v3/TAPI/videoCall/getHistoryVideoCallInfo", false, f::getHistoryVideoCallInfo);
        server.route("/csm_v3/TAPI/videoCall/delHistoryVideoCallInfo", false, f::delHistoryVideoCallInfo);
        server.route("/csm_v3/TAPI/videoCall/startVideoCall", false, f::startVideoCall);
        server.route("/csm_v3/TAPI/room/checkUserOnline", false, f::checkUserOnline);
        server.route("/csm_v3/TAPI/videoCall/acceptVideoCall", false, f::acceptVideoCall);
        server.route("/csm_v3/TAPI/videoCall/rejectVideoCall", false, f::rejectVideoCall);
        server.route("/csm_v3/TAPI/videoCall/joinVideoCall", false, f::joinVideoCall);
        server.route("/csm_v3/TAPI/videoCall/keepVideoCall", false, f::keepVideoCall);
        server.route("/csm_v3/TAPI/videoCall/stopVideoCall", false, f::stopVideoCall);
        server.notificationPart(f::notificationPart);
    }

    /** The getNotification poll marks the phone online and carries its friendship time and latest video call. */
    private void notificationPart(User user, Map<String, Object> data) {
        lastPoll.put(user.guid, System.currentTimeMillis());
        data.put("friendshipLastModifyTime", modified.getOrDefault(user.guid, 0L));
        Call call = latestCall(user.guid);
        if (call != null) {
            data.put("videoCallStatus", new Raw(videoCallStatus(call, user)));
        }
    }

    private String videoCallStatus(Call call, User user) {
        boolean isHost = call.host == user;
        List<Object> pairs = new ArrayList<>(List.of("hostId", call.host.guid, "hostName", call.host.name,
                "guestId", call.guest.guid, "guestName", call.guest.name, "startTime", time(call.startTime),
                "currentTime", time(call.changeTime), "hostStatus", call.hostStatus, "guestStatus", call.guestStatus,
                "isHost", isHost, "videoCallSerialNumber", call.sn, "currentTerminalType", 20,
                "multiScreenForClient", false));
        if (!call.running()) {
            pairs.add("endTime");
            pairs.add(time(call.endTime));
        }
        // Each side uploads its own stream once joined and plays the other's once that side has joined.
        boolean joined = isHost ? call.hostJoined : call.guestJoined;
        boolean otherJoined = isHost ? call.guestJoined : call.hostJoined;
        if (call.running() && joined) {
            pairs.add("uploadUrl");
            pairs.add(streamUrl(call, user));
            if (otherJoined) {
                pairs.add("playUrl");
                pairs.add(streamUrl(call, isHost ? call.guest : call.host));
            }
        }
        return json(pairs.toArray());
    }

    private String streamUrl(Call call, User user) {
        return "http://" + server.address() + "/stream/videoCall/" + call.sn + "/" + user.guid;
    }

    // ---- UMS: users and friends ----

    /** A user by GUID or by the number typed. */
    private String getUserInfo(Map<String, String> q) {
        User user = byIdOrTel(q.get("userId"));
        if (user == null) {
            return json("isSuccess", 0);
        }
        return json("isSuccess", 1, "name", user.name, "GUID", user.guid, "TEL", user.tel);
    }

    /** The user's friends; no success flag. */
    private String getUserFriends(Map<String, String> q) {
        String guid = q.get("userGUID");
        List<Object> users = new ArrayList<>();
        friends.getOrDefault(guid, Map.of()).forEach((friendGuid, link) -> {
            User friend = server.userByGuid(friendGuid);
            users.add(new Raw(json("name", friend.name, "GUID", friend.guid, "imageUrl", friend.imageUrl,
                    "TEL", friend.tel, "isCollected", link.collected ? 1 : 0, "fromBindedUser", link.bound,
                    "customerType", customerType(friend))));
        });
        boolean unconfirmed = false;
        for (Map<String, String> to : requests.values()) {
            unconfirmed |= "pending".equals(to.get(guid));
        }
        return json("friendshipLastModifyTime", modified.getOrDefault(guid, 0L), "hasUnconfirmedFriend", unconfirmed,
                "users", array(users));
    }

    /** Type 0 requested by me, 1 a request to me, 3 my request the other rejected. */
    private String getUnprocessFriends(Map<String, String> q) {
        String guid = q.get("currentUserGUID");
        List<Object> users = new ArrayList<>();
        requests.forEach((from, to) -> to.forEach((other, state) -> {
            int type;
            User user;
            if (from.equals(guid)) {
                type = "pending".equals(state) ? 0 : 3;
                user = server.userByGuid(other);
            } else if (other.equals(guid) && "pending".equals(state)) {
                type = 1;
                user = server.userByGuid(from);
            } else {
                return;
            }
            users.add(new Raw(json("type", type, "name", user.name, "GUID", user.guid, "imageUrl", user.imageUrl,
                    "customerType", customerType(user))));
        }));
        return json("users", array(users));
    }

    /** The registered user with that number, if any (an empty list otherwise). */
    private String searchUser(Map<String, String> q) {
        User user = server.userByTel(q.getOrDefault("keyword", ""));
        List<Object> users = new ArrayList<>();
        if (user != null) {
            String me = q.get("currentUserGUID");
            users.add(new Raw(json("name", user.name, "TEL", user.tel, "GUID", user.guid, "type", customerType(user),
                    "customerType", customerType(user), "imageUrl", user.imageUrl,
                    "isFriend", me != null && link(me, user.guid) != null ? 1 : 0)));
        }
        return json("isSuccess", 1, "users", array(users));
    }

    /** A friend request (again, after a rejection); 0 with a message when it cannot be made. */
    private String applyFriend(Map<String, String> q) {
        User me = server.userByGuid(q.get("currentUserGUID"));
        User other = server.userByGuid(q.get("opposingUserGUID"));
        if (me == null || other == null) {
            return json("isSuccess", -1);
        }
        if (me == other) {
            return json("isSuccess", 0, "errorMessage", "不能添加自己为好友");
        }
        if (link(me.guid, other.guid) != null) {
            return json("isSuccess", 0, "errorMessage", "对方已经是您的好友");
        }
        requests.computeIfAbsent(me.guid, k -> new LinkedHashMap<>()).put(other.guid, "pending");
        touch(me.guid, other.guid);
        return json("isSuccess", 1);
    }

    /** The requested user accepts (both become friends) or rejects the request of opposingUserGUID. */
    private String processFriend(Map<String, String> q) {
        String me = q.get("currentUserGUID");
        String requester = q.get("opposingUserGUID");
        Map<String, String> sent = requests.get(requester);
        if (sent == null || !"pending".equals(sent.get(me))) {
            return json("isSuccess", 0);
        }
        if ("true".equals(q.get("pass"))) {
            sent.remove(me);
            Map<String, String> mine = requests.get(me);
            if (mine != null) {
                mine.remove(requester);
            }
            befriend(me, requester, false);
        } else {
            sent.put(me, "rejected");
            touch(me, requester);
        }
        return json("isSuccess", 1);
    }

    /** Ends a friendship on both sides; a bound friend cannot be deleted. */
    private String deleteFriend(Map<String, String> q) {
        String me = q.get("currentUserGUID");
        String other = q.get("opposingUserGUID");
        Link link = link(me, other);
        if (link == null || link.bound) {
            return json("isSuccess", 0);
        }
        friends.get(me).remove(other);
        friends.get(other).remove(me);
        touch(me, other);
        return json("isSuccess", 1);
    }

    /** Status 0 = favourite now, 3 = a bound friend, -1 = not a friend. */
    private String collectUser(Map<String, String> q) {
        Link link = link(q.get("userGUID"), q.get("targetUserGUID"));
        if (link == null) {
            return json("status", -1);
        }
        if (link.bound) {
            return json("status", 3);
        }
        link.collected = true;
        touch(q.get("userGUID"));
        return json("status", 0);
    }

    /** Status 0 = no longer a favourite, -1 = not a friend. */
    private String cancleCollectUser(Map<String, String> q) {
        Link link = link(q.get("userGUID"), q.get("targetUserGUID"));
        if (link == null) {
            return json("status", -1);
        }
        link.collected = false;
        touch(q.get("userGUID"));
        return json("status", 0);
    }

    /** Multipart: each number of the phone's contacts, registered or not. */
    private String macthTELNumber(Map<String, String> q) {
        String me = q.get("userGUID");
        List<Object> data = new ArrayList<>();
        for (String tel : q.getOrDefault("TELs", "").split(",")) {
            if (tel.isEmpty()) {
                continue;
            }
            User user = server.userByTel(tel);
            if (user == null) {
                data.add(new Raw(json("isRegist", 0, "TEL", tel)));
            } else {
                data.add(new Raw(json("isRegist", 1, "TEL", tel, "name", user.name, "GUID", user.guid,
                        "imageUrl", user.imageUrl, "isFriend", link(me, user.guid) != null ? 1 : 0, "legal", 0)));
            }
        }
        return json("isSuccess", 1, "data", array(data));
    }

    // ---- CSM: video calls ----

    /** The user's calls, newest first; the circle form only those made in that circle. */
    private String getHistoryVideoCallInfo(Map<String, String> q) {
        String guid = q.get("userId");
        String circle = q.get("circleGUID");
        int pageSize = parseInt(q.get("pageSize"));
        int skip = pageSize > 0 ? Math.max(0, parseInt(q.get("pageIndex")) - 1) * pageSize : 0;
        List<Object> list = new ArrayList<>();
        long lastCall = 0;
        long lastMissed = 0;
        for (int i = calls.size() - 1; i >= 0; i--) {
            Call call = calls.get(i);
            if (call.deleted || !call.involves(guid) || (circle != null && !circle.equals(call.circleGUID))) {
                continue;
            }
            lastCall = Math.max(lastCall, call.startTime);
            if (call.guest.guid.equals(guid) && !call.answered && !call.running()) {
                lastMissed = Math.max(lastMissed, call.startTime);
            }
            if (skip > 0) {
                skip--;
                continue;
            }
            if (pageSize > 0 && list.size() == pageSize) {
                continue;
            }
            list.add(new Raw(json("sn", call.sn, "hostId", call.host.guid, "hostName", call.host.name,
                    "guestId", call.guest.guid, "guestName", call.guest.name,
                    "guestFinalStatus", call.answered ? 1 : "reject".equals(call.guestStatus) ? 2 : 0,
                    "guestTerminalType", terminalType(call.guest), "hostTerminalType", terminalType(call.host),
                    "hasRecord", false, "startTime", time(call.startTime),
                    "endTime", time(call.running() ? System.currentTimeMillis() : call.endTime))));
        }
        return json("result", true, "lastGroupCallTime", lastCall, "lastFreshGroupCallTime", 0L,
                "lastGroupMissCallTime", lastMissed, "list", array(list));
    }

    /** Removes a call from the history. */
    private String delHistoryVideoCallInfo(Map<String, String> q) {
        Call call = call(q.get("sn"));
        if (call == null || call.deleted) {
            return json("result", false);
        }
        call.deleted = true;
        return json("result", true);
    }

    /**
     * Both forms, with terminalType and stbId or with circleGUID and circleType, share one path. The callee rings
     * through its poll; a caller or callee already in a running call makes it fail (errorCode 2: 对方正在通话中).
     */
    private String startVideoCall(Map<String, String> q) {
        User host = server.userByGuid(q.get("userId"));
        User guest = server.userByGuid(q.get("guestUserId"));
        if (host == null || guest == null || host == guest) {
            return json("result", false, "errorCode", 1);
        }
        Call busy = runningCall(guest.guid);
        if (busy == null) {
            busy = runningCall(host.guid);
        }
        if (busy != null) {
            return json("result", false, "errorCode", 2);
        }
        String circle = q.get("circleGUID");
        Call call = new Call(String.valueOf(nextSn++), host, guest, "null".equals(circle) ? null : circle,
                q.get("circleType"), q.get("stbId"), now());
        calls.add(call);
        return json("result", true, "videoCallSerialNumber", call.sn);
    }

    /** Multipart json={users:[{userId:..,terminalType:0}]}: online = the phone polled getNotification lately. */
    private String checkUserOnline(Map<String, String> q) {
        List<Object> users = new ArrayList<>();
        Matcher m = Pattern.compile("userId:\"?([^,}\"]*)").matcher(q.getOrDefault("json", ""));
        while (m.find()) {
            users.add(new Raw(json("userId", m.group(1), "online", isOnline(m.group(1)))));
        }
        return json("result", true, "users", array(users));
    }

    /** The callee answers a ringing call; both sides then open the call screen and join. */
    private String acceptVideoCall(Map<String, String> q) {
        Call call = call(q.get("videoCallSerialNumber"));
        if (call == null || !call.running() || !call.guest.guid.equals(q.get("userId"))
                || !"calling".equals(call.guestStatus)) {
            return json("result", false);
        }
        call.answered = true;
        call.hostStatus = "accept";
        call.guestStatus = "accept";
        call.changeTime = now();
        return json("result", true);
    }

    /** The callee turns a ringing call down; the call ends for both. */
    private String rejectVideoCall(Map<String, String> q) {
        Call call = call(q.get("videoCallSerialNumber"));
        if (call == null || !call.running() || !call.guest.guid.equals(q.get("userId"))
                || !"calling".equals(call.guestStatus)) {
            return json("result", false);
        }
        call.guestStatus = "reject";
        call.endTime = call.changeTime = now();
        return json("result", true);
    }

    /** A side of an answered call joins; its poll then carries its upload and the other's play URL. */
    private String joinVideoCall(Map<String, String> q) {
        Call call = call(q.get("videoCallSerialNumber"));
        String guid = q.get("userId");
        if (call == null || !call.running() || !call.answered || !call.involves(guid)) {
            return json("result", false);
        }
        if (call.host.guid.equals(guid)) {
            call.hostJoined = true;
            call.hostStatus = "joined";
        } else {
            call.guestJoined = true;
            call.guestStatus = "joined";
        }
        call.changeTime = now();
        return json("result", true);
    }

    /** The call screen's heartbeat; false once the call has ended. */
    private String keepVideoCall(Map<String, String> q) {
        Call call = call(q.get("videoCallSerialNumber"));
        return json("result", call != null && call.running() && call.involves(q.get("userId")));
    }

    /** Either side hangs up (the caller also while it still rings); the call ends for both. */
    private String stopVideoCall(Map<String, String> q) {
        Call call = call(q.get("videoCallSerialNumber"));
        if (call == null || !call.running() || !call.involves(q.get("userId"))) {
            return json("result", false);
        }
        call.endTime = call.changeTime = now();
        return json("result", true);
    }

    // ---- state helpers ----

    private Link link(String a, String b) {
        Map<String, Link> of = friends.get(a);
        return of == null ? null : of.get(b);
    }

    private void touch(String... guids) {
        long now = now();
        for (String guid : guids) {
            modified.put(guid, now);
        }
    }

    /** A strictly increasing millisecond time, so that each change is a new friendshipLastModifyTime. */
    private long now() {
        lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
        return lastTime;
    }

    private Call call(String sn) {
        for (Call call : calls) {
            if (call.sn.equals(sn)) {
                return call;
            }
        }
        return null;
    }

    private Call latestCall(String guid) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).involves(guid)) {
                return calls.get(i);
            }
        }
        return null;
    }

    private User byIdOrTel(String id) {
        User user = id == null ? null : server.userByGuid(id);
        return user != null || id == null ? user : server.userByTel(id);
    }

    private int customerType(User user) {
        for (Map<String, String> box : server.data("box")) {
            if (user.guid.equals(box.get("guid"))) {
                return 0;
            }
        }
        return MOBILE;
    }

    private String terminalType(User user) {
        return customerType(user) == MOBILE ? "20" : "0";
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(millis));
    }

    // ---- what the circle and set-top-box areas read and add ----

    static Friends of(StandInServer server) {
        return BY_SERVER.get(server);
    }

    /** Makes a and b friends on both sides; bound: through a set-top-box binding (no delete, no favourite). */
    void befriend(String a, String b, boolean bound) {
        for (String[] pair : new String[][] {{a, b}, {b, a}}) {
            Link link = friends.computeIfAbsent(pair[0], k -> new LinkedHashMap<>())
                    .computeIfAbsent(pair[1], k -> new Link());
            link.bound |= bound;
        }
        touch(a, b);
    }

    /** Ends the friendship a set-top-box binding made, on both sides (the phone was unbound from the box). */
    void unbind(String a, String b) {
        if (link(a, b) != null && link(a, b).bound) {
            friends.get(a).remove(b);
            friends.get(b).remove(a);
            touch(a, b);
        }
    }

    boolean areFriends(String a, String b) {
        return link(a, b) != null;
    }

    /** The GUIDs of a user's friends, in the order the friendships were made. */
    List<String> friendsOf(String guid) {
        return new ArrayList<>(friends.getOrDefault(guid, Map.of()).keySet());
    }

    /** Whether the user's phone (or box) polled getNotification within the last ONLINE_WINDOW_MILLIS. */
    boolean isOnline(String guid) {
        Long polled = lastPoll.get(guid);
        return polled != null && System.currentTimeMillis() - polled < ONLINE_WINDOW_MILLIS;
    }

    /** The running call the user is in (ringing or answered), or null. */
    Call runningCall(String guid) {
        for (Call call : calls) {
            if (call.running() && call.involves(guid)) {
                return call;
            }
        }
        return null;
    }
}
