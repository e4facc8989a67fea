/*
 * Shows banners as full-size image pages, each a bare ImageView built in code. Binding starts a
 * background thread that downloads and decodes the banner's URL, then posts the bitmap back
 * through the main-looper handler. The view's tag holds the URL the page was last bound to, and
 * the tag is the only link between a finished download and the page it may still belong to.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendeno.emilocker.distributor.api.BannerModel;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * One full-width page a banner. Its image is fetched off the main thread and set on it.
 */
public class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<BannerModel> banners;
    /**
     * Views may only be touched on the main thread, so background downloads hand their bitmap over
     * through this handler.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public BannerAdapter(Context context, List<BannerModel> banners) {
        this.context = context;
        this.banners = banners;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        image.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // ViewHolder is abstract, so an empty anonymous subclass wraps the view.
        return new RecyclerView.ViewHolder(image) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView image = (ImageView) holder.itemView;
        String url = banners.get(position).getImage();
        // Clearing first keeps a recycled page from showing the previous banner while the new one
        // loads.
        image.setImageBitmap(null);
        // A recycled page may be bound to another banner before its image arrives.
        image.setTag(url);
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    main.post(() -> {
                        // Example: a page bound to b1 is rebound to b2 before b1 arrives, so b1's
                        // post finds tag b2 and drops its bitmap. Data that does not decode gives
                        // a null bitmap, which also leaves the page blank.
                        if (url.equals(image.getTag())) image.setImageBitmap(bitmap);
                    });
                }
            } catch (Exception ignored) {
                // The page stays blank.
            }
        }).start();
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }
}
