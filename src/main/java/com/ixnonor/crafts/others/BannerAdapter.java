/*
 * Adapter for the home banner grid: each row is either a sized banner or a zero-height ad slot,
 * chosen by position. Banners set their colours and image, then handle taps. Ad slots still take
 * positions in items, so items must have an entry at every ad position.
 */
package com.ixnonor.crafts.others;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import config.AppConfig;
import speak.learn.french.apps.R;

/**
 * The home grid of category banners. Positions in adPositions are ad slots, which stay empty
 * (collapsed) since the app has no native ad cell. Low-memory devices (memoryClass of 64 MB or
 * less) load the thumbnails. A tap follows the banner's deep link, or opens its category.
 */
public class BannerAdapter extends RecyclerView.Adapter<ItemHolder> {
    private static final int TYPE_BANNER = 0;
    private static final int TYPE_AD = 1;

    private final ArrayList<BannerItem> items;
    private final int itemHeight;
    private final int margin;
    private final int marginBetween;
    private final ArrayList<Integer> adPositions;
    private final Typeface titleTypeface;
    private final int memoryClass;
    private final FragmentActivity activity;

    public BannerAdapter(ArrayList<BannerItem> items, int itemHeight, int screenWidth, int margin, int marginBetween,
                         ArrayList<Integer> adPositions, Typeface regular, Typeface black, boolean showAds,
                         int memoryClass, Resources resources, String packageName, FragmentActivity activity,
                         Object unused, View progressView, boolean clickable, RecyclerView recyclerView) {
        // Only these values are kept; the other constructor arguments are not stored.
        this.items = items;
        this.itemHeight = itemHeight;
        this.margin = margin;
        this.marginBetween = marginBetween;
        this.adPositions = adPositions;
        this.titleTypeface = black;
        this.memoryClass = memoryClass;
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // With a null adPositions list, every position is a banner.
        return adPositions != null && adPositions.contains(position) ? TYPE_AD : TYPE_BANNER;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemHolder holder = ItemHolder.inflate(parent, R.layout.item_banner);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        if (viewType == TYPE_AD) {
            // The ad slot gets zero height, no margins and GONE, so it takes no space in the grid.
            params.height = 0;
            params.setMargins(0, 0, 0, 0);
            holder.itemView.setVisibility(View.GONE);
        } else {
            params.height = itemHeight;
            // Half margins on each side add up to the full gap between neighbours. For example,
            // marginBetween 16 gives 8 + 8 = 16, while an odd 15 gives 7 + 7 = 14 through integer
            // division.
            params.setMargins(margin / 2, marginBetween / 2, margin / 2, marginBetween / 2);
        }
        holder.itemView.setLayoutParams(params);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        if (getItemViewType(position) == TYPE_AD) {
            // Ad slots keep their collapsed view and bind no data.
            return;
        }
        BannerItem item = items.get(position);
        holder.title.setText(item.getCategory());
        if (titleTypeface != null) {
            holder.title.setTypeface(titleTypeface);
        }
        // A malformed or missing colour string throws here. Because both colours share one try, a
        // bad background colour also skips the text colour.
        try {
            holder.itemView.setBackgroundColor(Color.parseColor(item.getBackgroundColor()));
            holder.title.setTextColor(Color.parseColor(item.getTextColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: memoryClass 64 loads the thumbnail, while 128 loads the full image.
        Glide.with(activity).load(memoryClass > 64 ? item.getImageUrl() : item.getThumbnailUrl()).into(holder.image);
        holder.itemView.setOnClickListener(v -> {
            // A null or empty deep link falls back to opening the category by name.
            if (item.getDeepLink() != null && !item.getDeepLink().isEmpty()) {
                AppConfig.openDeepLink(activity, item.getDeepLink(), item.getCategory());
            } else {
                AppConfig.openCategory(activity, item.getCategory());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts ad slots too, since they are entries in items.
        return items.size();
    }
}
