// The backend replacement for the app: an in-memory HTTP server (JDK HttpServer + Gson) on loopback that serves
// /User/, /Upload/, /trainer/, /Admin/, the uploaded files (/files/) and the video session (/session).
package com.zenmenix.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    public static final String ADMIN_EMAIL = "admin@example.com";
    public static final String ADMIN_PASSWORD = "ADMIN_PASSWORD";

    // ---- state ----
    static class User {
        String _id, email, password, name, profilePicture = "", dob = "", age = "", height = "", weight = "",
                message = "", skills = "", language = "", userType = "user", fbId, googleId;
        boolean admin, becomeTrainer, trainerStatus, trainerChat;
        // trainer form (edit_id = formId); listing price = price of `time`
        String formId, bankName = "", accountNumber = "", ifscCode = "", accountHolderName = "", experience = "", time = "60";
        Double price30, price60;
        List<String> images = new ArrayList<>();
        List<JsonObject> ratings = new ArrayList<>();
        Set<String> favourites = new LinkedHashSet<>();
    }

    static class Order { String _id, userId, trainerId, sessionTime, orderStatus = "ACTIVE"; double price; boolean paid; long timeStamp; }
    static class Msg { String _id, sentBy, sentTo, message; long timeStamp; }
    static class Note { String _id, userId, role, type, message; long timeStamp; }
    static class Ticket { String _id, userId, email, message; long timeStamp; }
    static class Upload { byte[] bytes; String type; }

    static class ApiError extends RuntimeException {
        final int code;
        ApiError(int code, String message) { super(message); this.code = code; }
    }

    /** One request as a handler sees it. */
    static class Req {
        String method, path;
        Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();
        byte[] raw;
        String contentType, token;
        User caller;
    }

    interface Route { JsonElement handle(Req r); }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Msg> messages = new ArrayList<>();
    private final List<Note> notes = new ArrayList<>();
    private final List<Ticket> tickets = new ArrayList<>();
    private final Map<String, Upload> files = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final String apiKey = newId(), sessionId = "session-" + newId();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer server;

    public static StubServer start(int port) {
        StubServer s = new StubServer();
        try {
            s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        s.server.createContext("/", s::serve);
        s.server.start();
        return s;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8002);
        System.out.println("StubServer listening on http://127.0.0.1:" + s.port() + "/");
    }

    StubServer() {
        User admin = new User();
        admin._id = newId(); admin.email = ADMIN_EMAIL; admin.password = ADMIN_PASSWORD; admin.name = "Admin";
        admin.admin = true; admin.userType = "admin";
        users.put(admin._id, admin);

        // auth
        routes.put("POST /User/register", this::register);
        routes.put("GET /User/login", this::login);
        routes.put("POST /User/socialLogin", this::socialLogin);
        routes.put("POST /Admin/Login", this::adminLogin);
        // profile / account
        routes.put("PUT /User/editProfile", r -> data(profile(editProfile(r), r.token)));
        routes.put("PUT /User/changePassword", this::changePassword);
        routes.put("POST /User/becomeTrainer", this::becomeTrainer);
        routes.put("PUT /User/switchAccount", this::switchAccount);
        routes.put("PUT /trainer/editProfile", r -> data(trainerProfile(editProfile(r))));
        routes.put("PUT /trainer/editBecomeTrainer", this::editBecomeTrainer);
        routes.put("PUT /trainer/Online_Offline", this::onlineOffline);
        routes.put("PUT /trainer/ChatOnline_Offline", this::chatOnlineOffline);
        routes.put("GET /trainer/totalEarnings", this::totalEarnings);
        // trainers / favourites
        routes.put("GET /User/activeTrainers", r -> cards(r.caller, null));
        routes.put("POST /User/search", r -> cards(r.caller, t -> matchesSearch(t, str(r.body, "search"))));
        routes.put("POST /User/filter", r -> cards(r.caller, t -> matchesFilter(t, r.body)));
        routes.put("POST /User/markFavourite", this::markFavourite);
        routes.put("GET /User/listFavourite", this::listFavourite);
        // orders
        routes.put("POST /User/createOrder", this::createOrder);
        routes.put("PUT /User/manageOrder", this::manageOrder);
        routes.put("GET /User/listOrders", r -> listOrders(r.caller, false));
        routes.put("GET /trainer/listOrders", r -> listOrders(r.caller, true));
        routes.put("POST /User/addratings", this::addRating);
        routes.put("GET /Admin/listOrders", this::adminOrders);
        routes.put("PUT /Admin/orderStatusChange", this::orderStatusChange);
        // chat
        routes.put("POST /User/sendMessage", this::sendMessage);
        routes.put("POST /User/listMessages", this::listMessages);
        routes.put("GET /User/listChatters", this::listChatters);
        routes.put("GET /trainer/listChatters", this::listChatters);
        routes.put("POST /User/deleteMessages", this::deleteMessages);
        // notifications / support
        routes.put("GET /User/listNotifications", r -> listNotes(r.caller, "user"));
        routes.put("GET /trainer/listNotifications", r -> listNotes(r.caller, "trainer"));
        routes.put("POST /User/deleteNotifications", this::deleteNotes);
        routes.put("POST /User/addSupport", this::addSupport);
        routes.put("GET /Admin/listSupport", this::listSupport);
        // files / video session
        routes.put("POST /Upload/imagesUpload", this::upload);
        routes.put("GET /session", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("apiKey", apiKey);
            o.addProperty("sessionId", sessionId);
            o.addProperty("token", "token-" + newId());
            return o;
        });
    }

    // ---- dispatch ----
    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath();
            r.raw = readAll(ex.getRequestBody());
            r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            r.token = ex.getRequestHeaders().getFirst("authorization");
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String p : q.split("&")) {
                int i = p.indexOf('=');
                if (i > 0) r.query.put(URLDecoder.decode(p.substring(0, i), "UTF-8"), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
            }
            synchronized (this) {
                if (r.method.equals("GET") && r.path.startsWith("/files/")) {
                    Upload f = files.get(r.path.substring(7));
                    if (f == null) throw new ApiError(404, "No such file");
                    out = f.bytes;
                    type = f.type;
                } else {
                    Route route = routes.get(r.method + " " + r.path);
                    if (route == null) throw new ApiError(404, "No route " + r.method + " " + r.path);
                    if (r.raw.length > 0 && (r.contentType == null || !r.contentType.startsWith("multipart/"))) {
                        JsonElement e;
                        try { e = new JsonParser().parse(new String(r.raw, StandardCharsets.UTF_8)); }
                        catch (RuntimeException bad) { throw new ApiError(400, "Body is not JSON"); }
                        if (!e.isJsonObject()) throw new ApiError(400, "Body must be a JSON object");
                        r.body = e.getAsJsonObject();
                    }
                    authorize(r);
                    out = gson.toJson(route.handle(r)).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (ApiError e) {
            code = e.code;
            out = error(e.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            out = error("Server error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private static final Set<String> PUBLIC = new LinkedHashSet<>(Arrays.asList(
            "/User/register", "/User/login", "/User/socialLogin", "/Admin/Login", "/Upload/imagesUpload", "/session"));

    private void authorize(Req r) {
        if (PUBLIC.contains(r.path)) return;
        String id = r.token == null ? null : tokens.get(r.token.trim());
        if (id == null) throw new ApiError(401, "Missing or unknown token");
        r.token = r.token.trim();
        r.caller = users.get(id);
        if (r.path.startsWith("/Admin/") && !r.caller.admin) throw new ApiError(403, "Admin only");
        if (r.path.startsWith("/trainer/") && !r.caller.becomeTrainer) throw new ApiError(403, "Not a trainer");
    }

    // ---- auth ----
    private JsonElement register(Req r) {
        String email = required(r.body, "email").toLowerCase(Locale.ROOT), password = required(r.body, "password");
        if (findByEmail(email) != null) throw new ApiError(409, "This email is already registered");
        User u = newUser(email, required(r.body, "name"));
        u.password = password;
        return data(profile(u, issueToken(u)));
    }

    private JsonElement login(Req r) {
        String email = r.query.get("email"), password = r.query.get("password");
        if (email == null || password == null) throw new ApiError(400, "Email and password are required");
        User u = findByEmail(email.trim().toLowerCase(Locale.ROOT));
        if (u == null || u.admin || u.password == null || !u.password.equals(password.trim()))
            throw new ApiError(400, "Invalid email or password");
        return data(profile(u, issueToken(u)));
    }

    private JsonElement socialLogin(Req r) {
        String fb = str(r.body, "fb_register"), google = str(r.body, "google_register"), email = str(r.body, "email_id");
        if (fb == null && google == null) throw new ApiError(400, "fb_register or google_register is required");
        if (email != null) email = email.toLowerCase(Locale.ROOT);
        User u = null;
        for (User x : users.values())
            if ((fb != null && fb.equals(x.fbId)) || (google != null && google.equals(x.googleId))) u = x;
        if (u == null && email != null) u = findByEmail(email);
        if (u != null && u.admin) throw new ApiError(403, "This account cannot sign in here");
        if (u == null) {
            String name = str(r.body, "userName");
            u = newUser(email == null ? "" : email, name != null ? name : email != null ? email.split("@")[0] : "User");
            String picture = str(r.body, "picture");
            if (picture != null) u.profilePicture = picture;
        }
        if (fb != null) u.fbId = fb;
        if (google != null) u.googleId = google;
        return data(profile(u, issueToken(u)));
    }

    private JsonElement adminLogin(Req r) {
        User u = findByEmail(required(r.body, "email").toLowerCase(Locale.ROOT));
        if (u == null || !u.admin || !u.password.equals(required(r.body, "password")))
            throw new ApiError(400, "Invalid admin email or password");
        return data(profile(u, issueToken(u)));
    }

    // ---- profile / account ----
    private User editProfile(Req r) {
        User u = r.caller;
        String email = str(r.body, "email");
        if (email != null && !email.trim().isEmpty()) {
            User other = findByEmail(email.trim().toLowerCase(Locale.ROOT));
            if (other != null && other != u) throw new ApiError(409, "This email is already registered");
            u.email = email.trim().toLowerCase(Locale.ROOT);
        }
        String name = str(r.body, "name");
        if (name != null && !name.trim().isEmpty()) u.name = name.trim();
        u.profilePicture = or(str(r.body, "profilePicture"), u.profilePicture);
        u.dob = or(str(r.body, "dob"), u.dob);
        u.age = or(str(r.body, "age"), u.age);
        u.height = or(str(r.body, "height"), u.height);
        u.weight = or(str(r.body, "weight"), u.weight);
        u.message = or(str(r.body, "message"), u.message);
        u.skills = or(str(r.body, "skills"), u.skills);
        u.language = or(str(r.body, "language"), u.language);
        return u;
    }

    private JsonElement changePassword(Req r) {
        String password = required(r.body, "password");
        if (r.caller.admin) throw new ApiError(403, "The admin password cannot be changed here");
        r.caller.password = password;
        JsonObject inner = new JsonObject();
        inner.add("data", profile(r.caller, r.token));
        return data(inner);
    }

    private JsonElement becomeTrainer(Req r) {
        User u = r.caller;
        if (u.admin) throw new ApiError(403, "Admin cannot become a trainer");
        Double p60 = number(r.body, "price"), p30 = number(r.body, "price2");
        if (p60 == null || p30 == null) throw new ApiError(400, "price and price2 are required");
        if (u.formId == null) u.formId = newId();
        u.price60 = p60;
        u.price30 = p30;
        u.time = "30".equals(str(r.body, "time")) ? "30" : "60";
        applyForm(u, r.body);
        u.becomeTrainer = true;
        u.userType = "trainer";
        u.trainerStatus = false;
        u.trainerChat = true;
        JsonObject o = new JsonObject();
        o.addProperty("_id", u.formId);
        o.addProperty("userId", u._id);
        o.addProperty("accountHolderName", u.accountHolderName);
        o.addProperty("accountNumber", u.accountNumber);
        o.addProperty("bankName", u.bankName);
        o.addProperty("experience", u.experience);
        o.addProperty("ifscCode", u.ifscCode);
        o.addProperty("price", plain(u.price60));
        o.addProperty("price2", plain(u.price30));
        o.addProperty("time", u.time);
        o.add("images", gson.toJsonTree(u.images));
        return data(o);
    }

    private JsonElement switchAccount(Req r) {
        String type = required(r.body, "userType");
        if (!type.equals("user") && !type.equals("trainer")) throw new ApiError(400, "userType must be user or trainer");
        if (type.equals("trainer") && !r.caller.becomeTrainer) throw new ApiError(400, "Fill the trainer form first");
        r.caller.userType = type;
        return data(profile(r.caller, r.token));
    }

    private JsonElement editBecomeTrainer(Req r) {
        User u = r.caller;
        String id = str(r.body, "_id");
        if (id != null && !id.equals(u.formId)) throw new ApiError(404, "No such trainer form of yours");
        // this screen sends price = 30-minute price, price2 = 60-minute price
        Double p30 = number(r.body, "price"), p60 = number(r.body, "price2");
        if (p30 != null) u.price30 = p30;
        if (p60 != null) u.price60 = p60;
        applyForm(u, r.body);
        return data(trainerProfile(u));
    }

    private void applyForm(User u, JsonObject b) {
        u.bankName = or(str(b, "bankName"), u.bankName);
        u.accountNumber = or(str(b, "accountNumber"), u.accountNumber);
        u.ifscCode = or(str(b, "ifscCode"), u.ifscCode);
        u.accountHolderName = or(str(b, "accountHolderName"), u.accountHolderName);
        u.experience = or(str(b, "experience"), u.experience);
        if (b.has("images") && b.get("images").isJsonArray()) {
            u.images = new ArrayList<>();
            for (JsonElement e : b.getAsJsonArray("images")) if (e.isJsonPrimitive()) u.images.add(e.getAsString());
        }
    }

    private JsonElement onlineOffline(Req r) {
        if (!r.body.has("trainerStatus")) throw new ApiError(400, "trainerStatus is required");
        r.caller.trainerStatus = r.body.get("trainerStatus").getAsBoolean();
        return data(trainerProfile(r.caller));
    }

    private JsonElement chatOnlineOffline(Req r) {
        User u = r.caller;
        String time = str(r.body, "time");
        Double price = number(r.body, "price");
        if (time != null && !time.equals("30") && !time.equals("60")) throw new ApiError(400, "time must be 30 or 60");
        if (price != null && price <= 0) throw new ApiError(400, "price must be positive");
        if (r.body.has("trainerChat")) u.trainerChat = r.body.get("trainerChat").getAsBoolean();
        if (time != null) u.time = time;
        if (price != null) { if (u.time.equals("30")) u.price30 = price; else u.price60 = price; }
        return data(trainerProfile(u));
    }

    private JsonElement totalEarnings(Req r) {
        double sum = 0;
        for (Order o : orders) if (o.trainerId.equals(r.caller._id) && o.orderStatus.equals("COMPLETED")) sum += o.price;
        JsonObject o = new JsonObject();
        o.addProperty("price", Math.round(sum));
        return data(o);
    }

    // ---- trainers / favourites ----
    interface Filter { boolean test(User t); }

    private JsonElement cards(User caller, Filter f) {
        JsonArray a = new JsonArray();
        for (User t : users.values())
            if (t.becomeTrainer && t.trainerStatus && t != caller && (f == null || f.test(t))) a.add(card(t, caller));
        return data(a);
    }

    private static boolean matchesSearch(User t, String s) {
        if (s == null || s.trim().isEmpty()) return true;
        String q = s.trim().toLowerCase(Locale.ROOT);
        return (t.name + " " + t.skills + " " + t.language).toLowerCase(Locale.ROOT).contains(q);
    }

    private static boolean matchesFilter(User t, JsonObject b) {
        Double min = number(b, "minPrice"), max = number(b, "maxPrice"), exp = number(b, "experience");
        double price = listingPrice(t);
        if (min != null && price < min) return false;
        if (max != null && price > max) return false;
        if (exp != null) {
            Double have = parse(t.experience);
            if (have == null || have < exp) return false;
        }
        String time = str(b, "sessionTime"), lang = str(b, "language");
        if (time != null && !time.equals(t.time)) return false;
        return lang == null || t.language.toLowerCase(Locale.ROOT).contains(lang.toLowerCase(Locale.ROOT));
    }

    private JsonElement markFavourite(Req r) {
        User t = trainer(required(r.body, "trainerId"));
        if (!r.body.has("favouriteTrainer")) throw new ApiError(400, "favouriteTrainer is required");
        if (r.body.get("favouriteTrainer").getAsBoolean()) r.caller.favourites.add(t._id); else r.caller.favourites.remove(t._id);
        return data(new JsonObject());
    }

    private JsonElement listFavourite(Req r) {
        JsonArray a = new JsonArray();
        for (String id : r.caller.favourites) {
            JsonObject c = card(users.get(id), r.caller);
            c.addProperty("trainerId", id);
            a.add(c);
        }
        return data(a);
    }

    // ---- orders / ratings ----
    private JsonElement createOrder(Req r) {
        User t = trainer(required(r.body, "trainerId"));
        if (t == r.caller) throw new ApiError(400, "You cannot book yourself");
        Order o = new Order();
        o._id = newId();
        o.userId = r.caller._id;
        o.trainerId = t._id;
        Double price = number(r.body, "price");
        if (price != null && price <= 0) throw new ApiError(400, "price must be positive");
        o.price = price != null ? price : listingPrice(t);
        String time = str(r.body, "sessionTime");
        o.sessionTime = parse(time) != null ? String.valueOf(parse(time).intValue()) : t.time;
        o.timeStamp = System.currentTimeMillis();
        orders.add(o);
        notify(t, "trainer", "New order", r.caller.name + " booked a " + o.sessionTime + " min session for " + plain(o.price) + " $");
        notify(r.caller, "user", "Order placed", "Your " + o.sessionTime + " min session with " + t.name + " is active");
        return data(order(o));
    }

    private JsonElement manageOrder(Req r) {
        Order o = findOrder(required(r.body, "_id"));
        String status = required(r.body, "orderStatus");
        if (!o.userId.equals(r.caller._id)) throw new ApiError(403, "Not your order");
        if (!status.equals("COMPLETED") && !status.equals("REFUNDED")) throw new ApiError(400, "orderStatus must be COMPLETED or REFUNDED");
        if (!o.orderStatus.equals("ACTIVE")) throw new ApiError(400, "This order is already " + o.orderStatus);
        o.orderStatus = status;
        notify(users.get(o.trainerId), "trainer", status.equals("COMPLETED") ? "Order completed" : "Order refunded",
                r.caller.name + (status.equals("COMPLETED") ? " approved" : " asked a refund for") + " the session of " + plain(o.price) + " $");
        return data(order(o));
    }

    private JsonElement addRating(Req r) {
        User t = trainer(required(r.body, "trainerId"));
        Double value = number(r.body, "ratings");
        if (value == null || value < 0 || value > 5) throw new ApiError(400, "ratings must be between 0 and 5");
        JsonObject rating = new JsonObject();
        rating.addProperty("ratings", (int) Math.round(value));
        rating.addProperty("comments", or(str(r.body, "comments"), ""));
        rating.addProperty("userId", r.caller._id);
        t.ratings.add(rating);
        notify(t, "trainer", "New rating", r.caller.name + " rated you " + Math.round(value) + "/5");
        return data(rating);
    }

    private JsonElement listOrders(User caller, boolean asTrainer) {
        JsonArray a = new JsonArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if ((asTrainer ? o.trainerId : o.userId).equals(caller._id)) a.add(order(o));
        }
        return data(a);
    }

    private JsonElement adminOrders(Req r) {
        JsonArray a = new JsonArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (!o.orderStatus.equals("COMPLETED")) continue;
            JsonObject j = order(o);
            JsonArray t = new JsonArray();
            t.add(trainerProfile(users.get(o.trainerId)));
            j.add("trainerData", t);
            a.add(j);
        }
        return data(a);
    }

    private JsonElement orderStatusChange(Req r) {
        Order o = findOrder(required(r.body, "_id"));
        if (!o.orderStatus.equals("COMPLETED")) throw new ApiError(400, "Only completed orders are paid out");
        boolean paid = !r.body.has("paid") || r.body.get("paid").getAsBoolean();
        if (paid && !o.paid)
            notify(users.get(o.trainerId), "trainer", "Payment", "You were paid " + plain(o.price) + " $ for a " + o.sessionTime + " min session");
        o.paid = paid;
        return data(order(o));
    }

    // ---- chat ----
    private JsonElement sendMessage(Req r) {
        String to = required(r.body, "receiverId"), text = required(r.body, "message");
        if (!users.containsKey(to) || to.equals(r.caller._id)) throw new ApiError(400, "Unknown receiver");
        Msg m = new Msg();
        m._id = newId(); m.sentBy = r.caller._id; m.sentTo = to; m.message = text; m.timeStamp = System.currentTimeMillis();
        messages.add(m);
        return data(message(m));
    }

    private JsonElement listMessages(Req r) {
        String peer = required(r.body, "senderId");
        JsonArray a = new JsonArray();
        for (Msg m : messages) if (between(m, r.caller._id, peer) && !peer.equals(r.caller._id)) a.add(message(m));
        return data(a);
    }

    private JsonElement listChatters(Req r) {
        String me = r.caller._id;
        Map<String, List<Msg>> byPeer = new LinkedHashMap<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Msg m = messages.get(i);
            String peer = m.sentBy.equals(me) ? m.sentTo : m.sentTo.equals(me) ? m.sentBy : null;
            if (peer == null || !users.containsKey(peer)) continue;
            if (!byPeer.containsKey(peer)) byPeer.put(peer, new ArrayList<Msg>());
            byPeer.get(peer).add(m);
        }
        JsonArray a = new JsonArray();
        for (Map.Entry<String, List<Msg>> e : byPeer.entrySet()) {
            User peer = users.get(e.getKey());
            JsonObject c = new JsonObject();
            c.addProperty("_id", peer._id);
            c.addProperty("messagesCount", String.valueOf(e.getValue().size()));
            c.addProperty("receiverName", r.caller.name);
            c.addProperty("senderName", peer.name);
            c.addProperty("senderPic", peer.profilePicture);
            c.addProperty("sentBy", peer._id);
            c.addProperty("sentTo", me);
            JsonArray last = new JsonArray();
            last.add(message(e.getValue().get(0)));
            c.add("lastMessage", last);
            c.addProperty("VenderChat", peer.trainerChat);
            a.add(c);
        }
        return data(a);
    }

    private JsonElement deleteMessages(Req r) {
        String a = required(r.body, "sentBy"), b = required(r.body, "sentTo"), me = r.caller._id;
        if (!a.equals(me) && !b.equals(me)) throw new ApiError(403, "Not your conversation");
        int n = 0;
        for (Iterator<Msg> it = messages.iterator(); it.hasNext(); ) if (between(it.next(), a, b)) { it.remove(); n++; }
        JsonObject o = new JsonObject();
        o.addProperty("n", n);
        o.addProperty("ok", 1);
        o.addProperty("deletedCount", n);
        return data(o);
    }

    private static boolean between(Msg m, String a, String b) {
        return (m.sentBy.equals(a) && m.sentTo.equals(b)) || (m.sentBy.equals(b) && m.sentTo.equals(a));
    }

    // ---- notifications / support ----
    private void notify(User to, String role, String type, String message) {
        Note n = new Note();
        n._id = newId(); n.userId = to._id; n.role = role; n.type = type; n.message = message; n.timeStamp = System.currentTimeMillis();
        notes.add(n);
    }

    private JsonElement listNotes(User caller, String role) {
        JsonArray a = new JsonArray();
        for (int i = notes.size() - 1; i >= 0; i--) {
            Note n = notes.get(i);
            if (n.userId.equals(caller._id) && n.role.equals(role)) a.add(gson.toJsonTree(n));
        }
        return data(a);
    }

    private JsonElement deleteNotes(Req r) {
        String id = str(r.body, "_id");
        boolean found = false;
        for (Iterator<Note> it = notes.iterator(); it.hasNext(); ) {
            Note n = it.next();
            if (n.userId.equals(r.caller._id) && (id == null || id.equals(n._id))) { it.remove(); found = true; }
        }
        if (id != null && !found) throw new ApiError(404, "No such notification");
        return data(new JsonObject());
    }

    private JsonElement addSupport(Req r) {
        Ticket t = new Ticket();
        t._id = newId(); t.userId = r.caller._id; t.message = required(r.body, "message");
        t.email = or(str(r.body, "email"), r.caller.email);
        t.timeStamp = System.currentTimeMillis();
        tickets.add(t);
        return data(gson.toJsonTree(t));
    }

    private JsonElement listSupport(Req r) {
        JsonArray a = new JsonArray();
        for (int i = tickets.size() - 1; i >= 0; i--) {
            Ticket t = tickets.get(i);
            JsonObject j = gson.toJsonTree(t).getAsJsonObject();
            j.add("userId", profile(users.get(t.userId), null));
            a.add(j);
        }
        return data(a);
    }

    // ---- upload ----
    private JsonElement upload(Req r) {
        String type = r.contentType == null ? "" : r.contentType;
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!type.startsWith("multipart/") || !bm.find()) throw new ApiError(400, "Send multipart/form-data");
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(r.raw, delim, 0);
        while (pos >= 0) {
            int headStart = pos + delim.length + 2;                      // skip CRLF after the boundary
            int headEnd = indexOf(r.raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(r.raw, delim, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(r.raw, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (fn.find()) {
                Matcher ext = Pattern.compile("\\.([A-Za-z0-9]{1,5})$").matcher(fn.group(1));
                String name = newId() + (ext.find() ? "." + ext.group(1).toLowerCase(Locale.ROOT) : "");
                Upload f = new Upload();
                f.bytes = Arrays.copyOfRange(r.raw, headEnd + 4, next - 2); // part ends with CRLF
                if (f.bytes.length == 0) throw new ApiError(400, "The file is empty");
                Matcher ct = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
                f.type = URLConnection.guessContentTypeFromName(name);
                if (f.type == null) f.type = ct.find() && !ct.group(1).contains("*") ? ct.group(1).trim() : "application/octet-stream";
                files.put(name, f);
                JsonObject o = new JsonObject();
                String url = "http://127.0.0.1:" + port() + "/files/" + name;
                o.addProperty("original", url);
                o.addProperty("thumb", url);
                return data(o);
            }
            pos = next;
        }
        throw new ApiError(400, "No file part in the upload");
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- JSON shapes ----
    private JsonObject profile(User u, String token) {
        JsonObject o = new JsonObject();
        if (token != null) o.addProperty("accessToken", token);
        o.addProperty("_id", u._id);
        o.addProperty("name", u.name);
        o.addProperty("email", u.email);
        o.addProperty("profilePicture", u.profilePicture);
        o.addProperty("dob", u.dob);
        o.addProperty("age", u.age);
        o.addProperty("height", u.height);
        o.addProperty("weight", u.weight);
        o.addProperty("message", u.message);
        o.addProperty("becomeTrainer", u.becomeTrainer);
        o.addProperty("userType", u.userType);
        return o;
    }

    private JsonObject trainerProfile(User u) {
        JsonObject o = profile(u, null);
        o.addProperty("edit_id", u.formId);
        o.addProperty("skills", u.skills);
        o.addProperty("language", u.language);
        o.addProperty("experience", u.experience);
        o.addProperty("bankName", u.bankName);
        o.addProperty("accountNumber", u.accountNumber);
        o.addProperty("ifscCode", u.ifscCode);
        o.addProperty("accountHolderName", u.accountHolderName);
        o.addProperty("price", plain(u.price30));
        o.addProperty("price2", plain(u.price60));
        o.addProperty("time", u.time);
        o.addProperty("trainerStatus", u.trainerStatus);
        o.addProperty("trainerChat", u.trainerChat);
        o.add("images", gson.toJsonTree(u.images));
        return o;
    }

    private JsonObject card(User t, User caller) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", t._id);
        o.addProperty("name", t.name);
        o.addProperty("message", t.message);
        o.addProperty("profilePicture", t.profilePicture);
        o.addProperty("age", t.age);
        o.addProperty("skills", t.skills);
        o.addProperty("experience", t.experience);
        o.addProperty("language", t.language);
        o.addProperty("price", plain(listingPrice(t)));
        o.addProperty("time", t.time);
        o.addProperty("trainerChat", t.trainerChat);
        o.addProperty("favouriteTrainer", caller != null && caller.favourites.contains(t._id));
        JsonArray ratings = new JsonArray();
        for (JsonObject x : t.ratings) {
            JsonObject y = new JsonObject();
            y.add("ratings", x.get("ratings"));
            y.add("comments", x.get("comments"));
            ratings.add(y);
        }
        o.add("ratings", ratings);
        o.add("images", gson.toJsonTree(t.images));
        return o;
    }

    private JsonObject order(Order o) {
        JsonObject j = new JsonObject();
        j.addProperty("_id", o._id);
        j.addProperty("orderStatus", o.orderStatus);
        j.addProperty("paid", o.paid);
        j.addProperty("price", plain(o.price));
        j.addProperty("sessionTime", o.sessionTime);
        j.addProperty("timeStamp", o.timeStamp);
        j.add("trainerId", card(users.get(o.trainerId), null));
        User u = users.get(o.userId);
        JsonObject user = profile(u, null);
        user.addProperty("trainerChat", u.trainerChat);
        user.add("ratings", new JsonArray());
        user.add("images", new JsonArray());
        j.add("userId", user);
        return j;
    }

    private static JsonObject message(Msg m) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", m._id);
        o.addProperty("sentBy", m.sentBy);
        o.addProperty("sentTo", m.sentTo);
        o.addProperty("message", m.message);
        o.addProperty("timeStamp", m.timeStamp);
        o.addProperty("_v", 0);
        return o;
    }

    private static JsonObject data(JsonElement e) {
        JsonObject o = new JsonObject();
        o.add("data", e);
        return o;
    }

    private static byte[] error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    // ---- helpers ----
    private String newId() {
        byte[] b = new byte[12];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private String issueToken(User u) {
        String t = newId() + newId();
        tokens.put(t, u._id);
        return t;
    }

    private User newUser(String email, String name) {
        User u = new User();
        u._id = newId();
        u.email = email;
        u.name = name == null || name.trim().isEmpty() ? "User" : name.trim();
        users.put(u._id, u);
        return u;
    }

    private User findByEmail(String email) {
        if (email == null || email.isEmpty()) return null;
        for (User u : users.values()) if (email.equals(u.email)) return u;
        return null;
    }

    private User trainer(String id) {
        User t = users.get(id);
        if (t == null || !t.becomeTrainer) throw new ApiError(404, "No such trainer");
        return t;
    }

    private Order findOrder(String id) {
        for (Order o : orders) if (o._id.equals(id)) return o;
        throw new ApiError(404, "No such order");
    }

    private static double listingPrice(User t) {
        Double p = "30".equals(t.time) ? t.price30 : t.price60;
        return p == null ? 0 : p;
    }

    /** A whole number as a long (25, not 25.0), else the double. */
    private static Number plain(Double d) {
        if (d == null) return null;
        return d == Math.rint(d) && !Double.isInfinite(d) ? (Number) d.longValue() : d;
    }

    /** A field as text (numbers in plain notation, e.g. an account number sent as 1.2345678E9), or null. */
    private static String str(JsonObject b, String key) {
        JsonElement e = b.get(key);
        if (e == null || !e.isJsonPrimitive()) return null;
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isNumber()) return new BigDecimal(p.getAsString()).stripTrailingZeros().toPlainString();
        return p.getAsString();
    }

    private static String required(JsonObject b, String key) {
        String s = str(b, key);
        if (s == null || s.trim().isEmpty()) throw new ApiError(400, key + " is required");
        return s.trim();
    }

    private static Double number(JsonObject b, String key) { return parse(str(b, key)); }

    private static Double parse(String s) {
        try { return s == null ? null : Double.valueOf(s.trim()); } catch (NumberFormatException e) { return null; }
    }

    private static String or(String value, String fallback) { return value != null ? value : fallback; }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
