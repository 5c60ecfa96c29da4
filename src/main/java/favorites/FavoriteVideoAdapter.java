/*
 * Reuses FavoriteAdapter's binding and tap routing and only swaps the layout.
 */
package favorites;

import android.content.Context;
import android.view.ViewGroup;

import com.ixnonor.crafts.others.BannerItem;
import com.ixnonor.crafts.others.ItemHolder;

import java.util.ArrayList;

import speak.learn.french.apps.R;

/** The saved favourites as a horizontal home row; a tap opens the favourite. */
public class FavoriteVideoAdapter extends FavoriteAdapter {

    public FavoriteVideoAdapter(Context context, ArrayList<BannerItem> items) {
        super(context, items);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses item_tile, the tile layout of the other home rows, instead of the parent's
        // item_banner.
        return ItemHolder.inflate(parent, R.layout.item_tile);
    }
}
