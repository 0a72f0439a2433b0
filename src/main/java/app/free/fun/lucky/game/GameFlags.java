/*
 * Gives the rest of the code constant answers for variant and feature checks; only the locale and
 * game-family checks are worked out on each call. isJapaneseLocale reads the current default
 * locale, so it follows a locale change without a restart. Each game-family check joins a US and a
 * JP check from Utils.
 */
package app.free.fun.lucky.game;

import java.util.Locale;

/**
 * Switches read by the ad and dialog code. Like Utils, each returns a fixed value for this bowling
 * build; no variant flag is set, so the ad code keeps its default unit ids.
 */
public class GameFlags {

    /**
     * All 22 numbered variant checks and isSpecialVariant return false, so code that tests them
     * always takes its false path.
     */
    public static boolean isVariant1() {
        return false;
    }

    public static boolean isVariant2() {
        return false;
    }

    public static boolean isVariant3() {
        return false;
    }

    public static boolean isVariant4() {
        return false;
    }

    public static boolean isVariant5() {
        return false;
    }

    public static boolean isVariant6() {
        return false;
    }

    public static boolean isVariant7() {
        return false;
    }

    public static boolean isVariant8() {
        return false;
    }

    public static boolean isVariant9() {
        return false;
    }

    public static boolean isVariant10() {
        return false;
    }

    public static boolean isVariant11() {
        return false;
    }

    public static boolean isVariant12() {
        return false;
    }

    public static boolean isVariant13() {
        return false;
    }

    public static boolean isVariant14() {
        return false;
    }

    public static boolean isVariant15() {
        return false;
    }

    public static boolean isVariant16() {
        return false;
    }

    public static boolean isVariant17() {
        return false;
    }

    public static boolean isVariant18() {
        return false;
    }

    public static boolean isVariant19() {
        return false;
    }

    public static boolean isVariant20() {
        return false;
    }

    public static boolean isVariant21() {
        return false;
    }

    public static boolean isVariant22() {
        return false;
    }

    public static boolean isSpecialVariant() {
        return false;
    }

    /**
     * isUnityGame, isWebBasedRvEnabled and isBannerLogEnabled answer true; the silver, trial and
     * discount checks below answer false.
     */
    public static boolean isUnityGame() {
        return true;
    }

    public static boolean isWebBasedRvEnabled() {
        return true;
    }

    public static boolean isBannerLogEnabled() {
        return true;
    }

    public static boolean isSilverUser() {
        return false;
    }

    public static boolean isTrialUser() {
        return false;
    }

    public static boolean isDiscountEnabled() {
        return false;
    }

    public static boolean isJapaneseLocale() {
        // Only language codes are compared, so ja_JP and plain ja both count and the country part
        // is ignored.
        return Locale.JAPANESE.getLanguage().equals(Locale.getDefault().getLanguage());
    }

    public static boolean isBlackjackGame() {
        // True when either Utils check is true; the same pattern holds for the three game checks
        // below.
        return Utils.isUSBlackJack() || Utils.isJPBlackJack();
    }

    public static boolean isBowlingGame() {
        return Utils.isUSBowlingApp() || Utils.isJPBowlingApp();
    }

    public static boolean isDartsGame() {
        return Utils.isUSDartsApp() || Utils.isJPDartsApp();
    }

    public static boolean isMatch3Game() {
        return Utils.isUSMatch3App() || Utils.isJPMatch3App();
    }
}
