/*
 * Builds a titled list dialog, capped in height, whose rows come from subclasses. setItems keeps
 * the non-null items and their nameOf labels in matching order. A tap maps the row position back
 * to the stored item and passes it to onItemSelected. mItems is the state shared between filling
 * the list and handling taps.
 */
package com.vivo.unionpay.embedded.pay.main.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vivo.unionpay.embedded.pay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list dialog with a title, the base of the region and carrier pickers. Tapping an item only
 * reports it; the listener decides whether to close the dialog.
 */
abstract class SelectDialog<T> extends Dialog {
    private final TextView mTitleView;
    private final MaxHeightListView mListView;
    /**
     * Kept parallel to the adapter's names: index i here is row i, which the click listener relies
     * on.
     */
    private final List<T> mItems = new ArrayList<>();

    SelectDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.vivo_pay_select_dialog);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(R.drawable.vivo_custom_dialog_bg);
        }
        mTitleView = findViewById(R.id.select_dialog_title);
        mListView = findViewById(R.id.select_dialog_list);
        // Caps the list at half the display height in pixels, for example 1200 on a 2400-pixel
        // screen, so long lists scroll inside the dialog.
        mListView.setMaxHeight(context.getResources().getDisplayMetrics().heightPixels / 2);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes mItems directly, which holds only because setItems adds items
                // and names together.
                onItemSelected(mItems.get(position));
            }
        });
    }

    /** The text of an item's row. */
    abstract String nameOf(T item);

    /**
     * Called for each tap with the item from the latest setItems. Nothing here closes the dialog.
     */
    abstract void onItemSelected(T item);

    void setTitleText(String title) {
        mTitleView.setText(title);
    }

    void setItems(List<T> items) {
        // Cleared first, so a second call replaces the rows instead of appending. A null list
        // leaves the dialog empty.
        mItems.clear();
        List<String> names = new ArrayList<>();
        if (items != null) {
            for (T item : items) {
                // Null items are dropped from both lists together, so positions stay aligned. For
                // example, [A, null, B] gives rows A and B at positions 0 and 1.
                if (item != null) {
                    mItems.add(item);
                    names.add(nameOf(item));
                }
            }
        }
        mListView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }
}
