/*
 * Base for Robolectric tests that run the real screens against a local MockWebServer. The first
 * @Before starts the server and points the app's base URL at it. Each test then registers answers
 * per path with answer(), drives a screen, and waits with await() while callbacks run on the main
 * looper. It checks what was sent with sent(). Answers and recorded requests are static and
 * cleared before every test.
 */
package com.fendeno.emilocker.distributor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * One MockWebServer for all tests (the app builds its Retrofit once), answering each path with what
 * the test set, 404 otherwise; the preferences hold a signed-in distributor 7.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiTestBase {
    /**
     * Static and started only once, because RetrofitClient reads the base URL only when its single
     * instance is built.
     */
    static MockWebServer server;
    static final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    /**
     * Concurrent collections, since the dispatcher runs on the server's threads while tests read
     * on the test thread.
     */
    static final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    @Before
    public void signIn() throws Exception {
        if (server == null) {
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    requests.add(request);
                    MockResponse answer = answers.get(path(request));
                    return answer != null ? answer : new MockResponse().setResponseCode(404);
                }
            });
            server.start();
            // Must run before any screen first calls RetrofitClient.getInstance(), which the first
            // test's setup ensures.
            System.setProperty("api.base_url", server.url("/").toString());
        }
        answers.clear();
        requests.clear();
        // dis_id is text, so the list screens parse it to 7.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("login_token", "tok").putString("dis_id", "7")
                .putString("dis_name", "Asha Traders").commit();
    }

    static String path(RecordedRequest request) {
        // "/Distributor/distributor_key?login_token=tok" becomes "Distributor/distributor_key",
        // the form that answer() keys on.
        return request.getPath().substring(1).split("\\?")[0];
    }

    /** Answers path with the JSON, written with ' for ". */
    static void answer(String path, String json) {
        // The same MockResponse answers every request to that path until the next test clears it.
        answers.put(path, new MockResponse().setBody(json.replace('\'', '"')));
    }

    static List<String> sent(String path) {
        return requests.stream().filter(r -> path(r).equals(path))
                .map(r -> r.getPath() + " " + r.getBody().clone().readUtf8()).collect(Collectors.toList());
    }

    /** Lets responses arrive and the main looper run until done, for five seconds at most. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 10 ms make the five seconds. Idling the paused main looper runs the
        // Retrofit callbacks that were posted to it.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Two transfers, written with single quotes for answer().
     */
    static final String HISTORY = "{'code':200,'history':["
            + "{'id':'501','shop_name':'Shop One','first_name':'Anil','last_name':'Mehta','mobile':'9000000101',"
            + "'licence_key':'KEY-1','added_date':'2026-12-01 10:15:00'},"
            + "{'id':'502','shop_name':'Shop Two','first_name':'Bina','last_name':'Rao','mobile':'9000000102',"
            + "'licence_key':'KEY-2','added_date':'2026-11-30 18:05:00'}]}";
}
