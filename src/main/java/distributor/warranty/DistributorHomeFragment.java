/*
 * Runs the distributor home screen: onCreateView inflates the layout, binds views and reads the
 * session values from default preferences. It then starts the banner, transaction-history and
 * warranty-plan requests, and onResume asks again for key counts and the retailer count. History
 * and key answers branch on the body's code: 200 fills the views, 401 stores "wetting" = "disable"
 * and moves to WettingActivity, 403 shows a dialog whose only way out logs out, and 407 just hides
 * the loading dialog. Tapping a history row opens a receipt dialog that can render itself to a
 * bitmap and share it through a FileProvider. Allocation goes through ShopsCallback and
 * AllocateCallback, which use this fragment's helpers, loginToken and loadWarrantyPlans.
 */
package distributor.warranty;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import util.AppNavigator;
import util.LogoutHelper;
import util.ToastHelper;

import adapter.BannerAdapter;
import adapter.HistoryAdapter;

import loading.LoadingDialog;

import alert.DialogBuilder;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.fendeno.emilocker.distributor.R;
import com.fendeno.emilocker.distributor.activity.DevicesActivity;
import com.fendeno.emilocker.distributor.activity.EnrollReportActivity;
import com.fendeno.emilocker.distributor.activity.MyRetailersActivity;
import com.fendeno.emilocker.distributor.activity.ReportsActivity;
import com.fendeno.emilocker.distributor.activity.WettingActivity;
import com.fendeno.emilocker.distributor.api.BannerModel;
import com.fendeno.emilocker.distributor.api.DistributorKeyDataModel;
import com.fendeno.emilocker.distributor.api.DistributorKeyModel;
import com.fendeno.emilocker.distributor.api.InformationRetailerModel;
import com.fendeno.emilocker.distributor.api.LicensesHistoryListModel;
import com.fendeno.emilocker.distributor.api.LicensesHistoryModel;
import com.fendeno.emilocker.distributor.api.RetrofitClient;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Distributor home screen: key counts, recent transactions, banners and
 * warranty key allocation.
 */
public class DistributorHomeFragment extends Fragment {

/**
 * Both are set in onCreateView before any request is started there. The 401 branches write through
 * prefsEditor, so it has to exist before a response arrives.
 */
public SharedPreferences.Editor prefsEditor;
public SharedPreferences prefs;

/**
 * Read from default preferences in onCreateView, each defaulting to an empty string when the key is absent.
 * disId stays a string; getDisId turns it into the int the requests send.
 */
String loginToken, disName, disId, disLicense;

/**
 * Created in onCreateView; the same instance is shown and dismissed by both the history request
 * and loadDistributorKey.
 */
LoadingDialog loadingDialog;

/**
 * Built once in onCreateView and handed to each HistoryAdapter made from a 200 history answer; the
 * position it receives indexes historyItems.
 */
HistoryAdapter.HistoryClickListener historyListener;
/*List of licences */
HistoryAdapter historyAdapter;
/**
 * Replaced by the list from each 200 key answer; only its first entry is ever read.
 */
List<DistributorKeyDataModel> distributorKeys = new ArrayList<>();
/**
 * Replaced by the history answer's list, which may be null; the adapter is built from this same
 * reference, so a tapped position matches an entry here.
 */
List<LicensesHistoryListModel> historyItems = new ArrayList<>();

/**
 * Single-column list of recent transactions; gets its adapter only when a 200 answer has at least
 * one item.
 */
RecyclerView historyList  ;

/**
 * Found in onCreateView; the two key views are filled only by loadDistributorKey, the name from
 * preferences.
 */
TextView nameView, loginKeyView, usedKeyView;
TextView shopIdView;
LinearLayout historyContainer;
View emptyView;             // empty state for transaction history

    /*
     * Banner auto-scroll runner
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the one live auto-scroll loop so it can be removed before a new one starts and in onDestroyView.
     * Without that, a second loop would run alongside the first.
     */
    private Runnable bannerRunnable;

    /**
     * Loops through banner positions on its own counter rather than the list's current position.
     * Example with count 3 and delay 3500 ms: it scrolls to 1, 2, 0, 1 and so on, one step every
     * 3.5 s. With zero or one banner there is nothing to rotate, so no loop starts.
     */
    private void startBannerAutoScroll(final RecyclerView rv, final int count) {
        if (count <= 1) return;
        // Drops the earlier loop before the reference is replaced; otherwise it would keep posting
        // with no handle left to stop it.
        if (bannerRunnable != null) handler.removeCallbacks(bannerRunnable);
        final int delay = 3500;
        bannerRunnable = new Runnable() {
            int pos = 0;
            @Override public void run() {
                pos = (pos + 1) % count;
                rv.smoothScrollToPosition(pos);
                // Re-posts itself, so the loop only ends through removeCallbacks in onDestroyView
                // or on the next start.
                handler.postDelayed(this, delay);
            }
        };
        handler.postDelayed(bannerRunnable, delay);
    }

    /*
     * Dropdown item styling helper
     */
    final ArrayAdapter<String> createSpinnerAdapter(String[] items) {
        // Builds the spinner adapter used for both pickers in the allocation form. The closed
        // spinner only gets dark text, while each open dropdown row gets dark text on white with
        // padding.
        return new ArrayAdapter<String>(requireActivity(),
                android.R.layout.simple_spinner_item, items) {

            @Override
            public View getDropDownView(int position, View cv, ViewGroup parent) {
                TextView v = (TextView) super.getDropDownView(position, cv, parent);
                v.setTextColor(0xFF1A2233);
                v.setBackgroundColor(Color.WHITE);
                // 14 dp sideways and 12 dp vertically, turned into pixels for the current screen
                // density.
                v.setPadding(dpToPx(14), dpToPx(12), dpToPx(14), dpToPx(12));
                return v;
            }

            @Override
            public View getView(int position, View cv, ViewGroup parent) {
                TextView v = (TextView) super.getView(position, cv, parent);
                v.setTextColor(0xFF1A2233);
                return v;
            }
        };
    }

    /**
     * Null when the layout has no retailerCount view; loadRetailerCount then sends no request.
     */
    TextView retailerCountView;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the pending banner step so it no longer scrolls a RecyclerView whose view has been
        // torn down.
        if (bannerRunnable != null) handler.removeCallbacks(bannerRunnable);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  String[] permissions,  int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 10 is handled; any other code that reaches this method throws
        // IllegalStateException.
        switch (requestCode) {
            case 10:
                // A grant does nothing further. On a denial on API 23+ with CAMERA still missing,
                // the rationale dialog's OK asks for all three permissions again, so each denial
                // brings the dialog back.
                if (grantResults.length > 0 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(requireActivity(),
                                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            showPermissionRationale((dialog, which) -> requestPermissions());
                        }
                    }
                }
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + requestCode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes key counts and retailer count each time onResume runs, without rebuilding the view.
        loadDistributorKey();
        loadRetailerCount();
    }

    /**
     * Rounds dp × density: 18 dp at density 2.0 gives 36 px, and 14 dp at 1.5 gives 21 px.
     */
    final int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Grey 12 sp caption placed above each field of the allocation form, with 10 dp above and 3 dp
     * below.
     */
    final TextView createLabel(String text) {
        TextView tv = new TextView(requireActivity());
        tv.setText(text);
        tv.setTextSize(12f);
        tv.setPadding(0, dpToPx(10), 0, dpToPx(3));
        tv.setTextColor(0xFF5B6577);
        return tv;
    }

    /**
     * Each opener ignores the clicked view; the View parameter only lets it be used as a method
     * reference for OnClickListener.
     */
    private void openReports(View v) {
        startActivity(new Intent(requireActivity(), ReportsActivity.class));
    }

    private void openEnrollReport(View v) {
        startActivity(new Intent(requireActivity(), EnrollReportActivity.class));
    }

    private void openMyRetailers(View v) {
        startActivity(new Intent(requireActivity(), MyRetailersActivity.class));
    }

    private void openDevices(View v) {
        startActivity(new Intent(requireActivity(), DevicesActivity.class));
    }

    private void openGuide(View v) {
        AppNavigator.openGuide(requireActivity());
    }

    /**
     * Only fetches retailers and plans; the form opens later, from ShopsCallback, and only when
     * both lists are non-empty.
     */
    private void onAllocateClick(View v) {
        loadWarrantyShops();
    }

    /**
     * Uses request code 10, the only code onRequestPermissionsResult accepts. CAMERA must stay first because that method reads
     * grantResults[0] for it.
     */
    private void requestPermissions() {
        ActivityCompat.requestPermissions(requireActivity(), new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, 10);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Every view the history callback touches is found before that request is enqueued, so a fast
     * answer never finds them unset.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.distributor_home_fragment, container, false);

        loadBanners(v);

        historyList  = v.findViewById(R.id.historyList);
        nameView     = v.findViewById(R.id.disName);

        loginKeyView = v.findViewById(R.id.loginKey);
        usedKeyView  = v.findViewById(R.id.usedKey);
        shopIdView      = v.findViewById(R.id.shopId);
        // totalKeysView is declared further down and may be null if the layout lacks the id;
        // loadDistributorKey checks for that.
        totalKeysView   = v.findViewById(R.id.totalKeysCount);  /* total keys */
        retailerCountView = v.findViewById(R.id.retailerCount); /* retailer count */
        emptyView         = v.findViewById(R.id.emptyView);     /* empty state */

        /* Quick actions */
        v.findViewById(R.id.btnReports).setOnClickListener(this::openReports);
        v.findViewById(R.id.btnEnrollReport).setOnClickListener(this::openEnrollReport);
        v.findViewById(R.id.btnMyRetailers).setOnClickListener(this::openMyRetailers);
        v.findViewById(R.id.btnDevices).setOnClickListener(this::openDevices);
        v.findViewById(R.id.btnGuide).setOnClickListener(this::openGuide);

        historyContainer = v.findViewById(R.id.historyContainer);

        prefs = PreferenceManager.getDefaultSharedPreferences(requireActivity());
        prefsEditor = prefs.edit();

        loginToken = prefs.getString("login_token","");
        disId = prefs.getString("dis_id","");
        disName = prefs.getString("dis_name","");
        disLicense= prefs.getString("dis_license","");

        // Same parsing as getDisId, sent only with the history request: " 42 " gives 42, and an
        // empty or non-numeric value such as "abc" gives 0.
        int disIdInt;
        try {
            if (disId != null && !disId.trim().isEmpty()) {
                disIdInt = Integer.parseInt(disId.trim());
            } else {
                disIdInt = 0;
            }
        } catch (NumberFormatException ignored) {
            disIdInt = 0;
        }

        /* Loading Dialog */

        loadingDialog = new LoadingDialog(requireActivity() , getResources().getString(R.string.loading));

        /* On Click List   */

        historyListener = new HistoryAdapter.HistoryClickListener() {
            // Reads the tapped row from historyItems on each tap, so the receipt always reflects
            // the current list.
            @Override
            public void onItemClick(int position) {

                final String fullName = historyItems.get(position).getFirstName()+ " "+historyItems.get(position).getLastName();

                final Dialog dialog = new Dialog(requireActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.activity_receipt);

                // Set the desired width and height
                if (dialog.getWindow() != null) {

                    // density turns the 20 dp side padding of the decor view into pixels; the
                    // width fills the screen and the height wraps the content.
                    float density = getResources().getDisplayMetrics().density;
                    dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(requireActivity() , R.drawable.anim_effect));
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    dialog.getWindow().getDecorView().setPadding((int) (20 * density), 0, (int) (20 * density), 0);

                    dialog.getWindow().setDimAmount(0.5f); // Adjust the alpha value as needed (0.0f to 1.0f)
                }

                ImageView btnshare = dialog.findViewById(R.id.share);
                ImageView closeDialog = dialog.findViewById(R.id.closeButton);
                RelativeLayout layout = dialog.findViewById(R.id.relativeLayout);
                TextView shopname = dialog.findViewById(R.id.shopName);
                TextView licenseKey = dialog.findViewById(R.id.licenseId);
                TextView id = dialog.findViewById(R.id.id);
                TextView customerMobile = dialog.findViewById(R.id.customerMobile);
                TextView customerDate = dialog.findViewById(R.id.customerDate);
                TextView customerFullName = dialog.findViewById(R.id.customerFullName);

                shopname.setText(historyItems.get(position).getShopName());
                licenseKey.setText(historyItems.get(position).getLicenceKey());
                customerMobile.setText(historyItems.get(position).getMobile());
                id.setText(historyItems.get(position).getId());
                customerDate.setText(HistoryAdapter.formatDate(historyItems.get(position).getAddedDate()));
                customerFullName.setText(fullName);

                // Measures the receipt with UNSPECIFIED specs and lays it out at its natural size,
                // so the drawing cache holds the whole receipt even before the dialog is shown.
                layout.setDrawingCacheEnabled(true);
                layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
                layout.buildDrawingCache(true);
                // The copy must be taken before the cache is disabled, because disabling it
                // releases the cached bitmap.
                Bitmap b = Bitmap.createBitmap(layout.getDrawingCache());
                layout.setDrawingCacheEnabled(false); // clear drawing cache

                // A second bitmap of the same size and config is filled white and then has the
                // copy drawn on it, so transparent areas come out white in the shared image.
                Bitmap bitmap = Bitmap.createBitmap(
                        b.getWidth(),
                        b.getHeight(),
                        b.getConfig());

                Canvas canvas=new Canvas(bitmap);

                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(b, 0f, 0f, null);

                closeDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

                // Shares only when hasStoragePermissions is true; otherwise it asks for the
                // permissions and the user has to tap again.
                btnshare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (hasStoragePermissions()) {
                            // The file goes into Download under the external storage root, named
                            // with a yyyyMMdd_HHmmss stamp; a second tap within the same second
                            // deletes and rewrites that file.
                            String root = Environment.getExternalStorageDirectory().toString();
                            File myDir = new File(root + "/Download");
                            myDir.mkdirs();
                            String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                            String fname = "onlineEmiTransfer_"+timestamp+".jpg";
                            File imagePath = new File(myDir,fname);
                            if (imagePath.exists()) {
                                imagePath.delete();
                            }
                            try (FileOutputStream out = new FileOutputStream(imagePath)) {
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                out.flush();
                            } catch (Exception e) {
                                if (isAdded()) ToastHelper.show(
                                        requireActivity(),
                                        "Couldn't prepare the image to share.");
                                return;
                            }
                            // getUriForFile needs a FileProvider declared with the authority
                            // "<package>.provider" and a path that covers this directory, or it
                            // throws.
                            Uri uri = FileProvider.getUriForFile(requireActivity(), requireActivity().getApplicationContext().getPackageName() + ".provider", imagePath);

                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent .EXTRA_TEXT , "Transaction Details");
                            sendIntent.putExtra(Intent .EXTRA_STREAM , uri);
                            // Sends the image as EXTRA_STREAM with a short text, without a chooser
                            // wrapper.
                            sendIntent.setType("image/*");

                            startActivity(sendIntent);
                        } else {
                            requestPermissions();
                        }
                    }
                });

                dialog.show();
            }
        };


            /* Initialized Adapter */

            loadingDialog.show();

            historyList.setHasFixedSize(true);
            // A grid with span 1 shows a single column.
            historyList.setLayoutManager(new GridLayoutManager(requireActivity(), 1));
            // This endpoint takes the token first and the parsed id second, unlike the key and
            // warranty calls, which take the id first.
            RetrofitClient.getInstance().getApi().distributor_recent_transaction_history(loginToken, disIdInt).enqueue(new Callback<LicensesHistoryModel>() {
                @Override
                public void onResponse( Call<LicensesHistoryModel> call,  Response<LicensesHistoryModel> response) {
                    // A screen left before the answer has no activity to show it in.
                    if (!isAdded()) return;
                    // Hidden for every answer, also an error body or a code not handled below.
                    loadingDialog.dismiss();

                    // A null body (any non-2xx reply) or a body without a code does nothing beyond
                    // the dismiss above.
                    if (response.body() != null) {

                        if (response.body().getCode() != null) {
                            int statusCode = response.body().getCode();

                            switch (statusCode) {
                                case 200:
                                    // The new list replaces the old one before the empty check, so
                                    // historyItems can become null here.
                                    historyItems = response.body().getHistory();

                                    if (historyItems == null || historyItems.isEmpty()) {
                                        // show empty state when no transactions exist
                                        historyContainer.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.VISIBLE);
                                    } else {
                                        historyContainer.setVisibility(View.VISIBLE);
                                        emptyView.setVisibility(View.GONE);
                                        historyAdapter = new HistoryAdapter(requireActivity(), historyItems, historyListener);
                                        historyList.setAdapter(historyAdapter);
                                    }

                                    loadingDialog.dismiss();
                                    // Both are also started from onResume, so these figures can be
                                    // requested more than once.
                                    loadDistributorKey();
                                    loadRetailerCount();
                                    break;
                                // commit writes "wetting" = "disable" synchronously before
                                // WettingActivity starts and the host activity finishes.
                                case 401:
                                    prefsEditor.putString("wetting" , "disable");
                                    prefsEditor.commit();
                                    Intent intent = new Intent(requireActivity(), WettingActivity.class);
                                    startActivity(intent);
                                    requireActivity().finish();
                                    loadingDialog.dismiss();
                                    break;
                                // The dialog cannot be cancelled, so its OK button, which logs out
                                // through LogoutHelper, is the only way to close it.
                                case 403:
                                    Dialog dialog = new Dialog(requireActivity());
                                    dialog.setContentView(R.layout.alert_dialog_expire);
                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                                    View okButton = dialog.findViewById(R.id.alertDialogOk);
                                    dialog.show();
                                    dialog.setCancelable(false);
                                    Window window = dialog.getWindow();
                                    window.setGravity(Gravity.CENTER);

                                    okButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            LogoutHelper.logout(requireActivity());
                                        }
                                    });
                                    loadingDialog.dismiss();
                                    break;
                                // 407 only hides the loading dialog; any code not listed falls out
                                // of the switch with no change to the screen.
                                case 407:
                                    loadingDialog.dismiss();
                                    break;
                            }
                        }
                    }
                }

                @Override
                public void onFailure( Call<LicensesHistoryModel> call,  Throwable t) {
                    loadingDialog.dismiss();
                    if (isAdded()) ToastHelper.show(requireActivity(), "Couldn't load transactions. Check your connection.");
                }
            });

        nameView.setText(disName);

        // Shows the raw preference string rather than the parsed number, and stays unchanged when
        // disId is empty.
        if (shopIdView != null && disId != null && !disId.isEmpty())
                shopIdView.setText(disId);

        // The allocate button and the plan rows are wired only when the layout contains the
        // warranty card.
        View cardWarranty = v.findViewById(R.id.card_warranty);
        if (cardWarranty != null) {
            cardWarranty.setVisibility(View.VISIBLE);
            View btnAlloc = v.findViewById(R.id.btn_warranty_allocate);
            if (btnAlloc != null) btnAlloc.setOnClickListener(this::onAllocateClick);
            loadWarrantyPlans(v);
        }

        return v;
    }

    /**
     * Parses disId each time it is called: "12" gives 12, " 12 " gives 12 after the trim, and ""
     * or "x1" give 0. Every request except history gets its id from here.
     */
    final int getDisId() {
        try {
            if (disId != null && !disId.trim().isEmpty())
                return Integer.parseInt(disId.trim());
        } catch (NumberFormatException ignored) {}
        return 0;
    }

    /**
     * Without a rvBanner view, no request is made. The snap helper makes each fling stop on
     * exactly one banner.
     */
    private void loadBanners(View root) {
        RecyclerView rvBanner = root.findViewById(R.id.rvBanner);
        if (rvBanner == null) return;
        rvBanner.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(rvBanner);
        // Any Throwable raised while building or enqueuing the call is swallowed, and network
        // failures are ignored too, so banners simply stay unset.
        try {
            RetrofitClient.getInstance().getApi().getBanners()
                    .enqueue(new Callback<List<BannerModel>>() {
                        @Override
                        public void onResponse(@NonNull Call<List<BannerModel>> call,
                                               @NonNull Response<List<BannerModel>> response) {
                            List<BannerModel> banners = response.body();
                            // An empty list and a detached fragment both leave the banner view as
                            // the layout set it.
                            if (banners == null || banners.isEmpty() || !isAdded())
                                return;
                            rvBanner.setAdapter(new BannerAdapter(getContext(), banners));
                            rvBanner.setVisibility(View.VISIBLE);
                            // Each successful answer starts a new loop sized to its own list.
                            startBannerAutoScroll(rvBanner, banners.size());
                        }
                        @Override
                        public void onFailure(@NonNull Call<List<BannerModel>> call,
                                              @NonNull Throwable t) {
                        }
                    });
        } catch (Throwable ignored) {
        }
    }

    /**
     * True as soon as any one of CAMERA, READ_EXTERNAL_STORAGE or WRITE_EXTERNAL_STORAGE is
     * granted.
     */
    private boolean hasStoragePermissions() {
        return ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(requireActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(requireActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shows the size of the response's retailer list. A null body or a null list shows 0, and a
     * failed call leaves the previous text.
     */
    private void loadRetailerCount() {
        if (retailerCountView == null) return;
        try {
            RetrofitClient.getInstance().getApi().distributor_retailers(getDisId(), loginToken)
                    .enqueue(new Callback<InformationRetailerModel>() {
                        @Override
                        public void onResponse(@NonNull Call<InformationRetailerModel> call,
                                               @NonNull Response<InformationRetailerModel> response) {
                            if (retailerCountView == null) return;
                            InformationRetailerModel body = response.body();
                            int count = (body != null && body.getRetailer() != null)
                                    ? body.getRetailer().size() : 0;
                            retailerCountView.setText(String.valueOf(count));
                        }
                        @Override
                        public void onFailure(@NonNull Call<InformationRetailerModel> call,
                                              @NonNull Throwable t) { }
                    });
        } catch (Throwable ignored) { }
    }

    /**
     * Cancel only closes the dialog; OK closes it and then runs okAction through dismissAndNotify.
     */
    private void showPermissionRationale(DialogInterface.OnClickListener okAction) {
        DialogBuilder d = new DialogBuilder(requireActivity())
                .setIcon("\uD83D\uDD10")
                .setTitle("Permission needed")
                .setMessage("You need to allow access permissions to continue.");
        d.setNegativeButton("Cancel", null)
                .setPositiveButton("OK", () -> dismissAndNotify(d, okAction))
                .show();
    }

    /**
     * Takes a root view so AllocateCallback can pass fragment.getView() after an allocation. Each
     * plan becomes one row: a label of the form "tenure · range" with the price in parentheses,
     * weighted 1 so the balance sits at the right edge.
     */
    final void loadWarrantyPlans(View root) {
        LinearLayout container = root.findViewById(R.id.rows_warranty_stock);
        if (container == null) return;
        RetrofitClient.getInstance().getApi().warrantyDistKeys(getDisId(), loginToken)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call,
                                          @NonNull Response<JsonObject> response) {
                        // A null body means a non-2xx reply or a detached fragment; either way the
                        // old rows stay.
                        if (!isAdded() || response.body() == null) return;
                        JsonObject body = response.body();
                        if (!body.has("plans")) {
                            return;
                        }
                        // Rows are cleared only once a body with "plans" has arrived, so failures
                        // and bodies without that key keep the current rows.
                        container.removeAllViews();
                        JsonArray plans = body.getAsJsonArray("plans");
                        for (int i = 0; i < plans.size(); i++) {
                            JsonObject p = plans.get(i).getAsJsonObject();
                            String label = p.get("tenure").getAsString() + " \u00b7 "
                                    + p.get("range").getAsString();
                            // A missing "balance" or "price" shows 0 rather than stopping the row.
                            int bal = p.has("balance") ? p.get("balance").getAsInt() : 0;
                            int price = p.has("price") ? p.get("price").getAsInt() : 0;
                            LinearLayout row = new LinearLayout(requireActivity());
                            row.setOrientation(LinearLayout.HORIZONTAL);
                            row.setPadding(0, dpToPx(7), 0, dpToPx(7));
                            TextView tvLabel = new TextView(requireActivity());
                            tvLabel.setText(label + "  (\u20B9" + price + ")");
                            tvLabel.setTextColor(getResources().getColor(R.color.s_muted));
                            tvLabel.setTextSize(12.5f);
                            tvLabel.setLayoutParams(new LinearLayout.LayoutParams(
                                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                            TextView tvBal = new TextView(requireActivity());
                            tvBal.setText(String.valueOf(bal));
                            // A balance of 5 is drawn in the accent colour, and 0 or below in the
                            // warning colour.
                            tvBal.setTextColor(getResources().getColor(
                                    bal > 0 ? R.color.s_accent : R.color.s_warn));
                            tvBal.setTextSize(14f);
                            tvBal.setTypeface(tvBal.getTypeface(), Typeface.BOLD);
                            row.addView(tvLabel);
                            row.addView(tvBal);
                            container.addView(row);
                        }
                    }
                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call,
                                          @NonNull Throwable t) { }
                });
    }

    /**
     * Passes the builder's dialog with which = 0 because the listener expects a DialogInterface;
     * with a null listener it only dismisses.
     */
    private static void dismissAndNotify(DialogBuilder d, DialogInterface.OnClickListener listener) {
        d.dismiss();
        if (listener != null) listener.onClick(d.getDialog(), 0);
    }

    /**
     * ShopsCallback keeps this fragment and builds the allocation dialog from the answer.
     */
    private void loadWarrantyShops() {
        RetrofitClient.getInstance().getApi().warrantyDistShops(getDisId(), loginToken)
                .enqueue(new ShopsCallback(this));
    }

    // ---------------------------------------------------------------------------

    private TextView totalKeysView;

    /**
     * Shows the loading dialog on every call, including the calls from onResume and after the history
     * load.
     */
    public void loadDistributorKey()  {

        // Shown on every call, also from onResume and after each 200 history answer.
        loadingDialog.show();

        // Unlike the history call, this endpoint takes the id first and the token second.
        RetrofitClient.getInstance().getApi().distributor_key(getDisId() ,loginToken).enqueue(new Callback<DistributorKeyModel>() {
            @Override
            public void onResponse( Call<DistributorKeyModel> call,  Response<DistributorKeyModel> response) {
                // A screen left before the answer has no activity to show it in.
                if (!isAdded()) return;
                // Hidden for every answer, also an error body or a code not handled below.
                loadingDialog.dismiss();

                if (response.body() != null) {

                    if (response.body().getCode() != null) {

                        int statusCode = response.body().getCode();

                        switch (statusCode) {

                            case 200 :

                                distributorKeys = response.body().getKey();
                                if (distributorKeys != null && !distributorKeys.isEmpty()) {
                                    // Only the first entry's figures are shown.
                                    String loginKey = distributorKeys.get(0).getLoginKey();
                                    String usedKey = distributorKeys.get(0).getUsedKey();
                                    loginKeyView.setText(loginKey);
                                    usedKeyView.setText(usedKey);
                                    // Total keys = login keys + used keys
                                    if (totalKeysView != null) {
                                        try {
                                            // Example: "12" and "3" give 15. A null or non-numeric
                                            // value throws, and the exception is ignored, so the
                                            // total keeps its previous text while the two key
                                            // views still update.
                                            int total = Integer.parseInt(loginKey.trim())
                                                    + Integer.parseInt(usedKey.trim());
                                            totalKeysView.setText(String.valueOf(total));
                                        } catch (Exception ignored) {}
                                    }
                                }
                                loadingDialog.dismiss();
                                break;
                            case 401:
                                // Same 401 handling as the history request: stores "wetting" =
                                // "disable", starts WettingActivity and finishes the activity.
                                prefsEditor.putString("wetting" , "disable");
                                prefsEditor.commit();
                                Intent intent = new Intent(requireActivity(), WettingActivity.class);
                                startActivity(intent);
                                requireActivity().finish();
                                loadingDialog.dismiss();
                                break;
                            case 403:
                                // Same non-cancellable expiry dialog as in the history request; OK
                                // logs out.
                                Dialog dialog = new Dialog(requireActivity());
                                dialog.setContentView(R.layout.alert_dialog_expire);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                                View okButton = dialog.findViewById(R.id.alertDialogOk);
                                dialog.show();
                                dialog.setCancelable(false);
                                Window window = dialog.getWindow();
                                window.setGravity(Gravity.CENTER);

                                okButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        LogoutHelper.logout(requireActivity());
                                    }
                                });
                                loadingDialog.dismiss();
                                break;
                            case 407:
                                // 407 and any unlisted code change nothing on screen beyond the
                                // dismiss.
                                loadingDialog.dismiss();
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailure( Call<DistributorKeyModel> call,  Throwable t) {
                // Network failures only hide the dialog; the key views keep their old values and
                // no toast is shown.
                loadingDialog.dismiss();
            }
        });
    }

}
