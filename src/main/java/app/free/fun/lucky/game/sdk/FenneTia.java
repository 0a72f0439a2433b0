package app.free.fun.lucky.game.sdk;

/**
 * The SDK's entry points and defaults.
 */
public class FenneTia {
    /** Where the list of game servers is read from when no other URL has been stored. */
    public static final String DEFAULT_SERVER_LIST_URL = MainPageV4Activity.BASE_URL + "server_list";
}
