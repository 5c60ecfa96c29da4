/*
 * Binds Article entries to item_tile tiles showing the title, the section as subtitle and a
 * Glide-loaded image. A tap opens the article by id through AppConfig.openArticle. Unlike the home
 * adapters it has no ad gate, so the article opens at once.
 */
package articlelist;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.others.Article;
import com.ixnonor.crafts.others.ItemHolder;

import java.util.ArrayList;

import config.AppConfig;
import speak.learn.french.apps.R;

/** The home articles row (section label, title, image); a tap opens the article. */
public class ArticlesAdapter extends RecyclerView.Adapter<ItemHolder> {
    private final Context context;
    private final ArrayList<Article> articles;

    public ArticlesAdapter(Context context, ArrayList<Article> articles) {
        this.context = context;
        this.articles = articles;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ItemHolder.inflate(parent, R.layout.item_tile);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        Article article = articles.get(position);
        holder.title.setText(article.getTitle());
        holder.setSubtitle(article.getSection());
        Glide.with(context).load(article.getImage()).into(holder.image);
        // The id comes from the article captured in this bind. Rebinding a recycled holder
        // replaces the listener, so the tap always follows the current item.
        holder.itemView.setOnClickListener(v -> AppConfig.openArticle(context, article.getId()));
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }
}
