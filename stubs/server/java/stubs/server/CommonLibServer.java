// Stand-in server (not reachable here): filled by the CommonLib issue.
package stubs.server;

final class CommonLibServer {
    private CommonLibServer() {
    }

    static void register() {
    }
}
