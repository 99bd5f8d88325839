// Part of the stand-in for the app's server, which can't be had (see StubServer.java).
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

/** Stand-in server: the app's skin by pass company and the latest app version. */
class HelpApi {

    static void register(StubServer s) {
        s.route("/v2.1/Helpr/getAppSkin", r -> {
            JsonObject companies = s.seed.getAsJsonObject("companies");
            JsonObject company = companies.getAsJsonObject(r.param("cid"));
            if (company == null) return StubServer.fail("没有该公司的皮肤");
            Map<String, Object> reply = StubServer.success();
            reply.put("app_skin", company.get("app_skin").getAsString());
            return reply;
        });
        s.route("/v2/Help/version", r -> {
            JsonObject app = s.seed.getAsJsonObject("app");
            Map<String, Object> reply = StubServer.success();
            reply.put("versionCode", app.get("versionCode").getAsInt());
            reply.put("versionName", app.get("versionName").getAsString());
            return reply;
        });
    }
}
