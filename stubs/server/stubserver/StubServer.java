// A stand-in for the app's backend, for tests and local runs: one small HTTP server on 127.0.0.1
// that serves every path the app calls (shared/API.md), keeping its state in memory, loaded at
// start from the seed file /seed.json (stubs/server/seed.json) on the class path.
//
// Start: StubServer.start(port) (0 = a free port), or main with the port as args[0]; it prints
// its base URL. OTPs that a real server would text or mail are printed as "OTP for X: 1234".
//
// Paths (errors: a non-200 status with {"message"}; "token": Authorization: Bearer <login token>):
//   POST /api/noAuth/users/login {"username","password"} -> {"token","userId","email"}
//   GET  /api/noAuth/users/forgot-password?username=&type=MEMBER           -> OTP issued, {"message"}
//   GET  /api/noAuth/users/resend-forgot-password-otp?mobileOrEmail=        -> OTP issued, {"message"}
//   GET  /api/noAuth/users/validate-forgot-password-otp?mobileOrEmail=&otp= -> {"id": userId}
//   GET  /api/noAuth/users/update-password?id=&cnfPassword=&password=&otp=  -> {"message"}
//   GET  /api/member/profile                 (token) -> the profile document, bmi computed
//   POST|PUT /api/member/profile/update      (token) -> merged; the whole profile document
//   GET  /api/member/qr                      (token) -> {"qrImage": base64 PNG, QR of memberProfile.id}
//   GET  /api/partner/search?q=&page=&size=&sort=field,dir -> a page {"content": [...], "totalElements", ...}
//   GET  /api/partner/geo-search?q=&latitude=&longitude=[&radius=km, default 50]
//        -> a bare array within the radius, nearest first, each with "distance" in km
//   GET  /api/partner/get-partner/{id} -> the partner whose businessAddress.userId is id, 400 if none.
//        A partner's QR text is any text ending in "/" + that userId (https://partners.example/partner/PU-101).
//   POST /api/member-txn multipart files*, amount, partnerId, partnerProfileId, userId, memberProfileId
//        (token) -> the transaction {"id", "type": "BILL" (files sent) | "NO BILL", ...}; OTP issued
//   GET  /api/member-txn/resend-otp?id=        (token) -> new OTP, {"id","message"}
//   GET  /api/member-txn/validate-otp?id=&otp= (token) -> {"points","totalPoints"}
//   GET  /api/member-txn[/search]?q=&page=&size=     (token) -> a page of transactions, newest first
//   POST /api/member-report multipart files*, description, reportName, userId, memberProfileId
//        (partnerId, partnerProfileId), text values also taken from the query (token) -> the report
//   GET  /api/member-report[/search]?q=&page=&size=  (token) -> a page of reports, newest first
//   GET  /api/user-subscription/plans?type=FIXED|CUSTOM -> [{"id" (FIXED), "name", "url"}]
//   GET  /api/user-subscription/send-otp?payByCashCode=          -> OTP issued for a known agent code, 400 else
//   GET  /api/user-subscription/validate-otp?payByCashCode=&otp= -> {"message","payByCashCode","agentName"}
//   GET  /plans/{name}, /about-us, /contact-us -> HTML. A plan page is the billing service stand-in:
//        it always answers that the plan is unpaid and online payment is not available.
//
// Rules: points = floor(amount / 100), one point per full 100 of the amount, added to the member's
// totalPoint when the purchase OTP is validated ("totalPoints" answers the total before it).
// bmi = weight (kg) / (height (cm) / 100)^2, rounded to 2 decimals; null when either is missing,
// not a number or not positive. The server owns id, userId and totalPoint: updates cannot set them.
package stubserver;

import com.google.zxing.*;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import javax.imageio.ImageIO;
import org.json.*;

/**
 * Every request reaches serve, which trims trailing slashes and runs route while holding the
 * server's lock, so the in-memory maps and seed objects change one request at a time. route
 * matches "METHOD path", then the get-partner and plans prefixes, else answers 404; an ApiError
 * becomes its status with {"message"}, and any other runtime or JSON error becomes a 500. Seed
 * member objects are edited in place and shared by reference with tokens and stored records, so
 * ownership checks compare them with ==. OTPs wait in otps under "password ", "txn " or "cash "
 * keys until the completing call removes them.
 */
public final class StubServer {

    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final List<String> PROFILE_FIELDS = List.of("firstName", "middleName", "lastName", "gender",
            "dateOfBirth", "bloodGroup", "maritalStatus", "emergencyContact", "height", "weight", "profileImage");
    private static final List<String> HEALTH_FIELDS =
            List.of("bloodPressure", "bloodSugar", "breathing", "temperature", "pulse");
    private static final Map<String, List<String>> LIST_FIELDS = Map.of(
            "memberAilmentList", List.of("ailmentName", "ailmentType", "standardMedication"),
            "memberDiseaseList", List.of("diseaseName"),
            "memberAlergyList", List.of("alergyName"));

    /** An error answered as {"message"} with its status. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: method, path without a trailing slash, query values and body. */
    record Request(HttpExchange exchange, String method, String path, Map<String, String> query, byte[] body) {
        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    /** A stored purchase or report: its JSON, its owner and the uploaded files (bytes kept). */
    record Stored(JSONObject json, JSONObject member, List<Multipart.Part> files) {
    }

    /** An HTML answer. */
    record Page(String html) {
    }

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final List<JSONObject> members;
    private final List<JSONObject> partners;
    private final List<JSONObject> agents;
    private final JSONObject plans;
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, Stored> transactions = new LinkedHashMap<>();
    private final List<Stored> reports = new ArrayList<>();
    private volatile String lastOtp;
    private long lastMillis;
    private int sequence = 1000;

    private StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            if (in == null) {
                throw new IOException("/seed.json is not on the class path");
            }
            JSONObject seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            members = objects(seed.getJSONArray("members"));
            partners = objects(seed.getJSONArray("partners"));
            agents = objects(seed.getJSONArray("agents"));
            plans = seed.getJSONObject("plans");
        } catch (JSONException e) {
            throw new IOException("bad /seed.json: " + e.getMessage(), e);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server with fresh seed state on 127.0.0.1:port (0 = a free port). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** The latest OTP issued, of any kind (password, purchase, pay by cash); null before the first. */
    public String lastOtp() {
        return lastOtp;
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stub server listening on " + server.baseUrl());
    }

    // ---- dispatch

    private void serve(HttpExchange exchange) throws IOException {
        try (exchange) {
            int status = 200;
            String type = "application/json; charset=utf-8";
            String body;
            try {
                String path = exchange.getRequestURI().getPath().replaceAll("(.)/+$", "$1");
                Request request = new Request(exchange, exchange.getRequestMethod().toUpperCase(Locale.ROOT), path,
                        query(exchange.getRequestURI().getRawQuery()), exchange.getRequestBody().readAllBytes());
                Object answer;
                synchronized (this) {
                    answer = route(request);
                }
                if (answer instanceof Page page) {
                    type = "text/html; charset=utf-8";
                    body = page.html();
                } else {
                    body = answer.toString();
                }
            } catch (ApiError e) {
                status = e.status;
                body = message(e.getMessage()).toString();
            } catch (RuntimeException | JSONException e) {
                status = 500;
                body = message("Server error: " + e).toString();
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
        }
    }

    private Object route(Request r) throws JSONException {
        switch (r.method() + " " + r.path()) {
            case "POST /api/noAuth/users/login": return login(r);
            case "GET /api/noAuth/users/forgot-password": return forgotPassword(r);
            case "GET /api/noAuth/users/resend-forgot-password-otp":
                return issuePasswordOtp(required(r, "mobileOrEmail"));
            case "GET /api/noAuth/users/validate-forgot-password-otp": return validateForgotOtp(r);
            case "GET /api/noAuth/users/update-password": return updatePassword(r);
            case "GET /api/member/profile": return profileDocument(member(r));
            case "POST /api/member/profile/update", "PUT /api/member/profile/update": return updateProfile(r);
            case "GET /api/member/qr": return memberQr(r);
            case "GET /api/partner/search": return page(partnersMatching(r.query().get("q")), r.query());
            case "GET /api/partner/geo-search": return geoSearch(r);
            case "POST /api/member-txn": return createTransaction(r);
            case "GET /api/member-txn/resend-otp": return resendTransactionOtp(r);
            case "GET /api/member-txn/validate-otp": return validateTransactionOtp(r);
            case "GET /api/member-txn", "GET /api/member-txn/search":
                return listOwn(r, transactions.values(), "partnerName", "transactionId", "type");
            case "POST /api/member-report": return createReport(r);
            case "GET /api/member-report", "GET /api/member-report/search":
                return listOwn(r, reports, "reportName", "description");
            case "GET /api/user-subscription/plans": return plans(r);
            case "GET /api/user-subscription/send-otp": return sendCashOtp(r);
            case "GET /api/user-subscription/validate-otp": return validateCashOtp(r);
            case "GET /about-us": return new Page(html("About us", "A stand-in page of the stub server."));
            case "GET /contact-us": return new Page(html("Contact us", "A stand-in page of the stub server."));
            default:
                break;
        }
        if (r.method().equals("GET") && r.path().startsWith("/api/partner/get-partner/")) {
            String id = r.path().substring("/api/partner/get-partner/".length());
            JSONObject partner = findPartner(id);
            if (partner == null) {
                throw new ApiError(400, "Not a valid partner: " + id);
            }
            return partner;
        }
        if (r.method().equals("GET") && r.path().startsWith("/plans/")) {
            return planPage(r);
        }
        throw new ApiError(404, "No such path: " + r.method() + " " + r.path());
    }

    // ---- account

    private JSONObject login(Request r) throws JSONException {
        JSONObject body = jsonBody(r);
        String username = body.optString("username", "").trim();
        String password = body.optString("password", "");
        if (username.isEmpty() || password.isEmpty()) {
            throw new ApiError(400, "Username and password are required");
        }
        JSONObject m = findUser(username);
        if (m == null || !m.optString("password").equals(password)) {
            throw new ApiError(401, "Invalid username or password");
        }
        String token = String.format("%032x", new BigInteger(128, random));
        tokens.put(token, m);
        return new JSONObject().put("token", token).put("userId", m.optString("userId"))
                .put("email", m.optString("email"));
    }

    private JSONObject forgotPassword(Request r) {
        if (!"MEMBER".equals(r.query().get("type"))) {
            throw new ApiError(400, "Unknown account type: " + r.query().get("type"));
        }
        return issuePasswordOtp(required(r, "username"));
    }

    private JSONObject issuePasswordOtp(String username) {
        JSONObject m = knownUser(username);
        otps.put("password " + m.optString("userId"), newOtp(username));
        return message("OTP sent to the registered mobile and email");
    }

    private JSONObject validateForgotOtp(Request r) throws JSONException {
        JSONObject m = knownUser(required(r, "mobileOrEmail"));
        checkOtp("password " + m.optString("userId"), required(r, "otp"));
        return new JSONObject().put("id", m.optString("userId"));
    }

    private JSONObject updatePassword(Request r) throws JSONException {
        String id = required(r, "id");
        JSONObject m = members.stream().filter(x -> x.optString("userId").equals(id)).findFirst()
                .orElseThrow(() -> new ApiError(400, "Unknown user id: " + id));
        checkOtp("password " + id, required(r, "otp"));
        String password = required(r, "password");
        if (!password.equals(r.query().get("cnfPassword"))) {
            throw new ApiError(400, "Password and confirm password do not match");
        }
        m.put("password", password);
        otps.remove("password " + id);
        return message("Password updated");
    }

    // ---- member profile

    private JSONObject profileDocument(JSONObject m) throws JSONException {
        JSONObject doc = new JSONObject(m.getJSONObject("profile").toString());
        JSONObject profile = doc.getJSONObject("memberProfile");
        JSONObject health = doc.optJSONObject("memberHealthProfile");
        if (health != null) {
            health.put("bmi", bmi(profile.opt("height"), profile.opt("weight")));
        } else {
            doc.put("memberHealthProfile", JSONObject.NULL);
        }
        return doc;
    }

    /** bmi = weight (kg) / (height (cm) / 100)^2, 2 decimals; JSON null when not computable. */
    private static Object bmi(Object height, Object weight) {
        try {
            double h = Double.parseDouble(String.valueOf(height)) / 100;
            double w = Double.parseDouble(String.valueOf(weight));
            if (h > 0 && w > 0) {
                return Math.round(w / (h * h) * 100) / 100.0;
            }
        } catch (NumberFormatException e) {
            // not computable
        }
        return JSONObject.NULL;
    }

    /** Merges the known memberProfile and memberHealthProfile fields sent; replaces each list sent. */
    private JSONObject updateProfile(Request r) throws JSONException {
        JSONObject m = member(r);
        JSONObject body = jsonBody(r);
        JSONObject doc = m.getJSONObject("profile");
        if (body.optJSONObject("memberProfile") != null) {
            JSONObject profile = doc.getJSONObject("memberProfile");
            copy(body.getJSONObject("memberProfile"), profile, PROFILE_FIELDS);
            String dob = profile.optString("dateOfBirth");
            if (dob.matches("\\d{4}-\\d{2}-\\d{2}")) {
                profile.put("dateOfBirth", dob + "T00:00:00.000Z");
            }
        }
        JSONObject sentHealth = body.optJSONObject("memberHealthProfile");
        if (sentHealth != null && sentHealth.length() > 0) {
            if (doc.optJSONObject("memberHealthProfile") == null) {
                doc.put("memberHealthProfile", new JSONObject().put("id", "MH-" + (++sequence)));
            }
            copy(sentHealth, doc.getJSONObject("memberHealthProfile"), HEALTH_FIELDS);
        }
        for (Map.Entry<String, List<String>> list : LIST_FIELDS.entrySet()) {
            JSONArray items = body.optJSONArray(list.getKey());
            if (items != null) {
                JSONArray kept = new JSONArray();
                for (JSONObject item : objects(items)) {
                    kept.put(copy(item, new JSONObject(), list.getValue()));
                }
                doc.put(list.getKey(), kept);
            }
        }
        return profileDocument(m);
    }

    private static JSONObject copy(JSONObject from, JSONObject to, List<String> fields) throws JSONException {
        for (String field : fields) {
            if (from.has(field)) {
                to.put(field, from.opt(field));
            }
        }
        return to;
    }

    private JSONObject memberQr(Request r) throws JSONException {
        String id = member(r).getJSONObject("profile").getJSONObject("memberProfile").optString("id");
        try {
            BitMatrix matrix = new QRCodeWriter().encode(id, BarcodeFormat.QR_CODE, 250, 250);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new JSONObject().put("qrImage", Base64.getEncoder().encodeToString(png.toByteArray()));
        } catch (WriterException | IOException e) {
            throw new ApiError(500, "Could not make the QR image: " + e.getMessage());
        }
    }

    // ---- partners

    private JSONArray geoSearch(Request r) throws JSONException {
        double lat = number(r, "latitude");
        double lon = number(r, "longitude");
        double radius = r.query().containsKey("radius") ? number(r, "radius") : 50;
        List<JSONObject> near = new ArrayList<>();
        for (JSONObject p : partnersMatching(r.query().get("q"))) {
            JSONObject a = p.getJSONObject("businessAddress");
            double km = haversineKm(lat, lon, a.optDouble("latitude"), a.optDouble("longitude"));
            if (km <= radius) {
                near.add(new JSONObject(p.toString()).put("distance", Math.round(km * 1000) / 1000.0));
            }
        }
        near.sort(Comparator.comparingDouble(p -> p.optDouble("distance")));
        return new JSONArray(near);
    }

    private static double haversineKm(double lat1, double lon1, double lat2, double lon2) {
        double h = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 2 * 6371.0088 * Math.asin(Math.sqrt(h));
    }

    /** The partners with q, ignoring case, in the name or any address text; an empty or missing q matches all. */
    private List<JSONObject> partnersMatching(String q) {
        String needle = q == null ? "" : q.trim().toLowerCase(Locale.ROOT);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : partners) {
            JSONObject a = p.optJSONObject("businessAddress");
            String text = p.optString("businessName") + "\n" + (a == null ? "" : a.optString("address") + "\n"
                    + a.optString("area") + "\n" + a.optString("city") + "\n" + a.optString("zipCode"));
            if (text.toLowerCase(Locale.ROOT).contains(needle)) {
                out.add(p);
            }
        }
        return out;
    }

    /** The partner whose businessAddress.userId is id (the last path segment of its QR text), or null. */
    private JSONObject findPartner(String id) {
        return partners.stream().filter(p -> p.optJSONObject("businessAddress") != null
                && p.optJSONObject("businessAddress").optString("userId").equals(id)).findFirst().orElse(null);
    }

    // ---- purchases and reports

    private JSONObject createTransaction(Request r) throws JSONException {
        JSONObject m = member(r);
        Map<String, String> fields = new HashMap<>();
        List<Multipart.Part> files = parts(r, fields);
        String amountText = fields.getOrDefault("amount", "").trim();
        double amount;
        try {
            amount = Double.parseDouble(amountText);
        } catch (NumberFormatException e) {
            throw new ApiError(400, amountText.isEmpty() ? "amount is required" : "amount is not a number: "
                    + amountText);
        }
        if (!(amount > 0) || Double.isInfinite(amount)) {
            throw new ApiError(400, "amount must be a number more than 0");
        }
        JSONObject t = newRecord(m, "TX-", "transactionId", fields, files).put("amount", amount)
                .put("type", files.isEmpty() ? "NO BILL" : "BILL").put("transactionStatus", "OTP_PENDING")
                .put("points", (int) Math.floor(amount / 100));
        transactions.put(t.getString("id"), new Stored(t, m, files));
        otps.put("txn " + t.getString("id"), newOtp("transaction " + t.getString("id")));
        return t;
    }

    /** A transaction of the caller's that still waits for its OTP; 400 otherwise. */
    private Stored pendingTransaction(Request r) {
        JSONObject m = member(r);
        String id = required(r, "id");
        Stored t = transactions.get(id);
        if (t == null || t.member() != m) {
            throw new ApiError(400, "Unknown transaction: " + id);
        }
        if (!otps.containsKey("txn " + id)) {
            throw new ApiError(400, "Transaction " + id + " is already validated");
        }
        return t;
    }

    private JSONObject resendTransactionOtp(Request r) throws JSONException {
        String id = pendingTransaction(r).json().optString("id");
        otps.put("txn " + id, newOtp("transaction " + id));
        return new JSONObject().put("id", id).put("message", "OTP sent");
    }

    private JSONObject validateTransactionOtp(Request r) throws JSONException {
        Stored t = pendingTransaction(r);
        checkOtp("txn " + t.json().optString("id"), required(r, "otp"));
        otps.remove("txn " + t.json().optString("id"));
        JSONObject profile = t.member().getJSONObject("profile").getJSONObject("memberProfile");
        int before = profile.optInt("totalPoint", 0);
        int points = t.json().optInt("points");
        profile.put("totalPoint", before + points);
        t.json().put("transactionStatus", "COMPLETED");
        return new JSONObject().put("points", points).put("totalPoints", before);
    }

    /** Stores a report from its multipart parts; text values in the query count too (parts win). */
    private JSONObject createReport(Request r) throws JSONException {
        JSONObject m = member(r);
        Map<String, String> fields = new HashMap<>(r.query());
        List<Multipart.Part> files = parts(r, fields);
        String name = fields.getOrDefault("reportName", "").trim();
        String description = fields.getOrDefault("description", "").trim();
        if (name.isEmpty() || description.isEmpty()) {
            throw new ApiError(400, "reportName and description are required");
        }
        JSONObject report = newRecord(m, "RP-", "reportId", fields, files)
                .put("reportName", name).put("description", description).put("status", false);
        reports.add(new Stored(report, m, files));
        return report;
    }

    /** The fields that purchases and reports share: ids, owner, partner, file list, times. */
    private JSONObject newRecord(JSONObject m, String prefix, String idKey, Map<String, String> fields,
            List<Multipart.Part> files) throws JSONException {
        String id = prefix + (++sequence);
        lastMillis = Math.max(System.currentTimeMillis(), lastMillis + 1);
        String now = TIME.format(Instant.ofEpochMilli(lastMillis));
        JSONArray fileList = new JSONArray();
        for (Multipart.Part f : files) {
            fileList.put(new JSONObject().put("name", f.filename()).put("size", f.data().length)
                    .put("contentType", f.contentType() == null ? "application/octet-stream" : f.contentType()));
        }
        String partnerId = fields.get("partnerId");
        JSONObject partner = partnerId == null ? null : findPartner(partnerId);
        return new JSONObject().put("id", id).put(idKey, id)
                .put("userId", m.optString("userId"))
                .put("memberProfileId", m.getJSONObject("profile").getJSONObject("memberProfile").optString("id"))
                .put("partnerId", orNull(partnerId)).put("partnerProfileId", orNull(fields.get("partnerProfileId")))
                .put("partnerName", partner == null ? "Unknown partner" : partner.optString("businessName"))
                .put("files", fileList).put("createdOn", now).put("updatedOn", now);
    }

    /** The caller's records, newest first, whose given fields contain q (ignoring case); paged. */
    private JSONObject listOwn(Request r, Iterable<Stored> all, String... searched) throws JSONException {
        JSONObject m = member(r);
        String q = r.query().getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        List<JSONObject> rows = new ArrayList<>();
        for (Stored s : all) {
            StringBuilder text = new StringBuilder();
            for (String field : searched) {
                text.append(s.json().optString(field).toLowerCase(Locale.ROOT)).append('\n');
            }
            if (s.member() == m && text.toString().contains(q)) {
                rows.add(0, s.json());
            }
        }
        return page(rows, r.query());
    }

    // ---- plans and pay by cash

    private JSONArray plans(Request r) throws JSONException {
        String type = required(r, "type");
        if (plans.optJSONArray(type) == null) {
            throw new ApiError(400, "Unknown plan type: " + type);
        }
        String host = r.header("Host") == null ? "127.0.0.1:" + port() : r.header("Host");
        JSONArray out = new JSONArray();
        for (JSONObject plan : objects(plans.getJSONArray(type))) {
            JSONObject copy = new JSONObject(plan.toString());
            out.put(copy.put("url", "http://" + host + copy.remove("path")));
        }
        return out;
    }

    /** The billing service stand-in: every plan page answers that the plan is not paid. */
    private Page planPage(Request r) throws JSONException {
        for (String type : List.of("FIXED", "CUSTOM")) {
            for (JSONObject plan : objects(plans.getJSONArray(type))) {
                if (plan.optString("path").equals(r.path())) {
                    StringBuilder sent = new StringBuilder();
                    r.query().forEach((k, v) -> sent.append("<li>").append(escape(k + ": " + v)).append("</li>"));
                    return new Page(html(plan.optString("name") + " plan", "Payment status: UNPAID. Online payment is"
                            + " not available here; this plan has not been paid.</p><ul>" + sent + "</ul><p>"));
                }
            }
        }
        throw new ApiError(404, "No such plan page: " + r.path());
    }

    private JSONObject agent(Request r) {
        String code = required(r, "payByCashCode");
        return agents.stream().filter(a -> a.optString("payByCashCode").equals(code)).findFirst()
                .orElseThrow(() -> new ApiError(400, "Invalid pay by cash code: " + code));
    }

    private JSONObject sendCashOtp(Request r) throws JSONException {
        String code = agent(r).optString("payByCashCode");
        otps.put("cash " + code, newOtp("pay by cash code " + code));
        return new JSONObject().put("message", "OTP sent").put("payByCashCode", code);
    }

    private JSONObject validateCashOtp(Request r) throws JSONException {
        JSONObject agent = agent(r);
        String code = agent.optString("payByCashCode");
        checkOtp("cash " + code, required(r, "otp"));
        otps.remove("cash " + code);
        return new JSONObject().put("message", "OTP verified").put("payByCashCode", code)
                .put("agentName", agent.optString("name"));
    }

    // ---- helpers

    /** The member whose login token the Authorization: Bearer header carries; 401 otherwise. */
    private JSONObject member(Request r) {
        String auth = r.header("Authorization");
        JSONObject m = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
        if (m == null) {
            throw new ApiError(401, "Unauthorized: please log in again");
        }
        return m;
    }

    /** The member whose username (mobile) is name, or whose email is name ignoring case; null if none. */
    private JSONObject findUser(String name) {
        return members.stream().filter(m -> m.optString("username").equals(name)
                || m.optString("email").equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    private JSONObject knownUser(String name) {
        JSONObject m = findUser(name.trim());
        if (m == null) {
            throw new ApiError(400, "No account for " + name);
        }
        return m;
    }

    /** A random 4-digit OTP, printed to the log as a real server would text or mail it. */
    private String newOtp(String who) {
        String otp = String.valueOf(1000 + random.nextInt(9000));
        lastOtp = otp;
        System.out.println("OTP for " + who + ": " + otp);
        return otp;
    }

    private void checkOtp(String key, String given) {
        if (!otps.containsKey(key)) {
            throw new ApiError(400, "No OTP was sent, or it was already used");
        }
        if (!otps.get(key).equals(given.trim())) {
            throw new ApiError(400, "Invalid OTP");
        }
    }

    /** Sorts by sort=field[,asc|desc] (a field of the row or of its businessAddress), then pages by page and size. */
    private static JSONObject page(List<JSONObject> rows, Map<String, String> query) throws JSONException {
        int page = intParam(query, "page", 0);
        int size = intParam(query, "size", 20);
        if (page < 0 || size < 1) {
            throw new ApiError(400, "page must be >= 0 and size >= 1");
        }
        String[] sort = query.getOrDefault("sort", "").split(",");
        if (!sort[0].isBlank()) {
            Comparator<JSONObject> order =
                    Comparator.comparing(row -> sortValue(row, sort[0].trim()), StubServer::compare);
            rows.sort(sort.length > 1 && sort[1].trim().equalsIgnoreCase("desc") ? order.reversed() : order);
        }
        int total = rows.size();
        int from = (int) Math.min((long) page * size, total);
        int to = Math.min(from + size, total);
        int pages = (total + size - 1) / size;
        return new JSONObject().put("content", new JSONArray(rows.subList(from, to)))
                .put("totalElements", total).put("totalPages", pages).put("number", page).put("size", size)
                .put("numberOfElements", to - from).put("first", page == 0).put("last", page >= pages - 1)
                .put("empty", to == from);
    }

    private static Object sortValue(JSONObject row, String field) {
        JSONObject address = row.optJSONObject("businessAddress");
        Object value = row.has(field) || address == null ? row.opt(field) : address.opt(field);
        return value == JSONObject.NULL ? null : value;
    }

    /** Numbers compare as numbers, other values as text ignoring case; missing values come first. */
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return Boolean.compare(a != null, b != null);
        }
        if (a instanceof Number x && b instanceof Number y) {
            return Double.compare(x.doubleValue(), y.doubleValue());
        }
        return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
    }

    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            if (array.optJSONObject(i) != null) {
                out.add(array.optJSONObject(i));
            }
        }
        return out;
    }

    /** Reads a multipart body, if it is one: text parts go into fields, file parts are returned. */
    private static List<Multipart.Part> parts(Request r, Map<String, String> fields) {
        List<Multipart.Part> files = new ArrayList<>();
        String type = r.header("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            try {
                for (Multipart.Part part : Multipart.parse(type, r.body())) {
                    if (part.isFile()) {
                        files.add(part);
                    } else {
                        fields.put(part.name(), part.text());
                    }
                }
            } catch (IllegalArgumentException e) {
                throw new ApiError(400, "Bad multipart body: " + e.getMessage());
            }
        }
        return files;
    }

    private static JSONObject jsonBody(Request r) {
        try {
            return new JSONObject(new String(r.body(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new ApiError(400, "The body is not a JSON object");
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            out.putIfAbsent(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static String required(Request r, String name) {
        String value = r.query().get(name);
        if (value == null || value.isBlank()) {
            throw new ApiError(400, name + " is required");
        }
        return value;
    }

    private static double number(Request r, String name) {
        try {
            return Double.parseDouble(required(r, name));
        } catch (NumberFormatException e) {
            throw new ApiError(400, name + " is not a number");
        }
    }

    private static int intParam(Map<String, String> query, String name, int otherwise) {
        try {
            return query.containsKey(name) ? Integer.parseInt(query.get(name).trim()) : otherwise;
        } catch (NumberFormatException e) {
            throw new ApiError(400, name + " is not a number");
        }
    }

    private static Object orNull(Object value) {
        return value == null ? JSONObject.NULL : value;
    }

    private static JSONObject message(String text) {
        return new JSONObject(Map.of("message", text));
    }

    private static String html(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body><h1>" + escape(title) + "</h1><p>" + text + "</p></body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
