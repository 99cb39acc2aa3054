/*
 * Holds one news row. The four-argument constructor leaves id at 0 and read false, so a freshly
 * built item counts as unread until something sets it.
 */
package galneza.tonypeng.largestock.db.entity;

/**
 * A news title scraped for one stock, with its link and whether it was read.
 */
public class NewsEntity {
    private int id;
    private String ex;
    private String code;
    private String title;
    /**
     * MainActivity uses the link both to open the story and to find every row to mark read, so
     * rows that share a link are marked together.
     */
    private String link;
    private boolean read;

    public NewsEntity() {
    }

    public NewsEntity(String ex, String code, String title, String link) {
        this.ex = ex;
        this.code = code;
        this.title = title;
        this.link = link;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
