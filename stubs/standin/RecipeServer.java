/*
 * Stand-in for the recipe server that the app reaches behind its Base64-encoded URLs, for the
 * tests and the start command. That server can't be had; this one serves the app's requests on
 * this machine only (loopback), computing each answer from the request and from one small data
 * file (stubs/standin/data.json, or the file named by the system property "standin.data").
 *
 * It dispatches only on the query parameters (and form fields) that the app's code writes in plain
 * text, such as type=home, type=category&page=..., getCollections=1 or followCat=..., never on
 * the URL path. Follows, favourites, collections, user ids, referral keys and image uploads are
 * kept in memory per device (the device parameter the app appends) and read back; a request whose
 * answer the app ignores gets a plain success.
 *
 * The app is pointed at it by the preference "testServer" (BaseValues.serverUrl). On its own:
 * RecipeServer.main serves on BaseValues.TEST_SERVER_PORT (8642) until the process ends.
 */
package standin;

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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class RecipeServer {

    /** Prefix of image values in the data file that this server draws itself. */
    private static final String OWN_IMAGE = "standin:";

    /** Parameters that name the device, in the order they are looked for. */
    private static final String[] DEVICE_PARAMS = {"devid", "cookBkId", "deviceid", "deviceId", "userid"};

    private static final Pattern LEADING_QUANTITY =
            Pattern.compile("^\\s*(\\d+\\s+\\d+/\\d+|\\d+/\\d+|\\d+(?:\\.\\d+)?)");

    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonObject data;
    private final int port;

    /* State written by the app's requests, per device. */
    private final Map<String, Set<String>> favourites = new HashMap<>();
    private final Map<String, Map<String, String[]>> collections = new HashMap<>(); // code -> {added_time, collections}
    private final Map<String, Set<String>> follows = new HashMap<>();
    private final Map<String, String> userIds = new HashMap<>();
    private final Map<String, String> referralKeys = new HashMap<>();
    private final List<Upload> uploads = new ArrayList<>();

    private static final class Upload {
        int number;
        String userId, recipeId, status = "pending";
        byte[] bytes;
        Set<String> likedBy = new LinkedHashSet<>();
    }

    private static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private RecipeServer(int port, JsonObject data) throws IOException {
        this.data = data;
        // Photos already submitted, each with the moderation status it has reached.
        if (data.has("submissions")) {
            for (JsonElement e : data.getAsJsonArray("submissions")) {
                JsonObject s = e.getAsJsonObject();
                Upload upload = new Upload();
                upload.number = uploads.size() + 1;
                upload.userId = s.get("userid").getAsString();
                upload.recipeId = s.get("recipeid").getAsString();
                upload.status = s.get("status").getAsString();
                upload.bytes = png("submission-" + upload.number).body;
                uploads.add(upload);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-recipe-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        this.port = server.getAddress().getPort();
    }

    /** Starts the server on 127.0.0.1:port with the data file (0 picks a free port). */
    public static RecipeServer start(int port) throws IOException {
        String path = System.getProperty("standin.data", "stubs/standin/data.json");
        String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        RecipeServer recipeServer = new RecipeServer(port, JsonParser.parseString(text).getAsJsonObject());
        recipeServer.server.start();
        return recipeServer;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return port;
    }

    public static void main(String[] args) throws Exception {
        final RecipeServer recipeServer = start(testServerPort());
        System.out.println("Recipe server stand-in on http://127.0.0.1:" + recipeServer.getPort()
                + "/ (data: " + System.getProperty("standin.data", "stubs/standin/data.json") + ")");
        final CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            recipeServer.stop();
            stopped.countDown();
        }));
        stopped.await();
    }

    /**
     * BaseValues.TEST_SERVER_PORT, the port the app's "testServer" setting sends requests to. Read
     * at run time so that the stand-ins under stubs/ compile without the app's classes.
     */
    static int testServerPort() {
        try {
            return Class.forName("com.garrivia.chickenfree.Data.BaseValues").getField("TEST_SERVER_PORT").getInt(null);
        } catch (Throwable e) {
            return 8642;
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Map<String, List<String>> params = new LinkedHashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            // The app sometimes joins its parameters onto a bare path with "&" (no "?"), so the
            // parameters start at the first "?" or, failing that, at the first "&".
            String target = exchange.getRequestURI().getRawPath();
            if (exchange.getRequestURI().getRawQuery() != null) {
                target += "?" + exchange.getRequestURI().getRawQuery();
            }
            int start = target.indexOf('?');
            if (start < 0) {
                start = target.indexOf('&');
            }
            if (start >= 0) {
                parseForm(target.substring(start + 1), params);
            }
            if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                byte[] body = readAll(exchange.getRequestBody());
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                    parseMultipart(body, contentType, params, files);
                } else {
                    parseForm(new String(body, StandardCharsets.ISO_8859_1), params);
                }
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) {
                host = "127.0.0.1:" + port;
            }
            synchronized (this) {
                reply = answer(params, files, host);
            }
        } catch (Exception e) {
            reply = json(500, error(String.valueOf(e)));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** Picks the answer from the plain-text parameters the app writes. */
    private Reply answer(Map<String, List<String>> p, Map<String, byte[]> files, String host) {
        String device = device(p);

        // Form posts of the image submission screens.
        String flag = first(p, "flag");
        if (flag != null) {
            switch (flag) {
                case "store":
                    return json(200, storeUpload(p, files));
                case "likeaction":
                    return json(200, likeUploads(p));
                case "deleted":
                    return json(200, deleteUploads(p));
            }
        }
        // The list of the user's submissions, named by the action the submission code names.
        if ("getrecipeimages".equals(first(p, "action"))) {
            return json(200, listUploads(p, host));
        }
        // Images: the onboarding pages' pictures, and the image URLs this server hands out.
        if (has(p, "onboarding")) {
            return png("onboarding-" + first(p, "onboarding"));
        }
        if (has(p, "img")) {
            return png(first(p, "img"));
        }
        if (has(p, "upload")) {
            Upload upload = findUpload(first(p, "upload"));
            return upload == null ? json(404, error("no such upload")) : new Reply(200, "image/jpeg", upload.bytes);
        }

        String type = first(p, "type");
        if (type != null) {
            switch (type) {
                case "home":
                    // The code writes the home feed's query as "?page=home&type=home"; a type=home
                    // request that starts otherwise asks for the categories to explore.
                    return json(200, "page".equals(p.keySet().iterator().next()) ? home(p, host) : explore(host));
                case "onboard":
                    return json(200, onboardChips());
                case "category":
                    return json(200, category(first(p, "page"), has(p, "moreDetails"), host));
                case "recipes":
                    return json(200, recipesObject(recipesByCodes(first(p, "page")), host));
                case "isLang":
                    return json(200, languages());
                case "newApp":
                    return json(200, user(device));
                case "signup":
                case "updated":
                case "changeLanguage":
                case "premium":
                    return json(200, success());
                case "widgetArticle":
                    return json(200, widgetArticle(first(p, "page"), host));
                case "adcheck":
                    return json(200, adConfig());
                case "setFavourite":
                    return json(200, setFavourite(device, first(p, "page"), first(p, "favstatus")));
                case "getFavourite":
                    return json(200, codesObject(set(favourites, device)));
                case "popinadCategory":
                    return json(200, popin(first(p, "page"), host));
                case "attr":
                    return json(200, attr(first(p, "page")));
                case "json":
                    if (has(p, "code")) {
                        return json(200, comments(first(p, "code")));
                    }
                    break;
            }
        }
        if (has(p, "getCollections")) {
            return json(200, readCollections(device, host));
        }
        if (has(p, "followCat")) {
            return json(200, follow(device, first(p, "category"), value(first(p, "follow"), first(p, "followCat"))));
        }
        if (has(p, "code") && (has(p, "collections") || has(p, "added_time"))) {
            return json(200, writeCollections(device, first(p, "code"), first(p, "added_time"), first(p, "collections")));
        }
        if (has(p, "adjust") && has(p, "code")) {
            return json(200, scale(first(p, "code"), first(p, "adjust")));
        }
        if (has(p, "hversion")) {
            return json(200, searchKeywords());
        }
        if (has(p, "bannerlocation")) {
            return json(200, articlesAndBanner(host));
        }
        if (has(p, "generate")) {
            return json(200, referralKey(value(first(p, "devid"), device)));
        }
        if (has(p, "check")) {
            return json(200, referralCheck());
        }
        if (has(p, "shoppinglist") || has(p, "switch")) {
            return json(200, success());
        }
        // No plain marker: the splash, the premium features and the ad banner requests. They
        // share one object that carries the keys each of them reads.
        return json(200, general(host));
    }

    // ---------------------------------------------------------------- catalogue

    private JsonArray categories() {
        return data.getAsJsonArray("categories");
    }

    private JsonObject findCategory(String dbName) {
        for (JsonElement c : categories()) {
            if (c.getAsJsonObject().get("dbName").getAsString().equals(dbName)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private List<JsonObject> allRecipes() {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement c : categories()) {
            for (JsonElement r : c.getAsJsonObject().getAsJsonArray("recipes")) {
                all.add(r.getAsJsonObject());
            }
        }
        return all;
    }

    private JsonObject findRecipe(String code) {
        if (code == null) {
            return null;
        }
        // Cached copies carry "-fork" after the original code.
        String plain = code.endsWith("-fork") ? code.substring(0, code.length() - 5) : code;
        for (JsonObject r : allRecipes()) {
            String id = r.get("id").getAsString();
            if (id.equals(code) || id.equals(plain)) {
                return r;
            }
        }
        return null;
    }

    private List<JsonObject> recipesOf(JsonObject category) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement r : category.getAsJsonArray("recipes")) {
            list.add(r.getAsJsonObject());
        }
        return list;
    }

    /** Codes arrive joined by commas (or any other separator a code can't hold). */
    private static List<String> splitCodes(String page) {
        List<String> codes = new ArrayList<>();
        if (page != null) {
            for (String code : page.split("[^A-Za-z0-9_\\-]+")) {
                if (!code.isEmpty() && !codes.contains(code)) {
                    codes.add(code);
                }
            }
        }
        return codes;
    }

    private List<JsonObject> recipesByCodes(String page) {
        List<JsonObject> list = new ArrayList<>();
        for (String code : splitCodes(page)) {
            JsonObject r = findRecipe(code);
            if (r != null && !list.contains(r)) {
                list.add(r);
            }
        }
        return list;
    }

    /** Recipes whose name, keywords or ingredients hold every word of the query. */
    private List<JsonObject> search(String query) {
        List<JsonObject> list = new ArrayList<>();
        if (query == null || query.trim().isEmpty()) {
            return list;
        }
        String[] words = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        for (JsonObject r : allRecipes()) {
            String text = (r.get("name").getAsString() + " " + r.get("keywords") + " " + r.get("ingredients"))
                    .toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) {
                all &= text.contains(w);
            }
            if (all) {
                list.add(r);
            }
        }
        return list;
    }

    /** One recipe as the app's recipe parsers read it. */
    private JsonObject recipeJson(JsonObject r, String host) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.get("id").getAsString());
        o.addProperty("name", r.get("name").getAsString());
        o.add("ingredients", r.get("ingredients").deepCopy());
        o.add("directions", r.get("directions").deepCopy());
        o.addProperty("img", image(r.get("img").getAsString(), host));
        o.addProperty("duration", r.get("duration").getAsString());
        o.addProperty("serves", r.get("serves").getAsString());
        o.add("calorie", r.get("calorie").deepCopy());
        o.addProperty("url", r.get("url").getAsString());
        return o;
    }

    private JsonObject recipesObject(List<JsonObject> recipes, String host) {
        JsonObject o = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject r : recipes) {
            list.add(recipeJson(r, host));
        }
        o.add("recipes", list);
        return o;
    }

    private static String codesJoined(List<JsonObject> recipes) {
        StringBuilder sb = new StringBuilder();
        for (JsonObject r : recipes) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(r.get("id").getAsString());
        }
        return sb.toString();
    }

    private static JsonObject codesObject(Set<String> codes) {
        JsonObject o = new JsonObject();
        JsonArray list = new JsonArray();
        for (String code : codes) {
            list.add(code);
        }
        o.add("recipeCodes", list);
        return o;
    }

    // ---------------------------------------------------------------- answers

    /** type=home: the home feed (also read as the diet plan list, which asks with the same words). */
    private JsonObject home(Map<String, List<String>> p, String host) {
        JsonObject home = new JsonObject();
        JsonArray dbNames = new JsonArray();
        JsonArray heroes = new JsonArray();
        JsonArray chips = new JsonArray();
        JsonArray banners = new JsonArray();
        JsonArray category = new JsonArray();
        JsonArray recipelist = new JsonArray();
        for (JsonElement e : categories()) {
            JsonObject c = e.getAsJsonObject();
            String dbName = c.get("dbName").getAsString();
            String name = c.get("name").getAsString();
            String img = image(c.get("img").getAsString(), host);
            List<JsonObject> recipes = recipesOf(c);
            dbNames.add(dbName);
            JsonObject hero = card(name, dbName, "img", img);
            // The home page shows a hero's name over its image only with displayflag "true".
            hero.addProperty("displayflag", "true");
            hero.addProperty("premiumflag", "all");
            heroes.add(hero);
            chips.add(card(name, dbName, null, null));
            banners.add(card(name, dbName, "img", img));

            JsonObject row = new JsonObject();
            row.addProperty("category", dbName);
            row.addProperty("name", name);
            row.addProperty("recipes", codesJoined(recipes));
            category.add(row);
            for (JsonObject r : recipes) {
                recipelist.add(r.get("id").getAsString());
            }
        }
        home.add("categories", dbNames);
        home.add("scategories", new JsonArray());
        home.addProperty("startSuper", data.getAsJsonObject("config").get("startSuper").getAsString());
        home.add("sheroes", heroes);
        home.add("topChips", chips);
        home.add("banners", banners);
        home.add("categoryList", categoryRows("groups", true, host));
        home.add("bannerList", categoryRows("bannerLists", false, host));

        JsonObject o = new JsonObject();
        o.add("home", home);
        o.add("category", category);
        o.add("recipelist", recipelist);
        // The version changes exactly when the feed does, so an unchanged feed isn't stored again.
        o.addProperty("version", String.valueOf((home.toString() + category).hashCode() & 0x7fffffff));

        // The diet plan list (DietListFragment) reads "diets"; a plan of this app opens its category.
        JsonArray diets = new JsonArray();
        String app = value(first(p, "appname"), "com.garrivia.japaneseRecipesNew");
        for (JsonElement d : data.getAsJsonArray("diets")) {
            JsonObject plan = d.getAsJsonObject();
            JsonObject diet = new JsonObject();
            diet.addProperty("name", plan.get("name").getAsString());
            diet.addProperty("description", plan.get("description").getAsString());
            diet.addProperty("keyword", plan.get("keyword").getAsString());
            diet.addProperty("image", image(plan.get("img").getAsString(), host));
            diet.addProperty("appname", app);
            diet.addProperty("dbname", plan.get("dbName").getAsString());
            diets.add(diet);
        }
        o.add("diets", diets);
        return o;
    }

    /**
     * The home rows listed under the data file's key: each row's name and a card per category,
     * with the category's recipe count where counted.
     */
    private JsonArray categoryRows(String key, boolean counted, String host) {
        JsonArray rows = new JsonArray();
        for (JsonElement g : data.getAsJsonArray(key)) {
            JsonObject group = g.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("name", group.get("name").getAsString());
            row.addProperty("deeplink", "");
            JsonArray children = new JsonArray();
            for (JsonElement dbName : group.getAsJsonArray("categories")) {
                JsonObject c = findCategory(dbName.getAsString());
                if (c != null) {
                    JsonObject child = card(c.get("name").getAsString(), c.get("dbName").getAsString(),
                            "images", image(c.get("img").getAsString(), host));
                    if (counted) {
                        child.addProperty("recipeCount", String.valueOf(c.getAsJsonArray("recipes").size()));
                    }
                    children.add(child);
                }
            }
            row.add("children", children);
            rows.add(row);
        }
        return rows;
    }

    /** The categories the recipe screen offers to explore, each with its picture. */
    private JsonArray explore(String host) {
        JsonArray list = new JsonArray();
        for (JsonElement e : categories()) {
            JsonObject c = e.getAsJsonObject();
            list.add(card(c.get("name").getAsString(), c.get("dbName").getAsString(), "img", image(c.get("img").getAsString(), host)));
        }
        return list;
    }

    private static JsonObject card(String name, String dbName, String imageKey, String img) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("category", dbName);
        if (imageKey != null) {
            o.addProperty(imageKey, img);
        }
        return o;
    }

    /** type=onboard: the category groups the onboarding offers to follow. */
    private JsonObject onboardChips() {
        JsonArray groups = new JsonArray();
        for (JsonElement g : data.getAsJsonArray("groups")) {
            JsonObject group = g.getAsJsonObject();
            JsonArray children = new JsonArray();
            for (JsonElement dbName : group.getAsJsonArray("categories")) {
                JsonObject c = findCategory(dbName.getAsString());
                if (c != null) {
                    children.add(card(c.get("name").getAsString(), c.get("dbName").getAsString(), null, null));
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("name", group.get("name").getAsString());
            row.add("children", children);
            groups.add(row);
        }
        JsonObject home = new JsonObject();
        home.add("topChips", groups);
        JsonObject o = new JsonObject();
        o.add("home", home);
        return o;
    }

    /** type=category&page=X: the category's recipes; a page that names no category is a search. */
    private JsonObject category(String page, boolean moreDetails, String host) {
        JsonObject c = findCategory(page);
        List<JsonObject> recipes = c != null ? recipesOf(c) : search(page);
        JsonObject o = recipesObject(recipes, host);
        JsonArray codes = new JsonArray();
        for (JsonObject r : recipes) {
            codes.add(r.get("id").getAsString());
        }
        o.add("recipeCodes", codes);
        JsonArray chips = new JsonArray();
        for (JsonElement e : categories()) {
            JsonObject other = e.getAsJsonObject();
            if (other != c) {
                chips.add(card(other.get("name").getAsString(), other.get("dbName").getAsString(), null, null));
            }
        }
        o.add("topChips", chips);
        if (moreDetails) {
            int followers = 0;
            for (Set<String> followed : follows.values()) {
                if (followed.contains(page)) {
                    followers++;
                }
            }
            o.addProperty("followers", followers);
        }
        return o;
    }

    /** type=isLang: the languages, onboarding switches and store product ids. */
    private JsonObject languages() {
        JsonObject config = data.getAsJsonObject("config");
        JsonObject o = new JsonObject();
        o.add("languages", data.getAsJsonArray("languages").deepCopy());
        o.addProperty("onboarding", config.get("onboarding").getAsString());
        o.addProperty("indtroductory", config.get("indtroductory").getAsString());
        o.add("premiumIds", config.getAsJsonObject("premiumIds").deepCopy());
        o.add("premiumIdsIntroductory", config.getAsJsonObject("premiumIdsIntroductory").deepCopy());
        return o;
    }

    /** type=newApp, the app's install report: each device gets one user id. */
    private JsonObject user(String device) {
        String id = userIds.get(device);
        if (id == null) {
            id = "u" + (1000 + userIds.size());
            userIds.put(device, id);
        }
        JsonObject o = new JsonObject();
        o.addProperty("_id", id);
        return o;
    }

    private JsonObject adConfig() {
        JsonObject o = new JsonObject();
        o.add("ads", data.getAsJsonObject("ads").deepCopy());
        return o;
    }

    private JsonObject setFavourite(String device, String page, String favstatus) {
        Set<String> codes = set(favourites, device);
        for (String code : splitCodes(page)) {
            if ("0".equals(favstatus)) {
                codes.remove(code);
            } else {
                codes.add(code);
            }
        }
        JsonObject o = codesObject(codes);
        o.addProperty("status", "success");
        return o;
    }

    private JsonObject popin(String dbName, String host) {
        JsonObject c = findCategory(dbName);
        JsonObject popin = new JsonObject();
        boolean visible = c != null && c.has("popin") && c.get("popin").getAsBoolean();
        popin.addProperty("isVisible", visible ? "true" : "false");
        if (visible) {
            popin.addProperty("image", image(c.get("img").getAsString(), host));
        }
        JsonObject o = new JsonObject();
        o.add("popinAd2", popin);
        return o;
    }

    private JsonObject attr(String code) {
        JsonObject r = findRecipe(code);
        JsonObject o = new JsonObject();
        if (r != null && r.has("attr")) {
            o.add("attr", r.getAsJsonObject("attr").deepCopy());
        } else {
            return error("no such recipe");
        }
        return o;
    }

    private JsonObject comments(String code) {
        JsonObject r = findRecipe(code);
        JsonArray list = r != null && r.has("comments") ? r.getAsJsonArray("comments").deepCopy() : new JsonArray();
        JsonObject o = new JsonObject();
        o.addProperty("count", String.valueOf(list.size()));
        o.add("comments", list);
        return o;
    }

    private JsonObject readCollections(String device, String host) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String[]> e : map(collections, device).entrySet()) {
            JsonObject r = findRecipe(e.getKey());
            JsonObject o = new JsonObject();
            o.addProperty("code", e.getKey());
            o.addProperty("name", r != null ? r.get("name").getAsString() : "");
            o.addProperty("img", r != null ? image(r.get("img").getAsString(), host) : "");
            o.addProperty("added_time", e.getValue()[0]);
            o.addProperty("collections", e.getValue()[1]);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("collections", list);
        return o;
    }

    /** code=X&added_time=T&collections=a,b: the recipe's collections; none removes it. */
    private JsonObject writeCollections(String device, String code, String addedTime, String names) {
        Map<String, String[]> mine = map(collections, device);
        if (names == null || names.isEmpty()) {
            mine.remove(code);
        } else {
            mine.put(code, new String[]{value(addedTime, "0"), names});
        }
        return success();
    }

    private JsonObject follow(String device, String dbName, String follow) {
        Set<String> mine = set(follows, device);
        boolean on = "true".equals(follow);
        if (dbName != null) {
            if (on) {
                mine.add(dbName);
            } else {
                mine.remove(dbName);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    /** adjust=N&code=X: the recipe's ingredients with their leading quantities scaled to N servings. */
    private JsonObject scale(String code, String adjust) {
        JsonObject r = findRecipe(code);
        if (r == null) {
            return error("no such recipe");
        }
        double serves = parseQuantity(r.get("serves").getAsString());
        double wanted = parseQuantity(adjust);
        double factor = serves > 0 && wanted > 0 ? wanted / serves : 1;
        JsonArray scaled = new JsonArray();
        for (JsonElement e : r.getAsJsonArray("ingredients")) {
            String line = e.getAsString();
            Matcher m = LEADING_QUANTITY.matcher(line);
            if (m.find()) {
                line = line.substring(0, m.start(1)) + formatQuantity(parseQuantity(m.group(1)) * factor)
                        + line.substring(m.end(1));
            }
            scaled.add(line);
        }
        JsonObject o = new JsonObject();
        o.add("ingredients", scaled);
        return o;
    }

    static double parseQuantity(String text) {
        double total = 0;
        try {
            for (String part : text.trim().split("\\s+")) {
                int slash = part.indexOf('/');
                total += slash > 0
                        ? Double.parseDouble(part.substring(0, slash)) / Double.parseDouble(part.substring(slash + 1))
                        : Double.parseDouble(part);
            }
        } catch (Exception e) {
            return -1;
        }
        return total;
    }

    static String formatQuantity(double q) {
        long whole = (long) Math.floor(q + 1e-9);
        double rest = q - whole;
        String[] names = {"1/8", "1/4", "1/3", "3/8", "1/2", "5/8", "2/3", "3/4", "7/8"};
        double[] values = {0.125, 0.25, 1.0 / 3, 0.375, 0.5, 0.625, 2.0 / 3, 0.75, 0.875};
        if (rest < 0.02) {
            return String.valueOf(whole);
        }
        if (rest > 0.98) {
            return String.valueOf(whole + 1);
        }
        for (int i = 0; i < values.length; i++) {
            if (Math.abs(rest - values[i]) < 0.01) {
                return (whole > 0 ? whole + " " : "") + names[i];
            }
        }
        String s = String.format(Locale.ROOT, "%.2f", q);
        return s.replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    /** hversion=N without a type: the search suggestions and their version. */
    private JsonObject searchKeywords() {
        Set<String> keys = new LinkedHashSet<>();
        for (JsonElement k : data.getAsJsonArray("searchKeywords")) {
            keys.add(k.getAsString());
        }
        for (JsonObject r : allRecipes()) {
            keys.add(r.get("name").getAsString());
        }
        JsonArray list = new JsonArray();
        for (String k : keys) {
            list.add(k);
        }
        JsonObject o = new JsonObject();
        o.addProperty("hversion", (list.toString().hashCode() & 0x7fff) + 1);
        o.add("keys", list);
        return o;
    }

    /** bannerlocation=...: the article row, and the house banner that the same marker asks for. */
    private JsonObject articlesAndBanner(String host) {
        JsonArray list = new JsonArray();
        for (JsonElement a : data.getAsJsonArray("articles")) {
            JsonObject article = a.getAsJsonObject().deepCopy();
            article.addProperty("img", image(article.get("img").getAsString(), host));
            list.add(article);
        }
        JsonObject o = new JsonObject();
        o.add("articles", list);
        o.add("adImages", adBanner(host));
        return o;
    }

    /** type=widgetArticle: one article for the home-screen widget, the page-th one. */
    private JsonObject widgetArticle(String page, String host) {
        JsonArray articles = data.getAsJsonArray("articles");
        int index = 0;
        try {
            index = Math.max(0, Integer.parseInt(page) - 1) % articles.size();
        } catch (Exception ignored) {
        }
        JsonObject article = articles.get(index).getAsJsonObject().deepCopy();
        article.addProperty("img", image(article.get("img").getAsString(), host));
        article.addProperty("icon", image(article.get("icon").getAsString(), host));
        return article;
    }

    private JsonObject referralKey(String device) {
        String key = referralKeys.get(device);
        if (key == null) {
            key = "ref" + Integer.toString((device + referralKeys.size()).hashCode() & 0xfffff, 36);
            referralKeys.put(device, key);
        }
        JsonObject o = new JsonObject();
        o.addProperty("refKey", key);
        return o;
    }

    /** check=KEY: installs made through that referral. No request of the app reports one, so 0. */
    private JsonObject referralCheck() {
        JsonObject o = new JsonObject();
        o.addProperty("installs", "0");
        o.addProperty("installMax", data.getAsJsonObject("config").get("referralInstallMax").getAsInt());
        return o;
    }

    private JsonObject adBanner(String host) {
        JsonObject banner = data.getAsJsonObject("adbanner").deepCopy();
        banner.addProperty("url", image(banner.get("url").getAsString(), host));
        return banner;
    }

    /** The answer to requests with no plain marker: every key those requests read. */
    private JsonObject general(String host) {
        JsonObject o = new JsonObject();
        JsonArray splashes = new JsonArray();
        for (JsonElement s : data.getAsJsonArray("splashes")) {
            JsonObject splash = s.getAsJsonObject().deepCopy();
            splash.addProperty("image", image(splash.get("image").getAsString(), host));
            splashes.add(splash);
        }
        o.add("splashes", splashes);
        JsonObject premium = data.getAsJsonObject("premium");
        o.addProperty("oneliner", premium.get("oneliner").getAsString());
        JsonArray features = new JsonArray();
        for (JsonElement f : premium.getAsJsonArray("features")) {
            JsonObject feature = f.getAsJsonObject().deepCopy();
            feature.addProperty("img", image(feature.get("img").getAsString(), host));
            features.add(feature);
        }
        o.add("features", features);
        o.add("ids", premium.getAsJsonObject("ids").deepCopy());
        o.add("adImages", adBanner(host));
        return o;
    }

    // ---------------------------------------------------------------- image submissions

    private JsonObject storeUpload(Map<String, List<String>> p, Map<String, byte[]> files) {
        byte[] bytes = files.containsKey("uploaded_file") ? files.get("uploaded_file") : files.get("fileToUpload");
        if (bytes == null || bytes.length == 0) {
            return error("no file");
        }
        Upload upload = new Upload();
        upload.number = uploads.isEmpty() ? 1 : uploads.get(uploads.size() - 1).number + 1;
        upload.userId = uploader(p);
        upload.recipeId = value(first(p, "recipeid"), "");
        upload.bytes = bytes;
        uploads.add(upload);
        return success();
    }

    private JsonObject likeUploads(Map<String, List<String>> p) {
        String user = uploader(p);
        for (String img : values(p, "img")) {
            Upload upload = findUpload(img);
            if (upload != null) {
                if (!upload.likedBy.remove(user)) {
                    upload.likedBy.add(user);
                }
            }
        }
        return success();
    }

    private JsonObject deleteUploads(Map<String, List<String>> p) {
        String user = uploader(p);
        for (String img : values(p, "img")) {
            Upload upload = findUpload(img);
            if (upload != null && upload.userId.equals(user)) {
                uploads.remove(upload);
            }
        }
        return success();
    }

    /** The user's own submissions ("my photos"). */
    private JsonObject listUploads(Map<String, List<String>> p, String host) {
        String user = uploader(p);
        JsonArray list = new JsonArray();
        for (Upload upload : uploads) {
            if (upload.userId.equals(user)) {
                JsonObject r = findRecipe(upload.recipeId);
                JsonObject o = new JsonObject();
                o.addProperty("img", uploadUrl(upload, host));
                o.addProperty("status", upload.status);
                o.addProperty("recipeid", upload.recipeId);
                o.addProperty("caption", r != null ? r.get("name").getAsString() : "");
                o.addProperty("author", upload.userId);
                o.addProperty("likes", String.valueOf(upload.likedBy.size()));
                o.addProperty("liked", upload.likedBy.contains(user) ? "1" : "0");
                list.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("images", list);
        return o;
    }

    private Upload findUpload(String ref) {
        if (ref == null) {
            return null;
        }
        Matcher m = Pattern.compile("(?:^|upload=)(\\d+)$").matcher(ref);
        if (m.find()) {
            int number = Integer.parseInt(m.group(1));
            for (Upload upload : uploads) {
                if (upload.number == number) {
                    return upload;
                }
            }
        }
        return null;
    }

    private static String uploadUrl(Upload upload, String host) {
        return "http://" + host + "/?upload=" + upload.number;
    }

    // ---------------------------------------------------------------- helpers

    private static String image(String value, String host) {
        if (value.startsWith(OWN_IMAGE)) {
            return "http://" + host + "/?img=" + value.substring(OWN_IMAGE.length());
        }
        return value;
    }

    /** The image submissions send the user id (the id type=newApp gave) as "userid". */
    private static String uploader(Map<String, List<String>> p) {
        return value(first(p, "userid"), value(first(p, "cookBkId"), device(p)));
    }

    private static String device(Map<String, List<String>> p) {
        for (String key : DEVICE_PARAMS) {
            String v = first(p, key);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return "anonymous";
    }

    private static Set<String> set(Map<String, Set<String>> map, String device) {
        return map.computeIfAbsent(device, k -> new LinkedHashSet<>());
    }

    private static Map<String, String[]> map(Map<String, Map<String, String[]>> map, String device) {
        return map.computeIfAbsent(device, k -> new LinkedHashMap<>());
    }

    private static boolean has(Map<String, List<String>> p, String key) {
        return p.containsKey(key);
    }

    private static String first(Map<String, List<String>> p, String key) {
        List<String> v = p.get(key);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    private static List<String> values(Map<String, List<String>> p, String key) {
        List<String> v = p.get(key);
        return v == null ? new ArrayList<>() : v;
    }

    private static String value(String v, String fallback) {
        return v == null || v.isEmpty() ? fallback : v;
    }

    private static JsonObject success() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        return o;
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "error");
        o.addProperty("message", message);
        return o;
    }

    private static void parseForm(String text, Map<String, List<String>> params) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String val = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(val);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** multipart/form-data: text parts become parameters, file parts are kept as bytes. */
    private static void parseMultipart(byte[] body, String contentType, Map<String, List<String>> params,
                                       Map<String, byte[]> files) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) {
            return;
        }
        // ISO-8859-1 maps each byte to one char, so offsets stay byte offsets.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + b.group(1);
        int pos = all.indexOf(delimiter);
        while (pos >= 0) {
            int partStart = pos + delimiter.length();
            if (all.startsWith("--", partStart)) {
                break;
            }
            int next = all.indexOf(delimiter, partStart);
            if (next < 0) {
                break;
            }
            String part = all.substring(partStart, next);
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd >= 0) {
                String headers = part.substring(0, headerEnd);
                String content = part.substring(headerEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (name.find()) {
                    if (headers.contains("filename=")) {
                        files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
                    } else {
                        String text = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                        params.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(text);
                    }
                }
            }
            pos = next;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** JSON with every non-ASCII character escaped, so any reader charset decodes it alike. */
    private static Reply json(int status, JsonElement body) {
        String text = body.toString();
        StringBuilder sb = new StringBuilder(text.length());
        for (char ch : text.toCharArray()) {
            if (ch > 0x7e) {
                sb.append(String.format("\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return new Reply(status, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.US_ASCII));
    }

    /** A 64x64 tile in a colour derived from the name: a recognisable picture for every image URL. */
    private static Reply png(String name) {
        int w = 64, h = 64;
        int hash = name == null ? 0 : name.hashCode();
        int r = 96 + (hash & 0x7f), g = 96 + ((hash >> 8) & 0x7f), bl = 96 + ((hash >> 16) & 0x7f);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0); // no filter
            for (int x = 0; x < w; x++) {
                boolean band = Math.abs(x - y) < 8;
                raw.write(band ? 255 - r / 2 : r);
                raw.write(band ? 255 - g / 2 : g);
                raw.write(band ? 255 - bl / 2 : bl);
            }
        }
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, w);
            writeInt(ihdr, h);
            ihdr.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB
            chunk(png, "IHDR", ihdr.toByteArray());
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
                z.write(raw.toByteArray());
            }
            chunk(png, "IDAT", idat.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return new Reply(200, "image/png", png.toByteArray());
        } catch (IOException e) {
            return json(500, error(String.valueOf(e)));
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] content) throws IOException {
        writeInt(out, content.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(content);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(content);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
