// Part of the stand-in servers (the real servers are not reachable here): what a route answers.
package stubs.server;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {
    private static final Gson GSON = new Gson();

    final int status;
    final String type;
    final byte[] body;
    final Map<String, String> cookies = new LinkedHashMap<>();

    private Reply(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    public static Reply json(Object value) {
        String text = value instanceof String ? (String) value : GSON.toJson(value);
        return new Reply(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply text(String text) {
        return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(byte[] body, String type) {
        return new Reply(200, type, body);
    }

    public static Reply status(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public Reply cookie(String name, String value) {
        cookies.put(name, value);
        return this;
    }
}
