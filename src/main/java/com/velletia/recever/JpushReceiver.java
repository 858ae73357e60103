/*
 * Handles the push SDK's broadcasts, branching on the intent action. Custom messages are parsed as
 * JSON and, depending on their "identity" field, update the stored VIP level or send app-internal
 * broadcasts. Taps on a notification open an activity chosen the same way, falling back to
 * MainActivity when the extra is "{}". Registration, notification-received, rich-push and
 * connection actions are only logged. printBundle renders every extra for the log line, and
 * processCustomMessage forwards a custom message only while MainActivity.isForeground is set.
 */
package com.velletia.recever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.velletia.MainActivity;
import com.velletia.activity.ListenBookActivity;
import com.velletia.activity.LiveActivity;
import com.velletia.application.BookClubApplication;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JpushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    /**
     * Reassigned on each MESSAGE_RECEIVED broadcast and read only within that branch.
     */
    private JSONObject jsonObject;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // printBundle runs for every action before the branching.
        Log.i(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.i(TAG, "[MyReceiver] 接收Registration Id : " + regId);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.i(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            // When the extra is absent, "{}" parses to an empty object; getString then throws a
            // JSONException for the missing "identity", which is caught below.
            String s = bundle.getString("cn.jpush.android.EXTRA", "{}");
            Log.i("ATG", "自定义消息" + s);
            try {
                jsonObject = new JSONObject(s);
                String identity = jsonObject.getString("identity");
                if ("BECOMEVIP".equals(identity)) {
                    // The VIP level is stored in the application singleton before the "becomevip"
                    // broadcast goes out.
                    BookClubApplication.getInstance().setVipLv(1);
                    Intent in = new Intent("becomevip");
                    context.sendBroadcast(in);
                }
                if ("LIVE-ONLINE".equals(identity)) {
                    // LIVE-ONLINE sends two broadcasts in order, "player" and then
                    // "direct_seeding".
                    Intent it = new Intent("player");
                    context.sendBroadcast(it);
                    Intent direct = new Intent("direct_seeding");
                    context.sendBroadcast(direct);
                }
            } catch (JSONException e) {
                // A parse failure skips the identity handling, but processCustomMessage below
                // still runs.
                e.printStackTrace();
            }
            processCustomMessage(context, bundle);

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.i(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.i(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.i(TAG, "[MyReceiver] 用户点击打开了通知");
            String extra = bundle.getString("cn.jpush.android.EXTRA", "{}");
            Log.i("TAG", "通知===" + extra);
            // Only the exact string "{}", which is also the default for a missing extra, opens the
            // main screen; any other text goes to JSON parsing.
            if (extra.equals("{}")) {
                Intent mIntent = new Intent(context, MainActivity.class);
                // NEW_TASK is required to start an activity from a receiver context. CLEAR_TOP
                // removes the activities above an existing instance.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(mIntent);

            } else {
                try {
                    JSONObject jsonBean = new JSONObject(extra);
                    String identity = jsonBean.getString("identity");
                    if ("LIVE-ONLINE".equals(identity)) {
                        Intent ints = new Intent(context, LiveActivity.class);
                        // Here "type" is read as a string and passed on as "playType", while the
                        // ACTIVITY branch reads "type" as an int.
                        String type = jsonBean.getString("type");
                        ints.putExtra("playType", type);
                        ints.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(ints);
                    } else if ("NEW-BOOK".equals(identity)) {
                        Intent i3 = new Intent(context, ListenBookActivity.class);
                        // A missing bookId or bookName throws before startActivity, so no screen
                        // opens.
                        int bookId = jsonBean.getInt("bookId");
                        String bookName = jsonBean.getString("bookName");
                        i3.putExtra("id", bookId);
                        i3.putExtra("name", bookName);
                        i3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(i3);
                    } else if ("ACTIVITY".equals(identity)) {
                        int type = jsonBean.getInt("type");
                        // Type 0 opens a book the same way as NEW-BOOK, type 1 only broadcasts,
                        // and type 2 opens LiveActivity with "bookId"; any other value does
                        // nothing.
                        if (type == 0) {
                            Intent i3 = new Intent(context, ListenBookActivity.class);
                            int bookId = jsonBean.getInt("bookId");
                            String bookName = jsonBean.getString("bookName");
                            i3.putExtra("id", bookId);
                            i3.putExtra("name", bookName);
                            i3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(i3);
                        } else if (type == 1) {
                            Intent direct = new Intent("direct_seeding");
                            context.sendBroadcast(direct);
                        } else if (type == 2) {
                            Intent live = new Intent(context, LiveActivity.class);
                            int bookId = jsonBean.getInt("bookId");
                            live.putExtra("bookId", bookId);
                            live.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(live);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // The value defaults to false when the extra is missing.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // Keys known to hold an int or a boolean are read with the typed getter; every other
            // key is read as a string.
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty extra string is logged and left out of the output.
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    // Each top-level JSON key becomes its own line. For example,
                    // {"identity":"NEW-BOOK","bookId":3} gives two lines, both under the EXTRA
                    // key.
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // A parse error is logged, and the remaining bundle keys are still printed.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    // 应用在前台时广播收到自定义消息
    private void processCustomMessage(Context context, Bundle bundle) {
        // When the foreground flag is false, the message is not forwarded; the broadcast carries
        // no extras either way.
        if (MainActivity.isForeground) {
            Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
            context.sendBroadcast(msgIntent);
        }
    }
}
