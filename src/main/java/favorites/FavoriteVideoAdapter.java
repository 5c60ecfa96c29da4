package favorites;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.others.BannerItem;
import com.ixnonor.crafts.others.ItemHolder;

import java.util.ArrayList;

import speak.learn.french.apps.R;

/** The saved favourites as a horizontal home row; a tap opens the favourite. */
public class FavoriteVideoAdapter extends RecyclerView.Adapter<ItemHolder> {
    private final Context context;
    private final ArrayList<BannerItem> items;

    public FavoriteVideoAdapter(Context context, ArrayList<BannerItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ItemHolder.inflate(parent, R.layout.item_tile);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        BannerItem item = items.get(position);
        holder.title.setText(FavoriteAdapter.titleOf(item));
        Glide.with(context).load(item.getImageUrl()).into(holder.image);
        holder.itemView.setOnClickListener(v -> FavoriteAdapter.open(context, item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
