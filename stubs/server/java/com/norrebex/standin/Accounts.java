/*
 * Stand-in back-end endpoints (test/start use only): account and session jobs: password, name and photo changes, logout, the update check.
 */
package com.norrebex.standin;

import static com.norrebex.standin.StandInServer.array;
import static com.norrebex.standin.StandInServer.json;

import com.norrebex.standin.StandInServer.Raw;
import com.norrebex.standin.StandInServer.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Accounts {
    /** The build published for each package on the update service, as {versionCode, versionName, downloadURL}. */
    private static final Map<String, String[]> published = new HashMap<>();

    private Accounts() {
    }

    static void install(StandInServer server) {
        // a new password for a number, against the identify code sent to it
        server.route("/cpns_v3/TAPI/resetPassword", false, q -> {
            User user = server.userByTel(q.get("TEL"));
            if (!server.identifyCodeSent(q.get("TEL"), q.get("uuid"), q.get("identifyCode"))) {
                return json("result", 1);
            }
            String password = q.get("password");
            if (user == null || password == null || password.isEmpty()) {
                return json("result", 2);
            }
            user.password = password;
            return json("result", 0);
        });
        server.route("/ums_v3/changePassword", true, q -> {
            User user = server.userByGuid(q.get("userGUID"));
            String password = q.get("newPassword");
            if (user == null || !user.password.equals(q.get("oldPassword")) || password == null || password.isEmpty()) {
                return json("isSuccess", 0);
            }
            user.password = password;
            return json("isSuccess", 1);
        });
        // GET (name) or multipart (file part imgFile, served at the user's new imageUrl)
        server.route("/ums_v3/updateUserInfo", false, q -> {
            User user = server.userByGuid(q.get("GUID"));
            if (user == null) {
                return json("isSuccess", 0);
            }
            byte[] image = server.upload("imgFile");
            if (image != null) {
                user.imageUrl = server.serve(user.guid + ".png", image);
            } else if (q.get("name") != null && !q.get("name").isEmpty()) {
                user.name = q.get("name");
            } else {
                return json("isSuccess", 0);
            }
            return json("isSuccess", 1);
        });
        server.route("/ums_v3/getUserDeviceToken", false, q -> {
            User user = server.userByGuid(q.get("userGUID"));
            return user == null ? json("isSuccess", 0) : json("isSuccess", 1, "deviceToken", user.deviceToken);
        });
        // the regions' servers of the data file
        server.route("/ums_v3/getServerAddress", false, q -> {
            List<Raw> regions = new ArrayList<>();
            for (Map<String, String> row : server.data("region")) {
                regions.add(new Raw(json("hostName", row.get("hostName"), "host", row.get("host"), "cpnspath", "cpns_v3",
                        "csmpath", "csm_v3", "umspath", "ums_v3", "enable", true)));
            }
            return json("code", 1, "data", array(regions));
        });
        // The update service: the update SDK asks for the build published for its package; a newer one is
        // offered. /pgyer/publish is the publisher's upload of a build (versionCode, versionName, downloadURL).
        server.route("/pgyer/publish", false, q -> {
            published.put(q.get("packageName"), new String[] {q.get("versionCode"), q.get("versionName"),
                    q.getOrDefault("downloadURL", "")});
            return json("code", 0);
        });
        server.route("/pgyer/check", false, q -> {
            String[] build = published.get(q.get("packageName"));
            if (build == null || Integer.parseInt(build[0]) <= Integer.parseInt(q.get("versionCode"))) {
                return json("code", 0, "buildHaveNewVersion", false);
            }
            return json("code", 0, "buildHaveNewVersion", true, "buildVersionNo", build[0], "buildVersion", build[1],
                    "downloadURL", build[2]);
        });
    }
}
