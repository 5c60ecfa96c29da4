/*
 * Wraps one inflated row or tile and looks up its image, title and subtitle views once, so
 * adapters bind data by setting these fields instead of searching the view tree on every bind.
 */
package com.ixnonor.crafts.others;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import speak.learn.french.apps.R;

/** Row/tile views of the item_* layouts: an image, a title and a subtitle. */
public class ItemHolder extends RecyclerView.ViewHolder {
    public final ImageView image;
    public final TextView title;
    public final TextView subtitle;

    public ItemHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.itemImage);
        title = itemView.findViewById(R.id.itemTitle);
        subtitle = itemView.findViewById(R.id.itemSubtitle);
    }

    public static ItemHolder inflate(ViewGroup parent, int layout) {
        // attachToRoot is false because the RecyclerView attaches the row itself. The layout must
        // contain all three ids.
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    /** Shows text in the subtitle, hiding it when there is none. */
    public void setSubtitle(String text) {
        subtitle.setText(text);
        // Both null and "" give GONE, which removes the subtitle from the layout instead of
        // leaving a blank gap.
        subtitle.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
