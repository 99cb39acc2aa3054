/*
 * Holds one industry row: an id, the exchange ex, a code and a name. The three-argument
 * constructor leaves id at 0, while the empty constructor and the setters let code that reads rows
 * fill every field, including id.
 */
package galneza.tonypeng.largestock.db.entity;

/**
 * An industry of one exchange (ex "tse" or "otc"), unique by ex and code.
 */
public class IndustryEntity {
    private int id;
    private String ex;
    private String code;
    private String name;

    public IndustryEntity() {
    }

    public IndustryEntity(String ex, String code, String name) {
        this.ex = ex;
        this.code = code;
        this.name = name;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
