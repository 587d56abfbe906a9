/*
 * Stand-in back-end endpoints (test/start use only): family circles and their album.
 */
package com.norrebex.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static com.norrebex.standin.StandInServer.array;
import static com.norrebex.standin.StandInServer.json;

final class Circles {
    private Circles() {
    }

    /** A family circle (custom group): its admin is its first member. */
    private static final class Group {
        final String guid;
        final String type;
        final String adminGuid;
        String name;
        String description;
        String imageUrl = "";
        /** Member GUID to its nickname in the circle ("" = none set). */
        final Map<String, String> members = new LinkedHashMap<>();
        final Set<String> invited = new LinkedHashSet<>();
        final Set<String> applicants = new LinkedHashSet<>();
        long updateTime = System.currentTimeMillis();
        long applicationTime = 0;

        Group(String guid, String type, String adminGuid) {
            this.guid = guid;
            this.type = type;
            this.adminGuid = adminGuid;
        }
    }

    /** One post of a circle's album. */
    private record Post(int id, String userId, Group group, String description, long time, List<String> urls) {
    }

    private static final Map<String, Group> groups = new LinkedHashMap<>();
    private static final List<Post> album = new ArrayList<>();
    /** uuid handed out by getUploadServer to the user and circle it was asked for. */
    private static final Map<String, String> uploadTickets = new HashMap<>();
    private static long nextGroup = 62000000000001L;
    private static int nextPost = 1;

    static void install(StandInServer server) {
        String ums = "/ums_v3/";
        // the circles a user is in, asked to join, is invited to
        server.route(ums + "getCustomGroupList", false, q -> {
            String user = q.get("GUID");
            List<Object> list = new ArrayList<>();
            for (Group g : groups.values()) {
                if (g.members.containsKey(user) && g.type.equals(q.get("customGroupType"))) {
                    list.add(groupJson(server, g, user, "1".equals(q.get("needMem"))));
                }
            }
            return json("isSuccess", 1, "data", array(list));
        });
        server.route(ums + "getRequestedCustomGroups", false, q -> listOf(q, g -> g.applicants));
        server.route(ums + "getCustomGroupInvitation", false, q -> listOf(q, g -> g.invited));
        // the invited user joins (type 1, under the nickname) or refuses (type 0)
        server.route(ums + "customGroupInvitationConfirm", false, q -> {
            Group g = groups.get(q.get("groupGUID"));
            String user = q.get("userGUID");
            if (g == null || !g.invited.remove(user)) {
                return json("isSuccess", 0);
            }
            if ("1".equals(q.get("type"))) {
                g.members.put(user, q.getOrDefault("nickName", ""));
            }
            g.updateTime = System.currentTimeMillis();
            return json("isSuccess", 1);
        });
        // one circle, for a member
        server.route(ums + "getCustomGroupInfo", false, q -> {
            Group g = groups.get(q.get("groupGUID"));
            if (g == null || !g.members.containsKey(q.get("userGUID"))) {
                return json("isSuccess", 0);
            }
            String group = groupJson(server, g, q.get("userGUID"), "1".equals(q.get("needMem"))).json();
            return "{\"isSuccess\":1," + group.substring(1);
        });
        // the admin sees and answers the requests to join
        server.route(ums + "getCustomGroupApplication", false, q -> {
            Group g = groups.get(q.get("groupGUID"));
            if (g == null || !g.adminGuid.equals(q.get("userGUID"))) {
                return json("isSuccess", 0);
            }
            List<Object> list = new ArrayList<>();
            for (String guid : g.applicants) {
                StandInServer.User u = server.userByGuid(guid);
                list.add(new StandInServer.Raw(json("userGUID", guid, "userName", u.name, "imageUrl", u.imageUrl)));
            }
            return json("isSuccess", 1, "data", array(list));
        });
        server.route(ums + "customGroupApplicationConfirm", false, q -> {
            Group g = groups.get(q.get("groupGUID"));
            String user = q.get("userGUID");
            if (g == null || !g.adminGuid.equals(q.get("GUID")) || !g.applicants.remove(user)) {
                return json("isSuccess", 0);
            }
            if ("1".equals(q.get("type"))) {
                g.members.put(user, "");
                g.updateTime = System.currentTimeMillis();
            }
            g.applicationTime = System.currentTimeMillis();
            return json("isSuccess", 1);
        });
        // type 1 asks to join (9 = already a member), type 2 leaves (the admin dissolves instead)
        server.route(ums + "customGroupUserApplication", false, q -> {
            Group g = groups.get(q.get("groupGUID"));
            String user = q.get("userGUID");
            if (g == null || server.userByGuid(user) == null) {
                return json("isSuccess", 0);
            }
            if ("1".equals(q.get("type"))) {
                if (g.members.containsKey(user)) {
                    return json("isSuccess", 9);
                }
                g.applicants.add(user);
                g.applicationTime = System.currentTimeMillis();
                return json("isSuccess", 1);
            }
            if ("2".equals(q.get("type")) && !user.equals(g.adminGuid) && g.members.remove(user) != null) {
                g.updateTime = System.currentTimeMillis();
                return json("isSuccess", 1);
            }
            return json("isSuccess", 0);
        });
        // the admin invites users by GUID or number
        server.route(ums + "updateCustomGroupUser", false, q -> {
            Group g = groups.get(q.get("groupGUID"));
            if (g == null || !g.adminGuid.equals(q.get("GUID")) || !"1".equals(q.get("type"))) {
                return json("isSuccess", 0, "errorMessage", "只有亲情圈管理员可以邀请成员");
            }
            invite(server, g, q.get("memGUIDs"), q.get("TELs"));
            g.updateTime = System.currentTimeMillis();
            return json("isSuccess", 1);
        });
        // a new circle with its admin, picture and invited members
        server.route(ums + "createCustomGroup", false, q -> {
            String admin = q.get("GUID");
            String name = q.getOrDefault("name", "").trim();
            if (server.userByGuid(admin) == null) {
                return json("isSuccess", 0, "errorMessage", "用户不存在");
            }
            if (name.isEmpty()) {
                return json("isSuccess", 0, "errorMessage", "亲情圈名称不能为空");
            }
            Group g = new Group(String.valueOf(nextGroup++), q.getOrDefault("type", "1"), admin);
            g.name = name;
            g.description = q.getOrDefault("description", "");
            g.members.put(admin, "");
            byte[] picture = server.upload("imgFile");
            if (picture != null) {
                g.imageUrl = server.serve("group" + g.guid + ".png", picture);
            }
            invite(server, g, q.get("memGUIDS"), q.get("memTELS"));
            groups.put(g.guid, g);
            return json("isSuccess", 1);
        });
        // new name, description or picture (the request names the circle only; the screens send "" for
        // what they leave as it is)
        server.route(ums + "updateCustomGroupInfo", false, q -> {
            Group g = groups.get(q.get("GUID"));
            if (g == null) {
                return json("isSuccess", 0);
            }
            if (!q.getOrDefault("name", "").trim().isEmpty()) {
                g.name = q.get("name").trim();
            }
            if (!q.getOrDefault("description", "").isEmpty()) {
                g.description = q.get("description");
            }
            byte[] picture = server.upload("imgFile");
            if (picture != null) {
                g.imageUrl = server.serve("group" + g.guid + ".png", picture);
            }
            g.updateTime = System.currentTimeMillis();
            return json("isSuccess", 1);
        });
        // a member's nickname inside the circle
        server.route(ums + "updateCustomGroupUserNickName", false, q -> {
            Group g = groups.get(q.get("groupGUID"));
            String user = q.get("userGUID");
            if (g == null || !g.members.containsKey(user)) {
                return json("isSuccess", 0);
            }
            g.members.put(user, q.getOrDefault("nickName", ""));
            g.updateTime = System.currentTimeMillis();
            return json("isSuccess", 1);
        });
        // the admin dissolves the circle, and its album with it
        server.route(ums + "dissolveCustomGroup", false, q -> {
            Group g = groups.get(q.get("groupGUID"));
            if (g == null || !g.adminGuid.equals(q.get("userGUID"))) {
                return json("status", 0, "errorMessage", "只有亲情圈管理员可以解散亲情圈");
            }
            groups.remove(g.guid);
            album.removeIf(post -> post.group() == g);
            return json("status", 1);
        });

        String csm = "/csm_v3/circle/";
        // a member asks where to upload; the upload host is this server
        server.route(csm + "getUploadServer", false, q -> {
            Group g = groups.get(q.get("circleGUID"));
            if (g == null || !g.members.containsKey(q.get("userId"))) {
                return json("success", false);
            }
            String uuid = UUID.randomUUID().toString();
            uploadTickets.put(uuid, q.get("userId") + "/" + g.guid);
            return json("success", true, "serverIp", server.address(), "uuid", uuid);
        });
        // the pictures (parts file, file_1, ...) of one post, with the uuid of getUploadServer
        server.route(csm + "uploadFamilyCircleImage", false, q -> {
            Group g = groups.get(q.get("circleGUID"));
            String ticket = uploadTickets.remove(q.get("uuid"));
            if (g == null || ticket == null || !ticket.equals(q.get("userId") + "/" + g.guid)) {
                return json("code", 1002);
            }
            int id = nextPost++;
            List<String> urls = new ArrayList<>();
            for (int i = 0; server.upload(i == 0 ? "file" : "file_" + i) != null; i++) {
                urls.add(server.serve("album" + id + "_" + i + ".png", server.upload(i == 0 ? "file" : "file_" + i)));
            }
            album.add(new Post(id, q.get("userId"), g, q.getOrDefault("description", ""), System.currentTimeMillis(),
                    urls));
            return json("code", 1001);
        });
        // a circle's posts, newest first, page by page (pageIndex from 1)
        server.route(csm + "getFamilyCircleInfo", false, q -> {
            Group g = groups.get(q.get("circleGUID"));
            if (g == null) {
                return json("success", false);
            }
            List<Post> posts = new ArrayList<>();
            for (Post post : album) {
                if (post.group() == g) {
                    posts.add(0, post);
                }
            }
            int size = Integer.parseInt(q.get("pageSize"));
            int start = Math.min(posts.size(), (Integer.parseInt(q.get("pageIndex")) - 1) * size);
            List<Object> page = new ArrayList<>();
            for (Post post : posts.subList(start, Math.min(posts.size(), start + size))) {
                List<Object> images = new ArrayList<>();
                for (String url : post.urls()) {
                    images.add(new StandInServer.Raw(json("rawImageUrl", url, "minImageUrl", url)));
                }
                page.add(new StandInServer.Raw(json("tagId", 1, "uploadUserId", post.userId(), "circleGUID", g.guid,
                        "id", post.id(), "saveDate",
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(post.time())), "circleType", Integer.parseInt(g.type),
                        "uploadType", 1, "description", post.description(), "imageInfo", array(images))));
            }
            long last = posts.isEmpty() ? 0L : posts.get(0).time();
            return json("success", true, "lastFreshGroupUploadTime", last, "lastGroupUploadTime", last,
                    "currentCount", page.size(), "currentStartIndex", start, "totalCount", posts.size(),
                    "familyCircleInfo", array(page));
        });
        // a post goes
        server.route(csm + "delFamilyCircleInfo", false, q -> json("success",
                album.removeIf(post -> String.valueOf(post.id()).equals(q.get("id")))));

        // the getNotification poll: the circles a user is in, invited to or asked to join, with their last change times
        server.notificationPart((user, data) -> {
            List<Object> status = new ArrayList<>();
            for (Group g : groups.values()) {
                if (g.members.containsKey(user.guid) || g.invited.contains(user.guid)
                        || g.applicants.contains(user.guid)) {
                    status.add(new StandInServer.Raw(json("groupGUID", g.guid, "groupType", g.type,
                            "updateTime", g.updateTime, "applicationTime", g.applicationTime)));
                }
            }
            data.put("groupStatus", array(status));
        });
    }

    private interface Users {
        Set<String> of(Group g);
    }

    /** The circles whose set (applicants or invited) holds the user. */
    private static String listOf(Map<String, String> q, Users users) {
        List<Object> list = new ArrayList<>();
        for (Group g : groups.values()) {
            if (users.of(g).contains(q.get("GUID")) && g.type.equals(q.get("customGroupType"))) {
                list.add(new StandInServer.Raw(json("groupGUID", g.guid, "groupName", g.name, "groupType", g.type,
                        "groupDescription", g.description, "groupImageUrl", g.imageUrl)));
            }
        }
        return json("isSuccess", 1, "data", array(list));
    }

    /** Invites the registered users among the comma lists of GUIDs and numbers who are not members yet. */
    private static void invite(StandInServer server, Group g, String guids, String tels) {
        List<StandInServer.User> users = new ArrayList<>();
        for (String guid : (guids == null ? "" : guids).split(",")) {
            users.add(server.userByGuid(guid.trim()));
        }
        for (String tel : (tels == null ? "" : tels).split(",")) {
            users.add(server.userByTel(tel.replaceAll("[^0-9]", "")));
        }
        for (StandInServer.User u : users) {
            if (u != null && !g.members.containsKey(u.guid)) {
                g.invited.add(u.guid);
            }
        }
    }

    /** A circle as getCustomGroupList and getCustomGroupInfo give it; memBind 1: the member is bound to a set-top box
     * of the circle (unbind first). */
    private static StandInServer.Raw groupJson(StandInServer server, Group g, String user, boolean withMembers) {
        List<Object> fields = new ArrayList<>(List.of("groupGUID", g.guid, "groupName", g.name, "groupType", g.type,
                "groupDescription", g.description, "groupImageUrl", g.imageUrl, "groupAdminGUID", g.adminGuid,
                "isAdmin", g.adminGuid.equals(user) ? 1 : 0, "groupUpdateTime", g.updateTime,
                "groupApplicationTime", g.applicationTime));
        if (withMembers) {
            List<Object> members = new ArrayList<>();
            g.members.forEach((guid, nickName) -> {
                StandInServer.User u = server.userByGuid(guid);
                members.add(new StandInServer.Raw(json("memGUID", guid, "memName", u.name, "memNickName",
                        nickName.isEmpty() ? u.name : nickName, "memImageUrl", u.imageUrl,
                        "memBind", g.members.containsKey(String.valueOf(Homes.boxOf(guid))) ? 1 : 0,
                        "customerType", Homes.isBox(guid) ? 0 : 1,
                        "isFriend", Friends.of(server).areFriends(user, guid) ? 1 : 0)));
            });
            fields.add("memData");
            fields.add(array(members));
        }
        return new StandInServer.Raw(json(fields.toArray()));
    }
}
