/*
 * Stand-in for the support library's RecyclerView (recyclerview-v7), under the shortened names the
 * app's code calls: a is the adapter, x the row holder. It is a vertical view group with one row
 * per item of its adapter; each notification re-binds the rows it touches.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {
    private a adapter;
    private final List<x> holders = new ArrayList<>();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(a adapter) {
        this.adapter = adapter;
        adapter.view = this;
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        holders.clear();
        for (int position = 0; position < adapter.a(); position++) {
            x holder = adapter.a(this, 0);
            holders.add(holder);
            addView(holder.itemView);
            bind(position);
        }
    }

    /** Binds the row at position again, back in its place; a position past the items is left alone. */
    private void bind(int position) {
        if (position >= 0 && position < holders.size() && position < adapter.a()) {
            x holder = holders.get(position);
            holder.itemView.setTranslationX(0);
            adapter.a(holder, position);
        }
    }

    public abstract static class a {
        private RecyclerView view;

        public abstract x a(ViewGroup parent, int viewType);

        public abstract void a(x holder, int position);

        /** The number of items. */
        public abstract int a();

        /** The item at from moved to to. */
        public final void a(int from, int to) {
            if (view != null) {
                view.bind(from);
                view.bind(to);
            }
        }

        /** The item at position changed. */
        public final void c(int position) {
            if (view != null) {
                view.bind(position);
            }
        }

        /** The whole list changed: the rows are made again. */
        public final void notifyDataSetChanged() {
            if (view != null) {
                view.rebuild();
            }
        }
    }

    public abstract static class x {
        public final View itemView;

        public x(View itemView) {
            this.itemView = itemView;
        }
    }
}
