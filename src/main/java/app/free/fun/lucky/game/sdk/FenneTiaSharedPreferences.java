package app.free.fun.lucky.game.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import app.free.fun.lucky.game.Utils;
import app.free.fun.lucky.game.sdk.result.UserFacebookConnectV4Result;
import app.free.fun.lucky.game.sdk.result.UserFacebookLoginV4Result;
import app.free.fun.lucky.game.sdk.result.UserLoginV4Result;
import app.free.fun.lucky.game.sdk.result.UserRegisterV4Result;
import app.free.fun.lucky.game.sdk.result.UserSetBasicInformationResult;
import app.free.fun.lucky.game.sdk.result.UserTwitterConnectV4Result;
import app.free.fun.lucky.game.sdk.result.UserTwitterLoginV4Result;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members and is used without instances. Its String fields name two things: whole
 * preference files (such as BELMEFEN, QUIZ, SDK_SETTINGS, USER_INFORMATION) and keys inside those
 * files, and each accessor picks one of each.
 */
public class FenneTiaSharedPreferences {

    /**
     * Name of the preference file that holds the ad revenue and impression sums, the
     * price-threshold flags, the 20-bit recent-backfill history and the interstitial display count
     * and last revenue.
     */
    private static String BELMEFEN = "BelmeFen";
    private static String USER_PRICE_SUM = "UserPriceSum";
    private static String USER_IMPRESSION_SUM = "UserImpression";
    private static String USER_PRICE_SUM_ABOVE = "UserPriceSumAbove";
    private static String USER_RECENT_BACKFILL = "UserRecentBackfill";

    /**
     * File name for the survey-before-ads counter; ADS_SHOWING_TIMES is its only key here.
     */
    private static String SURVEY_BEFORE_SHOWING_ADS = "SurveyBeforeShowingAds";
    private static String ADS_SHOWING_TIMES = "AdsShowingTimes";

    /**
     * File name that holds the SHOULD_HIDE_TAB and SHOULD_SHOW_ADS flags read by getShouldHideTab,
     * getShouldShowAdNew and, through it, getBannerPos.
     */
    private static String REMOTE_SHOWING_ADS = "RemoteShowingAds";

    private static String SHOULD_HIDE_TAB = "ShouldHideTab";
    private static String SHOULD_SHOW_ADS = "ShouldShowAds";
    /**
     * QUIZ is both a file name and the home of the gem, chance and refill keys below, as well as
     * the last ad unit id, the watching-interstitial counter, the remaining refill count and the
     * subscription flag.
     */
    private static String QUIZ = "Quiz";

    private static String QUIZ_GEMS = "QuizEntry";
    private static String QUIZ_USED_CHANCES = "QuizUsedChances";
    private static String QUIZ_LIMITED_CHANCES = "QuizLimitedChances";
    private static String QUIZ_REMAIN_REFILL_TIME = "QuizRemainRefillTime";
    private static String QUIZ_DOUBLE_REWARD_BUFF_REMAIN_TIME = "QuizDoubleRewardBuffRemainTime";
    private static String QUIZ_TOTAL_CHANCES = "QuizTotalChances";

    private static String USER_REWARDED_PRICE_SUM = "UserRewardedPriceSum";
    private static String USER_REWARDED_IMPRESSION_SUM = "UserRewardedImpressionSum";

    /**
     * QUIZ_UAC is a file name; the keys after it are the today, total and day 1/3/7 counters
     * stored in that file, plus its timestamp.
     */
    private static String QUIZ_UAC = "QuizUac";
    private static String QUIZ_UAC_RELATED_TIME_STAMP = "QuizUacRelatedTimeStamp";
    private static String TODAY_INTERSTITIAL_SHOW_TIMES = "TodayInsterstitialShowTimes";
    private static String TOTAL_INTERSTITIAL_SHOW_TIMES = "TotalInsterstitialShowTimes";
    private static String TODAY_PROBLEM_COMPLETE_TIMES = "TodayProblemCompleteTimes";
    private static String TOTAL_PROBLEM_COMPLETE_TIMES = "TotalProblemCompleteTimes";
    private static String TODAY_REWARDED_VIDEO_SHOW_TIMES = "TodayRewardedVideoShowTimes";
    private static String TOTAL_REWARDED_VIDEO_SHOW_TIMES = "TotalRewardedVideoShowTimes";
    private static String DAY_1_INTERSTITIAL_CLICK_TIMES = "Day1InterstitialClickTimes";
    private static String DAY_3_INTERSTITIAL_CLICK_TIMES = "Day3InterstitialClickTimes";
    private static String DAY_7_INTERSTITIAL_CLICK_TIMES = "Day7InterstitialClickTimes";
    private static String DAY_1_REWARDED_VIDEO_SHOW_TIMES = "Day1RewardedVideoShowTimes";
    private static String DAY_3_REWARDED_VIDEO_SHOW_TIMES = "Day3RewardedVideoShowTimes";
    private static String DAY_7_REWARDED_VIDEO_SHOW_TIMES = "Day7RewardedVideoShowTimes";
    private static String TOTAL_INTERSTITIAL_CLICK_TIMES = "TotalInterstitialClickTimes";
    /**
     * Public key names that live in the QUIZ file. Because they are public, other classes can
     * address the same keys directly.
     */
    public static String WATCHING_INTERSTITIAL_TIMES = "WatchingInterstitialTimes";
    public static String REMAIN_REFILL_CHANCES_COUNT = "RemainRefillChancesCount";
    public static String HAS_CHECK_SUBSCRIPTION_STATUS = "HasCheckSubscriptionStatus";
    public static String SUBSCRIPTION_STATUS = "SubscriptionStatus";

    /**
     * Keys in the PROMOTE file, which PROMOTE itself names; the values behind the underscore-style
     * strings are what appears on disk.
     */
    public static String IS_EVENT_RUNNING = "Is_Event_Running";
    public static String HAS_ENTERED_PROMO = "Has_Enter_Promo";
    public static String PROMOTE = "Promote";
    public static String PROMOTE_CODE = "Promote_Code";
    public static String INVITATION_NUMBER = "Invitation_Number";

    /**
     * EASTER_EGG names the file and PROBABILITY_FIND_EGG is the single int key inside it, read
     * with a default of 0.
     */
    public static String EASTER_EGG = "easter_egg";
    public static String PROBABILITY_FIND_EGG = "probability_find_egg";

    /**
     * Both keys live in the SDK_SETTINGS file, next to the base URL and the server list URL.
     */
    private static String ANNOUNCEMENT_URL = "AnnouncementUrl";
    private static String HAS_GET_SERVER_LIST = "HasGetServerList";

    /**
     * AUTO_RECOVER and AUTO_RECOVER_QUIZ name two separate files, so the refill timestamps,
     * periods and upper bounds for the main game and for the quiz never overwrite each other.
     * LAW_FILE and HELPERS_LETTER are also file names.
     */
    private static String AUTO_RECOVER = "AutoCover";
    private static String AUTO_RECOVER_QUIZ = "AutoCoverQuiz";
    private static String LAW_FILE = "LawFile";
    private static String HELPERS_LETTER = "HelpersLetter";

    /**
     * Keys inside the HELPERS_LETTER file; URL and word default to an empty string, the timestamp
     * to 0 and the shown flag to false.
     */
    private static String HELPERS_LETTER_URL = "HelpersLetterUrl";
    private static String HELPERS_LETTER_WORD = "HelpersLetterWord";

    private static String HELPERS_LETTER_HAS_SHOWN = "HelpersLetterHasShown";
    private static String HELPERS_LETTER_TIME_STAMP = "HelpersLetterTimeStamp";

    /**
     * These user-info keys are stored in the GAMECENTER_RELATED file, not in USER_INFORMATION.
     */
    private static String USER_INFO_BUTTON = "UserInfoButton";
    private static String USER_INFO_IMG = "UserInfoImg";
    private static String USER_INFO_STRING = "UserInfoString";
    private static String USER_INFO_NEEDED = "UserInfoNeeded";

    /**
     * File name for the back-press dialog. It holds a shown-times counter and one timestamp key
     * that two setter pairs share.
     */
    public static String ON_BACK_DIALOG = "FenneTia_OnBackDialog";
    private static String ON_BACK_SHOWN_TIMES = "OnBackShownTimes";
    private static String ON_BACK_SHOWN_TIME_STAMP = "OnBackShownTimeStamp";

    /**
     * INDIVIDUAL_PAGE is a file name, and FACEBOOK_HINT_SHOWN is its key.
     */
    public static String INDIVIDUAL_PAGE = "FenneTia_IndividualPage";
    private static String FACEBOOK_HINT_SHOWN = "FacebookHintShown";
    /**
     * GROUP is the file that holds ONBOARDING_GROUP and the BANNER_TEST and ADS_FREQ_TEST
     * overrides. Those two use -1 to mean no override is stored.
     */
    public static String GROUP = "Group";
    public static String ONBOARDING_GROUP = "OnboardingGroup";
    /**
     * Each FenneTia_ constant here names its own preference file. The REMOTE_* files are filled
     * from server lists inside saveUserInformation, and the rest are written by the matching
     * setters below.
     */
    public static String REMOTE_CONFIGS = "FenneTia_RemoteConfigs";
    public static String REMOTE_FORMS = "FenneTia_RemoteForms";
    public static String REMOTE_DRAWABLES = "FenneTia_RemoteDrawables";
    public static String REMOTE_IN_APP_DOCS_URLS = "FenneTia_InAppDocsUrls";
    public static String REMOTE_STRINGS = "FenneTia_RemoteStrings";
    public static String AD_INFORMATION = "FenneTia_AdInformation";
    public static String INSTALL_REFERRER = "FenneTia_InstallReferrer";
    public static String SDK_EXTRAS = "FenneTia_SDKExtras";
    public static String SDK_SETTINGS = "FenneTia_SDKSettings";
    public static String USER_INFORMATION = "FenneTia_UserInformation";


    /**
     * CCR_CONFIGS maps an ad unit id (or the wildcard "*") to space-separated integer weights. The
     * two STINKY_TANNER files map a config number, written as a decimal string, to retry counts.
     */
    public static String CCR_CONFIGS = "FenneTia_CcrConfigs";
    public static String STINKY_TANNER_FAIL_CONFIGS = "FenneTia_StinkyTannerFailConfigs";
    public static String STINKY_TANNER_DISMISS_CONFIGS = "FenneTia_StinkyTannerDismissConfigs";

    public static String ONESIGNAL = "FenneTia_OneSignal";
    /**
     * File used by setOldNotificationId and getOldNotificationId, where the caller supplies the
     * key.
     */
    public static String ONESIGNAL_SET = "FenneTia_OneSignalSet";

    public static String SERVER_JP = "JP";
    public static String SERVER_TW = "TW";
    public static String SERVER_US = "US";

    // used by SDKSettings
    private static String BASE_URL = "BaseURL";
    /**
     * Keys stored in the SDK_SETTINGS file. INITIALIZED and MARK_AS_TESTER default to false,
     * INIT_MODE to "unknown", COUNTRY_CODE to null and SERVER_LIST_URL to
     * FenneTia.DEFAULT_SERVER_LIST_URL.
     */
    private static String MARK_AS_TESTER = "MarkAsTester";
    private static String IGNORE_COMPETE_CHECK = "IgnoreCompeteCheck";
    private static String INIT_MODE = "InitMode";
    private static String INITIALIZED = "Initialized";
    private static String CURRENT_APPLICATION_ID = "CurrentApplicationId";
    private static String COUNTRY_CODE = "CountryCode";
    private static String SERVER_LIST_URL = "ServerListUrl";

    /**
     * Ad unit id keys in SDK_SETTINGS. The numbered slots from 11th down to 4th, plus the 4th
     * Nimbus, HasInMobi and Christmas slots, have has/remove accessors as well as get/set.
     */
    private static String MOPUB_INTERSTITIAL_AD_UNIT_ID = "MoPubInterstitialAdUnitId";
    private static String MOPUB_INTERSTITIAL_11TH_AD_UNIT_ID = "MoPubInterstitial11ThAdUnitId";
    private static String MOPUB_INTERSTITIAL_10TH_AD_UNIT_ID = "MoPubInterstitial10ThAdUnitId";
    private static String MOPUB_INTERSTITIAL_9TH_AD_UNIT_ID = "MoPubInterstitial9ThAdUnitId";
    private static String MOPUB_INTERSTITIAL_8TH_AD_UNIT_ID = "MoPubInterstitial8ThAdUnitId";
    private static String MOPUB_INTERSTITIAL_7TH_AD_UNIT_ID = "MoPubInterstitial7ThAdUnitId";
    private static String MOPUB_INTERSTITIAL_6TH_AD_UNIT_ID = "MoPubInterstitial6ThAdUnitId";
    private static String MOPUB_INTERSTITIAL_5TH_AD_UNIT_ID = "MoPubInterstitial5ThAdUnitId";
    private static String MOPUB_INTERSTITIAL_4TH_AD_UNIT_ID = "MoPubInterstitial4ThAdUnitId";
    private static String MOPUB_INTERSTITIAL_4TH_NIMBUS_AD_UNIT_ID = "MoPubInterstitial4ThNimbusAdUnitId";
    private static String MOPUB_HASINMOBI_INTERSTITIAL_AD_UNIT_ID = "MoPubHasInMobiInterstitialAdUnitId";
    private static String MOPUB_CHRISTMAS_INTERSTITIAL_AD_UNIT_ID = "MoPubChristmasInterstitialAdUnitId";

    /**
     * The quiz ad unit id keys have only get/set, and each getter returns null until a value is
     * stored.
     */
    private static String MOPUB_INTERSTITIAL_QUIZ_AD_UNIT_ID = "MoPubInterstitialQuizAdUnitId";
    private static String MOPUB_INTERSTITIAL_QUIZ_AD_UNIT_ID_2 = "MoPubInterstitialQuizAdUnitId2";
    private static String MOPUB_INTERSTITIAL_QUIZ_AD_UNIT_ID_3 = "MoPubInterstitialQuizAdUnitId3";
    private static String MOPUB_INTERSTITIAL_QUIZ_AD_UNIT_ID_4 = "MoPubInterstitialQuizAdUnitId4";
    private static String MOPUB_INTERSTITIAL_QUIZ_AD_UNIT_ID_5 = "MoPubInterstitialQuizAdUnitId5";
    private static String MOPUB_INTERSTITIAL_QUIZ_AD_UNIT_ID_7 = "MoPubInterstitialQuizAdUnitId7";
    private static String MOPUB_INTERSTITIAL_QUIZ_AD_UNIT_ID_8 = "MoPubInterstitialQuizAdUnitId8";
    private static String MOPUB_REWARDEDVIDEO_QUIZ_AD_UNIT_ID = "MoPubRewardedVideoQuizAdUnitId";
    private static String MOPUB_BANNER_QUIZ_AD_UNIT_ID = "MoPubBannerQuizAdUnitId";
    /**
     * Stored in the AUTO_RECOVER_QUIZ file and read with a default of true.
     */
    private static String SHOW_FORTUNE_TAB = "ShowFortuneTab";

    // used by UserInformation
    private static String ID = "Id";
    private static String CONTINUOUS_LOGIN_DAYS = "ContinuousLoginDays";
    private static String USERNAME = "Username";
    private static String PASSWORD = "Password";
    private static String FACEBOOK_ID = "FacebookId";
    private static String TWITTER_ID = "TwitterId";
    private static String FACEBOOK_TOKEN = "FacebookToken";
    private static String TWITTER_TOKEN = "TwitterToken";
    private static String NICKNAME = "Nickname";
    private static String AVATAR = "Avatar";
    private static String POINT = "Point";
    private static String REGISTER_TIME = "RegisterTime";
    private static String IS_SET_BASIC_INFORMATION = "IsSetBasicInformation";
    private static String HAS_SHOWN_ONBOARDING = "HasShownOnboarding";
    private static String HAS_SHOWN_RATING = "HasShownRating";
    private static String HAS_SHOWN_INVITE_REVIEW = "HasShowInviteReview";
    private static String HAS_SHOWN_GERMANY_RULE = "HasShowGermanyRule";
    private static String HAS_CLICK_TAB_Q = "HasClickTabQ";
    private static String UTM_RESOURCE_NEEDED = "UtmResourceNeeded";
    private static String SELECTED_THEME_ID = "SelectedThemeId";

    // used by AdInformation
    private static String IMPRESSIONS = "Impressions";
    /**
     * Keys in the AD_INFORMATION file. saveAdInformation writes all four together, and
     * setOneSignalTag reads them back for the tags.
     */
    private static String CLICKS = "Clicks";
    private static String CTR = "CTR";
    private static String LAST_500_CTR = "Last500CTR";

    /**
     * Keys stored in the GAME_RELATED file; IS_FIRST_CLICK defaults to true and the others to
     * false or 0.
     */
    private static String IS_FIRST_CLICK = "IsFirstClick";
    private static String PLAY_TIMES = "PlayTimes";
    private static String USER_VALUE = "UserValue";
    private static String HAS_SHOW_TO_BASEBALL_ADS = "HasShowToBaseballAds";

    /**
     * QUIZ_CONTINUE_LOGIN names the file; the keys after it hold the streak day count, four
     * picture strings, a date string, a completed flag and the daily entry and coin amounts.
     */
    private static String QUIZ_CONTINUE_LOGIN = "QuizContinueLogin";
    private static String QUIZ_CONTINUE_LOGIN_DAYS = "QuizContinueLoginDays";
    private static String QUIZ_CONTINUE_LOGIN_PICTURE_1 = "QuizContinueLoginPicture1";
    private static String QUIZ_CONTINUE_LOGIN_PICTURE_2 = "QuizContinueLoginPicture2";
    private static String QUIZ_CONTINUE_LOGIN_PICTURE_3 = "QuizContinueLoginPicture3";
    private static String QUIZ_CONTINUE_LOGIN_PICTURE_4 = "QuizContinueLoginPicture4";
    private static String QUIZ_CONTINUE_LOGIN_DATE = "QuizContinueLoginDate";
    private static String QUIZ_CONTINUE_LOGIN_COMPLETED = "QuizContinueLoginCompleted";
    private static String QUIZ_CONTINUE_LOGIN_DAILY_ENTRY = "QuizContinueLoginDailyEntry";
    private static String QUIZ_CONTINUE_LOGIN_DAILY_COIN = "QuizContinueLoginDailyCoin";

    /**
     * GAME_RELATED and GAMECENTER_RELATED are file names, and TOKEN is the game-center token key,
     * whose getter returns null when it is missing.
     */
    private static String GAME_RELATED = "GameRelated";
    private static String GAMECENTER_RELATED = "GameCenterRelated";
    private static String TOKEN = "Token";

    /**
     * Keys in GAMECENTER_RELATED. GEMS_STORE_OPEN defaults to true, SUCCESS_UPDATE to false and
     * the string keys to "".
     */
    private static String SUCCESS_UPDATE = "SuccessUpdate";
    private static String GEMS_STORE_OPEN = "GemsStoreOpen";
    private static String GEMS_EQUIPMENTS = "GemsEquipments";
    private static String GEMS_STORE_PRE_STRING = "GemsStorePreString";
    private static String GEMS_STORE_POST_STRING = "GemsStorePostString";

    /**
     * Stored in the USER_INFORMATION file and read with a default of false.
     */
    private static String IS_WINNER = "IsWinner";

    /**
     * RANKING_RELATED names the file; the score defaults to 0 and the name to "".
     */
    private static String RANKING_RELATED = "rankingRelated";
    private static String MY_SCORE = "myScore";
    private static String MY_NAME = "myName";

    /**
     * The plain keys are used in the AUTO_RECOVER file and the _QUIZ keys in AUTO_RECOVER_QUIZ, so
     * the two refill clocks are kept apart.
     */
    private static String ENTRY_UPPER_BOUND = "EntryUpperBound";
    private static String TIME_PERIOD = "TimePeriod";
    private static String REMAIN_TIME = "RemainTime";
    private static String TIME_STAMP = "TimeStamp";
    private static String ENTRY_UPPER_BOUND_QUIZ = "EntryUpperBoundQuiz";
    private static String TIME_PERIOD_QUIZ = "TimePeriodQuiz";
    private static String REMAIN_TIME_QUIZ = "RemainTimeQuiz";
    private static String TIME_STAMP_QUIZ = "TimeStampQuiz";
    /**
     * REFERRER through MEDIUM_NAME live in INSTALL_REFERRER, AD_UNIT_ID in QUIZ, and the legal
     * texts and contact email in LAW_FILE.
     */
    private static String REFERRER = "Referrer";
    private static String SHOULD_SEND = "ShouldSend";
    private static String PROMO_CODE = "PromoCode";
    private static String CAMPAIGN_NAME = "CampaignName";
    private static String SOURCE_NAME = "SourceName";
    private static String MEDIUM_NAME = "MediumName";
    private static String AD_UNIT_ID = "AdUnitId";
    private static String TERM_OF_USE = "TermOfUse";
    private static String GIVEAWAY_DISCLAIMER = "GiveawayDisclaimer";
    private static String GIVEAWAY_RULES = "GiveawayRules";
    private static String PRODUCT_DISCLAIMER = "ProductDisclaimer";
    private static String CONTACT_EMAIL = "ContactEmail";
    /**
     * Keys in the GROUP file whose stored value overrides a remote config; -1 (the getter default)
     * means use the remote value.
     */
    public static String ADS_FREQ_TEST = "AdsFreqTest";
    public static String BANNER_TEST = "BannerTest";
    //HASH
    private static String HASH_RELATED = "HashRelated";
    /**
     * Keys in HASH_RELATED filled by saveHashInfo. The string defaults to "" and both indices to
     * 0.
     */
    private static String HASH_STRING = "HashString";
    private static String HASH_START_INDEX = "HashStartIndex";
    private static String HASH_END_INDEX = "HashEndIndex";

    /**
     * A stored test override wins whenever it differs from the -1 that getAdsFreqTest returns when
     * nothing is stored. Otherwise the remote config "game_show_ads_freq" is used, or 5 if the
     * server never sent it. Example: override 3 stored gives 3; no override and no config gives 5.
     * The override is read twice, which costs only a second lookup.
     */
    public static int getAdsFreq(Context context) {
        if (FenneTiaSharedPreferences.getAdsFreqTest(context) != -1)
            return FenneTiaSharedPreferences.getAdsFreqTest(context);
        return FenneTiaSharedPreferences.getRemoteConfig(context, "game_show_ads_freq", 5);
    }

    /**
     * Both keys are written into the BELMEFEN file, the same file as the revenue sums.
     */
    private static String INTERSTITIAL_DISPLAY_COUNT = "InterstitialDisplayCount";
    private static String INTERSTITIAL_LAST_REVENUE = "InterstitialLastRevenue";

    public static void setInterstitialDisplayCount(Context context, int value) {
        _putInt(context, BELMEFEN, INTERSTITIAL_DISPLAY_COUNT, value);
    }

    public static void setInterstitialLastRevenue(Context context, float value) {
        _putFloat(context, BELMEFEN, INTERSTITIAL_LAST_REVENUE, value);
    }

    /**
     * Adds one impression and its revenue to the running sums and records whether it was a
     * backfill. An ad callback that arrives after the activity is gone has no context to save to.
     */
    public static void saveAdRevenue(Context context, float revenue, boolean isBackfill) {
        if (context == null) return;
        // Each call adds the revenue to the float total and exactly one to the impression count.
        // Example: three calls with 0.01, 0.02 and 0.03 leave a sum of 0.06 and a count of 3.
        setUserPriceSum(context, getUserPriceSum(context) + revenue);
        setUserImpressionSum(context, getUserImpressionSum(context) + 1);
        // Pushes this impression's backfill flag into the 20-bit history that getRecentBackfill
        // counts from.
        setRecentBackfill(context, isBackfill);
    }

    /**
     * The checks run in a fixed order: no banner apps gives 0; ads turned off through
     * getShouldShowAdNew gives 0; a banner test value other than -1 is returned as is; otherwise
     * the remote config "use_top_banner" is used, defaulting to 1. A stored test value therefore
     * has no effect while ads are switched off.
     */
    public static int getBannerPos(Context context) {
        if (!Utils.hasBannerApps()) {
            return 0;
        }
        if (!FenneTiaSharedPreferences.getShouldShowAdNew(context)) return 0;
        if (FenneTiaSharedPreferences.getBannerTest(context) != -1)
            return FenneTiaSharedPreferences.getBannerTest(context);
        return FenneTiaSharedPreferences.getRemoteConfig(context, "use_top_banner", 1);
    }

    public static boolean getShouldHideTab(Context context) {
        // Reads from the REMOTE_SHOWING_ADS file; false unless setShouldHideTab stored true.
        return _getBoolean(context, REMOTE_SHOWING_ADS, SHOULD_HIDE_TAB, false);
    }

    /**
     * Returns false without reading storage; the stored show-ads flag is read through
     * getShouldShowAdNew.
     */
    public static boolean getShouldShowAds(Context context) {
        return false;
    }

    public static String getBaseUrl(Context context) {
        // Empty string when no base URL has been stored yet.
        return _getString(context, SDK_SETTINGS, BASE_URL, "");
    }

    public static void setBaseUrl(Context context, String baseUrl) {
        _putString(context, SDK_SETTINGS, BASE_URL, baseUrl);
    }

    public static String getAnnouncementUrl(Context context) {
        return _getString(context, SDK_SETTINGS, ANNOUNCEMENT_URL, "");
    }

    public static void setAnnouncementUrl(Context context, String announcement_url) {
        _putString(context, SDK_SETTINGS, ANNOUNCEMENT_URL, announcement_url);
    }

    public static boolean hasGetServerList(Context context) {
        // Stays false until setHasGetServerList(true) is called; the flag lives in SDK_SETTINGS.
        return _getBoolean(context, SDK_SETTINGS, HAS_GET_SERVER_LIST, false);
    }

    public static void setHasGetServerList(Context context, boolean value) {
        _putBoolean(context, SDK_SETTINGS, HAS_GET_SERVER_LIST, value);
    }

    public static boolean isInitialized(Context context) {
        // Uses the three-argument reader, so a missing key means not initialized.
        return _getBoolean(context, SDK_SETTINGS, INITIALIZED);
    }

    public static void setInitialized(Context context, boolean value) {
        _putBoolean(context, SDK_SETTINGS, INITIALIZED, value);
    }

    public static void setCurrentApplicationId(Context context, String currentApplicationId) {
        _putString(context, SDK_SETTINGS, CURRENT_APPLICATION_ID, currentApplicationId);
    }

    public static String getCurrentApplicationId(Context context) {
        return _getString(context, SDK_SETTINGS, CURRENT_APPLICATION_ID, "");
    }

    /**
     * This and the other package checks call equals on the string literal, so a null package name
     * from UtilsV4 yields false instead of throwing. Each one is an exact match against one fixed
     * package id.
     */
    public static boolean isTaiwanApp(Context context) {
        return "app.fennetia.tw".equals(UtilsV4.getPackageName(context));
    }

    public static boolean isJapanApp(Context context) {
        return "app.fennetia.jp".equals(UtilsV4.getPackageName(context));
    }

    public static boolean isUSApp(Context context) {
        // Answers false without looking at the package name.
        return false;
    }

    public static boolean isGermanyApp(Context context) {
        return "app.fennetia.de".equals(UtilsV4.getPackageName(context));
    }

    public static boolean isCanadaApp(Context context) {
        return "app.fennetia.ca".equals(UtilsV4.getPackageName(context));
    }

    public static boolean isUKApp(Context context) {
        return "app.fennetia.uk".equals(UtilsV4.getPackageName(context));
    }

    public static boolean isOriginalApp(Context context) {
        // Answers true without inspecting the context; setOneSignalTag uses it to choose which tag
        // names it sends and whether Crashlytics gets the user id.
        return true;
    }

    public static boolean isQuizApp(Context context) {
        return "app.free.gift.quiz.jp".equals(UtilsV4.getPackageName(context));
    }

    public static boolean isUSQuizApp(Context context) {
        return "app.free.lucky.quiz.us".equals(UtilsV4.getPackageName(context));
    }

    public static boolean isGermanyQuizApp(Context context) {
        return "app.free.lucky.quiz.de".equals(UtilsV4.getPackageName(context));
    }

    public static void setCountryCode(Context context, String countryCode) {
        _putString(context, SDK_SETTINGS, COUNTRY_CODE, countryCode);
    }

    public static String getCountryCode(Context context) {
        // Null when never set. This null flows into the Country tag in setOneSignalTag.
        return _getString(context, SDK_SETTINGS, COUNTRY_CODE, null);
    }

    public static void setMarkAsTester(Context context, boolean value) {
        _putBoolean(context, SDK_SETTINGS, MARK_AS_TESTER, value);
    }

    public static boolean isMarkAsTester(Context context) {
        // Default false, because the three-argument boolean reader is used.
        return _getBoolean(context, SDK_SETTINGS, MARK_AS_TESTER);
    }

    public static void setMoPubInterstitialAdUnitId(Context context, String moPubInterstitialAdUnitId) {
        _putString(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_AD_UNIT_ID, moPubInterstitialAdUnitId);
    }

    public static String getMoPubInterstitialAdUnitId(Context context) {
        // Returns null when nothing is stored, unlike getBaseUrl's empty-string default, so
        // callers must check for null.
        return _getString(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_AD_UNIT_ID);
    }

    public static boolean hasMoPubInterstitial11ThAdUnitId(Context context) {
        // Checks that the key is present rather than checking for a null value. After
        // removeMoPubInterstitial11ThAdUnitId, or after storing null (which Android treats as
        // removal), this returns false.
        return _hasKey(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_11TH_AD_UNIT_ID);
    }

    public static void removeMoPubInterstitial11ThAdUnitId(Context context) {
        _removeKey(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_11TH_AD_UNIT_ID);
    }

    public static void setMoPubInterstitialQuizAdUnitId(Context context, String moPubInterstitialQuizAdUnitId) {
        // Quiz slot ids are set and read without presence checks; a getter for an unset slot
        // returns null.
        _putString(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_QUIZ_AD_UNIT_ID, moPubInterstitialQuizAdUnitId);
    }

    public static String getMopubInterstitialQuizAdUnitId(Context context) {
        return _getString(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_QUIZ_AD_UNIT_ID);
    }

    public static void setMoPubInterstitialQuizAdUnitId2(Context context, String moPubInterstitialQuizAdUnitId2) {
        _putString(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_QUIZ_AD_UNIT_ID_2, moPubInterstitialQuizAdUnitId2);
    }

    public static String getMopubInterstitialQuizAdUnitId2(Context context) {
        return _getString(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_QUIZ_AD_UNIT_ID_2);
    }


    public static void setMoPubInterstitialQuizAdUnitId3(Context context, String moPubInterstitialQuizAdUnitId3) {
        _putString(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_QUIZ_AD_UNIT_ID_3, moPubInterstitialQuizAdUnitId3);
    }

    public static String getMopubInterstitialQuizAdUnitId3(Context context) {
        return _getString(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_QUIZ_AD_UNIT_ID_3);
    }

    public static void setMoPubInterstitialQuizAdUnitId4(Context context, String moPubInterstitialQuizAdUnitId4) {
        _putString(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_QUIZ_AD_UNIT_ID_4, moPubInterstitialQuizAdUnitId4);
    }

    public static String getMopubInterstitialQuizAdUnitId4(Context context) {
        return _getString(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_QUIZ_AD_UNIT_ID_4);
    }

    public static void setMoPubInterstitialQuizAdUnitId5(Context context, String moPubInterstitialQuizAdUnitId5) {
        _putString(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_QUIZ_AD_UNIT_ID_5, moPubInterstitialQuizAdUnitId5);
    }

    public static String getMopubInterstitialQuizAdUnitId5(Context context) {
        return _getString(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_QUIZ_AD_UNIT_ID_5);
    }

    public static void setMoPubInterstitialQuizAdUnitId7(Context context, String moPubInterstitialQuizAdUnitId7) {
        _putString(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_QUIZ_AD_UNIT_ID_7, moPubInterstitialQuizAdUnitId7);
    }

    public static String getMopubInterstitialQuizAdUnitId7(Context context) {
        return _getString(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_QUIZ_AD_UNIT_ID_7);
    }

    public static void setMoPubInterstitialQuizAdUnitId8(Context context, String moPubInterstitialQuizAdUnitId8) {
        _putString(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_QUIZ_AD_UNIT_ID_8, moPubInterstitialQuizAdUnitId8);
    }

    public static String getMopubInterstitialQuizAdUnitId8(Context context) {
        return _getString(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_QUIZ_AD_UNIT_ID_8);
    }

    public static void setMoPubRewardedVideoQuizAdUnitId(Context context, String moPubRewardedVideoQuizAdUnitId) {
        _putString(context, SDK_SETTINGS, MOPUB_REWARDEDVIDEO_QUIZ_AD_UNIT_ID, moPubRewardedVideoQuizAdUnitId);
    }

    public static String getMopubRewardedVideoQuizAdUnitId(Context context) {
        return _getString(context, SDK_SETTINGS, MOPUB_REWARDEDVIDEO_QUIZ_AD_UNIT_ID);
    }

    public static void setMoPubBannerQuizAdUnitId(Context context, String moPubBannerQuizAdUnitId) {
        _putString(context, SDK_SETTINGS, MOPUB_BANNER_QUIZ_AD_UNIT_ID, moPubBannerQuizAdUnitId);
    }

    public static String getMopubBannerQuizAdUnitId(Context context) {
        return _getString(context, SDK_SETTINGS, MOPUB_BANNER_QUIZ_AD_UNIT_ID);
    }

    public static void setMoPubInterstitial11ThAdUnitId(Context context, String moPubInterstitialAdUnitId) {
        _putString(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_11TH_AD_UNIT_ID, moPubInterstitialAdUnitId);
    }

    public static String getMopubInterstitial11ThAdUnitId(Context context) {
        return _getString(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_11TH_AD_UNIT_ID);
    }

    public static boolean hasMoPubInterstitial10ThAdUnitId(Context context) {
        return _hasKey(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_10TH_AD_UNIT_ID);
    }

    public static void removeMoPubInterstitial10ThAdUnitId(Context context) {
        _removeKey(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_10TH_AD_UNIT_ID);
    }

    public static void setMoPubInterstitial10ThAdUnitId(Context context, String moPubInterstitialAdUnitId) {
        _putString(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_10TH_AD_UNIT_ID, moPubInterstitialAdUnitId);
    }

    public static String getMopubInterstitial10ThAdUnitId(Context context) {
        return _getString(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_10TH_AD_UNIT_ID);
    }

    public static boolean hasMoPubInterstitial9ThAdUnitId(Context context) {
        return _hasKey(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_9TH_AD_UNIT_ID);
    }

    public static void removeMoPubInterstitial9ThAdUnitId(Context context) {
        _removeKey(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_9TH_AD_UNIT_ID);
    }

    public static void setMoPubInterstitial9ThAdUnitId(Context context, String moPubInterstitialAdUnitId) {
        _putString(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_9TH_AD_UNIT_ID, moPubInterstitialAdUnitId);
    }

    public static String getMopubInterstitial9ThAdUnitId(Context context) {
        return _getString(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_9TH_AD_UNIT_ID);
    }

    public static boolean hasMoPubInterstitial8ThAdUnitId(Context context) {
        return _hasKey(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_8TH_AD_UNIT_ID);
    }

    public static void removeMoPubInterstitial8ThAdUnitId(Context context) {
        _removeKey(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_8TH_AD_UNIT_ID);
    }

    public static void setMoPubInterstitial8ThAdUnitId(Context context, String moPubInterstitialAdUnitId) {
        _putString(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_8TH_AD_UNIT_ID, moPubInterstitialAdUnitId);
    }

    public static String getMopubInterstitial8ThAdUnitId(Context context) {
        return _getString(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_8TH_AD_UNIT_ID);
    }

    public static boolean hasMoPubInterstitial7ThAdUnitId(Context context) {
        return _hasKey(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_7TH_AD_UNIT_ID);
    }

    public static void removeMoPubInterstitial7ThAdUnitId(Context context) {
        _removeKey(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_7TH_AD_UNIT_ID);
    }

    public static void setMoPubInterstitial7ThAdUnitId(Context context, String moPubInterstitialAdUnitId) {
        _putString(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_7TH_AD_UNIT_ID, moPubInterstitialAdUnitId);
    }

    public static String getMopubInterstitial7ThAdUnitId(Context context) {
        return _getString(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_7TH_AD_UNIT_ID);
    }

    public static boolean hasMoPubInterstitial6ThAdUnitId(Context context) {
        return _hasKey(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_6TH_AD_UNIT_ID);
    }

    public static void removeMoPubInterstitial6ThAdUnitId(Context context) {
        _removeKey(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_6TH_AD_UNIT_ID);
    }

    public static void setMoPubInterstitial6ThAdUnitId(Context context, String moPubInterstitialAdUnitId) {
        _putString(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_6TH_AD_UNIT_ID, moPubInterstitialAdUnitId);
    }

    public static String getMopubInterstitial6ThAdUnitId(Context context) {
        return _getString(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_6TH_AD_UNIT_ID);
    }

    public static boolean hasMoPubInterstitial5ThAdUnitId(Context context) {
        return _hasKey(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_5TH_AD_UNIT_ID);
    }

    public static void removeMoPubInterstitial5ThAdUnitId(Context context) {
        _removeKey(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_5TH_AD_UNIT_ID);
    }

    public static void setMoPubInterstitial5ThAdUnitId(Context context, String moPubInterstitialAdUnitId) {
        _putString(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_5TH_AD_UNIT_ID, moPubInterstitialAdUnitId);
    }

    public static String getMopubInterstitial5ThAdUnitId(Context context) {
        return _getString(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_5TH_AD_UNIT_ID);
    }

    public static boolean hasMoPubInterstitial4ThNimbusAdUnitId(Context context) {
        return _hasKey(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_4TH_NIMBUS_AD_UNIT_ID);
    }

    public static void removeMoPubInterstitial4ThNimbusAdUnitId(Context context) {
        _removeKey(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_4TH_NIMBUS_AD_UNIT_ID);
    }

    public static void setMoPubInterstitial4ThNimbusAdUnitId(Context context, String moPubInterstitialAdUnitId) {
        _putString(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_4TH_NIMBUS_AD_UNIT_ID, moPubInterstitialAdUnitId);
    }

    public static String getMopubInterstitial4ThNimbusAdUnitId(Context context) {
        return _getString(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_4TH_NIMBUS_AD_UNIT_ID);
    }

    public static boolean hasMoPubInterstitial4ThAdUnitId(Context context) {
        return _hasKey(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_4TH_AD_UNIT_ID);
    }

    public static void removeMoPubInterstitial4ThAdUnitId(Context context) {
        _removeKey(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_4TH_AD_UNIT_ID);
    }

    public static void setMoPubInterstitial4ThAdUnitId(Context context, String moPubInterstitialAdUnitId) {
        _putString(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_4TH_AD_UNIT_ID, moPubInterstitialAdUnitId);
    }

    public static String getMopubInterstitial4ThAdUnitId(Context context) {
        return _getString(context, SDK_SETTINGS, MOPUB_INTERSTITIAL_4TH_AD_UNIT_ID);
    }

    public static boolean hasMoPubHasInMobiInterstitialAdUnitId(Context context) {
        return _hasKey(context, SDK_SETTINGS, MOPUB_HASINMOBI_INTERSTITIAL_AD_UNIT_ID);
    }

    public static void removeMoPubHasInMobiInterstitialAdUnitId(Context context) {
        _removeKey(context, SDK_SETTINGS, MOPUB_HASINMOBI_INTERSTITIAL_AD_UNIT_ID);
    }

    public static void setMoPubHasInMobiInterstitialAdUnitId(Context context, String moPubInterstitialAdUnitId) {
        _putString(context, SDK_SETTINGS, MOPUB_HASINMOBI_INTERSTITIAL_AD_UNIT_ID, moPubInterstitialAdUnitId);
    }

    public static String getMopubHasInMobiInterstitialAdUnitId(Context context) {
        return _getString(context, SDK_SETTINGS, MOPUB_HASINMOBI_INTERSTITIAL_AD_UNIT_ID);
    }

    public static boolean hasMoPubChristmasInterstitialAdUnitId(Context context) {
        return _hasKey(context, SDK_SETTINGS, MOPUB_CHRISTMAS_INTERSTITIAL_AD_UNIT_ID);
    }

    public static void removeMoPubChristmasInterstitialAdUnitId(Context context) {
        _removeKey(context, SDK_SETTINGS, MOPUB_CHRISTMAS_INTERSTITIAL_AD_UNIT_ID);
    }

    public static void setMoPubChristmasInterstitialAdUnitId(Context context, String moPubInterstitialAdUnitId) {
        _putString(context, SDK_SETTINGS, MOPUB_CHRISTMAS_INTERSTITIAL_AD_UNIT_ID, moPubInterstitialAdUnitId);
    }

    public static String getMoPubChristmasInterstitialAdUnitId(Context context) {
        return _getString(context, SDK_SETTINGS, MOPUB_CHRISTMAS_INTERSTITIAL_AD_UNIT_ID);
    }

    public static void setServerListUrl(Context context, String serverListUrl) {
        // Overwrites the default URL that getServerListUrl falls back to.
        _putString(context, SDK_SETTINGS, SERVER_LIST_URL, serverListUrl);
    }

    /**
     * Falls back to FenneTia.DEFAULT_SERVER_LIST_URL when no URL has been stored.
     */
    public static String getServerListUrl(Context context) {
        return _getString(context, SDK_SETTINGS, SERVER_LIST_URL, FenneTia.DEFAULT_SERVER_LIST_URL);
    }

    public static void setIgnoreCompeteCheck(Context context, boolean ignoreCompeteCheck) {
        // Stored in SDK_SETTINGS; no reader for this key appears in this class.
        _putBoolean(context, SDK_SETTINGS, IGNORE_COMPETE_CHECK, ignoreCompeteCheck);
    }

    public static void setInitMode(Context context, String initMode) {
        _putString(context, SDK_SETTINGS, INIT_MODE, initMode);
    }

    public static String getInitMode(Context context) {
        // Returns "unknown" until setInitMode stores a value.
        return _getString(context, SDK_SETTINGS, INIT_MODE, "unknown");
    }

    public static void setExtra(Context context, String key, String value) {
        // Extras are stored as strings in their own file and are consumed all at once by
        // getExtras.
        _putString(context, SDK_EXTRAS, key, value);
    }

    /**
     * Drains the SDK_EXTRAS file: it copies every entry into a new map and then clears the file,
     * so a second call returns an empty map until setExtra adds more. Each value is cast to
     * String, which matches what setExtra, the only writer in this class, stores.
     */
    public static Map<String, String> getExtras(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SDK_EXTRAS, Context.MODE_PRIVATE);
        Map<String, ?> allEntries = sharedPreferences.getAll();
        Map<String, String> infos = new HashMap<>();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            infos.put(entry.getKey(), (String) entry.getValue());
        }

        // The clear runs after the copy, and infos is a separate HashMap, so emptying the file
        // does not empty the returned map.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();

        return infos;
    }

    public static void setOldNotificationId(Context context, String key, int id) {
        // The caller chooses the key, so different notification sources can each keep their own id
        // in ONESIGNAL_SET.
        _putInt(context, ONESIGNAL_SET, key, id);
    }

    public static int getOldNotificationId(Context context, String key) {
        // 0 signals that no id was stored for this key.
        return _getInt(context, ONESIGNAL_SET, key, 0);
    }

    /**
     * Copies the hash and its begin and end indices from a login result into HASH_RELATED using
     * three separate applies. The bean must be non-null, since its getters are called straight
     * away.
     */
    public static void saveHashInfo(Context context, UserLoginV4Result.HashInfoBean hashInfoBean) {
        setHashString(context, hashInfoBean.getHash());
        setHashStartIndex(context, hashInfoBean.getBegin_idx());
        setHashEndIndex(context, hashInfoBean.getEnd_idx());
    }

    private static String SESSION_COUNT = "SessionCount";
    private static String LAST_REVIEW_SHOWN = "LastReviewShown";

    /**
     * The account the new version takes over in a data migration: this user's username.
     */
    public static String getTransferAccount(Context context) {
        return getUsername(context);
    }

    public static void setLastReviewShown(Context context, long timeStamp) {
        // Stored in USER_INFORMATION as a long; only the setter is in this class.
        _putLong(context, USER_INFORMATION, LAST_REVIEW_SHOWN, timeStamp);
    }

    public static int getSessionCount(Context context) {
        return _getInt(context, USER_INFORMATION, SESSION_COUNT, 0);
    }

    public static void addSessionCountByOne(Context context) {
        // Read-then-write increment starting from the default 0, so the first call stores 1, the
        // next 2, and so on.
        _putInt(context, USER_INFORMATION, SESSION_COUNT, getSessionCount(context) + 1);
    }


    /**
     * The register overload is the only one that stores username and password, the pair
     * existsAnonymousAccount checks, and the only one that records the register time. It also
     * saves every nested server list and the refill values.
     */
    public static void saveUserInformation(Context context, UserRegisterV4Result userRegisterV4Result) {
        // All account fields go through one editor and reach memory together in a single apply.
        SharedPreferences.Editor editor = context.getSharedPreferences(USER_INFORMATION, Context.MODE_PRIVATE).edit();

        editor.putInt(ID, userRegisterV4Result.getUid());
        editor.putString(NICKNAME, userRegisterV4Result.getNickname());
        editor.putString(USERNAME, userRegisterV4Result.getUsername());
        editor.putString(PASSWORD, userRegisterV4Result.getPassword());
        editor.putString(AVATAR, userRegisterV4Result.getAvatar_picture());
        editor.putInt(POINT, userRegisterV4Result.getCurrent_point());
        // The account fields are applied before the nested saves, so setOneSignalTag at the end
        // reads the new id, nickname and username from memory.
        editor.apply();

        // Each nested save below writes its own preference file. The lists and the ad info must be
        // non-null, because they are used directly.
        saveAdInformation(context, userRegisterV4Result.getAd_info());
        saveRemoteStrings(context, userRegisterV4Result.getStrings());
        saveRemoteDrawables(context, userRegisterV4Result.getDrawables());
        saveRemoteForms(context, userRegisterV4Result.getForms());
        saveRemoteConfigs(context, userRegisterV4Result.getConfigs());
        saveInAppDocsUrls(context, userRegisterV4Result.getIn_app_docs_urls());
        saveCcrConfigs(context, userRegisterV4Result.getCcr_configs());
        saveStinkyTannerConfigs(context, userRegisterV4Result.getStinky_tanner_configs());
        setContinuousLoginDays(context, userRegisterV4Result.getContinuous_login_days());
        setUtmResourceNeeded(context, userRegisterV4Result.getUtm_medium_needed());
        // The refill period and remaining time arrive as ints and are cast to long for the
        // AUTO_RECOVER setters, which take a Long.
        setTimePeriod(context, (long) userRegisterV4Result.getRefill_period());
        setRemainTime(context, (long) userRegisterV4Result.getRemain_refill_time());
        // One Date feeds both the refill timestamp and the register time, so the two stored values
        // are identical for a new account.
        Date currentDate = new Date();
        setTimeStamp(context, currentDate.getTime());

        setRegisterTime(context, currentDate.getTime());

        // Tagging runs last so that every value it reads has already been applied.
        setOneSignalTag(context);
    }

    /**
     * Login writes the id, points, nickname and avatar but not username or password, so stored
     * credentials survive. It saves the same nested lists and refill values as the register
     * overload and leaves REGISTER_TIME unchanged.
     */
    public static void saveUserInformation(Context context, UserLoginV4Result userLoginV4Result) {
        SharedPreferences.Editor editor = context.getSharedPreferences(USER_INFORMATION, Context.MODE_PRIVATE).edit();
        editor.putInt(ID, userLoginV4Result.getUid());
        editor.putInt(POINT, userLoginV4Result.getCurrent_point());
        editor.putString(NICKNAME, userLoginV4Result.getNickname());
        editor.putString(AVATAR, userLoginV4Result.getAvatar_picture());
        Log.d("refactor", "Avatar = " + userLoginV4Result.getAvatar_picture());
        editor.apply();

        saveAdInformation(context, userLoginV4Result.getAd_info());
        saveRemoteStrings(context, userLoginV4Result.getStrings());
        saveRemoteDrawables(context, userLoginV4Result.getDrawables());
        saveRemoteForms(context, userLoginV4Result.getForms());
        saveRemoteConfigs(context, userLoginV4Result.getConfigs());
        saveInAppDocsUrls(context, userLoginV4Result.getIn_app_docs_urls());
        saveCcrConfigs(context, userLoginV4Result.getCcr_configs());
        saveStinkyTannerConfigs(context, userLoginV4Result.getStinky_tanner_configs());
        setContinuousLoginDays(context, userLoginV4Result.getContinuous_login_days());
        setUtmResourceNeeded(context, userLoginV4Result.getUtm_medium_needed());
        setTimePeriod(context, (long) userLoginV4Result.getRefill_period());
        setRemainTime(context, (long) userLoginV4Result.getRemain_refill_time());
        setTimeStamp(context, new Date().getTime());

        setOneSignalTag(context);
    }

    /**
     * Twitter login saves only the account fields, ad info, login days, the utm flag, the
     * remaining refill time and a fresh timestamp. The remote strings, drawables, forms, configs,
     * docs URLs, ccr and retry configs and the refill period keep whatever was stored before.
     */
    public static void saveUserInformation(Context context, UserTwitterLoginV4Result userTwitterLoginV4Result) {
        SharedPreferences.Editor editor = context.getSharedPreferences(USER_INFORMATION, Context.MODE_PRIVATE).edit();

        editor.putInt(ID, userTwitterLoginV4Result.getUid());
        editor.putInt(POINT, userTwitterLoginV4Result.getCurrent_point());
        editor.putString(NICKNAME, userTwitterLoginV4Result.getNickname());
        editor.putString(AVATAR, userTwitterLoginV4Result.getAvatar_picture());
        editor.apply();

        saveAdInformation(context, userTwitterLoginV4Result.getAd_info());
        setContinuousLoginDays(context, userTwitterLoginV4Result.getContinuous_login_days());
        setUtmResourceNeeded(context, userTwitterLoginV4Result.getUtm_medium_needed());
        setRemainTime(context, (long) userTwitterLoginV4Result.getRemain_refill_time());
        setTimeStamp(context, new Date().getTime());

        setOneSignalTag(context);
    }

    /**
     * Facebook login makes the same set of writes as the password login overload, including every
     * nested list and the refill period.
     */
    public static void saveUserInformation(Context context, UserFacebookLoginV4Result userFacebookLoginV4Result) {
        SharedPreferences.Editor editor = context.getSharedPreferences(USER_INFORMATION, Context.MODE_PRIVATE).edit();

        editor.putInt(ID, userFacebookLoginV4Result.getUid());
        editor.putInt(POINT, userFacebookLoginV4Result.getCurrent_point());
        editor.putString(NICKNAME, userFacebookLoginV4Result.getNickname());
        editor.putString(AVATAR, userFacebookLoginV4Result.getAvatar_picture());
        editor.apply();

        saveAdInformation(context, userFacebookLoginV4Result.getAd_info());
        saveRemoteStrings(context, userFacebookLoginV4Result.getStrings());
        saveRemoteDrawables(context, userFacebookLoginV4Result.getDrawables());
        saveRemoteForms(context, userFacebookLoginV4Result.getForms());
        saveRemoteConfigs(context, userFacebookLoginV4Result.getConfigs());
        saveInAppDocsUrls(context, userFacebookLoginV4Result.getIn_app_docs_urls());
        saveCcrConfigs(context, userFacebookLoginV4Result.getCcr_configs());
        saveStinkyTannerConfigs(context, userFacebookLoginV4Result.getStinky_tanner_configs());
        setContinuousLoginDays(context, userFacebookLoginV4Result.getContinuous_login_days());
        setUtmResourceNeeded(context, userFacebookLoginV4Result.getUtm_medium_needed());
        setTimePeriod(context, (long) userFacebookLoginV4Result.getRefill_period());
        setRemainTime(context, (long) userFacebookLoginV4Result.getRemain_refill_time());
        setTimeStamp(context, new Date().getTime());
        setOneSignalTag(context);
    }

    /**
     * Connecting Facebook stores its id and token, so existsFacebookAccount turns true. Like
     * Twitter login, it leaves the remote lists and the refill period untouched. The avatar comes
     * from getAvatar on this result type.
     */
    public static void saveUserInformation(Context context, UserFacebookConnectV4Result userFacebookConnectV4Result) {
        SharedPreferences.Editor editor = context.getSharedPreferences(USER_INFORMATION, Context.MODE_PRIVATE).edit();

        editor.putInt(ID, userFacebookConnectV4Result.getUid());
        editor.putString(NICKNAME, userFacebookConnectV4Result.getNickname());
        editor.putString(FACEBOOK_ID, userFacebookConnectV4Result.getFacebook_id());
        editor.putString(FACEBOOK_TOKEN, userFacebookConnectV4Result.getToken());
        editor.putString(AVATAR, userFacebookConnectV4Result.getAvatar());
        editor.putInt(POINT, userFacebookConnectV4Result.getCurrent_point());
        editor.apply();

        saveAdInformation(context, userFacebookConnectV4Result.getAd_info());

        setContinuousLoginDays(context, userFacebookConnectV4Result.getContinuous_login_days());
        setUtmResourceNeeded(context, userFacebookConnectV4Result.getUtm_medium_needed());
        setRemainTime(context, (long) userFacebookConnectV4Result.getRemain_refill_time());
        setTimeStamp(context, new Date().getTime());
        setOneSignalTag(context);
    }

    /**
     * Connecting Twitter stores its id and token, which makes existsTwitterAccount true. The
     * remote lists and the refill period are not written here.
     */
    public static void saveUserInformation(Context context, UserTwitterConnectV4Result userTwitterConnectV4Result) {
        Log.i("Twitter", "saveUserInformation");
        SharedPreferences.Editor editor = context.getSharedPreferences(USER_INFORMATION, Context.MODE_PRIVATE).edit();

        editor.putInt(ID, userTwitterConnectV4Result.getUid());
        editor.putString(NICKNAME, userTwitterConnectV4Result.getNickname());
        editor.putString(TWITTER_ID, userTwitterConnectV4Result.getTwitter_id());
        editor.putString(TWITTER_TOKEN, userTwitterConnectV4Result.getTwitter_token());
        editor.putString(AVATAR, userTwitterConnectV4Result.getAvatar());
        editor.putInt(POINT, userTwitterConnectV4Result.getCurrent_point());
        editor.apply();

        saveAdInformation(context, userTwitterConnectV4Result.getAd_info());

        setContinuousLoginDays(context, userTwitterConnectV4Result.getContinuous_login_days());
        setUtmResourceNeeded(context, userTwitterConnectV4Result.getUtm_medium_needed());
        setRemainTime(context, (long) userTwitterConnectV4Result.getRemain_refill_time());
        setTimeStamp(context, new Date().getTime());
        setOneSignalTag(context);
    }

    /**
     * Changes only nickname and avatar. It neither sets IS_SET_BASIC_INFORMATION nor calls
     * setOneSignalTag, so tags sent earlier are not refreshed by this save.
     */
    public static void saveUserInformation(Context context, UserSetBasicInformationResult userSetBasicInformationResult) {
        SharedPreferences.Editor editor = context.getSharedPreferences(USER_INFORMATION, Context.MODE_PRIVATE).edit();
        editor.putString(NICKNAME, userSetBasicInformationResult.getNickname());
        editor.putString(AVATAR, userSetBasicInformationResult.getAvatar_picture());

        editor.apply();
    }

    public static void saveSelectedThemeId(Context context, int selectedThemeId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(USER_INFORMATION, Context.MODE_PRIVATE).edit();
        editor.putInt(SELECTED_THEME_ID, selectedThemeId);
        editor.apply();
    }

    public static int getSelectedThemeId(Context context) {
        // 0 when no theme has been selected.
        return _getInt(context, USER_INFORMATION, SELECTED_THEME_ID);
    }

    /**
     * Both keys must be present. Storing null through setUsername or setPassword removes the key
     * in Android, which turns this false again.
     */
    public static boolean existsAnonymousAccount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFORMATION, Context.MODE_PRIVATE);
        return sharedPreferences.contains(USERNAME) && sharedPreferences.contains(PASSWORD);
    }

    public static long getRegisterTime(Context context) {
        // Stays 0 unless the register overload or setRegisterTime has run on this install.
        return _getLong(context, USER_INFORMATION, REGISTER_TIME, 0);
    }

    public static void setRegisterTime(Context context, long registerTime) {
        _putLong(context, USER_INFORMATION, REGISTER_TIME, registerTime);
    }

    public static int getUserId(Context context) {
        // 0 when no account has been saved. The modulo buckets derived from the id then all land
        // in their first group.
        return _getInt(context, USER_INFORMATION, ID);
    }

    public static String getUsername(Context context) {
        return _getString(context, USER_INFORMATION, USERNAME);
    }

    public static void setUsername(Context context, String username) {
        _putString(context, USER_INFORMATION, USERNAME, username);
    }

    public static String getPassword(Context context) {
        return _getString(context, USER_INFORMATION, PASSWORD);
    }

    public static void setPassword(Context context, String password) {
        _putString(context, USER_INFORMATION, PASSWORD, password);
    }

    public static boolean existsFacebookAccount(Context context) {
        // Relies on the null default of getFacebookId; setFacebookId(null) removes the key and
        // makes this false again.
        return FenneTiaSharedPreferences.getFacebookId(context) != null;
    }

    public static boolean existsTwitterAccount(Context context) {
        // Same rule as the Facebook check, using the Twitter id key.
        return FenneTiaSharedPreferences.getTwitterId(context) != null;
    }

    public static String getFacebookId(Context context) {
        return _getString(context, USER_INFORMATION, FACEBOOK_ID, null);
    }

    public static void setFacebookId(Context context, String facebookId) {
        _putString(context, USER_INFORMATION, FACEBOOK_ID, facebookId);
    }

    public static String getFacebookToken(Context context) {
        // Returns null until the Facebook connect overload or setFacebookToken stores a token.
        return _getString(context, USER_INFORMATION, FACEBOOK_TOKEN);
    }

    public static void setFacebookToken(Context context, String facebookToken) {
        _putString(context, USER_INFORMATION, FACEBOOK_TOKEN, facebookToken);
    }

    public static String getTwitterId(Context context) {
        return _getString(context, USER_INFORMATION, TWITTER_ID, null);
    }

    public static void setTwitterId(Context context, String twitterId) {
        _putString(context, USER_INFORMATION, TWITTER_ID, twitterId);
    }

    public static String getTwitterToken(Context context) {
        return _getString(context, USER_INFORMATION, TWITTER_TOKEN);
    }

    public static void setTwitterToken(Context context, String twitterToken) {
        _putString(context, USER_INFORMATION, TWITTER_TOKEN, twitterToken);
    }

    public static String getNickname(Context context) {
        // Null until one of the saveUserInformation overloads has stored a nickname.
        return _getString(context, USER_INFORMATION, NICKNAME);
    }

    public static void setAvatar(Context context, String avatar) {
        _putString(context, USER_INFORMATION, AVATAR, avatar);
    }

    public static String getAvatar(Context context) {
        return _getString(context, USER_INFORMATION, AVATAR);
    }

    public static boolean isSetBasicInformation(Context context) {
        // Defaults to true, so an account counts as having basic information until something
        // explicitly stores false.
        return _getBoolean(context, USER_INFORMATION, IS_SET_BASIC_INFORMATION, true);
    }

    public static void setIsSetBasicInformation(Context context, boolean isSet) {
        _putBoolean(context, USER_INFORMATION, IS_SET_BASIC_INFORMATION, isSet);
    }

    public static boolean getHasShownOnboarding(Context context) {
        // False until onboarding is marked as shown for this install.
        return _getBoolean(context, USER_INFORMATION, HAS_SHOWN_ONBOARDING, false);
    }

    public static void setHasShownOnboarding(Context context, boolean hasShownOnboarding) {
        _putBoolean(context, USER_INFORMATION, HAS_SHOWN_ONBOARDING, hasShownOnboarding);
    }

    public static void setIsWinner(Context context, boolean isWinner) {
        _putBoolean(context, USER_INFORMATION, IS_WINNER, isWinner);
    }

    public static boolean getIsWinner(Context context) {
        // Three-argument reader, so a missing key means false.
        return _getBoolean(context, USER_INFORMATION, IS_WINNER);
    }

    public static boolean getHasShownRating(Context context) {
        return _getBoolean(context, USER_INFORMATION, HAS_SHOWN_RATING, false);
    }

    public static void setHasShownRating(Context context, boolean hasShownRating) {
        _putBoolean(context, USER_INFORMATION, HAS_SHOWN_RATING, hasShownRating);
    }

    public static int getContinuousLoginDays(Context context) {
        // 0 until a login or register result supplies the streak.
        return _getInt(context, USER_INFORMATION, CONTINUOUS_LOGIN_DAYS, 0);
    }

    public static void setContinuousLoginDays(Context context, int continuousLoginDays) {
        _putInt(context, USER_INFORMATION, CONTINUOUS_LOGIN_DAYS, continuousLoginDays);
    }

    public static void setUtmResourceNeeded(Context context, boolean utmResourceNeeded) {
        _putBoolean(context, USER_INFORMATION, UTM_RESOURCE_NEEDED, utmResourceNeeded);
    }

    public static boolean getUtmResourceNeeded(Context context) {
        // Written on every saveUserInformation overload except the basic-information one; false
        // before the first save.
        return _getBoolean(context, USER_INFORMATION, UTM_RESOURCE_NEEDED);
    }

    public static void setHasShownGermanyRule(Context context, boolean hasShownGermanyRule) {
        _putBoolean(context, USER_INFORMATION, HAS_SHOWN_GERMANY_RULE, hasShownGermanyRule);
    }

    public static boolean getHasShownGermanyRule(Context context) {
        return _getBoolean(context, USER_INFORMATION, HAS_SHOWN_GERMANY_RULE, false);
    }

    public static void setHasClickTabQ(Context context, boolean hasClickTabQ) {
        _putBoolean(context, USER_INFORMATION, HAS_CLICK_TAB_Q, hasClickTabQ);
    }

    public static boolean getHasClickTabQ(Context context) {
        return _getBoolean(context, USER_INFORMATION, HAS_CLICK_TAB_Q, false);
    }

    /**
     * Writes all four ad statistics in one editor so they are applied together. A null bean throws
     * before anything is written.
     */
    private static void saveAdInformation(Context context, UserLoginV4Result.AdInfoBean adInfoBean) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AD_INFORMATION, Context.MODE_PRIVATE).edit();
        editor.putInt(IMPRESSIONS, adInfoBean.getImpressions());
        editor.putInt(CLICKS, adInfoBean.getClicks());
        editor.putFloat(CTR, adInfoBean.getCtr());
        editor.putFloat(LAST_500_CTR, adInfoBean.getLast_500_ctr());
        editor.apply();
    }

    /**
     * Replaces the whole file. Every current key is queued for removal, then each server string is
     * put; within one editor a put after a remove of the same key wins. So names sent again keep
     * the new value, names the server dropped disappear, and an empty list clears the file.
     */
    private static void saveRemoteStrings(Context context, List<UserLoginV4Result.StringsBean> stringsBeans) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(REMOTE_STRINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Set<? extends Map.Entry<String, ?>> entries = sharedPreferences.getAll().entrySet();

        for (Map.Entry<String, ?> entry : entries) {
            editor.remove(entry.getKey());
        }

        for (UserLoginV4Result.StringsBean stringsBean : stringsBeans) {
            editor.putString(stringsBean.getName(), stringsBean.getValue());
        }
        editor.apply();
    }

    /**
     * The caller's default is returned for any name the last server list did not contain.
     */
    public static String getRemoteString(Context context, String name, String defaultValue) {
        return _getString(context, REMOTE_STRINGS, name, defaultValue);
    }

    /**
     * Merges rather than replaces: names in the list overwrite, and names missing from it keep
     * their old image. existsRemoteDrawable can therefore stay true for a drawable the server
     * stopped sending.
     */
    private static void saveRemoteDrawables(Context context, List<UserLoginV4Result.DrawablesBean> drawablesBeans) {
        SharedPreferences.Editor editor = context.getSharedPreferences(REMOTE_DRAWABLES, Context.MODE_PRIVATE).edit();

        for (UserLoginV4Result.DrawablesBean drawablesBean : drawablesBeans) {
            editor.putString(drawablesBean.getName(), drawablesBean.getImage());
        }
        editor.apply();
    }

    public static boolean existsRemoteDrawable(Context context, String name) {
        // Presence check used to tell "no remote image" apart from a stored value, since
        // getRemoteDrawable returns null in both the missing case and the removed case.
        return context.getSharedPreferences(REMOTE_DRAWABLES, Context.MODE_PRIVATE).contains(name);
    }

    public static String getRemoteDrawable(Context context, String drawable) {
        return _getString(context, REMOTE_DRAWABLES, drawable);
    }

    /**
     * Merge semantics like drawables: forms absent from the new list keep their previous value.
     */
    private static void saveRemoteForms(Context context, List<UserLoginV4Result.FormsBean> formsBeans) {
        SharedPreferences.Editor editor = context.getSharedPreferences(REMOTE_FORMS, Context.MODE_PRIVATE).edit();
        for (UserLoginV4Result.FormsBean formsBean : formsBeans) {
            editor.putString(formsBean.getName(), formsBean.getValue());
        }
        editor.apply();
    }

    /**
     * The lookup key is the page or ad link; the caller's defaultForm is used when no form is
     * stored under it.
     */
    public static String getRemoteForm(Context context, String pageOrAdLink, String defaultForm) {
        return _getString(context, REMOTE_FORMS, pageOrAdLink, defaultForm);
    }

    /**
     * Config values are ints and are merged by name, so a config the server stops sending keeps
     * its last value.
     */
    private static void saveRemoteConfigs(Context context, List<UserLoginV4Result.ConfigsBean> configsBeans) {
        SharedPreferences.Editor editor = context.getSharedPreferences(REMOTE_CONFIGS, Context.MODE_PRIVATE).edit();
        for (UserLoginV4Result.ConfigsBean configsBean : configsBeans) {
            editor.putInt(configsBean.getName(), configsBean.getValue());
        }
        editor.apply();
    }

    public static void setRemoteConfig(Context context, String configName, int value) {
        // Writes into the same file the server fills, so the next login result that carries this
        // name overwrites the local value.
        _putInt(context, REMOTE_CONFIGS, configName, value);
    }

    public static int getRemoteConfig(Context context, String configName) {
        // The two-argument form yields 0 for a missing config. getInterstitial4ThWithNimbus relies
        // on this, and its threshold is therefore 0 until the server sends one.
        return _getInt(context, REMOTE_CONFIGS, configName);
    }

    public static int getRemoteConfig(Context context, String configName, int defaultValue) {
        return _getInt(context, REMOTE_CONFIGS, configName, defaultValue);
    }

    /**
     * Also merged by name; a URL missing from a later response is still returned by
     * getInAppDocUrl.
     */
    private static void saveInAppDocsUrls(Context context, List<UserLoginV4Result.InAppDocsUrlsBean> inAppDocsUrlsBeans) {
        SharedPreferences.Editor editor = context.getSharedPreferences(REMOTE_IN_APP_DOCS_URLS, Context.MODE_PRIVATE).edit();
        for (UserLoginV4Result.InAppDocsUrlsBean inAppDocsUrlsBean : inAppDocsUrlsBeans) {
            editor.putString(inAppDocsUrlsBean.getName(), inAppDocsUrlsBean.getValue());
        }
        editor.apply();
    }

    public static String getInAppDocUrl(Context context, String name, String defaultValue) {
        return _getString(context, REMOTE_IN_APP_DOCS_URLS, name, defaultValue);
    }

    public static void setPromoteCode(Context context, String code) {
        // The promotion values below all share the PROMOTE file; booleans default to false and the
        // number to 0.
        _putString(context, PROMOTE, PROMOTE_CODE, code);
    }

    public static void setInvitationNumber(Context context, int number) {
        _putInt(context, PROMOTE, INVITATION_NUMBER, number);
    }

    public static void setHasEnteredPromo(Context context, boolean isEnterPromo) {
        _putBoolean(context, PROMOTE, HAS_ENTERED_PROMO, isEnterPromo);
    }

    public static void setIsEventRunning(Context context, boolean isRunning) {
        _putBoolean(context, PROMOTE, IS_EVENT_RUNNING, isRunning);
    }

    public static String getPromoteCode(Context context) {
        return _getString(context, PROMOTE, PROMOTE_CODE);
    }

    public static int getInvitationNumber(Context context) {
        return _getInt(context, PROMOTE, INVITATION_NUMBER);
    }

    public static boolean getHasEnteredPromo(Context context) {
        return _getBoolean(context, PROMOTE, HAS_ENTERED_PROMO, false);
    }

    public static boolean getIsEventRunning(Context context) {
        return _getBoolean(context, PROMOTE, IS_EVENT_RUNNING, false);
    }

    public static void setProbabilityFindEgg(Context context, int probability) {
        _putInt(context, EASTER_EGG, PROBABILITY_FIND_EGG, probability);
    }

    public static int getProbabilityFindEgg(Context context) {
        // 0 until a probability has been stored.
        return _getInt(context, EASTER_EGG, PROBABILITY_FIND_EGG, 0);
    }

    /**
     * Each ad unit id maps to its weights joined by single spaces, for example [100, 300, 600]
     * becomes "100 300 600", which getCcrConfig splits and parses back. Locale.ENGLISH keeps the
     * digits ASCII so Integer.parseInt can read them in any device locale. Merge semantics: ids
     * missing from the list keep old weights.
     */
    private static void saveCcrConfigs(Context context, List<UserLoginV4Result.CcrConfigsBean> ccrConfigsBeans) {
        SharedPreferences.Editor editor = context.getSharedPreferences(CCR_CONFIGS, Context.MODE_PRIVATE).edit();
        for (UserLoginV4Result.CcrConfigsBean ccrConfigsBean : ccrConfigsBeans) {
            List<String> probabilities = new ArrayList<>();
            for (Integer probability : ccrConfigsBean.getProbabilities()) {
                probabilities.add(String.format(Locale.ENGLISH, "%d", probability));
            }
            editor.putString(ccrConfigsBean.getAdunitid(), TextUtils.join(" ", probabilities));
        }
        editor.apply();
    }

    private static boolean existsAdUnitId(Context context, String adUnitId) {
        return context.getSharedPreferences(CCR_CONFIGS, Context.MODE_PRIVATE).contains(adUnitId);
    }

    /**
     * Turns the user id into a group index from 0 to 4 using weights that add up across a 0–999
     * range. Example with the default "200 200 200 200 200": user 1234 gives a remainder of 234;
     * the running sums are 200 then 400, so the result is 1. With "100 100 100 100 600", the same
     * user passes 100, 200 and 300, so the result is 2.
     */
    public static int getCcrConfig(Context context, String adUnitId) {
        // base * 5 is 1000, the modulus that sets the remainder range the weights are measured
        // against.
        int base = 200;
        try {
            // For non-negative ids the remainder is 0–999. A negative id gives a negative
            // remainder, which falls below the first sum whenever the first weight is positive, so
            // the result is 0.
            int remainder = getUserId(context) % (base * 5);
            // Unknown ad unit ids fall back to the "*" entry. If "*" is also missing, the default
            // string gives five equal weights of 200.
            if (!existsAdUnitId(context, adUnitId)) {
                // fall back to the wildcard entry
                adUnitId = "*";
            }
            String[] probabilitiesString = _getString(context, CCR_CONFIGS, adUnitId, "200 200 200 200 200").split(" ");
            List<Integer> probabilities = new ArrayList<>();
            for (int i = 0; i < probabilitiesString.length; ++i) {
                probabilities.add(Integer.parseInt(probabilitiesString[i]));
            }

            // Returns the first index whose running total exceeds the remainder. Indices past 4
            // are clamped, so a sixth or later weight's range also maps to 4.
            int sum = 0;
            for (int i = 0; i < probabilities.size(); ++i) {
                sum += probabilities.get(i);
                if (remainder < sum) {
                    return (i > 4) ? 4 : i;
                }
            }
        } catch (Exception e) {
            //do nothing and return 0
        }
        // Reached when the weights add up to no more than the remainder, for example total 500
        // with remainder 700. It is also reached after any exception, such as parseInt failing on
        // the empty string stored for an empty weight list. Both cases give 0.
        return 0;
    }

    public static int getAdGroup(Context context) {
        // Splits users in half by the last three digits of the id: 1499 gives 499 and group 0,
        // 1500 gives 500 and group 1. Ids without an account (0) or negative ids land in group 0.
        int remainder = getUserId(context) % 1000;
        return remainder < 500 ? 0 : 1;
    }

    public static boolean getInterstitial4ThWithNimbus(Context context) {
        // Compares the id's last two digits with a remote threshold from 0 to 100. With a
        // threshold of 30, user 1225 (remainder 25) gets true and user 1234 (remainder 34) gets
        // false. A missing config reads 0, which means false for every non-negative id.
        int remainder = getUserId(context) % 100;
        int threshold = getRemoteConfig(context, "change_interstitial_4th_to_Nimbus");
        return remainder < threshold;
    }

    /**
     * The same config number becomes the key in two files, one for fail retries and one for
     * dismiss retries, and both editors apply only after the loop. Numbers missing from the list
     * keep their earlier values.
     */
    public static void saveStinkyTannerConfigs(Context context, List<UserLoginV4Result.StinkyTannerConfigsBean> stinkyTannerConfigsBeans) {
        SharedPreferences sharedPreferencesFail = context.getSharedPreferences(STINKY_TANNER_FAIL_CONFIGS, Context.MODE_PRIVATE);
        SharedPreferences sharedPreferencesDismiss = context.getSharedPreferences(STINKY_TANNER_DISMISS_CONFIGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorFail = sharedPreferencesFail.edit();
        SharedPreferences.Editor editorDismiss = sharedPreferencesDismiss.edit();
        for (UserLoginV4Result.StinkyTannerConfigsBean stinkyTannerConfigsBean : stinkyTannerConfigsBeans) {
            editorFail.putInt(String.valueOf(stinkyTannerConfigsBean.getNo()), stinkyTannerConfigsBean.getFail_retry());
            editorDismiss.putInt(String.valueOf(stinkyTannerConfigsBean.getNo()), stinkyTannerConfigsBean.getDismiss_retry());
        }
        editorFail.apply();
        editorDismiss.apply();
    }

    public static int getStinkyTannerFailRetryConfig(Context context, int no, int defaultRetry) {
        // The value is read once for the debug log line and again for the return; defaultRetry
        // applies when no config was saved for this number.
        Log.d("StinkyTanner", String.format("no: %d, failRetry: %d", no, _getInt(context, STINKY_TANNER_FAIL_CONFIGS, String.valueOf(no), defaultRetry)));
        return _getInt(context, STINKY_TANNER_FAIL_CONFIGS, String.valueOf(no), defaultRetry);
    }

    public static int getStinkyTannerDismissRetryConfig(Context context, int no, int defaultRetry) {
        // Same double read as the fail-retry reader, against the dismiss file.
        Log.d("StinkyTanner", String.format("no: %d, dismissRetry: %d", no, _getInt(context, STINKY_TANNER_DISMISS_CONFIGS, String.valueOf(no), defaultRetry)));
        return _getInt(context, STINKY_TANNER_DISMISS_CONFIGS, String.valueOf(no), defaultRetry);
    }

    /**
     * Skips everything when Utils.hasOneSignalApp returns false. Otherwise it registers a handler
     * with OneSignal.idsAvailable and builds the tags inside the callback, so they reflect the
     * preferences at callback time rather than at call time. Errors from registering or from JSON
     * building are caught, so a tagging failure does not break the save that called it.
     */
    private static void setOneSignalTag(final Context context) {
        if (!Utils.hasOneSignalApp(context))
            return;

        try {
            OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                @Override
                public void idsAvailable(String userId, String appId) {
                    JSONObject tags = new JSONObject();
                    try {
                        // isOriginalApp always returns true, so only the unprefixed tag names are
                        // sent. The FenneTia_ branch is never taken.
                        if (FenneTiaSharedPreferences.isOriginalApp(context)) {
                            // The external user id is the stored id as text, so "0" when no
                            // account has been saved.
                            OneSignal.setExternalUserId(String.valueOf(getUserId(context)));
                            tags.put("UserId", FenneTiaSharedPreferences.getUserId(context));
                            tags.put("Nickname", FenneTiaSharedPreferences.getNickname(context));
                            tags.put("AndroidId", UtilsV4.getAndroidId(context));
                            tags.put("Impressions", _getInt(context, AD_INFORMATION, IMPRESSIONS));
                            tags.put("Clicks", _getInt(context, AD_INFORMATION, CLICKS));
                            tags.put("Last500CTR", _getFloat(context, AD_INFORMATION, LAST_500_CTR));
                            // A null country code makes org.json's put remove the key, so the
                            // Country tag is simply left out of the object.
                            tags.put("Country", FenneTiaSharedPreferences.getCountryCode(context));
                            tags.put("PackageName", context.getPackageName());
                            tags.put("Username", FenneTiaSharedPreferences.getUsername(context));
                            // Settings.enableEventTab decides the EnableEventTab tag value.
                            tags.put("EnableEventTab", Settings.enableEventTab(context));
                        } else {
                            tags.put("FenneTia_UserId", FenneTiaSharedPreferences.getUserId(context));
                            tags.put("FenneTia_Nickname", FenneTiaSharedPreferences.getNickname(context));
                            tags.put("FenneTia_AndroidId", UtilsV4.getAndroidId(context));
                            tags.put("FenneTia_Impressions", _getInt(context, AD_INFORMATION, IMPRESSIONS));
                            tags.put("FenneTia_Clicks", _getInt(context, AD_INFORMATION, CLICKS));
                            tags.put("FenneTia_CTR", _getFloat(context, AD_INFORMATION, CTR));
                            tags.put("FenneTia_Last500CTR", _getFloat(context, AD_INFORMATION, LAST_500_CTR));
                            tags.put("FenneTia_Country", FenneTiaSharedPreferences.getCountryCode(context));
                            tags.put("FenneTia_PackageName", UtilsV4.getPackageName(context));
                            tags.put("FenneTia_Username", FenneTiaSharedPreferences.getUsername(context));
                            tags.put("FenneTia_EnableEventTab", Settings.enableEventTab(context));
                        }
                    } catch (JSONException e) {

                    }
                    // sendTags runs after the JSON catch, so if one put throws, the tags added
                    // before it are still sent.
                    OneSignal.sendTags(tags);
                }
            });
        } catch (Exception e) {

        }
        // Crashlytics sits in its own try, so a failure there cannot affect the OneSignal handler
        // that was already registered.
        try {
            if (FenneTiaSharedPreferences.isOriginalApp(context)) {
                // Recording user ID
                FirebaseCrashlytics.getInstance().setUserId(String.valueOf(getUserId(context)));
            }
        } catch (Exception e) {

        }
    }

    public static int onBackDialogShownTimes(Context context) {
        // Two-argument reader, so 0 before the first time the dialog is counted.
        return _getInt(context, ON_BACK_DIALOG, ON_BACK_SHOWN_TIMES);
    }

    public static void setOnBackDialogShownTimes(Context context, int onBackShownTimes) {
        _putInt(context, ON_BACK_DIALOG, ON_BACK_SHOWN_TIMES, onBackShownTimes);
    }

    public static void setOnBackShownTimeStamp(Context context, long onBackShownTimeStamp) {
        // This and setOnBackAlertShownTimeStamp write the same ON_BACK_SHOWN_TIME_STAMP key, so
        // the dialog and alert timestamps are one stored value; setting either changes what both
        // getters return.
        _putLong(context, ON_BACK_DIALOG, ON_BACK_SHOWN_TIME_STAMP, onBackShownTimeStamp);
    }

    public static long getOnBackShownTimeStamp(Context context) {
        // 0 until either timestamp setter has run.
        return _getLong(context, ON_BACK_DIALOG, ON_BACK_SHOWN_TIME_STAMP, 0);
    }

    public static void setOnBackAlertShownTimeStamp(Context context, long onBackShownTimeStamp) {
        // Writes the key shared with setOnBackShownTimeStamp.
        _putLong(context, ON_BACK_DIALOG, ON_BACK_SHOWN_TIME_STAMP, onBackShownTimeStamp);
    }

    public static long getOnBackAlertShownTimeStamp(Context context) {
        return _getLong(context, ON_BACK_DIALOG, ON_BACK_SHOWN_TIME_STAMP, 0);
    }

    public static void setFacebookHintShown(Context context, boolean facebookHintShow) {
        _putBoolean(context, INDIVIDUAL_PAGE, FACEBOOK_HINT_SHOWN, facebookHintShow);
    }

    public static boolean isFacebookHintShown(Context context) {
        // False until the hint is marked shown in the INDIVIDUAL_PAGE file.
        return _getBoolean(context, INDIVIDUAL_PAGE, FACEBOOK_HINT_SHOWN);
    }

    /**
     * Stores the referrer and sets the send flag in one apply. Every new referrer re-arms sending,
     * and the flag stays true until setShouldSendInstallReferrer(false).
     */
    public static void saveInstallReferrer(Context context, String referrer) {
        SharedPreferences.Editor editor = context.getSharedPreferences(INSTALL_REFERRER, Context.MODE_PRIVATE).edit();
        editor.putString(REFERRER, referrer);
        editor.putBoolean(SHOULD_SEND, true);
        editor.apply();
    }

    public static void savePromoCode(Context context, String promoCode) {
        _putString(context, INSTALL_REFERRER, PROMO_CODE, promoCode);
    }

    public static boolean existInstallReferrer(Context context) {
        // Checks for the key itself, so a referrer stored as an empty string still counts as
        // existing.
        return context.getSharedPreferences(INSTALL_REFERRER, Context.MODE_PRIVATE).contains(REFERRER);
    }

    public static String getInstallReferrer(Context context) {
        // Null when no referrer has been saved.
        return _getString(context, INSTALL_REFERRER, REFERRER);
    }

    public static boolean shouldSendInstallReferrer(Context context) {
        // False until saveInstallReferrer runs, because the three-argument boolean reader is used.
        return _getBoolean(context, INSTALL_REFERRER, SHOULD_SEND);
    }

    public static void setShouldSendInstallReferrer(Context context, boolean shouldSend) {
        _putBoolean(context, INSTALL_REFERRER, SHOULD_SEND, shouldSend);
    }

    public static String getPromoCode(Context context) {
        // Null until savePromoCode runs; stored in the INSTALL_REFERRER file next to the referrer.
        return _getString(context, INSTALL_REFERRER, PROMO_CODE);
    }

    public static void saveCampaignName(Context context, String campaignName) {
        _putString(context, INSTALL_REFERRER, CAMPAIGN_NAME, campaignName);
    }

    public static String getCampaignName(Context context) {
        // Campaign, source and medium names each default to "" in INSTALL_REFERRER.
        return _getString(context, INSTALL_REFERRER, CAMPAIGN_NAME, "");
    }

    public static void saveSourceName(Context context, String sourceName) {
        _putString(context, INSTALL_REFERRER, SOURCE_NAME, sourceName);
    }

    public static String getSourceName(Context context) {
        return _getString(context, INSTALL_REFERRER, SOURCE_NAME, "");
    }

    public static void saveMediumName(Context context, String mediumName) {
        _putString(context, INSTALL_REFERRER, MEDIUM_NAME, mediumName);
    }

    public static String getMediumName(Context context) {
        return _getString(context, INSTALL_REFERRER, MEDIUM_NAME, "");
    }

    public static void setLastAdUnitId(Context context, String adUnitId) {
        // Kept in the QUIZ file; getLastAdUnitId returns "" before the first call.
        _putString(context, FenneTiaSharedPreferences.QUIZ, AD_UNIT_ID, adUnitId);
    }

    public static String getLastAdUnitId(Context context) {
        return _getString(context, FenneTiaSharedPreferences.QUIZ, AD_UNIT_ID, "");
    }

    public static void setTermOfUse(Context context, String termOfUse) {
        // The legal texts and contact email all live in LAW_FILE and read back as "" when unset.
        _putString(context, FenneTiaSharedPreferences.LAW_FILE, TERM_OF_USE, termOfUse);
    }

    public static String getTermOfUse(Context context) {
        return _getString(context, FenneTiaSharedPreferences.LAW_FILE, TERM_OF_USE, "");
    }

    public static void setGiveawayDisclaimer(Context context, String giveawayDisclaimer) {
        _putString(context, FenneTiaSharedPreferences.LAW_FILE, GIVEAWAY_DISCLAIMER, giveawayDisclaimer);
    }

    public static String getGiveawayDisclaimer(Context context) {
        return _getString(context, FenneTiaSharedPreferences.LAW_FILE, GIVEAWAY_DISCLAIMER, "");
    }

    public static void setGiveawayRules(Context context, String giveawayRules) {
        _putString(context, FenneTiaSharedPreferences.LAW_FILE, GIVEAWAY_RULES, giveawayRules);
    }

    public static String getGiveawayRules(Context context) {
        return _getString(context, FenneTiaSharedPreferences.LAW_FILE, GIVEAWAY_RULES, "");
    }

    public static void setProductDisclaimer(Context context, String productDisclaimer) {
        _putString(context, FenneTiaSharedPreferences.LAW_FILE, PRODUCT_DISCLAIMER, productDisclaimer);
    }

    public static String getProductDisclaimer(Context context) {
        return _getString(context, FenneTiaSharedPreferences.LAW_FILE, PRODUCT_DISCLAIMER, "");
    }

    public static void setContactEmail(Context context, String contactEmail) {
        _putString(context, FenneTiaSharedPreferences.LAW_FILE, FenneTiaSharedPreferences.CONTACT_EMAIL, contactEmail);
    }

    public static String getContactEmail(Context context) {
        return _getString(context, FenneTiaSharedPreferences.LAW_FILE, FenneTiaSharedPreferences.CONTACT_EMAIL, "");
    }

    public static void setHelpersLetterUrl(Context context, String url) {
        // Helpers-letter URL and word are plain strings in HELPERS_LETTER.
        _putString(context, HELPERS_LETTER, HELPERS_LETTER_URL, url);
    }

    public static String getHelpersLetterUrl(Context context) {
        return _getString(context, HELPERS_LETTER, HELPERS_LETTER_URL, "");
    }

    public static void setHelpersLetterWord(Context context, String word) {
        _putString(context, HELPERS_LETTER, HELPERS_LETTER_WORD, word);
    }

    public static String getHelpersLetterWord(Context context) {
        return _getString(context, HELPERS_LETTER, HELPERS_LETTER_WORD, "");
    }

    public static void setHelpersLetterTimeStamp(Context context, long timeStamp) {
        // Stored as a long; 0 until set.
        _putLong(context, HELPERS_LETTER, HELPERS_LETTER_TIME_STAMP, timeStamp);
    }

    public static long getHelpersLetterTimeStamp(Context context) {
        return _getLong(context, HELPERS_LETTER, HELPERS_LETTER_TIME_STAMP, 0);
    }

    public static void setHelpersLetterHasShown(Context context, Boolean hasShown) {
        // The Boolean is unboxed into _putBoolean, so passing null throws a NullPointerException.
        _putBoolean(context, HELPERS_LETTER, HELPERS_LETTER_HAS_SHOWN, hasShown);
    }

    public static Boolean getHelpersLetterHasShown(Context context) {
        return _getBoolean(context, HELPERS_LETTER, HELPERS_LETTER_HAS_SHOWN, false);
    }

    public static void setUserPriceSum(Context context, float value) {
        // The running revenue total that saveAdRevenue adds to.
        _putFloat(context, BELMEFEN, USER_PRICE_SUM, value);
    }

    public static float getUserPriceSum(Context context) {
        return _getFloat(context, BELMEFEN, USER_PRICE_SUM, 0);
    }

    public static void setUserImpressionSum(Context context, int value) {
        // The impression count that saveAdRevenue raises by one for each call.
        _putInt(context, BELMEFEN, USER_IMPRESSION_SUM, value);
    }

    public static int getUserImpressionSum(Context context) {
        return _getInt(context, BELMEFEN, USER_IMPRESSION_SUM, 0);
    }

    /**
     * The price is appended to the key, so each threshold has its own flag: price 5 uses
     * "UserPriceSumAbove5" and price 10 uses "UserPriceSumAbove10".
     */
    public static void setUserPriceSumAbove(Context context, int price, boolean value) {
        _putBoolean(context, BELMEFEN, USER_PRICE_SUM_ABOVE + String.valueOf(price), value);
    }

    public static boolean getUserPriceSumAbove(Context context, int price) {
        return _getBoolean(context, BELMEFEN, USER_PRICE_SUM_ABOVE + String.valueOf(price), false);
    }

    //per day
    public static void setUserPriceSumAboveByDay(Context context, int price, int day, boolean value) {
        _putBoolean(context, BELMEFEN, USER_PRICE_SUM_ABOVE + String.valueOf(price) + "ByDay" + String.valueOf(day), value);
    }

    public static boolean getUserPriceSumAboveByDay(Context context, int price, int day) {
        return _getBoolean(context, BELMEFEN, USER_PRICE_SUM_ABOVE + String.valueOf(price) + "ByDay" + String.valueOf(day), false);
    }

    /**
     * The underscore adds a separate family of keys, for example "UserPriceSumAbove5_ByDay3",
     * which never shares a value with the ByDay form.
     */
    public static void setUserPriceSumAbove_ByDay(Context context, int price, int day, boolean value) {
        _putBoolean(context, BELMEFEN, USER_PRICE_SUM_ABOVE + String.valueOf(price) + "_ByDay" + String.valueOf(day), value);
    }

    public static boolean getUserPriceSumAbove_ByDay(Context context, int price, int day) {
        return _getBoolean(context, BELMEFEN, USER_PRICE_SUM_ABOVE + String.valueOf(price) + "_ByDay" + String.valueOf(day), false);
    }

    /**
     * Keeps the last 20 backfill flags as bits, newest in bit 0. Example: stored 0b101 (5) with
     * value true becomes 0b1011 (11); with value false it becomes 0b1010 (10).
     */
    public static void setRecentBackfill(Context context, boolean value) {
        int size = 20;
        int recentBackfill = _getInt(context, BELMEFEN, USER_RECENT_BACKFILL, 0);
        // The shift makes room for the newest flag in the lowest bit and moves older ones up by
        // one.
        recentBackfill = recentBackfill << 1;
        if (value) {
            recentBackfill = recentBackfill + 1;
        }
        // Modulo 2^20 (1048576) drops the bit that moved past position 19, so only 20 flags are
        // kept. The stored value stays below 2^20, and the shift never overflows an int.
        recentBackfill = recentBackfill % (1 << size);
        _putInt(context, BELMEFEN, USER_RECENT_BACKFILL, recentBackfill);
    }

    /**
     * Counts the set bits among the newest min(size, 20) flags. Example: stored 0b1011 with size 2
     * gives 2, size 3 still gives 2, and size 4 gives 3. A size of 0 or less skips the loop and
     * returns 0.
     */
    public static int getRecentBackfill(Context context, int size) {
        int backfill = _getInt(context, BELMEFEN, USER_RECENT_BACKFILL, 0);
        int returnValue = 0;
        // Capped at 20 because setRecentBackfill keeps no more flags than that.
        size = Math.min(size, 20);
        for (int i = 0; i < size; ++i) {
            // The stored value is never negative when written by setRecentBackfill, so an odd
            // remainder means the lowest bit is set.
            if ((backfill % 2) == 1) {
                returnValue += 1;
            }
            backfill = backfill >> 1;
        }
        return returnValue;
    }

    /**
     * The rewarded-video totals are separate from the interstitial sums and are not updated by
     * saveAdRevenue.
     */
    public static void setUserRewardedVideoPriceSum(Context context, float value) {
        _putFloat(context, BELMEFEN, USER_REWARDED_PRICE_SUM, value);
    }

    public static float getUserRewardedVideoPriceSum(Context context) {
        return _getFloat(context, BELMEFEN, USER_REWARDED_PRICE_SUM, 0);
    }

    public static void setUserRewardedVideoImpressionSum(Context context, int value) {
        _putInt(context, BELMEFEN, USER_REWARDED_IMPRESSION_SUM, value);
    }

    public static int getUserRewardedVideoImpressionSum(Context context) {
        return _getInt(context, BELMEFEN, USER_REWARDED_IMPRESSION_SUM, 0);
    }

    public static int getAdsShowingTimes(Context context) {
        // Counter in the SURVEY_BEFORE_SHOWING_ADS file; 0 before any set.
        return _getInt(context, SURVEY_BEFORE_SHOWING_ADS, ADS_SHOWING_TIMES, 0);
    }

    public static void setAdsShowingTimes(Context context, int adsShowingTimes) {
        _putInt(context, SURVEY_BEFORE_SHOWING_ADS, ADS_SHOWING_TIMES, adsShowingTimes);
    }

    public static void setShouldHideTab(Context context, boolean shouldHideTab) {
        _putBoolean(context, REMOTE_SHOWING_ADS, SHOULD_HIDE_TAB, shouldHideTab);
    }

    public static boolean getShouldShowAdNew(Context context) {
        // Defaults to true, so ads count as enabled until false is stored. getBannerPos returns 0
        // while this is false.
        return _getBoolean(context, REMOTE_SHOWING_ADS, SHOULD_SHOW_ADS, true);
    }

    public static void setShouldShowAdNew(Context context, boolean shouldShowAds) {
        _putBoolean(context, REMOTE_SHOWING_ADS, SHOULD_SHOW_ADS, shouldShowAds);
    }

    public static int getQuizGems(Context context) {
        // Stored under the key string "QuizEntry" in the QUIZ file, with 0 as the default.
        return _getInt(context, QUIZ, QUIZ_GEMS, 0);
    }

    public static void setQuizGems(Context context, int gems) {
        _putInt(context, QUIZ, QUIZ_GEMS, gems);
    }

    public static int getQuizLimitedChances(Context context) {
        return _getInt(context, QUIZ, QUIZ_LIMITED_CHANCES, 0);
    }

    public static void setQuizLimitedChances(Context context, int limitedChances) {
        _putInt(context, QUIZ, QUIZ_LIMITED_CHANCES, limitedChances);
    }

    public static int getQuizRemainRefillTime(Context context) {
        // This int lives in the QUIZ file and is separate from the long getRemainTimeQuiz kept in
        // AUTO_RECOVER_QUIZ; writing one does not change the other.
        return _getInt(context, QUIZ, QUIZ_REMAIN_REFILL_TIME, 0);
    }

    public static void setQuizRemainRefillTime(Context context, int remainRefillTime) {
        _putInt(context, QUIZ, QUIZ_REMAIN_REFILL_TIME, remainRefillTime);
    }

    public static int getQuizDoubleRewardBuffRemainTime(Context context) {
        return _getInt(context, QUIZ, QUIZ_DOUBLE_REWARD_BUFF_REMAIN_TIME, 0);
    }

    public static void setQuizDoubleRewardBuffRemainTime(Context context, int remainDoubleRewardBuffTime) {
        _putInt(context, QUIZ, QUIZ_DOUBLE_REWARD_BUFF_REMAIN_TIME, remainDoubleRewardBuffTime);
    }

    public static int getQuizTotalChances(Context context) {
        // Quiz chance counters default to 0 in the QUIZ file.
        return _getInt(context, QUIZ, QUIZ_TOTAL_CHANCES, 0);
    }

    public static void setQuizTotalChances(Context context, int totalChances) {
        _putInt(context, QUIZ, QUIZ_TOTAL_CHANCES, totalChances);
    }

    public static int getQuizUsedChances(Context context) {
        return _getInt(context, QUIZ, QUIZ_USED_CHANCES, 0);
    }

    public static long getQuizUacRelatedTimeStamp(Context context) {
        // 0 until a timestamp is stored in QUIZ_UAC.
        return _getLong(context, QUIZ_UAC, QUIZ_UAC_RELATED_TIME_STAMP, 0);
    }

    public static void setQuizUacRelatedTimeStamp(Context context, long quizUacRelatedTimeStamp) {
        _putLong(context, QUIZ_UAC, QUIZ_UAC_RELATED_TIME_STAMP, quizUacRelatedTimeStamp);
    }

    public static int getTodayInterstitialShowTimes(Context context) {
        // The today counters are cleared by resetUACDailyData; the total counters are not.
        return _getInt(context, QUIZ_UAC, TODAY_INTERSTITIAL_SHOW_TIMES, 0);
    }

    public static void setTodayInterstitialShowTimes(Context context, int todayInterstitialShowTimes) {
        _putInt(context, QUIZ_UAC, TODAY_INTERSTITIAL_SHOW_TIMES, todayInterstitialShowTimes);
    }

    public static int getTotalInterstitialShowTimes(Context context) {
        return _getInt(context, QUIZ_UAC, TOTAL_INTERSTITIAL_SHOW_TIMES, 0);
    }

    public static void setTotalInterstitialShowTimes(Context context, int totalInterstitialShowTimes) {
        _putInt(context, QUIZ_UAC, TOTAL_INTERSTITIAL_SHOW_TIMES, totalInterstitialShowTimes);
    }

    public static int getTodayProblemCompleteTimes(Context context) {
        return _getInt(context, QUIZ_UAC, TODAY_PROBLEM_COMPLETE_TIMES, 0);
    }

    public static void setTodayProblemCompleteTimes(Context context, int todayProblemCompleteTimes) {
        _putInt(context, QUIZ_UAC, TODAY_PROBLEM_COMPLETE_TIMES, todayProblemCompleteTimes);
    }

    public static int getTotalProblemCompleteTimes(Context context) {
        return _getInt(context, QUIZ_UAC, TOTAL_PROBLEM_COMPLETE_TIMES, 0);
    }

    public static void setTotalProblemCompleteTimes(Context context, int totalProblemCompleteTimes) {
        _putInt(context, QUIZ_UAC, TOTAL_PROBLEM_COMPLETE_TIMES, totalProblemCompleteTimes);
    }

    public static int getTodayRewardedVideoShowTimes(Context context) {
        return _getInt(context, QUIZ_UAC, TODAY_REWARDED_VIDEO_SHOW_TIMES, 0);
    }

    public static void setTodayRewardedVideoShowTimes(Context context, int todayRewardedVideoShowTimes) {
        _putInt(context, QUIZ_UAC, TODAY_REWARDED_VIDEO_SHOW_TIMES, todayRewardedVideoShowTimes);
    }

    public static int getTotalRewardedVideoShowTimes(Context context) {
        return _getInt(context, QUIZ_UAC, TOTAL_REWARDED_VIDEO_SHOW_TIMES, 0);
    }

    public static void setTotalRewardedVideoShowTimes(Context context, int totalRewardedVideoShowTimes) {
        _putInt(context, QUIZ_UAC, TOTAL_REWARDED_VIDEO_SHOW_TIMES, totalRewardedVideoShowTimes);
    }

    public static int getDay1InterstitialClickTimes(Context context) {
        // The day 1, 3 and 7 counters are kept apart from the today and total counters and are
        // never reset here.
        return _getInt(context, QUIZ_UAC, DAY_1_INTERSTITIAL_CLICK_TIMES, 0);
    }

    public static void setDay1InterstitialClickTimes(Context context, int day1InterstitialClickTimes) {
        _putInt(context, QUIZ_UAC, DAY_1_INTERSTITIAL_CLICK_TIMES, day1InterstitialClickTimes);
    }

    public static int getDay3InterstitialClickTimes(Context context) {
        return _getInt(context, QUIZ_UAC, DAY_3_INTERSTITIAL_CLICK_TIMES, 0);
    }

    public static void setDay3InterstitialClickTimes(Context context, int day3InterstitialClickTimes) {
        _putInt(context, QUIZ_UAC, DAY_3_INTERSTITIAL_CLICK_TIMES, day3InterstitialClickTimes);
    }

    public static int getDay7InterstitialClickTimes(Context context) {
        return _getInt(context, QUIZ_UAC, DAY_7_INTERSTITIAL_CLICK_TIMES, 0);
    }

    public static void setDay7InterstitialClickTimes(Context context, int day7InterstitialClickTimes) {
        _putInt(context, QUIZ_UAC, DAY_7_INTERSTITIAL_CLICK_TIMES, day7InterstitialClickTimes);
    }

    public static int getDay1RewardedVideoShowTimes(Context context) {
        return _getInt(context, QUIZ_UAC, DAY_1_REWARDED_VIDEO_SHOW_TIMES, 0);
    }

    public static void setDay1RewardedVideoShowTimes(Context context, int value) {
        _putInt(context, QUIZ_UAC, DAY_1_REWARDED_VIDEO_SHOW_TIMES, value);
    }

    public static int getDay3RewardedVideoShowTimes(Context context) {
        return _getInt(context, QUIZ_UAC, DAY_3_REWARDED_VIDEO_SHOW_TIMES, 0);
    }

    public static void setDay3RewardedVideoShowTimes(Context context, int value) {
        _putInt(context, QUIZ_UAC, DAY_3_REWARDED_VIDEO_SHOW_TIMES, value);
    }

    public static int getDay7RewardedVideoShowTimes(Context context) {
        return _getInt(context, QUIZ_UAC, DAY_7_REWARDED_VIDEO_SHOW_TIMES, 0);
    }

    public static void setDay7RewardedVideoShowTimes(Context context, int value) {
        _putInt(context, QUIZ_UAC, DAY_7_REWARDED_VIDEO_SHOW_TIMES, value);
    }

    public static int getTotalInterstitialClickTimes(Context context) {
        // Two-argument reader, which also yields 0 when the key is missing.
        return _getInt(context, QUIZ_UAC, TOTAL_INTERSTITIAL_CLICK_TIMES);
    }

    public static void setTotalInterstitialClickTimes(Context context, int totalInterstitialClickTimes) {
        _putInt(context, QUIZ_UAC, TOTAL_INTERSTITIAL_CLICK_TIMES, totalInterstitialClickTimes);
    }

    /**
     * Zeroes only the three today counters, using three separate applies. Totals and the day 1/3/7
     * counters keep their values.
     */
    public static void resetUACDailyData(Context context) {
        setTodayInterstitialShowTimes(context, 0);
        setTodayProblemCompleteTimes(context, 0);
        setTodayRewardedVideoShowTimes(context, 0);
    }

    //auto recover
    public static long getTimeStamp(Context context) {
        // Set to the current time whenever a saveUserInformation overload runs, except the
        // basic-information one; 0 before any save.
        return _getLong(context, AUTO_RECOVER, TIME_STAMP, 0);
    }

    public static void setTimeStamp(Context context, Long timeStamp) {
        // The Long is unboxed into _putLong, so null throws a NullPointerException.
        _putLong(context, AUTO_RECOVER, TIME_STAMP, timeStamp);
    }

    public static long getTimePeriod(Context context) {
        // Default 24 * 5 = 120 when the server has not yet supplied a refill period.
        return _getLong(context, AUTO_RECOVER, TIME_PERIOD, 24 * 5L);
    }

    public static void setTimePeriod(Context context, Long timePeriod) {
        _putLong(context, AUTO_RECOVER, TIME_PERIOD, timePeriod);
    }

    public static long getRemainTime(Context context) {
        // Defaults to 99999999 until a login or register result stores the remaining time.
        return _getLong(context, AUTO_RECOVER, REMAIN_TIME, 99999999L);
    }

    public static void setRemainTime(Context context, Long remainTime) {
        _putLong(context, AUTO_RECOVER, REMAIN_TIME, remainTime);
    }

    public static int getEntryUpperBound(Context context) {
        // 0 until setEntryUpperBound runs.
        return _getInt(context, AUTO_RECOVER, ENTRY_UPPER_BOUND, 0);
    }

    public static void setEntryUpperBound(Context context, int entryUpperBound) {
        _putInt(context, AUTO_RECOVER, ENTRY_UPPER_BOUND, entryUpperBound);
    }

    //for quiz
    public static long getTimeStampQuiz(Context context) {
        // The quiz clock lives in AUTO_RECOVER_QUIZ; the saveUserInformation overloads write only
        // the non-quiz AUTO_RECOVER values.
        return _getLong(context, AUTO_RECOVER_QUIZ, TIME_STAMP_QUIZ, 0);
    }

    public static void setTimeStampQuiz(Context context, Long timeStamp) {
        _putLong(context, AUTO_RECOVER_QUIZ, TIME_STAMP_QUIZ, timeStamp);
    }

    public static long getTimePeriodQuiz(Context context) {
        // Same 120 default as the non-quiz period, but read from the quiz file.
        return _getLong(context, AUTO_RECOVER_QUIZ, TIME_PERIOD_QUIZ, 24 * 5L);
    }

    public static void setTimePeriodQuiz(Context context, Long timePeriod) {
        _putLong(context, AUTO_RECOVER_QUIZ, TIME_PERIOD_QUIZ, timePeriod);
    }

    public static long getRemainTimeQuiz(Context context) {
        // Same 99999999 default as the non-quiz remaining time.
        return _getLong(context, AUTO_RECOVER_QUIZ, REMAIN_TIME_QUIZ, 99999999L);
    }

    public static void setRemainTimeQuiz(Context context, Long remainTime) {
        _putLong(context, AUTO_RECOVER_QUIZ, REMAIN_TIME_QUIZ, remainTime);
    }

    public static int getEntryUpperBoundQuiz(Context context) {
        return _getInt(context, AUTO_RECOVER_QUIZ, ENTRY_UPPER_BOUND_QUIZ, 0);
    }

    public static void setEntryUpperBoundQuiz(Context context, int entryUpperBound) {
        _putInt(context, AUTO_RECOVER_QUIZ, ENTRY_UPPER_BOUND_QUIZ, entryUpperBound);
    }

    public static boolean getShowFortuneTab(Context context) {
        // Kept in the AUTO_RECOVER_QUIZ file and true until false is stored.
        return _getBoolean(context, AUTO_RECOVER_QUIZ, SHOW_FORTUNE_TAB, true);
    }

    public static void setShowFortuneTab(Context context, boolean showFortuneTab) {
        _putBoolean(context, AUTO_RECOVER_QUIZ, SHOW_FORTUNE_TAB, showFortuneTab);
    }

    public static void setHasShownInviteReview(Context context, boolean hasShownInviteReview) {
        // Stored in GAME_RELATED, even though the key constant is grouped with the
        // user-information keys.
        _putBoolean(context, GAME_RELATED, HAS_SHOWN_INVITE_REVIEW, hasShownInviteReview);
    }

    public static boolean getHasShownInviteReview(Context context) {
        return _getBoolean(context, GAME_RELATED, HAS_SHOWN_INVITE_REVIEW);
    }

    public static void setIsFirstClick(Context context, boolean value) {
        _putBoolean(context, GAME_RELATED, IS_FIRST_CLICK, value);
    }

    public static boolean getIsFirstClick(Context context) {
        // Defaults to true, so the first read before any set reports a first click.
        return _getBoolean(context, GAME_RELATED, IS_FIRST_CLICK, true);
    }

    public static void setPlayTimes(Context context, int value) {
        _putInt(context, GAME_RELATED, PLAY_TIMES, value);
    }

    public static int getPlayTimes(Context context) {
        // 0 until a play count is stored.
        return _getInt(context, GAME_RELATED, PLAY_TIMES, 0);
    }

    public static void setHasShowToBaseballAds(Context context, boolean hasShown) {
        _putBoolean(context, GAME_RELATED, HAS_SHOW_TO_BASEBALL_ADS, hasShown);
    }

    public static boolean getHasShowToBaseballAds(Context context) {
        // False until true is stored in GAME_RELATED.
        return _getBoolean(context, GAME_RELATED, HAS_SHOW_TO_BASEBALL_ADS, false);
    }

    public static void setUserValue(Context context, float value) {
        _putFloat(context, GAME_RELATED, USER_VALUE, value);
    }

    public static float getUserValue(Context context) {
        // Float in GAME_RELATED with 0 as the default.
        return _getFloat(context, GAME_RELATED, USER_VALUE, 0);
    }

    public static void setQuizContinueLoginDays(Context context, int value) {
        _putInt(context, QUIZ_CONTINUE_LOGIN, QUIZ_CONTINUE_LOGIN_DAYS, value);
    }

    public static int getQuizContinueLoginDays(Context context) {
        // 0 until the quiz login streak is stored.
        return _getInt(context, QUIZ_CONTINUE_LOGIN, QUIZ_CONTINUE_LOGIN_DAYS, 0);
    }


    public static void setQuizContinueLoginCompleted(Context context, boolean value) {
        _putBoolean(context, QUIZ_CONTINUE_LOGIN, QUIZ_CONTINUE_LOGIN_COMPLETED, value);
    }

    public static boolean getQuizContinueLoginCompleted(Context context) {
        // False until the streak is marked completed.
        return _getBoolean(context, QUIZ_CONTINUE_LOGIN, QUIZ_CONTINUE_LOGIN_COMPLETED, false);
    }

    public static void setQuizContinueLoginPicture1(Context context, String value) {
        _putString(context, QUIZ_CONTINUE_LOGIN, QUIZ_CONTINUE_LOGIN_PICTURE_1, value);
    }

    public static String getQuizContinueLoginPicture1(Context context) {
        // Each streak picture string reads back as "" when unset.
        return _getString(context, QUIZ_CONTINUE_LOGIN, QUIZ_CONTINUE_LOGIN_PICTURE_1, "");
    }

    public static void setQuizContinueLoginPicture2(Context context, String value) {
        _putString(context, QUIZ_CONTINUE_LOGIN, QUIZ_CONTINUE_LOGIN_PICTURE_2, value);
    }

    public static String getQuizContinueLoginPicture2(Context context) {
        return _getString(context, QUIZ_CONTINUE_LOGIN, QUIZ_CONTINUE_LOGIN_PICTURE_2, "");
    }

    public static void setQuizContinueLoginPicture3(Context context, String value) {
        _putString(context, QUIZ_CONTINUE_LOGIN, QUIZ_CONTINUE_LOGIN_PICTURE_3, value);
    }

    public static String getQuizContinueLoginPicture3(Context context) {
        return _getString(context, QUIZ_CONTINUE_LOGIN, QUIZ_CONTINUE_LOGIN_PICTURE_3, "");
    }


    public static void setQuizContinueLoginPicture4(Context context, String value) {
        _putString(context, QUIZ_CONTINUE_LOGIN, QUIZ_CONTINUE_LOGIN_PICTURE_4, value);
    }

    public static String getQuizContinueLoginPicture4(Context context) {
        return _getString(context, QUIZ_CONTINUE_LOGIN, QUIZ_CONTINUE_LOGIN_PICTURE_4, "");
    }

    public static void setQuizContinueLoginDate(Context context, String value) {
        _putString(context, QUIZ_CONTINUE_LOGIN, QUIZ_CONTINUE_LOGIN_DATE, value);
    }

    public static String getQuizContinueLoginDate(Context context) {
        // The date is stored as a string, not a timestamp, and reads back as "" until set.
        return _getString(context, QUIZ_CONTINUE_LOGIN, QUIZ_CONTINUE_LOGIN_DATE, "");
    }

    public static void setQuizContinueLoginDailyEntry(Context context, int value) {
        _putInt(context, QUIZ_CONTINUE_LOGIN, QUIZ_CONTINUE_LOGIN_DAILY_ENTRY, value);
    }

    public static int getQuizContinueLoginDailyEntry(Context context) {
        // The daily entry and coin amounts default to 0.
        return _getInt(context, QUIZ_CONTINUE_LOGIN, QUIZ_CONTINUE_LOGIN_DAILY_ENTRY, 0);
    }

    public static void setQuizContinueLoginDailyCoin(Context context, int value) {
        _putInt(context, QUIZ_CONTINUE_LOGIN, QUIZ_CONTINUE_LOGIN_DAILY_COIN, value);
    }

    public static int getQuizContinueLoginDailyCoin(Context context) {
        return _getInt(context, QUIZ_CONTINUE_LOGIN, QUIZ_CONTINUE_LOGIN_DAILY_COIN, 0);
    }

    /**
     * Shared readers: each opens the named private preference file and reads one key. The
     * three-argument forms use null, 0 or false as the default.
     */
    private static String _getString(Context context, String preferenceName, String key) {
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getString(key, null);
    }

    private static String _getString(Context context, String preferenceName, String key, String defaultValue) {
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    private static int _getInt(Context context, String preferenceName, String key) {
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getInt(key, 0);
    }

    private static int _getInt(Context context, String preferenceName, String key, int defaultValue) {
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    private static long _getLong(Context context, String preferenceName, String key) {
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getLong(key, 0);
    }

    private static long _getLong(Context context, String preferenceName, String key, long defaultValue) {
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    /**
     * Returns a boxed Float that callers returning float unbox; SharedPreferences never hands back
     * null here.
     */
    private static Float _getFloat(Context context, String preferenceName, String key) {
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getFloat(key, 0);
    }

    private static Float _getFloat(Context context, String preferenceName, String key, float defaultValue) {
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getFloat(key, defaultValue);
    }

    /**
     * The boxed Boolean comes from the primitive getBoolean, so it is never null.
     */
    private static Boolean _getBoolean(Context context, String preferenceName, String key) {
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    private static Boolean _getBoolean(Context context, String preferenceName, String key, boolean defaultValue) {
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    /**
     * Shared writers: each opens an editor and applies one change. apply updates memory at once
     * and writes to disk in the background, and a null string value removes the key.
     */
    private static void _putString(Context context, String preferenceName, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    private static void _putInt(Context context, String preferenceName, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    private static void _putLong(Context context, String preferenceName, String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    private static void _putBoolean(Context context, String preferenceName, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    private static void _putFloat(Context context, String preferenceName, String key, float value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    private static boolean _hasKey(Context context, String preferenceName, String key) {
        // Presence test used by the has* accessors; a key storing an empty string still counts as
        // present.
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).contains(key);
    }

    private static void _removeKey(Context context, String preferenceName, String key) {
        // Removes one key with apply, after which the has* accessor for it reports false.
        SharedPreferences.Editor editor = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.apply();
    }

    public static void addWatchingInterstitialTimesByOne(Context context) {
        // Read-then-write increment on the QUIZ counter, starting from 0.
        int watchingInterstitialTimes = FenneTiaSharedPreferences.getWatchingInterstitialTimes(context);
        _putInt(context, QUIZ, WATCHING_INTERSTITIAL_TIMES, watchingInterstitialTimes + 1);
    }

    public static int getWatchingInterstitialTimes(Context context) {
        return _getInt(context, QUIZ, WATCHING_INTERSTITIAL_TIMES, 0);
    }

    public static void clearWatchingInterstitialTimes(Context context) {
        // Stores 0 rather than removing the key; the getter's default is also 0, so both read the
        // same.
        _putInt(context, QUIZ, WATCHING_INTERSTITIAL_TIMES, 0);
    }

    public static int getRemainRefillChancesCount(Context context) {
        // 0 until the remaining refill count is stored.
        return _getInt(context, QUIZ, REMAIN_REFILL_CHANCES_COUNT, 0);
    }

    public static void setRemainRefillChancesCount(Context context, int remainRefillChancesCount) {
        _putInt(context, QUIZ, REMAIN_REFILL_CHANCES_COUNT, remainRefillChancesCount);
    }

    public static boolean hasSubscribed(Context context) {
        // False until setSubscriptionStatus(true) stores the flag in QUIZ.
        return _getBoolean(context, QUIZ, SUBSCRIPTION_STATUS, false);
    }

    public static void setSubscriptionStatus(Context context, boolean isSubscribed) {
        _putBoolean(context, QUIZ, SUBSCRIPTION_STATUS, isSubscribed);
    }

    //for hash
    public static String getHashString(Context context) {
        // "" until saveHashInfo or setHashString runs.
        return _getString(context, HASH_RELATED, HASH_STRING, "");
    }

    public static void setHashString(Context context, String hash) {
        _putString(context, HASH_RELATED, HASH_STRING, hash);
    }

    public static int getHashStartIndex(Context context) {
        // Both hash indices default to 0.
        return _getInt(context, HASH_RELATED, HASH_START_INDEX, 0);
    }

    public static void setHashStartIndex(Context context, int startIndex) {
        _putInt(context, HASH_RELATED, HASH_START_INDEX, startIndex);
    }

    public static int getHashEndIndex(Context context) {
        return _getInt(context, HASH_RELATED, HASH_END_INDEX, 0);
    }

    public static void setHashEndIndex(Context context, int endIndex) {
        _putInt(context, HASH_RELATED, HASH_END_INDEX, endIndex);
    }


    //取得onboarding test 的Group，default：1
    public static void setOnboardingGroup(Context context, int value) {
        // Stored in the GROUP file beside the banner and ad-frequency test overrides.
        _putInt(context, GROUP, ONBOARDING_GROUP, value);
    }

    public static int getOnboardingGroup(Context context) {
        return _getInt(context, GROUP, ONBOARDING_GROUP, 1);
    }

    public static void setBannerTest(Context context, int value) {
        // Any value other than -1 overrides the "use_top_banner" remote config in getBannerPos.
        _putInt(context, GROUP, BANNER_TEST, value);
    }

    private static int getBannerTest(Context context) {
        // -1 marks "no override"; getBannerPos treats every other value as the position to use.
        return _getInt(context, GROUP, BANNER_TEST, -1);
    }

    public static void setAdsFreqTest(Context context, int value) {
        // Any value other than -1 replaces the "game_show_ads_freq" remote config in getAdsFreq.
        _putInt(context, GROUP, ADS_FREQ_TEST, value);
    }

    private static int getAdsFreqTest(Context context) {
        // -1 marks "no override" for getAdsFreq.
        return _getInt(context, GROUP, ADS_FREQ_TEST, -1);
    }

    //ranking
    public static int getMyScore(Context context) {
        // Ranking score in RANKING_RELATED, with 0 as the default.
        return _getInt(context, RANKING_RELATED, MY_SCORE, 0);
    }

    public static void setMyscore(Context context, int score) {
        _putInt(context, RANKING_RELATED, MY_SCORE, score);
    }

    public static String getMyName(Context context) {
        // "" until setMyName stores a ranking name.
        return _getString(context, RANKING_RELATED, MY_NAME, "");
    }

    public static void setMyName(Context context, String name) {
        _putString(context, RANKING_RELATED, MY_NAME, name);
    }

    //for GameCenter
    public static void setGameCenterToken(Context context, String token) {
        _putString(context, GAMECENTER_RELATED, TOKEN, token);
    }

    public static String getGameCenterToken(Context context) {
        // Null, not "", when no token has been stored, so callers must check for null.
        return _getString(context, GAMECENTER_RELATED, TOKEN, null);
    }

    public static void setSuccessUpdate(Context context, Boolean result) {
        _putBoolean(context, GAMECENTER_RELATED, SUCCESS_UPDATE, result);
    }

    public static Boolean getSuccessUpdate(Context context) {
        // False until a successful update is recorded.
        return _getBoolean(context, GAMECENTER_RELATED, SUCCESS_UPDATE, false);
    }

    public static void setGemsStoreOpen(Context context, Boolean result) {
        _putBoolean(context, GAMECENTER_RELATED, GEMS_STORE_OPEN, result);
    }

    public static Boolean getGemsStoreOpen(Context context) {
        // Defaults to true, so the gems store counts as open until false is stored.
        return _getBoolean(context, GAMECENTER_RELATED, GEMS_STORE_OPEN, true);
    }

    public static void setGemsEquipments(Context context, String equipments) {
        _putString(context, GAMECENTER_RELATED, GEMS_EQUIPMENTS, equipments);
    }

    public static String getGemsEquipments(Context context) {
        // The gems equipment and the store pre and post strings default to "".
        return _getString(context, GAMECENTER_RELATED, GEMS_EQUIPMENTS, "");
    }

    public static void setGemsStorePreString(Context context, String gemsStorePreString) {
        _putString(context, GAMECENTER_RELATED, GEMS_STORE_PRE_STRING, gemsStorePreString);
    }

    public static String getGemsStorePreString(Context context) {
        return _getString(context, GAMECENTER_RELATED, GEMS_STORE_PRE_STRING, "");
    }


    public static void setGemsStorePostString(Context context, String gemsStorePostString) {
        _putString(context, GAMECENTER_RELATED, GEMS_STORE_POST_STRING, gemsStorePostString);
    }

    public static String getGemsStorePostString(Context context) {
        return _getString(context, GAMECENTER_RELATED, GEMS_STORE_POST_STRING, "");
    }

    public static void setUserInfoNeeded(Context context, Boolean result) {
        _putBoolean(context, GAMECENTER_RELATED, USER_INFO_NEEDED, result);
    }

    public static Boolean getUserInfoNeeded(Context context) {
        // Defaults to true until false is stored in GAMECENTER_RELATED.
        return _getBoolean(context, GAMECENTER_RELATED, USER_INFO_NEEDED, true);
    }

    public static void setUserInfoButton(Context context, String result) {
        _putString(context, GAMECENTER_RELATED, USER_INFO_BUTTON, result);
    }

    public static String getUserInfoButton(Context context) {
        // The user-info button, string and image values all default to "" in GAMECENTER_RELATED.
        return _getString(context, GAMECENTER_RELATED, USER_INFO_BUTTON, "");
    }

    public static void setUserInfoString(Context context, String result) {
        _putString(context, GAMECENTER_RELATED, USER_INFO_STRING, result);
    }

    public static String getUserInfoString(Context context) {
        return _getString(context, GAMECENTER_RELATED, USER_INFO_STRING, "");
    }

    public static void setUserInfoImg(Context context, String result) {
        _putString(context, GAMECENTER_RELATED, USER_INFO_IMG, result);
    }

    public static String getUserInfoImg(Context context) {
        return _getString(context, GAMECENTER_RELATED, USER_INFO_IMG, "");
    }


}
