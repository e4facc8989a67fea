/*
 * Handles the server's answer to a warranty key allocation sent from the dialog that ShopsCallback
 * builds, and reaches the home fragment through that callback's field. A body whose "ok" is true
 * counts as success: a toast shows the retailer's new "shopBalance" ("?" when the key is absent)
 * and the fragment reloads its plan rows. Any other answer shows a toast with the server's
 * "message", or a fallback text.
 */
package distributor.warranty;

import com.google.gson.JsonObject;

import android.widget.Toast;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class AllocateCallback implements Callback<JsonObject> {
    /**
     * Kept only to reach its fragment for the context, the attached check and the plan reload.
     */
    final ShopsCallback shopsCallback;

    AllocateCallback(ShopsCallback shopsCallback) {
        this.shopsCallback = shopsCallback;
    }

    @Override
    public void onResponse(@NonNull Call<JsonObject> c,
                          @NonNull Response<JsonObject> resp) {
        // requireActivity throws once the fragment is detached, so a late answer is dropped before
        // any toast is built.
        if (!shopsCallback.fragment.isAdded()) return;
        JsonObject o = resp.body();
        if (o != null && o.has("ok") && o.get("ok").getAsBoolean()) {
            Toast.makeText(shopsCallback.fragment.requireActivity(),
                    "Allocated \u2014 retailer now " + (o.has("shopBalance")
                            ? String.valueOf(o.get("shopBalance").getAsInt()) : "?"),
                    Toast.LENGTH_LONG).show();
            // Reloads the plan rows so the balances reflect this allocation; skipped when getView()
            // returns null.
            if (shopsCallback.fragment.getView() != null) shopsCallback.fragment
                    .loadWarrantyPlans(shopsCallback.fragment.getView());
        } else {
            // A null body (as Retrofit gives for non-2xx replies), a missing "ok" and "ok" false
            // all land here.
            String msg = (o != null && o.has("message")) ? o.get("message").getAsString() : "Allocation failed";
            Toast.makeText(shopsCallback.fragment.requireActivity(), msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(@NonNull Call<JsonObject> c,
                          @NonNull Throwable t) {
        // Same guard as onResponse: no toast once the fragment has left its activity.
        if (shopsCallback.fragment.isAdded())
            Toast.makeText(shopsCallback.fragment.requireActivity(), "Network error", Toast.LENGTH_SHORT).show();
    }
}
