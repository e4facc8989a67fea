/*
 * Checks the receipt dialog that opens when a row of the home screen's recent-transaction list is
 * tapped. Each test starts from the dialog of the second row, which the @Before step opens. The
 * tests then read its fields, share it as an image, or walk the storage permission request and its
 * retry after a denial. The dialog is taken as the latest one Robolectric saw, so nothing else may
 * open a dialog between the click and that lookup.
 */
package com.fendeno.emilocker.distributor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendeno.emilocker.distributor.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class ReceiptTest extends ApiTestBase {
    MainActivity home;
    Dialog receipt;

    /** Opens the receipt of the second transaction. */
    @Before
    public void openReceipt() throws Exception {
        answer("Distributor/distributor_recent_transaction_history", HISTORY);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView history = home.findViewById(R.id.historyList);
        // The list fills only after the history answer has come back, so the test waits for the
        // adapter and for both rows to be laid out before clicking; before that getChildAt(1)
        // would return null.
        await(() -> history.getAdapter() != null && history.getChildCount() == 2);
        history.getChildAt(1).performClick();
        receipt = ShadowDialog.getLatestDialog();
    }

    /**
     * Reads a text view of the receipt by id. A view that is not a TextView fails with a
     * ClassCastException, and an id absent from the dialog fails with a NullPointerException.
     */
    String field(int id) {
        return ((TextView) receipt.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTappedTransaction() {
        assertTrue(receipt.isShowing());
        assertEquals("Shop Two", field(R.id.shopName));
        assertEquals("KEY-2", field(R.id.licenseId));
        assertEquals("502", field(R.id.id));
        assertEquals("9000000102", field(R.id.customerMobile));
        assertEquals("30 Nov 2026, 06:05 PM", field(R.id.customerDate));
        assertEquals("Bina Rao", field(R.id.customerFullName));
        receipt.findViewById(R.id.closeButton).performClick();
        assertTrue(!receipt.isShowing());
    }

    @Test
    public void sharesTheReceiptAsAnImage() {
        // With the write permission granted first, the share click is expected to go straight to
        // writing the image, so the next started activity is the send intent rather than a
        // permission request.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        receipt.findViewById(R.id.share).performClick();
        Intent send = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI must sit under the app's provider authority with the path download/ plus
        // the file name, and a non-empty file of that same name must exist in the Download folder
        // of external storage.
        assertEquals("content://com.fendeno.emilocker.distributor.provider/download/"
                + image.getLastPathSegment(), image.toString());
        File written = new File(Environment.getExternalStorageDirectory(), "Download/" + image.getLastPathSegment());
        assertTrue(written.length() > 0);
    }

    @Test
    public void asksForPermissionAndAgainAfterADenial() {
        receipt.findViewById(R.id.share).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // The denial is fed back under the same request code 10 that the screen used, with three
        // denied results.
        assertEquals(10, asked.requestCode);
        home.onRequestPermissionsResult(10, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work that the rationale's button click posted, which is
        // where the second request is made.
        shadowOf(Looper.getMainLooper()).idle();
        // A different request object that still has code 10 shows that the permission was asked
        // again, not that the first request was read twice.
        assertNotSame(asked, shadowOf(home).getLastRequestedPermission());
        assertEquals(10, shadowOf(home).getLastRequestedPermission().requestCode);
    }
}
