/*
 * Stand-in for the device-security SDK's report server, which can't be had here. It is not that
 * server: it answers from the request it got, on 127.0.0.1 only, and stops by itself.
 *
 * POST /report: the SDK's report as JSON; the reply gives status (1 unless set), a device token
 * derived from the request's deviceId (unless set), and echoes the request's app fields.
 * POST /log: keeps the body and replies {"accepted":true} when it is not empty, else
 * {"accepted":false}.
 * It keeps every request, and stops after maxRequests requests or maxSeconds seconds.
 *
 * Run: java stubs/security-gateway/gateway/SecurityGateway.java [port] [maxRequests] [maxSeconds]
 * (port 0 picks a free one and prints it), then start the app's JVM with
 * -Dapsecurity.gateway=http://127.0.0.1:PORT. Tests start it in-process.
 */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SecurityGateway {
    private final HttpServer server;
    private final int maxRequests;
    private final List<String> reports = new CopyOnWriteArrayList<>();
    private final List<String> logs = new CopyOnWriteArrayList<>();
    private final CountDownLatch stopped = new CountDownLatch(1);
    private volatile int status = 1;
    private volatile String deviceToken;

    public SecurityGateway(int port, int maxRequests, int maxSeconds) throws IOException {
        this.maxRequests = maxRequests;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/report", this::report);
        server.createContext("/log", this::log);
        server.start();
        Thread timer = new Thread(() -> {
            try {
                if (!stopped.await(maxSeconds, TimeUnit.SECONDS)) {
                    stop();
                }
            } catch (InterruptedException ignored) {
            }
        }, "gateway-timer");
        timer.setDaemon(true);
        timer.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public List<String> reports() {
        return reports;
    }

    public List<String> logs() {
        return logs;
    }

    public void stop() {
        if (stopped.getCount() > 0) {
            stopped.countDown();
            server.stop(0);
        }
    }

    public void awaitStop() throws InterruptedException {
        stopped.await();
    }

    private void report(HttpExchange exchange) throws IOException {
        String request = body(exchange);
        reports.add(request);
        String deviceId = field(request, "deviceId");
        String token = deviceToken != null ? deviceToken : "tok-" + sha1(deviceId).substring(0, 12);
        String reply = "{\"status\":" + status
                + ",\"deviceId\":" + quote(token)
                + ",\"rpcVersion\":" + quote(token)
                + ",\"resultCode\":" + quote(String.valueOf(status))
                + ",\"channelId\":" + quote("app-" + sha1(deviceId + field(request, "appKey")).substring(0, 12))
                + ",\"appVersion\":" + quote(field(request, "appVersion"))
                + ",\"appKey\":" + quote(field(request, "appKey"))
                + ",\"packageName\":" + quote(field(request, "packageName"))
                + ",\"extraData\":" + quote(field(request, "extraData"))
                + ",\"switches\":\"\"}";
        answer(exchange, reply);
    }

    private void log(HttpExchange exchange) throws IOException {
        String log = body(exchange);
        logs.add(log);
        answer(exchange, "{\"accepted\":" + !log.isEmpty() + "}");
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private void answer(HttpExchange exchange, String reply) throws IOException {
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        if (reports.size() + logs.size() >= maxRequests) {
            new Thread(this::stop).start();
        }
    }

    // A top-level string member of a JSON object, "" when it is absent or not a string.
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replace("\\\"", "\"").replace("\\\\", "\\") : "";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int maxRequests = args.length > 1 ? Integer.parseInt(args[1]) : 100;
        int maxSeconds = args.length > 2 ? Integer.parseInt(args[2]) : 600;
        SecurityGateway gateway = new SecurityGateway(port, maxRequests, maxSeconds);
        System.out.println("Security gateway stand-in at " + gateway.url());
        gateway.awaitStop();
        System.out.println("Stopped after " + gateway.reports.size() + " reports and " + gateway.logs.size() + " logs");
    }
}
