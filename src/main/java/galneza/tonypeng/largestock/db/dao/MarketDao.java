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
}
