// Part of the game-server stand-in (not reachable here): the routes of issue 7.
package stubs.server;

final class RankingRoutes {
    private RankingRoutes() {
    }

    static void register(GameServer game) {
    }
}
