/*
 * Shows BannerItems as item_banner tiles and routes a tap through the AppConfig open helpers.
 * onCreateViewHolder is the only part FavoriteVideoAdapter changes, so both adapters share the
 * binding and tap handling.
 */
package favorites;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.others.BannerItem;
import com.ixnonor.crafts.others.ItemHolder;

import java.util.ArrayList;

import config.AppConfig;
import speak.learn.french.apps.R;

/** The favourites screen's tiles; a tap opens the favourite. FavoriteVideoAdapter shows the same as a home row. */
public class FavoriteAdapter extends RecyclerView.Adapter<ItemHolder> {
    private final Context context;
    /**
     * Held by reference, not copied, so the owner must call the notify methods after changing it.
     */
    private final ArrayList<BannerItem> items;

    public FavoriteAdapter(Context context, ArrayList<BannerItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ItemHolder.inflate(parent, R.layout.item_banner);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        BannerItem item = items.get(position);
        holder.title.setText(titleOf(item));
        Glide.with(context).load(item.getImageUrl()).into(holder.image);
        holder.itemView.setOnClickListener(v -> open(context, item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private static String titleOf(BannerItem item) {
        // An item with a null or empty title shows its category instead.
        return item.getTitle() != null && !item.getTitle().isEmpty() ? item.getTitle() : item.getCategory();
    }

    /** A video plays, a tile with a deep link follows it, any other tile opens its category. */
    private static void open(Context context, BannerItem item) {
        // The checks run in order, so a non-empty code wins even when a deep link is also set. For
        // example, code "" with deep link "x" follows the link, and if both are empty the category
        // opens.
        if (item.getCode() != null && !item.getCode().isEmpty()) {
            AppConfig.openVideo(context, item.getCode(), item.getTitle(), item.getChannel());
        } else if (item.getDeepLink() != null && !item.getDeepLink().isEmpty()) {
            AppConfig.openDeepLink(context, item.getDeepLink(), item.getCategory());
        } else {
            AppConfig.openCategory(context, item.getCategory());
        }
    }
}
