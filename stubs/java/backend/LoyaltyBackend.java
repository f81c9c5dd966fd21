/*
 * Stand-in for the app's own backend: every call of com.telvilio.loyalty.communication.ApiService
 * (accounts, the OCAPI profile, the 500friends loyalty program, event check-in, stores, banners and
 * the Strava code exchange). State lives in memory; the catalogue, tiers, events, stores, banners
 * and seed users come from stubs/data. Errors come in the three shapes that the app's ErrorParser
 * reads, chosen by path as it does: OCAPI faults under nb_dw_ocapi, check-in errors under
 * nb_events_checkin, the others as data.code/data.message or a top-level "error" with the status.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Pattern;

import static backend.Data.blank;
import static backend.Data.bool;
import static backend.Data.integer;
import static backend.Data.number;
import static backend.Data.obj;
import static backend.Data.str;
import static backend.Data.strings;

final class LoyaltyBackend {

    /** The app's NewBalanceApi.DATE_FORMAT. */
    static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    private static final long DAY = 86_400_000L;
    private static final String[] FEATURED = {"preorder", "weather", "sport", "encouraging", "birthday", "birthday_reminder", "store"};
    private static final String[] BANNER_SERVER_KEYS = {"category", "state", "target"};
    private static final String[] EVENT_SERVER_KEYS = {"checkinPoints", "checkinRadiusMiles"};

    /** An error answer: HTTP status, error code, OCAPI fault type and message. */
    static final class ApiError extends RuntimeException {
        final int status;
        final int code;
        final String type;

        ApiError(int status, int code, String type, String message) {
            super(message);
            this.status = status;
            this.code = code;
            this.type = type;
        }

        /** The body in the form that ErrorParser expects for this path. */
        JsonObject body(String path) {
            JsonObject body = new JsonObject();
            if (path.contains("nb_dw_ocapi")) {
                JsonObject fault = new JsonObject();
                fault.addProperty("type", type != null ? type : "ServiceException");
                fault.addProperty("message", getMessage());
                JsonObject ocapi = new JsonObject();
                ocapi.addProperty("_v", "17.1");
                ocapi.add("fault", fault);
                body.add("ocapiResponse", ocapi);
            } else if (path.contains("nb_events_checkin")) {
                JsonObject data = new JsonObject();
                data.addProperty("code", code);
                data.addProperty("message", getMessage());
                JsonObject error = new JsonObject();
                error.add("data", data);
                body.add("error", error);
            } else if (code == status) {
                body.addProperty("error", getMessage());
            } else {
                JsonObject data = new JsonObject();
                data.addProperty("code", code);
                data.addProperty("message", getMessage());
                body.add("data", data);
            }
            return body;
        }
    }

    private static final class PointsEvent {
        long id;
        String eventId;
        String type;
        String detail;
        long createdAt;
        Double value;
        int points;
        String channel;
        long tierId;
    }

    private static final class Account {
        long customerId;
        String email;
        String salt;
        String passwordHash;
        String firstName;
        String lastName;
        int gender;
        String birthday;
        List<String> activities = new ArrayList<>();
        List<String> shopFor = new ArrayList<>();
        String fitnessTrackerDetails;
        String stravaDetails;
        String postalCode;
        boolean termsAccepted;
        boolean registrationComplete;
        boolean facebookLinked;
        String registrationToken;
        int version = 1;
        long enrolledAt;
        long tierId;
        final List<PointsEvent> events = new ArrayList<>();
        final Set<String> checkedInEvents = new HashSet<>();
        final Map<String, JsonArray> submittedForms = new HashMap<>();
    }

    private static final class TierStats {
        JsonObject top;
        JsonObject next;
        int qualifying;
        Long expiration;
        int neededToKeep;
    }

    private static final class Lot {
        final PointsEvent earned;
        int remaining;
        final long expiresAt;

        Lot(PointsEvent earned, long expiresAt) {
            this.earned = earned;
            this.remaining = earned.points;
            this.expiresAt = expiresAt;
        }
    }

    private final List<JsonObject> tiers;
    private final JsonObject earning;
    private final List<JsonObject> rewards;
    private final List<JsonObject> forms;
    private final List<JsonObject> checkinEvents;
    private final List<JsonObject> stores;
    private final List<JsonObject> places;
    private final JsonObject banners;

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> authTokens = new HashMap<>();
    /** Facebook access token to email, learnt from the shop's Facebook sign-in that precedes the API login. */
    private final Map<String, String> facebookTokens = new HashMap<>();
    private final Set<String> exchangedStravaCodes = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 1000;
    private long nextCustomerId = 100001;
    private long nextAthleteId = 7001;

    LoyaltyBackend(File dataDir) {
        tiers = Data.objects(Data.load(dataDir, "tiers.json"));
        tiers.sort(Comparator.comparingInt(t -> integer(t, "pointsToAchieve", 0)));
        earning = Data.load(dataDir, "earning.json").getAsJsonObject();
        rewards = Data.objects(Data.load(dataDir, "rewards.json"));
        forms = Data.objects(Data.load(dataDir, "reward_forms.json"));
        checkinEvents = Data.objects(Data.load(dataDir, "checkin_events.json"));
        stores = Data.objects(Data.load(dataDir, "stores.json"));
        places = Data.objects(Data.load(dataDir, "weather_places.json"));
        banners = Data.load(dataDir, "banners.json").getAsJsonObject();
        if (new File(dataDir, "users.json").isFile()) {
            for (JsonObject seed : Data.objects(Data.load(dataDir, "users.json"))) {
                seedUser(seed);
            }
        }
    }

    List<JsonObject> places() {
        return places;
    }

    // ---------------------------------------------------------------- dispatch

    /** Answers one API call; path is the part after the base URL, e.g. "/auth/login". */
    synchronized JsonElement handle(String method, String path, JsonObject body, String origin) {
        JsonObject b = body != null ? body : new JsonObject();
        switch (path) {
            case "/auth/login": return login(b);
            case "/auth/facebook": return facebookLogin(b);
            case "/nb_dw_ocapi/customers": return signUp(b);
            case "/nb_dw_ocapi/customers/get": return dwUserResponse(authorize(b, "username"));
            case "/nb_dw_ocapi/customers/update": return updateDwUser(b);
            case "/500friends/customer/show": return loyaltyUser(b);
            case "/500friends/tiers": return tiers(b);
            case "/500friends/customer_rewards": return customerRewards(b, origin);
            case "/500friends/customer/events": return pointsHistory(b);
            case "/500friends/redeem": return redeem(b);
            case "/500friends/reward_form/get": return rewardForm(b);
            case "/500friends/reward_form/submit": return submitRewardForm(b);
            case "/500friends/social_media": return socialMediaPoints(b);
            case "/500friends/social_image": return socialImage(origin);
            case "/nb_events_checkin/events": return eventsNear(b, origin);
            case "/nb_events_checkin/checkin": return checkIn(b);
            case "/stores": return storesNear(b);
            case "/banners": return banners(b, origin);
            case "/banners/preview": return previewBanners(b, origin);
            case "/strava/token": return stravaToken(b);
            default: throw new ApiError(404, 404, "NotFoundException", "No API at " + method + " " + path);
        }
    }

    // ---------------------------------------------------------------- accounts

    private JsonElement login(JsonObject b) {
        Account a = accounts.get(key(str(b, "username")));
        if (a == null || !passwordMatches(a, str(b, "password"))) {
            throw error(403, "Invalid username or password.");
        }
        checkTermsAndRegistration(a, b);
        JsonObject answer = new JsonObject();
        answer.addProperty("token", newAuthToken(a));
        return answer;
    }

    private JsonElement facebookLogin(JsonObject b) {
        String email = facebookTokens.get(String.valueOf(str(b, "userAccessToken")));
        if (email == null) {
            throw error(403, "The Facebook sign-in could not be verified.");
        }
        Account a = accounts.get(key(email));
        if (a == null) {
            throw error(404, "No account uses the email address of this Facebook user.");
        }
        if (!a.facebookLinked) {
            String password = str(b, "password");
            if (blank(password)) {
                throw error(409, "This account has a password: enter it once to connect Facebook.");
            }
            if (!passwordMatches(a, password)) {
                throw error(403, "Invalid username or password.");
            }
            a.facebookLinked = true;
        }
        checkTermsAndRegistration(a, b);
        JsonObject answer = new JsonObject();
        answer.addProperty("email", a.email);
        answer.addProperty("token", newAuthToken(a));
        return answer;
    }

    /** 412 until a login accepts the terms; then 401 while the registration is incomplete, with its token after a 12-character prefix. */
    private void checkTermsAndRegistration(Account a, JsonObject b) {
        if (!a.termsAccepted) {
            if (!"true".equalsIgnoreCase(str(b, "acceptsTermsConditions"))) {
                throw error(412, "The terms and conditions have not been accepted.");
            }
            a.termsAccepted = true;
        }
        if (!a.registrationComplete) {
            JsonObject token = new JsonObject();
            token.addProperty("token", a.registrationToken);
            throw error(401, "Unauthorized" + token);
        }
    }

    private JsonElement signUp(JsonObject b) {
        String email = str(b, "email");
        String password = str(b, "password");
        String firstName = str(b, "first_name");
        String lastName = str(b, "last_name");
        if (blank(firstName) || blank(lastName)) {
            throw fault(400, "MissingParameterException", "First and last name are required.");
        }
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw fault(400, "InvalidEmailException", "The email address is invalid.");
        }
        if (password == null || password.length() < 8) {
            throw fault(400, "InvalidPasswordException", "The password must have at least 8 characters.");
        }
        if (accounts.containsKey(key(email))) {
            throw fault(409, "LoginAlreadyInUseException", "The user name is already in use.");
        }
        Account a = newAccount(email.trim(), password, now());
        a.firstName = firstName.trim();
        a.lastName = lastName.trim();
        a.registrationComplete = true;
        award(a, "enrollment", "", earningPoints("enrollment"), null, now());
        JsonObject answer = new JsonObject();
        answer.add("ocapiResponse", profile(a));
        return answer;
    }

    private JsonElement updateDwUser(JsonObject b) {
        Account a = authorize(b, "username");
        String etag = str(b, "etag");
        if (etag != null && !etag.equals(etag(a))) {
            throw fault(412, "IfMatchPreconditionException",
                    "The profile was changed since it was read; reload it and try again.");
        }
        JsonObject u = obj(b, "userdata");
        if (u == null) {
            throw fault(400, "MissingParameterException", "userdata is required.");
        }
        if (u.has("first_name")) {
            if (blank(str(u, "first_name"))) throw fault(400, "InvalidParameterException", "The first name cannot be empty.");
            a.firstName = str(u, "first_name").trim();
        }
        if (u.has("last_name")) {
            if (blank(str(u, "last_name"))) throw fault(400, "InvalidParameterException", "The last name cannot be empty.");
            a.lastName = str(u, "last_name").trim();
        }
        if (u.has("gender")) {
            int gender = integer(u, "gender", -1);
            if (gender < 0 || gender > 2) throw fault(400, "InvalidParameterException", "Unknown gender " + str(u, "gender") + ".");
            a.gender = gender;
        }
        if (u.has("birthday")) {
            String birthday = str(u, "birthday");
            if (birthday != null && parseDay(birthday) == null) {
                throw fault(400, "InvalidParameterException", "The birthday must be a date in the form yyyy-MM-dd.");
            }
            a.birthday = birthday;
        }
        if (u.has("c_activities")) a.activities = strings(u, "c_activities");
        if (u.has("c_whoDoYouShopFor")) a.shopFor = strings(u, "c_whoDoYouShopFor");
        if (u.has("c_fitnessTrackerDetails")) a.fitnessTrackerDetails = str(u, "c_fitnessTrackerDetails");
        if (u.has("c_stravaDetails")) a.stravaDetails = str(u, "c_stravaDetails");
        if (u.has("c_registrationPostalCode")) a.postalCode = str(u, "c_registrationPostalCode");
        a.version++;

        if (isProfileComplete(a) && !hasEvent(a, "profile_completion")) {
            award(a, "profile_completion", "", earningPoints("profile_completion"), null, now());
        }
        if (hasStravaToken(a) && !hasEvent(a, "Strava_connect")) {
            award(a, "Strava_connect", "", earningPoints("Strava_connect"), null, now());
        }
        return dwUserResponse(a);
    }

    private JsonObject dwUserResponse(Account a) {
        JsonObject answer = new JsonObject();
        answer.add("ocapiResponse", profile(a));
        answer.addProperty("etag", etag(a));
        return answer;
    }

    /** The profile in the DwUser keys. */
    private JsonObject profile(Account a) {
        JsonObject p = new JsonObject();
        p.addProperty("first_name", a.firstName);
        p.addProperty("last_name", a.lastName);
        p.addProperty("email", a.email);
        // OCAPI knows only 1 (male) and 2 (female); a customer without either has no gender key.
        if (a.gender != 0) p.addProperty("gender", a.gender);
        if (a.birthday != null) p.addProperty("birthday", a.birthday);
        p.add("c_activities", Data.array(a.activities));
        p.add("c_whoDoYouShopFor", Data.array(a.shopFor));
        if (a.fitnessTrackerDetails != null) p.addProperty("c_fitnessTrackerDetails", a.fitnessTrackerDetails);
        if (a.stravaDetails != null) p.addProperty("c_stravaDetails", a.stravaDetails);
        if (a.postalCode != null) p.addProperty("c_registrationPostalCode", a.postalCode);
        return p;
    }

    private static String etag(Account a) {
        return "\"" + Long.toHexString(a.customerId) + "-" + a.version + "\"";
    }

    private boolean isProfileComplete(Account a) {
        return (a.gender == 1 || a.gender == 2) && a.birthday != null && !a.activities.isEmpty()
                && !a.shopFor.isEmpty() && !blank(a.postalCode);
    }

    private static boolean hasStravaToken(Account a) {
        if (blank(a.stravaDetails)) return false;
        try {
            return !blank(str(JsonParser.parseString(a.stravaDetails).getAsJsonObject(), "access_token"));
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The account of the body's authToken; the body's user id, when given, must be the same user. */
    private Account authorize(JsonObject b, String userKey) {
        String email = authTokens.get(String.valueOf(str(b, "authToken")));
        if (email == null) {
            throw new ApiError(403, 403, "InvalidAccessTokenException", "The auth token is missing or has expired.");
        }
        String claimed = userKey == null ? null : str(b, userKey);
        if (claimed != null && !key(claimed).equals(key(email))) {
            throw new ApiError(403, 403, "InvalidAccessTokenException", "The auth token belongs to another user.");
        }
        return accounts.get(key(email));
    }

    // ---------------------------------------------------------------- shop sign-in (used by Shop)

    synchronized String shopSignIn(String email, String password) {
        Account a = accounts.get(key(email));
        return a != null && passwordMatches(a, password) ? a.email : null;
    }

    /** Remembers which email a Facebook token stands for; signs in only an account already linked to Facebook. */
    synchronized String shopFacebookSignIn(String accessToken, String email) {
        if (blank(accessToken) || blank(email)) return null;
        facebookTokens.put(accessToken, email.trim());
        Account a = accounts.get(key(email));
        return a != null && a.facebookLinked ? a.email : null;
    }

    // ---------------------------------------------------------------- loyalty

    private JsonElement loyaltyUser(JsonObject b) {
        Account a = authorize(b, "userId");
        List<String> include = strings(obj(b, "500friends"), "include");
        settleExpiredPoints(a);

        JsonObject d = new JsonObject();
        d.addProperty("enrolled_at", format(a.enrolledAt));
        d.addProperty("balance", balance(a));
        d.addProperty("lifetime_balance", lifetimeBalance(a));
        if (include.contains("tier_stats")) {
            TierStats stats = tierStats(a, now());
            d.addProperty("top_tier_name", str(stats.top, "name"));
            if (stats.expiration != null) d.addProperty("top_tier_expiration_date", format(stats.expiration));
            d.addProperty("actions_needed_to_keep_tier", stats.neededToKeep);
            d.addProperty("actions_needed_for_next_tier",
                    stats.next == null ? 0 : integer(stats.next, "pointsToAchieve", 0) - stats.qualifying);
        }
        if (include.contains("points_expiration_schedule")) {
            d.add("points_expiration_schedule", expirationSchedule(a));
        }
        return data(d);
    }

    private JsonElement tiers(JsonObject b) {
        authorize(b, "userId");
        JsonArray list = new JsonArray();
        for (JsonObject tier : tiers) list.add(tier.deepCopy());
        JsonObject answer = new JsonObject();
        answer.add("tierList", list);
        return answer;
    }

    private JsonElement pointsHistory(JsonObject b) {
        Account a = authorize(b, "userId");
        settleExpiredPoints(a);
        List<PointsEvent> events = new ArrayList<>(a.events);
        events.sort(Comparator.comparingLong((PointsEvent e) -> e.createdAt).thenComparingLong(e -> e.id).reversed());
        JsonArray list = new JsonArray();
        for (PointsEvent e : events) {
            JsonObject o = new JsonObject();
            o.addProperty("id", e.id);
            o.addProperty("event_id", e.eventId);
            o.addProperty("customer_id", a.customerId);
            o.addProperty("email", a.email);
            o.addProperty("event_type", e.type);
            o.addProperty("status", 1);
            o.addProperty("detail", e.detail);
            o.addProperty("created_at", format(e.createdAt));
            if (e.value != null) o.addProperty("value", e.value);
            o.addProperty("points", e.points);
            o.addProperty("external_customer_id", a.email);
            if (e.channel != null) o.addProperty("channel", e.channel);
            o.addProperty("tier_id", e.tierId);
            list.add(o);
        }
        return data(list);
    }

    private JsonElement customerRewards(JsonObject b, String origin) {
        Account a = authorize(b, "userId");
        JsonArray list = new JsonArray();
        for (JsonObject reward : availableRewards(a)) {
            list.add(rewardJson(reward, origin));
        }
        return data(list);
    }

    /** Active, unexpired rewards whose tier requirement the account meets, in catalogue order. */
    private List<JsonObject> availableRewards(Account a) {
        long topTier = integer(tierStats(a, now()).top, "id", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject reward : rewards) {
            Long expires = parseDay(str(reward, "expiration_date"));
            if (!bool(reward, "status") || (expires != null && expires + DAY <= now())) continue;
            if (bool(reward, "tiers_required") && !strings(reward, "tiers").contains(String.valueOf(topTier))) continue;
            list.add(reward);
        }
        return list;
    }

    private JsonObject rewardJson(JsonObject reward, String origin) {
        JsonObject o = reward.deepCopy();
        for (String dateKey : new String[]{"created_at", "updated_at", "expiration_date"}) {
            Long day = parseDay(str(reward, dateKey));
            if (day != null) o.addProperty(dateKey, format(day));
        }
        if (reward.has("tiers")) {
            JsonArray tierList = new JsonArray();
            for (String id : strings(reward, "tiers")) {
                for (JsonObject tier : tiers) {
                    if (id.equals(str(tier, "id"))) tierList.add(tier.deepCopy());
                }
            }
            o.add("tiers", tierList);
        }
        o.addProperty("image_url", absolute(origin, str(reward, "image_url")));
        return o;
    }

    private JsonElement redeem(JsonObject b) {
        Account a = authorize(b, "userId");
        settleExpiredPoints(a);
        String rewardId = str(b, "rewardId");
        JsonObject reward = null;
        for (JsonObject candidate : availableRewards(a)) {
            if (str(candidate, "id").equals(rewardId)) reward = candidate;
        }
        if (reward == null) {
            throw new ApiError(404, 1001, null, "This reward is not available.");
        }
        int cost = integer(reward, "points", 0);
        int balance = balance(a);
        if (balance < cost) {
            throw new ApiError(400, 1002, null,
                    "Not enough points: the reward needs " + cost + " and the balance is " + balance + ".");
        }
        if (bool(reward, "hasForm") && !a.submittedForms.containsKey(rewardId)) {
            throw new ApiError(409, 1003, null, "Fill in the reward's form before redeeming it.");
        }
        String coupon = null;
        String detail = str(reward, "name");
        if (!blank(str(reward, "pos_code"))) {
            coupon = str(reward, "pos_code") + "-" + randomCode(6);
            detail += " Coupon: " + coupon;
        }
        PointsEvent event = award(a, "reward", detail, -cost, null, now());
        a.submittedForms.remove(rewardId);

        JsonObject d = new JsonObject();
        d.addProperty("id", event.id);
        d.addProperty("reward_id", rewardId);
        d.addProperty("points", -cost);
        d.addProperty("balance", balance(a));
        if (coupon != null) d.addProperty("coupon_code", coupon);
        return data(d);
    }

    private JsonObject formFor(String rewardId) {
        for (JsonObject form : forms) {
            if (bool(form, "active") && strings(form, "rewards").contains(rewardId)) return form;
        }
        return null;
    }

    private JsonElement rewardForm(JsonObject b) {
        authorize(b, "userId");
        String rewardId = str(b, "rewardId");
        JsonObject form = formFor(rewardId);
        if (form == null) {
            throw error(404, "Reward " + rewardId + " has no form.");
        }
        JsonObject answer = new JsonObject();
        answer.add("form", form.deepCopy());
        return answer;
    }

    /** Checks every field of the reward's form (required, whole-match pattern, dropdown keys) and keeps the answers for the redemption. */
    private JsonElement submitRewardForm(JsonObject b) {
        Account a = authorize(b, "userId");
        String rewardId = str(b, "rewardId");
        JsonObject form = formFor(rewardId);
        if (form == null) {
            throw error(404, "Reward " + rewardId + " has no form.");
        }
        Map<String, String> answers = new HashMap<>();
        for (JsonObject value : Data.objects(b.get("values"))) {
            answers.put(str(value, "fieldKey"), str(value, "value"));
        }
        Set<String> known = new HashSet<>();
        for (JsonObject field : Data.objects(form.get("fields"))) {
            String fieldKey = str(field, "fieldKey");
            String label = str(field, "label");
            String answer = answers.get(fieldKey);
            known.add(fieldKey);
            if (blank(answer)) {
                if (bool(field, "required")) throw new ApiError(400, 1010, null, label + " is required.");
                continue;
            }
            String pattern = str(field, "regexPattern");
            if (!blank(pattern) && !Pattern.matches(pattern, answer)) {
                String message = str(field, "validationMessage");
                throw new ApiError(400, 1011, null, blank(message) ? label + " is not valid." : message);
            }
            if ("dropdown".equals(str(field, "type"))) {
                boolean isOption = false;
                for (JsonObject option : Data.objects(field.get("options"))) {
                    isOption |= answer.equals(str(option, "key"));
                }
                if (!isOption) throw new ApiError(400, 1012, null, label + ": choose one of the options.");
            }
        }
        for (String fieldKey : answers.keySet()) {
            if (!known.contains(fieldKey)) throw new ApiError(400, 1013, null, "The form has no field " + fieldKey + ".");
        }
        JsonArray kept = b.has("values") && b.get("values").isJsonArray() ? b.getAsJsonArray("values").deepCopy() : new JsonArray();
        a.submittedForms.put(rewardId, kept);

        JsonObject d = new JsonObject();
        d.addProperty("form_id", integer(form, "id", 0));
        d.addProperty("reward_id", rewardId);
        d.addProperty("submitted_at", format(now()));
        return data(d);
    }

    private JsonElement socialMediaPoints(JsonObject b) {
        Account a = authorize(b, "userId");
        String channel = str(b, "channel") == null ? null : str(b, "channel").toLowerCase(Locale.US);
        JsonObject social = obj(earning, "social");
        if (channel == null || social == null || !social.has(channel)) {
            throw new ApiError(400, 1004, null, "Unknown social channel: " + channel);
        }
        String type = "Following_" + channel;
        JsonObject answer = new JsonObject();
        if (hasEvent(a, type)) {
            answer.addProperty("success", false);
        } else {
            PointsEvent event = award(a, type, "", integer(social, channel, 0), null, now());
            event.channel = channel;
            answer.addProperty("success", true);
        }
        return answer;
    }

    private JsonElement socialImage(String origin) {
        JsonObject answer = new JsonObject();
        answer.addProperty("uri", absolute(origin, str(banners, "socialImage")));
        return answer;
    }

    // ---------------------------------------------------------------- points, tiers, expiry

    private int balance(Account a) {
        int sum = 0;
        for (PointsEvent e : a.events) sum += e.points;
        return sum;
    }

    private int lifetimeBalance(Account a) {
        int sum = 0;
        for (PointsEvent e : a.events) if (e.points > 0) sum += e.points;
        return sum;
    }

    private boolean hasEvent(Account a, String type) {
        for (PointsEvent e : a.events) if (type.equalsIgnoreCase(e.type)) return true;
        return false;
    }

    private int earningPoints(String rule) {
        return integer(earning, rule, 0);
    }

    /** Records a points event at a time; earned points may lift the account a tier, which is recorded too. */
    private PointsEvent award(Account a, String type, String detail, int points, Double value, long at) {
        PointsEvent e = new PointsEvent();
        e.id = nextId++;
        e.eventId = "EV" + e.id;
        e.type = type;
        e.detail = detail;
        e.createdAt = at;
        e.value = value;
        e.points = points;
        e.tierId = a.tierId;
        a.events.add(e);

        if (points <= 0) {
            return e;
        }
        JsonObject top = tierStats(a, at).top;
        long topId = integer(top, "id", 0);
        if (topId != a.tierId) {
            boolean rose = rank(topId) > rank(a.tierId);
            a.tierId = topId;
            if (rose) {
                PointsEvent tier = new PointsEvent();
                tier.id = nextId++;
                tier.eventId = "EV" + tier.id;
                tier.type = "tier";
                tier.detail = "Earned a " + str(top, "name") + " tier";
                tier.createdAt = at;
                tier.tierId = topId;
                a.events.add(tier);
            }
        }
        return e;
    }

    private int rank(long tierId) {
        for (int i = 0; i < tiers.size(); i++) {
            if (integer(tiers.get(i), "id", 0) == tierId) return i;
        }
        return -1;
    }

    /**
     * The tier is set by the points earned in the last tierWindowDays. It lapses when enough of them
     * leave the window: the expiration is that moment, and neededToKeep the points to earn before it.
     */
    private TierStats tierStats(Account a, long asOf) {
        long windowDays = earningPoints("tierWindowDays");
        List<PointsEvent> window = new ArrayList<>();
        TierStats stats = new TierStats();
        for (PointsEvent e : a.events) {
            if (e.points > 0 && e.createdAt <= asOf && e.createdAt > asOf - windowDays * DAY) {
                window.add(e);
                stats.qualifying += e.points;
            }
        }
        window.sort(Comparator.comparingLong(e -> e.createdAt));
        stats.top = tiers.get(0);
        for (JsonObject tier : tiers) {
            if (integer(tier, "pointsToAchieve", 0) <= stats.qualifying) {
                stats.top = tier;
            } else {
                stats.next = tier;
                break;
            }
        }
        int threshold = integer(stats.top, "pointsToAchieve", 0);
        if (threshold > 0) {
            int remaining = stats.qualifying;
            for (PointsEvent e : window) {
                remaining -= e.points;
                if (remaining < threshold) {
                    stats.expiration = e.createdAt + windowDays * DAY;
                    stats.neededToKeep = threshold - remaining;
                    break;
                }
            }
        }
        return stats;
    }

    /** Earned points, spent oldest first; each lot expires pointsLifetimeDays after it was earned. */
    private List<Lot> lots(Account a) {
        long lifetime = earningPoints("pointsLifetimeDays") * DAY;
        List<PointsEvent> events = new ArrayList<>(a.events);
        events.sort(Comparator.comparingLong((PointsEvent e) -> e.createdAt).thenComparingLong(e -> e.id));
        List<Lot> lots = new ArrayList<>();
        int spent = 0;
        for (PointsEvent e : events) {
            if (e.points > 0) lots.add(new Lot(e, e.createdAt + lifetime));
            else spent -= e.points;
        }
        for (Lot lot : lots) {
            int take = Math.min(lot.remaining, spent);
            lot.remaining -= take;
            spent -= take;
        }
        return lots;
    }

    /** Unspent points past their lifetime leave the balance as an expiration event. */
    private void settleExpiredPoints(Account a) {
        for (Lot lot : lots(a)) {
            if (lot.remaining > 0 && lot.expiresAt <= now()) {
                award(a, "expiration", "Points expired", -lot.remaining, null, lot.expiresAt);
            }
        }
    }

    private JsonArray expirationSchedule(Account a) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, Integer> byDay = new TreeMap<>();
        for (Lot lot : lots(a)) {
            if (lot.remaining > 0) byDay.merge(day.format(lot.expiresAt), lot.remaining, Integer::sum);
        }
        JsonArray schedule = new JsonArray();
        for (Map.Entry<String, Integer> entry : byDay.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("expiration_date", entry.getKey());
            o.addProperty("expiration_points", entry.getValue());
            schedule.add(o);
        }
        return schedule;
    }

    // ---------------------------------------------------------------- check-in

    private JsonElement eventsNear(JsonObject b, String origin) {
        authorize(b, "userId");
        double lat = requiredNumber(b, "latitude");
        double lon = requiredNumber(b, "longitude");
        double radius = integer(b, "distance", 25);
        long at = requestTime(b);
        List<Object[]> found = new ArrayList<>();
        for (JsonObject event : checkinEvents) {
            Long end = parseDay(str(event, "endDate"));
            if (end != null && end + DAY <= at) continue;
            double d = Data.miles(lat, lon, number(event, "latitude"), number(event, "longitude"));
            if (d <= radius) found.add(new Object[]{d, event});
        }
        found.sort(Comparator.comparingDouble(o -> (Double) o[0]));
        JsonArray list = new JsonArray();
        for (Object[] item : found) {
            double d = (Double) item[0];
            JsonObject o = ((JsonObject) item[1]).deepCopy();
            for (String serverKey : EVENT_SERVER_KEYS) o.remove(serverKey);
            o.addProperty("distance", String.format(Locale.US, "%.1f", d));
            o.addProperty("geoDistance", String.valueOf(Math.round(d * 1609.344)));
            if (o.has("registrationUrl")) o.addProperty("registrationUrl", absolute(origin, str(o, "registrationUrl")));
            list.add(o);
        }
        JsonObject answer = new JsonObject();
        answer.add("eventList", list);
        return answer;
    }

    private JsonElement checkIn(JsonObject b) {
        Account a = authorize(b, "userId");
        String eventId = str(b, "eventId");
        JsonObject event = null;
        for (JsonObject candidate : checkinEvents) {
            if (str(candidate, "id").equals(eventId)) event = candidate;
        }
        if (event == null) {
            throw new ApiError(404, 604, null, "event " + eventId + " does not exist");
        }
        long at = requestTime(b);
        Long start = parseDay(str(event, "startDate"));
        Long end = parseDay(str(event, "endDate"));
        if ((start != null && at < start) || (end != null && at >= end + DAY)) {
            throw new ApiError(400, 602, null, "this event is not currently active");
        }
        if (a.checkedInEvents.contains(eventId)) {
            throw new ApiError(400, 601, null, "duplicate event: already checked in to " + str(event, "eventName"));
        }
        int today = 0;
        long dayStart = now() - now() % DAY;
        for (PointsEvent e : a.events) {
            if ("event_checkin".equals(e.type) && e.createdAt >= dayStart) today++;
        }
        if (today >= earningPoints("maxCheckinsPerDay")) {
            throw new ApiError(400, 605, null, "Event was not created because customer event count exceeded limit set by merchant");
        }
        double d = Data.miles(requiredNumber(b, "latitude"), requiredNumber(b, "longitude"),
                number(event, "latitude"), number(event, "longitude"));
        Double radius = number(event, "checkinRadiusMiles");
        if (d > (radius != null ? radius : 0.5)) {
            throw new ApiError(400, 603, null, "You are not close enough to the event to check in ("
                    + String.format(Locale.US, "%.1f", d) + " miles away).");
        }
        int points = integer(event, "checkinPoints", 0);
        PointsEvent earned = award(a, "event_checkin", "Checked in at " + str(event, "eventName"), points, null, now());
        earned.channel = "mobile_app";
        a.checkedInEvents.add(eventId);

        JsonObject d2 = new JsonObject();
        d2.addProperty("id", earned.id);
        d2.addProperty("points", points);
        return data(d2);
    }

    /** The request's datetime (yyyy-MM-dd HH:mm:ss), or now. */
    private long requestTime(JsonObject b) {
        String datetime = str(b, "datetime");
        if (datetime != null) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(datetime).getTime();
            } catch (ParseException ignored) {
                // falls back to now
            }
        }
        return now();
    }

    // ---------------------------------------------------------------- stores

    private JsonElement storesNear(JsonObject b) {
        authorize(b, "userId");
        double lat = requiredNumber(b, "latitude");
        double lon = requiredNumber(b, "longitude");
        double radius = integer(b, "distance", 25);
        List<Object[]> found = new ArrayList<>();
        for (JsonObject store : stores) {
            double d = Data.miles(lat, lon, number(store, "latitude"), number(store, "longitude"));
            if (d <= radius) found.add(new Object[]{d, store});
        }
        found.sort(Comparator.comparingDouble(o -> (Double) o[0]));
        JsonArray list = new JsonArray();
        for (Object[] item : found) {
            JsonObject o = ((JsonObject) item[1]).deepCopy();
            o.addProperty("distance", String.format(Locale.US, "%.1f", (Double) item[0]));
            list.add(o);
        }
        JsonObject place = Data.nearest(places, lat, lon);
        JsonObject answer = new JsonObject();
        answer.addProperty("city", str(place, "city"));
        answer.addProperty("country", str(place, "country"));
        answer.addProperty("state", str(place, "state"));
        answer.addProperty("zip", str(place, "zip"));
        answer.add("storeList", list);
        return answer;
    }

    // ---------------------------------------------------------------- banners

    private JsonElement banners(JsonObject b, String origin) {
        Account a = authorize(b, "username");
        String state = str(b, "state") != null ? str(b, "state") : "1";
        Double lat = number(b, "latitude");
        Double lon = number(b, "longitude");

        Map<String, JsonArray> byCategory = new HashMap<>();
        for (JsonObject banner : Data.objects(banners.get("banners"))) {
            if (!state.equals(str(banner, "state")) || !targets(banner, b)) continue;
            String category = str(banner, "category");
            Map<String, String> values = new HashMap<>();
            values.put("firstName", a.firstName);
            values.put("gender", a.gender == 2 ? "female" : "male");
            if ("weather".equals(category)) {
                if (lat == null || lon == null) continue;
                JsonObject place = Data.nearest(places, lat, lon);
                values.put("city", str(place, "city"));
                JsonObject o = bannerJson(banner, values, origin);
                o.addProperty("temperatureValue", Math.round(Data.celsiusNow(place, now()) * 9 / 5 + 32));
                o.addProperty("icon", Data.iconNow(place, now()));
                add(byCategory, category, o);
            } else if ("store".equals(category)) {
                if (lat == null || lon == null) continue;
                JsonObject nearest = null;
                double nearestMiles = 25;
                for (JsonObject store : stores) {
                    double d = Data.miles(lat, lon, number(store, "latitude"), number(store, "longitude"));
                    if (d <= nearestMiles) {
                        nearestMiles = d;
                        nearest = store;
                    }
                }
                if (nearest == null) continue;
                values.put("store", str(nearest, "name"));
                values.put("distance", String.format(Locale.US, "%.1f", nearestMiles));
                add(byCategory, category, bannerJson(banner, values, origin));
            } else if ("birthday".equals(category) || "birthday_reminder".equals(category)) {
                Integer days = daysToBirthday(a);
                boolean show = days != null && ("birthday".equals(category) ? days == 0 : days > 0 && days <= 7);
                if (show) add(byCategory, category, bannerJson(banner, values, origin));
            } else {
                add(byCategory, category, bannerJson(banner, values, origin));
            }
        }

        JsonObject featured = new JsonObject();
        for (String category : FEATURED) featured.add(category, list(byCategory, category));
        JsonObject results = new JsonObject();
        results.add("shoplooks", list(byCategory, "shoplooks"));
        results.add("mynb_highlights", list(byCategory, "mynb_highlights"));
        results.add("runiq", list(byCategory, "runiq"));
        results.add("featured", featured);
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        answer.add("banner_category_order", banners.get("categoryOrder").deepCopy());
        return answer;
    }

    /** Banners in the asked review state ("2" = needs review), as one list. */
    private JsonElement previewBanners(JsonObject b, String origin) {
        Account a = authorize(b, "username");
        String state = str(b, "state") != null ? str(b, "state") : "2";
        Map<String, String> values = new HashMap<>();
        values.put("firstName", a.firstName);
        values.put("gender", a.gender == 2 ? "female" : "male");
        JsonArray list = new JsonArray();
        for (JsonObject banner : Data.objects(banners.get("banners"))) {
            if (state.equals(str(banner, "state"))) list.add(bannerJson(banner, values, origin));
        }
        JsonObject answer = new JsonObject();
        answer.add("results", list);
        answer.add("banner_category_order", banners.get("categoryOrder").deepCopy());
        return answer;
    }

    /** A banner's target (gender, sport, shopFor) must each meet the request's values. */
    private static boolean targets(JsonObject banner, JsonObject request) {
        JsonObject target = obj(banner, "target");
        if (target == null) return true;
        if (target.has("gender") && !strings(target, "gender").contains(String.valueOf(integer(request, "gender", 0)))) {
            return false;
        }
        if (target.has("sport") && disjoint(strings(target, "sport"), strings(request, "sport"))) return false;
        return !(target.has("shopFor") && disjoint(strings(target, "shopFor"), strings(request, "shop_for")));
    }

    private static boolean disjoint(List<String> a, List<String> b) {
        for (String s : a) if (b.contains(s)) return false;
        return true;
    }

    private static JsonObject bannerJson(JsonObject banner, Map<String, String> values, String origin) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : banner.entrySet()) {
            String name = entry.getKey();
            boolean serverKey = false;
            for (String k : BANNER_SERVER_KEYS) serverKey |= k.equals(name);
            if (serverKey) continue;
            JsonElement value = entry.getValue();
            if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
                String text = value.getAsString();
                for (Map.Entry<String, String> v : values.entrySet()) {
                    text = text.replace("{" + v.getKey() + "}", String.valueOf(v.getValue()));
                }
                if (name.equals("banner_2x") || name.equals("banner_3x") || name.equals("banner_cta_link")) {
                    text = absolute(origin, text);
                }
                o.addProperty(name, text);
            } else {
                o.add(name, value.deepCopy());
            }
        }
        return o;
    }

    /** Days until the next birthday (0 = today), or null without a birthday. */
    private Integer daysToBirthday(Account a) {
        Long birthday = parseDay(a.birthday);
        if (birthday == null) return null;
        Calendar born = utc(birthday);
        Calendar today = utc(now() - now() % DAY);
        Calendar next = utc(today.getTimeInMillis());
        next.set(Calendar.MONTH, born.get(Calendar.MONTH));
        next.set(Calendar.DAY_OF_MONTH, Math.min(born.get(Calendar.DAY_OF_MONTH), next.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (next.before(today)) next.add(Calendar.YEAR, 1);
        return (int) ((next.getTimeInMillis() - today.getTimeInMillis()) / DAY);
    }

    private static void add(Map<String, JsonArray> byCategory, String category, JsonObject banner) {
        byCategory.computeIfAbsent(category, c -> new JsonArray()).add(banner);
    }

    private static JsonArray list(Map<String, JsonArray> byCategory, String category) {
        JsonArray list = byCategory.get(category);
        return list != null ? list : new JsonArray();
    }

    // ---------------------------------------------------------------- Strava

    /** Exchanges an OAuth code (once) for an access token and the athlete, under "body". */
    private JsonElement stravaToken(JsonObject b) {
        if (blank(str(b, "client_id"))) throw error(400, "client_id is required.");
        String code = str(b, "code");
        if (blank(code)) throw error(400, "code is required.");
        if (!exchangedStravaCodes.add(code)) throw error(400, "This authorization code was already used.");
        long athleteId = nextAthleteId++;
        JsonObject athlete = new JsonObject();
        athlete.addProperty("id", String.valueOf(athleteId));
        athlete.addProperty("email", "athlete" + athleteId + "@strava.example");
        // The token carries only token_type, access_token and an athlete with a string id and an
        // email, while Strava's own code exchange also answers refresh_token, expires_at and
        // expires_in and gives the athlete id as a number.
        JsonObject token = new JsonObject();
        token.addProperty("token_type", "Bearer");
        token.addProperty("access_token", randomCode(40).toLowerCase(Locale.US));
        token.add("athlete", athlete);
        JsonObject answer = new JsonObject();
        answer.add("body", token);
        return answer;
    }

    // ---------------------------------------------------------------- seeds and helpers

    private void seedUser(JsonObject seed) {
        long now = now();
        long earliest = now;
        for (JsonObject item : Data.objects(seed.get("history"))) {
            earliest = Math.min(earliest, now - integer(item, "daysAgo", 0) * DAY);
        }
        Account a = newAccount(str(seed, "email"), str(seed, "password"), earliest);
        a.firstName = str(seed, "first_name");
        a.lastName = str(seed, "last_name");
        a.gender = integer(seed, "gender", 0);
        a.birthday = str(seed, "birthday");
        a.activities = strings(seed, "c_activities");
        a.shopFor = strings(seed, "c_whoDoYouShopFor");
        a.postalCode = str(seed, "c_registrationPostalCode");
        a.termsAccepted = bool(seed, "termsAccepted");
        a.registrationComplete = bool(seed, "registrationComplete");
        List<JsonObject> history = Data.objects(seed.get("history"));
        history.sort(Comparator.comparingInt((JsonObject h) -> integer(h, "daysAgo", 0)).reversed());
        for (JsonObject item : history) {
            award(a, str(item, "type"), str(item, "detail"), integer(item, "points", 0), number(item, "value"),
                    now - integer(item, "daysAgo", 0) * DAY);
            if (str(item, "eventId") != null) a.checkedInEvents.add(str(item, "eventId"));
        }
    }

    private Account newAccount(String email, String password, long enrolledAt) {
        Account a = new Account();
        a.customerId = nextCustomerId++;
        a.email = email;
        a.salt = randomCode(16);
        a.passwordHash = hash(a.salt, password);
        a.registrationToken = randomCode(24);
        a.enrolledAt = enrolledAt;
        accounts.put(key(email), a);
        return a;
    }

    private String newAuthToken(Account a) {
        String token = randomCode(32);
        authTokens.put(token, a.email);
        return token;
    }

    private static boolean passwordMatches(Account a, String password) {
        return password != null && hash(a.salt, password).equals(a.passwordHash);
    }

    private static String hash(String salt, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte x : digest) hex.append(String.format("%02x", x));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomCode(int length) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) code.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return code.toString();
    }

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.US);
    }

    private static ApiError error(int status, String message) {
        return new ApiError(status, status, null, message);
    }

    private static ApiError fault(int status, String type, String message) {
        return new ApiError(status, status, type, message);
    }

    private static JsonObject data(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    private static double requiredNumber(JsonObject b, String key) {
        Double value = number(b, key);
        if (value == null) throw new ApiError(400, 400, "MissingParameterException", key + " is required.");
        return value;
    }

    /** Data files name this server's own resources by path; they are answered as URLs of the origin asked. */
    static String absolute(String origin, String url) {
        return url != null && url.startsWith("/") ? origin + url : url;
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    static String format(long millis) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(millis);
    }

    /** Midnight UTC of a yyyy-MM-dd day, or null. */
    private static Long parseDay(String day) {
        if (blank(day)) return null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        try {
            return format.parse(day.trim()).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    private static Calendar utc(long millis) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        c.setTimeInMillis(millis);
        return c;
    }
}
