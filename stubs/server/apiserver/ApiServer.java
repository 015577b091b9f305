// Stand-in for the app's REST server, used by runs and tests: in-memory accounts, profiles,
// favourites, feedback and uploads over a catalogue read from JSON (see the README).
package apiserver;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import org.json.*;
import static java.nio.charset.StandardCharsets.*;

public final class ApiServer {
    private static final String[] PROFILE = {"firstname", "lastname", "email", "mobile", "dob", "city", "country", "UDID", "DID", "profile_pic"};
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final JSONArray cats, vids;
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, String> social = new HashMap<>();
    private final Map<String, Set<String>> favs = new HashMap<>();
    private final List<JSONObject> notes = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int lastId;

    private ApiServer(JSONObject catalogue) throws IOException, JSONException {
        cats = catalogue.getJSONArray("categories");
        vids = catalogue.getJSONArray("videos");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static ApiServer start(String catalogueJsonPath) throws IOException {
        try {
            return new ApiServer(new JSONObject(new String(Files.readAllBytes(new File(catalogueJsonPath).toPath()), UTF_8)));
        } catch (JSONException e) {
            throw new IOException("Bad catalogue " + catalogueJsonPath, e);
        }
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath(), r;
            byte[] body = ex.getRequestBody().readAllBytes(), out;
            boolean up = path.startsWith("/uploads/");
            synchronized (this) {
                out = up ? uploads.get(path.substring(9)) : null;
                try {
                    r = (up ? msg("404", "File not found") : path.endsWith("/UploadProfileImage") ? upload(ex.getRequestHeaders().getFirst("Content-Type"), body)
                            : route(path.substring(path.lastIndexOf('/') + 1), form(body))).toString();
                } catch (JSONException | RuntimeException e) {
                    r = "{\"status_code\":\"500\",\"message\":\"Server error\"}";
                }
            }
            int code = up && out == null ? 404 : 200;
            ex.getResponseHeaders().set("Content-Type", out == null ? "application/json; charset=utf-8"
                    : Objects.requireNonNullElse(URLConnection.guessContentTypeFromName(path), "application/octet-stream"));
            if (out == null) out = r.getBytes(UTF_8);
            ex.sendResponseHeaders(code, out.length);
            ex.getResponseBody().write(out);
        }
    }

    private static Map<String, String> form(byte[] body) {
        Map<String, String> f = new HashMap<>();
        for (String kv : new String(body, UTF_8).split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            f.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
        return f;
    }

    private static String dec(String s) { return URLDecoder.decode(s, UTF_8); }

    private static JSONObject msg(String code, String message) throws JSONException {
        return new JSONObject().put("status_code", code).put("message", message);
    }

    private static JSONObject data(String code, Object data) throws JSONException {
        return new JSONObject().put("status_code", code).put("data", data);
    }

    private JSONObject route(String ep, Map<String, String> f) throws JSONException {
        String uid = f.getOrDefault("userid", ""), email = f.getOrDefault("email", "").trim();
        switch (ep) {
            case "getLogin":
                for (Map.Entry<String, JSONObject> u : users.entrySet())
                    if (!email.isEmpty() && u.getValue().getString("email").equalsIgnoreCase(email) && u.getValue().getString("password").equals(f.getOrDefault("password", "")))
                        return login(u.getKey());
                return msg("401", "Invalid email or password");
            case "Registration":
                if (email.isEmpty()) return msg("400", "Email is required").put("data", new JSONObject().put("status", 0));
                for (JSONObject u : users.values())
                    if (u.getString("email").equalsIgnoreCase(email)) return msg("409", "Email already registered").put("data", new JSONObject().put("status", 0));
                newUser(f).put("email", email).put("password", f.getOrDefault("password", ""));
                return msg("200", "Registration successful").put("data", new JSONObject().put("status", 1));
            case "social_login.php": {
                String id = social.get(f.getOrDefault("social_loginid", ""));
                return id == null ? msg("404", "Account not registered") : login(id);
            }
            case "social_registration.php": {
                String sid = f.getOrDefault("social_loginid", "");
                boolean ok = !sid.isEmpty() && !social.containsKey(sid);
                if (ok) social.put(sid, newUser(Map.of("UDID", f.getOrDefault("udid", ""), "DID", f.getOrDefault("did", ""))).getString("userid"));
                return new JSONObject().put("status", ok ? 1 : 0).put("status_code", ok ? "200" : sid.isEmpty() ? "400" : "409")
                        .put("data", new JSONObject().put("message", ok ? "Registration successful" : sid.isEmpty() ? "social_loginid is required" : "Account already registered"));
            }
            case "getProfile": {
                JSONObject u = users.get(uid);
                if (u == null) return msg("404", "User not found");
                JSONObject p = new JSONObject();
                for (String k : PROFILE) p.put(k, u.getString(k));
                return data("200", p);
            }
            case "UpdateProfile": {
                JSONObject u = users.get(uid);
                if (u == null) return data("404", "User not found");
                for (String k : PROFILE) if (!k.equals("email") && !k.endsWith("ID") && f.containsKey(k)) u.put(k, f.get(k));
                return data("200", new JSONObject().put("message", "Profile updated"));
            }
            case "getCategory": return data("200", cats(f.getOrDefault("parent", "")));
            case "getsubcatebycateid": return data("200", cats(f.getOrDefault("cateid", "")));
            case "getAllVideolistBySubCategoryId":
            case "getFavouriteByuserid":
            case "GetSearchByKeywords": {
                Set<String> mine = favs.getOrDefault(uid, Set.of());
                String key = f.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
                JSONArray a = new JSONArray();
                for (int i = 0; i < vids.length(); i++) {
                    JSONObject v = vids.getJSONObject(i);
                    String id = v.getString("id");
                    if (ep.startsWith("getAll") ? v.getString("subcategoryid").equals(f.getOrDefault("subcategoryid", ""))
                            : ep.startsWith("getFav") ? mine.contains(id)
                            : (v.getString("vidoetitle") + "\n" + v.getString("decription")).toLowerCase(Locale.ROOT).contains(key))
                        a.put(new JSONObject(v, new String[]{"id", "vidoetitle", "videopath", "decription", "duration"}).put("status", mine.contains(id) ? 1 : 0));
                }
                return data("200", a);
            }
            case "CreateFavourite": {
                String vid = f.getOrDefault("videoid", "");
                if (!find(vids, vid)) return data("404", "Video not found");
                Set<String> mine = favs.computeIfAbsent(uid, k -> new LinkedHashSet<>());
                boolean add = "1".equals(f.get("status"));
                if (add) mine.add(vid); else mine.remove(vid);
                return data("200", add ? "Added to favourites" : "Removed from favourites");
            }
            case "insertFeedback":
            case "insertSuggestion": {
                String m = f.getOrDefault("message", "");
                if (m.trim().isEmpty()) return msg("400", "Message is required").put("data", new JSONObject().put("message", "Message is required"));
                notes.add(new JSONObject(f).put("kind", ep));
                return data("200", ep.endsWith("Feedback") ? "Thank you for your feedback" : "Thank you for your suggestion");
            }
            default: return msg("404", "Unknown endpoint");
        }
    }

    private JSONObject login(String id) throws JSONException {
        return msg("200", "Login successful").put("data", new JSONObject().put("userid", id));
    }

    private JSONObject newUser(Map<String, String> f) throws JSONException {
        String id = String.valueOf(++lastId);
        JSONObject u = new JSONObject().put("userid", id).put("password", "");
        for (String k : PROFILE) u.put(k, k.equals("profile_pic") ? "" : f.getOrDefault(k, ""));
        users.put(id, u);
        return u;
    }

    private JSONArray cats(String parent) throws JSONException {
        JSONArray a = new JSONArray();
        for (int i = 0; i < cats.length(); i++) {
            JSONObject c = cats.getJSONObject(i);
            if (c.getString("parent").equals(parent))
                a.put(new JSONObject(c, new String[]{"id", "categoryname", "imagepath"}));
        }
        return a;
    }

    private static boolean find(JSONArray a, String id) throws JSONException {
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getString("id").equals(id)) return true;
        return false;
    }

    private JSONObject upload(String ct, byte[] body) throws JSONException {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(ct));
        if (b.find()) {
            byte[] delim = ("\r\n--" + b.group(1)).getBytes(ISO_8859_1);
            byte[] all = new byte[body.length + 2];
            all[0] = '\r'; all[1] = '\n';
            System.arraycopy(body, 0, all, 2, body.length);
            for (int at = indexOf(all, delim, 0); at >= 0; ) {
                int hs = indexOf(all, "\r\n".getBytes(), at + delim.length), he = hs < 0 ? -1 : indexOf(all, "\r\n\r\n".getBytes(), hs);
                int next = he < 0 ? -1 : indexOf(all, delim, he + 4);
                if (next < 0) break;
                String head = new String(all, hs, he - hs, UTF_8);
                if (Pattern.compile("(?i)(^|[^a-z])name=\"file\"").matcher(head).find() && next > he + 4) {
                    Matcher fn = Pattern.compile("(?i)filename=\"[^\"]*?(\\.[A-Za-z0-9]{1,8})?\"").matcher(head);
                    String name = UUID.randomUUID().toString().replace("-", "") + (fn.find() && fn.group(1) != null ? fn.group(1).toLowerCase(Locale.ROOT) : "");
                    uploads.put(name, Arrays.copyOfRange(all, he + 4, next));
                    return data("200", new JSONObject().put("url", url() + "/uploads/" + name));
                }
                at = next;
            }
        }
        return msg("400", "No file uploaded");
    }

    private static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (a[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }
}
