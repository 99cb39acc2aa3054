/*
 * Runs StockManager.update() and StockDataLoader against the market and news servers, checking
 * that quotes reach watched rows and that a new trading date refreshes industries and stocks once.
 * It also checks that the category chain ends when no industries are stored, that news from all
 * pages is stored, and that scraping stops at a known item. The work finishes in the background,
 * so tests poll the database through TestSupport.waitFor, and tearDown waits until the manager's
 * update flags clear so that no late write reaches the next test's database.
 */
package galneza.tonypeng.largestock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import galneza.tonypeng.largestock.db.StockDatabase;
import galneza.tonypeng.largestock.db.entity.NewsEntity;
import galneza.tonypeng.largestock.loader.StockDataLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J7-J9: StockManager.update() against the stand-in servers (stubs/start). */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private final Context context = TestSupport.context();

    @After
    public void tearDown() throws Exception {
        TestSupport.waitForUpdates(StockManager.getInstance(context));
    }

    @Test
    public void updateLandsQuotesOnWatchedRows() throws Exception {
        StockManager manager = TestSupport.start();
        StockDatabase db = manager.getDatabase();

        manager.update();

        // Both rows must have a price before any value is read; each poll runs on its own thread
        // while waitFor idles the main looper between tries.
        TestSupport.waitFor(() -> TestSupport.offMain(() -> db.watchingDao().findByCode("2330").getPrice() != null
                && db.watchingDao().findByCode("t00").getPrice() != null));
        TestSupport.offMain(() -> {
            assertEquals("1085.00", db.watchingDao().findByCode("2330").getPrice());
            // The yield is a separate field from the price and holds a different value.
            assertEquals("1080.00", db.watchingDao().findByCode("2330").getYield());
            assertEquals("23012.35", db.watchingDao().findByCode("t00").getPrice());
        });
    }

    @Test
    public void newTradingDateRefreshesIndustriesAndStocksOnce() throws Exception {
        StockManager manager = TestSupport.start();
        StockDatabase db = manager.getDatabase();

        manager.update();

        // The last date switches to the served trading date once the refresh has run, so the
        // industry and stock checks below wait for that point.
        TestSupport.waitFor(() -> StockManager.getLastDate(context).equals("20261216"));
        TestSupport.offMain(() -> {
            assertEquals("電子零組件業", db.industryDao().findByExAndCode("tse", "28").getName());
            // 2308 must point at the id of tse industry 28, so the stock's industry link is taken
            // from the refreshed industries.
            assertEquals(db.industryDao().findByExAndCode("tse", "28").getId(), db.stockDao().findByCode("2308").getIndustryId());
            assertNotNull(db.stockDao().findByCode("2449"));
            // D1 is passed over, so its stock is not fetched.
            assertNull(db.stockDao().findByCode("9105"));
        });
        // The refresh is expected to set DataUpdated in the StockData preferences.
        assertTrue(context.getSharedPreferences("StockData", 0).getBoolean("DataUpdated", false));

        // The same date again: the loader reports no new date, so no list is fetched.
        CountDownLatch answered = new CountDownLatch(1);
        // Starts true, so a false can only come from the callback; the array lets the lambda write
        // the value.
        boolean[] result = {true};
        // The stored last date now equals the served one, so this fresh loader is expected to
        // report no new date.
        new StockDataLoader(context).fetchLatestDate((success, date) -> {
            result[0] = success;
            answered.countDown();
        });
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        assertFalse(result[0]);
    }

    @Test
    public void categoryChainWithNoIndustriesStoredEndsAtOnce() throws Exception {
        TestSupport.start();
        // The table is emptied through a plain SQLite connection to the database file named
        // StockDatabase, so the chain starts with no industry to walk.
        SQLiteDatabase raw = context.openOrCreateDatabase("StockDatabase", 0, null);
        raw.execSQL("DELETE FROM IndustryEntity");
        raw.close();

        CountDownLatch answered = new CountDownLatch(1);
        // Starts false, so the test passes only if the callback reports success and not merely if
        // it answers.
        boolean[] result = {false};
        TestSupport.offMain(() -> new StockDataLoader(context).fetchCategories((success) -> {
            result[0] = success;
            answered.countDown();
        }));
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        assertTrue(result[0]);
    }

    @Test
    public void updateStoresNewsFromEveryPage() throws Exception {
        StockManager manager = TestSupport.start();
        StockDatabase db = manager.getDatabase();

        manager.update();

        // Twelve items need more than one page, because the server gives ten titles a page.
        TestSupport.waitFor(() -> TestSupport.offMain(() -> db.newsDao().findByExAndCode("tse", "2330").size() == 12));
        TestSupport.offMain(() -> {
            List<NewsEntity> news = db.newsDao().findByExAndCode("tse", "2330");
            // Records whether the long title is found in its 50-character form, so truncation is
            // checked and not only the length bound.
            boolean cut = false;
            for (NewsEntity item : news) {
                assertTrue(item.getTitle().length() <= 50);
                cut |= item.getTitle().equals("台積電董事會通過資本預算案 將用於擴充先進製程產能與先進封裝產能 並核准新廠投資計畫 市場關注後續營");
            }
            assertTrue(cut);
            // Exactly one row per link shows that no item is stored twice while every page is
            // read.
            assertEquals(1, db.newsDao().findByLink("https://tw.stock.yahoo.com/news/2330-12").size());
            assertEquals("台積電十二月營收創同期新高 先進製程需求強勁", db.newsDao().findByLink("https://tw.stock.yahoo.com/news/2330-12").get(0).getTitle());
        });
    }

    @Test
    public void newsScrapingStopsAtAKnownItem() throws Exception {
        StockDatabase db = TestSupport.start().getDatabase();
        // Stored by an earlier run with its title cut to 50 characters.
        NewsEntity known = new NewsEntity("tse", "2330", "台積電董事會通過資本預算案 將用於擴充先進製程產能與先進封裝產能 並核准新廠投資計畫 市場關注後續營", "https://tw.stock.yahoo.com/news/2330-10");
        TestSupport.offMain(() -> {
            db.newsDao().insertAll(List.of(known));

            // The counts are read straight after this call, so the test relies on
            // fetchNewsForStock finishing its inserts before it returns.
            new StockDataLoader(context).fetchNewsForStock("tse", "2330");

            // Only the two newer items before it are added; nothing older is read.
            assertEquals(3, db.newsDao().findByExAndCode("tse", "2330").size());
            // 2330-9 is older than the known item 2330-10; its absence shows that reading stopped
            // at the known item and did not just skip past it.
            assertTrue(db.newsDao().findByLink("https://tw.stock.yahoo.com/news/2330-9").isEmpty());
        });
    }
}
