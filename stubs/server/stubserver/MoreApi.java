// Part of the stand-in for the app's server, which can't be had (see StubServer.java).
package stubserver;

import com.google.gson.JsonObject;

/** Stand-in server: the app's help pages (v2/Help/help?type=N) from the seed's "help" section. */
class MoreApi {

    static void register(StubServer s) {
        s.route("/v2/Help/help", r -> {
            JsonObject page = s.seed.getAsJsonObject("help").getAsJsonObject(r.param("type"));
            if (page == null) return "<html><body><p>没有该帮助页面</p></body></html>";
            String title = page.get("title").getAsString();
            return "<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h3>"
                    + title + "</h3><p>" + page.get("text").getAsString() + "</p></body></html>";
        });
    }
}
