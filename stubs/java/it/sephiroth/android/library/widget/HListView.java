/*
 * Stand-in for the horizontal list library's HListView, which no registry serves: it shows every
 * view of its adapter in one scrolling row and reports a tap with the item's position.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HListView extends AdapterView<ListAdapter> {
    private final LinearLayout row;
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        fillRow();
    }

    /**
     * Kept for the caller; the row shows all items at once, so there is nothing to keep in view.
     */
    public void setTranscriptMode(int mode) {
    }

    /**
     * Scrolls the item at position into view; a position past the end means the last item.
     */
    public void setSelection(int position) {
        int index = Math.min(position, row.getChildCount() - 1);
        if (index >= 0) {
            smoothScrollTo(row.getChildAt(index).getLeft(), 0);
        }
    }

    private void fillRow() {
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View item = adapter.getView(i, null, row);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    performItemClick(item, position, adapter.getItemId(position));
                }
            });
            row.addView(item);
        }
    }
}
