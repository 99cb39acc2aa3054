/*
 * Stand-in for the two servers the app fetches from, which can't be had here: the market-data site
 * (http://mis.twse.com.tw/stock/..., port 80) and the news site (https://tw.stock.yahoo.com/q/h,
 * port 443). Every answer is computed from the request and the data file (market-data.tsv).
 * Run by stubs/start: java StandIn.java DATA_FILE KEYSTORE PASSWORD
 */
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandIn {
    static final int NEWS_PER_PAGE = 10;
    static String date;
    static final List<String[]> industries = new ArrayList<>();
    /** Stock rows: ex, industry, code, name, full name, then the quote as "key=value" pairs. */
    static final List<String[]> stocks = new ArrayList<>();
    static final Map<String, List<String>> news = new HashMap<>();
    static final Set<String> sessions = ConcurrentHashMap.newKeySet();

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Path.of(args[0]), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            switch (f[0]) {
                case "date" -> date = f[1];
                case "industry" -> industries.add(new String[] {f[1], f[2], f[3]});
                case "stock" -> stocks.add(new String[] {f[1], f[2], f[3], f[4], f[5], f[6]});
                case "news" -> news.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f[2]);
                default -> { }
            }
        }

        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream(args[1]), args[2].toCharArray());
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, args[2].toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(managers.getKeyManagers(), null, null);
        InetAddress local = InetAddress.getByName("127.0.0.1");
        serve(new ServerSocket(80, 50, local), false);
        serve(ssl.getServerSocketFactory().createServerSocket(443, 50, local), true);
        System.out.println("stand-in servers ready");
    }

    record Request(String path, Map<String, String> params, List<String> cookies) {
    }

    record Response(int status, String type, String body, Charset charset, String setCookie) {
        Response(String type, String body, Charset charset) {
            this(200, type, body, charset, null);
        }
    }

    /** Answers each connection on its own thread: one request, then the connection is closed. */
    static void serve(ServerSocket server, boolean newsSite) {
        ExecutorService pool = Executors.newCachedThreadPool();
        new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    pool.execute(() -> answer(socket, newsSite));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    static void answer(Socket socket, boolean newsSite) {
        try (socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = in.readLine();
            if (requestLine == null) {
                return;
            }
            String target = requestLine.split(" ")[1];
            List<String> cookies = new ArrayList<>();
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                if (line.regionMatches(true, 0, "Cookie:", 0, 7)) {
                    cookies.add(line.substring(7).trim());
                }
            }
            int mark = target.indexOf('?');
            Map<String, String> params = new HashMap<>();
            for (String pair : mark < 0 ? new String[0] : target.substring(mark + 1).split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            Request request = new Request(mark < 0 ? target : target.substring(0, mark), params, cookies);
            Response response = newsSite ? news(request) : market(request);
            byte[] body = response.body().getBytes(response.charset());
            String head = "HTTP/1.1 " + response.status() + (response.status() == 200 ? " OK" : " Not Found") + "\r\n"
                    + "Content-Type: " + response.type() + "; charset=" + response.charset().name().toLowerCase() + "\r\n"
                    + (response.setCookie() == null ? "" : "Set-Cookie: " + response.setCookie() + "\r\n")
                    + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
            OutputStream out = socket.getOutputStream();
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static String json(Map<String, String> fields) {
        return fields.entrySet().stream()
                .map(e -> "\"" + e.getKey() + "\":\"" + e.getValue().replace("\\", "\\\\").replace("\"", "\\\"") + "\"")
                .collect(Collectors.joining(",", "{", "}"));
    }

    static String channel(String[] stock) {
        return stock[2] + ".tw";
    }

    /** A stock's quote as getStockInfo.jsp gives it; limit up and down are 10 % off yesterday's close. */
    static String quote(String[] stock) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("c", stock[2]);
        fields.put("ch", channel(stock));
        fields.put("ex", stock[0]);
        fields.put("n", stock[3]);
        fields.put("nf", stock[4]);
        fields.put("d", date);
        for (String pair : stock[5].split(" ")) {
            String[] kv = pair.split("=", 2);
            fields.put(kv[0], kv[1]);
        }
        double yesterday = Double.parseDouble(fields.get("y"));
        fields.put("u", String.format("%.2f", yesterday * 1.1));
        fields.put("w", String.format("%.2f", yesterday * 0.9));
        return json(fields);
    }

    static boolean hasSession(Request request) {
        for (String header : request.cookies()) {
            for (String cookie : header.split(";")) {
                String[] kv = cookie.trim().split("=", 2);
                if (kv[0].equals("JSESSIONID") && kv.length > 1 && sessions.contains(kv[1].replace("\"", ""))) {
                    return true;
                }
            }
        }
        return false;
    }

    static Response market(Request request) {
        Map<String, String> params = request.params();
        List<String> items = new ArrayList<>();
        String answer;
        switch (request.path()) {
            case "/stock/fibest.jsp" -> {
                String session = UUID.randomUUID().toString();
                sessions.add(session);
                return new Response(200, "text/html", "<html><body>fibest</body></html>", StandardCharsets.UTF_8,
                        "JSESSIONID=" + session + "; Path=/stock/");
            }
            case "/stock/api/getStockInfo.jsp" -> {
                if (!hasSession(request)) {
                    answer = "{\"rtmessage\":\"Session expired.\",\"rtcode\":\"5001\"}";
                    break;
                }
                for (String exCh : params.getOrDefault("ex_ch", "").split("\\|")) {
                    for (String[] stock : stocks) {
                        if (exCh.equals(stock[0] + "_" + channel(stock))) {
                            items.add(quote(stock));
                        }
                    }
                }
                answer = "{\"msgArray\":[" + String.join(",", items) + "],\"rtcode\":\"0000\"}";
            }
            case "/stock/api/getStock.jsp" -> {
                for (String[] stock : stocks) {
                    if (channel(stock).equals(params.get("ch"))) {
                        items.add(quote(stock));
                    }
                }
                answer = "{\"msgArray\":[" + String.join(",", items) + "],\"rtcode\":\"0000\"}";
            }
            case "/stock/api/getIndustry.jsp" -> {
                List<String> exchanges = new ArrayList<>();
                for (String ex : new String[] {"tse", "otc"}) {
                    List<String> list = new ArrayList<>();
                    for (String[] industry : industries) {
                        if (industry[0].equals(ex)) {
                            list.add(json(Map.of("code", industry[1], "name", industry[2])));
                        }
                    }
                    exchanges.add("\"" + ex + "\":[" + String.join(",", list) + "]");
                }
                answer = "{" + String.join(",", exchanges) + "}";
            }
            case "/stock/api/getCategory.jsp" -> {
                for (String[] stock : stocks) {
                    if (stock[0].equals(params.get("ex")) && stock[1].equals(params.get("i"))) {
                        items.add(json(Map.of("ex", stock[0], "ch", channel(stock), "n", stock[3], "nf", stock[4],
                                "key", stock[0] + "_" + channel(stock) + "_" + date)));
                    }
                }
                answer = "{\"msgArray\":[" + String.join(",", items) + "],\"size\":" + items.size() + ",\"rtcode\":\"0000\"}";
            }
            default -> {
                return new Response(404, "text/plain", "not found", StandardCharsets.UTF_8, null);
            }
        }
        return new Response("application/json", answer, StandardCharsets.UTF_8);
    }

    /** A news page: the stock's titles, newest first, NEWS_PER_PAGE a page; the oldest is news 1. */
    static Response news(Request request) {
        Map<String, String> params = request.params();
        String code = params.getOrDefault("s", "");
        int page = Integer.parseInt(params.getOrDefault("pg", "1"));
        List<String> titles = news.getOrDefault(code, List.of());
        StringBuilder html = new StringBuilder("<html><head><title>" + code + "</title></head><body><table>\n");
        for (int i = (page - 1) * NEWS_PER_PAGE; i >= 0 && i < Math.min(titles.size(), page * NEWS_PER_PAGE); i++) {
            html.append("<tr><td height=\"37\" valign=\"bottom\"><a href=\"/news/").append(code).append("-")
                    .append(titles.size() - i).append("\">").append(titles.get(i)).append("</a></td></tr>\n");
        }
        html.append("</table></body></html>\n");
        return new Response(request.path().equals("/q/h") ? 200 : 404, "text/html", html.toString(), Charset.forName("Big5"), null);
    }
}
