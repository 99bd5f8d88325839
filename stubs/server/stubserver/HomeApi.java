// Part of the stand-in for the app's server, which can't be had (see StubServer.java).
package stubserver;

import static stubserver.StubServer.money;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in server: the home screens' lists, computed from the seed's cities and scenic spots
 * (stubs/seed.json "cities", "spots"): the city list, featured spots (20 a page), hot spots by
 * city and position (10 a page), search by keyword and by theme, and the seed's images, each a
 * small plain placeholder PNG of its own colour.
 */
class HomeApi {
    static final int FEATURED_PAGE = 20;
    static final int HOT_PAGE = 10;

    static void register(StubServer s) {
        s.route("/v2/citys", r -> {
            List<JsonObject> cities = new ArrayList<>();
            for (JsonElement e : s.seed.getAsJsonArray("cities")) cities.add(e.getAsJsonObject());
            cities.sort(Comparator.comparing(c -> c.get("pinyin").getAsString()));
            List<String> names = new ArrayList<>();
            for (JsonObject c : cities) names.add(c.get("name").getAsString());
            Map<String, Object> reply = StubServer.success();
            reply.put("citys", names);
            return reply;
        });
        s.route("/v2/featuretickets", r -> page(s, spots(s, o -> o.has("featured")
                && o.get("featured").getAsBoolean()), r.param("page"), FEATURED_PAGE));
        StubServer.Route hots = r -> {
            String city = r.param("city");
            List<JsonObject> found = spots(s, o -> city.isEmpty() || city.equals(o.get("city").getAsString()));
            Double lat = number(r.param("latitude")), lng = number(r.param("longitude"));
            // No position (empty) picks by city alone; a position that isn't a number is refused.
            if (lat == null && !r.param("latitude").isEmpty() || lng == null && !r.param("longitude").isEmpty()) {
                return StubServer.fail("经纬度有误");
            }
            if (lat != null && lng != null) {
                found.sort(Comparator.comparingDouble(o -> Math.hypot(
                        o.get("lat").getAsDouble() - lat, o.get("lng").getAsDouble() - lng)));
            }
            return page(s, found, r.param("page"), HOT_PAGE);
        };
        s.route("/v2/hots", hots);
        s.route("/v2/Ticket/gethotall", hots);
        s.route("/v2/search", r -> found(spots(s, o -> !r.param("wd").isEmpty()
                && (str(o, "name").contains(r.param("wd")) || str(o, "city").contains(r.param("wd"))
                || str(o, "address").contains(r.param("wd")) || str(o, "theme").contains(r.param("wd"))))));
        s.route("/v2/theme", r -> found(spots(s, o -> str(o, "theme").equals(r.param("theme")))));
        List<String> images = new ArrayList<>();
        collectImages(s.seed, images);
        for (String path : images) {
            byte[] png = png(path.hashCode() & 0xFFFFFF);
            s.route(path, r -> png);
        }
    }

    private static List<JsonObject> spots(StubServer s, Predicate<JsonObject> keep) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.seed.getAsJsonArray("spots")) {
            if (keep.test(e.getAsJsonObject())) found.add(e.getAsJsonObject());
        }
        return found;
    }

    private static Double number(String value) {
        try {
            return Double.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Page n (0 first; a missing or bad number is 0) of the spots, as the list beans read it. */
    private static Map<String, Object> page(StubServer s, List<JsonObject> spots, String page, int size) {
        Double n = number(page);
        int from = n == null || n < 0 ? 0 : n.intValue() * size;
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = from; i < Math.min(spots.size(), from + size); i++) {
            JsonObject o = spots.get(i);
            double price = Double.MAX_VALUE, vip = Double.MAX_VALUE;
            for (JsonElement p : o.getAsJsonArray("prices")) {
                price = Math.min(price, p.getAsJsonObject().get("price").getAsDouble());
                vip = Math.min(vip, p.getAsJsonObject().get("vipprice").getAsDouble());
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", str(o, "id"));
            item.put("name", str(o, "name"));
            item.put("level", str(o, "level"));
            item.put("imgUrl", o.has("image") ? s.base() + str(o, "image") : "");
            item.put("price", money(price));
            item.put("vipPrice", money(vip));
            item.put("vipContent", vip == 0 ? "通行证会员免费" : "通行证会员价" + money(vip) + "元");
            data.add(item);
        }
        Map<String, Object> reply = StubServer.success();
        reply.put("data", data);
        return reply;
    }

    private static Map<String, Object> found(List<JsonObject> spots) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (JsonObject o : spots) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", str(o, "id"));
            item.put("name", str(o, "name"));
            data.add(item);
        }
        Map<String, Object> reply = StubServer.success();
        reply.put("data", data);
        return reply;
    }

    /** Every "/img/..." path named anywhere in the seed. */
    private static void collectImages(JsonElement e, List<String> into) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) collectImages(m.getValue(), into);
        } else if (e.isJsonArray()) {
            for (JsonElement c : (JsonArray) e) collectImages(c, into);
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()
                && e.getAsString().startsWith("/img/") && !into.contains(e.getAsString())) {
            into.add(e.getAsString());
        }
    }

    /** A 16x16 PNG of one solid colour. */
    static byte[] png(int rgb) {
        int w = 16;
        byte[] raw = new byte[w * (1 + 3 * w)];
        for (int y = 0; y < w; y++) {
            for (int x = 0; x < w; x++) {
                int at = y * (1 + 3 * w) + 1 + 3 * x;
                raw[at] = (byte) (rgb >> 16);
                raw[at + 1] = (byte) (rgb >> 8);
                raw[at + 2] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(name, 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
