/*
 * Shows the watching list in a RecyclerView and lets it be reordered and deleted. Each entity's
 * pos field mirrors its index in items: moveItem keeps that true across a swap, and reindexAndSave
 * renumbers every entity after a delete and writes them all out. Deletion goes through a confirm
 * dialog; a confirmed delete removes the row from the database and from items, while a dismiss
 * always rebinds the row at that position. All database writes run on new threads through the
 * singleton StockManager's database.
 */
package galneza.tonypeng.largestock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import galneza.tonypeng.largestock.db.entity.WatchingEntity;

public class WatchingRecyclerAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<WatchingEntity> items = null;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // The cast holds because createHolder is the only place holders are made.
        bindHolder((WatchingRecyclerHolder)holder, pos);
    }

    WatchingRecyclerAdapter(Context ctx) {
        context = ctx;
    }

    public WatchingRecyclerHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.watching_item, parent, false);
        return new WatchingRecyclerHolder(itemView);
    }

    public void bindHolder(WatchingRecyclerHolder holder, int pos) {
        holder.nameView.setText(items.get(pos).getName());
        holder.codeView.setText(items.get(pos).getCode());
    }

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    public void setItems(List<WatchingEntity> watchingList) {
        items = watchingList;
    }

    public void moveItem(int from, int to) {
        // Swaps the two pos values before swapping the entries, so each keeps the pos of its new
        // index. For example, moving index 2 (pos 2) to 3 (pos 3) leaves pos 2 at index 2 and pos
        // 3 at index 3. Nothing is written to the database here.
        int pos = items.get(from).getPos();
        items.get(from).setPos(items.get(to).getPos());
        items.get(to).setPos(pos);
        Collections.swap(items, from, to);
        notifyItemMoved(from, to);
    }

    public void confirmDelete(int position) {
        // The dismiss listener fires after either button and after a back press, so the row is
        // rebound in every case.
        new AlertDialog.Builder(context)
                .setMessage("確定要刪除: \"" + items.get(position).getName() + "(" + items.get(position).getCode() + ") 嗎\"?")
                .setPositiveButton("刪除", (dialog, which) -> onDeleteConfirmed(position, dialog, which))
                .setNegativeButton("取消", (dialog, which) -> onCancelClicked(position, dialog, which))
                .setOnDismissListener((dialog) -> onDismissed(position, dialog))
                .create()
                .show();
    }

    private void onDeleteConfirmed(int position, DialogInterface dialog, int whichButton) {
        // The entity is captured before it is removed, so the worker thread deletes the row the
        // user confirmed.
        WatchingEntity entity = items.get(position);

        // Remove from database.
        new Thread(() -> deleteFromDb(entity)).start();

        // Remove from in-memory list, and tell the list view so its rows match items again.
        items.remove(entity);
        notifyDataSetChanged();
        // Closes the gap in pos values left by the removed row and saves the new order.
        reindexAndSave();
    }

    private void deleteFromDb(WatchingEntity delEntity) {
        StockManager.getInstance(context).getDatabase().watchingDao().delete(delEntity);
    }

    private void onCancelClicked(int position, DialogInterface dialog, int whichButton) {
        // The dismissal that follows reverts the row. A second change while the first one's
        // animation runs would bring the swiped-out view back in place of the restored one.
    }

    private void onDismissed(int position, DialogInterface dialog) {
        notifyItemChanged(position); // Revert unwanted deleting list item.
    }

    public void reindexAndSave() {
        // Sets pos to the list index; for example, after removing B from [A0, B1, C2], C becomes
        // pos 1.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setPos(i);
        }

        // The list is copied here, before the worker starts, so later edits to items don't alter
        // it mid-write. The entities themselves are shared.
        List<WatchingEntity> newList = new ArrayList<>(items);
        new Thread(() -> saveAll(newList)).start();
    }

    private void saveAll(List<WatchingEntity> newList) {
        // Runs on the worker thread started in reindexAndSave, since Room refuses database access
        // on the main thread by default.
        StockManager.getInstance(context).getDatabase().watchingDao().update(newList);
    }

    /**
     * Looks up both text views once when the holder is created, so binding only sets text.
     */
    static class WatchingRecyclerHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView codeView;

        WatchingRecyclerHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.textViewWatchingName);
            codeView = itemView.findViewById(R.id.textViewWatchingCode);
        }
    }
}
