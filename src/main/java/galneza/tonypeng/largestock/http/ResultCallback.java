/*
 * Reports through one boolean whether an operation succeeded.
 */
package galneza.tonypeng.largestock.http;

public interface ResultCallback {
    void onResult(boolean succeed);
}
