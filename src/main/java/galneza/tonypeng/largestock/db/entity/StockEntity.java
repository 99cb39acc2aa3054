/*
 * Holds one stock row with the eight columns that StockDao binds and reads, fullName matching the
 * fullname column.
 */
package galneza.tonypeng.largestock.db.entity;

/**
 * A listed stock of one industry, unique by ex and channel (e.g. "tse", "2330.tw").
 */
public class StockEntity {
    private int id;
    private String ex;
    private String code;
    private String channel;
    private String fullName;
    private String name;
    /**
     * The value StockDao.findByKey looks up.
     */
    private String key;
    /**
     * The column that findByIndustryId, findStocks and findStocksSorted filter on; being an int,
     * it is 0 when unset.
     */
    private int industryId;

    public StockEntity() {
    }

    /**
     * Arguments run ex, channel, code, while WatchingEntity's constructor takes ex, code, channel;
     * swapping two String arguments still compiles, so check the order at each call. id stays 0.
     */
    public StockEntity(String ex, String channel, String code, String fullName, String name, String key, int industryId) {
        this.ex = ex;
        this.channel = channel;
        this.code = code;
        this.fullName = fullName;
        this.name = name;
        this.key = key;
        this.industryId = industryId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEx() {
        return ex;
    }

    public void setEx(String ex) {
        this.ex = ex;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getIndustryId() {
        return industryId;
    }

    public void setIndustryId(int industryId) {
        this.industryId = industryId;
    }
}
