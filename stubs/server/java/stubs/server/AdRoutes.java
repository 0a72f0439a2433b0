// Part of the game-server stand-in (not reachable here): the routes of issue 5.
package stubs.server;

final class AdRoutes {
    private AdRoutes() {
    }

    static void register(GameServer game) {
    }
}
