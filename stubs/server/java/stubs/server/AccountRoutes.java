// Part of the game-server stand-in (not reachable here): the account routes (the account page's basic information
// and its Facebook and Twitter connect).
package stubs.server;

import java.util.LinkedHashMap;
import java.util.Map;

final class AccountRoutes {
    private AccountRoutes() {
    }

    /**
     * Each handler gets the request and the user it acts for, and builds its reply as an ordered
     * map, so fields come out in the order they are put.
     */
    static void register(GameServer game) {
        game.on("user/get_basic_information_v2", (request, user) -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("status", "SUCCESS");
            reply.put("nickname", user.nickname);
            reply.put("gender", user.gender);
            reply.put("age", user.age);
            return Reply.json(reply);
        });
        // An empty nickname is bad; one another user holds is duplicated; else nickname, gender and age are saved.
        game.on("user/set_basic_information", (request, user) -> {
            // A missing nickname counts as empty and fails as bad_nickname; trimming means "  Bob
            // " is saved as "Bob" and a blank one such as "   " also fails.
            String nickname = request.param("nickname") == null ? "" : request.param("nickname").trim();
            Map<String, Object> errors = new LinkedHashMap<>();
            if (nickname.isEmpty()) {
                errors.put("bad_nickname", "The nickname is empty.");
            } else if (game.users().stream().anyMatch(other -> other != user && nickname.equalsIgnoreCase(other.nickname))) {
                errors.put("duplicated_nickname", true);
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            // On any error nothing is saved, not even gender or age.
            if (!errors.isEmpty()) {
                reply.put("status", "FAIL");
                reply.put("errors", errors);
                return Reply.json(reply);
            }
            user.nickname = nickname;
            // The user's current gender and age are passed as the fallback values, so a request
            // that leaves either out keeps the stored value.
            user.gender = request.intParam("gender", user.gender);
            user.age = request.intParam("age", user.age);
            reply.put("status", "SUCCESS");
            reply.put("nickname", user.nickname);
            reply.put("avatar_picture", user.avatar);
            return Reply.json(reply);
        });
        game.on("user/facebook_check", (request, user) -> {
            // Runs the same check as the connect route but stores nothing; on success the msg is
            // an empty string.
            String refusal = facebookRefusal(game, user, request.param("facebook_id"), request.param("facebook_token"));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("status", refusal == null ? "SUCCESS" : "FAIL");
            reply.put("msg", refusal == null ? "" : refusal);
            return Reply.json(reply);
        });
        game.on("user/facebook_connect_v4", (request, user) -> {
            String facebookId = request.param("facebook_id");
            String token = request.param("facebook_token");
            // The refusal is checked before any field is written, so a refused connect leaves the
            // user's Facebook id and token as they were.
            String refusal = facebookRefusal(game, user, facebookId, token);
            if (refusal != null) {
                return fail(refusal);
            }
            user.facebookId = facebookId;
            user.facebookToken = token;
            return connected(game, user, "facebook_id", facebookId, "token", token);
        });
        // A Twitter access token starts with the account's id ("<id>-..."), which becomes the user's twitter id.
        game.on("user/twitter_connect_v4", (request, user) -> {
            String token = request.param("twitter_token");
            // A dash at -1 (no dash or no token) or at 0 (empty id) both fail. For "12345-abc" the
            // dash is at 5 and the id becomes "12345".
            int dash = token == null ? -1 : token.indexOf('-');
            // The secret must be present and non-empty, but it is neither stored nor compared.
            if (dash <= 0 || request.param("twitter_secret") == null || request.param("twitter_secret").isEmpty()) {
                return fail("Invalid Twitter token.");
            }
            String twitterId = token.substring(0, dash);
            // The comparison is exact and skips the caller, so connecting the same Twitter account
            // again to the same user succeeds.
            if (game.users().stream().anyMatch(other -> other != user && twitterId.equals(other.twitterId))) {
                return fail("This Twitter account is connected to another player.");
            }
            user.twitterId = twitterId;
            user.twitterToken = token;
            return connected(game, user, "twitter_id", twitterId, "twitter_token", token);
        });
    }

    /** Why the Facebook account may not be connected to the user, or null when it may. */
    private static String facebookRefusal(GameServer game, GameServer.User user, String facebookId, String token) {
        // Both the id and the token must be non-null and non-empty.
        if (facebookId == null || facebookId.isEmpty() || token == null || token.isEmpty()) {
            return "No Facebook account.";
        }
        // The ids must match exactly, and only another user holding the id blocks the connect.
        if (game.users().stream().anyMatch(other -> other != user && facebookId.equals(other.facebookId))) {
            return "This Facebook account is connected to another player.";
        }
        return null;
    }

    /** A connect's reply: the login fields of the user with the connected account's id and token. */
    private static Reply connected(GameServer game, GameServer.User user,
                                   String idField, String id, String tokenField, String token) {
        // The id, token and avatar are put after the login fields, so they replace any entries of
        // the same name; the map returned by loginFields must accept puts.
        Map<String, Object> reply = game.loginFields(user);
        reply.put(idField, id);
        reply.put(tokenField, token);
        reply.put("avatar", user.avatar);
        return Reply.json(reply);
    }

    /**
     * Gives the same status and msg shape as a failed facebook_check.
     */
    private static Reply fail(String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", "FAIL");
        reply.put("msg", message);
        return Reply.json(reply);
    }
}
