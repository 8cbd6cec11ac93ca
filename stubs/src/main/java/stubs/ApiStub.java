/*
 * A stand-in for the app's REST server, written from the app's callers: the endpoints, methods,
 * paths and parameters that app/api/orderahead/OrderAheadService.kt declares, the JSON keys that
 * the app's deserializers (com/taltelin/orderahead/data/ds), @SerializedName classes and mappers
 * read, the headers its interceptors send (accesstoken, refreshtoken, Division, Email) and the
 * token flow of AuthTokenInterceptor. It runs the JDK's HttpServer on localhost at a free port and
 * works on in-memory data loaded from stubs/data.json. Keys that the app's code does not show are
 * guesses in the server's PascalCase style.
 *
 * ApiStub stub = ApiStub.start();   // stub.baseUrl() is "http://localhost:PORT/"
 * stub.stop();
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiStub {

    /** HTTP status AuthTokenInterceptor reacts to (Error.ApiCode.AUTH_ERROR). */
    public static final int AUTH_ERROR = 401;
    /** Error codes, as RestErrorCodeType lists them. */
    public static final int VALIDATION_ERROR = 1001;
    public static final int AUTH_FAIL = 1002;
    public static final int INVALID_AUTH_REQUEST = 1004;
    public static final int DIVISION_NOT_FOUND = 1007;
    public static final int REQUEST_DATA_NOT_FOUND = 1084;

    private static final DateTimeFormatter SLOT = DateTimeFormatter.ofPattern("h:mm a", Locale.US);
    private static final DateTimeFormatter PICKUP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    private static final int RECENT_PAGE_SIZE = 10;
    /** Where stubs/data.json's image links point; served by this server under /images/. */
    private static final String IMAGE_HOST = "https://images.shop.example/";
    private static final int BOOKING_DAYS = 30;

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final List<Route> routes = new ArrayList<>();

    // Data from data.json.
    private final JsonObject client;
    private final JsonArray divisions, stores, groups, categories, products, promotions, customers, features;

    // State.
    private Clock clock = Clock.systemDefaultZone();
    private Duration tokenLifetime = Duration.ofHours(1);
    private Duration refreshTokenLifetime = Duration.ofDays(30);
    private final Map<String, Instant> accessTokens = new HashMap<>();
    private final Map<String, Instant> clientRefreshTokens = new HashMap<>();
    private final Map<String, JsonObject> userRefreshTokens = new HashMap<>();
    private final Map<String, Instant> userRefreshExpiry = new HashMap<>();
    /** GUID → {Email, Division, CID}. */
    private final Map<String, JsonObject> guids = new LinkedHashMap<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private int orderSequence = 0;
    /** When set, the next order is refused with a validation error carrying this message. */
    private String nextOrderError;
    private final List<JsonObject> outageAlerts = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final List<Map<String, String>> pushDevices = new ArrayList<>();
    private final List<JsonObject> analyticsEvents = new ArrayList<>();
    private final List<JsonObject> mlAnalyticsEvents = new ArrayList<>();
    private final List<JsonObject> orderRatings = new ArrayList<>();
    private final List<JsonObject> appRatings = new ArrayList<>();
    private String failPath, failPage;
    private int failStatus;

    /** Starts on a free port with stubs/data.json (under Maven's basedir when set). */
    public static ApiStub start() throws IOException {
        return start(Paths.get(System.getProperty("basedir", "."), "stubs", "data.json"));
    }

    public static ApiStub start(Path dataFile) throws IOException {
        return new ApiStub(JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject());
    }

    private ApiStub(JsonObject data) throws IOException {
        client = data.getAsJsonObject("Client");
        divisions = data.getAsJsonArray("Divisions");
        stores = data.getAsJsonArray("Stores");
        groups = data.getAsJsonArray("DepartmentGroups");
        categories = data.getAsJsonArray("Categories");
        products = data.getAsJsonArray("Products");
        promotions = data.getAsJsonArray("Promotions");
        customers = data.getAsJsonArray("Customers");
        features = data.getAsJsonArray("Features");
        for (JsonElement e : data.getAsJsonArray("OutageAlerts")) outageAlerts.add(e.getAsJsonObject());
        defineRoutes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(executor);
        server.start();
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The clock used for tokens, promotions, time slots and order dates. */
    public synchronized void setClock(Clock clock) { this.clock = clock; }

    /** Lifetime of access tokens issued from now on. */
    public synchronized void setTokenLifetime(Duration lifetime) { this.tokenLifetime = lifetime; }

    /** Lifetime of refresh tokens issued from now on. */
    public synchronized void setRefreshTokenLifetime(Duration lifetime) { this.refreshTokenLifetime = lifetime; }

    /** Refuses the next order placed with a validation error carrying this message. */
    public synchronized void refuseNextOrder(String message) { this.nextOrderError = message; }

    /** Answers the next request whose path contains pathPart with this status and page, as a gateway in front of the API does. */
    public synchronized void failNext(String pathPart, int status, String page) {
        failPath = pathPart; failStatus = status; failPage = page;
    }

    private synchronized byte[] takeFailure(String path) {
        if (failPath == null || !path.contains(failPath)) return null;
        failPath = null;
        return failPage.getBytes(StandardCharsets.UTF_8);
    }

    /** Sets an order's Status (1 placed, 2 acknowledged, 3 completed, 4 cancelled). */
    public synchronized void setOrderStatus(String orderId, int status) {
        for (JsonObject o : orders) if (o.get("OrderId").getAsString().equals(orderId)) o.addProperty("Status", status);
    }

    public synchronized List<JsonObject> feedback() { return new ArrayList<>(feedback); }
    /** Each: DeviceId, Token, Provider, AppName as posted. */
    public synchronized List<Map<String, String>> pushDevices() { return new ArrayList<>(pushDevices); }
    /** Bodies posted to /v1/ffo/analytics/track. */
    public synchronized List<JsonObject> analyticsEvents() { return new ArrayList<>(analyticsEvents); }
    /** Bodies posted to /v1/ffo/analytics-track. */
    public synchronized List<JsonObject> mlAnalyticsEvents() { return new ArrayList<>(mlAnalyticsEvents); }
    public synchronized List<JsonObject> orderRatings() { return new ArrayList<>(orderRatings); }
    public synchronized List<JsonObject> appRatings() { return new ArrayList<>(appRatings); }
    /** Orders created so far, as stored (with GUID and the request's customer fields). */
    public synchronized List<JsonObject> orders() { return new ArrayList<>(orders); }
    /** The live list check_outage answers from; a test may add or remove alerts. */
    public synchronized List<JsonObject> outageAlerts() { return outageAlerts; }

    // ---- HTTP plumbing ----

    private interface Handler { JsonElement handle(Req r) throws ApiError; }

    private static final class Route {
        final String method; final Pattern path; final boolean open; final Handler handler;
        Route(String method, String path, boolean open, Handler handler) {
            this.method = method; this.path = Pattern.compile(path); this.open = open; this.handler = handler;
        }
    }

    private static final class ApiError extends Exception {
        final int status, code; final String name;
        ApiError(int status, int code, String name, String message) {
            super(message); this.status = status; this.code = code; this.name = name;
        }
    }

    private static ApiError validation(String message) { return new ApiError(400, VALIDATION_ERROR, "VALIDATION_ERROR", message); }
    private static ApiError notFound(String message) { return new ApiError(404, REQUEST_DATA_NOT_FOUND, "REQUEST_DATA_NOT_FOUND", message); }

    private static final class Req {
        String method, path, body;
        Matcher match;
        Map<String, String> query = new HashMap<>(), form = new HashMap<>();
        HttpExchange exchange;
        String header(String name) { return exchange.getRequestHeaders().getFirst(name); }
        String q(String name) { return query.get(name); }
        String f(String name) { return form.get(name); }
        String p(int group) { return match.group(group); }
        JsonObject json() throws ApiError {
            try {
                return JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException e) {
                throw validation("The request body is not a JSON object");
            }
        }
    }

    /** Any image: a small square in one colour, the same for every link. */
    private void serveImage(HttpExchange exchange) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) image.setRGB(x, y, 0x2E7D32);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream os = exchange.getResponseBody()) {
            png.writeTo(os);
        }
    }

    private void route(String method, String path, Handler h) { routes.add(new Route(method, path, false, h)); }

    private void serve(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith("/images/")) {
            serveImage(exchange);
            return;
        }
        byte[] page = takeFailure(exchange.getRequestURI().getPath());
        if (page != null) {
            exchange.getRequestBody().readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(failStatus, page.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(page);
            }
            return;
        }
        int status = 200;
        JsonElement out;
        try {
            Req r = new Req();
            r.exchange = exchange;
            r.method = exchange.getRequestMethod();
            r.path = exchange.getRequestURI().getPath();
            r.query = parseForm(exchange.getRequestURI().getRawQuery());
            r.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) r.form = parseForm(r.body);
            out = dispatch(r);
        } catch (ApiError e) {
            status = e.status;
            JsonObject error = new JsonObject();
            error.addProperty("Code", e.code);
            error.addProperty("Name", e.name);
            error.addProperty("Message", e.getMessage());
            JsonObject body = new JsonObject();
            body.add("Error", error);
            out = body;
        } catch (RuntimeException e) {
            status = 500;
            JsonObject error = new JsonObject();
            error.addProperty("Code", 1099);
            error.addProperty("Name", "GENERAL_ERROR");
            error.addProperty("Message", String.valueOf(e));
            JsonObject body = new JsonObject();
            body.add("Error", error);
            out = body;
        }
        // The data's image links point at this server, which serves each as a plain picture.
        byte[] bytes = gson.toJson(out).replace(IMAGE_HOST, baseUrl() + "images/").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private synchronized JsonElement dispatch(Req r) throws ApiError {
        for (Route route : routes) {
            Matcher m = route.path.matcher(r.path);
            if (!m.matches() || !route.method.equals(r.method)) continue;
            r.match = m;
            if (!route.open) checkAccessToken(r.header("accesstoken"));
            return route.handler.handle(r);
        }
        throw notFound("No endpoint " + r.method + " " + r.path);
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static JsonObject data(JsonElement payload) {
        JsonObject o = new JsonObject();
        o.add("Data", payload);
        return o;
    }

    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            o.add((String) keyValues[i], v instanceof JsonElement ? (JsonElement) v
                    : v == null ? null : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    /** A request body member, matched ignoring case (the request classes' key spellings vary). */
    private static JsonElement member(JsonObject o, String key) {
        for (Map.Entry<String, JsonElement> e : o.entrySet())
            if (e.getKey().equalsIgnoreCase(key) && !e.getValue().isJsonNull()) return e.getValue();
        return null;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = member(o, key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array)
            if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        return null;
    }

    private LocalDateTime now() { return LocalDateTime.now(clock); }

    // ---- Routes: one per OrderAheadService method ----

    private void defineRoutes() {
        routes.add(new Route("POST", "/v2/oauth/token", true, this::token));
        route("POST", "/v3/oauth/get-token", this::signIn);
        route("POST", "/v1/oauth/getProfile", this::profile);
        route("POST", "/v1/ffo/customers/create_guid", this::createGuid);
        route("POST", "/v1/ffo/customers/save_guid", this::saveGuid);
        route("GET", "/v1/divisions", this::divisions);
        route("GET", "/v1/stores/search", this::storeSearch);
        route("GET", "/v1/stores/(\\d+)", r -> data(storeOut(store(r.p(1)), null)));
        route("GET", "/v2/ffo/stores/(\\d+)/sections/([^/]+)/departmentGroups", this::departmentGroups);
        route("GET", "/v1/ffo/stores/(\\d+)/departments/([^/]+)/products", this::departmentProducts);
        route("GET", "/v1/ffo/stores/(\\d+)/departments/([^/]+)/categories/([^/]+)/products/([^/]+)", this::productDetail);
        route("GET", "/v1/ffo/stores/(\\d+)", this::search);
        route("GET", "/v1/ffo/stores/(\\d+)/promo-products", this::promoProducts);
        route("GET", "/v1/ffo/stores/(\\d+)/getRecommendations", this::related);
        route("POST", "/v2/ffo/stores/(\\d+)/departments/timeslots", this::timeSlots);
        route("POST", "/v1/ffo/stores/(\\d+)/departments/first-available-date", this::firstAvailableDate);
        route("POST", "/v4/ffo/stores/(\\d+)/orders", this::createOrder);
        route("GET", "/v1/ffo/stores/(\\d+)/orders/([^/]+)", this::order);
        route("GET", "/v2/ffo/stores/(\\d+)/recent-order-items", this::recentOrderItems);
        route("GET", "/v1/ffo/rating/status", this::ratingStatus);
        route("POST", "/v2/ffo/rating", this::rateOrder);
        route("POST", "/v1/ffo/appRating", r -> { appRatings.add(r.json()); return new JsonObject(); });
        route("POST", "/v1/ffo/feedback", r -> { feedback.add(r.json()); return new JsonObject(); });
        route("POST", "/v1/ffo/analytics/track", r -> { analyticsEvents.add(r.json()); return new JsonObject(); });
        route("POST", "/v1/ffo/analytics-track", r -> { mlAnalyticsEvents.add(r.json()); return new JsonObject(); });
        route("POST", "/v1/ffo/pushNotifications/add_device", this::addPushDevice);
        route("GET", "/v1/ffo/check_outage", r -> {
            JsonArray a = new JsonArray();
            outageAlerts.forEach(a::add);
            return data(a);
        });
        route("GET", "/v2/features", this::features);
    }

    // ---- Tokens and accounts ----

    private void checkAccessToken(String token) throws ApiError {
        Instant expiry = token == null ? null : accessTokens.get(token);
        if (expiry == null || !clock.instant().isBefore(expiry))
            throw new ApiError(AUTH_ERROR, AUTH_FAIL, "AUTH_FAIL", "The access token is missing, unknown or expired");
    }

    private String issueAccessToken() {
        String token = UUID.randomUUID().toString();
        accessTokens.put(token, clock.instant().plus(tokenLifetime));
        return token;
    }

    /** v2/oauth/token: a refresh (refreshtoken header) or client credentials (form). */
    private JsonElement token(Req r) throws ApiError {
        String refresh = r.header("refreshtoken");
        if (r.f("username") == null && refresh != null) {
            Instant expiry = clientRefreshTokens.get(refresh);
            if (expiry == null || !clock.instant().isBefore(expiry))
                throw new ApiError(400, INVALID_AUTH_REQUEST, "INVALID_AUTH_REQUEST", "The refresh token is unknown or expired");
            return data(obj("AccessToken", issueAccessToken(), "RefreshToken", refresh));
        }
        for (String key : List.of("username", "password", "client_id", "client_secret", "grant_type"))
            if (!client.get(key).getAsString().equals(r.f(key)))
                throw new ApiError(400, INVALID_AUTH_REQUEST, "INVALID_AUTH_REQUEST", "Invalid client credentials");
        String refreshToken = UUID.randomUUID().toString();
        clientRefreshTokens.put(refreshToken, clock.instant().plus(refreshTokenLifetime));
        return data(obj("AccessToken", issueAccessToken(), "RefreshToken", refreshToken));
    }

    private List<JsonObject> divisionsFor(String list) {
        List<JsonObject> result = new ArrayList<>();
        Set<String> wanted = new LinkedHashSet<>();
        for (String s : (list == null ? "" : list).split(",")) if (!s.isBlank()) wanted.add(s.trim().toUpperCase(Locale.US));
        for (JsonElement e : divisions) {
            JsonObject d = e.getAsJsonObject();
            if (wanted.contains(d.get("Banner").getAsString().toUpperCase(Locale.US))
                    || wanted.contains(d.get("DivisionCode").getAsString().toUpperCase(Locale.US))) result.add(d);
        }
        return result;
    }

    /** /v3/oauth/get-token: checks the account, then gives a GUID and CID for each division. */
    private JsonElement signIn(Req r) throws ApiError {
        JsonObject customer = null;
        for (JsonElement e : customers) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("Email").getAsString().equalsIgnoreCase(String.valueOf(r.f("username")))
                    && c.get("Password").getAsString().equals(r.f("password"))) customer = c;
        }
        if (customer == null) throw new ApiError(400, AUTH_FAIL, "AUTH_FAIL", "Invalid email or password");
        String cid = customer.get("CustomerId").getAsString();
        String email = customer.get("Email").getAsString();
        String guestGuid = r.f("GUID");
        JsonArray guidCid = new JsonArray();
        for (JsonObject d : divisionsFor(r.q("Divisions"))) {
            String division = d.get("DivisionCode").getAsString();
            String guid = guidFor(cid, null, division);
            if (guid == null && guestGuid != null && guids.containsKey(guestGuid) && division.equals(r.f("DivisionId")))
                guid = guestGuid;
            if (guid == null) guid = guidFor(null, email, division);
            if (guid == null) guid = newGuid(email, division);
            guids.get(guid).addProperty("CID", cid);
            guidCid.add(obj("GUID", guid, "CID", cid, "Division", division));
        }
        String refreshToken = UUID.randomUUID().toString();
        userRefreshTokens.put(refreshToken, customer);
        userRefreshExpiry.put(refreshToken, clock.instant().plus(refreshTokenLifetime));
        return data(obj("AccessToken", issueAccessToken(), "RefreshToken", refreshToken, "GuidCid", guidCid));
    }

    /** /v1/oauth/getProfile: the customer behind a sign-in refresh token. */
    private JsonElement profile(Req r) throws ApiError {
        String refresh = r.f("refresh_token");
        JsonObject customer = refresh == null ? null : userRefreshTokens.get(refresh);
        if (customer == null || !clock.instant().isBefore(userRefreshExpiry.get(refresh)))
            throw new ApiError(400, INVALID_AUTH_REQUEST, "INVALID_AUTH_REQUEST", "The sign-in session has expired");
        JsonObject out = customer.deepCopy();
        out.remove("Password");
        return data(obj("AccessToken", issueAccessToken(), "RefreshToken", refresh, "Customer", out));
    }

    private String guidFor(String cid, String email, String division) {
        for (Map.Entry<String, JsonObject> e : guids.entrySet()) {
            JsonObject g = e.getValue();
            if (!g.get("Division").getAsString().equals(division)) continue;
            if (cid != null && g.has("CID") && g.get("CID").getAsString().equals(cid)) return e.getKey();
            if (email != null && !g.has("CID") && g.get("Email").getAsString().equalsIgnoreCase(email)) return e.getKey();
        }
        return null;
    }

    private String newGuid(String email, String division) {
        String guid = UUID.randomUUID().toString();
        guids.put(guid, obj("Email", email, "Division", division));
        return guid;
    }

    /** create_guid: the guest GUID for this email in the Division header's division (or none). */
    private JsonElement createGuid(Req r) throws ApiError {
        String email = r.f("Email");
        if (email == null || email.isBlank()) throw validation("Email is required");
        String division = r.header("Division") == null ? "" : r.header("Division");
        String guid = guidFor(null, email, division);
        return data(obj("GUID", guid != null ? guid : newGuid(email, division)));
    }

    /** save_guid: the customer's (CID) GUID in the division, taking over a guest GUID of the email. */
    private JsonElement saveGuid(Req r) throws ApiError {
        String email = r.f("Email"), cid = r.f("CID"), division = r.header("Division");
        if (email == null || cid == null || division == null) throw validation("Division, Email and CID are required");
        if (divisionsFor(division).isEmpty()) throw new ApiError(400, DIVISION_NOT_FOUND, "DIVISION_NOT_FOUND", "Unknown division " + division);
        String guid = guidFor(cid, null, division);
        if (guid == null) guid = guidFor(null, email, division);
        if (guid == null) guid = newGuid(email, division);
        guids.get(guid).addProperty("CID", cid);
        return data(obj("GUID", guid));
    }

    private JsonElement addPushDevice(Req r) throws ApiError {
        Map<String, String> device = new LinkedHashMap<>();
        for (String key : List.of("DeviceId", "Token", "Provider", "AppName")) {
            if (r.f(key) == null) throw validation(key + " is required");
            device.put(key, r.f(key));
        }
        pushDevices.add(device);
        return new JsonObject();
    }

    // ---- Divisions and stores ----

    private JsonElement divisions(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject d : divisionsFor(r.q("Divisions"))) {
            JsonObject copy = d.deepCopy();
            copy.remove("Banner");
            out.add(copy);
        }
        return data(obj("Divisions", out));
    }

    private JsonObject store(String number) throws ApiError {
        JsonObject s = find(stores, "StoreNumber", number);
        if (s == null) throw notFound("No store " + number);
        return s;
    }

    private JsonObject storeOut(JsonObject s, Double distance) {
        JsonObject out = s.deepCopy();
        out.remove("DepartmentGroupIds");
        if (distance != null) out.addProperty("Distance", Math.round(distance * 100) / 100.0);
        return out;
    }

    /** Miles between two points (haversine). */
    private static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** v1/stores/search: by Division header; with Latitude/Longitude by distance; with Address by text. */
    private JsonElement storeSearch(Req r) throws ApiError {
        List<JsonObject> divs = divisionsFor(r.header("Division"));
        if (divs.isEmpty()) throw new ApiError(400, DIVISION_NOT_FOUND, "DIVISION_NOT_FOUND", "No known division in the Division header");
        Set<String> codes = new LinkedHashSet<>();
        divs.forEach(d -> codes.add(d.get("DivisionCode").getAsString()));
        int page, limit;
        try {
            page = Integer.parseInt(r.q("Page") == null ? "1" : r.q("Page"));
            limit = Integer.parseInt(r.q("Limit") == null ? "20" : r.q("Limit"));
        } catch (NumberFormatException e) {
            throw validation("Page and Limit must be numbers");
        }
        if (page < 1 || limit < 1) throw validation("Page and Limit start at 1");
        boolean withNonKps = !"false".equalsIgnoreCase(r.q("NonKpsStore"));
        Double lat = null, lng = null;
        if (r.q("Latitude") != null || r.q("Longitude") != null) {
            try {
                lat = Double.parseDouble(r.q("Latitude"));
                lng = Double.parseDouble(r.q("Longitude"));
            } catch (RuntimeException e) {
                throw validation("Latitude and Longitude must be numbers");
            }
        }
        String address = r.q("Address");
        List<String> words = address == null ? List.of()
                : Arrays.asList(address.toLowerCase(Locale.US).replace(",", " ").trim().split("\\s+"));
        List<JsonObject> found = new ArrayList<>();
        Map<JsonObject, Double> distance = new HashMap<>();
        for (JsonElement e : stores) {
            JsonObject s = e.getAsJsonObject();
            if (!codes.contains(s.get("DivisionCode").getAsString()) || !s.get("Active").getAsBoolean()) continue;
            if (!withNonKps && s.get("NonKpsStore").getAsBoolean()) continue;
            if (address != null) {
                String where = (s.get("StoreName").getAsString() + " " + s.get("Address").getAsString() + " " + s.get("City").getAsString()
                        + " " + s.get("State").getAsString() + " " + s.get("ZipCode").getAsString()).toLowerCase(Locale.US);
                if (words.stream().anyMatch(w -> !where.contains(w))) continue;
            }
            if (lat != null) {
                JsonArray loc = s.getAsJsonArray("Location");
                distance.put(s, miles(lat, lng, loc.get(0).getAsDouble(), loc.get(1).getAsDouble()));
            }
            found.add(s);
        }
        if (lat != null) found.sort(Comparator.comparingDouble(distance::get));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(found.size(), page * limit); i++)
            out.add(storeOut(found.get(i), distance.get(found.get(i))));
        return data(obj("Stores", out));
    }

    // ---- Departments and products ----

    private boolean storeHasGroup(JsonObject store, String groupId) {
        for (JsonElement g : store.getAsJsonArray("DepartmentGroupIds")) if (g.getAsString().equals(groupId)) return true;
        return false;
    }

    private JsonObject groupOfDepartment(String departmentId) {
        for (JsonElement g : groups)
            if (find(g.getAsJsonObject().getAsJsonArray("Departments"), "DepartmentId", departmentId) != null) return g.getAsJsonObject();
        return null;
    }

    private JsonObject department(String departmentId) {
        JsonObject g = groupOfDepartment(departmentId);
        return g == null ? null : find(g.getAsJsonArray("Departments"), "DepartmentId", departmentId);
    }

    /** A group with only the given departments, without the data file's Section. */
    private static JsonObject groupOut(JsonObject group, List<JsonObject> departments) {
        JsonObject out = group.deepCopy();
        out.remove("Section");
        JsonArray ds = new JsonArray();
        departments.forEach(ds::add);
        out.add("Departments", ds);
        return out;
    }

    private JsonElement departmentGroups(Req r) throws ApiError {
        JsonObject store = store(r.p(1));
        Set<String> sections = new LinkedHashSet<>(Arrays.asList(r.p(2).toLowerCase(Locale.US).split(",")));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : groups) {
            JsonObject g = e.getAsJsonObject();
            if (storeHasGroup(store, g.get("DepartmentGroupId").getAsString())
                    && sections.contains(g.get("Section").getAsString().toLowerCase(Locale.US))) found.add(g);
        }
        found.sort(Comparator.comparingInt(g -> g.get("SortOrder").getAsInt()));
        JsonArray out = new JsonArray();
        for (JsonObject g : found) {
            List<JsonObject> ds = new ArrayList<>();
            g.getAsJsonArray("Departments").forEach(d -> ds.add(d.getAsJsonObject()));
            ds.sort(Comparator.comparingInt(d -> d.get("SortOrder").getAsInt()));
            out.add(groupOut(g, ds));
        }
        return data(out);
    }

    private Double promotionPrice(String productId, int storeNumber) {
        LocalDate today = now().toLocalDate();
        for (JsonElement e : promotions) {
            JsonObject p = e.getAsJsonObject();
            if (!p.get("ProductId").getAsString().equals(productId)) continue;
            if (today.isBefore(LocalDate.parse(p.get("StartDate").getAsString()))
                    || today.isAfter(LocalDate.parse(p.get("EndDate").getAsString()))) continue;
            for (JsonElement s : p.getAsJsonArray("StoreNumbers"))
                if (s.getAsInt() == storeNumber) return p.get("SpecialPrice").getAsDouble();
        }
        return null;
    }

    /**
     * A product as the app reads it. List form (ProductDs) carries Weight and Thickness as flags;
     * detail form (CartProductDs) carries them as the default weight and thickness text.
     */
    private JsonObject productOut(JsonObject p, JsonObject store, boolean detail) {
        JsonObject out = p.deepCopy();
        String departmentId = p.get("DepartmentId").getAsString();
        JsonObject group = groupOfDepartment(departmentId);
        out.addProperty("DepartmentGroupId", group.get("DepartmentGroupId").getAsString());
        out.add("DepartmentGroups", groupOut(group, List.of(department(departmentId))));
        out.addProperty("IsAvailableAtStore", storeHasGroup(store, group.get("DepartmentGroupId").getAsString()));
        Double special = promotionPrice(p.get("ProductId").getAsString(), store.get("StoreNumber").getAsInt());
        if (special != null) out.addProperty("SpecialPrice", special);
        if (!detail) {
            out.addProperty("Weight", p.has("Weight") && !p.get("Weight").getAsString().isEmpty());
            out.addProperty("Thickness", p.has("Thickness") && !p.get("Thickness").getAsString().isEmpty());
        }
        return out;
    }

    private List<JsonObject> storeProducts(JsonObject store) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : products) {
            JsonObject p = e.getAsJsonObject();
            if (storeHasGroup(store, groupOfDepartment(p.get("DepartmentId").getAsString()).get("DepartmentGroupId").getAsString()))
                result.add(p);
        }
        result.sort(Comparator.comparingInt(p -> p.get("SortOrder").getAsInt()));
        return result;
    }

    private JsonElement departmentProducts(Req r) throws ApiError {
        JsonObject store = store(r.p(1));
        String departmentId = r.p(2);
        JsonObject group = groupOfDepartment(departmentId);
        if (group == null || !storeHasGroup(store, group.get("DepartmentGroupId").getAsString()))
            throw notFound("Store " + r.p(1) + " has no department " + departmentId);
        JsonArray out = new JsonArray();
        for (JsonElement e : categories) {
            JsonObject c = e.getAsJsonObject();
            if (!c.get("DepartmentId").getAsString().equals(departmentId)) continue;
            JsonArray list = new JsonArray();
            for (JsonObject p : storeProducts(store))
                if (p.get("CategoryId").getAsString().equals(c.get("CategoryId").getAsString())) list.add(productOut(p, store, false));
            if (list.size() > 0) out.add(obj("CategoryId", c.get("CategoryId").getAsString(), "CategoryName", c.get("CategoryName").getAsString(), "Products", list));
        }
        return data(out);
    }

    private JsonElement productDetail(Req r) throws ApiError {
        JsonObject store = store(r.p(1));
        JsonObject p = find(products, "ProductId", r.p(4));
        if (p == null || !p.get("DepartmentId").getAsString().equals(r.p(2)) || !p.get("CategoryId").getAsString().equals(r.p(3)))
            throw notFound("No product " + r.p(4) + " in department " + r.p(2) + ", category " + r.p(3));
        return data(productOut(p, store, true));
    }

    /** GET /v1/ffo/stores/{n}?Search=: departments and products whose names hold every word. */
    private JsonElement search(Req r) throws ApiError {
        JsonObject store = store(r.p(1));
        String text = r.q("Search") == null ? "" : r.q("Search").trim().toLowerCase(Locale.US);
        if (text.isEmpty()) throw validation("Search text is required");
        List<String> words = Arrays.asList(text.split("\\s+"));
        JsonArray groupsOut = new JsonArray();
        for (JsonElement e : groups) {
            JsonObject g = e.getAsJsonObject();
            if (!storeHasGroup(store, g.get("DepartmentGroupId").getAsString())) continue;
            List<JsonObject> ds = new ArrayList<>();
            for (JsonElement d : g.getAsJsonArray("Departments")) {
                String name = d.getAsJsonObject().get("DepartmentName").getAsString().toLowerCase(Locale.US);
                if (words.stream().allMatch(name::contains)) ds.add(d.getAsJsonObject());
            }
            if (!ds.isEmpty()) groupsOut.add(groupOut(g, ds));
        }
        JsonArray productsOut = new JsonArray();
        for (JsonObject p : storeProducts(store)) {
            String name = (p.get("ProductName").getAsString() + " " + p.get("ShortDesc").getAsString()).toLowerCase(Locale.US);
            if (words.stream().allMatch(name::contains)) productsOut.add(productOut(p, store, false));
        }
        return data(obj("DepartmentGroups", groupsOut, "Products", productsOut));
    }

    private JsonElement promoProducts(Req r) throws ApiError {
        JsonObject store = store(r.p(1));
        JsonArray out = new JsonArray();
        int number = store.get("StoreNumber").getAsInt();
        for (JsonObject p : storeProducts(store))
            if (promotionPrice(p.get("ProductId").getAsString(), number) != null) out.add(productOut(p, store, false));
        return data(out);
    }

    /** getRecommendations: other products of the sent UPCs' categories, then of their departments. */
    private JsonElement related(Req r) throws ApiError {
        JsonObject store = store(r.p(1));
        Set<String> upcs = new LinkedHashSet<>();
        for (String s : (r.q("Ids") == null ? "" : r.q("Ids")).split(",")) if (!s.isBlank()) upcs.add(s.trim());
        if (upcs.isEmpty()) throw validation("Ids is required");
        List<JsonObject> sent = new ArrayList<>();
        for (String upc : upcs) {
            JsonObject p = find(products, "UPC", upc);
            if (p != null) sent.add(p);
        }
        List<JsonObject> available = storeProducts(store);
        Set<JsonObject> picked = new LinkedHashSet<>();
        for (String key : List.of("CategoryId", "DepartmentId"))
            for (JsonObject s : sent)
                for (JsonObject p : available)
                    if (!sent.contains(p) && p.get(key).getAsString().equals(s.get(key).getAsString())) picked.add(p);
        JsonArray out = new JsonArray();
        picked.forEach(p -> out.add(productOut(p, store, false)));
        return data(obj("Products", out));
    }

    // ---- Time slots ----

    /** The departments of the items sent (Items[].DepartmentId, else the product's). */
    private List<JsonObject> itemDepartments(JsonObject store, JsonArray items) throws ApiError {
        if (items == null || items.size() == 0) throw validation("No items were sent");
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            String departmentId = text(item, "DepartmentId");
            if (departmentId.isEmpty()) {
                JsonObject p = find(products, "ProductId", text(item, "ProductId"));
                if (p != null) departmentId = p.get("DepartmentId").getAsString();
            }
            JsonObject d = department(departmentId);
            if (d == null || !storeHasGroup(store, groupOfDepartment(departmentId).get("DepartmentGroupId").getAsString()))
                throw validation("Store " + store.get("StoreNumber").getAsInt() + " has no department " + departmentId);
            if (!result.contains(d)) result.add(d);
        }
        return result;
    }

    private LocalDate earliestDate(JsonObject department) {
        JsonObject group = groupOfDepartment(department.get("DepartmentId").getAsString());
        int leadDays = group.get("LeadDays").getAsInt();
        LocalDate today = now().toLocalDate();
        if (leadDays > 0) return today.plusDays(leadDays);
        return group.get("AllowSameDay").getAsBoolean() ? today : today.plusDays(1);
    }

    private static int minutes(JsonObject d, String amount, String option) {
        return d.get(amount).getAsInt() * (d.get(option).getAsInt() == 2 ? 60 : 1);
    }

    /** Pickup times on the date that every department can serve, in order. */
    private List<LocalTime> slots(List<JsonObject> departments, LocalDate date) {
        LocalDateTime now = now();
        List<LocalTime> common = null;
        for (JsonObject d : departments) {
            List<LocalTime> own = new ArrayList<>();
            if (d.get("Active").getAsBoolean() && !date.isBefore(earliestDate(d)) && !date.isAfter(now.toLocalDate().plusDays(BOOKING_DAYS))) {
                LocalDateTime ready = now.plusMinutes(minutes(d, "LeadTime", "LeadTimeOption"));
                int step = minutes(d, "SlotIncrementTime", "IncrementTimeOption");
                int first = LocalTime.parse(d.get("FirstTimeslot").getAsString()).toSecondOfDay() / 60;
                int last = LocalTime.parse(d.get("CutOffTime").getAsString()).toSecondOfDay() / 60;
                for (int m = first; m <= last && step > 0; m += step) {
                    LocalTime t = LocalTime.of(m / 60, m % 60);
                    if (!date.atTime(t).isBefore(ready)) own.add(t);
                }
            }
            if (common == null) common = own;
            else common.retainAll(own);
        }
        return common == null ? new ArrayList<>() : common;
    }

    private static JsonArray slotTexts(List<LocalTime> times) {
        JsonArray a = new JsonArray();
        times.forEach(t -> a.add(SLOT.format(t)));
        return a;
    }

    private static LocalDate date(String text) throws ApiError {
        try {
            return LocalDate.parse(text);
        } catch (DateTimeParseException | NullPointerException e) {
            throw validation("OrderDate must be yyyy-MM-dd");
        }
    }

    /** timeslots: {"Data":[times], "ASAP": first time} — ASAP only today for same-day departments. */
    private JsonElement timeSlots(Req r) throws ApiError {
        JsonObject store = store(r.p(1));
        JsonObject body = r.json();
        JsonElement items = member(body, "Items");
        List<JsonObject> departments = itemDepartments(store, items == null ? null : items.getAsJsonArray());
        LocalDate date = date(text(body, "OrderDate"));
        List<LocalTime> times = slots(departments, date);
        JsonObject out = data(slotTexts(times));
        boolean sameDay = departments.stream().allMatch(d -> groupOfDepartment(d.get("DepartmentId").getAsString()).get("LeadDays").getAsInt() <= 0);
        if (sameDay && date.equals(now().toLocalDate()) && !times.isEmpty()) out.addProperty("ASAP", SLOT.format(times.get(0)));
        return out;
    }

    /** first-available-date: the first date (from the earliest the departments allow) with slots. */
    private JsonElement firstAvailableDate(Req r) throws ApiError {
        JsonObject store = store(r.p(1));
        JsonObject body = r.json();
        JsonElement items = member(body, "Items");
        List<JsonObject> departments = itemDepartments(store, items == null ? null : items.getAsJsonArray());
        LocalDate date = now().toLocalDate();
        for (JsonObject d : departments) if (earliestDate(d).isAfter(date)) date = earliestDate(d);
        for (LocalDate end = now().toLocalDate().plusDays(BOOKING_DAYS); !date.isAfter(end); date = date.plusDays(1)) {
            List<LocalTime> times = slots(departments, date);
            if (!times.isEmpty()) {
                JsonArray dates = new JsonArray();
                dates.add(date.toString());
                return data(obj("FirstAvailableDate", dates, "TimeSlots", slotTexts(times)));
            }
        }
        throw validation("No pickup time is available for these items");
    }

    // ---- Orders ----

    /** One order per department group of the request, each with its items as cart products. */
    private JsonElement createOrder(Req r) throws ApiError {
        JsonObject store = store(r.p(1));
        JsonObject body = r.json();
        String guid = text(body, "GUID");
        if (guid.isEmpty()) throw validation("GUID is required");
        if (nextOrderError != null) {
            String message = nextOrderError;
            nextOrderError = null;
            throw validation(message);
        }
        JsonArray groupReqs = null;
        for (Map.Entry<String, JsonElement> e : body.entrySet())
            if (e.getValue().isJsonArray() && e.getValue().getAsJsonArray().size() > 0
                    && e.getValue().getAsJsonArray().get(0).isJsonObject()
                    && member(e.getValue().getAsJsonArray().get(0).getAsJsonObject(), "OrderItems") != null)
                groupReqs = e.getValue().getAsJsonArray();
        if (groupReqs == null) throw validation("No department groups with OrderItems were sent");
        List<JsonObject> created = new ArrayList<>();
        for (JsonElement e : groupReqs) {
            JsonObject groupReq = e.getAsJsonObject();
            JsonArray items = member(groupReq, "OrderItems").getAsJsonArray();
            List<JsonObject> departments = itemDepartments(store, items);
            LocalDate date = date(text(groupReq, "OrderDate"));
            LocalTime time;
            try {
                time = LocalTime.parse(text(groupReq, "TimeSlot").toUpperCase(Locale.US), SLOT);
            } catch (DateTimeParseException ex) {
                throw validation("TimeSlot must look like 9:30 AM");
            }
            if (!slots(departments, date).contains(time))
                throw validation("The pickup time " + text(groupReq, "TimeSlot") + " on " + date + " is not available");
            JsonArray cartProducts = new JsonArray();
            for (JsonElement i : items) cartProducts.add(cartProduct(i.getAsJsonObject(), store));
            orderSequence++;
            int storeNumber = store.get("StoreNumber").getAsInt();
            long storeOrders = orders.stream().filter(o -> o.get("StoreNo").getAsInt() == storeNumber).count() + created.size();
            JsonObject order = obj("OrderId", String.format("%024x", orderSequence), "OrderNo", 1001 + storeOrders,
                    "OrderSequence", orderSequence, "StoreNo", storeNumber, "Status", 1,
                    "PickupDate", PICKUP.format(date.atTime(time)), "CartProducts", cartProducts);
            JsonObject stored = order.deepCopy();
            stored.addProperty("GUID", guid);
            stored.addProperty("IsTest", "true".equalsIgnoreCase(r.q("IsTest")));
            stored.addProperty("PlacedAt", PICKUP.format(now()));
            for (Map.Entry<String, JsonElement> m : body.entrySet())
                if (!m.getValue().isJsonArray() && !stored.has(m.getKey())) stored.add(m.getKey(), m.getValue());
            created.add(stored);
        }
        orders.addAll(created);
        JsonArray out = new JsonArray();
        created.forEach(o -> out.add(orderOut(o)));
        return data(out);
    }

    /** An order item as a cart product: the catalog product plus what the item chose. */
    private JsonObject cartProduct(JsonObject item, JsonObject store) throws ApiError {
        JsonObject p = find(products, "ProductId", text(item, "ProductId"));
        if (p == null) throw validation("No product " + text(item, "ProductId"));
        JsonObject out = productOut(p, store, true);
        JsonElement quantity = member(item, "Quantity");
        out.addProperty("Quantity", quantity != null && quantity.isJsonPrimitive() && quantity.getAsJsonPrimitive().isNumber()
                ? quantity.getAsInt() : 1);
        out.addProperty("Weight", text(item, "Weight"));
        out.addProperty("Thickness", text(item, "Thickness"));
        out.addProperty("Note", text(item, "Note"));
        if (!text(item, "CakeMessage").isEmpty()) out.addProperty("CakeMessage", text(item, "CakeMessage"));
        if (!text(item, "CakeShape").isEmpty()) out.addProperty("CakeShape", text(item, "CakeShape"));
        if (!text(item, "VariantId").isEmpty()) out.addProperty("VariantId", text(item, "VariantId"));
        JsonElement ingredients = member(item, "IngredientGroups");
        if (ingredients != null && ingredients.isJsonArray()) out.add("IngredientGroups", ingredients);
        return out;
    }

    /** The order as the app reads it (without the stored GUID and customer fields). */
    private static JsonObject orderOut(JsonObject stored) {
        JsonObject out = new JsonObject();
        for (String key : List.of("OrderId", "OrderNo", "OrderSequence", "StoreNo", "Status", "PickupDate", "CartProducts"))
            out.add(key, stored.get(key));
        return out;
    }

    private JsonElement order(Req r) throws ApiError {
        int storeNumber = store(r.p(1)).get("StoreNumber").getAsInt();
        for (JsonObject o : orders)
            if (o.get("OrderId").getAsString().equals(r.p(2)) && o.get("StoreNo").getAsInt() == storeNumber) return data(orderOut(o));
        throw notFound("No order " + r.p(2) + " at store " + storeNumber);
    }

    /** recent-order-items: the GUID's ordered items at the store, newest first, one item each. */
    private JsonElement recentOrderItems(Req r) throws ApiError {
        int storeNumber = store(r.p(1)).get("StoreNumber").getAsInt();
        String guid = r.q("GUID");
        int page;
        try {
            page = Integer.parseInt(r.q("ItemPage") == null ? "1" : r.q("ItemPage"));
        } catch (NumberFormatException e) {
            throw validation("ItemPage must be a number");
        }
        List<JsonObject> items = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i);
            if (!o.get("GUID").getAsString().equals(guid) || o.get("StoreNo").getAsInt() != storeNumber) continue;
            for (JsonElement p : o.getAsJsonArray("CartProducts")) {
                JsonObject item = orderOut(o);
                item.remove("CartProducts");
                item.add("CartProduct", p);
                items.add(item);
            }
        }
        int from = (Math.max(page, 1) - 1) * RECENT_PAGE_SIZE;
        if (from >= items.size()) throw notFound("No recent order items");
        JsonArray out = new JsonArray();
        items.subList(from, Math.min(items.size(), from + RECENT_PAGE_SIZE)).forEach(out::add);
        JsonObject res = data(obj("HasMore", from + RECENT_PAGE_SIZE < items.size()));
        res.add("RecentOrders", out);
        return res;
    }

    // ---- Ratings ----

    private JsonObject latestOrder(String guid) {
        JsonObject latest = null;
        for (JsonObject o : orders) if (o.get("GUID").getAsString().equals(guid)) latest = o;
        return latest;
    }

    /** rating/status: IsRatingAllowed until a rating says otherwise; OrderRated for the latest order: 0 not rated, 1 rated, 2 skipped. */
    private JsonElement ratingStatus(Req r) throws ApiError {
        String guid = r.q("GUID");
        if (guid == null || guid.isEmpty()) throw validation("GUID is required");
        boolean allowed = true;
        int rated = 0;
        JsonObject latest = latestOrder(guid);
        for (JsonObject rating : orderRatings) {
            if (!text(rating, "GUID").equals(guid)) continue;
            allowed = member(rating, "RatingAllowed") != null && member(rating, "RatingAllowed").getAsBoolean();
            if (latest != null && text(rating, "OrderSequence").equals(latest.get("OrderSequence").getAsString()))
                rated = member(rating, "IsOrderRated") != null && member(rating, "IsOrderRated").getAsBoolean() ? 1 : 2;
        }
        return data(obj("IsRatingAllowed", allowed, "OrderRated", rated));
    }

    private JsonElement rateOrder(Req r) throws ApiError {
        JsonObject rating = r.json();
        String guid = text(rating, "GUID"), sequence = text(rating, "OrderSequence");
        boolean known = orders.stream().anyMatch(o -> o.get("GUID").getAsString().equals(guid)
                && o.get("OrderSequence").getAsString().equals(sequence));
        if (!known) throw notFound("No order " + sequence + " for this GUID");
        orderRatings.add(rating);
        return new JsonObject();
    }

    // ---- Feature tour ----

    private static int[] version(String v) {
        int[] parts = new int[3];
        String[] split = v.split("\\.");
        for (int i = 0; i < Math.min(3, split.length); i++) {
            try {
                parts[i] = Integer.parseInt(split[i].replaceAll("\\D.*", ""));
            } catch (NumberFormatException e) {
                parts[i] = 0;
            }
        }
        return parts;
    }

    /** features: the newest tour for the OS whose AppVersion is not above the app's. */
    private JsonElement features(Req r) throws ApiError {
        String os = r.q("OsType") == null ? "Android" : r.q("OsType");
        int[] app = version(r.q("AppVersion") == null ? "" : r.q("AppVersion"));
        Comparator<int[]> byVersion = Comparator.<int[]>comparingInt(v -> v[0]).thenComparingInt(v -> v[1]).thenComparingInt(v -> v[2]);
        JsonObject best = null;
        for (JsonElement e : features) {
            JsonObject f = e.getAsJsonObject();
            int[] v = version(f.get("AppVersion").getAsString());
            if (!f.get("OsType").getAsString().equalsIgnoreCase(os) || byVersion.compare(v, app) > 0) continue;
            if (best == null || byVersion.compare(v, version(best.get("AppVersion").getAsString())) > 0) best = f;
        }
        if (best == null) throw notFound("No feature tour for " + os + " " + r.q("AppVersion"));
        List<JsonObject> images = new ArrayList<>();
        best.getAsJsonArray("Images").forEach(i -> images.add(i.getAsJsonObject()));
        images.sort(Comparator.comparingInt(i -> i.get("SortOrder").getAsInt()));
        JsonArray out = new JsonArray();
        images.forEach(out::add);
        return data(obj("FeatureId", best.get("FeatureId").getAsString(), "Images", out));
    }
}
