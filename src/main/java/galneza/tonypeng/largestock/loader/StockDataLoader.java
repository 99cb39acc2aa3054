/*
 * Fetches stock market data over HTTP and stores it through the database DAOs reached via
 * StockManager. Industries are parsed and stored first. fetchCategories then reads the stored
 * industries and requests their stock lists one at a time, chaining each request from the previous
 * response and tracking its place in the listIndex field. Watched items are refreshed with quote
 * fields, the latest trading date is compared with the stored one, and news links are scraped page
 * by page for each watched stock. startFetchStockInfo and startUpdateStocks run their work on a
 * new thread.
 */
package galneza.tonypeng.largestock.loader;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import galneza.tonypeng.largestock.StockManager;
import galneza.tonypeng.largestock.db.entity.IndustryEntity;
import galneza.tonypeng.largestock.db.entity.NewsEntity;
import galneza.tonypeng.largestock.db.entity.StockEntity;
import galneza.tonypeng.largestock.db.entity.WatchingEntity;
import galneza.tonypeng.largestock.http.HttpFetcher;
import galneza.tonypeng.largestock.http.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockDataLoader {
    /**
     * Receives a success flag and the date read from the reply. Success is true only when that
     * date differs from the stored last date, so date can be non-null while success is false.
     */
    public interface LatestDateCallback {
        void onLoaded(boolean success, String date);
    }

    private Context context;
    /**
     * Position in the industry list for the running fetchCategories chain. It is reset to 0 on
     * each call and advanced in the listener, so two chains running at once on one loader would
     * share it.
     */
    private int listIndex = 0;
    private final boolean enabled = false;

    public StockDataLoader(Context context) {
        this.context = context;
    }

    /**
     * Reports false for an empty body; otherwise it passes on the result of parseIndustries, which
     * stores what it parsed.
     */
    public void fetchIndustries(final ResultCallback callback) {
        HttpFetcher fetcher = new HttpFetcher(context);
        fetcher.setListener(new HttpFetcher.FinishListener() {
            @Override
            public void onFinish(String result, int httpCode) {
                if (TextUtils.isEmpty(result)) {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                } else {
                    handleMessage(result);
                    if (callback != null) {
                        callback.onResult(parseIndustries(context, result));
                    }
                }
            }
        });
        fetcher.fetch("http://mis.twse.com.tw/stock/api/getIndustry.jsp");
    }

    /**
     * Reads the "tse" and "otc" arrays and skips a key that is absent. For each element it looks
     * up a stored industry by exchange and code. If one is found, that stored entity is kept with
     * only its name replaced; otherwise a new entity is built. All items go to a single insertAll
     * after the loop, so a JSONException partway through stores nothing and returns false.
     */
    public static boolean parseIndustries(Context context, String msg) {
        final String[] EXCHANGES = {"tse", "otc"};
        List<IndustryEntity> items = new ArrayList<>();
        JSONObject jo;
        try {
            jo = new JSONObject(msg);
            for (String ex : EXCHANGES) {
                if (jo.has(ex)) {
                    JSONArray ja = jo.getJSONArray(ex);
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject element = ja.getJSONObject(i);
                        IndustryEntity industry = StockManager.getInstance(context).getDatabase().industryDao().findByExAndCode(ex, element.getString("code"));
                        if (industry == null){
                            items.add(new IndustryEntity(ex, element.getString("code"), element.getString("name")));
                        } else {
                            industry.setName(element.getString("name"));
                            items.add(industry);
                        }
                    }
                }
            }
            StockManager.getInstance(context).getDatabase().industryDao().insertAll(items);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void fetchCategories(final ResultCallback callback) {
        // The industry list is read once here, and the whole chain works on this snapshot, so
        // industries must already be stored before this call.
        final List<IndustryEntity> database_industries = StockManager.getInstance(context).getDatabase().industryDao().getAll();
        listIndex = 0;

        final HttpFetcher fetcher = new HttpFetcher(context);
        HttpFetcher.FinishListener listener = new HttpFetcher.FinishListener() {
            @Override
            public void onFinish(String result, int httpCode) {
                if (TextUtils.isEmpty(result)) {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                } else {
                    if (listIndex < database_industries.size()) {
                        handleNewsItem(result, database_industries.get(listIndex).getEx(), database_industries.get(listIndex).getCode());
                        // A parse failure reports false but does not stop the chain, so the same
                        // callback can later be called again with true.
                        if (!parseStockMessages(context, result, database_industries.get(listIndex).getId()) && callback != null) {
                            callback.onResult(false);
                        }
                        listIndex++;
                        // Categories D1 and D2 are skipped
                        if (listIndex < database_industries.size() && (database_industries.get(listIndex).getCode().contentEquals("D1") || database_industries.get(listIndex).getCode().contentEquals("D2"))) {
                            listIndex++;
                        }
                        // The second check covers a D1 directly followed by a D2. For example,
                        // with [A, D1, D2, B], after A the index moves to D1, then D2, then B. A
                        // third skipped code in a row, or a D1/D2 at index 0, would still be
                        // fetched.
                        if (listIndex < database_industries.size() && (database_industries.get(listIndex).getCode().contentEquals("D1") || database_industries.get(listIndex).getCode().contentEquals("D2"))) {
                            listIndex++;
                        }
                        // The next fetch is started from inside this listener. Reaching the end of
                        // the list is the only point where the chain reports true on its own.
                        if (listIndex < database_industries.size()) {
                            fetcher.fetch(buildCategoryUrl(database_industries.get(listIndex).getEx(), database_industries.get(listIndex).getCode()));
                        } else {
                            if (callback != null) {
                                callback.onResult(true);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    }
                }
            }
        };
        fetcher.setListener(listener);
        // Only the first fetch starts here. Each response then starts the next one from the
        // listener, so the requests run one after another and the same fetcher is reused. With no
        // industries stored there is nothing to fetch, and the chain ends with true at once.
        if (listIndex < database_industries.size()) {
            fetcher.fetch(buildCategoryUrl(database_industries.get(listIndex).getEx(), database_industries.get(listIndex).getCode()));
        } else {
            if (callback != null) {
                callback.onResult(true);
            }
        }
    }

    /**
     * Stores stocks only when msgArray exists, its length equals "size" and rtcode is "0000";
     * otherwise it returns false with nothing stored. A missing "size" or "rtcode" throws and is
     * caught as false. Each stock is linked to the given industry id.
     */
    public static boolean parseStockMessages(Context context, String msg, int id) {
        JSONObject jo;
        try {
            jo = new JSONObject(msg);
            List<StockEntity> items = new ArrayList<>();
            if (jo.has("msgArray")) {
                JSONArray ja = jo.getJSONArray("msgArray");
                int size = jo.getInt("size");
                String rtcode = jo.getString("rtcode");
                if (ja != null && ja.length() == size && rtcode != null && rtcode.equals("0000")) {
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject element = ja.getJSONObject(i);
                        if (element != null) {
                            String[] chFields = element.getString("ch").split("\\.");
                            // A "ch" with exactly one dot, such as "2330.tw", gives the code
                            // "2330". Any other shape gives a null code.
                            String code = chFields.length == 2 ? chFields[0] : null;
                            StockEntity stock = new StockEntity(element.getString("ex"),
                                    element.getString("ch"), code, element.getString("nf"),
                                    element.getString("n"), element.getString("key"), id);
                            items.add(stock);
                        }
                    }
                    StockManager.getInstance(context).getDatabase().stockDao().insertAll(items);
                    return true;
                }
            }
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Locale.US keeps the formatting independent of the device locale. ex and i are inserted
     * without URL escaping.
     */
    private String buildCategoryUrl(String ex, String i) {
        return String.format(Locale.US, "http://mis.twse.com.tw/stock/api/getCategory.jsp?ex=%s&i=%s", ex, i);
    }

    /**
     * Runs the database read in fetchStockInfo on a new thread, off the caller's thread. The
     * callback is then invoked from whichever thread the fetcher's listener uses.
     */
    public void startFetchStockInfo(final ResultCallback callback) {
        Runnable proc = new Runnable() {
            @Override
            public void run() {
                fetchStockInfo(callback);
            }
        };

        new Thread(proc).start();
    }

    /**
     * A null or empty watch list reports false without sending any request.
     */
    private void fetchStockInfo(final ResultCallback callback) {
        List<WatchingEntity> local_items = StockManager.getInstance(context).getDatabase().watchingDao().getAll();
        if (local_items == null) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }

        StringBuilder sb = new StringBuilder();
        if (local_items.size() == 0) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }

        for (int i = 0; i < local_items.size(); i++) {
            WatchingEntity ei = local_items.get(i);
            // Builds "ex_channel|" per item, e.g. "tse_2330.tw|tse_t00.tw|". The trailing bar is then
            // trimmed to "tse_2330.tw|tse_t00.tw".
            sb.append(ei.getEx()).append("_").append(ei.getChannel()).append("|");
        }
        final String s = trimTrailingChar(sb.toString());

        final HttpFetcher fetcher = new HttpFetcher(context);
        HttpFetcher.FinishListener listener = new HttpFetcher.FinishListener() {
            @Override
            public void onFinish(String result, int httpCode) {
                boolean success = false;
                if (TextUtils.isEmpty(result)) {
                    if (callback != null) {
                        callback.onResult(success);
                    }
                } else {
                    success = applyStockInfo(result);
                    if (callback != null) {
                        callback.onResult(success);
                    }
                }
            }
        };
        fetcher.setListener(listener);
        // The page URL is passed first and the query URL second. The millisecond timestamp makes
        // each query URL different from the previous one.
        fetcher.fetchWithPrefetch("http://mis.twse.com.tw/stock/fibest.jsp",
                "http://mis.twse.com.tw/stock/api/getStockInfo.jsp?ex_ch=" + s +"&json=1&delay=0&_=" + String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Drops the last character, whatever it is; a null or empty input is returned as it is.
     */
    private String trimTrailingChar(String input) {
        if (input == null || input.length() == 0) {
            return input;
        } else {
            return input.substring(0, input.length() - 1);
        }
    }

    /**
     * Matches each reply element to a watched item by its "c" value and skips elements with no "c"
     * or no match. Only keys present in the element overwrite fields, so absent keys keep their
     * old values. The result is true whenever msgArray exists and rtcode is "0000", even if no
     * item matched. A JSONException partway through keeps the updates already written and returns
     * false.
     */
    private boolean applyStockInfo(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return false;
        }

        JSONObject json = null;
        boolean success = false;
        try {
            json = new JSONObject(msg);
            if (json.has("msgArray")) {
                JSONArray ja = json.getJSONArray("msgArray");
                String rtcode = json.getString("rtcode");
                if (rtcode != null && rtcode.equals("0000") && ja != null) {
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject element = ja.getJSONObject(i);
                        if (element == null || !element.has("c")) {
                            continue;
                        }

                        WatchingEntity e = StockManager.getInstance(context).getDatabase().watchingDao().findByCode(element.getString("c"));
                        if (e == null) {
                            continue;
                        }

                        if (element.has("o")) {
                            e.setOther(element.getString("o"));
                        }
                        if (element.has("y")) {
                            e.setYield(element.getString("y"));
                        }
                        if (element.has("z")) {
                            e.setPrice(element.getString("z"));
                        }
                        if (element.has("a")) {
                            e.setAmount(element.getString("a"));
                        }
                        if (element.has("b")) {
                            e.setBuy(element.getString("b"));
                        }
                        if (element.has("f")) {
                            e.setFund(element.getString("f"));
                        }
                        if (element.has("g")) {
                            e.setGrade(element.getString("g"));
                        }
                        if (element.has("v")) {
                            e.setVolume(element.getString("v"));
                        }
                        if (element.has("h")) {
                            e.setHigh(element.getString("h"));
                        }
                        if (element.has("l")) {
                            e.setLow(element.getString("l"));
                        }
                        if (element.has("u")) {
                            e.setUp(element.getString("u"));
                        }
                        if (element.has("w")) {
                            e.setWeight(element.getString("w"));
                        }
                        if (element.has("d")) {
                            e.setDetail(element.getString("d"));
                        }
                        if (element.has("t")) {
                            e.setTime(element.getString("t"));
                        }
                        if (element.has("n")) {
                            e.setName(element.getString("n"));
                        }
                        if (element.has("nf")) {
                            e.setFullName(element.getString("nf"));
                        }
                        if (element.has("tv")) {
                            e.setTurnover(element.getString("tv"));
                        }
                        // Each matched item is written back on its own, before the next element is
                        // read.
                        StockManager.getInstance(context).getDatabase().watchingDao().update(e);
                    }
                    success = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
    }

    private void handleMessage(String msg) {
        if (!enabled) {
            return;
        }
    }


    /**
     * Requests the quote for the t00 channel and reads "d" from the first msgArray element. In the
     * parse path the finally block makes sure the callback runs exactly once, including after a
     * JSONException; the empty-body path calls it separately.
     */
    public void fetchLatestDate(final LatestDateCallback callback) {
        HttpFetcher fetcher = new HttpFetcher(context);
        fetcher.setListener(new HttpFetcher.FinishListener() {
            @Override
            public void onFinish(String result, int httpCode) {
                boolean success = false;
                String date = null;
                if (TextUtils.isEmpty(result)) {
                    if (callback != null) {
                        callback.onLoaded(success, date);
                    }
                } else {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.has("msgArray")) {
                            JSONArray ja = json.getJSONArray("msgArray");
                            if (ja != null && ja.length() > 0) {
                                JSONObject element = ja.getJSONObject(0);
                                if (element != null && element.has("d")) {
                                    date = element.getString("d");
                                    // Reports success only when the date differs from the stored one
                                    if (date != null && !date.equalsIgnoreCase(StockManager.getLastDate(context))) {
                                        success = true;
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        if (callback != null) {
                            callback.onLoaded(success, date);
                        }
                    }
                }
            }
        });
        fetcher.fetch("http://mis.twse.com.tw/stock/api/getStock.jsp?ch=t00.tw&json=1");
    }

    /**
     * fetchNewsForStock downloads synchronously, so the whole pass runs on a new thread rather
     * than the caller's.
     */
    public void startUpdateStocks(final ResultCallback callback) {
        Runnable proc = new Runnable() {
            @Override
            public void run() {
                updateAllStocks(callback);
            }
        };

        new Thread(proc).start();
    }

    /**
     * Stocks are handled one after another. The per-stock results are ignored, and the callback
     * always reports true after the loop.
     */
    private void updateAllStocks(ResultCallback callback) {
        List<WatchingEntity> local_items = StockManager.getInstance(context).getDatabase().watchingDao().getAll();
        for (WatchingEntity item : local_items) {
            this.fetchNewsForStock(item.getEx(), item.getCode());
        }
        if (callback != null) {
            callback.onResult(true);
        }
    }

    private void handleNewsItem(String msg, String ex, String code) {
        if (!enabled) {
            return;
        }
    }

    /**
     * Both the title and the link must match exactly for an item to count as already stored.
     */
    private boolean containsNews(List<NewsEntity> news, String title, String link) {
        for (NewsEntity news_item : news) {
            if (title.equals(news_item.getTitle()) && link.equals(news_item.getLink())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Always returns true. The t00 channel is skipped without a request. The stored news list is
     * loaded once, new items are appended to it, and the whole list, old items plus new ones, is
     * passed to insertAll at the end.
     */
    public boolean fetchNewsForStock(String ex, String code) {
        if (code.contentEquals("t00")) {
            return true;
        }
        HttpFetcher fetcher = new HttpFetcher(context);
        List<NewsEntity> news = StockManager.getInstance(context).getDatabase().newsDao().findByExAndCode(ex, code);
        final int MAX_NEWS_PAGES = 5;
        String url_base = "https://tw.stock.yahoo.com/q/h?s=" + code;
        // Page 1 uses the base URL; later pages add a page-number parameter.
        String url_npl = url_base;
        try {
            // Scrape news links page by page until an already stored item is found
            for (int pn = 1; pn <= MAX_NEWS_PAGES; pn++) {
                boolean match_news = false;
                if (pn != 1) {
                    url_npl = url_base + "&pg=" + pn;
                }
                String result = fetcher.download(url_npl, 3000, 3000, 3);
                // Each pass cuts result past the part already read, so the next indexOf finds the
                // following item. The loop ends when a marker is missing or when a stored item is
                // found.
                do {
                    int pos1 = result.indexOf("<td height=\"37\" valign=\"bottom\"><a href=\"");
                    if (pos1 == -1) {
                        break;
                    } else {
                        pos1 += "<td height=\"37\" valign=\"bottom\"><a href=\"".length();
                    }

                    result = result.substring(pos1);
                    int pos2 = result.indexOf("\">");
                    if (pos2 == -1) {
                        break;
                    }
                    String newsUrl = result.substring(0, pos2);
                    result = result.substring(pos2 + 2);
                    pos2 = result.indexOf("</a>");
                    if (pos2 == -1) {
                        break;
                    }
                    String title = result.substring(0, pos2);
                    result = result.substring(pos2 + 4);
                    // In this do-while(true) loop, continue moves on to the next item, and the
                    // blank title is already cut off from result.
                    if (title.trim().isEmpty()) {
                        continue;
                    }
                    String link = "https://tw.stock.yahoo.com" + newsUrl;
                    if (title.length() > 50) {
                        // Stored titles are cut to at most 50 characters, so the title is cut
                        // before it is compared with them.
                        title = title.substring(0, 50);
                    }
                    // The scan stops at the first item already stored. match_news then makes the
                    // outer loop end after this page instead of requesting the next one.
                    if (containsNews(news, title, link)) {
                        match_news = true;
                        break;
                    } else {
                        news.add(new NewsEntity(ex, code, title, link));
                    }
                } while (true);

                // With no stored item found, the next page is requested, up to MAX_NEWS_PAGES
                // pages in all.
                if (!match_news) {
                    continue;
                }

                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This also runs after an exception, so items collected before a failed download are still
        // stored.
        StockManager.getInstance(context).getDatabase().newsDao().insertAll(news);
        return true;
    }
}
