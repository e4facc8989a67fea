/*
 * Drives MainActivity's home screen against the mock server and checks what it shows, what it
 * sends and what it does on error codes. Each test registers only the paths it needs, so every
 * other request gets 404. Tests wait with await() because answers arrive on the main looper after
 * setup.
 */
package com.fendeno.emilocker.distributor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendeno.emilocker.distributor.activity.MainActivity;
import com.fendeno.emilocker.distributor.activity.WettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import adapter.HistoryAdapter;

public class HomeScreenTest extends ApiTestBase {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static MainActivity home() {
        // setup() takes the activity through create, start, resume and visible, which adds the
        // home fragment and starts its requests.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void showsFiguresAndRecentTransactions() throws Exception {
        answer("Distributor/distributor_recent_transaction_history", HISTORY);
        answer("Distributor/distributor_key", "{'code':200,'key':[{'login_key':'40','used_key':'15'}]}");
        answer("Distributor/distributor_retailers", "{'code':200,'retailer':[{'id':'11'},{'id':'12'}]}");
        MainActivity a = home();
        RecyclerView history = a.findViewById(R.id.historyList);
        // 55 is the sum of login_key 40 and used_key 15, and 2 is the number of retailer entries.
        await(() -> text(a, R.id.totalKeysCount).equals("55") && text(a, R.id.retailerCount).equals("2")
                && history.getAdapter() != null);
        assertEquals("Asha Traders", text(a, R.id.disName));
        // The shop id shown is the dis_id from the stored preferences.
        assertEquals("7", text(a, R.id.shopId));
        assertEquals("40", text(a, R.id.loginKey));
        assertEquals("15", text(a, R.id.usedKey));
        assertEquals(2, history.getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.emptyView).getVisibility());
        // Each sent entry is the path, a space, then the body, so this checks that the request
        // body ends with the token and id.
        assertTrue(sent("Distributor/distributor_recent_transaction_history").get(0).endsWith("login_token=tok&id=7"));
    }

    @Test
    public void emptyHistoryShowsEmptyView() throws Exception {
        answer("Distributor/distributor_recent_transaction_history", "{'code':200,'history':[]}");
        MainActivity a = home();
        await(() -> a.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        // An empty history list shows the empty view and hides the list's container.
        assertEquals(View.GONE, a.findViewById(R.id.historyContainer).getVisibility());
    }

    @Test
    public void endedSessionOpensSignIn() throws Exception {
        // A 401 on history ends the session: the screen finishes, opens sign-in and stores
        // "disable" under "wetting".
        answer("Distributor/distributor_recent_transaction_history", "{'code':401}");
        MainActivity a = home();
        await(a::isFinishing);
        assertEquals(WettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("disable", PreferenceManager.getDefaultSharedPreferences(a).getString("wetting", ""));
    }

    @Test
    public void expiredLicenceDialogLogsOut() throws Exception {
        // A 403 on the key counts brings up a dialog whose OK button signs out the same way
        // LogoutHelper does.
        answer("Distributor/distributor_key", "{'code':403}");
        MainActivity a = home();
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.alertDialogOk) != null);
        Dialog expiry = ShadowDialog.getLatestDialog();
        expiry.findViewById(R.id.alertDialogOk).performClick();
        assertTrue(a.isFinishing());
        assertNull(PreferenceManager.getDefaultSharedPreferences(a).getString("login_token", null));
        assertEquals(WettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedAnswersHideTheLoadingDialog() throws Exception {
        // No answer is set, so history and keys get 404.
        home();
        // With every request failing, no dialog the screen showed may still be showing.
        await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void leavingBeforeTheAnswersArriveIsSafe() throws Exception {
        answer("Distributor/distributor_recent_transaction_history", HISTORY);
        answer("Distributor/distributor_key", "{'code':401}");
        // Held back, so that both answers arrive after the screen is gone.
        answers.values().forEach(a -> a.setBodyDelay(300, TimeUnit.MILLISECONDS));
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        await(() -> !sent("Distributor/distributor_recent_transaction_history").isEmpty()
                && !sent("Distributor/distributor_key").isEmpty());
        // Leaves time for the delayed answers to come in. Idling then runs their callbacks against
        // the destroyed screen, and the test passes if nothing throws.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannersStepEvery3500ms() throws Exception {
        // The images point at the same server, which has no answer for them, so each page stays
        // blank and only the paging is checked.
        answer("banners", "[{'image':'" + server.url("/b1.png") + "'},{'image':'" + server.url("/b2.png")
                + "'},{'image':'" + server.url("/b3.png") + "'}]");
        MainActivity a = home();
        RecyclerView banners = a.findViewById(R.id.rvBanner);
        await(() -> banners.getVisibility() == View.VISIBLE);
        assertEquals(3, banners.getAdapter().getItemCount());
        LinearLayoutManager pages = (LinearLayoutManager) banners.getLayoutManager();
        // At 3400 ms the first page is still shown, and by 4500 ms the second is, which places the
        // step between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400));
        assertEquals(0, pages.findFirstCompletelyVisibleItemPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(1, pages.findFirstCompletelyVisibleItemPosition());
    }

    @Test
    public void formatsDatesAndKeepsWhatDoesNotParse() {
        assertEquals("01 Dec 2026, 10:15 AM", HistoryAdapter.formatDate("2026-12-01 10:15:00"));
        assertEquals("yesterday", HistoryAdapter.formatDate("yesterday"));
    }
}
