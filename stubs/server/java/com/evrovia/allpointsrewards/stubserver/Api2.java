// Stand-in loyalty server for tests and the start command; not the real service.
// api2 (Retrofit: cards, rewards, claims) and api2.loyalty-host (feature toggles, beacon taps).
// Start: see StubServer (java ... stubserver.StubServer).
package com.evrovia.allpointsrewards.stubserver;

import static com.evrovia.allpointsrewards.stubserver.Consumers.*;
import static com.evrovia.allpointsrewards.stubserver.StubServer.*;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class Api2 {
    private Api2() {
    }

    static void routes() {
        route(API2, "GET", "Consumers/{email}/cards", Api2::cards);
        route(API2, "GET", "Rewards", Api2::rewardList);
        route(API2, "GET", "Rewards/{rewardId}", Api2::reward);
        route(API2, "POST", "Rewards/{rewardId}/catalog/{catalogId}/claims", Api2::catalogClaim);
        route(API2, "POST", "Deals/{dealId}/claims", Api2::dealClaim);
        route(HOST2, "GET", "featuretoggles/mobile", Api2::toggles);
        route(HOST2, "GET", "beacons/{type}/{address}/actions", Api2::beaconTap);
    }

    static Object cards(Req r) {
        Map<String, Object> owner = find("accounts", "EmailId", r.var("email"));
        if (owner == null) return status(404, "No consumer " + r.var("email"));
        String auth = r.header("Authorization");
        String[] credentials = {"", ""};
        if (auth != null && auth.startsWith("Basic ")) {
            try {
                credentials = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
            } catch (IllegalArgumentException ignored) {
                // stays empty: refused below
            }
        }
        if (credentials.length < 2 || !credentials[0].equalsIgnoreCase(str(owner, "EmailId"))
                || !credentials[1].equals(str(owner, "Password"))
                || !Objects.equals(r.header("X-LoginId"), str(owner, "LoginId"))) {
            return status(401, "Not authorised");
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> card : table("cards")) {
            if (!str(owner, "EmailId").equalsIgnoreCase(str(card, "owner"))) continue;
            if (r.q("cardType") != null && !r.q("cardType").equalsIgnoreCase(str(card, "cardType"))) continue;
            Map<String, Object> c = copy(card);
            c.remove("owner");
            out.add(c);
        }
        return out;
    }

    static Double milesToNearest(List<Object> placeIds, Req r) {
        if (empty(r.q("latitude")) || empty(r.q("longitude"))) return null;
        double lat = num(r.query, "latitude", 0), lng = num(r.query, "longitude", 0);
        Double best = null;
        for (Object id : placeIds) {
            Map<String, Object> p = Catalog.place(String.valueOf(id));
            if (p == null) continue;
            double miles = metres(lat, lng, num(p, "Latitude", 0), num(p, "Longitude", 0)) / 1609.344;
            if (best == null || miles < best) best = miles;
        }
        return best == null ? null : Math.round(best * 10) / 10.0;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> rewardView(Map<String, Object> reward, Req r) {
        Map<String, Object> account = byLoginId(r.header("X-LoginId"));
        Map<String, Object> out = copy(reward);
        out.remove("pointsGoal");
        out.remove("claim");
        int goal = (int) num(reward, "pointsGoal", 0);
        out.put("pointsAccruedMessage", account == null ? "Sign in to earn points"
                : Math.min((int) num(account, "Points", 0), goal) + " of " + goal + " points");
        Map<String, Object> barcode = (Map<String, Object>) out.get("barcodeItem");
        if (barcode != null) {
            boolean enrolled = account != null && !empty(str(account, "LoyaltyRFId"));
            barcode.put("display", enrolled);
            barcode.put("availabilityMessage", account == null ? "Sign in to use this reward"
                    : enrolled ? null : "Add a rewards tag to use this reward");
        }
        out.put("closestPlaceDistanceInMiles", milesToNearest(list(reward, "placeIds"), r));
        return out;
    }

    static Object rewardList(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> reward : table("rewards")) out.add(rewardView(reward, r));
        out.sort(Comparator.comparingDouble(m -> num(m, "closestPlaceDistanceInMiles", Double.MAX_VALUE)));
        return out;
    }

    static Object reward(Req r) {
        Map<String, Object> reward = find("rewards", "id", r.var("rewardId"));
        return reward == null ? status(404, "No reward " + r.var("rewardId")) : rewardView(reward, r);
    }

    @SuppressWarnings("unchecked")
    static Object catalogClaim(Req r) {
        Map<String, Object> account = byLoginId(r.header("X-LoginId"));
        if (account == null) return status(401, "Sign in to claim");
        Map<String, Object> reward = find("rewards", "id", r.var("rewardId"));
        Map<String, Object> item = null;
        for (Object o : reward == null ? new ArrayList<>() : list(reward, "rewardItems")) {
            if (r.var("catalogId").equals(str((Map<String, Object>) o, "catalogId"))) item = (Map<String, Object>) o;
        }
        if (item == null) return status(404, "No such reward item");
        int cost = (int) num(item, "pointsRequired", 0), points = (int) num(account, "Points", 0);
        if (points < cost) return status(404, "Not enough points");
        account.put("Points", points - cost);
        Map<String, Object> claim = (Map<String, Object>) reward.get("claim");
        return record(account, r, "catalog", str(reward, "id"), str(item, "catalogId"), cost, obj(
                "title", str(item, "title"), "description", str(item, "description"), "image", obj("url", str(item, "imageUrl")),
                "barcodeItems", claim.get("barcodeItems"), "claimTimeMinutes", str(claim, "claimTimeMinutes"),
                "cashierInstructions", str(claim, "cashierInstructions"), "details", reward.get("details")));
    }

    @SuppressWarnings("unchecked")
    static Object dealClaim(Req r) {
        Map<String, Object> account = byLoginId(r.header("X-LoginId"));
        if (account == null) return status(401, "Sign in to claim");
        Map<String, Object> deal = Catalog.deal(r.var("dealId"));
        if (deal == null) return status(404, "No such deal");
        for (Map<String, Object> c : table("claims")) {
            if ("deal".equals(c.get("Kind")) && r.var("dealId").equals(c.get("ItemId")) && str(account, "LoginId").equals(c.get("LoginId"))) {
                return status(404, "Already claimed");
            }
        }
        Map<String, Object> claim = (Map<String, Object>) deal.get("Claim");
        return record(account, r, "deal", r.var("dealId"), null, 0, obj(
                "title", str(deal, "DealTitle"), "description", str(deal, "Description"),
                "image", obj("url", imageUrl(str(deal, "Image"))), "barcodeItems", claim.get("barcodeItems"),
                "claimTimeMinutes", str(claim, "claimTimeMinutes"), "cashierInstructions", str(claim, "cashierInstructions"),
                "details", obj("moreInfo", str(deal, "Description"), "finePrint", str(claim, "finePrint"))));
    }

    static Object record(Map<String, Object> account, Req r, String kind, String itemId, String catalogId, int points,
                         Map<String, Object> claimData) {
        String time = now();
        claimData.put("serverTime", time);
        table("claims").add(obj("LoginId", str(account, "LoginId"), "Kind", kind, "ItemId", itemId, "CatalogId", catalogId,
                "Points", points, "ServerTime", time, "ClaimTimeMinutes", claimData.get("claimTimeMinutes"),
                "Latitude", r.s("latitude"), "Longitude", r.s("longitude"), "Accuracy", r.s("accuracy"),
                "AppRetailerId", r.header("appRetailerId")));
        return claimData;
    }

    static Object toggles(Req r) {
        List<Object> out = new ArrayList<>();
        String app = r.q("brandedAppId");
        for (Map<String, Object> t : table("featureToggles")) {
            String forApp = str(t, "brandedAppId");
            if (forApp == null || "*".equals(forApp) || forApp.equals(app)) {
                out.add(obj("featureName", str(t, "featureName"), "isActive", t.get("isActive")));
            }
        }
        return out;
    }

    static Object beaconTap(Req r) {
        if (!Objects.equals(str(config(), "OniApiKey"), r.header("ONI-ApiKey"))) return status(401, "Bad API key");
        String type = r.var("type").toUpperCase();
        Map<String, Object> beacon = null;
        for (Map<String, Object> b : table("beacons")) {
            if (type.equals(str(b, "type")) && r.var("address").equalsIgnoreCase(str(b, "address"))) beacon = b;
        }
        if (beacon == null) return status(404, "Unknown beacon");
        String login = r.header("LoginId"), when = r.header("ONI-InitialUTCDateTime");
        boolean seen = false;
        for (Map<String, Object> t : table("beaconTaps")) {
            seen |= Objects.equals(t.get("Address"), str(beacon, "address")) && Objects.equals(t.get("LoginId"), login)
                    && Objects.equals(t.get("InitialUTCDateTime"), when);
        }
        if (!seen) {
            table("beaconTaps").add(obj("Type", type, "Address", str(beacon, "address"), "LoginId", login,
                    "InitialUTCDateTime", when, "Time", now()));
        }
        return obj("address", str(beacon, "address"), "actions", beacon.get("actions"));
    }
}
