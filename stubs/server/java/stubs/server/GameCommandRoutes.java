// Part of the game-server stand-in (not reachable here): the game-command routes (plays, chances,
// records, gems, game center connection, banner price log), each computed from the request and the user's state.
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GameCommandRoutes {
    /** The game center token each user connected with, by uid. */
    public static final Map<Integer, String> gameCenterTokens = new ConcurrentHashMap<>();
    /** The banner prices each user logged, by uid. */
    public static final Map<Integer, List<Float>> bannerPrices = new ConcurrentHashMap<>();

    private GameCommandRoutes() {
    }

    static void register(GameServer game) {
        // The four prefixes register the same handler, and every one of them adds to the same
        // plays count of the user.
        for (String prefix : new String[]{"casual_games", "baseball", "football", "bibibobo"}) {
            game.on(prefix + "/add_game_play", (request, user) -> {
                user.plays++;
                return Reply.json(reply(game, user, "SUCCESS"));
            });
        }
        for (String prefix : new String[]{"casual_games", "baseball", "football", "bibibobo"}) {
            game.on(prefix + "/consume_chance", (request, user) -> {
                // chance_num defaults to 1. With 3 chances, consuming 2 leaves 1, while consuming
                // 4 answers NOT_ENOUGH_CHANCES and leaves all 3.
                int chances = request.intParam("chance_num", 1);
                if (chances > user.chances) {
                    return Reply.json(reply(game, user, "NOT_ENOUGH_CHANCES"));
                }
                user.chances -= chances;
                return Reply.json(reply(game, user, "SUCCESS"));
            });
        }
        // casual_games gets no add_game_record route.
        for (String prefix : new String[]{"baseball", "football", "bibibobo"}) {
            game.on(prefix + "/add_game_record", (request, user) -> {
                // game_num defaults to 0, and each record is appended, so repeated scores are all
                // kept.
                user.scores.add(request.intParam("game_num", 0));
                return Reply.json(reply(game, user, "SUCCESS"));
            });
        }
        game.on("baseball/earn_chance", (request, user) -> {
            // The hash is valid only when the hashBegin to hashEnd slice of the user's hash equals
            // validation_hash exactly.
            boolean valid = user.hash.substring(user.hashBegin, user.hashEnd).equals(request.param("validation_hash"));
            if (valid) {
                if (request.intParam("full_refill", 0) == 1) {
                    // A full refill raises the count to limitedChances but never lowers it: with a
                    // limit of 5, a count of 2 becomes 5 while 7 stays 7.
                    user.chances = Math.max(user.chances, user.limitedChances);
                } else {
                    user.chances += request.intParam("chance_num", 0);
                }
                // A new hash is made only after a valid request, so the same hash cannot earn
                // twice, while a failed attempt keeps the old one.
                game.newHash(user);
            }
            Map<String, Object> reply = reply(game, user, valid ? "SUCCESS" : "INVALID_HASH");
            // validation_check is sent on both outcomes, so the client always gets the hash
            // information the user currently holds.
            reply.put("validation_check", game.hashInfo(user));
            return Reply.json(reply);
        });
        game.on("giveaways_center/consume_gems", (request, user) -> {
            // consume_gems_num defaults to 0, so a request without it succeeds and leaves the gems
            // as they are.
            int gems = request.intParam("consume_gems_num", 0);
            if (gems > user.gems) {
                return Reply.json(reply(game, user, "NOT_ENOUGH_GEMS"));
            }
            user.gems -= gems;
            return Reply.json(reply(game, user, "SUCCESS"));
        });
        game.on("giveaways_center/connect_game", (request, user) -> {
            String token = request.param("token");
            // Username and password must both match exactly; a missing parameter compares as
            // unequal, which gives CONNECT_FAILED.
            boolean known = user.username.equals(request.param("username")) && user.password.equals(request.param("password"));
            if (!known || token == null || token.isEmpty()) {
                return Reply.json(Map.of("status", "CONNECT_FAILED"));
            }
            gameCenterTokens.put(user.uid, token);
            return Reply.json(Map.of("status", "SUCCESS"));
        });
        game.on("rewarded_video/back_banner_log", (request, user) -> {
            // A missing or non-numeric price throws before anything is stored.
            bannerPrices.computeIfAbsent(user.uid, uid -> new ArrayList<>()).add(Float.parseFloat(request.param("price")));
            return Reply.json(Map.of("status", "SUCCESS"));
        });
    }

    /** The fields the game commands answer with: status, the player's status and the reward states. */
    private static Map<String, Object> reply(GameServer game, GameServer.User user, String status) {
        // The coupon status and is_reward_double are always false; only status and player_status
        // depend on the request and the user.
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("player_status", game.playerStatus(user));
        reply.put("double_coupon_status", Map.of("activated", false, "has_coupon", false));
        reply.put("is_reward_double", false);
        return reply;
    }
}
