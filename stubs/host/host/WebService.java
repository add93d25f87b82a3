// A stand-in for the magazine's ASMX web service (webservice.asmx), used by the start
// command and the tests. It serves the protocol of the app's back end over local HTTP
// (127.0.0.1, ephemeral port), answers from the catalogue in catalogue.json plus the
// users, purchases and subscriptions it keeps in memory, and serves the media it names.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WebService {
    private static final String CATALOGUE = "stubs/host/host/catalogue.json";
    private static final List<String> METHODS = Arrays.asList("UserSignup", "UserSignin", "UserForgotPassword",
            "UserSignout", "UserProfileUpdate", "UserNotificationSetting", "MagazineIssueList",
            "MagazineIssueListbyFilter", "UserNotificationList", "PurchaseIssue", "SubscribeMagazine",
            "ReadAndroidReceiptData");
    private static WebService instance;

    private final HttpServer server;
    private final String baseUrl;
    private JSONObject catalogue;
    private List<JSONObject> issues;                       // newest first
    private Map<String, JSONObject> users;                 // UserID -> record
    private int nextUserId;

    private WebService() throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "fithealthy-webservice");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static synchronized WebService start() {
        if (instance == null) {
            System.setProperty("java.awt.headless", "true");
            try {
                instance = new WebService();
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the web service stand-in", e);
            }
        }
        System.setProperty("fithealthy.baseUrl", instance.baseUrl);
        return instance;
    }

    public String baseUrl() {
        return baseUrl;
    }

    /**
     * Rereads the catalogue and drops every stored user, along with their purchases and
     * subscription, and user IDs count from 1 again. Device.setUp calls this on each start,
     * because the single server instance stays alive between starts.
     */
    public synchronized void reset() {
        try {
            catalogue = new JSONObject(new String(Files.readAllBytes(Paths.get(CATALOGUE)), StandardCharsets.UTF_8));
            JSONArray all = catalogue.getJSONArray("Issues");
            issues = new ArrayList<JSONObject>();
            for (int i = 0; i < all.length(); i++) issues.add(all.getJSONObject(i));
            Collections.sort(issues, (a, b) -> b.optString("ReleaseDate").compareTo(a.optString("ReleaseDate")));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + CATALOGUE + " (cwd must be the project root)", e);
        }
        users = new LinkedHashMap<String, JSONObject>();
        nextUserId = 1;
    }

    /** The stored record of the user with this email (case-insensitive), as a copy, or null. */
    public synchronized JSONObject user(String email) {
        try {
            return byEmail(email) == null ? null : new JSONObject(byEmail(email).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/webservice.asmx/")) {
                Map<String, String> p = form(ex.getRequestURI().getRawQuery());
                // Body fields are added after query fields, so a key given in both places takes
                // the body's value.
                p.putAll(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
                JSONObject answer = call(path.substring("/webservice.asmx/".length()), p);
                if (answer == null) send(ex, 404, "text/plain", "Unknown method".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/media/")) {
                byte[] body = media(path.substring("/media/".length()));
                if (body == null) send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, path.endsWith(".pdf") ? "application/pdf" : "image/png", body);
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        if (s == null || s.isEmpty()) return p;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return p;
    }

    // ---------------------------------------------------------------- web methods

    private synchronized JSONObject call(String method, Map<String, String> p) throws JSONException {
        JSONObject u = users.get(arg(p, "UserID"));
        boolean anonymous = Arrays.asList("UserSignup", "UserSignin", "UserForgotPassword").contains(method);
        // Every listed method except the three anonymous ones answers status 0 "Unknown user" when
        // the UserID matches no stored user. A method not in METHODS reaches the default case,
        // gets null and so gives 404.
        if (u == null && !anonymous && METHODS.contains(method)) return answer(0, "Unknown user");
        switch (method) {
            case "UserSignup": {
                if (byEmail(arg(p, "EmailID")) != null) return answer(0, "Email already registered");
                u = new JSONObject().put("UserID", String.valueOf(nextUserId++)).put("Name", arg(p, "Name"))
                        .put("EmailID", arg(p, "EmailID")).put("Password", arg(p, "Password"))
                        .put("Country", arg(p, "Country")).put("GCMID", arg(p, "GCMID"))
                        .put("IsNotificationOn", true).put("SignedIn", true).put("Purchases", new JSONObject());
                users.put(u.getString("UserID"), u);
                return userFields(answer(1, "Registration successful"), u);
            }
            case "UserSignin": {
                u = byEmail(arg(p, "Email"));
                if (u == null || !u.getString("Password").equals(arg(p, "Password")))
                    return answer(0, "Invalid email or password");
                u.put("SignedIn", true);
                if (!arg(p, "GCMID").isEmpty()) u.put("GCMID", arg(p, "GCMID"));
                return userFields(answer(1, "Signed in"), u);
            }
            // No mail is sent here; only whether the email is registered decides the answer.
            case "UserForgotPassword":
                return byEmail(arg(p, "Email")) == null ? answer(0, "Email not registered")
                        : answer(1, "Password has been sent to your email");
            case "UserSignout":
                u.put("SignedIn", false);
                return answer(1, "Signed out");
            case "UserProfileUpdate": {
                JSONObject other = byEmail(arg(p, "EmailID"));
                if (other != null && other != u) return answer(0, "Email already registered");
                for (String k : Arrays.asList("Name", "EmailID", "Password"))
                    if (!arg(p, k).isEmpty()) u.put(k, arg(p, k));     // an empty field keeps the stored value
                return userFields(answer(1, "Profile updated"), u);
            }
            case "UserNotificationSetting":
                u.put("IsNotificationOn", Boolean.parseBoolean(arg(p, "IsNotificationOn")));
                return answer(1, "Notification setting updated").put("IsNotificationOn", u.getBoolean("IsNotificationOn"));
            case "MagazineIssueList":
                return issueList(u);
            case "MagazineIssueListbyFilter":
                return filter(u, p);
            case "UserNotificationList":
                return notifications(u);
            case "PurchaseIssue": {
                JSONObject issue = issue(arg(p, "IssueID"));
                if (issue == null) return answer(0, "Unknown issue");
                if (arg(p, "PurchaseToken").isEmpty()) return answer(0, "Missing purchase token");
                u.getJSONObject("Purchases").put(String.valueOf(issue.getInt("IssueID")), arg(p, "PurchaseToken"));
                return answer(1, "Issue purchased");
            }
            case "SubscribeMagazine": {
                JSONObject plan = plan(arg(p, "SubscriptionID"));
                if (plan == null) return answer(0, "Unknown subscription");
                if (arg(p, "PurchaseToken").isEmpty()) return answer(0, "Missing purchase token");
                // The plan's Value counts months, so a Value of "3" ends the subscription three
                // calendar months after today.
                String end = LocalDate.now().plusMonths(Integer.parseInt(plan.getString("Value"))).toString();
                u.put("Subscription", plan.getString("AndroidProductID"))
                        .put("SubscriptionToken", arg(p, "PurchaseToken")).put("SubscriptionEndOn", end);
                return answer(1, "Subscribed").put("SubscriptionEndOn", end);
            }
            case "ReadAndroidReceiptData": {
                String receipts = arg(p, "JsonReceipt").replaceAll("\\s", "");   // nothing is verified or granted
                boolean none = receipts.isEmpty() || receipts.equals("[]");
                return answer(1, none ? "No receipt" : "Receipt not verified").put("IsSubscribe", u.has("Subscription"));
            }
            default:
                return null;
        }
    }

    private static String arg(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static JSONObject answer(int status, String message) throws JSONException {
        return new JSONObject().put("status", status).put("message", message);
    }

    private static JSONObject userFields(JSONObject a, JSONObject u) throws JSONException {
        return a.put("UserID", u.getString("UserID")).put("Name", u.getString("Name"))
                .put("EmailID", u.getString("EmailID")).put("IsNotificationOn", u.getBoolean("IsNotificationOn"));
    }

    private JSONObject byEmail(String email) {
        if (email == null || email.trim().isEmpty()) return null;
        for (JSONObject u : users.values())
            if (u.optString("EmailID").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private JSONObject issue(String id) throws JSONException {
        for (JSONObject i : issues) if (String.valueOf(i.getInt("IssueID")).equals(id)) return i;
        return null;
    }

    private JSONObject plan(String productId) throws JSONException {
        JSONArray plans = catalogue.getJSONArray("Subscriptions");
        for (int i = 0; i < plans.length(); i++)
            if (plans.getJSONObject(i).getString("AndroidProductID").equals(productId)) return plans.getJSONObject(i);
        return null;
    }

    private static String month(JSONObject src) throws JSONException {
        return LocalDate.parse(src.getString("ReleaseDate")).getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
    }

    private JSONObject issueFor(JSONObject u, JSONObject src) throws JSONException {
        int id = src.getInt("IssueID");
        String month = month(src), year = src.getString("ReleaseDate").substring(0, 4);
        // The issues are sorted newest first, so only the first one counts as latest, and
        // comparison is by identity. A subscription marks only that latest issue as purchased;
        // older issues need their own PurchaseIssue entry.
        boolean latest = issues.get(0) == src;
        JSONArray previews = new JSONArray();
        for (int n = 1; n <= src.optInt("Previews", 2); n++) previews.put(baseUrl + "media/preview/" + id + "-" + n + ".png");
        return new JSONObject().put("IssueID", id).put("IssueName", month + " " + year)
                .put("Price", src.getString("Price")).put("AndroidProductID", src.getString("AndroidProductID"))
                .put("BGColor", src.getString("BGColor")).put("FontColor", src.getString("FontColor"))
                .put("Remark", src.getString("Remark")).put("DefaultIssueImagePath", baseUrl + "media/cover/" + id + ".png")
                .put("ImageList", previews).put("PDFFilePath", baseUrl + "media/pdf/" + id + ".pdf")
                .put("Year", year).put("Month", month).put("TagIDGroup", src.getString("TagIDGroup"))
                .put("IsLatest", latest).put("IsPurchased",
                        u.getJSONObject("Purchases").has(String.valueOf(id)) || (latest && u.has("Subscription")));
    }

    private JSONObject issueList(JSONObject u) throws JSONException {
        JSONObject a = answer(1, "Success").put("MagazineName", catalogue.getString("MagazineName"))
                .put("MagazineImagePath", baseUrl + "media/magazine.png").put("Copyright", catalogue.getString("Copyright"))
                .put("AndroidSharelink", catalogue.getString("AndroidSharelink"))
                .put("IsSubscribe", u.has("Subscription")).put("IsNotificationOn", u.getBoolean("IsNotificationOn"));
        JSONObject lowest = plan(catalogue.getString("LowestSubsciptionAndroidProductID"));
        a.put("LowestSubsciptionMonth", Integer.parseInt(lowest.getString("Value")))
                .put("LowestSubsciptionAndroidProductID", lowest.getString("AndroidProductID"));
        JSONArray plans = new JSONArray(catalogue.getJSONArray("Subscriptions").toString());
        for (int i = 0; i < plans.length(); i++) {
            JSONObject plan = plans.getJSONObject(i);
            plan.put("IsSubscribe", plan.getString("AndroidProductID").equals(u.optString("Subscription")));
        }
        JSONArray years = new JSONArray().put(new JSONObject().put("Year", "All"));
        List<String> seen = new ArrayList<String>();
        JSONArray list = new JSONArray();
        for (JSONObject src : issues) {
            JSONObject issue = issueFor(u, src);
            list.put(issue);
            if (!seen.contains(issue.getString("Year"))) {
                seen.add(issue.getString("Year"));
                years.put(new JSONObject().put("Year", issue.getString("Year")));
            }
        }
        return a.put("SubscriptionList", plans).put("TagList", new JSONArray(catalogue.getJSONArray("Tags").toString()))
                .put("YearList", years).put("IssueList", list);
    }

    private JSONObject filter(JSONObject u, Map<String, String> p) throws JSONException {
        String type = arg(p, "Type"), year = arg(p, "Year"), month = arg(p, "Month");
        List<String> wanted = new ArrayList<String>();
        for (String t : arg(p, "TagIDGroup").split(",")) if (!t.trim().isEmpty()) wanted.add(t.trim());
        JSONArray list = new JSONArray();
        for (JSONObject src : issues) {
            JSONObject issue = issueFor(u, src);
            boolean bought = issue.getBoolean("IsPurchased");
            if (type.equalsIgnoreCase("Purchased") && !bought || type.equalsIgnoreCase("NotPurchased") && bought) continue;
            if (!year.isEmpty() && !year.equalsIgnoreCase("All") && !year.equals(issue.getString("Year"))) continue;
            if (!month.isEmpty() && !month.equalsIgnoreCase("All") && !month.equalsIgnoreCase(issue.getString("Month"))) continue;
            if (!wanted.isEmpty() && Collections.disjoint(wanted, Arrays.asList(issue.getString("TagIDGroup").split(","))))
                continue;
            list.put(issue);
        }
        return answer(1, list.length() == 0 ? "No issue found" : "Success").put("List", list);
    }

    private JSONObject notifications(JSONObject u) throws JSONException {
        JSONArray all = catalogue.getJSONArray("Notifications");
        List<JSONObject> sorted = new ArrayList<JSONObject>();
        for (int i = 0; i < all.length(); i++) sorted.add(all.getJSONObject(i));
        Collections.sort(sorted, (a, b) -> b.optInt("NotificationID") - a.optInt("NotificationID")); // newest first
        JSONArray list = new JSONArray();
        for (JSONObject n : sorted) {
            int redirect = n.getInt("RedirectID");
            JSONObject item = new JSONObject().put("NotificationID", n.getInt("NotificationID"))
                    .put("NotificationText", n.getString("NotificationText")).put("OfferText", n.getString("OfferText"))
                    .put("RedirectID", redirect)
                    .put("IsExpired", LocalDate.parse(n.getString("ExpiryDate")).isBefore(LocalDate.now()));
            JSONObject target = redirect > 0 ? issue(String.valueOf(redirect)) : null;
            if (target != null) item.put("IssueDetail", issueFor(u, target));
            list.put(item);
        }
        return answer(1, "Success").put("List", list);
    }

    // ---------------------------------------------------------------- media

    private synchronized byte[] media(String path) throws IOException, JSONException {
        if (path.equals("magazine.png")) return png(catalogue.getString("MagazineColor"), null);
        String[] parts = path.split("/");
        if (parts.length != 2) return null;
        String name = parts[1];
        // A name like "12-2.png" or "12.pdf" reduces to "12". A name that does not match the
        // pattern stays whole, and the folder and full-name checks below still return null for it.
        String id = name.replaceAll("^(\\d+)(-\\d+)?\\.(png|pdf)$", "$1");
        JSONObject issue = issue(id);
        if (issue == null) return null;
        String color = issue.getString("BGColor");
        if (parts[0].equals("cover") && name.equals(id + ".png")) return png(color, null);
        if (parts[0].equals("preview") && name.matches(id + "-\\d+\\.png")) {
            int n = Integer.parseInt(name.substring(id.length() + 1, name.length() - 4));
            return n >= 1 && n <= issue.optInt("Previews", 2) ? png(color, issue.getString("FontColor")) : null;
        }
        if (parts[0].equals("pdf") && name.equals(id + ".pdf"))
            return pdf(month(issue) + " " + issue.getString("ReleaseDate").substring(0, 4), id);
        return null;
    }

    private static byte[] png(String bg, String stripe) throws IOException {
        BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(bg));
        g.fillRect(0, 0, 60, 80);
        if (stripe != null) {
            g.setColor(Color.decode(stripe));
            g.fillRect(0, 60, 60, 8);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] pdf(String issueName, String id) {
        String text = "Fit Healthy Magazine - " + issueName + " (issue " + id + ")";
        String content = "BT /F1 14 Tf 36 420 Td (" + text.replaceAll("([()\\\\])", "\\\\$1") + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 420 595] /Contents 4 0 R"
                + " /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            // Each object's offset is taken before the object is written, for the xref table. The
            // text is written as US-ASCII, so the character count equals the byte count.
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) pdf.append(String.format("%010d 00000 n \n", off));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
