/*
 * Builds intents for email, the privacy policy and the store page and sends them through one start
 * helper, which adapts to the kind of context and swallows a missing handler. It also checks
 * whether a package is installed and reads leaderboard ids and bitmaps from resources.
 */
package com.calvenix.onet;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * Holds only static helpers for links, installed apps and resources; never instantiated.
 */
public abstract class AppLinks {

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // The lookup throws NameNotFoundException for an absent package, which becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void sendEmail(Context context) {
        String address = context.getString(R.string.contact_email);
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        start(context, intent);
    }

    public static void openPrivacyPolicy(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.privacy_policy_url)));
        start(context, intent);
    }

    /**
     * Opens this app's store page.
     */
    public static void open(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        start(activity, intent);
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Index = difficulty (0 easy, 1 medium, 2 hard).
     */
    public static String getLeaderboardId(Context context, int difficulty, boolean isClassic) {
        String[] ids = context.getResources().getStringArray(isClassic ? R.array.leaderboards_classic : R.array.leaderboards_normal);
        // Both arrays are indexed by difficulty, so it must lie within the array's length or an
        // ArrayIndexOutOfBoundsException is thrown.
        return ids[difficulty];
    }

    public static Bitmap getBitmap(Context context, int resId) {
        // Returns null when the resource cannot be decoded.
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
