// Stand-in loyalty server for tests and the start command; not the real service.
// Accounts, sign-in, profiles, settings, tokens, feedback. Start: see StubServer (java ... stubserver.StubServer).
package com.evrovia.allpointsrewards.stubserver;

import static com.evrovia.allpointsrewards.stubserver.StubServer.*;

import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves sign-in, account and settings requests for a loyalty app by reading each request body and
 * changing account, token, login, tag and feedback rows through the statically imported StubServer
 * helpers; routes() must run before any of these handlers can be reached. Most handlers first
 * compare the body's AuthKey with the configured one, and who() then picks the account by LoginId,
 * falling back to ConsumerId. Most replies are either Success/Message maps built by result or
 * ErrorCode/ErrorMessage maps built by ok and err. A device token stored by sign-in, account
 * creation or the token route replaces any earlier row with the same token or device id, and
 * logout only marks the matching rows inactive.
 */
final class Consumers {
    /** Profile keys a create or update may set; a null or absent key leaves the stored value. */
    private static final List<String> PROFILE = Arrays.asList("EmailId", "FirstName", "LastName", "Sex", "CellNumber",
            "AdderssLine1", "AddressLine2", "PostalCode", "City", "State", "Country", "ConsumerBirthDate", "TimeZone",
            "Phone", "FaxNumber", "IsReceive3rdPartyOffers", "IsReceiveOutsiteOffers", "IsUseDST", "Url",
            "RestrictedCategoryResponse");
    private static final Pattern REWARD_ID = Pattern.compile("[C|c](\\d+)[X|x](\\d+)");

    private Consumers() {
    }

    static void routes() {
        String consumerService = "ConsumerService/";
        route(API2, "POST", consumerService + "CheckLogin", Consumers::checkLogin);
        route(API2, "POST", consumerService + "ForgotPassword", Consumers::forgotPassword);
        route(API2, "POST", consumerService + "CreateConsumer", Consumers::create);
        route(API2, "POST", consumerService + "UpdateConsumer", Consumers::update);
        route(API2, "POST", consumerService + "GetProfileDetails", Consumers::profile);
        route(API2, "POST", consumerService + "GetConsumerDetails", Consumers::details);
        route(API2, "POST", consumerService + "ChangePassword", Consumers::changePassword);
        route(API2, "POST", consumerService + "SaveFeedback", Consumers::feedback);
        route(WS, "POST", "consumer/details", Consumers::details);
        route(WS, "POST", "consumer/settings", Consumers::settings);
        route(WS, "POST", "consumer/settings/save", Consumers::saveSettings);
        route(WS, "POST", "consumer/logout", Consumers::logout);
        route(WS, "POST", "consumer/devicetoken", Consumers::deviceToken);
        route(WS, "POST", "consumer/adtracking", Consumers::adTracking);
    }

    static boolean authOk(Req r) {
        return Objects.equals(str(config(), "AuthKey"), r.s("AuthKey"));
    }

    /** The consumer a request is about: LoginId, else ConsumerId, in the body. */
    static Map<String, Object> who(Req r) {
        if (!authOk(r)) return null;
        Map<String, Object> a = empty(r.s("LoginId")) ? null : find("accounts", "LoginId", r.s("LoginId"));
        return a != null || empty(r.s("ConsumerId")) ? a : find("accounts", "ConsumerId", r.s("ConsumerId"));
    }

    static Map<String, Object> byLoginId(String loginId) {
        return empty(loginId) ? null : find("accounts", "LoginId", loginId);
    }

    static Map<String, Object> err(String code, String message) {
        return obj("ErrorCode", code, "ErrorMessage", message);
    }

    /** A ws success reply with the given extra keys and values. */
    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = obj("ErrorCode", "", "ErrorMessage", "");
        m.putAll(obj(kv));
        return m;
    }

    static Map<String, Object> result(boolean success, String message) {
        return obj("Success", String.valueOf(success), "Message", message);
    }

    static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    static String nextId(String key) {
        long max = 0;
        for (Map<String, Object> a : table("accounts")) max = Math.max(max, (long) num(a, key, 0));
        return String.valueOf(max + 1);
    }

    /** The app's reward-id rule (view/Util.kt isValidRewardId): C<id>X<key>, key = 27 xor each digit's char code. */
    static boolean isValidRewardId(String tag) {
        Matcher m = REWARD_ID.matcher(tag);
        if (!m.matches()) return false;
        int checksum = 27;
        for (char c : m.group(1).toCharArray()) checksum ^= c;
        try {
            return checksum == Integer.parseInt(m.group(2));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static boolean validPostalCode(String zip) {
        return zip != null && zip.toUpperCase(Locale.US).matches("\\d{5}(-\\d{4})?|[A-Z]\\d[A-Z] ?\\d[A-Z]\\d");
    }

    @SuppressWarnings("unchecked")
    static Set<String> alertIds(Map<String, Object> account) {
        Set<String> ids = new LinkedHashSet<>();
        for (Object o : list(account, "AlertTypeIds")) ids.add(o instanceof Number ? String.valueOf(((Number) o).longValue()) : o.toString());
        return ids;
    }

    /** Replaces the account's alert types with the known ids of a CSV; duplicates and unknown ids are dropped. */
    static void setAlertIds(Map<String, Object> account, String csv) {
        Set<String> ids = new LinkedHashSet<>();
        for (String id : csv.split(",")) {
            if (find("alertTypes", "AlertTypeId", id.trim()) != null) ids.add(id.trim());
        }
        account.put("AlertTypeIds", new ArrayList<>(ids));
    }

    static void registerToken(Map<String, Object> account, Req r, String token) {
        if (empty(token) || token.equals("0")) return;
        String loginId = account == null ? null : str(account, "LoginId");
        table("tokens").removeIf(t -> Objects.equals(token, str(t, "DeviceToken"))
                || (!empty(r.s("DeviceId")) && Objects.equals(r.s("DeviceId"), str(t, "DeviceId"))));
        table("tokens").add(obj("LoginId", loginId, "DeviceId", r.s("DeviceId"), "DeviceToken", token,
                "OSType", r.s("OSType"), "Active", true, "Time", now()));
    }

    static Object checkLogin(Req r) {
        String email = r.s("EmailId") == null ? null : r.s("EmailId").trim();
        Map<String, Object> a = authOk(r) ? find("accounts", "EmailId", email) : null;
        boolean ok = a != null && Objects.equals(str(a, "Password"), r.s("LoginPassword"));
        table("logins").add(obj("EmailId", email, "LoginId", ok ? str(a, "LoginId") : null,
                "DeviceId", r.s("DeviceId"), "Success", ok, "Time", now()));
        if (!ok) return obj("LoginStatus", "false", "Message", "The email or password is not correct.");
        registerToken(a, r, r.s("DeviceToken"));
        return obj("LoginStatus", "true", "LoginID", str(a, "LoginId"), "ConsumerId", str(a, "ConsumerId"),
                "Email", str(a, "EmailId"), "Role", str(a, "Role"), "DateOfBirth", str(a, "ConsumerBirthDate"),
                "Guid", str(a, "Guid"), "FirstName", str(a, "FirstName"));
    }

    static Object forgotPassword(Req r) {
        String email = r.s("EmailId") == null ? null : r.s("EmailId").trim();
        Map<String, Object> a = authOk(r) ? find("accounts", "EmailId", email) : null;
        if (a == null) return result(false, "No account is registered with " + email + ".");
        String temporary = "Tmp" + UUID.randomUUID().toString().substring(0, 6);
        a.put("Password", temporary);
        table("passwordResets").add(obj("EmailId", str(a, "EmailId"), "TemporaryPassword", temporary, "Time", now()));
        return result(true, "A temporary password has been sent to " + str(a, "EmailId") + ".");
    }

    static Object create(Req r) {
        String email = r.s("EmailId") == null ? "" : r.s("EmailId").trim();
        String problem = !authOk(r) ? "The request could not be authorised."
                : !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "Please enter a valid email address."
                : find("accounts", "EmailId", email) != null ? "An account with " + email + " already exists."
                : empty(r.s("LoginPassword")) || r.s("LoginPassword").length() < 6 ? "Please choose a longer password."
                : empty(r.s("FirstName")) ? "Please enter your first name."
                : !validPostalCode(r.s("PostalCode")) ? "Please enter a valid zip code."
                : age(r.s("ConsumerBirthDate")) < num(config(), "MinimumAge", 13) ? "You are not old enough to join."
                : null;
        if (problem != null) return result(false, problem);
        Map<String, Object> a = obj("LoginId", nextId("LoginId"), "ConsumerId", nextId("ConsumerId"),
                "Guid", UUID.randomUUID().toString(), "Role", "Consumer", "Password", r.s("LoginPassword"), "Points", 0,
                "TimeZone", str(config(), "TimeZone"), "LoyaltyRFId", "", "FavoriteDeals", new ArrayList<>(),
                "FavoritePlaces", new ArrayList<>());
        for (String k : PROFILE) if (r.body.get(k) != null) a.put(k, r.body.get(k));
        a.put("EmailId", email);
        a.put("AlertTypeIds", new ArrayList<>(list(config(), "DefaultAlertTypeIds")));
        if (!empty(r.s("AlertType"))) setAlertIds(a, r.s("AlertType"));
        table("accounts").add(a);
        registerToken(a, r, r.s("DeviceToken"));
        Map<String, Object> m = result(true, "Your account has been created.");
        m.putAll(obj("LoginId", str(a, "LoginId"), "ConsumerId", str(a, "ConsumerId"), "EmailId", email,
                "Role", str(a, "Role"), "DateOfBirth", str(a, "ConsumerBirthDate"), "Guid", str(a, "Guid"),
                "FirstName", str(a, "FirstName"), "IsLoyaltyProgramPresent", config().get("LoyaltyProgramPresent")));
        return m;
    }

    static LocalDate birthDate(String stored) {
        try {
            return LocalDate.parse(stored, DateTimeFormatter.ofPattern("yyyy/MM/dd"));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static int age(String stored) {
        LocalDate born = birthDate(stored);
        return born == null ? -1 : Period.between(born, LocalDate.now()).getYears();
    }

    static Object update(Req r) {
        Map<String, Object> a = who(r);
        if (a == null) return result(false, "We could not find your account. Please sign in again.");
        String email = r.s("EmailId");
        if (email != null && !email.trim().equalsIgnoreCase(str(a, "EmailId"))
                && find("accounts", "EmailId", email.trim()) != null) {
            return result(false, "An account with " + email.trim() + " already exists.");
        }
        if (r.s("PostalCode") != null && !validPostalCode(r.s("PostalCode"))) return result(false, "Please enter a valid zip code.");
        String tags = r.s("LoyaltyRFId");
        List<String> tagList = new ArrayList<>();
        if (tags != null) {
            for (String t : tags.split(",")) {
                if (t.trim().isEmpty()) continue;
                if (!isValidRewardId(t.trim())) return result(false, t.trim() + " is not a valid rewards tag.");
                tagList.add(t.trim().toUpperCase(Locale.US));
            }
        }
        for (String k : PROFILE) if (r.body.get(k) != null) a.put(k, k.equals("EmailId") ? email.trim() : r.body.get(k));
        if (r.s("AlertType") != null) setAlertIds(a, r.s("AlertType"));
        if (tags != null) {
            a.put("LoyaltyRFId", String.join(",", tagList));
            table("tags").removeIf(t -> Objects.equals(str(t, "LoginId"), str(a, "LoginId")));
            for (String t : tagList) table("tags").add(obj("LoginId", str(a, "LoginId"), "Tag", t, "Time", now()));
        }
        return result(true, "Your profile has been updated.");
    }

    static Object changePassword(Req r) {
        Map<String, Object> a = who(r);
        if (a == null) return result(false, "We could not find your account. Please sign in again.");
        if (!Objects.equals(str(a, "Password"), r.s("OldPassword"))) return result(false, "The current password is not correct.");
        if (empty(r.s("NewPassword")) || r.s("NewPassword").length() < 6) return result(false, "Please choose a longer password.");
        a.put("Password", r.s("NewPassword"));
        return result(true, "Your password has been changed.");
    }

    static Object restrictions(Map<String, Object> a) {
        Object rc = a.get("RestrictedCategoryResponse");
        return rc != null ? rc : obj("RestrictedCategoryList", new ArrayList<>());
    }

    static Object profile(Req r) {
        Map<String, Object> a = who(r);
        if (a == null) return err("ERR-003", "We could not find your account. Please sign in again.");
        String sex = str(a, "Sex");
        String[][] rows = {{"Email", str(a, "EmailId")}, {"First Name", str(a, "FirstName")}, {"Last Name", str(a, "LastName")},
                {"Mobile #", str(a, "CellNumber")}, {"Birthday", birthDate(str(a, "ConsumerBirthDate")) == null ? ""
                        : birthDate(str(a, "ConsumerBirthDate")).format(DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.US))},
                {"Gender", "M".equals(sex) || "F".equals(sex) ? sex : ""},
                {"Street", str(a, "AdderssLine1")}, {"Zip Code", str(a, "PostalCode")}, {"Country", str(a, "Country")}};
        List<Object> details = new ArrayList<>();
        for (String[] row : rows) details.add(obj("Label", row[0], "Value", row[1] == null ? "" : row[1]));
        return ok("ProfileDetailList", details, "RestrictedCategoryResponse", restrictions(a),
                "AlertType", String.join(",", alertIds(a)));
    }

    static Object details(Req r) {
        Map<String, Object> a = who(r);
        if (a == null) return err("ERR-003", "We could not find your account. Please sign in again.");
        Map<String, Object> m = ok();
        for (String k : PROFILE) m.put(k, a.get(k));
        m.put("Sex", empty(str(a, "Sex")) ? "U" : str(a, "Sex"));
        m.put("TimeZone", empty(str(a, "TimeZone")) ? "" : str(a, "TimeZone"));
        Set<String> selected = alertIds(a);
        List<Object> alerts = new ArrayList<>();
        for (Map<String, Object> t : table("alertTypes")) {
            alerts.add(obj("AlertName", str(t, "AlertName"), "AlertValue", String.valueOf(selected.contains(str(t, "AlertTypeId")))));
        }
        m.putAll(obj("LoginId", str(a, "LoginId"), "ConsumerId", str(a, "ConsumerId"), "Guid", str(a, "Guid"),
                "LoyaltyRFId", str(a, "LoyaltyRFId"), "IsLoyaltyRewardId", !empty(str(a, "LoyaltyRFId")),
                "AlertType", String.join(",", selected), "AlertTypeList", alerts, "RestrictedCategoryResponse", restrictions(a)));
        return m;
    }

    static Object feedback(Req r) {
        Map<String, Object> a = who(r);
        if (empty(r.s("Comments"))) return result(false, "Please write your comments.");
        table("feedback").add(obj("LoginId", a == null ? null : str(a, "LoginId"), "FeedbackType", r.s("FeedbackType"),
                "EntityId", r.s("EntityId"), "Name", r.s("Name"), "Comments", r.s("Comments"), "Time", now()));
        return result(true, "Thank you for your feedback.");
    }

    static Map<String, Object> setting(int id, String title, String description, int alertTypeId, boolean selected) {
        return obj("SettingId", id, "Title", title, "Description", description, "AlertTypeId", alertTypeId, "IsSelected", selected);
    }

    static Object settings(Req r) {
        Map<String, Object> a = who(r);
        if (a == null) return err("ERR-003", "Please sign in to see your settings.");
        Set<String> selected = alertIds(a);
        List<Object> notifications = new ArrayList<>(), other = new ArrayList<>();
        for (Map<String, Object> t : table("alertTypes")) {
            int id = (int) num(t, "AlertTypeId", 0);
            Map<String, Object> s = setting(id + 100, str(t, "Title"), str(t, "Description"), id, selected.contains(String.valueOf(id)));
            ("Notifications".equals(str(t, "Group")) ? notifications : other).add(s);
        }
        notifications.add(setting(8, "Other Communications", "Email and text offers", 0, false));
        boolean tags = !empty(str(a, "LoyaltyRFId"));
        Map<String, Object> m = ok();
        m.put("MyAccount", obj("HeaderTitle", "My Account", "SettingsList", Arrays.asList(
                setting(1, "Edit My Info", str(a, "FirstName") + " " + str(a, "LastName"), 0, false),
                setting(2, "Rewards Account", tags ? str(a, "LoyaltyRFId") : "Add your rewards tags", 0, false),
                setting(4, "Change Password", "", 0, false))));
        m.put("Notifications", obj("HeaderTitle", "Notifications", "SettingsList", notifications));
        m.put("LogOut", obj("HeaderTitle", "Account", "SettingsList",
                Arrays.asList(setting(9, "Log Out", str(a, "EmailId"), 0, false))));
        m.put("OtherCommunications", obj("OtherCommunication", obj("OtherAlerts", other)));
        return m;
    }

    static Object saveSettings(Req r) {
        Map<String, Object> a = who(r);
        if (a == null) return err("ERR-003", "Please sign in to save your settings.");
        setAlertIds(a, r.s("AlertTypeIds") == null ? "" : r.s("AlertTypeIds"));
        return ok();
    }

    static Object logout(Req r) {
        Map<String, Object> a = who(r);
        if (a == null) return err("ERR-003", "You are not signed in.");
        for (Map<String, Object> t : table("tokens")) {
            if (Objects.equals(str(t, "LoginId"), str(a, "LoginId")) && (Objects.equals(str(t, "DeviceToken"), r.s("DeviceToken"))
                    || Objects.equals(str(t, "DeviceId"), r.s("DeviceId")))) {
                t.put("Active", false);
            }
        }
        return ok();
    }

    static Object deviceToken(Req r) {
        if (!authOk(r)) return err("ERR-002", "The request could not be authorised.");
        if (empty(r.s("DeviceToken"))) return err("ERR-002", "No device token was sent.");
        registerToken(who(r), r, r.s("DeviceToken"));
        return ok();
    }

    static Object adTracking(Req r) {
        if (!authOk(r)) return err("ERR-002", "The request could not be authorised.");
        String device = r.s("DeviceId");
        if (empty(device)) return err("ERR-002", "No device id was sent.");
        if (find("adTracking", "Device", device) == null) {
            table("adTracking").add(obj("Device", device, "AppRetailerId", r.s("AppRetailerId"), "Time", now()));
        }
        return ok();
    }
}
