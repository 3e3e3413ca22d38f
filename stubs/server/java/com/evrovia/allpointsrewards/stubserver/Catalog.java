// Stand-in loyalty server for tests and the start command; not the real service.
// ws places, deals, check-in, radius check, products and mobile pay. Start: see StubServer (java ... stubserver.StubServer).
package com.evrovia.allpointsrewards.stubserver;

import static com.evrovia.allpointsrewards.stubserver.Consumers.*;
import static com.evrovia.allpointsrewards.stubserver.StubServer.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Predicate;

final class Catalog {
    private static final double MILE = 1609.344;

    private Catalog() {
    }

    /** ws paths: the values of core/common/Constants.java (IPADDRESSFORWEBSERVICE + path). */
    static void routes() {
        ws("places/nearby", r -> placesNear(r, p -> true, searchMetres(r), "There are no places near you."));
        ws("places/featured", r -> placesNear(r, p -> Boolean.TRUE.equals(p.get("IsFeatured")), searchMetres(r),
                "There are no featured places near you."));
        ws("places/categories", Catalog::placeCategories);
        ws("places/favorites", Catalog::favoritePlaces);
        ws("places/details", Catalog::placeDetails);
        ws("places/checkin", Catalog::checkIn);
        ws("consumer/dealclaimability", Catalog::claimability);
        ws("deals/featured", r -> listReply("DealsList", deals(r, d -> Boolean.TRUE.equals(d.get("IsFeatured"))),
                "There are no featured deals near you."));
        ws("deals/categories", Catalog::dealCategories);
        ws("deals/favorites", Catalog::favoriteDeals);
        ws("deals/details", Catalog::dealDetails);
        ws("products/mastercategories", Catalog::masterCategories);
        ws("products/home", Catalog::productHome);
        ws("products/list", Catalog::productList);
        ws("products/detail", Catalog::productDetail);
        ws("npc/places", r -> placesNear(r, p -> !list(p, "PaymentLocations").isEmpty(),
                r.d("Miles", 0) > 0 ? r.d("Miles", 0) * MILE : Double.MAX_VALUE, "There are no mobile pay places near you."));
        ws("npc/signin", Catalog::mobilePaySignIn);
        ws("npc/thanks", Catalog::thanks);
    }

    static void ws(String path, Handler h) {
        route(WS, "POST", path, h);
    }

    static Map<String, Object> place(String id) {
        return find("places", "PlaceId", id);
    }

    static Map<String, Object> deal(String id) {
        return find("deals", "DealId", id);
    }

    /** The device position sent in Latitude/Longitude, or null when absent or not a number. */
    static double[] position(Req r) {
        double lat = r.d("Latitude", Double.NaN), lng = r.d("Longitude", Double.NaN);
        return Double.isNaN(lat) || Double.isNaN(lng) ? null : new double[]{lat, lng};
    }

    static double metresTo(Map<String, Object> place, double[] pos) {
        return metres(pos[0], pos[1], num(place, "Latitude", 0), num(place, "Longitude", 0));
    }

    static String miles(Map<String, Object> place, double[] pos) {
        return pos == null || place == null ? "" : String.format(Locale.US, "%.1f", metresTo(place, pos) / MILE);
    }

    /** Miles from the request, 0 meaning the configured default. */
    static double searchMetres(Req r) {
        double miles = r.d("Miles", 0);
        return (miles > 0 ? miles : num(config(), "DefaultMiles", 25)) * MILE;
    }

    static Map<String, Object> noData(String listKey, String message) {
        Map<String, Object> m = err("ERR-001", message);
        m.put(listKey, new ArrayList<>());
        return m;
    }

    static Map<String, Object> listReply(String listKey, List<?> rows, String noDataMessage) {
        return rows.isEmpty() ? noData(listKey, noDataMessage) : ok(listKey, rows);
    }

    /** The categories of the table that some row uses (CategoryID), each with SubCategory "true" when it has children. */
    static List<Object> categories(String table, List<Map<String, Object>> rows, String parent) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : table(table)) {
            String id = str(c, "CategoryID");
            boolean used = rows == null ? Objects.equals(parent, str(c, "ParentId"))
                    : rows.stream().anyMatch(x -> id.equals(str(x, "CategoryID")));
            if (!used) continue;
            boolean children = table(table).stream().anyMatch(x -> id.equals(str(x, "ParentId")));
            out.add(obj("CategoryID", id, "CategoryName", str(c, "CategoryName"),
                    "ImageUrl", empty(str(c, "Image")) ? "" : imageUrl(str(c, "Image")), "SubCategory", String.valueOf(children)));
        }
        return out;
    }

    static Map<String, Object> placeView(Map<String, Object> place, Map<String, Object> account, double[] pos) {
        Map<String, Object> out = copy(place);
        String id = str(place, "PlaceId");
        out.keySet().removeAll(Arrays.asList("Image", "ThanksText", "ThanksImage"));
        Object ratings = account == null ? null : account.get("Ratings");
        Object rating = ratings instanceof Map ? ((Map<?, ?>) ratings).get(id) : null;
        out.putAll(obj("ImageUrl", imageUrl(str(place, "Image")), "UserRating", rating == null ? "0" : rating.toString(),
                "IsFavorite", String.valueOf(account != null && list(account, "FavoritePlaces").contains(id)),
                "Distance", miles(place, pos)));
        return out;
    }

    /** Places passing the filter within maxMetres of the sent position, nearest first. */
    static Object placesNear(Req r, Predicate<Map<String, Object>> filter, double maxMetres, String noDataMessage) {
        double[] pos = position(r);
        if (pos == null) return err("ERR-002", "Your location is not available.");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> p : table("places")) if (filter.test(p) && metresTo(p, pos) <= maxMetres) found.add(p);
        found.sort(Comparator.comparingDouble(p -> metresTo(p, pos)));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : found) out.add(placeView(p, who(r), pos));
        return listReply("PlaceList", out, noDataMessage);
    }

    /** The categories of the places near; with CategoryId, also the places of that category. */
    @SuppressWarnings("unchecked")
    static Object placeCategories(Req r) {
        Object near = placesNear(r, p -> true, searchMetres(r), "There are no places near you.");
        List<Map<String, Object>> places = (List<Map<String, Object>>) ((Map<String, Object>) near).get("PlaceList");
        if (places == null || places.isEmpty()) return near;
        List<Object> categories = categories("placeCategories", places, null);
        places.removeIf(p -> !empty(r.s("CategoryId")) && !r.s("CategoryId").equals(str(p, "CategoryID")));
        return ok("Categories", categories, "PlaceList", places);
    }

    static Object favoritePlaces(Req r) {
        Map<String, Object> account = who(r);
        if (account == null) return err("ERR-003", "Sign in to see your favorite places.");
        List<Object> out = new ArrayList<>();
        for (Object id : list(account, "FavoritePlaces")) {
            Map<String, Object> p = place(String.valueOf(id));
            if (p != null) out.add(placeView(p, account, position(r)));
        }
        return listReply("PlaceList", out, "You have no favorite places yet.");
    }

    /** The places of PlaceIds in the order given, each with its deals. */
    static Object placeDetails(Req r) {
        List<Object> out = new ArrayList<>();
        for (Object id : r.body.get("PlaceIds") instanceof List ? (List<?>) r.body.get("PlaceIds") : new ArrayList<>()) {
            Map<String, Object> p = place(String.valueOf(id));
            if (p == null) continue;
            Map<String, Object> view = placeView(p, who(r), position(r));
            List<Object> deals = new ArrayList<>();
            for (Map<String, Object> d : table("deals")) {
                if (str(p, "PlaceId").equals(str(d, "PlaceId"))) deals.add(dealView(d, who(r), position(r)));
            }
            view.put("Deals", deals);
            out.add(view);
        }
        return listReply("PlaceList", out, "This place is no longer available.");
    }

    /** EntityId is a PlaceId (EntityType "PLACE") or a DealId ("DEAL"); the place's own position and radius decide. */
    static Object claimability(Req r) {
        Map<String, Object> place = "DEAL".equalsIgnoreCase(r.s("EntityType"))
                ? place(str(deal(r.s("EntityId")), "PlaceId")) : place(r.s("EntityId"));
        double[] pos = position(r);
        if (!authOk(r) || place == null) return err("ERR-002", "This place is not available.");
        if (pos == null) return err("ERR-002", "Your location is not available.");
        boolean within = metresTo(place, pos) <= num(place, "RadiusMetres", 0);
        return ok("IsDeviceWithinStoreRadius", within, "ErrorMessage", within ? ""
                : "You are " + miles(place, pos) + " miles from " + str(place, "PlaceName") + ". Please move closer to check in.");
    }

    static Object checkIn(Req r) {
        Map<String, Object> account = who(r), place = place(r.s("PlaceId"));
        double[] pos = position(r);
        String problem = account == null ? "Please sign in to check in."
                : place == null ? "This place is not available."
                : pos == null ? "Your location is not available."
                : metresTo(place, pos) > num(place, "RadiusMetres", 0) ? "You need to be at " + str(place, "PlaceName") + " to check in."
                : null;
        Map<String, Object> m = ok("PlaceId", place == null ? 0 : (int) num(place, "PlaceId", 0),
                "PlaceName", place == null ? "" : str(place, "PlaceName"), "LeftButtonText", "OK", "RightButtonText", "",
                "RedirectionScreen", 0, "InfoId", "", "RewardPoints", 0, "SecondsToNextCheckIn", 0,
                "EarnedRewards", new ArrayList<>());
        if (problem != null) {
            m.putAll(obj("ErrorCode", "ERR-002", "ErrorMessage", problem, "MessageHeader", "Check-in failed", "CheckInMessage", problem));
            return m;
        }
        long now = System.currentTimeMillis(), wait = (long) num(config(), "CheckInWaitSeconds", 3600) * 1000, last = 0;
        String loginId = str(account, "LoginId"), placeId = str(place, "PlaceId");
        for (Map<String, Object> c : table("checkIns")) {
            if (loginId.equals(c.get("LoginId")) && placeId.equals(c.get("PlaceId"))) last = Math.max(last, (long) num(c, "Time", 0));
        }
        if (now - last < wait) {
            int seconds = (int) ((last + wait - now + 999) / 1000);
            m.putAll(obj("MessageHeader", "Already checked in", "SecondsToNextCheckIn", seconds, "CheckInMessage",
                    "You checked in at " + str(place, "PlaceName") + " recently. You can check in again in "
                            + (seconds + 59) / 60 + " minutes."));
            return m;
        }
        int points = (int) num(config(), "CheckInPoints", 10), before = (int) num(account, "Points", 0);
        account.put("Points", before + points);
        table("checkIns").add(obj("LoginId", loginId, "PlaceId", placeId, "Time", now, "Points", points,
                "Latitude", pos[0], "Longitude", pos[1]));
        List<Object> earned = new ArrayList<>();
        for (Map<String, Object> reward : table("rewards")) {
            double goal = num(reward, "pointsGoal", 0);
            if (list(reward, "placeIds").contains(placeId) && before < goal && before + points >= goal) {
                earned.add(obj("RewardId", str(reward, "id"), "RewardName", str(reward, "title")));
            }
        }
        m.putAll(obj("MessageHeader", "Checked in!", "RewardPoints", points, "SecondsToNextCheckIn", (int) (wait / 1000),
                "CheckInMessage", "You earned " + points + " points at " + str(place, "PlaceName") + ".",
                "RightButtonText", earned.isEmpty() ? "" : "View Rewards", "EarnedRewards", earned,
                "RewardInfo", obj("TotalPoints", before + points)));
        return m;
    }

    static Map<String, Object> dealView(Map<String, Object> deal, Map<String, Object> account, double[] pos) {
        Map<String, Object> out = copy(deal), place = place(str(deal, "PlaceId"));
        out.keySet().removeAll(Arrays.asList("Claim", "Image"));
        List<Object> contents = new ArrayList<>();
        for (Object density : list(config(), "Densities")) contents.add(obj("Url", imageUrl(str(deal, "Image") + "_" + density)));
        out.putAll(obj("DealContents", contents, "ImageUrl", imageUrl(str(deal, "Image")),
                "PlaceName", place == null ? "" : str(place, "PlaceName"), "Distance", miles(place, pos),
                "IsFavorite", account != null && list(account, "FavoriteDeals").contains(str(deal, "DealId"))));
        return out;
    }

    /** Deals passing the filter whose place is within the search radius (all, without a position), nearest first. */
    static List<Map<String, Object>> deals(Req r, Predicate<Map<String, Object>> filter) {
        double[] pos = position(r);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : table("deals")) {
            Map<String, Object> p = place(str(d, "PlaceId"));
            if (filter.test(d) && (pos == null || (p != null && metresTo(p, pos) <= searchMetres(r)))) out.add(dealView(d, who(r), pos));
        }
        if (pos != null) out.sort(Comparator.comparingDouble(d -> num(d, "Distance", 0)));
        return out;
    }

    /** The categories of the deals near; with CategoryId, the deals of that category. */
    static Object dealCategories(Req r) {
        List<Map<String, Object>> near = deals(r, d -> true);
        List<Object> categories = categories("dealCategories", near, null);
        near.removeIf(d -> !empty(r.s("CategoryId")) && !r.s("CategoryId").equals(str(d, "CategoryID")));
        Map<String, Object> m = listReply("DealsList", near, "There are no deals near you.");
        m.put("Categories", categories);
        return m;
    }

    static Object dealDetails(Req r) {
        Map<String, Object> d = deal(r.s("DealId"));
        return d == null ? noData("DealsList", "This deal is no longer available.")
                : ok("DealsList", Collections.singletonList(dealView(d, who(r), position(r))));
    }

    static Object favoriteDeals(Req r) {
        Map<String, Object> account = who(r);
        if (account == null) return noData("DealsList", "Sign in to see your favorite deals.");
        List<Object> out = new ArrayList<>();
        for (Object id : list(account, "FavoriteDeals")) {
            Map<String, Object> d = deal(String.valueOf(id));
            if (d != null) out.add(dealView(d, account, position(r)));
        }
        return listReply("DealsList", out, "You have no favorite deals yet.");
    }

    /** The top-level product categories, or the children of CategoryId. */
    static Object masterCategories(Req r) {
        return listReply("Categories", categories("productCategories", null, empty(r.s("CategoryId")) ? null : r.s("CategoryId")),
                "There are no product categories.");
    }

    static Object productHome(Req r) {
        List<Object> images = new ArrayList<>();
        for (Map<String, Object> p : table("products")) {
            if (Boolean.TRUE.equals(p.get("IsFeatured"))) {
                images.add(obj("ProductId", str(p, "ProductId"), "ImageUrl", imageUrl(str(p, "Image")), "IsNew", p.get("IsNew")));
            }
        }
        String video = str(config(), "ProductVideoId");
        return ok("VideoUrl", "https://www.youtube.com/watch?v=" + video, "VideoUniqueId", video, "ProductImageList", images);
    }

    static Map<String, Object> productView(Map<String, Object> p) {
        Map<String, Object> out = copy(p);
        out.keySet().removeAll(Arrays.asList("Image", "IsFeatured"));
        out.put("ImageUrl", imageUrl(str(p, "Image")));
        return out;
    }

    /** CategoryId "0" = all, "404" = new, "401" = with a deal, else the category and its sub-categories. */
    static Object productList(Req r) {
        String category = empty(r.s("CategoryId")) ? "0" : r.s("CategoryId");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : table("products")) {
            Map<String, Object> c = find("productCategories", "CategoryID", str(p, "CategoryID"));
            if (category.equals("0") || (category.equals("404") && Boolean.TRUE.equals(p.get("IsNew")))
                    || (category.equals("401") && !empty(str(p, "DealId")))
                    || category.equals(str(p, "CategoryID")) || category.equals(str(c, "ParentId"))) {
                out.add(productView(p));
            }
        }
        return listReply("ProductList", out, "There are no products in this category.");
    }

    static Object productDetail(Req r) {
        Map<String, Object> p = find("products", "ProductId", r.s("ProductId")), d = p == null ? null : deal(str(p, "DealId"));
        if (p == null) return err("ERR-001", "This product is no longer available.");
        Map<String, Object> m = ok();
        m.putAll(productView(p));
        if (d != null) m.put("Deal", dealView(d, who(r), position(r)));
        return m;
    }

    /** Mobile-pay sign-in at a payment location: the account's password is checked and a session recorded. */
    @SuppressWarnings("unchecked")
    static Object mobilePaySignIn(Req r) {
        Map<String, Object> account = authOk(r) ? find("accounts", "EmailId", r.s("EmailId")) : null;
        if (account == null || !Objects.equals(str(account, "Password"), r.s("LoginPassword"))) {
            return err("ERR-002", "The email or password is not correct.");
        }
        Map<String, Object> place = place(r.s("PlaceId")), location = null;
        for (Object o : place == null ? new ArrayList<>() : list(place, "PaymentLocations")) {
            if (Objects.equals(r.s("PaymentLocationId"), str((Map<String, Object>) o, "PaymentLocationId"))) location = (Map<String, Object>) o;
        }
        if (location == null) return err("ERR-002", "Mobile pay is not available at this location.");
        Map<String, Object> session = obj("SessionId", UUID.randomUUID().toString(), "LoginId", str(account, "LoginId"),
                "PlaceId", str(place, "PlaceId"), "PaymentLocationId", str(location, "PaymentLocationId"), "Time", now());
        table("mobilePaySessions").add(session);
        return ok("SessionId", session.get("SessionId"), "LoginId", str(account, "LoginId"), "PlaceId", str(place, "PlaceId"),
                "PlaceName", str(place, "PlaceName"), "PaymentLocationId", str(location, "PaymentLocationId"),
                "PaymentLocationName", str(location, "Name"));
    }

    static Object thanks(Req r) {
        Map<String, Object> place = place(r.s("PlaceId"));
        if (place == null || empty(str(place, "ThanksText"))) return err("ERR-001", "No thank-you message for this place.");
        return ok("ThanksText", str(place, "ThanksText"), "ThanksImage", imageUrl(str(place, "ThanksImage")));
    }
}
