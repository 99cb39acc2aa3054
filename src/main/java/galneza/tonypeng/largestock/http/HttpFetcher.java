/*
 * Downloads a URL's text on a new background thread and hands the result to one listener. fetch()
 * and fetchWithPrefetch() use 3000 ms timeouts and 3 attempts. An optional prefetch URL is
 * requested first, so its cookies enter the shared store before the main request. download() sends
 * stored cookies, decodes the body with the Content-Type charset and retries on exceptions or
 * non-200 responses.
 */
package galneza.tonypeng.largestock.http;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class HttpFetcher {

    /**
     * Called on the worker thread once per fetch. text is null when every attempt failed or the
     * body was empty; errCode is 100 either way.
     */
    public interface FinishListener{
        void onFinish(String text, int errCode);
    }

    private Context context;
    private FinishListener listener = null;

    public HttpFetcher(Context context) {
        this.context = context;

        // The cookie handler is process-wide. An already-installed default is kept, and download()
        // asks it for each URL's cookies.
        if (CookieHandler.getDefault() == null) {
            // 設定Cookie Handler
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        }
    }

    public void setListener(FinishListener l){
        listener = l;
    }

    public void fetch(String url){
        fetchAsync(null, url, 3000, 3000, 3);
    }

    public void fetchWithPrefetch(String prefetchUrl, String url){
        fetchAsync(prefetchUrl, url, 3000, 3000, 3);
    }

    /**
     * Each call starts its own thread. Concurrent fetches therefore report to the same listener in
     * whatever order they finish.
     */
    public void fetchAsync(final String prefetchUrl, final String url, final int connectTimeout, final int readTimeout, final int maxRetry){
        new Thread(() -> HttpFetcher.this.fetchSync(prefetchUrl, connectTimeout, readTimeout, maxRetry, url)).start();
    }

    private void fetchSync(String prefetchUrl, int connectTimeout, int readTimeout, int maxRetry, String url) {
        String result = null;

        // The prefetch response is discarded; only its side effects (e.g. cookies) remain
        if (!TextUtils.isEmpty(prefetchUrl)){
            download(prefetchUrl, connectTimeout, readTimeout, maxRetry);
        }

        result = download(url, connectTimeout, readTimeout, maxRetry);
        // TextUtils.isEmpty is true for both null and "", so a 200 response with an empty body is
        // reported as null.
        if (!TextUtils.isEmpty(result)) {
            if (listener != null) {
                listener.onFinish(result, 100);
            }
        } else {
            if (listener != null) {
                listener.onFinish(null, 100);
            }
        }
    }


    /**
     * Makes up to maxRetry attempts and returns null after the last one fails; a value of 0 or
     * less sends nothing. Example: with 3 attempts, an IOException, then a 404, then a 200 returns
     * the third response's text.
     */
    public String download(String url, int connectTimeout, int readTimeout, int maxRetry) {
        HttpURLConnection connection = null;
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < maxRetry; ++i) {
            try {
                URL target = new URL(url);
                connection = (HttpURLConnection) target.openConnection();
                connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_12_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/60.0.3112.90 Safari/537.36");
                // The shared store's cookies for this host and path are also sent explicitly,
                // joined with ";". The query is left out of the URI, as cookies don't depend on it.
                URI cookieUri = new URI(target.getProtocol(), target.getHost(), target.getPath(), null);
                List<String> cookies = CookieHandler.getDefault().get(cookieUri, new HashMap<>()).get("Cookie");
                connection.setRequestProperty("Cookie", cookies == null ? "" : TextUtils.join(";", cookies));
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
                // Reading the content type already sends the request, which is why the timeouts
                // are set before this line.
                String charset = parseCharset(connection.getContentType());

                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = null;

                    if (charset != null){
                        reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset));
                    } else {
                        reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    }

                    sb.setLength(0);
                    String line;
                    // readLine strips line endings and lines are appended without a separator, so
                    // the returned text contains no line breaks.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                    return sb.toString();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Example: "text/html; charset=UTF-8" splits into "text/html" and " charset=UTF-8". The second
     * part trims and splits into charset and UTF-8, so UTF-8 is returned. A null result makes
     * download() use the platform default charset.
     */
    private String parseCharset(String contentType) {
        if (contentType == null)
            return null;

        if (contentType.trim().isEmpty())
            return null;

        String[] sp = contentType.split(";");
        for (int i = 0; i < sp.length; ++i) {
            String[] keyvalue = sp[i].trim().split("=");
            if (keyvalue.length == 2 && keyvalue[0].equalsIgnoreCase("charset")) {
                return keyvalue[1];
            }
        }
        return null;
    }
}
