// Stand-in server (not reachable here): filled by the CommonLib issue.
package stubs.server;

final class LogServer {
    private LogServer() {
    }

    static void register() {
    }
}
