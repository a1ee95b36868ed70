/*
 * Stand-in for the app's own backend: its in-memory state (users, plans, rides, feedback,
 * ledger, uploads, OTPs) and the fixed lists read from the data folder.
 */
package orahiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The backend's state. Tests may read it or seed it through these plain members. */
public final class Store {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    public static final int INVITED = 0, REJECTED = 2, ACCEPTED = 3, CANCELLED = 5, SETTLED = 6;

    /** A user: the stored profile params by name, plus ordered favourites and blocks. */
    public static final class User {
        public final Map<String, String> p = new LinkedHashMap<>();
        public final List<String> favourites = new ArrayList<>();
        public final Set<String> blocked = new LinkedHashSet<>();
        final Map<String, Integer> redeemed = new HashMap<>();
        long lastActive = System.currentTimeMillis();

        public String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }
    }

    /** A ride request between two users for one date and slot ("0" morning, "1" evening). */
    public static final class Ride {
        public String id, from, to, date, slot;
        public int state = INVITED;
        /** Who made the last move (rejected or cancelled), and who has rated the settled ride. */
        public String by = "";
        public final Set<String> rated = new LinkedHashSet<>();

        String other(String uid) {
            return uid.equals(from) ? to : from;
        }
    }

    /** A travel plan for one user, date and slot, overriding the profile's default. */
    static final class Plan {
        String etd, status;
        boolean off;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> otps = new HashMap<>();
    public final Map<String, Ride> rides = new LinkedHashMap<>();
    final Map<String, Plan> plans = new HashMap<>();
    /** Feedback rows: by, to, rating, feedback_text, rideid, date. */
    public final List<Map<String, String>> feedbacks = new ArrayList<>();
    /** Ledger rows: user, date, ref, from, to, amount (signed), desc. */
    final List<Map<String, Object>> ledger = new ArrayList<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final List<String> stats = new ArrayList<>();
    final File dir;
    final JsonArray places, companies, makes, models, drn, offers, rechargeOffers;
    private int nextId = 1;

    Store(File dir) {
        this.dir = dir;
        places = read("places.json").getAsJsonArray();
        companies = read("companies.json").getAsJsonArray();
        makes = read("makes.json").getAsJsonArray();
        models = read("models.json").getAsJsonArray();
        drn = read("drn.json").getAsJsonArray();
        JsonObject o = read("offers.json").getAsJsonObject();
        offers = o.getAsJsonArray("offers");
        rechargeOffers = o.getAsJsonArray("recharge_offers");
        JsonObject seed = read("users.json").getAsJsonObject();
        for (JsonObject u : objects(seed.getAsJsonArray("users"))) {
            User user = seedUser(s(u, "id"));
            for (Map.Entry<String, JsonElement> e : u.entrySet()) {
                if (e.getValue().isJsonPrimitive()) user.p.put(e.getKey(), e.getValue().getAsString());
            }
            user.lastActive -= Long.parseLong(user.get("days_idle").isEmpty() ? "0" : user.get("days_idle")) * 86400000L;
            if (!user.get("balance").isEmpty()) {
                entry(user.get("id"), day(-30), "", Double.parseDouble(user.get("balance")), "Recharge");
            }
            user.p.remove("balance");
            user.p.remove("days_idle");
        }
        Rides rides = new Rides(this);
        for (JsonObject r : objects(seed.getAsJsonArray("rides"))) {
            Ride ride = rides.invite(s(r, "from"), s(r, "to"), day(-Integer.parseInt(s(r, "days_ago"))), s(r, "slot"));
            ride.state = ACCEPTED;
            rides.settle(ride);
            if (r.has("rating")) {
                rides.feedback(ride.from, ride.to, s(r, "rating"), "", ride.id);
                rides.feedback(ride.to, ride.from, s(r, "rating"), "", ride.id);
            }
        }
    }

    private JsonElement read(String name) {
        try (Reader r = Files.newBufferedReader(new File(dir, name).toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Adds a user with the given id (a new id when null or empty) and the default settings. */
    public User seedUser(String id) {
        if (id == null || id.isEmpty()) id = String.valueOf(nextId);
        nextId = Math.max(nextId, Integer.parseInt(id) + 1);
        User u = new User();
        u.p.put("id", id);
        u.p.put("photo", id + ".png");
        u.p.put("refcode", "RIDE" + id);
        u.p.put("show_phone", "true");
        u.p.put("drn_status_send", "true");
        u.p.put("drn_status_receive", "true");
        u.p.put("companyFlag", "false");
        u.p.put("groupFlag", "false");
        users.put(id, u);
        return u;
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    /** Adds a ledger row for a user on a day (yyyy-MM-dd, null = today); a positive amount is a
     * credit. */
    public void entry(String uid, String day, String other, double amount, String desc) {
        Map<String, Object> row = new LinkedHashMap<>();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        row.put("user", uid);
        row.put("date", day == null ? now : day + now.substring(10));
        row.put("ref", "T" + (ledger.size() + 1));
        row.put("from", amount >= 0 ? other : name(uid));
        row.put("to", amount >= 0 ? name(uid) : other);
        row.put("amount", amount);
        row.put("desc", desc);
        ledger.add(row);
    }

    double balance(String uid) {
        double sum = 0;
        for (Map<String, Object> row : ledger) if (uid.equals(row.get("user"))) sum += (Double) row.get("amount");
        return sum;
    }

    String name(String uid) {
        User u = users.get(uid);
        return u == null ? "" : u.get("name");
    }

    /** The user whose photo (or id prefix) the file name is, or null. */
    String photoOwner(String file) {
        for (User u : users.values()) {
            String id = u.get("id");
            if (file.equals(u.get("photo")) || file.startsWith(id + "_") || file.startsWith(id + ".")) return id;
        }
        return null;
    }

    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        if (a != null) for (JsonElement e : a) list.add(e.getAsJsonObject());
        return list;
    }

    static String s(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
