/*
 * Turns the warranty-shops answer into the allocation dialog. It reads "rows" (retailers with name
 * and id) and "plans" (tenure, range and id) into parallel arrays, then builds a form with two
 * spinners and a number field using the fragment's helpers. On Allocate it sends the chosen
 * retailer id, plan id and quantity, with the fragment's disId and loginToken, and passes the
 * answer to AllocateCallback. A missing or empty list stops the flow with a toast instead of a
 * dialog.
 */
package distributor.warranty;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.fendeno.emilocker.distributor.api.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ShopsCallback implements Callback<JsonObject> {
    /**
     * Supplies the context, dpToPx, createLabel, createSpinnerAdapter, getDisId and loginToken;
     * AllocateCallback also reaches it through this field.
     */
    final DistributorHomeFragment fragment;

    ShopsCallback(DistributorHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(@NonNull Call<JsonObject> call,
                          @NonNull Response<JsonObject> response) {
        if (!fragment.isAdded() || response.body() == null) return;
        JsonObject body = response.body();
        // A missing key becomes an empty array, so the size checks below cover both a missing and
        // an empty list.
        JsonArray rows = body.has("rows") ? body.getAsJsonArray("rows") : new JsonArray();
        JsonArray plans = body.has("plans") ? body.getAsJsonArray("plans") : new JsonArray();
        // Retailers are checked first, so when both lists are empty only the retailer toast
        // appears.
        if (rows.size() == 0) {
            Toast.makeText(fragment.requireActivity(), "No retailers assigned to you yet",
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (plans.size() == 0) {
            Toast.makeText(fragment.requireActivity(), "No warranty plans", Toast.LENGTH_LONG).show();
            return;
        }
        // Parallel arrays: spinner position i maps to shopIds[i], and one loop fills both so names
        // and ids keep the same order.
        final String[] shopNames = new String[rows.size()];
        final int[] shopIds = new int[rows.size()];
        for (int i = 0; i < rows.size(); i++) {
            JsonObject r = rows.get(i).getAsJsonObject();
            shopNames[i] = r.get("name").getAsString();
            shopIds[i] = r.get("id").getAsInt();
        }
        final String[] planLabels = new String[plans.size()];
        final int[] planIds = new int[plans.size()];
        for (int i = 0; i < plans.size(); i++) {
            JsonObject p = plans.get(i).getAsJsonObject();
            // Same "tenure · range" text as the plan rows on the home screen, but without the
            // price.
            planLabels[i] = p.get("tenure").getAsString() + " \u00B7 " + p.get("range").getAsString();
            planIds[i] = p.get("id").getAsInt();
        }
        LinearLayout form = new LinearLayout(fragment.requireActivity());
        form.setOrientation(LinearLayout.VERTICAL);
        // 18 dp at the sides, 8 dp at the top and none at the bottom.
        int pad = fragment.dpToPx(18);
        form.setPadding(pad, fragment.dpToPx(8), pad, 0);
        Spinner spShop = new Spinner(fragment.requireActivity());
        spShop.setAdapter(fragment.createSpinnerAdapter(shopNames));
        spShop.setPopupBackgroundDrawable(new ColorDrawable(Color.WHITE));
        Spinner spPlan = new Spinner(fragment.requireActivity());
        spPlan.setAdapter(fragment.createSpinnerAdapter(planLabels));
        spPlan.setPopupBackgroundDrawable(new ColorDrawable(Color.WHITE));
        EditText qty = new EditText(fragment.requireActivity());
        qty.setHint("Number of keys");
        // Number input allows only digits, but an empty field or a value beyond the int range
        // still fails to parse.
        qty.setInputType(InputType.TYPE_CLASS_NUMBER);
        qty.setTextColor(0xFF1A2233);
        qty.setHintTextColor(0xFF8A93A6);
        form.addView(fragment.createLabel("Retailer"));
        form.addView(spShop);
        form.addView(fragment.createLabel("Plan"));
        form.addView(spPlan);
        form.addView(fragment.createLabel("Quantity"));
        form.addView(qty);

        new AlertDialog.Builder(fragment.requireActivity())
                .setTitle("Allocate Warranty Keys")
                .setView(form)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Allocate", (dialog, which) -> {
                    // Example: "5" sends 5, while an empty field or an unparsable value leaves n
                    // at 0 and is rejected below.
                    int n = 0;
                    try { n = Integer.parseInt(qty.getText().toString().trim()); }
                    catch (Exception ignored) { }
                    if (n <= 0) {
                        Toast.makeText(fragment.requireActivity(), "Enter a valid quantity",
                                Toast.LENGTH_SHORT).show();
                        // Returning here sends nothing; an AlertDialog button still closes the
                        // dialog, so the user has to tap Allocate on the home screen again to
                        // reopen it.
                        return;
                    }
                    // The selected positions index the parallel arrays built above.
                    int shopId = shopIds[spShop.getSelectedItemPosition()];
                    int planId = planIds[spPlan.getSelectedItemPosition()];
                    RetrofitClient.getInstance().getApi()
                            .warrantyDistAllocate(fragment.getDisId(), shopId, planId, n,
                                    fragment.loginToken)
                            .enqueue(new AllocateCallback(this));
                }).show();
    }

    @Override
    public void onFailure(@NonNull Call<JsonObject> call,
                          @NonNull Throwable t) {
        // A failed shops request shows a short toast only while the fragment is attached.
        if (fragment.isAdded())
            Toast.makeText(fragment.requireActivity(), "Network error", Toast.LENGTH_SHORT).show();
    }
}
