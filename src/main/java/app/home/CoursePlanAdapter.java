/*
 * Binds a list of DietPlan entries to item_tile tiles in a horizontal RecyclerView row. Each
 * tile's width is fixed once when its holder is created. A tap goes through
 * HomeAdapter.openWithAd, and only its callback starts OtherCategoriesActivity with the plan's
 * name, package name, cover image and short description as extras. The interstitial ad is the one
 * mutable field. The click lambda reads that field when it runs, so an ad passed to
 * setInterstitialAd also reaches tiles that were bound earlier.
 */
package app.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixnonor.crafts.fragment.newTracking.NewTrackHomeFragment;
import com.ixnonor.crafts.fragment.newTracking.OtherCategoriesActivity;
import com.ixnonor.crafts.others.ItemHolder;

import java.util.ArrayList;

import config.AppConfig;
import diet.DietPlan;
import speak.learn.french.apps.R;

/**
 * The plans of a super category as a horizontal row. Each tile is gridSpan/gridColumns of the
 * screen wide; with showCards the plan's short description shows under its name. A tap opens the
 * plan in OtherCategoriesActivity through the home ad gate.
 */
public class CoursePlanAdapter extends RecyclerView.Adapter<ItemHolder> {
    private final Context context;
    private final ArrayList<DietPlan> plans;
    private final int gridSpan;
    private final int gridColumns;
    /**
     * Not final because setInterstitialAd replaces it. Each tap reads the current value, not the
     * value present when the tile was bound.
     */
    private InterstitialAd interstitialAd;
    private final NewTrackHomeFragment homeFragment;
    private final Activity activity;
    private final boolean showCards;

    public CoursePlanAdapter(Context context, ArrayList<DietPlan> plans, AppConfig appConfig, int gridSpan,
                             int gridColumns, InterstitialAd interstitialAd, NewTrackHomeFragment homeFragment,
                             Activity activity, boolean showCards) {
        this.context = context;
        this.plans = plans;
        this.gridSpan = gridSpan;
        this.gridColumns = gridColumns;
        this.interstitialAd = interstitialAd;
        this.homeFragment = homeFragment;
        this.activity = activity;
        this.showCards = showCards;
    }

    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemHolder holder = ItemHolder.inflate(parent, R.layout.item_tile);
        // A zero or negative span or column count leaves the width from item_tile untouched, and
        // checking the column count also keeps it from dividing by zero. The multiplication comes
        // before the integer division, which truncates. Example: a screen 1080 pixels wide with
        // gridSpan 2 and gridColumns 5 gives 1080 * 2 / 5 = 432 pixels.
        if (gridSpan > 0 && gridColumns > 0) {
            holder.itemView.getLayoutParams().width =
                    context.getResources().getDisplayMetrics().widthPixels * gridSpan / gridColumns;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        DietPlan plan = plans.get(position);
        holder.title.setText(plan.getName());
        // The subtitle is set on every bind, so a recycled holder always gets this plan's value,
        // an empty string when showCards is off.
        holder.setSubtitle(showCards ? plan.getShortDesc() : "");
        Glide.with(context).load(plan.getCoverImage()).into(holder.image);
        // The intent is built inside the callback, so it exists only when the ad gate lets the tap
        // through. The plan is the one captured in this bind, not looked up by position later.
        holder.itemView.setOnClickListener(v -> HomeAdapter.openWithAd(activity, interstitialAd, homeFragment, () -> {
            Intent intent = new Intent(context, OtherCategoriesActivity.class);
            intent.putExtra("name", plan.getName());
            intent.putExtra("package_name", plan.getPackageName());
            intent.putExtra("image", plan.getCoverImage());
            intent.putExtra("desc", plan.getShortDesc());
            context.startActivity(intent);
        }));
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }
}
