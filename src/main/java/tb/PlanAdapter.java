/*
 * Lists Plan rows with a name and a day count in the correct plural form. A tap starts
 * SecondMainActivity with the playercategoryfragment flag and the plan's category as extras.
 */
package tb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.ItemHolder;

import java.util.ArrayList;

import speak.learn.french.apps.R;

/** Rows of keto plans (name, number of days); a tap opens the plan's category videos. */
public class PlanAdapter extends RecyclerView.Adapter<ItemHolder> {
    private final Context context;
    private final ArrayList<Plan> plans;

    public PlanAdapter(Context context, Activity activity, ArrayList<Plan> plans, String planType, String source,
                       String appName, String currentPlan, String currentDay, Object listener) {
        this.context = context;
        this.plans = plans;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // item_row includes an image view, but plan rows show no picture. It is hidden once when
        // the holder is created and stays hidden through rebinds, since binding never shows it
        // again.
        ItemHolder holder = ItemHolder.inflate(parent, R.layout.item_row);
        holder.image.setVisibility(View.GONE);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        Plan plan = plans.get(position);
        holder.title.setText(plan.getName());
        // The count is passed twice: once to choose the plural form for the locale and once as the
        // format argument. In English, 1 day uses the "one" form and 5 days uses "other".
        holder.setSubtitle(context.getResources().getQuantityString(R.plurals.plan_days, plan.getDays().size(),
                plan.getDays().size()));
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, SecondMainActivity.class);
            intent.putExtra("playercategoryfragment", true);
            // An empty category falls back to the plan name: Plan("Week 1", days, "") sends "Week
            // 1". A null category would throw here.
            intent.putExtra("category", plan.getCategory().isEmpty() ? plan.getName() : plan.getCategory());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }
}
