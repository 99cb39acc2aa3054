package galneza.tonypeng.largestock.db.dao;

import android.arch.lifecycle.LiveData;

import galneza.tonypeng.largestock.db.entity.WatchingEntity;

import java.util.List;

public interface WatchingDao {

    void insert(WatchingEntity... watchingEntity);

    void insertList(List<WatchingEntity> watchingEntities);

    void delete(WatchingEntity watchingEntity);

    /**
     * Writes every column of the row with the entity's id.
     */
    void update(WatchingEntity watchingEntity);

    void update(List<WatchingEntity> watchingEntities);

    List<WatchingEntity> getAll();

    /**
     * Every row but t00, in pos order.
     */
    List<WatchingEntity> getAllSnapshot();

    LiveData<List<WatchingEntity>> observeAll();

    LiveData<WatchingEntity> observeFirst();

    WatchingEntity findByCode(String code);
}
