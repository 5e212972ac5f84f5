/*
 * Stand-in for the app's server (the api/*.php calls listed in shared/API.md), for tests and tries on
 * this machine. It is not the real server: it keeps a small seeded data set in memory and computes
 * every answer from that data and the request. JDK only.
 *
 * Run alone: java -Dfile.encoding=UTF-8 stubs/CatchLogServer.java [port]   (default port 8080)
 * In tests:  CatchLogServer.start(0) listens on 127.0.0.1 on a free port; baseUrl() is the app's Config.BaseURL.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.ToIntFunction;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class CatchLogServer {

    record User(int id, String username, String password, int privEvents, int privCatch) {}
    record Fish(int id, String name) {}
    record GameType(int id, String name) {}
    record Participant(int id, int event, String name, String country, String comment) {}

    static class Event {
        final int id, year, type;
        final String from, to, place;
        int status;

        Event(int id, int year, int type, String from, String to, String place, int status) {
            this.id = id; this.year = year; this.type = type; this.from = from; this.to = to; this.place = place; this.status = status;
        }
    }

    static class Catch {
        final int id, event, participant, fish, pieces, weight;
        final String time;
        final List<Integer> photos = new ArrayList<>();

        Catch(int id, int event, int participant, int fish, int pieces, int weight, String time) {
            this.id = id; this.event = event; this.participant = participant; this.fish = fish;
            this.pieces = pieces; this.weight = weight; this.time = time;
        }
    }

    private final List<User> users = List.of(
            new User(1, "admin", "admin123", 1, 1),
            new User(2, "rogzito", "fogas", 0, 1));
    private final List<Fish> fishes = List.of(
            new Fish(1, "Ponty"), new Fish(2, "Amur"), new Fish(3, "Harcsa"), new Fish(4, "Csuka"));
    private final List<GameType> gameTypes = List.of(
            new GameType(1, "Egyéni verseny"), new GameType(2, "Csapatverseny"));
    private final List<Event> events = new ArrayList<>(List.of(
            new Event(1, 2025, 1, "2025.05.10", "2025.05.11", "Orosi Tó", 4),
            new Event(2, 2025, 2, "2025.08.16", "2025.08.17", "Verbatanya", 4),
            new Event(3, 2026, 1, "2026.04.18", "2026.04.19", "Repcebánya", 1),
            new Event(4, 2026, 1, "2026.12.16", "2026.12.18", "Tisza-tó", 2),
            new Event(5, 2026, 2, "2026.12.17", "2026.12.19", "Balaton", 3),
            new Event(6, 2026, 2, "2027.03.01", "2027.03.02", "Velencei-tó", 0)));
    private final List<Participant> participants = List.of(
            new Participant(1, 1, "Kovács Péter", "hu", "Bojlis horgász"),
            new Participant(2, 1, "Novák Jan", "sk", ""),
            new Participant(3, 1, "Gruber Stefan", "at", "Műcsalis"),
            new Participant(4, 2, "Kapás csapat", "hu", "Háromfős csapat"),
            new Participant(5, 2, "Dunai Harcsások", "ro", ""),
            new Participant(6, 2, "Drávai Csukák", "hr", ""),
            new Participant(7, 3, "Szabó Anna", "hu", ""),
            new Participant(8, 3, "Popescu Ion", "ro", ""),
            new Participant(9, 4, "Tóth Gábor", "hu", ""),
            new Participant(10, 4, "Horváth Marko", "hr", ""),
            new Participant(11, 4, "Kováč Milan", "sk", ""),
            new Participant(12, 5, "Balatoni Pontyosok", "hu", ""),
            new Participant(13, 5, "Alpesi Horgászok", "at", ""),
            new Participant(14, 6, "Velencei Amurok", "hu", ""));
    private final List<Catch> catches = new ArrayList<>(List.of(
            new Catch(1, 1, 1, 1, 1, 8200, "2025.05.10 07:40"),
            new Catch(2, 1, 1, 2, 1, 5400, "2025.05.10 11:05"),
            new Catch(3, 1, 2, 1, 2, 9100, "2025.05.10 09:20"),
            new Catch(4, 1, 2, 3, 1, 12500, "2025.05.11 05:30"),
            new Catch(5, 1, 3, 4, 4, 6600, "2025.05.11 08:10"),
            new Catch(6, 2, 4, 1, 2, 15300, "2025.08.16 06:45"),
            new Catch(7, 2, 5, 3, 1, 21000, "2025.08.16 22:10"),
            new Catch(8, 2, 6, 4, 2, 7400, "2025.08.17 07:30"),
            new Catch(9, 2, 6, 1, 1, 9800, "2025.08.17 10:15"),
            new Catch(10, 4, 9, 1, 1, 6100, "2026.12.16 08:20"),
            new Catch(11, 4, 9, 1, 1, 4300, "2026.12.16 13:50"),
            new Catch(12, 4, 10, 2, 1, 7700, "2026.12.17 06:05"),
            new Catch(13, 5, 12, 1, 1, 5200, "2026.12.17 09:00")));
    private final Map<Integer, byte[]> photos = new HashMap<>();
    private int nextCatchId = 14;

    private HttpServer server;

    public static CatchLogServer start(int port) throws IOException {
        CatchLogServer stub = new CatchLogServer();
        stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        stub.server.createContext("/", stub::handle);
        stub.server.start();
        return stub;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        CatchLogServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server at " + stub.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Integer photo = path.startsWith("/foto/") ? number(path.substring(6).replace(".jpg", "")) : null;
            if (photos.containsKey(photo)) {
                send(exchange, "image/jpeg", photos.get(photo));
                return;
            }
            Map<String, String> p = parseForm(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] upload = null;
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                upload = parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), p);
            } else if (body.length > 0) {
                p.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            }
            List<Map<String, Object>> rows = answer(path, p, upload);
            if (rows == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            send(exchange, "application/json; charset=utf-8",
                    ("{\"pecamania\":{\"count\":" + rows.size() + ",\"data\":" + json(rows) + "}}").getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        }
    }

    /** The rows of one call, or null for an unknown path. A missing or bad parameter gives no rows. */
    private List<Map<String, Object>> answer(String path, Map<String, String> p, byte[] upload) {
        boolean admin = "1".equals(p.get("admin"));
        Integer id = number(p.get("id"));
        Integer eventId = number(p.get("esemeny"));
        Integer participantId = number(p.get("resztvevo"));
        Integer year = number(p.get("ev"));
        List<Map<String, Object>> rows = new ArrayList<>();
        switch (path) {
            case "/api/login.php":
                User user = users.stream().filter(u -> u.username().equals(p.get("username")) && u.password().equals(p.get("password")))
                        .findFirst().orElse(null);
                rows.add(user == null ? row("res", "HIBA")
                        : row("res", "OK", "id", user.id(), "priv_esemenyek", user.privEvents(), "priv_fogasok", user.privCatch()));
                return rows;
            case "/api/evek.php":
                events.stream().filter(e -> e.status >= 1 && e.status <= 3 || admin && e.status == 0)
                        .sorted(Comparator.comparing(e -> e.from)).forEach(e -> rows.add(eventRow(e)));
                events.stream().filter(e -> visible(e, admin)).map(e -> e.year).distinct().sorted(Comparator.reverseOrder())
                        .forEach(y -> rows.add(row("id", 0, "ev", y)));
                return rows;
            case "/api/jatektipusok.php":
                for (GameType type : gameTypes) {
                    if (events.stream().anyMatch(e -> year != null && e.year == year && e.type == type.id() && visible(e, admin))) {
                        rows.add(row("id", type.id(), "ev", year, "nev", type.name()));
                    }
                }
                return rows;
            case "/api/esemenyek.php":
                Integer type = number(p.get("tipus"));
                events.stream().filter(e -> year != null && type != null && e.year == year && e.type == type && visible(e, admin))
                        .sorted(Comparator.comparing(e -> e.from)).forEach(e -> rows.add(eventRow(e)));
                return rows;
            case "/api/esemeny_state.php":
                Integer state = number(p.get("state"));
                Event event = events.stream().filter(e -> id != null && e.id == id).findFirst().orElse(null);
                if (event != null && state != null && state >= 0 && state <= 4) {
                    event.status = state;
                    rows.add(row("id", event.id, "status", event.status));
                }
                return rows;
            case "/api/resztvevok.php":
                if (id == null || events.stream().noneMatch(e -> e.id == id)) {
                    return rows;
                }
                if ("1".equals(p.get("simple"))) {
                    participantsOf(id).forEach(q -> rows.add(row("id", q.id(), "nev", q.name())));
                    return rows;
                }
                rows.add(row("id", 0, "nev", "Összesítő"));
                participantsOf(id).stream().sorted(Comparator.comparingInt((Participant q) -> sum(catchesOf(id, q.id()), c -> c.weight)).reversed())
                        .forEach(q -> rows.add(row("id", q.id(), "nev", q.name(), "orszag", q.country(), "suly", sum(catchesOf(id, q.id()), c -> c.weight))));
                return rows;
            case "/api/fogas_summary.php":
                if (eventId == null || participantId == null) {
                    return rows;
                }
                rows.add(row("id", 0, "nev", "Összesítő"));
                rows.addAll(perFish(catchesOf(eventId, participantId)));
                return rows;
            case "/api/fogas_reszletes.php":
                Integer fishId = number(p.get("hal"));
                catchesOf(eventId, participantId).stream().filter(c -> fishId != null && participantId != null && c.fish == fishId)
                        .sorted(Comparator.comparing(c -> c.time))
                        .forEach(c -> rows.add(row("id", c.id, "darab", c.pieces, "suly", c.weight, "ido", c.time, "fotok", photoRows(List.of(c)))));
                return rows;
            case "/api/fogas_del.php":
                if (id != null && catches.removeIf(c -> c.id == id)) {
                    rows.add(row("id", id));
                }
                return rows;
            case "/api/aktiv_esemenyek.php":
                events.stream().filter(e -> e.status == 2 || e.status == 3).forEach(e -> rows.add(row("id", e.id, "helyszin", e.place)));
                return rows;
            case "/api/halak.php":
                fishes.forEach(f -> rows.add(row("id", f.id(), "nev", f.name())));
                return rows;
            case "/api/fogas_add.php":
                Integer fish = number(p.get("hal"));
                Integer pieces = number(p.get("darab"));
                Integer weight = number(p.get("suly"));
                if (eventId == null || participantId == null || fish == null || pieces == null || weight == null
                        || participantsOf(eventId).stream().noneMatch(q -> q.id() == participantId)
                        || fishes.stream().noneMatch(f -> f.id() == fish)) {
                    return rows;
                }
                Catch added = new Catch(nextCatchId++, eventId, participantId, fish, pieces, weight,
                        new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date()));
                if (upload != null) {
                    photos.put(added.id, upload);
                    added.photos.add(added.id);
                }
                catches.add(added);
                rows.add(row("id", added.id));
                return rows;
            case "/api/eredmenyek.php":
                return eventId == null ? rows : results(eventId, participantId, p.get("type"));
            case "/api/eredmeny_reszletek.php":
                Participant q = id == null ? null : participant(id);
                if (q != null && number(p.get("type")) != null) {
                    List<Catch> own = catchesOf(q.event(), q.id());
                    List<Map<String, Object>> perFish = new ArrayList<>();
                    byFish(own).forEach((f, ofFish) -> perFish.add(
                            row("nev", f.name(), "darab", sum(ofFish, c -> c.pieces), "suly", sum(ofFish, c -> c.weight), "fotok", photoRows(ofFish))));
                    rows.add(row("id", q.id(), "nev", q.name(), "megjegyzes", q.comment(), "fotok", photoRows(own), "fogasok", perFish));
                }
                return rows;
            case "/api/statisztika.php":
                return eventId == null ? rows : perFish(catchesOf(eventId, null));
            default:
                return null;
        }
    }

    /** eredmenyek.php: the result list of an event, or the rows of one competition type. */
    private List<Map<String, Object>> results(int eventId, Integer participantId, String type) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Catch> all = catchesOf(eventId, null);
        if (type == null) {
            if (!all.isEmpty()) {
                Participant heaviestTotal = best(eventId, own -> sum(own, c -> c.weight));
                Catch heaviest = heaviest(all);
                Participant mostPieces = best(eventId, own -> sum(own, c -> c.pieces));
                rows.add(winner(1, "Legnagyobb összsúly", heaviestTotal, "suly", sum(catchesOf(eventId, heaviestTotal.id()), c -> c.weight)));
                rows.add(winner(2, "Legnagyobb hal", participant(heaviest.participant), "suly", heaviest.weight));
                rows.add(winner(4, "Legtöbb hal", mostPieces, "darab", sum(catchesOf(eventId, mostPieces.id()), c -> c.pieces)));
                rows.add(row("type", 5, "title", "Halfajonként"));
            }
            rows.add(row("type", 13, "title", "Összesítő"));
            return rows;
        }
        switch (type) {
            case "5":
                byFish(all).forEach((f, ofFish) -> {
                    Catch top = heaviest(ofFish);
                    Participant q = participant(top.participant);
                    rows.add(row("id", q.id(), "nev", q.name(), "orszag", q.country(), "halnev", f.name(), "suly", top.weight));
                });
                return rows;
            case "13":
            case "14":
                return summary(all);
            case "15":
                return participantId == null ? rows : summary(catchesOf(eventId, participantId));
            default:
                return rows;
        }
    }

    private List<Map<String, Object>> summary(List<Catch> list) {
        Catch heaviest = heaviest(list);
        return new ArrayList<>(List.of(
                row("nev", "Összsúly", "suly", sum(list, c -> c.weight)),
                row("nev", "Darabszám", "suly", sum(list, c -> c.pieces)),
                row("nev", "Legnagyobb hal", "halnev", heaviest == null ? "" : fishName(heaviest.fish), "suly", heaviest == null ? 0 : heaviest.weight)));
    }

    private List<Map<String, Object>> perFish(List<Catch> list) {
        List<Map<String, Object>> rows = new ArrayList<>();
        byFish(list).forEach((f, ofFish) -> rows.add(row("id", f.id(), "nev", f.name(), "darab", sum(ofFish, c -> c.pieces), "suly", sum(ofFish, c -> c.weight))));
        return rows;
    }

    /** The catches grouped by fish species, in the species' order; species not caught are left out. */
    private Map<Fish, List<Catch>> byFish(List<Catch> list) {
        Map<Fish, List<Catch>> groups = new LinkedHashMap<>();
        for (Fish f : fishes) {
            List<Catch> ofFish = list.stream().filter(c -> c.fish == f.id()).collect(Collectors.toList());
            if (!ofFish.isEmpty()) {
                groups.put(f, ofFish);
            }
        }
        return groups;
    }

    private Map<String, Object> winner(int type, String title, Participant q, String key, int value) {
        return row("type", type, "title", title, "id", q.id(), "nev", q.name(), "orszag", q.country(), key, value);
    }

    private Participant best(int eventId, ToIntFunction<List<Catch>> score) {
        return participantsOf(eventId).stream().max(Comparator.comparingInt(q -> score.applyAsInt(catchesOf(eventId, q.id())))).orElse(null);
    }

    private static Catch heaviest(List<Catch> list) {
        return list.stream().max(Comparator.comparingInt(c -> c.weight)).orElse(null);
    }

    private boolean visible(Event e, boolean admin) {
        return e.status >= 1 || admin;
    }

    private Map<String, Object> eventRow(Event e) {
        return row("id", e.id, "mettol", e.from, "meddig", e.to, "helyszin", e.place, "status", e.status);
    }

    private List<Participant> participantsOf(int eventId) {
        return participants.stream().filter(q -> q.event() == eventId).collect(Collectors.toList());
    }

    private Participant participant(int id) {
        return participants.stream().filter(q -> q.id() == id).findFirst().orElse(null);
    }

    private String fishName(int id) {
        return fishes.stream().filter(f -> f.id() == id).map(Fish::name).findFirst().orElse("");
    }

    /** The catches of an event, of one participant when participantId is not null. */
    private List<Catch> catchesOf(Integer eventId, Integer participantId) {
        return catches.stream().filter(c -> eventId != null && c.event == eventId && (participantId == null || c.participant == participantId))
                .collect(Collectors.toList());
    }

    private List<Map<String, Object>> photoRows(List<Catch> list) {
        return list.stream().flatMap(c -> c.photos.stream()).map(n -> row("foto", baseUrl() + "foto/" + n + ".jpg")).collect(Collectors.toList());
    }

    private static int sum(List<Catch> list, ToIntFunction<Catch> value) {
        return list.stream().mapToInt(value).sum();
    }

    private static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    private static Integer number(String value) {
        try {
            return Integer.valueOf(value.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String json(Object value) {
        if (value instanceof Map<?, ?> map) {
            return map.entrySet().stream().map(e -> json(e.getKey()) + ":" + json(e.getValue())).collect(Collectors.joining(",", "{", "}"));
        }
        if (value instanceof List<?> list) {
            return list.stream().map(CatchLogServer::json).collect(Collectors.joining(",", "[", "]"));
        }
        if (value instanceof Number) {
            return value.toString();
        }
        StringBuilder s = new StringBuilder("\"");
        for (char ch : value.toString().toCharArray()) {
            if (ch == '"' || ch == '\\') {
                s.append('\\').append(ch);
            } else if (ch < 0x20) {
                s.append(String.format("\\u%04x", (int) ch));
            } else {
                s.append(ch);
            }
        }
        return s.append('"').toString();
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> fields = new TreeMap<>();
        if (form != null) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return fields;
    }

    /** Puts the text parts of a multipart/form-data body into fields, and returns the file part's bytes (or null). */
    private static byte[] parseMultipart(byte[] body, String boundary, Map<String, String> fields) {
        // ISO-8859-1 keeps one char per byte, so the photo's bytes come back unchanged
        String text = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        for (String part : text.split(Pattern.quote("\r\n--" + boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headEnd < 0 || nameAt < 0 || nameAt > headEnd) {
                continue;
            }
            byte[] content = part.substring(headEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, headEnd).contains("filename=")) {
                file = content;
            } else {
                fields.put(part.substring(nameAt + 6, part.indexOf('"', nameAt + 6)), new String(content, StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private static void send(HttpExchange exchange, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
