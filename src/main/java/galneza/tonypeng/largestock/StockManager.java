/*
 * Keeps one shared instance per process that owns the Room database and the network loader, and
 * seeds the database from bundled JSON assets on a background thread when the instance is created.
 * Seeding reads industries first, then one stock list per industry, then builds the default
 * watching list, and only at the end sets initDone. update() works only after that: it starts a
 * price fetch, a latest-date, industries and categories chain, and a stock update, each guarded by
 * its own AtomicBoolean, so a repeat call skips any part still running. loadAsync lets callers
 * wait for seeding without blocking their own thread, and the display list is read from
 * SharedPreferences as a JSON array of codes.
 */
package galneza.tonypeng.largestock;

import android.arch.persistence.room.Room;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import galneza.tonypeng.largestock.db.StockDatabase;
import galneza.tonypeng.largestock.db.entity.IndustryEntity;
import galneza.tonypeng.largestock.db.entity.StockEntity;
import galneza.tonypeng.largestock.db.entity.WatchingEntity;
import galneza.tonypeng.largestock.http.ResultCallback;
import galneza.tonypeng.largestock.loader.StockDataLoader;

import org.json.JSONArray;
import org.json.JSONException;

public class StockManager {
    private final StockDatabase database;
    private final StockDataLoader source;
    /**
     * Created on the first getInstance call from the application context, so the singleton never
     * holds an activity.
     */
    private static StockManager instance = null;
    private Context context;
    private String lastUpdate;
    private String lastError;
    private final boolean verbose = false;
    /**
     * Set either when seeding finishes or when seeding is found already done; runUpdates returns
     * early and awaitInit keeps polling until it is true.
     */
    private final AtomicBoolean initDone = new AtomicBoolean(false);
    /**
     * Each flag is set by compareAndSet in runUpdates and cleared only from that fetch's callback,
     * so another fetch of the same kind can start only after the callback has run.
     */
    private final AtomicBoolean priceUpdating = new AtomicBoolean(false);
    private final AtomicBoolean newsUpdating = new AtomicBoolean(false);
    private final AtomicBoolean industryUpdating = new AtomicBoolean(false);

    private StockManager(Context appContext) {
        this.context = appContext;
        this.database = Room.databaseBuilder(this.context.getApplicationContext(), StockDatabase.class, "StockDatabase").build();
        this.source = new StockDataLoader(this.context);
        // Seeding starts right from the constructor, so the first getInstance call kicks it off.
        startInit();
    }

    public static StockManager getInstance(Context context) {
        if (instance == null) {
            instance = new StockManager(context.getApplicationContext());
        }

        return instance;
    }

    public StockDatabase getDatabase() { return database; }

    static public void saveLastDate(Context context, String date) {
        // LastDate is saved only after categories load successfully, and reads default to an
        // empty string.
        SharedPreferences pref = context.getSharedPreferences("StockData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("LastDate", date);
        editor.apply();
    }

    static public String getLastDate(Context context) {
        SharedPreferences pref = context.getSharedPreferences("StockData", Context.MODE_PRIVATE);
        return pref.getString("LastDate", "");
    }

    public void update() {
        // Returns at once; the checks and fetch starts run on a new thread.
        new Thread(() -> runUpdates()).start();
    }

    private void runUpdates() {
        // A call made before seeding ends is dropped, not queued.
        if (!initDone.get()) {
            return;
        }

        if (priceUpdating.compareAndSet(false, true)) {
            source.startFetchStockInfo((result) -> finishPriceUpdate(result));
        }

        if (newsUpdating.compareAndSet(false, true)) {
            // Runs as a chain: latest date, then industries, then categories. The success flag
            // from industries is ignored, so categories are always fetched once the date arrives.
            source.fetchLatestDate(new StockDataLoader.LatestDateCallback() {
                @Override
                public void onLoaded(boolean result, String date) {
                    if (!result) {
                        // A failed date fetch ends the chain here, so the flag has to be cleared
                        // on this path as well.
                        newsUpdating.set(false);
                        return;
                    }

                    // Flagged as soon as the date fetch succeeds, before the industry and category
                    // loads finish.
                    WebViewActivity.setDataUpdated(context, true);
                    source.fetchIndustries(new ResultCallback() {
                        @Override
                        public void onResult(boolean success) {
                            source.fetchCategories(new ResultCallback() {
                                @Override
                                public void onResult(boolean success2) {
                                    if (success2) {
                                        StockManager.saveLastDate(context, date);
                                    }

                                    newsUpdating.set(false);
                                }
                            });
                        }
                    });
                }
            });
        }

        if (industryUpdating.compareAndSet(false, true)) {
            source.startUpdateStocks((result) -> finishIndustryUpdate(result));
        }
    }

    private void finishPriceUpdate(boolean result) {
        // The result is not used; the callback only frees the flag so the next update can fetch
        // prices again.
        priceUpdating.set(false);
    }

    private void finishIndustryUpdate(boolean result) {
        industryUpdating.set(false);
    }

    public void loadAsync(ResultCallback callback) {
        // The callback runs on this worker thread, not on the caller's thread.
        new Thread(() -> awaitInit(callback)).start();
    }

    private void awaitInit(ResultCallback callback) {
        // Polls every 10 ms. An interrupt is printed and polling goes on, and the callback always
        // receives true.
        while (!initDone.get()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (callback != null) {
            callback.onResult(true);
        }
    }

    private void startInit() {
        new Thread(() -> initialize()).start();
    }

    private void initialize() {
        if (initDone.get()) {
            return;
        }

        // Both branches of the default-stock step insert a "t00" watching row, so finding one
        // means an earlier run already seeded the database and nothing is imported again.
        WatchingEntity finder = database.watchingDao().findByCode("t00");
        if (finder != null) {
            initDone.set(true);
            return;
        }

        // Load industry.json from assets.
        String jsonFileName = "industry.json";
        try (InputStream is = context.getAssets().open(jsonFileName)) {
            // available() is taken as the full asset size and read in one call; if that read
            // returns fewer bytes, the file is skipped with a log entry.
            int size = is.available();
            byte[] buffer = new byte[size];
            int readCount = is.read(buffer);
            if (readCount == size) {
                String text = new String(buffer, "UTF-8");
                StockDataLoader.parseIndustries(context, text);
            }
            else {
                Log.e("StockData", "doInitialize - Load " + jsonFileName + " error");
            }
        }
        catch (IOException ex) {
            // An IOException is only printed, so seeding goes on without this asset.
            ex.printStackTrace();
        }

        // Load stocklist_{ex}_{code}.json from assets.
        List<IndustryEntity> industries = database.industryDao().getAll();
        for (IndustryEntity industry : industries) {
            // No stock list asset is opened for the industries with codes "D1" and "D2".
            if (industry.getCode().contentEquals("D1") || industry.getCode().contentEquals("D2")) {
                continue;
            }

            // For example, ex "tse" with code "01" opens "stocklist_tse_01.json".
            jsonFileName = "stocklist_" + industry.getEx() + "_" + industry.getCode() + ".json";
            try (InputStream is = context.getAssets().open(jsonFileName)) {
                int size = is.available();
                byte[] buffer = new byte[size];
                int readCount = is.read(buffer);
                if (readCount == size) {
                    String text = new String(buffer, "UTF-8");
                    // The parsed stocks are passed the industry's id.
                    StockDataLoader.parseStockMessages(context, text, industry.getId());
                }
                else {
                    Log.e("StockData", "doInitialize - Load " + jsonFileName + " error");
                }
            }
            catch (IOException ex) {
                // A missing or unreadable list only skips that industry; the loop moves on to the
                // next.
                ex.printStackTrace();
            }
        }

        // Add default stocks.
        {
            ArrayList<String> codes = new ArrayList<>();
            StockManager.loadDisplayList(context, codes);
            // With no saved display list, the defaults are "t00" and "2330", both at pos 0.
            if (codes.size() == 0) {
                database.watchingDao().insert(
                        new WatchingEntity("tse", "t00", "t00.tw", "加權指數", 0),
                        new WatchingEntity("tse", "2330", "2330.tw", "台積電", 0)
                );
            }
            else {
                // "t00" is always inserted first, and the saved codes follow in order; a "t00"
                // entry in the list is skipped so it isn't added twice, and codes with no stock
                // row are dropped.
                database.watchingDao().insert(new WatchingEntity("tse", "t00", "t00.tw", "加權指數", 0));
                for (int i = 0; i < codes.size(); i++) {
                    String code = codes.get(i);
                    if ("t00".equals(code)) {
                        continue;
                    }

                    StockEntity stock = database.stockDao().findByCode(code);
                    if (stock == null) {
                        continue;
                    }

                    database.watchingDao().insert(
                            new WatchingEntity(
                                    stock.getEx(),
                                    stock.getCode(),
                                    stock.getChannel(),
                                    stock.getName(),
                                    database.watchingDao().getAll().size()
                            )
                    );
                }
            }
        }

        // Set even if some assets failed to load, so waiters are never blocked by a bad asset.
        initDone.set(true);
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String string) {
        lastUpdate = string;
    }

    public String getLastError() {
        return lastError;
    }

    public void setLastError(String string) {
        lastError = string;
    }

    public static boolean loadDisplayList(Context context, List<String> result) {
        // "display_list" is used both as the preferences file name and as the key inside it.
        return loadList(context, result, "display_list");
    }

    public static boolean loadList(Context context, List<String> result, String key) {
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        // A missing value reads as "", which returns false and leaves result unchanged.
        String str = pref.getString(key, "");
        if (str.isEmpty()) {
            return false;
        }

        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(str);
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON also returns false, and nothing is added.
            return false;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // Codes are appended to whatever result already holds; a bad element is skipped
                // and the rest are still added, and the method returns true.
                result.add(jsonArray.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return true;
    }
}
