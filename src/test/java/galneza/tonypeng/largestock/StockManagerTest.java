/*
 * Checks that a fresh StockManager fills the industry, stock and watch tables on first start, that
 * a display list saved in shared preferences reorders and filters the default watch list, and that
 * a restart leaves the data alone. It also checks how StockDataLoader's parse methods treat a
 * batch whose stated size is wrong and an industry that is already known. Each test restarts the
 * manager through TestSupport.start, which returns once seeding has finished, and reads the
 * database on a separate thread through TestSupport.offMain.
 */
package galneza.tonypeng.largestock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import galneza.tonypeng.largestock.db.StockDatabase;
import galneza.tonypeng.largestock.db.entity.IndustryEntity;
import galneza.tonypeng.largestock.db.entity.WatchingEntity;
import galneza.tonypeng.largestock.loader.StockDataLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: first start seeds the database from the bundled assets; the loader's parse rules. */
@RunWith(RobolectricTestRunner.class)
public class StockManagerTest {

    /**
     * Turns each row into code@pos, so a single list comparison checks which codes are watched,
     * their order and their positions; the default list, for example, gives [t00@0, 2330@0].
     */
    private static List<String> codes(List<WatchingEntity> watching) {
        List<String> codes = new ArrayList<>();
        for (WatchingEntity entity : watching) {
            codes.add(entity.getCode() + "@" + entity.getPos());
        }
        return codes;
    }

    @Test
    public void firstStartSeedsIndustriesStocksAndDefaultWatchList() throws Exception {
        StockDatabase db = TestSupport.start().getDatabase();

        TestSupport.offMain(() -> {
            List<String> industries = new ArrayList<>();
            for (IndustryEntity industry : db.industryDao().getAll()) {
                industries.add(industry.getEx() + industry.getCode() + industry.getName());
            }
            // Each entry joins exchange, code and name in getAll's order; the D1 industry is
            // seeded even though no stock belongs to it, as the lines below check.
            assertEquals(List.of("tse01水泥工業", "tse24半導體業", "tseD1存託憑證", "otc24半導體業"), industries);
            // The limit of 100 is above the 12 seeded stocks, so the count is not capped by the
            // query.
            assertEquals(12, db.stockDao().getStocks(100).size());
            assertEquals("2330.tw", db.stockDao().findByCode("2330").getChannel());
            IndustryEntity receipts = db.industryDao().findByExAndCode("tse", "D1");
            assertTrue(db.stockDao().findByIndustryId(receipts.getId()).isEmpty());
            // Both default rows share pos 0.
            assertEquals(List.of("t00@0", "2330@0"), codes(db.watchingDao().getAll()));
        });
    }

    @Test
    public void savedDisplayListSeedsKnownCodesAfterTheIndex() throws Exception {
        // commit() writes at once, so the list is in place before start() seeds. 9999 is expected
        // to match no seeded stock, and t00 is already first, so only 2303 and 1101 are numbered,
        // from 1, in the saved order.
        TestSupport.context().getSharedPreferences("display_list", 0).edit()
                .putString("display_list", "[\"2303\",\"9999\",\"t00\",\"1101\"]").commit();

        StockDatabase db = TestSupport.start().getDatabase();

        assertEquals(List.of("t00@0", "2303@1", "1101@2"), TestSupport.offMain(() -> codes(db.watchingDao().getAll())));
    }

    @Test
    public void secondStartDoesNotSeedAgain() throws Exception {
        StockDatabase first = TestSupport.start().getDatabase();
        // Deleting 2330 after the first seeding makes a second seeding visible, because seeding
        // again would bring the row back.
        TestSupport.offMain(() -> first.watchingDao().delete(first.watchingDao().findByCode("2330")));

        StockDatabase db = TestSupport.start().getDatabase();

        assertEquals(List.of("t00@0"), TestSupport.offMain(() -> codes(db.watchingDao().getAll())));
    }

    @Test
    public void stockBatchWhoseSizeDisagreesStoresNothing() throws Exception {
        TestSupport.start();
        // The batch claims a size of 2 but carries one message.
        String batch = "{\"msgArray\":[{\"ex\":\"tse\",\"ch\":\"2308.tw\",\"n\":\"台達電\",\"nf\":\"台達電子\",\"key\":\"k\"}],\"size\":2,\"rtcode\":\"0000\"}";

        assertFalse(TestSupport.offMain(() -> StockDataLoader.parseStockMessages(TestSupport.context(), batch, 1)));
        // Even the one complete message must not be stored once the size check fails.
        assertNull(TestSupport.offMain(() -> StockManager.getInstance(TestSupport.context()).getDatabase().stockDao().findByCode("2308")));
    }

    @Test
    public void knownIndustryKeepsItsIdAndIsRenamed() throws Exception {
        StockDatabase db = TestSupport.start().getDatabase();

        TestSupport.offMain(() -> {
            // The id is kept so the test can show that the known tse/24 row is updated in place
            // and not inserted again.
            int id = db.industryDao().findByExAndCode("tse", "24").getId();

            assertTrue(StockDataLoader.parseIndustries(TestSupport.context(), "{\"tse\":[{\"code\":\"24\",\"name\":\"半導體\"}]}"));

            IndustryEntity renamed = db.industryDao().findByExAndCode("tse", "24");
            assertEquals(id, renamed.getId());
            assertEquals("半導體", renamed.getName());
        });
    }
}
