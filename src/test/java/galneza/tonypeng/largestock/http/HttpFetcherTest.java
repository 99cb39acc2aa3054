/*
 * Tests HttpFetcher's cookie handling and its failure reporting. A prefetch URL given to
 * fetchAsync must supply a session cookie that the following API request carries, that cookie must
 * not be sent to another host, and failing or empty answers must be retried and reported as null.
 * Local HttpServer instances record what each request carries and how many requests arrive.
 */
package galneza.tonypeng.largestock.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.CookieHandler;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The fetch rules under J7-J9: cookies, retries, and failures reported as null. */
@RunWith(RobolectricTestRunner.class)
public class HttpFetcherTest {
    private static final String QUOTES = "http://mis.twse.com.tw/stock/api/getStockInfo.jsp?ex_ch=tse_2330.tw&json=1&delay=0&_=1";

    /**
     * Turns the asynchronous listener into a blocking call: a null text becomes "<null>" because a
     * LinkedBlockingQueue rejects null, and poll returns null if no answer comes within 20
     * seconds.
     */
    private static String fetch(String prefetchUrl, String url) throws InterruptedException {
        BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        HttpFetcher fetcher = new HttpFetcher(RuntimeEnvironment.getApplication());
        fetcher.setListener((text, code) -> answers.add(text == null ? "<null>" : text));
        fetcher.fetchAsync(prefetchUrl, url, 3000, 3000, 3);
        return answers.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void prefetchCookieGoesWithTheApiRequest() throws Exception {
        // Clearing the process-wide default CookieHandler keeps earlier tests' cookies out, so the
        // bare API request is expected to fail with rtcode 5001, and the same request after the
        // prefetch page is expected to succeed with 0000.
        CookieHandler.setDefault(null);
        assertTrue(fetch(null, QUOTES).contains("\"rtcode\":\"5001\""));

        assertTrue(fetch("http://mis.twse.com.tw/stock/fibest.jsp", QUOTES).contains("\"rtcode\":\"0000\""));

        // The session cookie stays with its own host.
        BlockingQueue<String> sent = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", (exchange) -> {
            // With no Cookie header, String.valueOf gives the text null, which does not contain
            // the session name.
            sent.add(String.valueOf(exchange.getRequestHeaders().get("Cookie")));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            fetch(null, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            assertFalse(sent.poll(20, TimeUnit.SECONDS).contains("JSESSIONID"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void failingOrEmptyAnswersAreRetriedAndReportedAsNull() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", (exchange) -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/empty") ? 200 : 500, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // /fail always answers 500; three requests are expected before null comes back, so the
            // last argument sets the number of attempts.
            assertNull(new HttpFetcher(RuntimeEnvironment.getApplication()).download(base + "/fail", 3000, 3000, 3));
            assertEquals(3, requests.get());

            // /empty answers 200 with no body, and the listener is expected to receive null text
            // for that as well.
            assertEquals("<null>", fetch(null, base + "/empty"));
        } finally {
            server.stop(0);
        }
    }
}
