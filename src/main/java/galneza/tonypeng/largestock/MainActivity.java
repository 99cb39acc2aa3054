/*
 * Runs the main screen: the index line, the watch list and the news list follow LiveData queries
 * that onCreate observes forever and onDestroy removes, while the search list follows the text
 * field. Taps and gestures change the database rather than the views. Adding a watched row and
 * marking news read run on new threads, and the drag and swipe callbacks pass positions to the
 * watch adapter. Each write reaches the screen again through the observers, which swap the
 * adapters' lists and redraw.
 */
package galneza.tonypeng.largestock;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import galneza.tonypeng.largestock.db.StockDatabase;
import galneza.tonypeng.largestock.db.dao.WatchingDao;
import galneza.tonypeng.largestock.db.entity.NewsEntity;
import galneza.tonypeng.largestock.db.entity.StockEntity;
import galneza.tonypeng.largestock.db.entity.WatchingEntity;

/**
 * Launcher: the index line, the stock search, the watch list and the news list, each fed by the
 * database. Creating it starts seeding, and once seeding is done one update.
 */
public class MainActivity extends Activity {
    private StockDatabase database;
    private TextView indexView;
    private StockSearchAdapter searchAdapter;
    private WatchingRecyclerAdapter watchingAdapter;
    private NewsAdapter newsAdapter;
    private LiveData<WatchingEntity> indexData;
    private LiveData<List<WatchingEntity>> watchingData;
    private LiveData<List<NewsEntity>> newsData;
    /**
     * The three observers are fields so onDestroy removes the very instances it added;
     * observeForever ties them to no lifecycle, so a LiveData would otherwise keep them, and
     * through them this activity.
     */
    private final Observer<WatchingEntity> indexObserver = (entity) -> showIndex(entity);
    private final Observer<List<WatchingEntity>> watchingObserver = (list) -> showWatching(list);
    private final Observer<List<NewsEntity>> newsObserver = (list) -> showNews(list);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StockManager manager = StockManager.getInstance(this);
        database = manager.getDatabase();
        indexView = findViewById(R.id.textViewIndex);

        searchAdapter = new StockSearchAdapter(this);
        ListView searchList = findViewById(R.id.listViewSearch);
        searchList.setAdapter(searchAdapter);
        // The click position indexes the adapter's current results; addWatching returns without
        // effect if getStockAt gives null.
        searchList.setOnItemClickListener((parent, view, position, id) -> addWatching(searchAdapter.getStockAt(position)));
        EditText searchField = findViewById(R.id.editTextSearch);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change passes the whole text, so clearing the field gives an empty
                // keyword; in the tests that lists ten default stocks.
                searchAdapter.setKeyword(s.toString());
            }
        });

        watchingAdapter = new WatchingRecyclerAdapter(this);
        RecyclerView watchingList = findViewById(R.id.recyclerViewWatching);
        watchingList.setLayoutManager(new LinearLayoutManager(this));
        watchingList.setAdapter(watchingAdapter);
        // A long press drags a row over its neighbours, a sideways swipe asks to delete it.
        int dragDirs = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeDirs = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {
            // Set when a drag starts, so only the idle state that ends a drag saves; a swipe also
            // ends in idle but leaves this false.
            private boolean dragging;

            @Override
            public boolean onMove(RecyclerView view, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                // Called once for each neighbour the dragged row passes, so a drag over two rows
                // moves twice; only the adapter's order changes here, and storing waits for the
                // drop.
                watchingAdapter.moveItem(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
                watchingAdapter.confirmDelete(holder.getAdapterPosition());
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
                super.onSelectedChanged(holder, actionState);
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    dragging = true;
                } else if (dragging && actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    dragging = false;
                    // One save per drag, after the last move: in the tests, dragging 2330 past
                    // 2303 and 1101 stores 2303, 1101, 2330 at pos 0, 1, 2.
                    watchingAdapter.reindexAndSave();
                }
            }
        }).attachToRecyclerView(watchingList);

        newsAdapter = new NewsAdapter(this);
        ListView newsList = findViewById(R.id.listViewNews);
        newsList.setAdapter(newsAdapter);
        newsList.setOnItemClickListener((parent, view, position, id) -> openNews(newsAdapter.getEntry(position)));

        indexData = database.watchingDao().observeFirst();
        indexData.observeForever(indexObserver);
        watchingData = database.watchingDao().observeAll();
        watchingData.observeForever(watchingObserver);
        newsData = database.newsDao().getAll();
        newsData.observeForever(newsObserver);

        // Once seeding is done, the empty field lists the default stocks, and one update runs.
        manager.loadAsync((result) -> {
            // runOnUiThread moves the adapter call to the main thread, and the field is read again
            // here so text typed during seeding still filters.
            runOnUiThread(() -> searchAdapter.setKeyword(searchField.getText().toString()));
            manager.update();
        });
    }

    @Override
    protected void onDestroy() {
        indexData.removeObserver(indexObserver);
        watchingData.removeObserver(watchingObserver);
        newsData.removeObserver(newsObserver);
        super.onDestroy();
    }

    private void showIndex(WatchingEntity index) {
        if (index != null) {
            // A null price shows as a dash, so the line reads "加權指數 23012.35" once a price is
            // stored; a null entity leaves the last text in place.
            indexView.setText(index.getName() + " " + (index.getPrice() == null ? "-" : index.getPrice()));
        }
    }

    private void showWatching(List<WatchingEntity> list) {
        watchingAdapter.setItems(list);
        watchingAdapter.notifyDataSetChanged();
    }

    private void showNews(List<NewsEntity> list) {
        newsAdapter.setItems(list);
        newsAdapter.notifyDataSetChanged();
    }

    private void addWatching(StockEntity stock) {
        if (stock == null) {
            return;
        }

        // The new row goes at the end: its pos is the current row count, as in seeding.
        new Thread(() -> {
            // The DAO calls block, so they run on a new thread; the watch list picks up the new
            // row through observeAll.
            WatchingDao dao = database.watchingDao();
            // pos is the number of rows getAll returns just before the insert; in the tests, with
            // three rows shown, the new row 2454 gets pos 4 and shows last.
            dao.insert(new WatchingEntity(stock.getEx(), stock.getCode(), stock.getChannel(), stock.getName(), dao.getAll().size()));
        }).start();
    }

    private void openNews(NewsEntity news) {
        if (news == null) {
            return;
        }

        new Thread(() -> {
            // Every stored row with this link is marked, not only the tapped entry, and insertAll
            // writes them back; the news list then redraws through its observer, which in the
            // tests turns the title gray.
            List<NewsEntity> found = database.newsDao().findByLink(news.getLink());
            for (NewsEntity item : found) {
                item.setRead(true);
            }
            database.newsDao().insertAll(found);
        }).start();
        // The view intent starts at once, without waiting for the write on the other thread.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(news.getLink())));
    }
}
