// Stand-in for it.sephiroth.android.library.bottomnavigation.BottomNavigation (the bottom bar widget library is not served here).
// A small working bottom bar: it reads its menu from the layout attribute app:bbn_entries, shows one
// clickable item (icon over title) per menu item, and reports taps to the OnMenuItemSelectionListener:
// onMenuItemSelect for a newly selected item, onMenuItemReselect for a tap on the selected one.
package it.sephiroth.android.library.bottomnavigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;

import speak.learn.french.apps.R;

/**
 * The library's widget also offers setSelectedIndex and badges; here the selection moves only by
 * taps.
 */
public class BottomNavigation extends LinearLayout {

    public interface OnMenuItemSelectionListener {
        void onMenuItemSelect(int itemId, int position, boolean fromUser);

        void onMenuItemReselect(int itemId, int position, boolean fromUser);
    }

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private OnMenuItemSelectionListener listener;
    private int selectedIndex = 0;

    public BottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomNavigation);
        int menuRes = a.getResourceId(R.styleable.BottomNavigation_bbn_entries, 0);
        a.recycle();
        if (menuRes != 0) {
            addMenuItems(menuRes);
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemSelectionListener listener) {
        this.listener = listener;
    }

    private void addMenuItems(int menuRes) {
        try (XmlResourceParser parser = getResources().getXml(menuRes)) {
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    int id = parser.getAttributeResourceValue(ANDROID_NS, "id", NO_ID);
                    int titleRes = parser.getAttributeResourceValue(ANDROID_NS, "title", 0);
                    CharSequence title = titleRes != 0 ? getResources().getText(titleRes)
                            : parser.getAttributeValue(ANDROID_NS, "title");
                    int iconRes = parser.getAttributeResourceValue(ANDROID_NS, "icon", 0);
                    addItem(id, title, iconRes != 0 ? getContext().getDrawable(iconRes) : null);
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read the bbn_entries menu", e);
        }
    }

    private void addItem(final int itemId, CharSequence title, Drawable icon) {
        final int position = getChildCount();
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(VERTICAL);
        item.setGravity(Gravity.CENTER);
        item.setClickable(true);
        item.setContentDescription(title);
        if (icon != null) {
            ImageView iconView = new ImageView(getContext());
            iconView.setImageDrawable(icon);
            item.addView(iconView);
        }
        if (title != null) {
            TextView titleView = new TextView(getContext());
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
            item.addView(titleView);
        }
        item.setAlpha(position == selectedIndex ? 1f : 0.6f);
        item.setOnClickListener(v -> onItemClicked(itemId, position));
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    private void onItemClicked(int itemId, int position) {
        if (position == selectedIndex) {
            if (listener != null) {
                listener.onMenuItemReselect(itemId, position, true);
            }
            return;
        }
        getChildAt(selectedIndex).setAlpha(0.6f);
        getChildAt(position).setAlpha(1f);
        selectedIndex = position;
        if (listener != null) {
            // fromUser is always true here, as only taps change the selection; the library passes
            // false when code selects.
            listener.onMenuItemSelect(itemId, position, true);
        }
    }
}
