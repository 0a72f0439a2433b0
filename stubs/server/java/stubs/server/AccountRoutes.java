// Part of the game-server stand-in (not reachable here): the routes of issue 4.
package stubs.server;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(GameServer game) {
    }
}
