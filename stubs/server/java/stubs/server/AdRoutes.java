// Part of the game-server stand-in (not reachable here): the ad-log and rewarded-video reward routes
// and the web-based rewarded video's page.
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class AdRoutes {
    private AdRoutes() {
    }

    static void register(GameServer game) {
        game.on("rewarded_video/back_interstitial_log", (request, user) -> Reply.json(status("SUCCESS")));
        game.on("rewarded_video/back_rewarded_video_log", (request, user) -> {
            String expected = user.hash.substring(user.hashBegin, user.hashEnd);
            if (!expected.equals(request.param("validation_hash"))) {
                return Reply.json(status("ERROR_VALIDATION"));
            }
            game.newHash(user);
            Map<String, Object> reply = status("SUCCESS");
            reply.put("player_status", game.playerStatus(user));
            reply.put("validation_check", game.hashInfo(user));
            return Reply.json(reply);
        });
        // The page tells the app its result through the interface the app adds to its WebView.
        StubServers.route("webgames.example", "games/rv.html", request -> Reply.bytes(("<!DOCTYPE html><html><body>"
                + "<p>Rewarded video stand-in for " + escape(request.query.get("adUnit")) + "</p>"
                + "<button onclick=\"BelmeFenWebRv.onResult(true)\">Watch</button>"
                + "<button onclick=\"BelmeFenWebRv.onResult(false)\">Skip</button>"
                + "</body></html>").getBytes(StandardCharsets.UTF_8), "text/html"));
    }

    private static Map<String, Object> status(String status) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        return reply;
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
