/*
 * Declares storage for industry rows: a bulk insert, a full read, and one lookup by ex and code.
 */
package galneza.tonypeng.largestock.db.dao;

import galneza.tonypeng.largestock.db.entity.IndustryEntity;

import java.util.List;

public interface IndustryDao {

    void insertAll(List<IndustryEntity> list);

    List<IndustryEntity> getAll();

    IndustryEntity findByExAndCode(String ex, String code);


}
