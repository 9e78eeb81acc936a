/*
 * Stand-in for the app's HTTP backend (the server behind NewAPIConst.HOST): a small working server
 * on 127.0.0.1 and a free port, with a data set of its own (stubs/host/data/backend-data.json:
 * a team, users with passwords, departments, work states, system senders, the home menu, themes,
 * pinned menus, offline web package routes and pages, system chat backgrounds, search settings, chat reminders' order). Login checks the password and issues a session
 * (ETEAMSID, by header, cookie or parameter); /api/ paths need a session (401 without one; a
 * frozen account gets 403 with code 40001 and a page to show), /papi/ paths do not. Lists come from the data; writes (theme, menu order, pins, shares,
 * uploads) are kept for the run.
 */
package com.zalmevel.host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class BackendStandIn {
    private static final Gson GSON = new Gson();

    private final JsonObject data;
    private HttpServer server;
    /** session id -> user id */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** user id -> theme id */
    private final Map<String, String> userThemes = new ConcurrentHashMap<>();
    /** kept writes, for inspection */
    public final List<JsonObject> shares = new CopyOnWriteArrayList<>();
    /** Messages followed, as posted (/api/im/msg/watch/add). */
    public final List<JsonObject> watches = new CopyOnWriteArrayList<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final Map<String, String> fileNames = new ConcurrentHashMap<>();
    /** file id -> the permission its upload named (with the whole file, or with its last chunk) */
    public final Map<String, String> filePermissions = new ConcurrentHashMap<>();
    /** file id -> the groups its upload was shared with (with the whole file, or with its last chunk) */
    public final Map<String, String> fileShareGroups = new ConcurrentHashMap<>();
    /** upload key (name + size + lastModified) -> chunks received */
    private final Map<String, Map<Integer, byte[]>> chunks = new ConcurrentHashMap<>();
    /** user id -> quick and auto reply settings */
    private final Map<String, JsonObject> quickReplySettings = new ConcurrentHashMap<>();
    /** user id -> conversation groups */
    /** diagnostic log reports received */
    public final List<JsonObject> logReports = new CopyOnWriteArrayList<>();
    /** every request path seen, in order */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** headers of the last request, lower-case names */
    public volatile Map<String, String> lastHeaders = new HashMap<>();
    /** the team's timed tasks served by /api/task/list (none unless a test sets some) */
    public final JsonArray tasks = new JsonArray();
    /** business objects' chat groups: "module/entityId" -> IM group id (entity groups, none unless a test sets some) */
    public final Map<String, Long> entityGroups = new ConcurrentHashMap<>();

    public BackendStandIn() {
        this(new File(System.getProperty("user.dir"), "stubs/host/data/backend-data.json"));
    }

    public BackendStandIn(File dataFile) {
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("backend data set not readable: " + dataFile, e);
        }
    }

    /** Starts on 127.0.0.1 and a free port; returns the base address (the HOST setting). */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return getBaseUrl();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    public JsonObject data() {
        return data;
    }

    // ------------------------------------------------------------------ plumbing

    private static class Req {
        String method;
        String path;
        Map<String, String> query = new LinkedHashMap<>();
        Map<String, String> form = new LinkedHashMap<>();
        Map<String, byte[]> fileParts = new LinkedHashMap<>();
        Map<String, String> fileNames = new LinkedHashMap<>();
        JsonObject json;
        String session;

        String param(String name) {
            if (form.containsKey(name)) return form.get(name);
            if (query.containsKey(name)) return query.get(name);
            if (json != null && json.has(name) && !json.get(name).isJsonNull()) {
                JsonElement e = json.get(name);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return null;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req req = parse(ex);
            requests.add(req.path);
            Object reply = route(req, ex);
            if (reply instanceof Object[]) {
                Object[] coded = (Object[]) reply;
                send(ex, (Integer) coded[0], "application/json;charset=utf-8", GSON.toJson(coded[1]).getBytes(StandardCharsets.UTF_8));
            } else if (reply instanceof Integer) {
                send(ex, (Integer) reply, "text/plain", new byte[0]);
            } else if (reply instanceof byte[]) {
                send(ex, 200, "application/octet-stream", (byte[]) reply);
            } else if (reply == null) {
                send(ex, 404, "application/json", "{\"code\":404,\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json;charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (!ex.getResponseHeaders().containsKey("Content-Type")) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getPath();
        parseQuery(ex.getRequestURI().getRawQuery(), req.query);
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            headers.put(h.getKey().toLowerCase(), String.join(",", h.getValue()));
        }
        lastHeaders = headers;
        byte[] body = readAll(ex.getRequestBody());
        String type = headers.getOrDefault("content-type", "");
        if (type.contains("application/json") && body.length > 0) {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            req.json = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } else if (type.contains("x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), req.form);
        } else if (type.contains("multipart/form-data")) {
            parseMultipart(type, body, req);
        }
        String session = headers.get("eteamsid");
        if (session == null && headers.containsKey("cookie")) {
            for (String c : headers.get("cookie").split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("ETEAMSID")) session = kv[1];
            }
        }
        if (session == null) session = req.param("ETEAMSID");
        req.session = session;
        return req;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static void parseMultipart(String type, byte[] body, Req req) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) break;
            String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            if (name != null) {
                if (filename != null) {
                    req.fileParts.put(name, content);
                    req.fileNames.put(name, filename);
                } else {
                    req.form.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    /** A plain one-colour 16x16 PNG ("#RRGGBB"). */
    private static byte[] onePng(String color) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 256; i++) img.setRGB(i % 16, i / 16, Integer.parseInt(color.substring(1), 16));
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    private static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "success");
        o.addProperty("status", true);
        if (data != null) o.add("data", GSON.toJsonTree(data));
        return o;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("message", msg);
        o.addProperty("status", false);
        return o;
    }

    // ------------------------------------------------------------------ data

    private JsonObject user(String id) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject external(String id) {
        for (JsonElement e : data.getAsJsonArray("externals")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject publicUser(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        o.remove("loginName");
        o.remove("admin");
        return o;
    }

    private static List<String> list(Req req, String name) {
        List<String> out = new ArrayList<>();
        if (req.json != null && req.json.has(name) && req.json.get(name).isJsonArray()) {
            for (JsonElement e : req.json.getAsJsonArray(name)) out.add(e.getAsString());
        }
        return out;
    }

    private JsonObject theme(String id) {
        for (JsonElement cate : data.getAsJsonArray("themes")) {
            for (JsonElement t : cate.getAsJsonObject().getAsJsonArray("themeList")) {
                if (t.getAsJsonObject().get("id").getAsString().equals(id)) return t.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject topMenu(String id) {
        for (JsonElement e : data.getAsJsonArray("topMenus")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Logs a user in; returns the session id, or null when the password does not match. */
    public String login(String loginName, String password) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("loginName").getAsString().equals(loginName) && u.get("password").getAsString().equals(password)) {
                String session = UUID.randomUUID().toString().replace("-", "");
                sessions.put(session, u.get("id").getAsString());
                return session;
            }
        }
        return null;
    }

    public String userOfSession(String session) {
        return session == null ? null : sessions.get(session);
    }

    // ------------------------------------------------------------------ routes

    private Object route(Req req, HttpExchange ex) {
        String p = req.path;
        JsonObject offline = data.getAsJsonObject("offline");
        // public endpoints
        switch (p) {
            case "/papi/passport/login": {
                String session = login(req.param("username"), req.param("password"));
                if (session == null) return fail(401001, "wrong user name or password");
                JsonObject u = user(sessions.get(session));
                JsonObject d = loginAnswer(ex, session, u.get("id").getAsString(), data.getAsJsonObject("tenant"), req.param("username"));
                d.addProperty("uid", u.get("id").getAsString());
                return ok(d);
            }
            // the app's start before login: API map, base config, base web apps, WeChat app id
            case "/mobile/map/global":
                return ok(data.get("globalMap"));
            case "/api/app/baseConfig":
                return ok(data.getAsJsonObject("app").get("baseConfig"));
            case "/api/app/basePackage":
                return ok(data.getAsJsonObject("app").get("basePackage"));
            case "/api/passport/wx/appId":
                return ok(new JsonObject());
            case "/papi/offline/routeConf":
            case "/api/offline/routeConf": {
                JsonObject d = new JsonObject();
                d.addProperty("version", offline.get("routeVersion").getAsString());
                d.addProperty("openRule", offline.get("openRule").getAsString());
                if (!offline.get("routeVersion").getAsString().equals(req.param("version"))) {
                    d.add("ruleList", offline.get("ruleList"));
                }
                return ok(d);
            }
            case "/papi/offline/preload":
            case "/api/offline/preload": {
                JsonObject d = new JsonObject();
                d.addProperty("version", offline.get("preloadVersion").getAsString());
                d.add("htmlList", new JsonArray());
                d.add("zipList", new JsonArray());
                return ok(d);
            }
            // bk: switching team (SwitchTeamHelper): the check before a switch, the switch by its second address
            case "/papi/passport/login/normalCheck":
                return normalCheck(req);
            case "/papi/passport/login/appChangeTenant":
                return changeTenant(req, ex);
            default:
                break;
        }
        if (data.has("pages") && data.getAsJsonObject("pages").has(p)) {
            // the web pages of the offline apps
            ex.getResponseHeaders().set("Content-Type", "text/html;charset=utf-8");
            return data.getAsJsonObject("pages").get(p).getAsString().getBytes(StandardCharsets.UTF_8);
        }
        // the map vendor's static map of a location message (restapi.amap.com/v3/staticmap, which the host routes here)
        if (p.equals("/v3/staticmap")) return onePng("#CFE3C8");
        if (!p.startsWith("/api/")) return null;
        String uid = userOfSession(req.session);
        if (uid == null) return 401;
        JsonObject me = user(uid);
        if (me.has("frozen") && me.get("frozen").getAsBoolean()) {
            // a frozen account: refused, with a page telling why
            JsonObject frozen = fail(40001, "Your account is frozen");
            frozen.addProperty("errorurl", "/mobile/account/frozen");
            return new Object[]{403, frozen};
        }
        if (p.startsWith("/api/file/preview/")) return preview(p.substring("/api/file/preview/".length()), req);

        switch (p) {
            case "/api/passport/login/logout":
                sessions.remove(req.session);
                return ok(null);
            case "/api/passport/account/list":
            case "/api/passport/account/switch":
            case "/api/passport/user/refresh": {
                // the page commands getAccount, switchAccount, refreshUserInfo (web part): errcode "0"
                JsonObject u = user(uid);
                JsonObject account = new JsonObject();
                account.addProperty("accountId", u.get("id").getAsString());
                account.addProperty("name", u.get("name").getAsString());
                account.addProperty("sysId", req.param("sysId"));
                JsonObject reply = new JsonObject();
                if (p.endsWith("/switch") && !u.get("id").getAsString().equals(req.param("accountId"))) {
                    reply.addProperty("errcode", "1");
                    reply.addProperty("errmsg", "no such account");
                    return reply;
                }
                reply.addProperty("errcode", "0");
                if (p.endsWith("/list")) {
                    JsonArray accounts = new JsonArray();
                    accounts.add(account);
                    reply.add("data", accounts);
                } else {
                    reply.add("data", account);
                }
                return reply;
            }
            case "/api/hrm/employee/getByIds": {
                JsonArray users = new JsonArray();
                for (String id : list(req, "userIdList")) {
                    JsonObject u = user(id);
                    if (u != null) users.add(publicUser(u));
                }
                JsonArray externals = new JsonArray();
                for (String id : list(req, "externalIdList")) {
                    JsonObject u = external(id);
                    if (u != null) externals.add(publicUser(u));
                }
                JsonObject d = new JsonObject();
                d.add("userList", users);
                d.add("externalList", externals);
                return ok(d);
            }
            case "/api/hrm/employee/workState": {
                JsonObject d = new JsonObject();
                JsonObject states = data.getAsJsonObject("workStates");
                for (String id : list(req, "userIds")) {
                    JsonObject u = user(id);
                    if (u != null && states.has(u.get("workstate").getAsString())) {
                        d.add(id, states.get(u.get("workstate").getAsString()));
                    }
                }
                return ok(d);
            }
            case "/api/im/system/info": {
                List<String> ids = list(req, "idList");
                JsonArray out = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("sysGroups")) {
                    String g = e.getAsJsonObject().get("group").getAsString();
                    if (ids.isEmpty() || ids.contains(g)) out.add(e);
                }
                return ok(out);
            }
            case "/api/app/workStateConfig":
                return ok(new ArrayList<>(data.getAsJsonObject("workStates").entrySet().stream().map(Map.Entry::getValue).collect(java.util.stream.Collectors.toList())));
            case "/api/menu/nav/list":
                return ok(data.getAsJsonObject("navMenu"));
            case "/api/menu/nav/set": {
                JsonObject nav = data.getAsJsonObject("navMenu");
                List<String> order = list(req, "navIds");
                List<String> closed = list(req, "navIdsClosed");
                List<String> opened = list(req, "navIdsOpened");
                List<JsonElement> items = new ArrayList<>();
                nav.getAsJsonArray("navList").forEach(items::add);
                for (JsonElement e : items) {
                    JsonObject m = e.getAsJsonObject();
                    String id = m.get("id").getAsString();
                    int at = order.indexOf(id);
                    if (at >= 0) m.addProperty("showorder", at + 1);
                    if (closed.contains(id) && m.get("isforce").getAsInt() != 1) m.addProperty("isenable", 0);
                    if (opened.contains(id)) m.addProperty("isenable", 1);
                }
                items.sort((a, b) -> a.getAsJsonObject().get("showorder").getAsInt() - b.getAsJsonObject().get("showorder").getAsInt());
                JsonArray sorted = new JsonArray();
                items.forEach(sorted::add);
                nav.add("navList", sorted);
                nav.addProperty("ver", String.valueOf(Integer.parseInt(nav.get("ver").getAsString()) + 1));
                JsonObject d = new JsonObject();
                d.addProperty("ver", nav.get("ver").getAsString());
                return ok(d);
            }
            case "/api/app/welcomeInfo":
                return ok(data.getAsJsonObject("app").get("welcome"));
            case "/api/app/moduleLabels": {
                JsonObject d = data.getAsJsonObject("app").getAsJsonObject("language").deepCopy();
                JsonElement im = d.remove("imLabel"); // the IM module's pack: its message templates
                if ("im".equals(req.param("module"))) d.add("label", im);
                if (req.param("langId") != null && !req.param("langId").isEmpty()) d.addProperty("langid", req.param("langId"));
                return ok(d);
            }
            case "/api/theme/config":
                return ok(theme(userThemes.getOrDefault(uid, data.get("defaultTheme").getAsString())));
            case "/api/theme/list": {
                JsonObject d = new JsonObject();
                d.addProperty("type", data.get("themeListType").getAsString());
                d.add("datas", data.get("themes"));
                return ok(d);
            }
            case "/api/theme/set": {
                String id = req.param("themeId");
                if (theme(id) == null) return fail(404, "no such theme");
                userThemes.put(uid, id);
                return ok(null);
            }
            case "/api/im/share/common":
            case "/api/file/share": {
                JsonObject share = req.json == null ? new JsonObject() : req.json.deepCopy();
                share.addProperty("path", p);
                share.addProperty("by", uid);
                shares.add(share);
                return ok(null);
            }
            case "/api/im/top/list": {
                JsonArray out = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("topMenus")) out.add(e);
                return ok(out);
            }
            case "/api/im/top/set": {
                JsonObject m = topMenu(req.param("menuId"));
                if (m == null) return fail(404, "no such menu");
                m.addProperty("isenable", Integer.parseInt(req.param("isenable")));
                return ok(null);
            }
            case "/api/im/top/count": {
                JsonObject m = topMenu(req.param("id"));
                if (m == null) return fail(404, "no such menu");
                JsonObject d = new JsonObject();
                d.addProperty("group", m.get("groupId").getAsString());
                d.addProperty("count", m.get("unread").getAsInt());
                d.addProperty("subtitle", m.get("description").getAsString());
                return ok(d);
            }
            case "/api/im/token": {
                JsonObject d = new JsonObject();
                d.addProperty("token", "im-" + uid + "-" + req.session.substring(0, 8));
                return ok(d);
            }
            case "/api/file/chunkUpCheck": {
                Map<Integer, byte[]> got = chunks.getOrDefault(uploadKey(req), Collections.emptyMap());
                int now = 0;
                while (got.containsKey(now)) now++;
                JsonObject d = new JsonObject();
                d.addProperty("nowChunk", now);
                return ok(d);
            }
            case "/api/file/upload":
                return upload(req);
            case "/api/offline/gatherHtmlZip": {
                JsonObject d = new JsonObject();
                d.addProperty("html", offline.get("htmlVersion").getAsString());
                d.addProperty("zip", offline.get("zipVersion").getAsString());
                return d;
            }
            case "/api/offline/html":
                return offline.getAsJsonObject("html");
            case "/api/offline/zip":
                return offline.getAsJsonObject("zip");
            // businesskit settings: languages, the user's language, version check
            case "/api/i18n/languages":
                return ok(data.getAsJsonObject("app").get("languages"));
            case "/api/i18n/user/updateLang": {
                for (JsonElement e : data.getAsJsonObject("app").getAsJsonArray("languages")) {
                    JsonObject l = e.getAsJsonObject();
                    if (!l.get("langid").getAsString().equals(req.param("langid"))) continue;
                    JsonObject d = data.getAsJsonObject("app").getAsJsonObject("language").deepCopy();
                    d.addProperty("langid", l.get("langid").getAsString());
                    d.addProperty("langtype", l.get("langtype").getAsString());
                    return ok(d);
                }
                return fail(404, "no such language");
            }
            case "/api/i18n/im": {
                // the IM message templates (I18nClient), key to text
                JsonObject d = new JsonObject();
                d.add("data", data.getAsJsonObject("app").get("imTemplates"));
                return ok(d);
            }
            case "/api/passport/device/info": {
                // the devices this account is bound to
                JsonArray mine = new JsonArray();
                for (JsonElement e : data.getAsJsonObject("app").getAsJsonArray("devices")) {
                    if (uid.equals(e.getAsJsonObject().get("user").getAsString())) mine.add(e);
                }
                return ok(mine);
            }
            case "/api/passport/device/unbind": {
                JsonArray devices = data.getAsJsonObject("app").getAsJsonArray("devices");
                for (int i = 0; i < devices.size(); i++) {
                    JsonObject d = devices.get(i).getAsJsonObject();
                    if (uid.equals(d.get("user").getAsString()) && d.get("id").getAsString().equals(req.param("dataId"))) {
                        devices.remove(i);
                        JsonObject reply = ok(null);
                        reply.addProperty("msg", "Device unbound");
                        return reply;
                    }
                }
                return fail(404, "no such device");
            }
            case "/api/im/msg/info":
                // the workbench's message switches: chat, ding...
                return ok(data.getAsJsonObject("app").get("msgInfo"));
            case "/api/ding/count": {
                // the user's dings not yet confirmed: their number, the newest, its time
                JsonArray open = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("dings")) {
                    JsonObject d = e.getAsJsonObject();
                    if (d.getAsJsonArray("to").contains(new com.google.gson.JsonPrimitive(uid))
                            && !d.getAsJsonArray("confirmed").contains(new com.google.gson.JsonPrimitive(uid))) open.add(d);
                }
                JsonObject d = new JsonObject();
                d.addProperty("count", open.size());
                if (open.size() > 0) {
                    JsonObject newest = open.get(open.size() - 1).getAsJsonObject();
                    d.addProperty("lastTime", newest.get("createTime").getAsLong());
                    d.add("data", newest);
                }
                return ok(d);
            }
            case "/api/ding/confirm": {
                for (JsonElement e : data.getAsJsonArray("dings")) {
                    JsonObject d = e.getAsJsonObject();
                    if (d.get("id").getAsString().equals(req.param("id"))) {
                        if (!d.getAsJsonArray("confirmed").contains(new com.google.gson.JsonPrimitive(uid))) d.getAsJsonArray("confirmed").add(uid);
                        return ok(null);
                    }
                }
                return fail(404, "no such ding");
            }
            case "/api/app/log/report": {
                // a client's diagnostic log, uploaded first as a file
                JsonObject report = req.json == null ? new JsonObject() : req.json.deepCopy();
                report.addProperty("by", uid);
                logReports.add(report);
                return ok(null);
            }
            case "/api/im/quickReply/setting/save":
                quickReplySettings.put(uid, req.json == null ? new JsonObject() : req.json.deepCopy());
                return ok(null);
            case "/api/im/quickReply/setting/get":
                return ok(quickReplySettings.getOrDefault(uid, new JsonObject()));
            case "/api/im/handleLater/count": {
                // messages this user marked to handle later
                int n = 0;
                for (JsonElement e : data.getAsJsonArray("handleLater")) {
                    if (uid.equals(e.getAsJsonObject().get("user").getAsString())) n++;
                }
                return ok(n);
            }
            case "/api/menu/opMenu/list":
                // the team's message long-press menu: the operations on, in their order (func -21: emoji reactions)
                return ok(data.getAsJsonObject("app").get("opMenus"));
            case "/api/menu/quickCreate":
                // the team's quick-create panel: groups of things to create, each a page
                return ok(data.getAsJsonObject("app").get("quickCreate"));
            case "/api/app/initInfo":
                // the team's and the system's switches after login
                return ok(data.getAsJsonObject("app").get("initInfo"));
            case "/api/app/searchConfig":
                // the team's search settings: the kinds of search on ("0": off) and its own search entries
                return ok(data.getAsJsonObject("app").get("searchConfig"));
            case "/api/im/chat/remind":
                // the order of the chat list's reminders (@me, replies, ...): a lower showOrder goes first
                return ok(data.getAsJsonObject("app").get("chatRemind"));
            case "/api/app/scan/resultAction": {
                // the team's rule for a scanned text: the first whose prefix it starts with; else the app handles it
                JsonObject d = new JsonObject();
                d.addProperty("actionType", "-1");
                String content = req.param("content") == null ? "" : req.param("content");
                for (JsonElement e : data.getAsJsonObject("app").getAsJsonArray("scanRules")) {
                    if (content.startsWith(e.getAsJsonObject().get("prefix").getAsString())) {
                        d = e.getAsJsonObject().deepCopy();
                        break;
                    }
                }
                return ok(d);
            }
            case "/api/passport/qrlogin/applogin": {
                // a login on another client waiting for this user's confirmation (code 0), or expired (-1)
                JsonObject d = new JsonObject();
                d.addProperty("code", data.getAsJsonObject("app").getAsJsonArray("qrLogins").contains(new com.google.gson.JsonPrimitive(String.valueOf(req.param("key")))) ? 0 : -1);
                return d;
            }
            case "/api/app/version/update":
            case "/api/app/version/afterLogin": {
                // the data's version, its download on this server's own address
                JsonObject v = data.getAsJsonObject("app").getAsJsonObject("version").deepCopy();
                v.addProperty("url", getBaseUrl() + v.get("url").getAsString());
                return v;
            }
            // imkit: the user's own stickers and the conversation side-menu groups
            case "/api/im/expression/list": {
                JsonObject d = new JsonObject();
                d.add("userEmojiList", stickers(uid));
                d.add("customEmojiGroup", new JsonArray());
                return ok(d);
            }
            case "/api/im/expression/add": {
                JsonArray mine = stickers(uid);
                for (JsonElement f : req.json.getAsJsonArray("emojiFileIds")) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", "e" + (stickerIds.incrementAndGet()));
                    item.addProperty("fileId", f.getAsString());
                    mine.add(item);
                }
                return ok(null);
            }
            case "/api/im/expression/delete": {
                List<String> ids = new ArrayList<>();
                for (JsonElement e : req.json.getAsJsonArray("emojiIds")) ids.add(e.getAsString());
                JsonArray mine = stickers(uid);
                for (int i = mine.size() - 1; i >= 0; i--) {
                    if (ids.contains(mine.get(i).getAsJsonObject().get("id").getAsString())) mine.remove(i);
                }
                return ok(null);
            }
            case "/api/im/expression/order": {
                // each listed sticker moves to the front, in the order sent
                JsonArray mine = stickers(uid);
                for (JsonElement e : req.json.getAsJsonArray("emojiList")) {
                    String id = e.getAsJsonObject().get("emojiId").getAsString();
                    for (int i = 0; i < mine.size(); i++) {
                        if (id.equals(mine.get(i).getAsJsonObject().get("id").getAsString())) {
                            JsonElement moved = mine.remove(i);
                            JsonArray front = new JsonArray();
                            front.add(moved);
                            front.addAll(mine);
                            stickers.put(uid, front);
                            mine = front;
                            break;
                        }
                    }
                }
                return ok("排序成功");
            }
            case "/api/im/session/group/get":
                return ok(sessionMenu(uid));
            case "/api/im/session/group/set": {
                JsonObject menu = sessionMenu(uid);
                menu.addProperty("groupEnabled", req.json != null && req.json.has("groupEnabled")
                        ? req.json.get("groupEnabled").getAsInt() : Integer.parseInt(req.param("groupEnabled")));
                if (req.json == null || !req.json.has("groupIds")) return ok(null); // the switch alone
                JsonArray ordered = new JsonArray();
                for (JsonElement id : req.json.getAsJsonArray("groupIds")) {
                    for (JsonElement g : menu.getAsJsonArray("groupList")) {
                        JsonObject group = g.getAsJsonObject();
                        if (group.get("groupId").getAsString().equals(id.getAsString())) {
                            if (req.json.has("groupIdsOpened") && req.json.getAsJsonArray("groupIdsOpened").contains(id)) group.addProperty("enabled", 1);
                            if (req.json.has("groupIdsClosed") && req.json.getAsJsonArray("groupIdsClosed").contains(id)) group.addProperty("enabled", 0);
                            ordered.add(group);
                        }
                    }
                }
                menu.add("groupList", ordered);
                return ok(null);
            }
            case "/api/task/list":
                // the timed tasks of the team (TaskInfoManager.requestTaskList)
                return ok(tasks);
            case "/api/task/report":
                return ok(null);
            case "/api/im/group/entity/check":
            case "/api/im/group/entity/join": {
                // the group of a business object: actionMsg code 0 = the user is (now) a member,
                // 1 = not a member, 2 = the object has no group; joining adds the user on the IM server
                String entity = req.json.get("module").getAsString() + "/" + req.json.get("entityId").getAsString();
                Long gid = entityGroups.get(entity);
                String member = req.json.get("cid").getAsString() + "_" + req.json.get("uid").getAsString();
                String code = "2";
                if (gid != null) {
                    com.zalmevel.app.imlib.sdk.ImServerStandIn im = com.zalmevel.app.imlib.sdk.ImServerStandIn.get();
                    synchronized (im) {
                        if (p.endsWith("/join")) im.group(gid).roles.putIfAbsent(member, 1);
                        code = im.group(gid).roles.containsKey(member) ? "0" : "1";
                    }
                }
                JsonObject action = new JsonObject();
                action.addProperty("code", code);
                JsonObject d = new JsonObject();
                d.addProperty("data", gid == null ? "" : String.valueOf(gid));
                d.add("actionMsg", action);
                return ok(d);
            }
            case "/api/im/group/entity/create": {
                // a business object's group, made on the IM server with the user as host and the page's users
                // (ids of the user's team) as members; actionMsg code 0 = created, 1 = the object has a group already
                String entity = req.json.get("module").getAsString() + "/" + req.json.get("entityId").getAsString();
                JsonObject action = new JsonObject();
                action.addProperty("code", entityGroups.containsKey(entity) ? "1" : "0");
                if (!entityGroups.containsKey(entity)) {
                    com.zalmevel.app.imlib.sdk.ImServerStandIn im = com.zalmevel.app.imlib.sdk.ImServerStandIn.get();
                    com.zalmevel.app.imlib.sdk.ImServerStandIn.GroupRec g = im.addGroup(im.loginKey(), req.json.get("name").getAsString(), false);
                    synchronized (im) {
                        for (JsonElement u : req.json.has("users") ? req.json.getAsJsonArray("users") : new JsonArray()) {
                            g.roles.putIfAbsent(im.loginKey().split("_")[0] + "_" + u.getAsString(), 1);
                        }
                    }
                    entityGroups.put(entity, g.id);
                }
                JsonObject info = new JsonObject();
                info.addProperty("group_id", String.valueOf(entityGroups.get(entity)));
                JsonObject d = new JsonObject();
                d.add("data", new JsonObject());
                d.getAsJsonObject("data").add("info", info);
                d.add("actionMsg", action);
                return ok(d);
            }
            case "/api/hrm/employee/getByKey": {
                // global search of colleagues by name, pinyin or login name (SearchRequestCommon)
                String key = req.json != null && req.json.has("keyword") ? req.json.get("keyword").getAsString().toLowerCase() : "";
                int max = req.json != null && req.json.has("searchCount") ? req.json.get("searchCount").getAsInt() : 20;
                JsonArray found = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("users")) {
                    JsonObject u = e.getAsJsonObject();
                    boolean hit = !key.isEmpty() && (u.get("name").getAsString().toLowerCase().contains(key)
                            || u.get("pinyin").getAsString().contains(key) || u.get("loginName").getAsString().contains(key));
                    if (hit && found.size() < max) found.add(publicUser(u));
                }
                JsonObject d = new JsonObject();
                d.addProperty("keyword", req.json != null && req.json.has("keyword") ? req.json.get("keyword").getAsString() : "");
                d.add("userList", found);
                d.add("externalList", new JsonArray());
                return ok(d);
            }
            // messages the user follows (long-press "follow" in a chat)
            case "/api/im/msg/watch/add": {
                JsonObject watch = req.json == null ? new JsonObject() : req.json.deepCopy();
                watch.addProperty("by", uid);
                watches.add(watch);
                return ok(null);
            }
            // msg: an uploaded file turned into a collaborative document (long-press in a chat)
            case "/api/map/toCoordinate": {
                String fileId = req.json != null && req.json.has("fileId") ? req.json.get("fileId").getAsString() : "";
                if (!files.containsKey(fileId)) return fail(404, "no such file");
                String docId = "d" + (docsMsg.size() + 1);
                docsMsg.put(docId, fileId);
                JsonObject d = new JsonObject();
                d.addProperty("id", docId);
                d.addProperty("name", fileNames.get(fileId));
                return ok(d);
            }
            // msg: chat backgrounds of the user, one per conversation (an empty file id clears it)
            case "/api/im/background/save": {
                String target = req.json != null && req.json.has("targetId") ? req.json.get("targetId").getAsString() : "";
                String fileId = req.json != null && req.json.has("fileId") ? req.json.get("fileId").getAsString() : "";
                String secure = req.json != null && req.json.has("isSecurityChat") ? req.json.get("isSecurityChat").getAsString() : "0";
                if (target.isEmpty()) return fail(400, "no targetId");
                if (!fileId.isEmpty() && !files.containsKey(fileId)) return fail(404, "no such file");
                JsonArray mine = backgroundsMsg.computeIfAbsent(uid, k -> new JsonArray());
                for (int i = mine.size() - 1; i >= 0; i--) {
                    JsonObject b = mine.get(i).getAsJsonObject();
                    if (b.get("targetId").getAsString().equals(target) && b.get("isSecurityChat").getAsString().equals(secure)) mine.remove(i);
                }
                if (!fileId.isEmpty()) {
                    JsonObject b = new JsonObject();
                    b.addProperty("targetId", target);
                    b.addProperty("fileId", fileId);
                    b.addProperty("isSecurityChat", secure);
                    b.addProperty("date", System.currentTimeMillis());
                    mine.add(b);
                }
                return ok(null);
            }
            case "/api/im/background/get":
                return ok(backgroundsMsg.getOrDefault(uid, new JsonArray()));
            // msg: the system's chat backgrounds (data "imBackgrounds"), each a one-colour picture served as a file
            case "/api/im/background/default": {
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("imBackgrounds")) {
                    String id = e.getAsJsonObject().get("fileId").getAsString();
                    files.computeIfAbsent(id, k -> onePng(e.getAsJsonObject().get("color").getAsString()));
                    JsonObject b = new JsonObject();
                    b.addProperty("fileId", id);
                    b.addProperty("url", id);
                    list.add(b);
                }
                return ok(list);
            }
            // the team's sensitive words and setting (SensitiveRequestHelper); the list only when newer than the client's
            case "/api/sensitive/word/list": {
                JsonObject d = data.getAsJsonObject("sensitive").deepCopy();
                String have = req.param("version");
                if (have != null && Long.parseLong(have) >= d.get("version").getAsLong()) d.remove("list");
                return ok(d);
            }
            // a sent message that held sensitive words (SensitiveManager.uploadSensitiveLog)
            case "/api/app/sensitive/saveLog": {
                if (req.json == null || !req.json.has("wordsList")) return fail(400, "no words");
                JsonObject log = req.json.deepCopy();
                log.addProperty("by", uid);
                sensitiveLogs.add(log);
                return ok(null);
            }
            // the team's map setting: the maps a user may switch to and the default (CommonRequestHelper)
            case "/api/app/mapSetting":
                return ok(data.get("mapSetting"));
            // msg: a message text translated word by word with the team's dictionary of the target language
            case "/api/i18n/translate": {
                String text = req.json != null && req.json.has("content") ? req.json.get("content").getAsString() : "";
                String target = req.json != null && req.json.has("targetLanguageId") ? req.json.get("targetLanguageId").getAsString() : "";
                JsonObject words = data.getAsJsonObject("translate").getAsJsonObject(target);
                JsonObject d = new JsonObject();
                StringBuilder out = new StringBuilder();
                if (words != null) {
                    for (int i = 0; i < text.length(); ) {
                        String hit = null;
                        for (String w : words.keySet()) if (text.startsWith(w, i) && (hit == null || w.length() > hit.length())) hit = w;
                        if (hit == null) { out.append(text.charAt(i++)); continue; }
                        if (out.length() > 0 && out.charAt(out.length() - 1) != ' ') out.append(' ');
                        out.append(words.get(hit).getAsString());
                        i += hit.length();
                    }
                }
                boolean done = words != null && !out.toString().equals(text);
                d.addProperty("status", done ? 1 : 0);
                if (done) d.addProperty("trans", out.toString().trim()); else d.addProperty("errormsg", "无法翻译");
                return ok(d);
            }
            // bk: the user's teams, the switch by its first address, binding this device for a team's account
            case "/api/passport/tenant/siblings":
                return ok(siblings(req.session));
            case "/api/passport/login/appChangeTenant":
                return changeTenant(req, ex);
            case "/api/passport/device/bind": {
                String employee = req.param("employeeId");
                if (siblingOf(req.session, employee) == null) return fail(403, "not your account");
                JsonObject device = new JsonObject();
                device.addProperty("id", "dev-" + UUID.randomUUID().toString().substring(0, 8));
                device.addProperty("user", employee);
                device.addProperty("imei", String.valueOf(req.param("imei")));
                device.addProperty("adviceInfo", req.param("adviceInfo"));
                device.addProperty("createTime", System.currentTimeMillis());
                data.getAsJsonObject("app").getAsJsonArray("devices").add(device);
                JsonObject reply = ok(null);
                reply.addProperty("msg", "Device bound");
                return reply;
            }
            // bk: the team's users whose birthday ("yyyy-MM-dd" or "MM-dd") is today, as a greeting page to show (CommonRequestHelper.getBirthdayInfo)
            case "/api/hrm/birthday/info": {
                String today = java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("MM-dd"));
                List<String> ids = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("users")) {
                    JsonObject u = e.getAsJsonObject();
                    if (u.has("birthday") && u.get("birthday").getAsString().endsWith(today)) ids.add(u.get("id").getAsString());
                }
                JsonObject d = new JsonObject();
                d.addProperty("show", !ids.isEmpty());
                d.addProperty("link", ids.isEmpty() ? "" : getBaseUrl() + "/mobile/birthday/index.html?ids=" + String.join(",", ids));
                return ok(d);
            }
            // callkit: a meeting for a call from a chat: its id, room, and the user's account at the meeting server (the data's meetingServer)
            case "/api/im/meetingVideo/add": {
                JsonObject m = new JsonObject();
                m.addProperty("id", String.valueOf(meetings.size() + 1));
                m.addProperty("videoMtId", "mt" + (meetings.size() + 1));
                m.addProperty("method", req.param("method"));
                JsonObject sdk = new JsonObject();
                sdk.addProperty("userAccount", me.get("loginName").getAsString());
                sdk.addProperty("userPwd", UUID.randomUUID().toString());
                sdk.addProperty("serverIp", data.getAsJsonObject("app").get("meetingServer").getAsString());
                m.add("sdkInfo", sdk);
                meetings.add(m);
                return ok(m);
            }
            default:
                return null;
        }
    }

    /** callkit: the meetings created (/api/im/meetingVideo/add). */
    public final List<JsonObject> meetings = new CopyOnWriteArrayList<>();
    /** msg: collaborative documents made from uploaded files (document id -> file id). */
    public final Map<String, String> docsMsg = new ConcurrentHashMap<>();
    /** msg: chat backgrounds by user (targetId, fileId, isSecurityChat). */
    public final Map<String, JsonArray> backgroundsMsg = new ConcurrentHashMap<>();
    /** Sensitive-word hits reported by clients (/api/app/sensitive/saveLog). */
    public final List<JsonObject> sensitiveLogs = new CopyOnWriteArrayList<>();

    // ------------------------------------------------------------------ bk: a person's other teams

    /** session id -> cid of the team the session is in (the data set's own team when absent) */
    private final Map<String, String> sessionTenants = new ConcurrentHashMap<>();
    /** change tokens given by a check: token -> {session, target employee id} */
    private final Map<String, String[]> changeTokens = new ConcurrentHashMap<>();

    /** The teams of the session's person: the data set's own team, and each other team listing the person as a member. */
    private JsonArray siblings(String session) {
        String person = userOfSession(session);
        JsonObject own = data.getAsJsonObject("tenant");
        String current = sessionTenants.getOrDefault(session, own.get("cid").getAsString());
        JsonArray out = new JsonArray();
        out.add(sibling(own, person, current));
        for (JsonElement t : data.has("otherTenants") ? data.getAsJsonArray("otherTenants") : new JsonArray()) {
            for (JsonElement m : t.getAsJsonObject().getAsJsonArray("members")) {
                JsonObject member = m.getAsJsonObject();
                if (member.has("person") && member.get("person").getAsString().equals(person)) {
                    out.add(sibling(t.getAsJsonObject(), member.get("id").getAsString(), current));
                }
            }
        }
        return out;
    }

    private static JsonObject sibling(JsonObject tenant, String employeeId, String current) {
        JsonObject o = new JsonObject();
        o.addProperty("cid", tenant.get("cid").getAsString());
        o.addProperty("tenantKey", tenant.get("tenantKey").getAsString());
        o.addProperty("tenantName", tenant.get("tenantName").getAsString());
        o.addProperty("employeeId", employeeId);
        o.addProperty("current", tenant.get("cid").getAsString().equals(current));
        return o;
    }

    /** The team in which the session's person is this employee, or null. */
    private JsonObject siblingOf(String session, String employeeId) {
        if (userOfSession(session) == null) return null;
        for (JsonElement e : siblings(session)) {
            if (e.getAsJsonObject().get("employeeId").getAsString().equals(employeeId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A team that wants its members' devices bound, and this device is not bound to that employee. */
    private boolean unboundDevice(String cid, String employeeId, String imei) {
        boolean binds = false;
        for (JsonElement t : data.has("otherTenants") ? data.getAsJsonArray("otherTenants") : new JsonArray()) {
            JsonObject team = t.getAsJsonObject();
            if (team.get("cid").getAsString().equals(cid) && team.has("bindDevice")) binds = team.get("bindDevice").getAsBoolean();
        }
        if (!binds) return false;
        for (JsonElement e : data.getAsJsonObject("app").getAsJsonArray("devices")) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("user").getAsString().equals(employeeId) && d.get("imei").getAsString().equals(String.valueOf(imei))) return false;
        }
        return true;
    }

    /** The check before a switch: the target must be the person in another of their teams; a team that binds devices asks for this one first. */
    private JsonObject normalCheck(Req req) {
        String session = req.session != null ? req.session : req.param("eteamsid");
        String target = req.param("targetEmployeeId");
        String token = req.param("changeToken");
        JsonObject team = siblingOf(session, target);
        JsonObject d = new JsonObject();
        if (team == null || team.get("current").getAsBoolean()
                || (token != null && !token.isEmpty() && !changeTokens.containsKey(token))) {
            d.addProperty("checkType", 1);
            d.addProperty("lastCheck", -1);
            d.addProperty("errorMsg", team == null ? "You are not a member of that team" : "This switch has expired");
            return ok(d);
        }
        if (token == null || token.isEmpty()) token = UUID.randomUUID().toString().replace("-", "");
        changeTokens.put(token, new String[]{session, target});
        d.addProperty("changeToken", token);
        d.addProperty("targetDomain", "");
        d.addProperty("changeInfo", "");
        boolean bind = unboundDevice(team.get("cid").getAsString(), target, req.param("imei"));
        d.addProperty("checkType", bind ? 3 : 0);
        d.addProperty("lastCheck", bind ? 0 : 1);
        if (bind) d.addProperty("errorMsg", team.get("tenantName").getAsString() + " asks you to bind this device");
        return ok(d);
    }

    /** The switch a check allowed: a new session of the same person in the target team, answered as a login. */
    private JsonObject changeTenant(Req req, HttpExchange ex) {
        String[] checked = changeTokens.remove(String.valueOf(req.param("changeToken")));
        String target = req.param("employeeId");
        JsonObject team = checked == null || !checked[1].equals(target) ? null : siblingOf(checked[0], target);
        if (team == null) return fail(401002, "This switch was not checked");
        if (unboundDevice(team.get("cid").getAsString(), target, req.param("imei"))) return fail(401003, "Bind this device first");
        String person = sessions.get(checked[0]);
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, person);
        sessionTenants.put(session, team.get("cid").getAsString());
        return ok(loginAnswer(ex, session, target, team, user(person).get("loginName").getAsString()));
    }

    /** A new session in a team, in the fields of the app's LoginResult, with its cookie. */
    private static JsonObject loginAnswer(HttpExchange ex, String session, String userId, JsonObject team, String username) {
        JsonObject d = new JsonObject();
        d.addProperty("succeed", "true");
        d.addProperty("loginkey", session);
        d.addProperty("jsessionid", session);
        d.addProperty("userid", userId);
        d.addProperty("employeeid", userId);
        d.addProperty("cid", team.get("cid").getAsString());
        d.addProperty("tenantkey", team.get("tenantKey").getAsString());
        d.addProperty("tenantid", team.get("tenantKey").getAsString());
        d.addProperty("tenantName", team.get("tenantName").getAsString());
        d.addProperty("username", username);
        ex.getResponseHeaders().add("Set-Cookie", "ETEAMSID=" + session + "; Path=/");
        return d;
    }

    private final Map<String, JsonArray> stickers = new ConcurrentHashMap<>();
    private final java.util.concurrent.atomic.AtomicInteger stickerIds = new java.util.concurrent.atomic.AtomicInteger();
    private final Map<String, JsonObject> sessionMenus = new ConcurrentHashMap<>();

    private JsonArray stickers(String uid) {
        return stickers.computeIfAbsent(uid, k -> new JsonArray());
    }

    /** The side-menu groups of a user: the data set's groups, all shown, until the user saves. */
    private JsonObject sessionMenu(String uid) {
        return sessionMenus.computeIfAbsent(uid, k -> {
            return data.getAsJsonObject("sessionGroups").deepCopy();
        });
    }

    private static String uploadKey(Req req) {
        String name = req.param("fileName") != null ? req.param("fileName") : req.param("filename");
        return name + "|" + req.param("size") + "|" + req.param("lastModified");
    }

    private Object upload(Req req) {
        // the file part, under whichever field name the client gives it ("data" from the app, "file" from pages)
        String field = req.fileParts.isEmpty() ? "data" : req.fileParts.keySet().iterator().next();
        byte[] part = req.fileParts.get(field);
        if (part == null) return fail(400, "no file");
        String name = req.fileNames.get(field);
        byte[] whole;
        if (req.param("chunks") != null) {
            String key = uploadKey(req);
            Map<Integer, byte[]> got = chunks.computeIfAbsent(key, k -> new ConcurrentHashMap<>());
            int chunk = Integer.parseInt(req.param("chunk"));
            int total = Integer.parseInt(req.param("chunks"));
            got.put(chunk, part);
            if (got.size() < total) {
                // more chunks to come (a reply with data but no file id): the client asks chunkUpCheck which one is next
                return ok(new JsonObject());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < total; i++) out.write(got.get(i), 0, got.get(i).length);
            whole = out.toByteArray();
            chunks.remove(key);
        } else {
            whole = part;
        }
        String id = "f" + (files.size() + 1);
        files.put(id, whole);
        fileNames.put(id, name);
        if (req.param("permission") != null) filePermissions.put(id, req.param("permission"));
        if (req.param("shareGroups") != null) fileShareGroups.put(id, req.param("shareGroups"));
        JsonObject fileObj = new JsonObject();
        fileObj.addProperty("id", id);
        fileObj.addProperty("fileid", id);
        fileObj.addProperty("name", name);
        int dot = name.lastIndexOf('.');
        fileObj.addProperty("extName", dot >= 0 ? name.substring(dot + 1) : "");
        fileObj.addProperty("docType", dot >= 0 ? name.substring(dot + 1) : "file");
        fileObj.addProperty("size", whole.length);
        JsonObject d = new JsonObject();
        d.add("fileObj", fileObj);
        d.addProperty("msg", "ok");
        return ok(d);
    }

    /**
     * A stored file by id (/api/file/preview/<id>, also the IM server's group QR codes and the data's icons, each a
     * one-colour picture): as stored, or
     * ?type=small a thumbnail of a picture (at most 200 px a side), ?type=big the picture,
     * ?convertType=videocover the cover of a video (a plain grey frame: the stand-in decodes no video).
     */
    private Object preview(String id, Req req) {
        byte[] f = files.get(id);
        if (f == null) f = com.zalmevel.app.imlib.sdk.ImServerStandIn.get().groupQr(id);
        if (f == null && data.getAsJsonObject("icons").has(id)) f = onePng(data.getAsJsonObject("icons").get(id).getAsString());
        if (f == null) return 404;
        boolean cover = "videocover".equals(req.param("convertType"));
        if (!cover && !"small".equals(req.param("type"))) return f;
        try {
            java.awt.image.BufferedImage img = cover ? null : javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(f));
            if (!cover && img == null) return f; // not a picture
            double k = cover ? 1 : Math.min(1, 200.0 / Math.max(img.getWidth(), img.getHeight()));
            java.awt.image.BufferedImage out = new java.awt.image.BufferedImage(cover ? 320 : (int) Math.max(1, img.getWidth() * k),
                    cover ? 180 : (int) Math.max(1, img.getHeight() * k), java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = out.createGraphics();
            g.setColor(java.awt.Color.GRAY);
            g.fillRect(0, 0, out.getWidth(), out.getHeight());
            if (img != null) g.drawImage(img, 0, 0, out.getWidth(), out.getHeight(), null);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(out, "png", png);
            return png.toByteArray();
        } catch (IOException e) {
            return f;
        }
    }
}
