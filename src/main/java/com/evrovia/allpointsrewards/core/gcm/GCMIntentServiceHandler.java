/*
 * Turns an incoming push payload Bundle into a system notification whose tap opens a screen chosen
 * from that payload. onMessage tells two payload formats apart by the "mp_message" key. With that
 * key, onMessage builds the notification itself, and getPendingIntent picks the target from the
 * deepLink extras. Without it, the val, title, EntityId, EntityType and Service strings go to
 * generateNotification. NotificationID keeps a counter in the default shared preferences; both
 * paths draw pending-intent request codes from it, and the first path also uses it as the
 * notification id.
 */
package com.evrovia.allpointsrewards.core.gcm;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.evrovia.allpointsrewards.core.StringUtils;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.view.launcher.DealDetailScreen;
import com.evrovia.allpointsrewards.view.launcher.MyDashboardScreen;
import com.evrovia.allpointsrewards.view.launcher.PlacesDetailScreen;
import com.evrovia.allpointsrewards.view.launcher.ProductDetailScreen;
import com.evrovia.allpointsrewards.view.rewardDetail.RewardDetailActivity;
import com.evrovia.bteapi.R;

import java.util.concurrent.atomic.AtomicInteger;

public class GCMIntentServiceHandler {

    public static void onMessage(Context context, Bundle extras) {
        if (extras.containsKey("mp_message")) {
            // The title falls back to the app_name string; the body prefers "message", then
            // "mp_message", then an empty string.
            String title = extras.getString("title", context.getString(R.string.app_name));
            String message = extras.getString("message", extras.getString("mp_message", ""));
            // Sets an ID for the notification; it is also the request code of its pending intent.
            int notificationId = NotificationID.get(context);


            // setAutoCancel removes the notification when it is tapped, and the sound is the
            // device's default notification ringtone.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setTicker(title)
                            .setSmallIcon(Utility.getNotificationIcon())
                            .setContentTitle(title)
                            .setColor(ContextCompat.getColor(context, com.evrovia.pitstop.R.color.toolbar))
                            .setAutoCancel(true)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setContentText(message)
                            .setContentIntent(getPendingIntent(context, extras, title, message, notificationId));


            NotificationManager mNotifyMgr =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


            // Builds the notification and issues it.
            mNotifyMgr.notify(notificationId, mBuilder.build());

        } else {


            Log.i("GCMIntentServiceHandler", "Apstaging " + " Received message");
            // Any of these is null when its key is absent; val becomes the notification body, and
            // EntityType, EntityId and Service choose the screen in generateNotification.
            String val = extras.getString("val");
            String title = extras.getString("title");
            String entityId = extras.getString("EntityId");
            String entityType = extras.getString("EntityType");
            String service = extras.getString("Service");

            // create the notification
            if (!TextUtils.isEmpty(val) || !TextUtils.isEmpty(title)) {
                // A payload whose val and title are both null or empty posts nothing.
                generateNotification(context, val, title, entityId, entityType, service);
            }
        }
    }


    /**
     * Builds the pending intent that opens the screen given by the deep link of the push message.
     */
    private static PendingIntent getPendingIntent(Context context, Bundle extras, String title, String message, int requestCode) {
        // A missing deepLinkId becomes "0", so a place, deal or reward link without an id still
        // opens its detail screen, with id "0".
        String deepLinkId = extras.getString("deepLinkId", "0");
        Intent notificationIntent;
        String service;
        String deepLinkType;

        service = extras.getString("deepLinkService", "ONISVC");
        // Lowercasing lets "Place", "DEAL" and similar match the cases below; a missing type
        // becomes an empty string and, like any unknown type, falls through to the dashboard.
        deepLinkType = extras.getString("deepLinkType", "").toLowerCase();
        switch (deepLinkType) {
            case "place":
                notificationIntent = new Intent(context, PlacesDetailScreen.class);
                notificationIntent.putExtra("placeId", deepLinkId);
                break;
            case "deal":
                notificationIntent = new Intent(context, DealDetailScreen.class);
                notificationIntent.putExtra("dealId", deepLinkId);
                break;
            case "reward":
                // This comparison is exact and case-sensitive: only "api2" leaves out the InfoID
                // extra, while any other service, including the "ONISVC" default for a missing
                // deepLinkService, adds InfoID "4".
                if (service.equals("api2")) {
                    notificationIntent = new Intent(context, RewardDetailActivity.class);
                    notificationIntent.putExtra("rewardId", deepLinkId);
                } else {
                    notificationIntent = new Intent(context, RewardDetailActivity.class);
                    notificationIntent.putExtra("rewardId", deepLinkId);
                    notificationIntent.putExtra("InfoID", "4");
                }
                break;
            default:
                notificationIntent = new Intent(context, MyDashboardScreen.class);
                break;
        }
        // These extras and flags are added whichever screen was chosen. FLAG_ACTIVITY_NEW_TASK is
        // required to start an activity from outside an activity context, and
        // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing instance of the target.
        notificationIntent.putExtra("fromNotificationClick", true);
        notificationIntent.putExtra("notificationTitle", title);
        notificationIntent.putExtra("notificationMessage", message);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Intent matching ignores extras, so each notification's id is the request code: every
        // push keeps its own PendingIntent and extras.
        return PendingIntent.getActivity(context, requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT
        );
    }


    /**
     * Builds and posts the notification for the entity-based format. entityType is matched
     * case-insensitively against four names to pick the screen and its id extra; a blank or
     * unknown type opens the app's launch screen.
     */
    private static void generateNotification(Context context, String message, String title, String entityId, String entityType, String service) {
        int icon = Utility.getNotificationIcon();
        long when = System.currentTimeMillis();

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent;

        // Each condition checks isNotBlank first, so a null entityType never reaches
        // equalsIgnoreCase.
        if (StringUtils.isNotBlank(entityType) && entityType.equalsIgnoreCase("DEAL")) {
            notificationIntent = new Intent(context, DealDetailScreen.class);
            notificationIntent.putExtra("dealId", entityId);
            notificationIntent.putExtra("fromNotificationClick", true);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (StringUtils.isNotBlank(entityType) && entityType.equalsIgnoreCase("PlaceDetails")) {
            notificationIntent = new Intent(context, PlacesDetailScreen.class);
            notificationIntent.putExtra("placeId", entityId);
            notificationIntent.putExtra("fromNotificationClick", true);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (StringUtils.isNotBlank(entityType) && entityType.equalsIgnoreCase("ProductDetails")) {
            notificationIntent = new Intent(context, ProductDetailScreen.class);
            notificationIntent.putExtra("productId", entityId);
            notificationIntent.putExtra("fromNotificationClick", true);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (StringUtils.isNotBlank(entityType) && entityType.equalsIgnoreCase("RewardDetails")) {
            // Unlike getPendingIntent, this compares the service ignoring case, so "API2" also
            // takes this branch, which adds only rewardId and fromNotificationClick.
            if (StringUtils.equalsIgnoreCase(service, "api2")) {
                notificationIntent = new Intent(context, RewardDetailActivity.class);
                notificationIntent.putExtra("rewardId", entityId).putExtra("fromNotificationClick", true);
            } else {
                notificationIntent = new Intent(context, RewardDetailActivity.class);
                notificationIntent.putExtra("rewardId", entityId);
                notificationIntent.putExtra("InfoID", "4");
                notificationIntent.putExtra("fromNotificationClick", true);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        } else {
            PackageManager manager = context.getPackageManager();
            // For a blank or unrecognised entityType, the target is the intent the package manager
            // returns for launching this app, and it carries no entity id.
            notificationIntent = manager.getLaunchIntentForPackage(context.getPackageName());
            notificationIntent.putExtra("fromNotificationClick", true);
        }
        notificationIntent.putExtra("notificationTitle", title);
        notificationIntent.putExtra("notificationMessage", message);
        // A fresh request code from the counter the other format uses, so each push keeps its own extras.
        PendingIntent notificationPendingIntent = PendingIntent.getActivity(context, NotificationID.get(context),
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setTicker(title)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setWhen(when)
                .setColor(context.getResources().getColor(com.evrovia.pitstop.R.color.toolbar))
                .setContentIntent(notificationPendingIntent);

        Notification newNotification = builder.build();
        // Extra flags on the built notification: it is cancelled when tapped, it alerts only once
        // if it is updated while still shown, and it plays the default sound through defaults
        // below.
        newNotification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
        // Sound
        newNotification.defaults |= Notification.DEFAULT_SOUND;
        // The id comes from Constants.PUSH_NOTIFICATION_ID and is post-incremented, so the next
        // push of this format posts under a different id instead of replacing this one. This id is
        // separate from the NotificationID value used as the request code.
        notificationManager.notify(Constants.PUSH_NOTIFICATION_ID++, newNotification);
    }

    /**
     * Hands out increasing ids kept under "notification_id" in the default shared preferences.
     * Each call reads the last stored value (0 when there is none), adds one, stores the result
     * and returns it, so the first call returns 1 and the count survives restarts. The
     * AtomicInteger is rebuilt from the preference on every call, so the stored value carries the
     * count rather than the field.
     */
    public static class NotificationID {
        private static AtomicInteger c;

        @SuppressLint("CommitPrefEdits")
        public static int get(Context context) {

            SharedPreferences prefManager = PreferenceManager.getDefaultSharedPreferences(context);
            c = new AtomicInteger(prefManager.getInt("notification_id", 0));
            int newNotificationId = c.incrementAndGet();
            // commit() writes synchronously, so the new value is saved before the id is returned.
            prefManager.edit().putInt("notification_id", newNotificationId).commit();
            return newNotificationId;
        }
    }

}
