/*
 * Shows one card per leading "groupings" row and fills each card with a nested adapter of its
 * apps. groupNames and groupPositions describe the rows in parallel. Row i is shown only while
 * groupNames[i] is "groupings" and groupPositions[i] points inside groups. onBindViewHolder then
 * uses groupPositions[i] as the index into groups. updateGroupings swaps all three lists together
 * and redraws, so rows appear as groups arrive.
 */
package groups;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.fragment.grouping.OtherAppsActivity;
import com.ixnonor.crafts.others.ItemHolder;

import java.util.ArrayList;

import config.AppConfig;
import speak.learn.french.apps.R;

/**
 * The app groups, one card per "groupings" row (groupPositions gives the group of each row), each
 * with its apps in a horizontal list. An app opens in OtherAppsActivity with extra "appName" =
 * its package name. Group images are a third of the screen height, app tiles a third of its width.
 */
public class GroupingAdapter extends RecyclerView.Adapter<ItemHolder> {
    private final Context context;
    /**
     * Starts empty, so no row is counted until updateGroupings supplies groups.
     */
    private ArrayList<AppGroup> groups = new ArrayList<>();
    private ArrayList<String> groupNames;
    private ArrayList<Integer> groupPositions;
    private final int screenWidth;
    private final int screenHeight;

    public GroupingAdapter(Context context, Activity activity, AppConfig appConfig, ArrayList<String> groupNames,
                           ArrayList<Integer> groupPositions, int screenWidth, int screenHeight) {
        this.context = context;
        this.groupNames = groupNames;
        this.groupPositions = groupPositions;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public void updateGroupings(ArrayList<AppGroup> groups, ArrayList<String> groupNames, ArrayList<Integer> groupPositions) {
        this.groups = groups;
        this.groupNames = groupNames;
        this.groupPositions = groupPositions;
        notifyDataSetChanged();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemHolder holder = ItemHolder.inflate(parent, R.layout.item_group);
        // Set once per holder. With integer division, a 1920-pixel screen height gives 640.
        holder.image.getLayoutParams().height = screenHeight / 3;
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // The row position is mapped through groupPositions, so rows can list groups in any order.
        // For example, positions [1, 0] show the second group first.
        AppGroup group = groups.get(groupPositions.get(position));
        holder.title.setText(group.getName());
        holder.setSubtitle(group.getShortDescription());
        Glide.with(context).load(group.getImageUrl()).into(holder.image);
        RecyclerView apps = holder.itemView.findViewById(R.id.itemRecycler);
        // A new layout manager and adapter are set on every bind, so a recycled card never shows
        // the previous group's apps.
        apps.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        apps.setAdapter(new AppsAdapter(group.getApps() != null ? group.getApps() : new ArrayList<>()));
    }

    @Override
    public int getItemCount() {
        // Rows whose group has not arrived yet are not shown.
        int count = 0;
        // Counts the leading run of usable rows. For example, take names
        // ["groupings","groupings","x"], positions [0,2,1] and two groups: row 0 counts, row 1
        // points at 2, which is not below 2, so the count stops at 1.
        for (int i = 0; i < groupNames.size() && i < groupPositions.size(); i++) {
            if ("groupings".equals(groupNames.get(i)) && groupPositions.get(i) < groups.size()) {
                count = i + 1;
            } else {
                break;
            }
        }
        return count;
    }

    private class AppsAdapter extends RecyclerView.Adapter<ItemHolder> {
        private final ArrayList<GroupedApp> apps;

        AppsAdapter(ArrayList<GroupedApp> apps) {
            this.apps = apps;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ItemHolder holder = ItemHolder.inflate(parent, R.layout.item_tile);
            // The width is fixed at a third of the screen, such as 360 for 1080, so three tiles
            // fill the row.
            holder.itemView.getLayoutParams().width = screenWidth / 3;
            return holder;
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            GroupedApp app = apps.get(position);
            holder.title.setText(app.getName());
            try {
                // A null or malformed colour throws from Color.parseColor. Catching it lets the
                // tile still bind its name, image and tap.
                holder.image.setBackgroundColor(Color.parseColor(app.getPrimaryColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Glide.with(context).load(app.getFrontImageUrl()).into(holder.image);
            // Captures this bind's app, so a recycled tile opens the app it currently shows.
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(context, OtherAppsActivity.class);
                intent.putExtra("appName", app.getPackageName());
                context.startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }
    }
}
