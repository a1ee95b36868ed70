/*
 * Stand-in for the app's own backend: travel plans, co-traveller search, ride requests and their
 * moves (invite, accept, reject, cancel, settle, feedback), weekly plans, ride cost and rankings.
 */
package orahiserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import orahiserver.Store.Plan;
import orahiserver.Store.Ride;
import orahiserver.Store.User;

/** Ride rules over a {@link Store}. rs_status as a viewer sees a pair's latest request: -1 none,
 * 0 invite sent, 1 invite received, 3 accepted, 6 settled, 7 settled and rated by the viewer;
 * a rejected (2) or cancelled (5) request shows 2/5 to the user who made that move and 4
 * (invite again) to the other one. */
final class Rides {
    static final double RATE_SHARING = 3, RATE_PRIVATE = 9;
    private static final int INVITED = Store.INVITED, ACCEPTED = Store.ACCEPTED, CANCELLED = Store.CANCELLED,
            REJECTED = Store.REJECTED, SETTLED = Store.SETTLED;
    private final Store st;

    Rides(Store st) {
        this.st = st;
    }

    /** "0" for a morning slot, "1" for an evening one, from is_morning or a mode of 0/1. */
    static String slot(Map<String, String> q, String modeKey) {
        String m = q.get("is_morning");
        if (m != null && !m.isEmpty()) return "false".equalsIgnoreCase(m) ? "1" : "0";
        return "1".equals(q.get(modeKey)) ? "1" : "0";
    }

    /** "1" for a car owner, "0" for a passenger, from carowner/passenger/co/1. */
    static String ownerCode(String mode) {
        return mode != null && (mode.startsWith("car") || mode.equalsIgnoreCase("co") || mode.equals("1")) ? "1" : "0";
    }

    /** Normalises H:mm, HH:mm:ss or h:mm AM to HH:mm:ss; "" when unreadable. */
    static String etd(String t) {
        if (t == null) return "";
        for (String f : new String[]{"h:mm a", "H:mm"}) {
            try {
                return new SimpleDateFormat("HH:mm:00").format(new SimpleDateFormat(f, Locale.US).parse(t.trim()));
            } catch (Exception ignored) {
                // try the next format
            }
        }
        return "";
    }

    private static int minutes(String etd) {
        return etd.length() < 5 ? 0 : Integer.parseInt(etd.substring(0, 2)) * 60 + Integer.parseInt(etd.substring(3, 5));
    }

    /** The plan of a user for a date and slot, or null when they do not travel then. */
    Plan plan(String uid, String date, String slot) {
        User u = st.users.get(uid);
        if (u == null) return null;
        Plan p = st.plans.get(uid + "|" + date + "|" + slot);
        if (p != null) return p.off ? null : p;
        String time = etd(u.get(slot.equals("0") ? "home_etd" : "ofc_etd"));
        if (time.isEmpty() || u.get("travel_mode").isEmpty() || holiday(u, date)) return null;
        p = new Plan();
        p.etd = time;
        p.status = ownerCode(u.get("travel_mode"));
        return p;
    }

    private static boolean holiday(User u, String date) {
        try {
            String d = new SimpleDateFormat("EEEE", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd").parse(date));
            return (":" + u.get("weeklyholiday") + ":").toLowerCase().contains(":" + d.toLowerCase() + ":");
        } catch (Exception e) {
            return false;
        }
    }

    /** Sets (or with off, cancels) a user's plan for a date and slot. */
    Plan setPlan(String uid, String date, String slot, String time, String owner, boolean off) {
        Plan old = plan(uid, date, slot), p = new Plan();
        User u = st.users.get(uid);
        p.etd = !etd(time).isEmpty() ? etd(time) : old != null ? old.etd : etd(slot.equals("0") ? "09:00" : "18:00");
        p.status = owner != null ? owner : old != null ? old.status : ownerCode(u.get("travel_mode"));
        p.off = off;
        st.plans.put(uid + "|" + date + "|" + slot, p);
        if (off) {
            for (Ride r : ridesOf(uid, date, slot)) {
                if (r.state == INVITED || r.state == ACCEPTED) move(r, uid, CANCELLED);
            }
        }
        return p;
    }

    List<Ride> ridesOf(String uid, String date, String slot) {
        List<Ride> list = new ArrayList<>();
        for (Ride r : st.rides.values()) {
            if ((uid.equals(r.from) || uid.equals(r.to)) && (date == null || r.date.equals(date))
                    && (slot == null || r.slot.equals(slot))) list.add(r);
        }
        return list;
    }

    /** The latest request between two users for a date and slot, or null. */
    Ride between(String a, String b, String date, String slot) {
        Ride last = null;
        for (Ride r : ridesOf(a, date, slot)) if (r.other(a).equals(b)) last = r;
        return last;
    }

    static String rs(Ride r, String viewer) {
        if (r == null) return "-1";
        switch (r.state) {
            case INVITED: return viewer.equals(r.from) ? "0" : "1";
            case SETTLED: return r.rated.contains(viewer) ? "7" : "6";
            case REJECTED:
            case CANCELLED: return viewer.equals(r.by) ? String.valueOf(r.state) : "4";
            default: return String.valueOf(r.state);
        }
    }

    /** Users riding (accepted or settled) with uid on a date and slot. */
    List<String> partners(String uid, String date, String slot) {
        List<String> list = new ArrayList<>();
        for (Ride r : ridesOf(uid, date, slot)) {
            if (r.state == ACCEPTED || r.state == SETTLED) list.add(r.other(uid));
        }
        return list;
    }

    boolean owner(String uid, String date, String slot) {
        Plan p = plan(uid, date, slot);
        return "1".equals(p != null ? p.status : ownerCode(st.users.get(uid).get("travel_mode")));
    }

    /** Why a ride between the pair can't be fixed now (passenger taken, car full), or null. */
    String blocker(String a, String b, String date, String slot) {
        for (String uid : new String[]{a, b}) {
            List<String> with = partners(uid, date, slot);
            with.remove(uid.equals(a) ? b : a);
            if (!owner(uid, date, slot) && !with.isEmpty()) return st.name(uid) + " has already planned the ride";
            if (owner(uid, date, slot) && with.size() >= 4) return "No seats left with " + st.name(uid);
        }
        return null;
    }

    /** A new invite, no checks (the caller checked). */
    Ride invite(String from, String to, String date, String slot) {
        Ride r = new Ride();
        r.id = st.newId();
        r.from = from;
        r.to = to;
        r.date = date;
        r.slot = slot;
        st.rides.put(r.id, r);
        return r;
    }

    /** Sends an invite after the checks; returns the error message or null. */
    String sendInvite(String from, String to, String date, String slot) {
        User a = st.users.get(from), b = st.users.get(to);
        if (a == null || b == null) return "User not found";
        if (a.blocked.contains(to) || b.blocked.contains(from)) return "You can't invite this user";
        Ride old = between(from, to, date, slot);
        if (old != null && old.state != REJECTED && old.state != CANCELLED) {
            return "You already have a ride request with " + st.name(to);
        }
        String why = blocker(from, to, date, slot);
        if (why != null) return why;
        if (plan(from, date, slot) == null) setPlan(from, date, slot, null, null, false);
        invite(from, to, date, slot);
        return null;
    }

    /** Applies a move by uid (accept, reject, cancel, settle); returns the error message or null. */
    String move(Ride r, String uid, int to) {
        if (r == null || !(uid.equals(r.from) || uid.equals(r.to))) return "Ride not found";
        boolean ok = to == ACCEPTED || to == REJECTED ? r.state == INVITED && uid.equals(r.to)
                : to == CANCELLED ? r.state == INVITED || r.state == ACCEPTED : r.state == ACCEPTED;
        if (!ok) return "This ride can't be " + (to == ACCEPTED ? "accepted" : to == REJECTED ? "rejected"
                : to == CANCELLED ? "cancelled" : "settled") + " now";
        if (to == ACCEPTED) {
            String why = blocker(r.from, r.to, r.date, r.slot);
            if (why != null) return why;
        }
        r.by = uid;
        if (to == SETTLED) settle(r);
        else r.state = to;
        return null;
    }

    /** Settles an accepted ride: the passenger pays the car owner the ride's cost. */
    void settle(Ride r) {
        boolean fromOwns = owner(r.from, r.date, r.slot);
        String payer = fromOwns && !owner(r.to, r.date, r.slot) ? r.to : r.from, payee = r.other(payer);
        double cost = Double.parseDouble((String) cost(payer, payee, r.date, r.slot, null).get("final_ride_cost"));
        r.state = SETTLED;
        st.entry(payer, r.date, st.name(payee), -cost, "Ride with " + st.name(payee));
        st.entry(payee, r.date, st.name(payer), cost, "Ride with " + st.name(payer));
    }

    /** Stores feedback from one user to another and marks their settled ride rated. */
    void feedback(String by, String to, String rating, String text, String rideId) {
        Map<String, String> f = new LinkedHashMap<>();
        f.put("by", by);
        f.put("to", to);
        f.put("rating", rating);
        f.put("feedback_text", text);
        f.put("rideid", rideId);
        f.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        st.feedbacks.removeIf(o -> !rideId.isEmpty() && by.equals(o.get("by")) && to.equals(o.get("to"))
                && rideId.equals(o.get("rideid")));
        st.feedbacks.add(f);
        Ride r = st.rides.get(rideId);
        if (r != null && r.state == SETTLED && (by.equals(r.from) || by.equals(r.to))) r.rated.add(by);
    }

    /** Co-travellers of uid for a date and slot: users of the opposite mode with a plan then, and
     * anyone they already have a request with; favourites first, then by time difference. */
    List<String> coTravellers(String uid, String date, String slot) {
        User me = st.users.get(uid);
        Plan mine = plan(uid, date, slot);
        List<String> found = new ArrayList<>();
        for (User u : st.users.values()) {
            String id = u.get("id");
            if (id.equals(uid) || me.blocked.contains(id) || u.blocked.contains(uid)) continue;
            if ("true".equals(me.get("companyFlag")) && !me.get("comp_id").equals(u.get("comp_id"))) continue;
            Plan theirs = plan(id, date, slot);
            if (between(uid, id, date, slot) != null
                    || (mine != null && theirs != null && !mine.status.equals(theirs.status))) found.add(id);
        }
        int at = mine == null ? 0 : minutes(mine.etd);
        found.sort(Comparator.comparingInt((String id) -> me.favourites.contains(id) ? me.favourites.indexOf(id) : 99)
                .thenComparingInt(id -> {
                    Plan p = plan(id, date, slot);
                    return p == null ? 9999 : Math.abs(minutes(p.etd) - at);
                }));
        return found;
    }

    /** Invites the best co-traveller for the slot ("fix my ride"); their id, or null when none. */
    String fix(String uid, String date, String slot) {
        if (plan(uid, date, slot) == null) setPlan(uid, date, slot, null, null, false);
        for (String id : coTravellers(uid, date, slot)) {
            if (between(uid, id, date, slot) == null && sendInvite(uid, id, date, slot) == null) return id;
        }
        return null;
    }

    /** One SearchResult for the viewer about a co-traveller. */
    Map<String, Object> searchResult(String viewer, String id, String date, String slot) {
        User u = st.users.get(id);
        Ride r = between(viewer, id, date, slot);
        Plan p = plan(id, date, slot);
        JsonObject home = loc(u, "home_loc"), office = loc(u, office(u));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", id);
        m.put("traveller_id", id);
        m.put("id", r == null ? null : r.id);
        m.put("rs_status", rs(r, viewer));
        m.put("request_date", date);
        m.put("user_name", u.get("name"));
        m.put("user_photo", u.get("photo"));
        m.put("user_gender", u.get("gender"));
        m.put("user_type", u.get("user_type"));
        m.put("user_mob", u.get("mobile"));
        m.put("show_phone", u.get("show_phone"));
        m.put("status_text", u.get("status"));
        m.put("company_name", u.get("company_name"));
        m.put("etd", p != null ? p.etd : etd(slot.equals("0") ? "09:00" : "18:00"));
        m.put("travel_status", p != null ? p.status : ownerCode(u.get("travel_mode")));
        m.put("travel_mode", u.get("travel_mode"));
        m.put("location", u.get(slot.equals("0") ? "home_loc_text" : "office_loc_text"));
        m.put("home_lat", Store.s(home, "lat"));
        m.put("home_lng", Store.s(home, "lng"));
        m.put("ofc_lat", Store.s(office, "lat"));
        m.put("ofc_lng", Store.s(office, "lng"));
        m.put("par_home_lat", Store.s(home, "lat"));
        m.put("par_home_lng", Store.s(home, "lng"));
        m.put("par_ofc_lat", Store.s(office, "lat"));
        m.put("par_ofc_lng", Store.s(office, "lng"));
        m.put("flexibility", "15");
        m.put("flexi_time", "15");
        m.put("carnum", u.get("car_reg_no"));
        m.put("rides_shared", String.valueOf(rides(id, null)));
        m.put("rating", rating(id));
        m.put("feedback_rating", r == null ? "" : given(viewer, id, r.id));
        m.put("last_active", String.valueOf((System.currentTimeMillis() - u.lastActive) / 86400000L));
        m.put("rank", rank(id, null));
        m.put("pay_status", r != null && r.state == SETTLED ? "1" : "0");
        m.put("active_status", "1");
        m.put("cancelled_by", r != null && (r.state == REJECTED || r.state == CANCELLED) ? r.by : "");
        m.put("travel_freq_counter", String.valueOf(together(viewer, id)));
        List<String> with = partners(id, date, slot);
        with.remove(viewer);
        m.put("travel_lock", !owner(id, date, slot) && !with.isEmpty() ? "1" : "0");
        m.put("block_seats", owner(id, date, slot) ? String.valueOf(4 - partners(id, date, slot).size()) : "0");
        String[] n = {"one", "two", "three", "four"};
        for (int i = 0; i < with.size() && i < 4; i++) {
            m.put("passenger_" + n[i], with.get(i));
            m.put("passenger_" + n[i] + "_detail", st.name(with.get(i)) + "|" + st.users.get(with.get(i)).get("photo"));
        }
        Map<String, Object> cost = cost(viewer, id, date, slot, null);
        for (String k : new String[]{"offer_id", "offer_type", "offer_sub_type", "offer_value", "ride_cost"}) {
            m.put(k, cost.get(k));
        }
        return m;
    }

    static String office(User u) {
        return u.p.containsKey("office_loc") ? "office_loc" : "ofc_loc";
    }

    static JsonObject loc(User u, String key) {
        try {
            return Store.GSON.fromJson(u.get(key), JsonObject.class);
        } catch (Exception e) {
            return null;
        }
    }

    private static String s(JsonObject o, String k) {
        return o == null ? "" : Store.s(o, k);
    }

    /** Home-office distance in km (one decimal): from the stored locations, else the distance
     * param, else 10. */
    static double distance(User u) {
        JsonObject h = loc(u, "home_loc"), o = loc(u, office(u));
        double km;
        try {
            km = Store.km(Double.parseDouble(s(h, "lat")), Double.parseDouble(s(h, "lng")),
                    Double.parseDouble(s(o, "lat")), Double.parseDouble(s(o, "lng")));
        } catch (Exception e) {
            km = u.get("distance").matches("\\d+(\\.\\d+)?") ? Double.parseDouble(u.get("distance")) : 10;
        }
        return Math.round(km * 10) / 10.0;
    }

    /** Ride cost for a pair as RideCostDetails: the passenger's home-office distance priced, less
     * the passenger's ride offer (offers.json "ride": "percentage:10" or "flat:20"; only offerId
     * when given). */
    Map<String, Object> cost(String a, String b, String date, String slot, String offerId) {
        User passenger = st.users.get(owner(a, date, slot) ? b : a);
        double km = distance(passenger), cost = Math.round(km * RATE_SHARING), fin = cost;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("offer_id", "");
        m.put("offer_type", "no_offer");
        m.put("offer_sub_type", "");
        m.put("offer_value", "0");
        String role = "1".equals(ownerCode(passenger.get("travel_mode"))) ? "carowner" : "passenger";
        for (JsonObject offer : Store.objects(st.offers)) {
            String[] rule = Store.s(offer, "ride").split(":");
            String who = Store.s(offer, "offer_beneficiary");
            if (rule.length == 2 && (who.equals("all") || who.equals(role)) && m.get("offer_id").equals("")
                    && (offerId == null || offerId.equals(Store.s(offer, "offer_id")))) {
                double v = Double.parseDouble(rule[1]);
                String type = Store.s(offer, "offer_type");
                fin = type.equals("free") ? 0 : type.equals("cashback") ? cost
                        : rule[0].equals("percentage") ? Math.round(cost * (100 - v) / 100) : Math.max(0, cost - v);
                m.put("offer_id", Store.s(offer, "offer_id"));
                m.put("offer_type", type);
                m.put("offer_sub_type", rule[0]);
                m.put("offer_value", rule[1]);
            }
        }
        m.put("distance", String.valueOf(km));
        m.put("rate", String.valueOf(RATE_SHARING));
        m.put("ride_cost", String.valueOf(cost));
        m.put("final_ride_cost", String.valueOf(fin));
        m.put("ride_cost_sharing", String.valueOf(cost));
        m.put("ride_rate_sharing", String.valueOf(RATE_SHARING));
        m.put("ride_cost_private", String.valueOf(Math.round(km * RATE_PRIVATE)));
        m.put("ride_rate_private", String.valueOf(RATE_PRIVATE));
        return m;
    }

    /** Settled rides of a user (in the month "yyyy-MM" when given). */
    int rides(String uid, String month) {
        int n = 0;
        for (Ride r : ridesOf(uid, null, null)) if (r.state == SETTLED && (month == null || r.date.startsWith(month))) n++;
        return n;
    }

    int together(String a, String b) {
        int n = 0;
        for (Ride r : ridesOf(a, null, null)) if (r.state == SETTLED && r.other(a).equals(b)) n++;
        return n;
    }

    double kms(String uid) {
        double km = 0;
        for (Ride r : ridesOf(uid, null, null)) {
            if (r.state == SETTLED) km += Double.parseDouble((String) cost(r.from, r.to, r.date, r.slot, null).get("distance"));
        }
        return Math.round(km * 10) / 10.0;
    }

    /** Average rating received, one decimal, "0" when none. */
    String rating(String uid) {
        double sum = 0;
        int n = 0;
        for (Map<String, String> f : st.feedbacks) {
            if (uid.equals(f.get("to")) && f.get("rating").matches("\\d+(\\.\\d+)?")) {
                sum += Double.parseDouble(f.get("rating"));
                n++;
            }
        }
        return n == 0 ? "0" : String.valueOf(Math.round(sum / n * 10) / 10.0);
    }

    private String given(String by, String to, String rideId) {
        for (Map<String, String> f : st.feedbacks) {
            if (by.equals(f.get("by")) && to.equals(f.get("to")) && rideId.equals(f.get("rideid"))) return f.get("rating");
        }
        return "";
    }

    /** Users ranked by settled rides (monthly when month is given), ties by name. */
    List<String> ranking(String month, String compId) {
        List<String> ids = new ArrayList<>();
        for (User u : st.users.values()) if (compId == null || compId.equals(u.get("comp_id"))) ids.add(u.get("id"));
        ids.sort(Comparator.comparingInt((String id) -> -rides(id, month)).thenComparing(st::name));
        return ids;
    }

    String rank(String uid, String month) {
        return String.valueOf(ranking(month, null).indexOf(uid) + 1);
    }

    /** A RanksModel row. */
    Map<String, Object> ranksModel(String uid, String month) {
        User u = st.users.get(uid);
        int rank = ranking(month, null).indexOf(uid) + 1;
        return Api.m("user_id", uid, "user_name", u.get("name"), "user_photo", u.get("photo"),
                "rides_shared", String.valueOf(rides(uid, month)), "rank", String.valueOf(rank),
                "level", rank == 1 ? "Colonel" : rank < 5 ? "Major" : rank < 10 ? "Captain" : "Cadet");
    }

    /** The next 7 days' planned slots as WeeklySchedule rows. */
    List<Object> weekly(String uid) {
        List<Object> list = new ArrayList<>();
        User u = st.users.get(uid);
        for (int d = 0; d < 7; d++) {
            String date = Store.day(d);
            for (String slot : new String[]{"0", "1"}) {
                Plan p = plan(uid, date, slot);
                if (p == null) continue;
                String best = "-1";
                for (Ride r : ridesOf(uid, date, slot)) {
                    String rs = rs(r, uid).equals("7") ? "6" : rs(r, uid);
                    if ("3610".contains(rs) && (best.equals("-1") || "3610".indexOf(rs) < "3610".indexOf(best))) best = rs;
                }
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, d);
                list.add(Api.m("tp_id", uid + "_" + date + "_" + slot, "Fk_user_id", uid, "date", date,
                        "day", new SimpleDateFormat("EEEE", Locale.US).format(c.getTime()).toLowerCase(),
                        "etd", p.etd, "travel_status", p.status, "mode", slot,
                        "location", u.get(slot.equals("0") ? "home_loc_text" : "office_loc_text"),
                        "flexibility", "15", "block_seats", "0", "travel_lock", partners(uid, date, slot).isEmpty() ? "0" : "1",
                        "nflag", "0", "is_manual", st.plans.containsKey(uid + "|" + date + "|" + slot) ? "1" : "0",
                        "is_autofixride", "0", "rs_status", best));
            }
        }
        return list;
    }
}
