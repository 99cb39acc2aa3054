/*
 * Declares the Room database for the app's four entity tables, with one abstract getter per DAO.
 * StockDatabase_Impl in this package supplies the table setup and the DAO objects.
 */
package galneza.tonypeng.largestock.db;

import android.arch.persistence.room.RoomDatabase;

import galneza.tonypeng.largestock.db.dao.MarketDao;
import galneza.tonypeng.largestock.db.dao.NewsDao;
import galneza.tonypeng.largestock.db.dao.IndustryDao;
import galneza.tonypeng.largestock.db.dao.WatchingDao;

public abstract class StockDatabase extends RoomDatabase {
    public abstract IndustryDao industryDao();
    public abstract NewsDao newsDao();
    public abstract MarketDao stockDao();
    public abstract WatchingDao watchingDao();
}
