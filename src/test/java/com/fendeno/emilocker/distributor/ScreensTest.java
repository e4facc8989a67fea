/*
 * Drives the sign-in screen and the list screens against canned server answers, checking both what
 * each screen shows and the exact request it sent. Sign-in is tested for success, where token, id,
 * name and licence land in the default shared preferences and home opens, and for a refusal shown
 * as a toast. The list screens are opened fresh, awaited until their adapter is set and checked
 * for two rows. The last test clicks each quick action on home in turn and checks the activity it
 * starts.
 */
package com.fendeno.emilocker.distributor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendeno.emilocker.distributor.activity.DevicesActivity;
import com.fendeno.emilocker.distributor.activity.EnrollReportActivity;
import com.fendeno.emilocker.distributor.activity.MainActivity;
import com.fendeno.emilocker.distributor.activity.MyRetailersActivity;
import com.fendeno.emilocker.distributor.activity.ReportsActivity;
import com.fendeno.emilocker.distributor.activity.WettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends ApiTestBase {

    /**
     * Builds the sign-in screen through its full lifecycle, fills both fields and clicks sign-in.
     * The outcome arrives later, so callers must await it.
     */
    static WettingActivity signIn(String mobile, String password) {
        WettingActivity a = Robolectric.buildActivity(WettingActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) a.findViewById(R.id.password)).setText(password);
        a.findViewById(R.id.signIn).performClick();
        return a;
    }

    @Test
    public void signInStoresTheLoginAndOpensHome() throws Exception {
        answer("Distributor/distributor_login",
                "{'code':200,'id':'9','login_token':'t9','name':'Ravi Distributors','license':'LIC-9'}");
        WettingActivity a = signIn("9000000001", "secret");
        // The screen finishing is the sign that the answer was handled; the request and the stored
        // values are checked only after that.
        await(a::isFinishing);
        // The body is matched only up to device_name=, so whatever value follows it does not
        // affect the test.
        assertTrue(sent("Distributor/distributor_login").get(0).contains("mobile=9000000001&password=secret&device_name="));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
        // The four stored values are joined with single spaces so that one assertion compares them
        // all against the id, token, name and licence of the canned answer.
        assertEquals("t9 9 Ravi Distributors LIC-9", prefs.getString("login_token", "") + " " + prefs.getString("dis_id", "")
                + " " + prefs.getString("dis_name", "") + " " + prefs.getString("dis_license", ""));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedSignInShowsTheMessage() throws Exception {
        answer("Distributor/distributor_login", "{'code':400,'message':'Wrong mobile or password'}");
        signIn("9000000001", "nope");
        // The test waits until the server's message is the latest toast; a different or missing
        // message makes the wait fail.
        await(() -> "Wrong mobile or password".equals(ShadowToast.getTextOfLatestToast()));
    }

    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Waits for the rows list to get an adapter, then requires exactly two items. Every canned
     * answer used with it holds two entries, so a dropped or duplicated row fails here.
     */
    static void awaitRows(Activity a) throws Exception {
        ListView rows = a.findViewById(R.id.rows);
        await(() -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getCount());
    }

    @Test
    public void reportsListKeyTransfers() throws Exception {
        answer("Distributor/distributor_key_transfers", HISTORY);
        RecyclerView rows = open(ReportsActivity.class).findViewById(R.id.historyList);
        await(() -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void enrollReportListsEachRetailersCount() throws Exception {
        answer("Distributor/distributor_retailer_enroll_stats",
                "{'code':200,'stats':[{'shop_name':'Shop One','count':3},{'shop_name':'Shop Two','count':0}]}");
        EnrollReportActivity a = open(EnrollReportActivity.class);
        awaitRows(a);
        // Each row should read shop name, a middle dot, then the count followed by enrolled. The
        // retailer with a count of 0 still needs its own row, because two rows are required.
        assertEquals("Shop One · 3 enrolled", ((ListView) a.findViewById(R.id.rows)).getAdapter().getItem(0).toString());
        // The whole request is compared: the path, then a space, then a body with distributor id
        // 7, token tok and range=all in that order.
        assertEquals("/Distributor/distributor_retailer_enroll_stats distributor_id=7&login_token=tok&range=all",
                sent("Distributor/distributor_retailer_enroll_stats").get(0));
    }

    @Test
    public void myRetailersListsRetailers() throws Exception {
        // The second retailer has only an id and a shop name, so the screen must still list a row
        // whose names and mobile are absent.
        answer("Distributor/distributor_retailers", "{'code':200,'retailer':[{'id':'11','shop_name':'Shop One',"
                + "'first_name':'Ravi','last_name':'Kumar','mobile':'9000000011'},{'id':'12','shop_name':'Shop Two'}]}");
        awaitRows(open(MyRetailersActivity.class));
    }

    @Test
    public void devicesListsEveryShopsDevices() throws Exception {
        answer("Distributor/distributor_devices", "{'code':200,'devices':["
                + "{'id':'1','shop_name':'Shop One','customer':'Anil Mehta','model':'Galaxy A15','status':'active'},"
                + "{'id':'2','shop_name':'Shop Two','customer':'Bina Rao','model':'Redmi 13','status':'locked'}]}");
        DevicesActivity a = open(DevicesActivity.class);
        awaitRows(a);
        // Each device row is two lines: the model and customer, then the shop and status.
        assertEquals("Galaxy A15 · Anil Mehta\nShop One · active",
                ((ListView) a.findViewById(R.id.rows)).getAdapter().getItem(0));
    }

    @Test
    public void aRefusedListShowsNothingYet() throws Exception {
        // A code of 401 with no devices should leave the list empty and show the empty view; the
        // wait ends only once that view is visible.
        answer("Distributor/distributor_devices", "{'code':401}");
        DevicesActivity a = open(DevicesActivity.class);
        await(() -> a.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void quickActionsOpenTheirScreensAndTheGuide() {
        MainActivity home = open(MainActivity.class);
        // buttons and screens are parallel arrays: the i-th button must start the i-th activity.
        // Each getNextStartedActivity call takes one started intent, so clicks and checks must
        // alternate in this order.
        int[] buttons = {R.id.btnReports, R.id.btnEnrollReport, R.id.btnMyRetailers, R.id.btnDevices};
        Class<?>[] screens = {ReportsActivity.class, EnrollReportActivity.class, MyRetailersActivity.class, DevicesActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        home.findViewById(R.id.btnGuide).performClick();
        Intent guide = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, guide.getAction());
        // The guide opens as a VIEW intent on the test server's /guide address, so the expected
        // link follows whichever port that server runs on.
        assertEquals(server.url("/guide").toString(), guide.getDataString());
    }
}
