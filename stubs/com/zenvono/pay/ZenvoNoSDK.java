// Stand-in for the game platform's sign-in and billing SDK: signs a local user in, bills nothing
// (every payment answers unpaid unless a test calls setPaid), and opens Android's share and browser.
package com.zenvono.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.zenvono.pay.utils.ACache;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class ZenvoNoSDK {
    private static final String TAG = "ZenvoNoSDK";
    private static Context context;
    private static String appId, channelId;
    /** The listener the game handed in; a test plays the platform's own events through it. */
    public static ZenvoNoSDKListener listener;
    private static boolean loggedIn, paid;
    private static int orders;
    private static String roleId, roleName;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            appId = String.valueOf(meta.get("ZENVONO_APP_ID"));
            channelId = String.valueOf(meta.get("ZENVONO_CHANNEL_ID"));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void sdkInit(Activity activity, ZenvoNoSDKListener l) {
        listener = l;
        l.onInitSuccess(getInitData());
    }

    public static String getAppId() {
        return appId;
    }

    public static String getChannelID() {
        return channelId;
    }

    public static String getDefPid() {
        return appId;
    }

    public static String getInitData() {
        try {
            return new JSONObject().put("appId", appId).put("channelId", channelId).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void login(Activity activity) {
        ACache cache = ACache.get(activity);
        String openId = cache.getAsString("zenvono_openId");
        if (openId == null) {
            openId = UUID.randomUUID().toString();
            cache.put("zenvono_openId", openId);
        }
        loggedIn = true;
        listener.onLoginSuccess(openId, UUID.randomUUID().toString());
    }

    /** Sign-in through another platform (type 10001 QQ, 10002 Weibo): here the same local user. */
    public static void Login(Activity activity, int type) {
        Log.i(TAG, "login type " + type);
        login(activity);
    }

    public static boolean isLogin() {
        return loggedIn;
    }

    public static void changeAccount(Activity activity) {
        loggedIn = false;
        listener.onChangeUser();
    }

    /** For tests only: whether the stand-in bills a payment as paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void pay(Activity activity, OrderInfo order, String notifyUrl) {
        String sdkOrderId = appId + "-" + System.currentTimeMillis() + "-" + (++orders);
        Log.i(TAG, "pay " + order.orderId + " " + order.amount + " " + order.goodsName + " as " + sdkOrderId);
        if (paid) listener.onPaySuccess(sdkOrderId);
        else listener.onPayFailure(sdkOrderId);
    }

    public static void setRoleData(Activity activity, String id, String name, int level, String zoneId, String zoneName) {
        roleId = id;
        roleName = name;
        Log.i(TAG, "role " + id + " " + name + " level " + level + " in " + zoneId + " " + zoneName);
    }

    public static void roleUpgrade(Activity activity, int level, String levelStr) {
        Log.i(TAG, "role " + roleId + " " + roleName + " level " + level + " " + levelStr);
    }

    public static void sendPid(String pid) {
        Log.i(TAG, "pid " + pid);
        ACache.get(context).put("pid", pid);
    }

    public static void share(String imageUrl, String shareUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, shareUrl).putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUrl));
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void startService(String serviceUrl) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(serviceUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
