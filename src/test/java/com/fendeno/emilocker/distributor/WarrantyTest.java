/*
 * Tests the warranty-key stock panel on home and the allocation form behind its Allocate button.
 * Each test starts with home showing the two plans of PLANS. The allocate helper answers the shop
 * list with one retailer, opens the form, types the quantity and confirms. The tests then check
 * the request that was sent, the toast, and whether the stock was loaded again.
 */
package com.fendeno.emilocker.distributor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendeno.emilocker.distributor.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class WarrantyTest extends ApiTestBase {
    /**
     * Plan 1 has a balance of 5 and plan 2 a balance of 0, so one row should show the accent
     * colour and the other the warning colour; the allocate answers reuse the same plans.
     */
    static final String PLANS = "'plans':[{'id':1,'tenure':'12 months','range':'0-10000','balance':5,'price':499},"
            + "{'id':2,'tenure':'24 months','range':'10001-30000','balance':0,'price':899}]";
    MainActivity home;
    LinearLayout stock;

    @Before
    public void openHome() throws Exception {
        answer("warranty/keys/dist", "{" + PLANS + "}");
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        stock = home.findViewById(R.id.rows_warranty_stock);
        await(() -> stock.getChildCount() == 2);
    }

    /**
     * Each stock row is a ViewGroup whose column 0 holds the plan label and column 1 its balance.
     */
    static TextView cell(LinearLayout stock, int row, int column) {
        return (TextView) ((ViewGroup) stock.getChildAt(row)).getChildAt(column);
    }

    @Test
    public void listsThePlansWithTheirBalances() {
        // The label is the tenure, a middle dot, the range, two spaces, then the price in rupees
        // in brackets.
        assertEquals("12 months \u00b7 0-10000  (\u20b9499)", cell(stock, 0, 0).getText().toString());
        assertEquals("5", cell(stock, 0, 1).getText().toString());
        assertEquals(home.getColor(R.color.s_accent), cell(stock, 0, 1).getCurrentTextColor());
        assertEquals("0", cell(stock, 1, 1).getText().toString());
        assertEquals(home.getColor(R.color.s_warn), cell(stock, 1, 1).getCurrentTextColor());
    }

    /** Taps Allocate, types the quantity and presses the form's Allocate. */
    void allocate(String quantity) throws Exception {
        answer("warranty/keys/dist-shops", "{'rows':[{'id':11,'name':'Shop One'}]," + PLANS + "}");
        home.findViewById(R.id.btn_warranty_allocate).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The quantity field is found by position, as child 5 of the form's custom view, so
        // changing the order of the form's views breaks this lookup.
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(form).getView()).getChildAt(5)).setText(quantity);
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the main-thread work posted by the confirm click, so a toast that needs no
        // request, such as the quantity refusal, is already shown when allocate returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void allocatesAndReloadsTheStock() throws Exception {
        answer("warranty/keys/dist-allocate", "{'ok':true,'shopBalance':8}");
        allocate("5");
        // A second request to the stock endpoint shows that the list was loaded again after the
        // allocation; the first request came from opening home.
        await(() -> sent("warranty/keys/dist").size() == 2);
        assertEquals("/warranty/keys/dist-allocate distributor_id=7&shop_id=11&plan_id=1&count=5&login_token=tok",
                sent("warranty/keys/dist-allocate").get(0));
        // The toast quotes the shopBalance of the answer, 8, not the count of 5 that was sent.
        assertEquals("Allocated \u2014 retailer now 8", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesABadQuantityWithoutSending() throws Exception {
        // A quantity of 0 must be refused by the form itself, so no allocate request is sent at
        // all.
        allocate("0");
        assertEquals("Enter a valid quantity", ShadowToast.getTextOfLatestToast());
        assertTrue(sent("warranty/keys/dist-allocate").isEmpty());
    }

    @Test
    public void showsTheServersRefusal() throws Exception {
        answer("warranty/keys/dist-allocate", "{'ok':false,'message':'Only 5 keys left'}");
        allocate("6");
        // The refusal's message is expected in the toast as the server worded it.
        await(() -> "Only 5 keys left".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void saysWhenNoRetailerIsAssigned() throws Exception {
        // With an empty rows list, the Allocate button should show a toast instead of opening the
        // form.
        answer("warranty/keys/dist-shops", "{'rows':[]," + PLANS + "}");
        home.findViewById(R.id.btn_warranty_allocate).performClick();
        await(() -> "No retailers assigned to you yet".equals(ShadowToast.getTextOfLatestToast()));
    }
}
