/*
 * Shows a list of news headlines, one row per NewsEntity, with the title in gray once the entry is
 * read and in white otherwise. setItems swaps in the list by reference and does not notify the
 * view, so a refresh has to be requested after it. Rows are inflated once and then recycled
 * through a tag holder, and entries are read back with getEntry, since getItem and getItemId carry
 * no data.
 */
package galneza.tonypeng.largestock;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import galneza.tonypeng.largestock.db.entity.NewsEntity;

public class NewsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Null until setItems is called; getCount reports 0 for null, so no rows are built before data
     * arrives.
     */
    private List<NewsEntity> items = null;

    public NewsAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<NewsEntity> newsList) {
        items = newsList;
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
        NewsHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.news_item, viewGroup, false);
            TextView textView = view.findViewById(R.id.textViewStockNewsTitle);
            holder = new NewsHolder(textView);
            // The holder is stored on the row so a recycled view skips the findViewById lookup.
            view.setTag(holder);
        }
        else {
            holder = (NewsHolder)view.getTag();
        }

        holder.title.setText(items.get(i).getTitle());
        boolean isRead = items.get(i).isRead();
        // Both colors are set on every bind, because a recycled row may still carry the color of
        // the entry it showed before.
        holder.title.setTextColor(isRead ? Color.GRAY : Color.WHITE);

        return view;
    }

    public NewsEntity getEntry(int index) {
        // Returns null when items is unset or the index is at or past the end.
        if (items != null && items.size() > index) {
            return items.get(index);
        }

        return null;
    }

    class NewsHolder {
        TextView title;

        NewsHolder(TextView textView) {
            title = textView;
        }
    }
}
