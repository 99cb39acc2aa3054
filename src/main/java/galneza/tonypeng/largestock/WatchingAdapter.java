/*
 * Shows the watching list, one row per WatchingEntity with its name and code. setItems swaps the
 * list by reference and does not notify the view, so a refresh has to be requested after it. Rows
 * are inflated once and recycled through a tag holder, and entries are read back with getEntry,
 * since getItem and getItemId carry no data.
 */
package galneza.tonypeng.largestock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import galneza.tonypeng.largestock.db.entity.WatchingEntity;

public class WatchingAdapter extends BaseAdapter {
    private Context context;
    /**
     * Null until setItems is called; getCount reports 0 for null, so no rows are built before data
     * arrives.
     */
    private List<WatchingEntity> items = null;

    public WatchingAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<WatchingEntity> watchingList) {
        items = watchingList;
    }

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        WatchingHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.watching_item, viewGroup, false);
            TextView nameView = view.findViewById(R.id.textViewWatchingName);
            TextView codeView = view.findViewById(R.id.textViewWatchingCode);
            holder = new WatchingHolder(nameView, codeView);
            // The holder is stored on the row so a recycled view skips the findViewById lookup.
            view.setTag(holder);
        }
        else {
            holder = (WatchingHolder)view.getTag();
        }

        holder.nameView.setText(items.get(i).getName());
        holder.codeView.setText(items.get(i).getCode());

        return view;
    }

    public WatchingEntity getEntry(int index) {
        // Returns null when items is unset or the index is at or past the end.
        if (items != null && items.size() > index) {
            return items.get(index);
        }

        return null;
    }

    class WatchingHolder {
        TextView nameView;
        TextView codeView;

        WatchingHolder(TextView name, TextView code) {
            nameView = name;
            codeView = code;
        }
    }
}
