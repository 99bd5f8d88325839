// Part of the stand-in for the app's server, which can't be had (see StubServer.java).
package stubserver;

import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server: a scenic spot's detail (its city, position, address, phone, introduction and
 * ticket prices), the hotels and restaurants around a position, nearest first and paged, and a
 * ticket's guide words; all from the seed's "spots", "hotels", "rests" and "guidewords".
 */
class DetailApi {

    static void register(StubServer s) {
        s.route("/v2/Ticket/ticketDetail", r -> {
            JsonObject spot = s.spot(r.param("id"));
            if (spot == null) return StubServer.fail("没有该景区");
            List<Map<String, String>> prices = new ArrayList<>();
            for (JsonElement e : spot.getAsJsonArray("prices")) {
                JsonObject p = e.getAsJsonObject();
                Map<String, String> price = new LinkedHashMap<>();
                price.put("id", str(p, "id"));
                price.put("name", str(p, "name"));
                price.put("subHead", str(p, "subhead"));
                price.put("price", str(p, "price"));
                price.put("vipPrice", str(p, "vipprice"));
                price.put("followPrice", str(p, "follow_price"));
                price.put("status", str(p, "status"));
                price.put("isRecommend", str(p, "recommend"));
                prices.add(price);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            for (String k : new String[] {"id", "name", "city", "lat", "lng", "address", "tel", "intro"}) data.put(k, str(spot, k));
            data.put("prices", prices);
            Map<String, Object> reply = StubServer.success();
            reply.put("data", data);
            return reply;
        });
        s.route("/v2/aroundHotelAndRest", r -> {
            double lat, lng;
            int page, size;
            try {
                lat = Double.parseDouble(r.param("latitude"));
                lng = Double.parseDouble(r.param("longitude"));
                page = r.param("page").isEmpty() ? 0 : Integer.parseInt(r.param("page"));
                size = r.param("size").isEmpty() ? 10 : Integer.parseInt(r.param("size"));
            } catch (NumberFormatException e) {
                return StubServer.fail("位置或分页参数错误");
            }
            Map<String, Object> reply = StubServer.success();
            reply.put("hotel", around(s, s.seed.getAsJsonArray("hotels"), r.param("city"), lat, lng, page, size));
            reply.put("rests", around(s, s.seed.getAsJsonArray("rests"), r.param("city"), lat, lng, page, size));
            return reply;
        });
        s.route("/v2/ticketguideword", r -> {
            JsonArray words = s.seed.getAsJsonObject("guidewords").getAsJsonArray(r.param("ticketId"));
            List<Map<String, String>> data = new ArrayList<>();
            if (words != null) {
                for (JsonElement e : words) {
                    Map<String, String> word = new LinkedHashMap<>();
                    word.put("name", str(e.getAsJsonObject(), "name"));
                    word.put("word", str(e.getAsJsonObject(), "word"));
                    data.add(word);
                }
            }
            Map<String, Object> reply = StubServer.success();
            reply.put("data", data);
            return reply;
        });
    }

    /** The page (from 0) of the places in city, nearest to (lat, lng) first, distance in metres, image as a URL. */
    private static List<Map<String, String>> around(StubServer s, JsonArray places, String city, double lat, double lng, int page, int size) {
        List<Map<String, String>> found = new ArrayList<>();
        for (JsonElement e : places) {
            JsonObject p = e.getAsJsonObject();
            if (!str(p, "city").equals(city)) continue;
            Map<String, String> place = new LinkedHashMap<>();
            for (String k : new String[] {"name", "price", "score", "address", "lat", "lng"}) place.put(k, str(p, k));
            place.put("telphone", str(p, "tel"));
            place.put("eventImiage", p.has("image") ? s.base() + str(p, "image") : "");
            place.put("distance", String.valueOf(metres(lat, lng, p.get("lat").getAsDouble(), p.get("lng").getAsDouble())));
            found.add(place);
        }
        found.sort(Comparator.comparingLong(p -> Long.parseLong(p.get("distance"))));
        int from = Math.min(Math.max(page, 0) * size, found.size());
        return new ArrayList<>(found.subList(from, Math.min(from + size, found.size())));
    }

    /** The great-circle distance between two positions, in whole metres. */
    private static long metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(6371000 * 2 * Math.asin(Math.sqrt(a)));
    }
}
