/*
 * Stand-in for the app's servers (www.api-host.example, www.service-host.example, backend.example and
 * sms-gateway.example), which can't be had here. It runs on 127.0.0.1 and points the JVM's
 * http.proxyHost/http.proxyPort at itself, so the app's URLs stay as they are; it answers on the
 * last part of the path. Saved numbers and texted codes live in memory; draw
 * results ("results": company to {numbers, date}), promo notifications ("notifications") and claim
 * links ("claims") are read from the JSON data file it is handed, at each call. What it texts or
 * emails, and each number it verifies, goes to its log.
 */
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerStandIn {

    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    final Path data;
    final HttpServer server;
    final Map<String, JSONArray> saved = new HashMap<String, JSONArray>();
    final Map<String, String> texted = new HashMap<String, String>();

    public ServerStandIn(Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String path = exchange.getRequestURI().getPath();
        String answer;
        try {
            answer = answer(path.substring(path.lastIndexOf('/') + 1), params);
        } catch (Exception e) {
            answer = "{\"id\":-1,\"message\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        log("%s %s", path, answer == null ? "404" : answer);
        byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }

    synchronized String answer(String call, Map<String, String> p) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(this.data), StandardCharsets.UTF_8));
        switch (call) {
            case "fetchlotternotif.php":
                return saved.getOrDefault(p.get("uid"), new JSONArray()).toString();
            case "fetchnotifications.php":
                return data.getJSONArray("notifications").toString();
            case "redirectlot.php":
                return data.getJSONArray("claims").toString();
            case "fetchlotterlastresult.php": {
                JSONObject result = data.getJSONObject("results").optJSONObject(String.valueOf(p.get("company")));
                if (result == null) {
                    return reply(-1, "No result yet for " + p.get("company")).toString();
                }
                return reply(1, result.getString("numbers")).put("date", result.getString("date")).toString();
            }
            case "savelotternotif.php":
                return save(p, data).toString();
            case "sms_send.php": {
                String receiver = String.valueOf(p.get("receiver"));
                if (!receiver.matches("\\d{11,15}")) {
                    return reply(-1, "Invalid receiver number").toString();
                }
                String code = p.get("code");
                boolean ownCode = code == null || code.isEmpty();
                if (ownCode) {
                    code = String.valueOf(1000 + new Random().nextInt(9000));
                }
                texted.put(receiver, code);
                log("SMS to +%s: your access code is %s", receiver, code);
                JSONObject reply = reply(ownCode ? 2 : 1, "An SMS with your access code was sent to +" + receiver);
                return (ownCode ? reply.put("code", code) : reply).toString();
            }
            case "binary_sms_verified.php": {
                String phone = p.get("phone");
                boolean match = p.get("code") != null && p.get("code").equals(texted.get(phone))
                        && "1".equals(p.get("verified"));
                log("number +%s verified: %s", phone, match);
                return new JSONObject().put("message", match ? "Number verified" : "Code doesn't match").toString();
            }
            default:
                return null;
        }
    }

    JSONObject save(Map<String, String> p, JSONObject data) throws Exception {
        String numbers = p.get("numbers");
        if (numbers == null || numbers.trim().isEmpty()) {
            return reply(-1, "No numbers to save");
        }
        String company = p.get("company");
        if ("EMAIL".equals(p.get("flag"))) {
            log("email to %s: your %s numbers are%s", p.get("email"), company, numbers);
            return reply(1, "The numbers were emailed to " + p.get("email"));
        }
        if (!"SAVE".equals(p.get("flag"))) {
            return reply(-1, "Unknown flag " + p.get("flag"));
        }
        String date = LocalDate.now().toString();
        JSONArray entries = saved.computeIfAbsent(p.get("uid"), uid -> new JSONArray());
        entries.put(new JSONObject().put("title", "Your " + company + " numbers").put("msg1", numbers.trim())
                .put("msg2", "Saved on " + date).put("link", "").put("date", date).put("lottername", company)
                .put("banner", "0"));
        log("saved for uid %s: %s%s", p.get("uid"), company, numbers);
        JSONObject reply = reply(1, "Your " + company + " numbers are saved");
        return data.has("showBanner") ? reply.put("showBanner", data.getInt("showBanner")) : reply;
    }

    static JSONObject reply(int id, String message) throws Exception {
        return new JSONObject().put("id", id).put("message", message);
    }

    static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<String, String>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    void log(String format, Object... args) {
        String line = String.format(format, args);
        log.add(line);
        System.out.println("[servers] " + line);
    }
}
