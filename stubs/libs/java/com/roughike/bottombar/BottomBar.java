// Stand-in for com.roughike.bottombar.BottomBar of the com.roughike:bottom-bar library, which no
// registry serves. Own code written from the app's callers (Home_Online, Home_Offline and their
// layouts): only the members they use.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdebex.R;

import org.xmlpull.v1.XmlPullParser;

/**
 * A horizontal row of tabs read from the XML resource named by app:bb_tabXmlResource, in the form
 * {@code <tabs><tab id="@+id/.." title=".." icon="@drawable/.."/>...</tabs>}. Each tab is a child
 * view with the tab's id. The first tab starts selected; the selected tab is drawn fully opaque,
 * the others faded.
 */
public class BottomBar extends LinearLayout {
    private static final float UNSELECTED_ALPHA = 0.5f;

    private int currentTabId;
    private OnTabSelectListener onTabSelectListener;
    private OnTabReselectListener onTabReselectListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomBar);
        int tabXml = a.getResourceId(R.styleable.BottomBar_bb_tabXmlResource, 0);
        a.recycle();
        if (tabXml != 0) {
            addTabs(tabXml);
            select(getChildAt(0).getId());
        }
    }

    private void addTabs(int tabXml) {
        XmlResourceParser parser = getResources().getXml(tabXml);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "tab".equals(parser.getName())) {
                    int titleRes = parser.getAttributeResourceValue(null, "title", 0);
                    String title = titleRes != 0 ? getResources().getString(titleRes) : parser.getAttributeValue(null, "title");
                    addTab(parser.getAttributeResourceValue(null, "id", 0), title,
                            parser.getAttributeResourceValue(null, "icon", 0));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the tab XML resource", e);
        } finally {
            parser.close();
        }
    }

    private void addTab(final int tabId, String title, int icon) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        tab.setId(tabId);
        tab.setClickable(true);

        ImageView iconView = new ImageView(getContext());
        if (icon != 0) {
            iconView.setImageResource(icon);
        }
        tab.addView(iconView);

        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextSize(12);
        titleView.setGravity(Gravity.CENTER);
        tab.addView(titleView);

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabId == currentTabId) {
                    if (onTabReselectListener != null) {
                        onTabReselectListener.onTabReSelected(tabId);
                    }
                } else {
                    select(tabId);
                    if (onTabSelectListener != null) {
                        onTabSelectListener.onTabSelected(tabId);
                    }
                }
            }
        });

        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    private void select(int tabId) {
        currentTabId = tabId;
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(tab.getId() == tabId);
            tab.setAlpha(tab.getId() == tabId ? 1f : UNSELECTED_ALPHA);
        }
    }

    /**
     * Fires the listener at once for the current tab (the first tab, until another is tapped),
     * unless shouldFireInitially is false.
     */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        setOnTabSelectListener(listener, true);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener, boolean shouldFireInitially) {
        onTabSelectListener = listener;
        if (shouldFireInitially && listener != null && getChildCount() > 0) {
            listener.onTabSelected(currentTabId);
        }
    }

    public void setOnTabReselectListener(OnTabReselectListener listener) {
        onTabReselectListener = listener;
    }
}
