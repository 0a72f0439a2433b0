// Stand-in for the CommonLib servers (api.example and its fallback-api.example): install registration, config, IAA and action log.
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CommonLibServer {
    /** Launch thresholds of the rate prompt per state, under the config keys the library reads. */
    private static final Map<String, Integer> RATE_THRESHOLDS = Map.of("rateStateOne", 3, "rateStateTwo", 5, "rateStateThree", 10);
    /** The cross-promotion (IAA) catalogue: id, app id, title. */
    private static final String[][] IAAS = {
            {"1", "puzzle.blocks.game", "Block Puzzle"},
            {"2", "word.search.game", "Word Search"},
            {"3", "rewards.money.bowling.game.us", "Bowling"}};

    private CommonLibServer() {
    }

    static void register() {
        // Both hosts get the same routes, so a request that falls back to the second host gets
        // identical answers.
        for (String host : new String[]{"api.example", "fallback-api.example"}) {
            StubServers.route(host, "prod/client/register", CommonLibServer::registerClient);
            StubServers.route(host, "prod/client/getconfig", CommonLibServer::getConfig);
            StubServers.route(host, "prod/client/getiaa", CommonLibServer::getIaaList);
            StubServers.route(host, "prod/client/getiaa/*", CommonLibServer::getIaaWithId);
            StubServers.route(host, "prod/iaastatistics/actionlog", CommonLibServer::actionLog);
        }
    }

    private static JsonObject json(Request request) {
        // The body must be a JSON object; an empty or non-object body throws here, so every
        // handler that calls this fails on such a body.
        return JsonParser.parseString(request.body).getAsJsonObject();
    }

    private static Reply registerClient(Request request) {
        JsonObject body = json(request);
        Map<String, Object> answer = new LinkedHashMap<>();
        // Only the presence of both keys is checked; their values are neither validated nor
        // stored.
        if (!body.has("uuid") || !body.has("appId")) {
            answer.put("success", false);
            answer.put("message", "uuid and appId are required");
            return Reply.json(answer);
        }
        answer.put("success", true);
        return Reply.json(answer);
    }

    private static Reply getConfig(Request request) {
        // The parse only rejects a body that is not a JSON object; its content plays no part in
        // the answer.
        json(request);
        return Reply.json(RATE_THRESHOLDS);
    }

    private static Map<String, Object> iaa(String[] entry) {
        Map<String, Object> item = new LinkedHashMap<>();
        // The id goes out as a JSON number, while getIaaWithId matches the id from the path as
        // text against the same entry.
        item.put("id", Integer.parseInt(entry[0]));
        item.put("appId", entry[1]);
        item.put("title", entry[2]);
        item.put("link", "https://play.google.com/store/apps/details?id=" + entry[1]);
        return item;
    }

    /** The catalogue less the asking app itself. */
    private static Reply getIaaList(Request request) {
        JsonObject body = json(request);
        // A missing appId becomes "", which matches no entry, so all three come back; with
        // "word.search.game" only entries 1 and 3 are returned.
        String appId = body.has("appId") ? body.get("appId").getAsString() : "";
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] entry : IAAS) {
            if (!entry[1].equals(appId)) {
                list.add(iaa(entry));
            }
        }
        return Reply.json(Map.of("success", true, "iaa", list));
    }

    /** getiaa/<id>?uuid=...&appId=... */
    private static Reply getIaaWithId(Request request) {
        // This route reads its query instead of a JSON body, and answers 400 when either parameter
        // is missing.
        if (request.query.get("uuid") == null || request.query.get("appId") == null) {
            return Reply.status(400, "uuid and appId are required");
        }
        // The id is whatever follows the last slash: "prod/client/getiaa/2" gives "2", while "02"
        // matches no entry and gets a 404.
        String id = request.path.substring(request.path.lastIndexOf('/') + 1);
        for (String[] entry : IAAS) {
            if (entry[0].equals(id)) {
                Map<String, Object> item = iaa(entry);
                item.put("uuid", request.query.get("uuid"));
                return Reply.json(Map.of("success", true, "iaa", item));
            }
        }
        return Reply.status(404, "no IAA " + id);
    }

    /** A JSON action log is taken with the text "send"; anything else fails to parse (500). */
    private static Reply actionLog(Request request) {
        // The body is parsed only so that an action log that is not a JSON object fails.
        json(request);
        return Reply.json("\"send\"");
    }
}
