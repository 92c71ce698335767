// Stand-in for the v7 RecyclerView (not served): a small working vertical list that makes one row
// per item of its adapter, binds it, and binds the rows again on notifyDataSetChanged().
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ScrollView {
    private final LinearLayout rows;
    private final List<ViewHolder> holders = new ArrayList<>();
    private Adapter adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The rows always run top to bottom, as the linear layout manager lays them out. */
    public void setLayoutManager(LinearLayoutManager layoutManager) {
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.lists.remove(this);
        }
        this.adapter = adapter;
        rows.removeAllViews();
        holders.clear();
        if (adapter != null) {
            adapter.lists.add(this);
            bindRows();
        }
    }

    /** Makes the rows the adapter counts, reusing those made before, and binds each. */
    @SuppressWarnings("unchecked")
    void bindRows() {
        int count = adapter.getItemCount();
        // This makes every row at once, unlike the real RecyclerView, which makes only visible
        // rows.
        for (int i = 0; i < count; i++) {
            if (i == holders.size()) {
                // The view type is always 0 here; the real one asks getItemViewType.
                ViewHolder holder = adapter.onCreateViewHolder(rows, 0);
                holders.add(holder);
                rows.addView(holder.itemView);
            }
            adapter.onBindViewHolder(holders.get(i), i);
        }
        while (holders.size() > count) {
            holders.remove(holders.size() - 1);
            rows.removeViewAt(holders.size());
        }
    }

    /** The adapter: counts the items, makes a row and binds an item to it. */
    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> lists = new ArrayList<>();

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public final void notifyDataSetChanged() {
            for (RecyclerView list : lists) {
                list.bindRows();
            }
        }
    }

    /** A row's holder. */
    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
