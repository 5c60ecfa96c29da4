/*
 * Binds each DietPlan into an item_tile tile and starts OtherCategoriesActivity on tap. The list
 * is kept by reference, so its owner must notify the adapter after changing it.
 */
package dietplans;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.fragment.newTracking.OtherCategoriesActivity;
import com.ixnonor.crafts.others.ItemHolder;

import java.util.ArrayList;

import config.AppConfig;
import diet.DietPlan;
import speak.learn.french.apps.R;

/** The home plans row (group label, name, cover); a tap opens the plan in OtherCategoriesActivity. */
public class DietPlanAdapter extends RecyclerView.Adapter<ItemHolder> {
    private final Context context;
    private final ArrayList<DietPlan> plans;

    public DietPlanAdapter(Context context, ArrayList<DietPlan> plans, AppConfig appConfig) {
        this.context = context;
        this.plans = plans;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row shares the tile layout, so viewType is ignored.
        return ItemHolder.inflate(parent, R.layout.item_tile);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        DietPlan plan = plans.get(position);
        holder.title.setText(plan.getName());
        // A null or empty group hides the subtitle, leaving the name alone on the tile.
        holder.setSubtitle(plan.getGroup());
        Glide.with(context).load(plan.getCoverImage()).into(holder.image);
        // The listener is replaced on each bind, so a recycled tile always opens the plan it
        // currently shows.
        holder.itemView.setOnClickListener(v -> {
            // Sends four extras: "name", "package_name", "image" (the cover URL) and "desc".
            // shortDesc is not sent.
            Intent intent = new Intent(context, OtherCategoriesActivity.class);
            intent.putExtra("name", plan.getName());
            intent.putExtra("package_name", plan.getPackageName());
            intent.putExtra("image", plan.getCoverImage());
            intent.putExtra("desc", plan.getDesc());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }
}
