package io.github.kobakei.materialfabspeeddial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the material FAB speed-dial library, which no registry here serves. A main
 * FloatingActionButton opens, for each item of the menu named by the layout's app:fab_menu, a
 * label and a mini FloatingActionButton whose id is the item's id. Tapping a mini button closes
 * the dial and tells every listener.
 */
public class FabSpeedDial extends LinearLayout {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(FloatingActionButton miniFab, TextView label, int itemId);
    }

    private final List<OnMenuItemClickListener> listeners = new ArrayList<>();
    private final List<View> itemRows = new ArrayList<>();

    public FabSpeedDial(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
        int menuRes = 0;
        // Only app:fab_menu is read. The library's other attributes, such as its colours, icon and
        // direction, are ignored, so the main button always shows this fixed icon.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("fab_menu".equals(attrs.getAttributeName(i))) {
                menuRes = attrs.getAttributeResourceValue(i, 0);
            }
        }
        Menu menu = new MenuBuilder(context);
        if (menuRes != 0) {
            new MenuInflater(context).inflate(menuRes, menu);
        }
        for (int i = 0; i < menu.size(); i++) {
            addItemRow(context, menu.getItem(i));
        }
        FloatingActionButton mainFab = new FloatingActionButton(context);
        mainFab.setImageResource(android.R.drawable.ic_input_add);
        mainFab.setContentDescription("Open menu");
        mainFab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows appear and vanish at once, without the library's opening animation.
                setItemsVisible(itemRows.get(0).getVisibility() != VISIBLE);
            }
        });
        addView(mainFab);
    }

    private void addItemRow(Context context, final MenuItem item) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setVisibility(GONE);
        final TextView label = new TextView(context);
        label.setText(item.getTitle());
        row.addView(label);
        final FloatingActionButton miniFab = new FloatingActionButton(context);
        miniFab.setSize(FloatingActionButton.SIZE_MINI);
        miniFab.setId(item.getItemId());
        miniFab.setContentDescription(item.getTitle());
        miniFab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setItemsVisible(false);
                for (OnMenuItemClickListener listener : listeners) {
                    listener.onMenuItemClick(miniFab, label, item.getItemId());
                }
            }
        });
        row.addView(miniFab);
        itemRows.add(row);
        addView(row);
    }

    private void setItemsVisible(boolean visible) {
        for (View row : itemRows) {
            row.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void addOnMenuItemClickListener(OnMenuItemClickListener listener) {
        listeners.add(listener);
    }
}
