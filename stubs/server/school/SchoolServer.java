// Stand-in for the school's web server (see the class comment below).
package school;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the school's web server that the app reaches through RequestURL (the real one
 * can't be had). JDK only; it listens on 127.0.0.1 at the given port and answers every request
 * from its data file (school-data.txt beside it), its pictures (img/) and what was posted to it.
 *
 * Run: java stubs/server/school/SchoolServer.java PORT [DATA_FILE]
 */
public class SchoolServer {

    private final List<Map<String, String>> rows = new ArrayList<>();
    private final Path images;
    private final HttpServer server;
    /** UID/IntentID/RID of every SEEN. */
    public final Set<String> seen = ConcurrentHashMap.newKeySet();
    /** GUID/Answer_ID of every chosen answer, GUID/Question_ID of every answered question. */
    public final Set<String> votes = ConcurrentHashMap.newKeySet();
    /** GUID to push registration id. */
    public final Map<String, String> regIds = new ConcurrentHashMap<>();

    public SchoolServer(int port, Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            Map<String, String> row = new LinkedHashMap<>();
            String[] cells = line.split("\t");
            row.put("kind", cells[0]);
            for (int i = 1; i < cells.length; i++) {
                row.put(cells[i].substring(0, cells[i].indexOf('=')), cells[i].substring(cells[i].indexOf('=') + 1));
            }
            rows.add(row);
        }
        images = data.resolveSibling("img");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/server/school-data.txt");
        new SchoolServer(Integer.parseInt(args[0]), data).start();
        System.out.println("school server stand-in on http://127.0.0.1:" + args[0] + "/");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/img/")) {
            Path file = images.resolve(path.substring(path.lastIndexOf('/') + 1));
            if (Files.isRegularFile(file)) reply(exchange, "image/png", Files.readAllBytes(file));
            else reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            if (pair.contains("=")) {
                form.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
            }
        }
        String answer;
        switch (path) {
            case "/login":
                answer = login(form.get("username"), form.get("password"));
                break;
            case "/get_req":
                answer = known(form.get("GUID")) ? ok(items(form.get("GUID"), form.get("Req_ID"))) : FALSE;
                break;
            case "/seen":
                seen.add(form.get("UID") + "/" + form.get("IntentID") + "/" + form.get("RID"));
                answer = ok(List.of());
                break;
            case "/voting":
                answer = voting(form.get("GUID"), form.get("Req_ID"), form.get("Question_ID"), form.get("Answer_ID"));
                break;
            case "/chat":
                Map<String, String> chat = new LinkedHashMap<>();
                chat.put("kind", "12");
                chat.put("GUID", form.get("Chat_From"));
                chat.put("ChatText", form.get("Chat_Text"));
                chat.put("ChatSend", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                chat.put("ChatFrom", form.get("Chat_From"));
                synchronized (rows) {
                    rows.add(chat);
                }
                answer = ok(List.of());
                break;
            case "/set_reg_id":
                if (!known(form.get("GUID"))) {
                    answer = FALSE;
                } else {
                    if ("0".equals(form.get("RegID"))) regIds.remove(form.get("GUID"));
                    else regIds.put(form.get("GUID"), form.get("RegID"));
                    answer = ok(List.of());
                }
                break;
            default:
                reply(exchange, 404, "text/plain", new byte[0]);
                return;
        }
        reply(exchange, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    private static final String FALSE = "{\"status\":false}";

    private String login(String username, String password) {
        for (Map<String, String> row : rows) {
            if (row.get("kind").equals("account") && row.get("username").equals(username) && row.get("password").equals(password)) {
                Map<String, String> user = new LinkedHashMap<>();
                for (String key : new String[]{"FullName", "GUID", "Gender"}) user.put(key, row.get(key));
                return ok(List.of(user));
            }
        }
        return FALSE;
    }

    private boolean known(String guid) {
        return !items(guid, "account").isEmpty();
    }

    /** The rows of one kind that belong to guid (or to every account, GUID=*), less kind and GUID. */
    private List<Map<String, String>> items(String guid, String kind) {
        List<Map<String, String>> items = new ArrayList<>();
        synchronized (rows) {
            for (Map<String, String> row : rows) {
                if (row.get("kind").equals(kind) && (row.get("GUID").equals(guid) || row.get("GUID").equals("*"))) {
                    Map<String, String> item = new LinkedHashMap<>(row);
                    item.remove("kind");
                    item.remove("GUID");
                    items.add(item);
                }
            }
        }
        return items;
    }

    private String voting(String guid, String req, String questionId, String answerId) {
        if (!known(guid)) return FALSE;
        if (req.equals("1")) votes.add(guid + "/" + answerId);
        if (req.equals("2")) votes.add(guid + "/Q" + questionId);
        List<Map<String, String>> chosen = new ArrayList<>();
        if (req.equals("3")) {
            for (Map<String, String> answer : items(guid, "10")) {
                if (answer.get("Questions_ID").equals(questionId) && votes.contains(guid + "/" + answer.get("ID"))) {
                    chosen.add(Map.of("Answer_ID", answer.get("ID")));
                }
            }
        }
        return ok(chosen);
    }

    /** {"status":true,"data":[...]}; an empty value is written as null. */
    private static String ok(List<Map<String, String>> data) {
        StringBuilder json = new StringBuilder("{\"status\":true,\"data\":[");
        for (int i = 0; i < data.size(); i++) {
            json.append(i == 0 ? "{" : ",{");
            int n = 0;
            for (Map.Entry<String, String> field : data.get(i).entrySet()) {
                json.append(n++ == 0 ? "" : ",").append(quote(field.getKey())).append(':')
                        .append(field.getValue().isEmpty() ? "null" : quote(field.getValue()));
            }
            json.append('}');
        }
        return json.append("]}").toString();
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') quoted.append('\\').append(c);
            else if (c < ' ') quoted.append(String.format("\\u%04x", (int) c));
            else quoted.append(c);
        }
        return quoted.append('"').toString();
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        reply(exchange, 200, type, body);
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
