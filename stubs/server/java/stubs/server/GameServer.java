// Stand-in for the game server (not reachable here): keeps its users, their session cookies, chances, gems and scores,
// and computes each answer from the request. Route groups add themselves through register(GameServer).
package stubs.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public final class GameServer {
    public static final String HOST = "game-api.example";
    public static final String SESSION = "session";
    private static final String HEX = "0123456789abcdef";

    private final Map<Integer, User> users = new ConcurrentHashMap<>();
    private final Map<String, User> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger nextUid = new AtomicInteger(1001);
    private final SecureRandom random = new SecureRandom();

    public static final class User {
        public final int uid;
        public String username;
        public String password;
        public String nickname;
        public int gender;
        public int age;
        public String avatar;
        public int gems = 10;
        public int chances = 5;
        public int limitedChances = 5;
        public int refillPeriod = 600;
        public int remainRefillTime = 0;
        public String hash;
        public int hashBegin;
        public int hashEnd;
        public String facebookId;
        public String facebookToken;
        public String twitterId;
        public String twitterToken;
        public int plays;
        public final List<Integer> scores = new ArrayList<>();

        User(int uid) {
            this.uid = uid;
        }
    }

    /** A route that needs the session's user. */
    public interface UserRoute {
        Reply handle(Request request, User user) throws Exception;
    }

    GameServer() {
        StubServers.route(HOST, "user/register_v4", this::register);
        StubServers.route(HOST, "avatar/*", request -> Reply.bytes(avatar(request.path), "image/png"));
        GameCommandRoutes.register(this);
        AccountRoutes.register(this);
        AdRoutes.register(this);
        RankingRoutes.register(this);
    }

    public void on(String path, UserRoute route) {
        StubServers.route(HOST, path, request -> {
            User user = user(request);
            return user == null ? Reply.status(401, "no session") : route.handle(request, user);
        });
    }

    /** The user whose session cookie the request carries, or null. */
    public User user(Request request) {
        String session = request.cookie(SESSION);
        return session == null ? null : sessions.get(session);
    }

    public User userByUid(int uid) {
        return users.get(uid);
    }

    public Collection<User> users() {
        return users.values();
    }

    /** Hands the user a new validation hash; the app sends back its part from hashBegin to hashEnd. */
    public void newHash(User user) {
        StringBuilder hash = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            hash.append(HEX.charAt(random.nextInt(16)));
        }
        user.hash = hash.toString();
        user.hashBegin = random.nextInt(8);
        user.hashEnd = user.hashBegin + 8 + random.nextInt(16);
    }

    public Map<String, Object> playerStatus(User user) {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("total_entry", user.gems);
        status.put("remain_chances", user.chances);
        status.put("limited_chances", user.limitedChances);
        status.put("refill_period", user.refillPeriod);
        status.put("remain_refill_time", user.remainRefillTime);
        return status;
    }

    public Map<String, Object> hashInfo(User user) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("hash", user.hash);
        info.put("begin_idx", user.hashBegin);
        info.put("end_idx", user.hashEnd);
        return info;
    }

    /** The fields every login-family reply carries: profile, player status, hash and the (empty) remote content. */
    public Map<String, Object> loginFields(User user) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", "SUCCESS");
        reply.put("uid", user.uid);
        reply.put("nickname", user.nickname);
        reply.put("avatar_picture", user.avatar);
        reply.put("current_point", 0);
        reply.put("refill_period", user.refillPeriod);
        reply.put("remain_refill_time", user.remainRefillTime);
        reply.put("player_status", playerStatus(user));
        reply.put("validation_check", hashInfo(user));
        for (String list : new String[]{"strings", "drawables", "forms", "configs", "in_app_docs_urls", "ccr_configs", "stinky_tanner_configs"}) {
            reply.put(list, new ArrayList<>());
        }
        return reply;
    }

    private Reply register(Request request) {
        User user = new User(nextUid.getAndIncrement());
        user.username = "user" + user.uid;
        user.password = UUID.randomUUID().toString().substring(0, 12);
        user.nickname = "Player" + user.uid;
        user.avatar = "https://" + HOST + "/avatar/" + user.uid + ".png";
        newHash(user);
        users.put(user.uid, user);
        String session = UUID.randomUUID().toString();
        sessions.put(session, user);
        Map<String, Object> reply = loginFields(user);
        reply.put("username", user.username);
        reply.put("password", user.password);
        return Reply.json(reply).cookie(SESSION, session);
    }

    /** A plain square in a colour of its own for each avatar. */
    private static byte[] avatar(String path) throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.85f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
