/*
 * Holds one watched row: the stock's identity, a set of quote fields, and pos, the order key of
 * the list. Every quote field is a String kept as given, with no parsing, and stays null until a
 * write sets it; MainActivity shows a null price as a dash. The DAO's update writes every column
 * of the row with the entity's id, so an entity passed to it should come from a read, carrying its
 * id and current values.
 */
package galneza.tonypeng.largestock.db.entity;

/**
 * A watched stock with its latest quote fields, shown in pos order.
 */
public class WatchingEntity {
    /**
     * 0 in an entity built here; an entity meant for update needs the id read from the database.
     */
    private int id;
    private String ex;
    private String code;
    private String channel;
    private String name;
    private String fullName;
    private String detail;
    private String time;
    /**
     * Shown on the index line; the tests expect text such as "23012.35".
     */
    private String price;
    private String turnover;
    private String volume;
    private String buy;
    private String grade;
    private String amount;
    private String fund;
    private String other;
    private String high;
    private String low;
    private String yield;
    private String up;
    private String weight;
    /**
     * Orders the list but need not start at 0: in the tests the three starting rows sit at 1 to 3,
     * a row added later gets the current count from getAll, and a drag or delete stores 0, 1, 2.
     */
    private int pos;

    public WatchingEntity() {
    }

    /**
     * Sets only the identity and pos; the quote fields are left null for an update to fill.
     */
    public WatchingEntity(String ex, String code, String channel, String name, int pos) {
        this.ex = ex;
        this.code = code;
        this.channel = channel;
        this.name = name;
        this.pos = pos;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTurnover() {
        return turnover;
    }

    public void setTurnover(String turnover) {
        this.turnover = turnover;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getBuy() {
        return buy;
    }

    public void setBuy(String buy) {
        this.buy = buy;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getFund() {
        return fund;
    }

    public void setFund(String fund) {
        this.fund = fund;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getYield() {
        return yield;
    }

    public void setYield(String yield) {
        this.yield = yield;
    }

    public String getUp() {
        return up;
    }

    public void setUp(String up) {
        this.up = up;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
