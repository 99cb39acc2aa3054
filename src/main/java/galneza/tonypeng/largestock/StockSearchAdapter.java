/*
 * Backs a stock search list. setKeyword stores the term and starts runSearch: a worker thread runs
 * loadMatches, which queries the database into allStocks, and then posts filterMatches to the main
 * thread, which ranks those candidates into filtered and notifies the view. Both steps lock on the
 * adapter, so the ranking never reads allStocks while it is being rebuilt. getView, getCount and
 * getStockAt read only filtered.
 */
package galneza.tonypeng.largestock;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import galneza.tonypeng.largestock.db.StockDatabase;
import galneza.tonypeng.largestock.db.entity.StockEntity;

public class StockSearchAdapter extends BaseAdapter {
    private Context context;
    private String keyword;
    /**
     * Raw candidates from the database, rebuilt only by loadMatches on the worker thread.
     */
    private List<StockEntity> allStocks = new ArrayList<>();
    /**
     * Ranked rows that are shown, rebuilt only by filterMatches on the main thread.
     */
    private List<StockEntity> filtered = new ArrayList<>();

    public StockSearchAdapter(Context ctx) {
        context = ctx;
    }

    @Override
    public int getCount() {
        return filtered.size();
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
        StockSearchHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.stock_item, viewGroup, false);
            TextView nameView = view.findViewById(R.id.textViewStockName);
            TextView codeView = view.findViewById(R.id.textViewStockCode);
            holder = new StockSearchHolder(nameView, codeView);
            view.setTag(holder);
        }
        else {
            holder = (StockSearchHolder)view.getTag();
        }

        holder.nameView.setText(filtered.get(i).getName());
        holder.codeView.setText(filtered.get(i).getCode());

        return view;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // Each call starts its own search thread; threads from earlier calls keep running and post
        // their own results.
        runSearch();
    }

    private void loadMatches() {
        synchronized (this) {
            StockDatabase db = StockManager.getInstance(context).getDatabase();

            // Cleared on every search, so candidates never carry over from an earlier keyword.
            allStocks.clear();

            if (keyword != null && keyword.length() != 0) {
                List<StockEntity> exactMatches = db.stockDao().findExact(10, keyword, keyword);
                if (exactMatches != null) {
                    allStocks.addAll(exactMatches);
                }

                // Appending "%" gives a LIKE starts-with pattern; for example, "23" becomes "23%".
                List<StockEntity> lessExactMatches = db.stockDao().findLike(10, keyword + "%", keyword + "%");
                if (lessExactMatches != null) {
                    for (StockEntity temp : lessExactMatches) {
                        boolean found = false;
                        for (int i = 0; i < allStocks.size(); i++) {
                            // Keys are compared ignoring case, so a stock already found by an
                            // earlier query keeps its earlier place and isn't added twice.
                            if (allStocks.get(i).getKey().equalsIgnoreCase(temp.getKey())) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            allStocks.add(temp);
                        }
                    }
                }

                // Surrounding the keyword with "%" matches it anywhere; for example, "23" becomes
                // "%23%". These are added last, after exact and starts-with results.
                List<StockEntity> prefixMatches = db.stockDao().findLike(10, "%" + keyword + "%", "%" + keyword + "%");
                if (prefixMatches != null) {
                    for (StockEntity temp : prefixMatches) {
                        boolean found = false;
                        for (int i = 0; i < allStocks.size(); i++) {
                            if (allStocks.get(i).getKey().equalsIgnoreCase(temp.getKey())) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            allStocks.add(temp);
                        }
                    }
                }
            }
            else {
                // An empty or null keyword lists stocks with no filter.
                List<StockEntity> stocks = db.stockDao().getStocks(10);
                if (stocks != null) {
                    allStocks.addAll(stocks);
                }
            }
        }
    }

    private void filterMatches() {
        synchronized (this) {
            filtered.clear();
            if (allStocks == null) {
                notifyDataSetChanged();
                return;
            }

            if (keyword != null && keyword.length() != 0) {
                List<StockEntity> startMatches = new ArrayList<>();
                List<StockEntity> nameMatches = new ArrayList<>();
                List<StockEntity> otherMatches = new ArrayList<>();
                for (int i = 0; i < allStocks.size(); i++) {
                    StockEntity stock = allStocks.get(i);
                    // Ranking tiers: exact code or name first, in query order; then code prefixes;
                    // then name prefixes; then substrings. Each stock lands in the first tier it
                    // meets.
                    if (stock.getCode().equals(keyword) || stock.getName().equals(keyword)) {
                        filtered.add(stock);
                    }
                    else if (stock.getCode().startsWith(keyword)) {
                        String ex = stock.getEx();
                        // Prefix tiers keep only "tse" stocks. A non-"tse" stock whose code starts
                        // with the keyword is caught by this branch and never reaches the
                        // substring tier, so it is left out; for example, keyword "23" and code
                        // "2330" on "otc" is not shown.
                        if (ex != null && ex.equals("tse")) {
                            startMatches.add(stock);
                        }
                    }
                    else if (stock.getName().startsWith(keyword)) {
                        String ex = stock.getEx();
                        if (ex != null && ex.equals("tse")) {
                            nameMatches.add(stock);
                        }
                    }
                    else if (stock.getCode().contains(keyword) || stock.getName().contains(keyword)) {
                        otherMatches.add(stock);
                    }
                }

                filtered.addAll(startMatches);
                filtered.addAll(nameMatches);
                filtered.addAll(otherMatches);
            }
            else {
                filtered.addAll(allStocks);
            }

            // This runs on the main thread because runSearch posts filterMatches there, and the
            // view may only be told about changes from that thread.
            notifyDataSetChanged();
        }
    }

    private void runSearch() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                loadMatches();

                // The handler is bound to the main looper, so filtered is only changed on the UI
                // thread while getView reads it.
                Handler mainThreadHandler = new Handler(Looper.getMainLooper());
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        filterMatches();
                    }
                });
            }
        }).start();
    }

    public StockEntity getStockAt(int index) {
        // Returns null when the index is at or past the end of the shown rows.
        if (filtered.size() > index) {
            return filtered.get(index);
        }

        return null;
    }

    class StockSearchHolder {
        TextView nameView;
        TextView codeView;

        StockSearchHolder(TextView name, TextView code) {
            nameView = name;
            codeView = code;
        }
    }
}
