// Stand-in for the second push SDK's manager; only the members the app uses. Registering hands
// the callback a generated device token; nothing is ever pushed.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushManager {

    public static void registerPush(Context context) {
    }

    /** Answers at once with onSuccess(token, 0); the token is kept so it is the same on every start. */
    public static void registerPush(Context context, XGIOperateCallback callback) {
        SharedPreferences sp = context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
        String token = sp.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_token", token).apply();
        }
        callback.onSuccess(token, 0);
    }

    public static void setTag(Context context, String tag) {
    }

    public static void addLocalNotification(Context context, XGLocalMessage msg) {
    }
}
