// Part of the stand-in servers (the real servers are not reachable here): one route's handler.
package stubs.server;

public interface Route {
    Reply handle(Request request) throws Exception;
}
