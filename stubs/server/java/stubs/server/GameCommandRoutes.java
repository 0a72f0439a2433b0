// Part of the game-server stand-in (not reachable here): the routes of issue 3.
package stubs.server;

final class GameCommandRoutes {
    private GameCommandRoutes() {
    }

    static void register(GameServer game) {
    }
}
