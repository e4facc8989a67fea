/*
 * Opens the server's guide page in whatever app handles web links.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fendeno.emilocker.distributor.api.RetrofitClient;

public class AppNavigator {
    /** Opens the guide page, which the API server serves at "guide". */
    public static void openGuide(Context context) {
        // The base URL ends in "/", so plain concatenation forms the guide path. If no app can
        // view the link, startActivity throws ActivityNotFoundException.
        String url = RetrofitClient.getInstance().getBaseUrl() + "guide";
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
