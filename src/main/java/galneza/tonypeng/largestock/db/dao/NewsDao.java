/*
 * Declares storage for news rows: a bulk insert, an observable list of all rows, lookups by ex and
 * code (optionally capped), and a lookup by link.
 */
package galneza.tonypeng.largestock.db.dao;

import android.arch.lifecycle.LiveData;

import galneza.tonypeng.largestock.db.entity.NewsEntity;

import java.util.List;

public interface NewsDao {

    void insertAll(List<NewsEntity> list);

    LiveData<List<NewsEntity>> getAll();

    List<NewsEntity> findByExAndCode(String ex, String code);

    List<NewsEntity> findByExAndCodeWithLimit(String ex, String code, int count);

    List<NewsEntity> findByLink(String link);
}
