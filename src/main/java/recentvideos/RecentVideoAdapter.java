/*
 * Binds a list of RecentVideo into tile rows created through ItemHolder. Each thumbnail is loaded
 * with Glide, and a tap replays the video through AppConfig.openVideo. The list is kept as the
 * same ArrayList the caller passed, so any later change to it must be followed by a notify call on
 * this adapter.
 */
package recentvideos;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.others.ItemHolder;

import java.util.ArrayList;

import config.AppConfig;
import homeitems.RecentVideo;
import speak.learn.french.apps.R;

/** Recently watched videos; a tap plays the video again. */
public class RecentVideoAdapter extends RecyclerView.Adapter<ItemHolder> {
    private final Context context;
    private final ArrayList<RecentVideo> videos;

    public RecentVideoAdapter(Context context, ArrayList<RecentVideo> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ItemHolder.inflate(parent, R.layout.item_tile);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // RecyclerView passes only positions below getItemCount, which is the list's size.
        RecentVideo video = videos.get(position);
        holder.title.setText(video.getEffectName());
        holder.setSubtitle(video.getChannel());
        Glide.with(context).load(video.getImageUrl()).into(holder.image);
        // The lambda captures the video for this row. Each bind sets a fresh listener, so a
        // recycled holder never replays the item it showed before.
        holder.itemView.setOnClickListener(v ->
                AppConfig.openVideo(context, video.getEffectCode(), video.getEffectName(), video.getChannel()));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }
}
