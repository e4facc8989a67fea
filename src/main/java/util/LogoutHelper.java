/*
 * Signs the distributor out by removing the four session keys WettingActivity wrote, then restarts
 * at sign-in.
 */
package util;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.fendeno.emilocker.distributor.activity.WettingActivity;

public class LogoutHelper {
    /** Forgets the stored login and starts over at the sign-in screen. */
    public static void logout(Activity activity) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .remove("login_token").remove("dis_id").remove("dis_name").remove("dis_license")
                .commit();
        Intent intent = new Intent(activity, WettingActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the whole task, so Back cannot return to
        // screens of the ended session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
