package galneza.tonypeng.largestock.db.dao;

import galneza.tonypeng.largestock.db.entity.StockEntity;

import java.util.List;

public interface MarketDao {
    /**
     * Writes the whole list of stock rows in one call.
     */
    void insertAll(List<StockEntity> list);

    List<StockEntity> findByIndustryId(int id);

    List<StockEntity> findStocks(int id, String ex, String count);

    List<StockEntity> findStocksSorted(int id, String ex, String count);

    StockEntity findByKey(String key);

    /**
     * Returns the first row with this code, or null when none has it.
     */
    StockEntity findByCode(String code);

    /**
     * Rows whose code or name equals the given one, at most count.
     */
    List<StockEntity> findExact(int count, String code, String name);

    /**
     * Rows whose code or name matches its LIKE pattern, at most count.
     */
    List<StockEntity> findLike(int count, String codePattern, String namePattern);

    /**
     * The default listing: the first count rows.
     */
    List<StockEntity> getStocks(int count);
}
