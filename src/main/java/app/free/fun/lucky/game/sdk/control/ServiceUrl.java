/*
 * Holds the relative endpoint paths of the game server API as string constants, grouped by
 * feature: users, logging, competitions, per-game play and reward calls, the gem centre and ad
 * event logs. The request interfaces name them in Retrofit method annotations, such as
 * @POST(ServiceUrl.USER_REGISTER_V4), so each one must stay a compile-time constant.
 */
package app.free.fun.lucky.game.sdk.control;

/**
 * None of the paths start with a slash, so Retrofit appends each one to the base URL's path
 * instead of replacing that path.
 */
public class ServiceUrl {
    /** User API */
    public static final String USER_REGISTER_V4 = "user/register_v4";
    /**
     * The login and connect paths come in separate Facebook and Twitter pairs. The plain login_v4
     * path sits beside them.
     */
    public static final String USER_FACEBOOK_LOGIN_V4 = "user/facebook_login_v4";
    public static final String USER_FACEBOOK_CONNECT_V4 = "user/facebook_connect_v4";
    public static final String USER_TWITTER_LOGIN_V4 = "user/twitter_login_v4";
    public static final String USER_TWITTER_CONNECT_V4 = "user/twitter_connect_v4";
    public static final String USER_LOGIN_V4 = "user/login_v4";
    public static final String USER_GET_BASIC_INFORMATION_V2 = "user/get_basic_information_v2";
    public static final String USER_SET_BASIC_INFORMATION = "user/set_basic_information";
    public static final String USER_FACEBOOK_CHECK = "user/facebook_check";
    public static final String USER_SET_EXTRA = "user/set_extra";
    public static final String UPDATE_USER_INFO = "user/update_user_info";
    public static final String CHECK_USER_INFO = "user/check_user_info";
    /**
     * The constant name and the path differ here: SEND_ADID maps to user/update_adid.
     */
    public static final String SEND_ADID = "user/update_adid";
    public static final String UPDATE_UTM = "user/update_utm_medium";

    /** Log API */
    public static final String LOG_SEND = "log/send";

    /** Compete API */
    public static final String COMPETE_CHECK = "compete/check";
    public static final String COMPETE_GET_LIST = "compete/get_list";

    /** Baseball and Bibibobo API */
    public static final String BASEBALL_GET_NEWS = "baseball/get_news";
    /**
     * The Bibibobo and baseball constants share one group, but every path names its own game
     * prefix. The names are not uniform: EARN_GEM with no suffix is the baseball path.
     */
    public static final String EARN_GEM_BIBIBOBO = "bibibobo/earn_entry";
    public static final String EARN_GEM = "baseball/earn_entry";
    public static final String ADD_GAME_RECORD = "bibibobo/add_game_record";
    public static final String ADD_GAME_RECORD_BASEBALL = "baseball/add_game_record";
    public static final String ADD_GAME_PLAY_BIBIBOBO = "bibibobo/add_game_play";
    public static final String ADD_GAME_PLAY_BASEBALL = "baseball/add_game_play";
    public static final String CONSUME_CHANCE_BIBIBOBO = "bibibobo/consume_chance";
    public static final String CONSUME_CHANCE_BASEBALL = "baseball/consume_chance";
    public static final String EARN_CHANCE_BIBIBOBO = "bibibobo/earn_chance";
    public static final String EARN_CHANCE_BASEBALL = "baseball/earn_chance";
    /**
     * Of the game groups, only baseball has a double coupon path.
     */
    public static final String USE_DOUBLE_COUPON = "baseball/use_double_coupon";

    /** Football API */
    public static final String EARN_GEM_FOOTBALL = "football/earn_entry";
    public static final String ADD_GAME_RECORD_FOOTBALL = "football/add_game_record";
    public static final String ADD_GAME_PLAY_FOOTBALL = "football/add_game_play";
    public static final String CONSUME_CHANCE_FOOTBALL = "football/consume_chance";
    public static final String EARN_CHANCE_FOOTBALL = "football/earn_chance";

    /** Normal casual games API */
    public static final String EARN_GEM_NORMAL = "casual_games/earn_entry";
    public static final String ADD_GAME_RECORD_NORMAL = "casual_games/add_game_record";
    public static final String ADD_GAME_PLAY_NORMAL = "casual_games/add_game_play";
    /**
     * Of the game groups, only casual games has a leaderboard path.
     */
    public static final String GET_LEADERBOARD_CASUAL = "casual_games/get_leaderboard";
    public static final String CONSUME_CHANCE_NORMAL = "casual_games/consume_chance";
    public static final String EARN_CHANCE_NORMAL = "casual_games/earn_chance";

    /** Connect Game */
    public static final String CONNECT_GAME = "giveaways_center/connect_game";
    public static final String GET_GEMS_NUM = "giveaways_center/get_gems_num"; // Get user's gem numbers
    public static final String CONSUME_GEMS = "giveaways_center/consume_gems";

    /** For back banner event log */
    public static final String BANNER_LOG = "rewarded_video/back_banner_log";

    /** For rewarded video event log v2 */
    public static final String REWARDED_VIDEO_CCR_LOG_V2 = "rewarded_video/ccr_log_v2";
    /**
     * These paths share the rewarded_video prefix with BANNER_LOG.
     */
    public static final String REWARDED_VIDEO_BACK_INTERSTITIAL_LOG = "rewarded_video/back_interstitial_log";
    public static final String REWARDED_VIDEO_NATIVE_CLICK = "rewarded_video/native_click";
    /**
     * GET_REWARD points to the back_rewarded_video_log path, not to a path named for rewards.
     */
    public static final String GET_REWARD = "rewarded_video/back_rewarded_video_log";
}
