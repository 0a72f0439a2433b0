// Stand-in for the log server (log.example): takes the JSON log events posted to acps2/<event name>.
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

final class LogServer {
    private LogServer() {
    }

    static void register() {
        StubServers.route("log.example", "acps2/*", request -> {
            String name = request.path.substring("acps2/".length());
            JsonObject event = JsonParser.parseString(request.body).getAsJsonObject();
            return Reply.json(Map.of("success", true, "event", name, "fields", event.size()));
        });
    }
}
