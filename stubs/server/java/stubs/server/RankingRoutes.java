// Part of the game-server stand-in (not reachable here): the leaderboard route, ranked from the
// users' recorded scores (their total; the stand-in keeps one score list, so every ranking type is ranked from it).
package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RankingRoutes {
    private static final int LEADERS = 20;

    private RankingRoutes() {
    }

    static void register(GameServer game) {
        game.on("casual_games/get_leaderboard", (request, user) -> {
            List<GameServer.User> ranked = new ArrayList<>();
            for (GameServer.User each : game.users()) {
                if (!each.scores.isEmpty()) {
                    ranked.add(each);
                }
            }
            ranked.sort(Comparator.comparingInt(RankingRoutes::total).reversed().thenComparingInt(each -> each.uid));
            List<Map<String, Object>> leaders = new ArrayList<>();
            for (int i = 0; i < Math.min(LEADERS, ranked.size()); i++) {
                leaders.add(player(ranked.get(i), i + 1));
            }
            return Reply.json(Map.of("status", "SUCCESS", "leaders", leaders));
        });
    }

    private static int total(GameServer.User user) {
        int total = 0;
        for (int score : user.scores) {
            total += score;
        }
        return total;
    }

    private static Map<String, Object> player(GameServer.User user, int rank) {
        Map<String, Object> player = new LinkedHashMap<>();
        player.put("rank", rank);
        player.put("nickname", user.nickname);
        player.put("score", String.valueOf(total(user)));
        return player;
    }
}
