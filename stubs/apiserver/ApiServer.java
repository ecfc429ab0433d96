/*
 * Stand-in for the app's API server (the real one can't be had here): a small server on 127.0.0.1 that answers the
 * endpoints RequestApi calls, in the shape RequestHandler reads ({"code":1,"msg":..,"data":..}; code 0 refuses).
 * All state (accounts, tokens, mailed codes, check-ins, counts, VIP) is kept in memory.
 * Rules:
 * - Files: GET/HEAD /files/<name> serves <name> from the folder given at start (a Range of bytes gets 206). A missing
 *   update.apk or *.png is made on the fly (a small zip, a one-colour picture).
 * - Share links: http://127.0.0.1:<port>/share/<name> (or localhost) stands for the media of <name> in the folder:
 *   <name>.mp4 (video), <name>.mp3 or <name>.m4a (music), <name>_1.jpg|png, <name>_2.jpg|png, ... (pictures).
 *   A <name> that starts with "vip" needs a VIP user: others get code 0 with data {"status":"409"}.
 * - Downloads: FREE_PER_DAY free a day per user, then the extra count earned by check-ins and ads; VIP users are not
 *   counted. water_count = what is left. Used up: code 0 with data {"status":"409"}.
 * - Check-in: one a day, days in a row counted, CHECKIN_REWARD added to the extra count.
 * - Purchases (checkpayorder) are refused unless test code installs a PurchaseCheck that accepts.
 * - Any other GET path answers a small HTML page (vipprice, feedback, agreement, privacypolicy, page/..., share/...).
 * Start: java -cp target/classes:<android-all jar> apiserver.ApiServer <port> <folder> <latest version code>
 */
package apiserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class ApiServer {

    /** Decides whether a store purchase is real. The server's own one refuses every purchase. */
    public interface PurchaseCheck {
        boolean verify(String productId, String purchaseToken);
    }

    public static final int FREE_PER_DAY = 3;
    public static final int AD_PER_DAY = 3;
    public static final int CHECKIN_REWARD = 1;
    /** A share link (http/https URL) in a text; also sent to the app as `regular`. */
    static final Pattern LINK = Pattern.compile("https?://[A-Za-z0-9._~:/?#\\[\\]@!$&'()*+,;=%-]+");
    static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    static final Pattern NAME = Pattern.compile("[A-Za-z0-9_-][A-Za-z0-9._-]*");
    /** VIP plans: id, store product id, days, zh title, zh price, en title, en price, auto-renew. */
    static final String[][] PLANS = {
            {"1", "vip_month", "30", "月度会员", "18.00", "Monthly VIP", "2.99", "1"},
            {"2", "vip_quarter", "90", "季度会员", "45.00", "Quarterly VIP", "6.99", "0"},
            {"3", "vip_year", "365", "年度会员", "128.00", "Yearly VIP", "19.99", "0"}};

    static class User {
        String id, nickname, email, password, avatar = "", tjr = "", vipEt = "";
        int bonus, used, ads, days;
        LocalDate usedDay, adDay, checkinDay;
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final File folder;
    private final int latestVersion;
    private final Random random = new Random();
    private final Map<String, User> byToken = new HashMap<>(), byEmail = new HashMap<>(),
            byOther = new HashMap<>(), byDevice = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> usedPurchases = new HashSet<>();
    private final List<String> reports = new ArrayList<>();
    private int lastId = 10000;
    private volatile PurchaseCheck purchaseCheck = (productId, purchaseToken) -> false;
    private volatile LocalDate today;

    private ApiServer(int port, File folder, int latestVersion) throws IOException {
        this.folder = folder;
        this.latestVersion = latestVersion;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts a server on 127.0.0.1 (port 0: any free port) serving folder. */
    public static ApiServer start(int port, File folder, int latestVersion) throws IOException {
        return new ApiServer(port, folder, latestVersion);
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = start(Integer.parseInt(args[0]), new File(args[1]), Integer.parseInt(args[2]));
        System.out.println("ApiServer listening on " + s.getBaseUrl() + ", serving " + args[1]
                + ", latest version " + args[2]);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Test code only: the check checkpayorder asks. */
    public void setPurchaseCheck(PurchaseCheck check) {
        purchaseCheck = check;
    }

    /** Moves the server's day (null: the real date). */
    public void setToday(LocalDate day) {
        today = day;
    }

    public LocalDate today() {
        LocalDate day = today;
        return day != null ? day : LocalDate.now();
    }

    /** The last code mailed to email, or null. */
    public synchronized String lastCode(String email) {
        return codes.get(email.trim().toLowerCase());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring(7));
                return;
            }
            Map<String, String> p = params(ex);
            JSONObject reply;
            synchronized (this) {
                reply = api(path.substring(1), p, ex.getRequestHeaders());
            }
            if (reply == null) {
                log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> page");
                send(ex, "text/html; charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            log(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + p.keySet() + " -> " + reply.optInt("code")
                    + " " + reply.optString("msg"));
            send(ex, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private JSONObject api(String name, Map<String, String> p, Headers h) throws JSONException {
        String token = h.getFirst("token");
        if (empty(token) && !"sync_login_other".equals(name)) token = p.get("token");
        User u = empty(token) ? null : byToken.get(token);
        switch (name) {
            case "sendems": {
                String email = lower(p.get("email"));
                if (!email.contains("@")) return fail("Please enter a valid e-mail address");
                if (byEmail.containsKey(email)) return fail("This e-mail is already registered");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(email, code);
                log("MAIL to " + email + ": your code is " + code);
                return ok("The code was sent to " + email, "");
            }
            case "register": {
                String email = lower(p.get("email"));
                String code = codes.get(email);
                if (code == null || !code.equals(p.get("captcha"))) return fail("Wrong code");
                if (empty(p.get("password"))) return fail("Please enter a password");
                if (!p.get("password").equals(p.get("repassword"))) return fail("The passwords differ");
                if (byEmail.containsKey(email)) return fail("This e-mail is already registered");
                codes.remove(email);
                User n = newUser(email.substring(0, email.indexOf('@')));
                n.email = email;
                n.password = p.get("password");
                byEmail.put(email, n);
                return ok("Registered", login(n, true));
            }
            case "login": {
                User n = byEmail.get(lower(p.get("account")));
                if (n == null || !n.password.equals(p.get("password"))) return fail("Wrong e-mail or password");
                return ok("Logged in", login(n, false));
            }
            case "synclogin": {
                if (!"guest".equals(p.get("platform"))) return fail("Unknown platform");
                String device = firstOf(h.getFirst("device-id"), session(h, "device-id"), p.get("device-id"));
                User n = empty(device) ? null : byDevice.get(device);
                boolean created = n == null;
                if (created) n = newUser("Guest");
                if (!empty(device)) byDevice.put(device, n);
                return ok("Logged in", login(n, created));
            }
            case "sync_login_other": {
                String kind = p.get("name");
                if (!"google".equals(kind) && !"facebook".equals(kind)) return fail("Unknown account type");
                if (empty(p.get("id"))) return fail("No account id");
                String key = kind + ":" + p.get("id");
                User n = byOther.get(key);
                boolean created = n == null;
                if (created) {
                    n = newUser(empty(p.get("nick_name")) ? kind : p.get("nick_name"));
                    byOther.put(key, n);
                }
                return ok("Logged in", login(n, created));
            }
            case "config_andriod": {
                JSONObject alert = new JSONObject().put("image", fileUrl("promo.png"))
                        .put("min_image", fileUrl("promo_min.png")).put("url", getBaseUrl() + "/page/promo")
                        .put("checkin_status", "1");
                return ok("", new JSONObject().put("baseacturl", getBaseUrl()).put("is_login", u != null ? 1 : 0)
                        .put("state", "1").put("ph5", new JSONObject().put("wxAuthDomain", getBaseUrl()))
                        .put("regular", LINK.pattern()).put("alert_arr", alert));
            }
            case "home_data": {
                JSONArray sliders = new JSONArray();
                for (String img : pictures("banner", 2)) {
                    String title = img.substring(0, img.lastIndexOf('.'));
                    sliders.put(new JSONObject().put("img", fileUrl(img)).put("type", 1)
                            .put("data", getBaseUrl() + "/page/" + title).put("title", title).put("islogin", 0));
                }
                return ok("", new JSONObject().put("slider", sliders).put("list", new JSONArray()));
            }
            case "courselist": {
                JSONArray items = new JSONArray();
                for (String img : pictures("guide", 3)) {
                    String title = img.substring(0, img.lastIndexOf('.'));
                    items.put(new JSONObject().put("id", String.valueOf(items.length() + 1)).put("title", title)
                            .put("image", fileUrl(img)).put("url", getBaseUrl() + "/page/" + title));
                }
                return ok("", items);
            }
            case "checkupdateandroid": {
                String v = firstOf(h.getFirst("v"), session(h, "v"), p.get("v"), p.get("version"));
                String digits = v == null ? "" : v.replaceAll("[^0-9]", "");
                boolean update = !digits.isEmpty() && digits.length() < 10 && Integer.parseInt(digits) < latestVersion;
                return ok("", new JSONObject().put("update", update ? 1 : 0).put("version", String.valueOf(latestVersion))
                        .put("content", update ? "Version " + latestVersion + " is ready." : "")
                        .put("downurl", update ? fileUrl("update.apk") : "").put("forceupdate", 0));
            }
            case "calvafen":
                return extract(p.get("content"), u);
            case "getpaymoneyinfo": {
                JSONArray zh = new JSONArray(), en = new JSONArray();
                for (String[] plan : PLANS) {
                    zh.put(plan(plan, plan[3], plan[2] + "天", "¥", plan[4]));
                    en.put(plan(plan, plan[5], plan[2] + " days", "$", plan[6]));
                }
                return ok("", new JSONObject().put("zh", zh).put("en", en));
            }
            default:
                break;
        }
        if (!Arrays.asList("refreshuinfo", "logout", "profile", "getchecin", "checkpayorder", "checkdownload",
                "addwaterwarkcount", "checkwatchad", "adwatchdata", "savevideosuccess").contains(name)) return null;
        if (u == null) return fail("Please log in first");
        switch (name) {
            case "refreshuinfo":
                return ok("", new JSONObject().put("userinfo", info(u, token, false)));
            case "logout":
                byToken.remove(token);
                return ok("Logged out", "");
            case "profile":
                if (!empty(p.get("nickname"))) u.nickname = p.get("nickname");
                if (!empty(p.get("avatar"))) u.avatar = p.get("avatar");
                if (!empty(p.get("tjr"))) u.tjr = p.get("tjr");
                return ok("Profile saved", new JSONObject().put("userinfo", info(u, token, false)));
            case "getchecin":
                return checkin(u);
            case "checkpayorder": {
                String product = p.get("pid"), purchase = p.get("out_trade_no");
                String[] plan = null;
                for (String[] each : PLANS) if (each[1].equals(product)) plan = each;
                if (plan == null || empty(purchase)) return fail("Unknown order");
                if (usedPurchases.contains(purchase) || !purchaseCheck.verify(product, purchase))
                    return fail("The purchase could not be verified");
                usedPurchases.add(purchase);
                LocalDate from = isVip(u) ? LocalDate.parse(u.vipEt) : today();
                u.vipEt = from.plusDays(Integer.parseInt(plan[2])).toString();
                return ok("VIP until " + u.vipEt, new JSONObject().put("userinfo", info(u, token, false)));
            }
            case "checkdownload":
            case "addwaterwarkcount":
                if (!isVip(u) && !consume(u)) return noCount("No free downloads left today, please open VIP");
                return ok("", new JSONObject().put("water_count", String.valueOf(waterCount(u))));
            case "checkwatchad":
                return ok("", new JSONObject().put("status", adsToday(u) < AD_PER_DAY ? "1" : "0")
                        .put("ad_count", adsToday(u)).put("water_count", String.valueOf(waterCount(u))));
            case "adwatchdata":
                if (adsToday(u) >= AD_PER_DAY) return noCount("No more ads today");
                u.ads++;
                u.bonus++;
                return ok("", new JSONObject().put("ad_count", u.ads).put("water_count", String.valueOf(waterCount(u))));
            default: // savevideosuccess
                reports.add(u.id + " " + p.get("type") + " " + p.get("status") + " " + p.get("source_url") + " "
                        + p.get("errormsg"));
                return ok("Recorded", new JSONObject().put("reports", reports.size()));
        }
    }

    private JSONObject extract(String content, User u) throws JSONException {
        Matcher m = LINK.matcher(content == null ? "" : content);
        if (!m.find()) return fail("No link found");
        String name;
        try {
            URI uri = URI.create(m.group());
            String path = uri.getPath() == null ? "" : uri.getPath().replaceAll("/+$", "");
            boolean ours = ("127.0.0.1".equals(uri.getHost()) || "localhost".equals(uri.getHost()))
                    && uri.getPort() == getPort() && path.startsWith("/share/");
            name = ours ? path.substring(7) : "";
        } catch (IllegalArgumentException e) {
            name = "";
        }
        if (!NAME.matcher(name).matches()) return fail("This link is not supported");
        String video = new File(folder, name + ".mp4").isFile() ? fileUrl(name + ".mp4") : "";
        String music = new File(folder, name + ".mp3").isFile() ? fileUrl(name + ".mp3")
                : new File(folder, name + ".m4a").isFile() ? fileUrl(name + ".m4a") : "";
        JSONArray photos = new JSONArray();
        for (int i = 1; ; i++) {
            String jpg = name + "_" + i + ".jpg", png = name + "_" + i + ".png";
            if (new File(folder, jpg).isFile()) photos.put(fileUrl(jpg));
            else if (new File(folder, png).isFile()) photos.put(fileUrl(png));
            else break;
        }
        if (video.isEmpty() && music.isEmpty() && photos.length() == 0) return fail("Nothing found at this link");
        if (name.toLowerCase().startsWith("vip") && (u == null || !isVip(u))) return noCount("This link needs VIP");
        return ok("Extracted", new JSONObject().put("video_url", video).put("music", music).put("photo", photos));
    }

    private JSONObject checkin(User u) throws JSONException {
        LocalDate day = today();
        if (!day.equals(u.checkinDay)) {
            u.days = day.minusDays(1).equals(u.checkinDay) ? u.days + 1 : 1;
            u.checkinDay = day;
            u.bonus += CHECKIN_REWARD;
        }
        return ok("", new JSONObject().put("no_checkin_text", "Checked in " + u.days + " day(s) in a row")
                .put("checkin_water_text", "+" + CHECKIN_REWARD + " download for checking in tomorrow")
                .put("water_count", String.valueOf(waterCount(u))).put("days", u.days)
                .put("rule_text", "Check in once a day: each check-in adds " + CHECKIN_REWARD + " download to the "
                        + FREE_PER_DAY + " free ones a day. Missing a day starts the count again.")
                .put("is_sign_in", 1));
    }

    private User newUser(String nickname) {
        User n = new User();
        n.id = String.valueOf(++lastId);
        n.nickname = "Guest".equals(nickname) ? "Guest" + n.id : nickname;
        return n;
    }

    private JSONObject login(User n, boolean created) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(token, n);
        return new JSONObject().put("userinfo", info(n, token, created));
    }

    private JSONObject info(User n, String token, boolean created) throws JSONException {
        boolean vip = isVip(n);
        return new JSONObject().put("id", n.id).put("nickname", n.nickname).put("avatar", n.avatar).put("score", 0)
                .put("vip", vip ? 1 : 0).put("isVip", vip ? 1 : empty(n.vipEt) ? 0 : 2).put("vip_et", n.vipEt)
                .put("token", token).put("firstlogin", created ? "1" : "0").put("tjr", n.tjr)
                .put("water_count", String.valueOf(waterCount(n)));
    }

    private boolean isVip(User n) {
        return !empty(n.vipEt) && !LocalDate.parse(n.vipEt).isBefore(today());
    }

    private int waterCount(User n) {
        return (today().equals(n.usedDay) ? FREE_PER_DAY - n.used : FREE_PER_DAY) + n.bonus;
    }

    private boolean consume(User n) {
        if (!today().equals(n.usedDay)) {
            n.usedDay = today();
            n.used = 0;
        }
        if (n.used < FREE_PER_DAY) n.used++;
        else if (n.bonus > 0) n.bonus--;
        else return false;
        return true;
    }

    private int adsToday(User n) {
        if (!today().equals(n.adDay)) {
            n.adDay = today();
            n.ads = 0;
        }
        return n.ads;
    }

    private JSONObject plan(String[] plan, String title, String subtitle, String symbol, String money)
            throws JSONException {
        return new JSONObject().put("id", plan[0]).put("title", title).put("subtitle", subtitle).put("symbol", symbol)
                .put("money", money).put("isSelect", "3".equals(plan[0]) ? 1 : 0)
                .put("is_auto", Integer.parseInt(plan[7])).put("id_product", plan[1]);
    }

    /** The folder's pictures named prefix*.png|jpg, or prefix1.png..prefixN.png (made on request) if none. */
    private List<String> pictures(String prefix, int count) {
        List<String> names = new ArrayList<>();
        String[] all = folder.list();
        if (all != null) for (String n : all)
            if (n.startsWith(prefix) && n.matches(".*\\.(png|jpg|jpeg)") && NAME.matcher(n).matches()) names.add(n);
        names.sort(null);
        if (names.isEmpty()) for (int i = 1; i <= count; i++) names.add(prefix + i + ".png");
        return names;
    }

    private String fileUrl(String name) {
        return getBaseUrl() + "/files/" + name;
    }

    private static JSONObject ok(String msg, Object data) throws JSONException {
        return new JSONObject().put("code", 1).put("msg", msg).put("data", data);
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", msg).put("data", "");
    }

    private static JSONObject noCount(String msg) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", msg).put("data", new JSONObject().put("status", "409"));
    }

    private String page(String path) {
        String title = path.replaceAll("^/+|/+$", "").replaceAll("[<>&\"']", "");
        StringBuilder body = new StringBuilder();
        if (title.equals("vipprice"))
            for (String[] plan : PLANS) body.append("<p>").append(plan[5]).append(": $").append(plan[6]).append("</p>");
        else if (title.startsWith("share/"))
            body.append("<p>Shared media: ").append(title.substring(6)).append("</p>");
        else body.append("<p>This is the ").append(title.isEmpty() ? "home" : title).append(" page.</p>");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    private void serveFile(HttpExchange ex, String rawName) throws IOException {
        String name = URLDecoder.decode(rawName, "UTF-8");
        File f = new File(folder, name);
        byte[] made = null;
        if (!f.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) f = null;
        else if (!f.isFile() && name.equals("update.apk")) made = apk();
        else if (!f.isFile() && name.endsWith(".png") && NAME.matcher(name).matches()) made = png(name);
        if (made == null && (f == null || !f.isFile())) {
            log(ex.getRequestMethod() + " /files/" + name + " -> 404");
            ex.sendResponseHeaders(404, -1);
            return;
        }
        long length = made != null ? made.length : f.length();
        // "Range: bytes=from-[to]" is answered 206 with that part, as file servers do (downloaders learn the size)
        Matcher range = RANGE.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        long from = 0, to = length - 1;
        boolean partial = range.matches() && Long.parseLong(range.group(1)) < length;
        if (partial) {
            from = Long.parseLong(range.group(1));
            if (!range.group(2).isEmpty()) to = Math.min(to, Long.parseLong(range.group(2)));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        int status = partial ? 206 : 200;
        log(ex.getRequestMethod() + " /files/" + name + " -> " + status + " " + (to - from + 1) + " of " + length
                + " bytes" + (made != null ? " (made)" : ""));
        ex.getResponseHeaders().set("Content-Type", type(name));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, to - from + 1);
        try (OutputStream out = ex.getResponseBody()) {
            if (made != null) out.write(made, (int) from, (int) (to - from + 1));
            else try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
                in.seek(from);
                byte[] buf = new byte[65536];
                for (long left = to - from + 1; left > 0; ) {
                    int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                    if (n < 0) break;
                    out.write(buf, 0, n);
                    left -= n;
                }
            }
        }
    }

    private static String type(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "mp4": return "video/mp4";
            case "mp3": return "audio/mpeg";
            case "m4a": return "audio/mp4";
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "apk": return "application/vnd.android.package-archive";
            default: return "application/octet-stream";
        }
    }

    /** A one-colour 320x160 picture, its colour taken from the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
        for (int y = 0; y < 160; y++) for (int x = 0; x < 320; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A small zip standing for the update package. */
    private byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(String.valueOf(latestVersion).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
    }

    /** The query and (for POST) the form body; a value that isn't URL-encoded is kept as it is. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        if ("POST".equals(ex.getRequestMethod())) {
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                parse(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
            }
        }
        return p;
    }

    private static void parse(String query, Map<String, String> p) {
        if (empty(query)) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                p.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                p.put(key, value);
            }
        }
    }

    /** A field of the JSON `user-session` header, or null. */
    private static String session(Headers h, String key) {
        try {
            String s = h.getFirst("user-session");
            return empty(s) ? null : new JSONObject(s).optString(key, null);
        } catch (JSONException e) {
            return null;
        }
    }

    private static String firstOf(String... values) {
        for (String v : values) if (!empty(v)) return v;
        return null;
    }

    private static String lower(String s) {
        return s == null ? "" : s.trim().toLowerCase();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static void log(String line) {
        System.out.println("[ApiServer] " + line);
    }
}
