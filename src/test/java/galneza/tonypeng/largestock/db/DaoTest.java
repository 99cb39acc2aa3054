/*
 * Exercises the search, ordering, observation, update, delete and replace rules of MarketDao and
 * WatchingDao on the database that StockManager opens and seeds, so each test starts from the
 * twelve seeded stocks and the watch rows t00 and 2330. Plain reads and writes go through
 * TestSupport.offMain; the LiveData test instead drives the main looper with TestSupport.waitFor
 * to receive each list the query delivers.
 */
package galneza.tonypeng.largestock.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

import galneza.tonypeng.largestock.TestSupport;
import galneza.tonypeng.largestock.db.dao.MarketDao;
import galneza.tonypeng.largestock.db.dao.WatchingDao;
import galneza.tonypeng.largestock.db.entity.StockEntity;
import galneza.tonypeng.largestock.db.entity.WatchingEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The query rules the jobs rest on, on the database as StockManager opens and seeds it. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {
    private MarketDao stocks;
    private WatchingDao watching;

    @Before
    public void setUp() throws Exception {
        // Restarting the manager before each test lets every test begin from a fresh seeding.
        StockDatabase db = TestSupport.start().getDatabase();
        stocks = db.stockDao();
        watching = db.watchingDao();
    }

    /**
     * Any row that is not a StockEntity is cast to WatchingEntity, so any other row type would
     * throw a ClassCastException.
     */
    private static List<String> codes(List<?> rows) {
        List<String> codes = new ArrayList<>();
        for (Object row : rows) {
            codes.add(row instanceof StockEntity ? ((StockEntity) row).getCode() : ((WatchingEntity) row).getCode());
        }
        return codes;
    }

    @Test
    public void searchQueriesMatchCodeOrNameUpToTheLimit() {
        TestSupport.offMain(() -> {
            // findExact matches either argument, 2330 by code and 2303 by name, and returns them
            // in that order; a limit of 1 leaves a single row.
            assertEquals(List.of("2330", "2303"), codes(stocks.findExact(10, "2330", "聯電")));
            assertEquals(1, stocks.findExact(1, "2330", "聯電").size());
            // The prefix pattern matches only codes starting with 11; the %11% pattern also picks
            // up 3711, which ends in 11.
            assertEquals(List.of("1101", "1102", "1103", "1104"), codes(stocks.findLike(10, "11%", "11%")));
            assertEquals(List.of("1101", "1102", "1103", "1104", "3711"), codes(stocks.findLike(10, "%11%", "%11%")));
            // Patterns are tried against names as well, which is how these two stocks are found.
            assertEquals(List.of("2303", "2454"), codes(stocks.findLike(10, "聯%", "聯%")));
            // The limit caps even a pattern that matches every stock.
            assertEquals(2, stocks.findLike(2, "%", "%").size());
            assertEquals(10, stocks.getStocks(10).size());
        });
    }

    @Test
    public void watchListLeavesOutTheIndexInPosOrderAndIsObservedAgainAfterAWrite() throws Exception {
        // The pos values 2 and 1 run against insertion order, so the expected order 2330, 1101,
        // 2303 proves sorting by pos (2330 is at 0); t00, also at 0, is left out of the snapshot.
        TestSupport.offMain(() -> watching.insert(new WatchingEntity("tse", "2303", "2303.tw", "聯電", 2), new WatchingEntity("tse", "1101", "1101.tw", "台泥", 1)));
        assertEquals(List.of("2330", "1101", "2303"), TestSupport.offMain(() -> codes(watching.getAllSnapshot())));

        List<List<WatchingEntity>> delivered = new ArrayList<>();
        Observer<List<WatchingEntity>> observer = delivered::add;
        LiveData<List<WatchingEntity>> observed = watching.observeAll();
        observed.observeForever(observer);
        // LiveData hands values over on the main looper, which only waitFor idles, so the first
        // list arrives inside this wait.
        TestSupport.waitFor(() -> delivered.size() == 1);
        assertEquals(List.of("2330", "1101", "2303"), codes(delivered.get(0)));

        // A write through the DAO should make the observed query deliver a second, updated list.
        TestSupport.offMain(() -> watching.insert(new WatchingEntity("otc", "5483", "5483.tw", "中美晶", 3)));
        TestSupport.waitFor(() -> delivered.size() == 2);
        assertEquals(List.of("2330", "1101", "2303", "5483"), codes(delivered.get(1)));
        observed.removeObserver(observer);
    }

    @Test
    public void updateAndDeleteFindTheRowById() {
        TestSupport.offMain(() -> {
            WatchingEntity row = watching.findByCode("2330");
            row.setPrice("1085.00");
            row.setPos(4);
            watching.update(row);
            assertEquals("1085.00", watching.findByCode("2330").getPrice());
            assertEquals(4, watching.findByCode("2330").getPos());
            // update changed the existing row, so the count stays at two.
            assertEquals(2, watching.getAll().size());

            // An entity that carries only the id is enough for delete, which shows the row is
            // matched by id alone.
            WatchingEntity byId = new WatchingEntity();
            byId.setId(row.getId());
            watching.delete(byId);
            assertNull(watching.findByCode("2330"));
            assertEquals(1, watching.getAll().size());
        });
    }

    @Test
    public void secondInsertOfTheSameExchangeAndChannelReplacesTheRow() {
        TestSupport.offMain(() -> {
            // Same exchange and channel as the seeded 2330 row but a new name and pos; the count
            // stays at two and the stored fields take the new values.
            watching.insert(new WatchingEntity("tse", "2330", "2330.tw", "TSMC", 7));

            assertEquals(2, watching.getAll().size());
            assertEquals("TSMC", watching.findByCode("2330").getName());
            assertEquals(7, watching.findByCode("2330").getPos());
        });
    }
}
