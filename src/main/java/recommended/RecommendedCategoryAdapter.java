/*
 * Shows HomeCategory tiles. A tap hands HomeAdapter.openWithAd a callback that opens the category
 * through AppConfig.openCategory, and openWithAd decides whether and when that callback runs. The
 * activity and home fragment are fixed at construction, but the interstitial ad can be replaced
 * later.
 */
package recommended;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixnonor.crafts.fragment.newTracking.NewTrackHomeFragment;
import com.ixnonor.crafts.others.ItemHolder;

import java.util.ArrayList;

import app.home.HomeAdapter;
import config.AppConfig;
import homeitems.HomeCategory;
import speak.learn.french.apps.R;

/** Recommended video categories; a tap opens the category's videos through the home ad gate. */
public class RecommendedCategoryAdapter extends RecyclerView.Adapter<ItemHolder> {
    private final Context context;
    private final ArrayList<HomeCategory> categories;
    /**
     * Not final, so setInterstitialAd can swap it. Click listeners read this field when clicked
     * rather than copying it at bind time.
     */
    private InterstitialAd interstitialAd;
    private final NewTrackHomeFragment homeFragment;
    private final Activity activity;

    public RecommendedCategoryAdapter(Context context, ArrayList<HomeCategory> categories, InterstitialAd interstitialAd,
                                      NewTrackHomeFragment homeFragment, Activity activity) {
        this.context = context;
        this.categories = categories;
        this.interstitialAd = interstitialAd;
        this.homeFragment = homeFragment;
        this.activity = activity;
    }

    /**
     * Rows that are already bound see the new ad on their next click, so no rebind or notify is
     * needed.
     */
    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ItemHolder.inflate(parent, R.layout.item_tile);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        HomeCategory category = categories.get(position);
        holder.title.setText(category.getCategory());
        Glide.with(context).load(category.getImgUrl()).into(holder.image);
        // The category is captured per bind, while interstitialAd is read from the field when the
        // click happens. The Runnable opens this row's category only if openWithAd runs it.
        holder.itemView.setOnClickListener(v -> HomeAdapter.openWithAd(activity, interstitialAd, homeFragment,
                () -> AppConfig.openCategory(activity, category.getCategory())));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
