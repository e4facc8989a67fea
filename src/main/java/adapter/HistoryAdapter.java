/*
 * Lists transfer records, one inflated item_history row each. Binding fills the row's four
 * TextViews, passing the date through formatDate, and forwards taps to the HistoryClickListener
 * given at construction. The list is held by reference, so changes to it show only after the
 * adapter is notified.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendeno.emilocker.distributor.R;
import com.fendeno.emilocker.distributor.api.LicensesHistoryListModel;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * One row a transaction: shop, customer's full name, licence key and date. A tap reports the row's
 * position.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.Holder> {

    public interface HistoryClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final List<LicensesHistoryListModel> items;
    private final HistoryClickListener listener;

    public HistoryAdapter(Context context, List<LicensesHistoryListModel> items, HistoryClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /** "2026-12-01 10:15:00" gives "01 Dec 2026, 10:15 AM"; text that doesn't parse comes back as it was. */
    public static String formatDate(String date) {
        try {
            // Parsing with the 24-hour pattern and formatting with the 12-hour one adds AM or PM.
            // Locale.ENGLISH keeps month names and AM/PM in English whatever the device language.
            return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH)
                    .format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        LicensesHistoryListModel item = items.get(position);
        holder.shop.setText(item.getShopName());
        // A missing first or last name prints as "null", since string concatenation writes null
        // that way.
        holder.name.setText(item.getFirstName() + " " + item.getLastName());
        holder.key.setText(item.getLicenceKey());
        holder.date.setText(formatDate(item.getAddedDate()));
        // The position is read at tap time rather than captured at bind, because rows can shift
        // after binding. It is RecyclerView.NO_POSITION (-1) when the row has just been removed.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the four TextViews once per inflated row, so binding does not search the view tree
     * again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView shop, name, key, date;

        Holder(View view) {
            super(view);
            shop = view.findViewById(R.id.rowShop);
            name = view.findViewById(R.id.rowName);
            key = view.findViewById(R.id.rowKey);
            date = view.findViewById(R.id.rowDate);
        }
    }
}
