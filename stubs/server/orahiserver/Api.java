/*
 * Stand-in for the app's own backend: the answers of /api/<name> (and /img/upload_*), each
 * computed from the request and the Store, in the JSON shapes of the app's models.
 */
package orahiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import orahiserver.Store.Plan;
import orahiserver.Store.Ride;
import orahiserver.Store.User;

/** One call of the app's API over the state. */
final class Api {
    /** LoginOutputParams, the profile fields verify_otp returns. */
    static final String[] LOGIN = {"id", "name", "email", "mobile", "gender", "user_type", "travel_mode", "home_loc",
            "office_loc", "home_loc_text", "office_loc_text", "home_etd", "ofc_etd", "comp_id", "company_name",
            "car_reg_no", "car_make_id", "car_make_name", "car_model_id", "car_model_name", "photo", "status", "refcode"};
    private static final List<String> AUTH = Arrays.asList("api_version", "authkey", "appsource", "keytime", "hashkey",
            "RT", "isCompressed");
    private static final SecureRandom RANDOM = new SecureRandom();
    private final Store st;
    private final Rides rides;
    /** This server's address as the app called it, for the links in answers. */
    private final String base;
    private Map<String, String> q;

    Api(Store st, String base) {
        this.st = st;
        this.base = base;
        this.rides = new Rides(st);
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> ok(String msg, Object data) {
        return m("status", true, "msg", msg, "data", data);
    }

    static Map<String, Object> fail(String msg, Object data) {
        return m("status", false, "msg", msg, "data", data);
    }

    private String p(String k) {
        String v = q.get(k);
        return v == null ? "" : v;
    }

    private User user(String k) {
        return st.users.get(p(k));
    }

    /** The answer for /api/name, or null for an unknown name. */
    Object call(String name, Map<String, String> params) {
        q = params;
        String viewed = name.equals("get_profile") || name.equals("get_feedbacks") ? "" : "id";
        for (String k : new String[]{"user_id", "userid", "from", "by", viewed}) {
            User u = st.users.get(p(k));
            if (u != null) u.lastActive = System.currentTimeMillis();
        }
        switch (name) {
            case "send_otp": return sendOtp();
            case "verify_otp": return verifyOtp();
            case "update_profile_quick": return updateProfile();
            case "get_profile": return profile();
            case "upload_pic":
                st.uploads.put(p("img_name"), Base64.getMimeDecoder().decode(p("encodedString")));
                return ok("Uploaded", m("name", p("img_name")));
            case "upload_doc":
                st.uploads.put("doc/" + p("filename"), Base64.getMimeDecoder().decode(p("doc")));
                return ok("Uploaded", m("name", p("filename")));
            case "update_pic":
                return flag("id", "photo", p("filename"), st.uploads.containsKey(p("filename")) ? null : "Picture not uploaded",
                        "Profile picture updated");
            case "verify_doc":
                return flag("id", "doc_status", "1", st.uploads.containsKey("doc/" + p("filename")) ? null : "Document not uploaded",
                        "Document verified");
            case "update_status": return flag("id", "status", p("status"), null, "Status updated");
            case "phone_pref": return flag("user_id", "show_phone", p("show_phone"), null, "Phone preference saved");
            case "drn_url_update_status":
                flag("user_id", "drn_status_send", p("drn_status_send"), null, "");
                return flag("user_id", "drn_status_receive", p("drn_status_receive"), null, "Notification preference saved");
            case "set_user_pref":
                flag("id", "companyFlag", p("companyFlag"), null, "");
                return flag("id", "groupFlag", p("groupFlag"), null, "Preferences saved");
            case "get_user_pref": return userPref();
            case "settings": return settings();
            case "update_mobile_seetings": return flag("id", "uss_mobile", p("value"), null, "Settings saved");
            case "update_web_seetings": return flag("id", "uss_web", p("value"), null, "Settings saved");
            case "update_email_seetings": return flag("id", "uss_mail", p("value"), null, "Settings saved");
            case "update_sms_seetings": return flag("id", "uss_sms", p("value"), null, "Settings saved");
            case "update_weekday_seetings": return flag("id", "dayofweek", p("value"), null, "Settings saved");
            case "update_weeklyholiday_seetings": return flag("id", "weeklyholiday", p("value"), null, "Weekly holidays saved");
            case "get_favourites": return favourites();
            case "set_favourites": return setFavourites();
            case "add_del_favourites": return addDelFavourite();
            case "add_del_block": return addDelBlock();
            case "search_user": return searchUser();
            case "get_feedbacks": return feedbacks();
            case "sendfeedback": return sendFeedback();
            case "get_chat_list": return chatList();
            case "search_travellers": return travellers();
            case "send_invite":
                return cardAction(p("to"), rides.sendInvite(p("from"), p("to"), date("tr_date"), Rides.slot(q, "from_mode")),
                        "Invitation sent");
            case "accept_request": return move("requestid", Store.ACCEPTED, "Ride confirmed");
            case "reject_request": return move("requestid", Store.REJECTED, "Invitation declined");
            case "cancel_ride": return move("rideid", Store.CANCELLED, "Ride cancelled");
            case "settle_payment": return move("rideid", Store.SETTLED, "Payment settled");
            case "ride_cost_details": return rideCost();
            case "get_weekly_plan":
                return user("id") == null ? fail("User not found", null) : ok("Weekly plan", rides.weekly(p("id")));
            case "ride_invite": return fixRide(p("id"), date("date"), Rides.slot(q, "mode"));
            case "drn_info": return ok("DRN templates", st.drn);
            case "drn_ride_quest": return rideQuest();
            case "drn_ride_request_response":
            case "drn_ride_settle": return drnMove();
            case "drn_ride_feedback": return drnFeedback();
            case "drn_ride_apology": return apology();
            case "drn_send_invite": return drnInvite();
            case "drn_auto_fix": return autoFix();
            case "account_summ": return account();
            case "offer_details": return offers();
            case "claim_offer": return claim();
            case "get_ranking": return ranking();
            case "search_company": return search(st.companies, "comp_name", null);
            case "search_vehicle_make": return search(st.makes, "car_mk_name", null);
            case "search_vehicle_model": return search(st.models, "car_md_name", p("car_mk_id"));
            case "gen_data": return m("makelist", st.makes, "modellist", st.models, "companylist", st.companies,
                    "timestamp", String.valueOf(System.currentTimeMillis()));
            default: return null;
        }
    }

    /** Stores one value on the user named by the id param; error when given or no such user. */
    private Object flag(String idKey, String key, String value, String error, String msg) {
        User u = user(idKey);
        if (u == null || error != null) return fail(u == null ? "User not found" : error, m());
        u.p.put(key, value);
        return ok(msg, m());
    }

    private String date(String k) {
        return p(k).matches("\\d{4}-\\d{2}-\\d{2}") ? p(k) : Store.day(0);
    }

    // ---- sign-in and profile ----

    private Object sendOtp() {
        String acc = p("user_acc").trim();
        if (!acc.matches("\\d{10}") && !acc.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail("Enter a valid mobile number or email", m());
        }
        String code = String.format("%04d", RANDOM.nextInt(10000));
        st.otps.put(acc, code);
        System.out.println("OTP for " + acc + ": " + code);
        return ok("OTP sent to " + acc, m());
    }

    private Object verifyOtp() {
        String acc = p("user_acc").trim();
        if (!p("otp").equals(st.otps.get(acc)) || p("otp").isEmpty()) return fail("Invalid OTP. Please try again", null);
        st.otps.remove(acc);
        String key = acc.contains("@") ? "email" : "mobile";
        User found = null;
        for (User u : st.users.values()) if (acc.equalsIgnoreCase(u.get(key))) found = u;
        if (found == null) {
            found = st.seedUser(st.newId());
            found.p.put(key, acc);
        }
        found.p.put(key.equals("email") ? "email_status" : "sms_status", "1");
        return ok("Signed in", login(found));
    }

    private static Map<String, Object> login(User u) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (String k : LOGIN) data.put(k, u.get(k));
        return data;
    }

    private Object updateProfile() {
        User u = user("id");
        if (u == null) return fail("User not found", m());
        for (Map.Entry<String, String> e : q.entrySet()) if (!AUTH.contains(e.getKey())) u.p.put(e.getKey(), e.getValue());
        if (q.containsKey("ofc_loc") && !q.containsKey("office_loc")) u.p.put("office_loc", p("ofc_loc"));
        if (q.containsKey("comp_id")) {
            String name = "other".equals(p("comp_id")) ? p("company_name_other")
                    : find(st.companies, "comp_id", p("comp_id"), "comp_name");
            u.p.put("company_name", name);
        }
        if (q.containsKey("car_make_id") && !q.containsKey("car_make_name")) {
            u.p.put("car_make_name", find(st.makes, "car_mk_id", p("car_make_id"), "car_mk_name"));
        }
        if (q.containsKey("car_model_id") && !q.containsKey("car_model_name")) {
            u.p.put("car_model_name", find(st.models, "car_md_id", p("car_model_id"), "car_md_name"));
        }
        return ok("Profile updated", login(u));
    }

    private static String find(Iterable<JsonElement> list, String key, String value, String field) {
        for (JsonElement e : list) {
            if (Store.s(e.getAsJsonObject(), key).equals(value)) return Store.s(e.getAsJsonObject(), field);
        }
        return "";
    }

    private Object profile() {
        User u = user("id");
        return u == null ? fail("User not found", null) : ok("Profile", profileData(u, user("by"), true));
    }

    /** ProfileOutputData of u as seen by "by" (recharge offers only when asked). */
    private Map<String, Object> profileData(User u, User by, boolean offers) {
        String id = u.get("id");
        boolean owner = "1".equals(Rides.ownerCode(u.get("travel_mode")));
        JsonObject home = Rides.loc(u, "home_loc"), office = Rides.loc(u, Rides.office(u));
        List<Object> travelled = new ArrayList<>();
        for (Ride r : rides.ridesOf(id, null, null)) {
            User o = st.users.get(r.other(id));
            Object row = m("Name", o.get("name"), "Gender", o.get("gender"), "Photo", o.get("photo"));
            if (r.state == Store.SETTLED && !travelled.contains(row)) travelled.add(row);
        }
        int rank = rides.ranking(null, null).indexOf(id) + 1;
        Map<String, Object> details = m("user_id", id, "user_type", u.get("user_type"), "user_name", u.get("name"),
                "Gender", u.get("gender"), "Photo", u.get("photo"), "refcode", u.get("refcode"),
                "Intra_Company_Only", "true".equals(u.get("companyFlag")) ? "1" : "0",
                "direction_rank", String.valueOf(rank),
                "comp_direction_rank", String.valueOf(rides.ranking(null, u.get("comp_id")).indexOf(id) + 1),
                "Home_Address", u.get("home_loc_text"), "Home_Picup", u.get("homepickup"),
                "Office_Address", u.get("office_loc_text"), "Office_Pickup", u.get("officepickup"),
                "Company_Name", u.get("company_name"), "Rides", String.valueOf(rides.rides(id, null)),
                "kms_shared", String.valueOf(rides.kms(id)), "Rating", rides.rating(id),
                "Feedback", String.valueOf(feedbackList(id).size()),
                "Corporate_Email_Status", u.get("email_status").isEmpty() ? "0" : "1",
                "SMS_Code_Status", u.get("sms_status").isEmpty() ? "0" : "1",
                "Document_Name_Status", u.get("doc_status").isEmpty() ? "0" : "1");
        Map<String, Object> personal = m("show_phone", u.get("show_phone"), "Email", u.get("email"), "mobile", u.get("mobile"),
                "user_is_passenger", owner ? "1" : "0", "status_text", u.get("status"), "comp_id", u.get("comp_id"),
                "comp_name", u.get("company_name"), "user_car_num", u.get("car_reg_no"),
                "car_make_id", u.get("car_make_id"), "car_make_name", u.get("car_make_name"),
                "car_model_id", u.get("car_model_id"), "car_model_name", u.get("car_model_name"),
                "reg_by", u.get("email_status").isEmpty() ? "mobile" : "email",
                "level", rank == 1 ? "Colonel" : rank < 5 ? "Major" : rank < 10 ? "Captain" : "Cadet",
                "can_enable_carpool", "other".equals(u.get("user_type")) ? "false" : "true");
        String balance = String.format("%.2f", st.balance(id));
        List<Object> etds = new ArrayList<>();
        for (String slot : new String[]{"0", "1"}) {
            Plan p = rides.plan(id, Store.day(0), slot);
            String etd = p != null ? p.etd : Rides.etd(u.get(slot.equals("0") ? "home_etd" : "ofc_etd"));
            etds.add(m("etd", etd, "mode", slot, "date", Store.day(0), "travel_status", p == null ? "0" : p.status,
                    "etd_morning", Rides.etd(u.get("home_etd")), "etd_evening", Rides.etd(u.get("ofc_etd")),
                    "account_balance", balance, "free_ride", "0"));
        }
        Map<String, Object> data = m("gaLog", "false", "faLog", "false", "ansLog", "false",
                "drn_status", list(m("drn_status_send", u.get("drn_status_send"),
                        "drn_status_receive", u.get("drn_status_receive"))),
                "personal", list(personal),
                "useraddress", list(m("par_home_lat", s(home, "lat"), "par_home_lng", s(home, "lng"),
                        "par_ofc_lat", s(office, "lat"), "par_ofc_lng", s(office, "lng"),
                        "par_distance", String.valueOf(Rides.distance(u)))),
                "travelled", travelled,
                "tempcompany", "other".equals(u.get("comp_id"))
                        ? list(m("FK_user_id", id, "comp_id", "other", "comp_name", u.get("company_name"))) : list(),
                "affinity", m("is_fav", by != null && by.favourites.contains(id) ? 1 : 0,
                        "is_block", by != null && by.blocked.contains(id) ? 1 : 0),
                "userDetails", details,
                "offers", offers ? m("recharge_offers", st.rechargeOffers, "withdraw_offers", list()) : null,
                "userEtdDetails", etds,
                "verification_status", list(m("Email_status", u.get("email_status").isEmpty() ? "0" : "1",
                        "Sms_status", u.get("sms_status").isEmpty() ? "0" : "1",
                        "Document_status", u.get("doc_status").isEmpty() ? "0" : "1")));
        return data;
    }

    private static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    private static String s(JsonObject o, String k) {
        return o == null ? "" : Store.s(o, k);
    }

    private Object userPref() {
        User u = user("id");
        if (u == null) return fail("User not found", null);
        return ok("Preferences", m("userType", u.get("user_type"), "companyFlag", "true".equals(u.get("companyFlag")),
                "groupFlag", "true".equals(u.get("groupFlag"))));
    }

    /** SettingsData: saved values are ':'-joined keys ("null" = none). */
    private Object settings() {
        User u = user("id");
        if (u == null) return fail("User not found", null);
        Map<String, Object> data = new LinkedHashMap<>();
        for (String k : new String[]{"uss_mobile", "uss_web", "uss_mail", "uss_sms"}) data.put(k, keys(u.get(k)));
        data.put("uss_fb", list());
        for (String[] k : new String[][]{{"nosetweekday", "dayofweek"}, {"nosetdays", "weeklyholiday"}}) {
            Map<String, String> days = new TreeMap<>();
            for (String d : keys(u.get(k[1]))) days.put(String.valueOf(days.size()), d);
            data.put(k[0], list(days.isEmpty() ? list() : days));
        }
        return ok("Settings", data);
    }

    private static List<String> keys(String value) {
        List<String> list = new ArrayList<>();
        for (String k : value.split(":")) if (!k.isEmpty() && !k.equals("null")) list.add(k);
        return list;
    }

    // ---- favourites, blocks, search, feedback, chat ----

    private Object favourites() {
        User u = user("id");
        if (u == null) return fail("User not found", m("LIST", list()));
        List<Object> rows = new ArrayList<>();
        for (String id : u.favourites) {
            User f = st.users.get(id);
            rows.add(m("user_id", id, "user_name", f.get("name"), "user_photo", f.get("photo"),
                    "priority", String.valueOf(rows.size() + 1)));
        }
        return ok("Favourites", m("LIST", rows));
    }

    private Object setFavourites() {
        User u = user("id");
        if (u == null) return fail("User not found", null);
        JsonObject order = JsonParser.parseString(p("users")).getAsJsonObject();
        List<String> ids = new ArrayList<>();
        for (int i = 1; order.has(String.valueOf(i)); i++) ids.add(order.get(String.valueOf(i)).getAsString());
        if (ids.size() != u.favourites.size() || !ids.containsAll(u.favourites)) return fail("Favourites do not match", null);
        u.favourites.clear();
        u.favourites.addAll(ids);
        return ok("Favourites updated", null);
    }

    private Object addDelFavourite() {
        User u = user("id"), f = user("foruser");
        if (u == null || f == null || u == f) return fail("User not found", m());
        String id = f.get("id");
        if ("add".equals(p("action"))) {
            if (u.favourites.contains(id)) return fail(f.get("name") + " is already in your favourites", m());
            u.favourites.add(id);
            return ok(f.get("name") + " added to favourites", m());
        }
        if (!u.favourites.remove(id)) return fail(f.get("name") + " is not in your favourites", m());
        return ok(f.get("name") + " removed from favourites", m());
    }

    private Object addDelBlock() {
        User u = user("id"), f = user("foruser");
        if (u == null || f == null || u == f) return fail("User not found", m());
        if ("block".equals(p("action"))) {
            if (!u.blocked.add(f.get("id"))) return fail(f.get("name") + " is already blocked", m());
            u.favourites.remove(f.get("id"));
            return ok(f.get("name") + " blocked", m());
        }
        if (!u.blocked.remove(f.get("id"))) return fail("There seem to be no users in the block list", m());
        return ok(f.get("name") + " unblocked", m());
    }

    /** SearchUserResponse (no status): users whose name contains the text. */
    private Object searchUser() {
        User me = user("id");
        List<Object> rows = new ArrayList<>();
        String text = p("name").trim().toLowerCase();
        for (User u : st.users.values()) {
            String id = u.get("id");
            if (me == null || u == me || text.isEmpty() || !u.get("name").toLowerCase().contains(text)
                    || me.blocked.contains(id) || u.blocked.contains(me.get("id"))) continue;
            rows.add(m("user_id", id, "user_name", u.get("name"), "user_photo", u.get("photo"),
                    "is_fav", me.favourites.contains(id) ? "1" : null));
        }
        return m("SEARCH_RESULT", rows);
    }

    private List<Object> feedbackList(String id) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> f : st.feedbacks) {
            if (id.equals(f.get("to")) && !f.get("rating").isEmpty()) {
                rows.add(0, m("rating", f.get("rating"), "feedback_text", f.get("feedback_text"), "rideid", f.get("rideid"),
                        "from_user", st.name(f.get("by")), "date", f.get("date")));
            }
        }
        return rows;
    }

    private Object feedbacks() {
        return user("id") == null ? fail("User not found", list()) : ok("Feedbacks", feedbackList(p("id")));
    }

    private Object sendFeedback() {
        if (user("by") == null || user("to") == null) return fail("User not found", m());
        if (!p("star").matches("[1-5](\\.\\d+)?")) return fail("Please rate from 1 to 5 stars", m());
        String text;
        try {
            text = URLDecoder.decode(p("msg"), "UTF-8");
        } catch (Exception e) {
            text = p("msg");
        }
        rides.feedback(p("by"), p("to"), p("star"), text, p("rideid"));
        return ok("Thanks for your feedback", m());
    }

    /** OrahiUsersResponse: favourites and everyone the user has a fixed ride with. */
    private Object chatList() {
        User me = user("id");
        if (me == null) return fail("User not found", m("users", list()));
        List<String> ids = new ArrayList<>(me.favourites);
        for (Ride r : rides.ridesOf(me.get("id"), null, null)) {
            String other = r.other(me.get("id"));
            if ((r.state == Store.ACCEPTED || r.state == Store.SETTLED) && !ids.contains(other)) ids.add(other);
        }
        List<Object> users = new ArrayList<>();
        for (String id : ids) {
            User u = st.users.get(id);
            if (me.blocked.contains(id)) continue;
            users.add(m("userid", id, "user_name", u.get("name"), "Photo", u.get("photo"), "Email", u.get("email"),
                    "qbid", id, "lastPresence", String.valueOf(u.lastActive), "status_text", u.get("status"),
                    "isSubscriptionSend", "false"));
        }
        return ok("Contacts", m("users", users));
    }

    // ---- rides ----

    /** TravellersData for id on date in mode (carowner|passenger), morning or evening. */
    private Object travellers() {
        User me = user("id");
        if (me == null) return fail("User not found", null);
        String date = date("date"), slot = Rides.slot(q, "mode"), id = me.get("id");
        Plan plan = rides.plan(id, date, slot);
        String owner = q.containsKey("mode") ? Rides.ownerCode(p("mode")) : null;
        if (plan == null || owner != null && !owner.equals(plan.status)) plan = rides.setPlan(id, date, slot, null, owner, false);
        List<Object> found = new ArrayList<>();
        for (String other : rides.coTravellers(id, date, slot)) {
            Map<String, Object> row = rides.searchResult(id, other, date, slot);
            row.put("userProfile", profileData(st.users.get(other), me, false));
            found.add(row);
        }
        Map<String, Object> user = m("INFO", list(m("user_name", me.get("name"), "Gender", me.get("gender"),
                        "User_Photo", me.get("photo"), "kms_shared", String.valueOf(rides.kms(id)))),
                "PLANNER", list(m("DATE", date, "STATUS", plan.status, "ETD", plan.etd,
                        "LOCATION", me.get(slot.equals("0") ? "home_loc_text" : "office_loc_text"), "FLEXITIME", "15",
                        "BLOCKSEATS", plan.status.equals("1") ? String.valueOf(4 - rides.partners(id, date, slot).size()) : "0",
                        "TRAVELLOCK", rides.partners(id, date, slot).isEmpty() ? "0" : "1", "MODE", slot)));
        return ok(found.isEmpty() ? "No co-travellers found yet" : found.size() + " co-travellers found",
                m("USER", user, "SEARCH_RESULT", found));
    }

    /** CardActionResponse: data.userTo is the other user. */
    private static Object cardAction(String userTo, String error, String msg) {
        return error == null ? ok(msg, m("userTo", userTo)) : fail(error, m("userTo", userTo));
    }

    private Object move(String idKey, int to, String msg) {
        Ride r = st.rides.get(p(idKey));
        String uid = p("userid");
        return cardAction(r == null ? "" : r.other(uid), rides.move(r, uid, to), msg);
    }

    private Object rideCost() {
        User me = user("user_id"), other = user("co_traveller_id");
        if (me == null || other == null) return fail("User not found", null);
        String slot = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY) < 12 ? "0" : "1";
        String offer = p("offer_id").isEmpty() || p("offer_id").equals("0") ? null : p("offer_id");
        return ok("Ride cost", rides.cost(me.get("id"), other.get("id"), Store.day(0), slot, offer));
    }

    private Object fixRide(String uid, String date, String slot) {
        if (st.users.get(uid) == null) return fail("User not found", m());
        String with = rides.fix(uid, date, slot);
        return with == null ? fail("No co-travellers found for this ride yet", m())
                : ok("Invitation sent to " + st.name(with), m());
    }

    // ---- DRN actions: GenericResponse, data.error names a failure ----

    private static Object drnError(String error, String uName, String msg) {
        return fail(msg, m("error", error, "u_name", uName));
    }

    private Object rideQuest() {
        if (user("user_id") == null) return drnError("no_user", "", "User not found");
        String type = p("type"), slot = Rides.slot(q, "");
        String owner = q.containsKey("travel_mode") ? Rides.ownerCode(p("travel_mode")) : null;
        String time = type.equals("accept") ? p("etd_new") : p("time");
        rides.setPlan(p("user_id"), date("date"), slot, time, owner, type.equals("decline"));
        return ok(type.equals("decline") ? "No ride today" : "Your ride time is set", m());
    }

    private Object drnMove() {
        String uid = p("user_id");
        Ride r = st.rides.get(p("request_id"));
        if (r == null) r = rides.between(uid, p("co_traveller_id"), date("date"), Rides.slot(q, ""));
        String action = q.containsKey("action") ? p("action") : "settle";
        int to = action.equals("accept") ? Store.ACCEPTED : action.equals("decline") ? Store.REJECTED
                : action.equals("cancel") ? Store.CANCELLED : Store.SETTLED;
        String error = rides.move(r, uid, to);
        if (error == null) return ok(action.equals("settle") ? "Payment settled" : "Done", m());
        return drnError(error.contains("already planned") ? "already_planned" : r == null ? "no_request" : "not_allowed",
                st.name(p("co_traveller_id")), error);
    }

    private Object drnFeedback() {
        if (user("user_id") == null || user("co_traveller_id") == null) return drnError("no_user", "", "User not found");
        Ride r = st.rides.get(p("request_id"));
        if (r == null) r = rides.between(p("user_id"), p("co_traveller_id"), date("date"), Rides.slot(q, ""));
        String rating = p("rating").matches("[1-5]") ? p("rating") : "";
        rides.feedback(p("user_id"), p("co_traveller_id"), rating, p("reason"), r == null ? p("request_id") : r.id);
        return ok("Thanks for your feedback", m());
    }

    private Object apology() {
        String uid = p("user_id"), date = date("date"), slot = Rides.slot(q, "");
        if (st.users.get(uid) == null) return drnError("no_user", "", "User not found");
        if (p("action").equals("skip")) {
            rides.setPlan(uid, date, slot, null, null, true);
            return ok("No ride today", m());
        }
        rides.setPlan(uid, date, slot, q.containsKey("etd_new") ? p("etd_new") : p("time"), null, false);
        String with = rides.fix(uid, date, slot);
        return with == null ? drnError("no_match", "", "No co-travellers found yet")
                : ok("Invitation sent to " + st.name(with), m());
    }

    private Object drnInvite() {
        String uid = p("user_id"), other = p("co_traveller_id");
        if (p("action").equals("skip")) return ok("OK", m());
        String error = rides.sendInvite(uid, other, date("date"), Rides.slot(q, ""));
        if (error == null) return ok("Invitation sent to " + st.name(other), m());
        return drnError(error.contains("already planned") ? "already_planned" : "not_allowed", st.name(other), error);
    }

    private Object autoFix() {
        String uid = p("user_id");
        if (st.users.get(uid) == null) return drnError("no_user", "", "User not found");
        if (!p("action").equals("fix")) return ok("OK", m());
        List<String> slots = p("slot").equals("both") ? Arrays.asList("0", "1")
                : Arrays.asList(p("slot").isEmpty() ? Rides.slot(q, "") : p("slot"));
        List<String> names = new ArrayList<>();
        for (String slot : slots) {
            String with = rides.fix(uid, date("date"), slot);
            if (with != null) names.add(st.name(with));
        }
        return names.isEmpty() ? drnError("no_match", "", "No co-travellers found yet")
                : ok("Invitation sent to " + String.join(", ", names), m());
    }

    // ---- money, offers, rankings, lists ----

    /** Summary: balance and statement rows (newest first): date, ref, from, to, "amount [+|-]",
     * balance after, description; the user's least recharge (field min_recharge, else 200). */
    private Object account() {
        User u = user("id");
        if (u == null) return fail("User not found", null);
        List<Object> rows = new ArrayList<>();
        double bal = 0;
        List<Map<String, Object>> ledger = new ArrayList<>(st.ledger);
        ledger.sort(java.util.Comparator.comparing(e -> (String) e.get("date")));
        for (Map<String, Object> e : ledger) {
            if (!u.get("id").equals(e.get("user"))) continue;
            double amount = (Double) e.get("amount");
            bal += amount;
            rows.add(0, list(e.get("date"), e.get("ref"), e.get("from"), e.get("to"),
                    String.format("%.2f [%s]", Math.abs(amount), amount < 0 ? "-" : "+"), String.format("%.2f", bal),
                    e.get("desc")));
        }
        String min = u.get("min_recharge");
        return ok("Account summary", m("accountBal", String.format("%.2f", bal), "summary_table", rows,
                "min_recharge_value", min.isEmpty() ? 200 : Integer.parseInt(min), "default_recharge_value", 400));
    }

    /** OffersModel list with each user's details {earnedValue, redeemedValue, status}; a page of
     * this server ("/promo/...") as offer_url becomes its full address. */
    private Object offers() {
        User u = user("id");
        if (u == null) return fail("User not found", list());
        List<Object> rows = new ArrayList<>();
        for (JsonObject o : Store.objects(st.offers)) {
            JsonObject row = o.deepCopy();
            for (String k : new String[]{"signup", "earn_every", "ride"}) row.remove(k);
            if (Store.s(o, "offer_url").startsWith("/")) row.addProperty("offer_url", base + Store.s(o, "offer_url"));
            int earned = earned(u, o), redeemed = u.redeemed.getOrDefault(Store.s(o, "offer_code"), 0);
            row.add("details", Store.GSON.toJsonTree(m("earnedValue", earned, "redeemedValue", redeemed,
                    "status", earned > redeemed ? 1 : 0)));
            rows.add(row);
        }
        return ok("Offers", rows);
    }

    /** Earned units: the signup grant plus one per earn_every settled rides, up to the max. */
    private int earned(User u, JsonObject o) {
        int every = Store.s(o, "earn_every").isEmpty() ? 0 : Integer.parseInt(Store.s(o, "earn_every"));
        int n = (Store.s(o, "signup").isEmpty() ? 0 : Integer.parseInt(Store.s(o, "signup")))
                + (every > 0 ? rides.rides(u.get("id"), null) / every : 0);
        return Math.min(n, Integer.parseInt(Store.s(o, "offer_value_max")));
    }

    private Object claim() {
        User u = user("by");
        if (u == null) return fail("User not found", m());
        for (JsonObject o : Store.objects(st.offers)) {
            String code = Store.s(o, "offer_code");
            if (!code.equalsIgnoreCase(p("offercode"))) continue;
            int redeemed = u.redeemed.getOrDefault(code, 0);
            if (earned(u, o) <= redeemed) return fail("Nothing to redeem yet. Keep riding!", m());
            u.redeemed.put(code, redeemed + 1);
            return ok(Store.s(o, "offer_name") + " redeemed", m());
        }
        return fail("Invalid offer code", m());
    }

    private Object ranking() {
        User u = user("user_id");
        if (u == null) return fail("User not found", null);
        String month = "monthly".equals(p("type")) ? Store.day(0).substring(0, 7) : null;
        List<Object> others = new ArrayList<>();
        for (String id : rides.ranking(month, null)) {
            if (rides.rides(id, month) > 0 && others.size() < 20) others.add(rides.ranksModel(id, month));
        }
        return ok("Ranking", m("self_info", rides.ranksModel(u.get("id"), month), "others_info", others));
    }

    /** data.results: rows whose name field contains the text (and of the make, for models). */
    private Object search(Iterable<JsonElement> rows, String field, String makeId) {
        List<Object> found = new ArrayList<>();
        String text = p("text").trim().toLowerCase();
        for (JsonElement e : rows) {
            JsonObject o = e.getAsJsonObject();
            if (Store.s(o, field).toLowerCase().contains(text) && (makeId == null || makeId.equals(Store.s(o, "car_mk_id")))) {
                found.add(o);
            }
        }
        return ok(found.isEmpty() ? "No results" : "Results", m("results", found));
    }
}
