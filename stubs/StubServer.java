/*
 * Stand-in for the two servers the app calls, which can't be had here: the backend (SMS sign-in,
 * road-exam resources) and the feedback server. JDK 17 only, no dependencies:
 *   java stubs/StubServer.java [port=8765] [dataDir=<tmp>/stardrivebook-stub]   (run from the project root)
 * send_code prints a random 6-digit code per phone; login/v2 checks it and issues a token; me/v2
 * answers that token's user. Resources come from stubs/resources.json; /h5/... is a plain page.
 * Feedback (JSON or multipart) is stored: images saved, one JSON line appended to feedback.jsonl.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.*;

public class StubServer {
    static final Map<String, String> codes = new ConcurrentHashMap<>(), tokens = new ConcurrentHashMap<>();
    static final SecureRandom random = new SecureRandom();
    static Path dir, resources = Paths.get("stubs", "resources.json");

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        dir = Files.createDirectories(Paths.get(args.length > 1 ? args[1] : System.getProperty("java.io.tmpdir") + "/stardrivebook-stub"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            try {
                handle(ex, ex.getRequestURI().getPath(), new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "{\"code\":-1,\"message\":\"" + esc(String.valueOf(e.getMessage())) + "\"}");
            }
        });
        server.start();
        System.out.println("StubServer on http://127.0.0.1:" + port + "/ (feedback stored in " + dir + ")");
    }

    static void handle(HttpExchange ex, String path, String body) throws Exception {
        String utf8 = new String(body.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        switch (path) {
            case "/api/auth/send_code/v2" -> {
                String phone = field(utf8, "phone"), code = String.format("%06d", random.nextInt(1_000_000));
                codes.put(phone, code);
                System.out.println("code for " + phone + ": " + code);
                send(ex, 200, "{\"code\":1,\"message\":\"验证码已发送\"}");
            }
            case "/api/auth/login/v2" -> {
                String phone = field(utf8, "phone");
                if (phone.isEmpty() || !field(utf8, "code").equals(codes.get(phone))) {
                    send(ex, 200, "{\"code\":0,\"message\":\"验证码错误\"}");
                    return;
                }
                codes.remove(phone);
                String token = UUID.randomUUID().toString();
                tokens.put(token, phone);
                send(ex, 200, "{\"code\":1,\"data\":{\"token\":\"" + token + "\"}}");
            }
            case "/api/auth/me/v2" -> {
                String auth = Objects.toString(ex.getRequestHeaders().getFirst("Authorization"), "");
                String phone = tokens.get(auth.replaceFirst("^Bearer ", ""));
                if (phone == null) send(ex, 401, "{\"code\":0,\"message\":\"未登录\"}");
                else send(ex, 200, "{\"code\":1,\"data\":{\"id\":\"u" + phone + "\",\"phone\":\"" + phone + "\",\"nickname\":\"\"}}");
            }
            case "/api/driving/resources" -> {
                List<String> ids = List.of(find(ex.getRequestURI().getQuery() + "", "categoryIds=([\\d,]*)").split(","));
                StringJoiner list = new StringJoiner(",", "[", "]");
                Matcher m = Pattern.compile("\\{[^{}]*\"categoryId\"\\s*:\\s*(\\d+)[^{}]*\\}").matcher(Files.readString(resources));
                while (m.find()) if (ids.contains(m.group(1))) list.add(m.group());
                send(ex, 200, "{\"code\":0,\"data\":{\"list\":" + list + "}}");
            }
            case "/api/driving/feedback/v1" -> feedback(ex, body, utf8);
            default -> {
                if (!path.startsWith("/h5/")) send(ex, 404, "{\"code\":-1,\"message\":\"not found\"}");
                else reply(ex, 200, "text/html", "<!doctype html><meta charset=utf-8><h1>考场线路说明（示例页面）</h1>");
            }
        }
    }

    /** Stores one feedback from a JSON or multipart/form-data body (held as ISO-8859-1, byte for byte). */
    static void feedback(HttpExchange ex, String body, String utf8) throws Exception {
        String type = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
        Map<String, String> fields = new HashMap<>(); // values escaped for JSON
        List<byte[]> images = new ArrayList<>();
        int count;
        if (type.startsWith("multipart/")) {
            for (String part : body.split(Pattern.quote("--" + find(type, "boundary=\"?([^\";]+)")))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h), value = part.substring(h + 4, Math.max(h + 4, part.length() - 2));
                byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
                if (head.contains("filename=")) images.add(bytes);
                else fields.put(find(head, "[; ]name=\"([^\"]*)\""), esc(new String(bytes, StandardCharsets.UTF_8)));
            }
            count = images.size();
        } else {
            for (String key : List.of("contact", "content")) fields.put(key, field(utf8, key));
            count = find(utf8, "\"images_base64\"\\s*:\\s*\\[([^\\]]*)\\]").split("\"", -1).length / 2; // counted, not saved
        }
        String stamp = String.valueOf(System.currentTimeMillis());
        StringJoiner saved = new StringJoiner("\",\"", "[\"", "\"]").setEmptyValue("[]");
        for (int i = 0; i < images.size(); i++) {
            Path file = dir.resolve("feedback_" + stamp + "_" + i + ".jpg");
            Files.write(file, images.get(i));
            saved.add(esc(file.getFileName().toString()));
        }
        String line = "{\"time\":" + stamp + ",\"contact\":\"" + fields.getOrDefault("contact", "") + "\",\"content\":\""
            + fields.getOrDefault("content", "") + "\",\"images\":" + saved + "}\n";
        Files.writeString(dir.resolve("feedback.jsonl"), line, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        System.out.print("feedback: " + line);
        send(ex, 200, "{\"code\":0,\"success\":true,\"message\":\"已收到反馈（" + count + " 张图片）\"}");
    }

    static String find(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1) : "";
    }

    /** A JSON string field's raw (still escaped) text. */
    static String field(String json, String key) { return find(json, "\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\""); }

    static String esc(String s) {
        StringBuilder out = new StringBuilder();
        for (char c : s.toCharArray()) out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return out.toString();
    }

    static void send(HttpExchange ex, int status, String json) throws IOException { reply(ex, status, "application/json", json); }

    static void reply(HttpExchange ex, int status, String type, String text) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        try (var out = ex.getResponseBody()) { out.write(bytes); }
    }
}
