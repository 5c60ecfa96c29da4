/*
 * Shows Story entries as item_tile tiles with a title and a Glide-loaded image. Each tap goes
 * through HomeAdapter.openWithAd, whose callback hands the story's link and title to
 * AppConfig.openDeepLink. The interstitial ad can be replaced through setInterstitialAd, and the
 * click handlers read the field when tapped, so a new ad also reaches tiles that are already
 * bound.
 */
package app.home;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixnonor.crafts.fragment.newTracking.NewTrackHomeFragment;
import com.ixnonor.crafts.others.ItemHolder;

import java.util.ArrayList;

import config.AppConfig;
import speak.learn.french.apps.R;

/** The home stories row; a tap opens the story's link through the home ad gate. */
public class StoriesAdapter extends RecyclerView.Adapter<ItemHolder> {
    private final Context context;
    private final ArrayList<Story> stories;
    private InterstitialAd interstitialAd;
    private final NewTrackHomeFragment homeFragment;
    private final Activity activity;

    public StoriesAdapter(Context context, ArrayList<Story> stories, InterstitialAd interstitialAd,
                          NewTrackHomeFragment homeFragment, Activity activity) {
        this.context = context;
        this.stories = stories;
        this.interstitialAd = interstitialAd;
        this.homeFragment = homeFragment;
        this.activity = activity;
    }

    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ItemHolder.inflate(parent, R.layout.item_tile);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        Story story = stories.get(position);
        holder.title.setText(story.getTitle());
        Glide.with(context).load(story.getImageUrl()).into(holder.image);
        // The link opens only when the ad gate runs the callback. openDeepLink receives the
        // activity, not the adapter's context.
        holder.itemView.setOnClickListener(v -> HomeAdapter.openWithAd(activity, interstitialAd, homeFragment,
                () -> AppConfig.openDeepLink(activity, story.getLink(), story.getTitle())));
    }

    @Override
    public int getItemCount() {
        return stories.size();
    }
}
