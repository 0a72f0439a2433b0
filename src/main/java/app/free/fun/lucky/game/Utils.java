/*
 * Answers build-time feature and app-identity questions with fixed boolean results, so callers can
 * branch on which game and region this build is. Among the constant identity checks, only
 * isUSGroupApp and isUSBowlingApp return true in this build. Feature checks such as hasRankingApp,
 * hasBannerApps and isFullScreenApp OR together several identity checks, so flipping one identity
 * flag changes every feature that lists it. isDebugMode reads BuildConfig.DEBUG, which is false
 * here.
 */
package app.free.fun.lucky.game;

import android.content.Context;

public class Utils {

    /**
     * Mirrors BuildConfig.DEBUG, which is false in this build, so every debug-dependent check
     * below takes its release path.
     */
    public static boolean isDebugMode() {
        return BuildConfig.DEBUG;
    }

    /**
     * True exactly when the build is not a debug build; with DEBUG false this returns true.
     */
    public static boolean hasOneSignalApp(Context context) {
        return !isDebugMode();
    }

    /**
     * Depends only on the Japan solitaire check, which is false here, so this returns false.
     */
    public static boolean hasTwitterLogin() {
        return isJPSolitaireApp();
    }

    public static boolean hasFacebookLogin() {
        return false;
    }

    /**
     * False here, because none of the three listed identity checks returns true in this build.
     */
    public static boolean hasOnboardingApp() {
        return isJPBaseballApp() || isJPSliding2048App() || isUSSliding2048App();
    }

    /**
     * Returns true in this build because isUSBowlingApp is true; the other seven listed checks are
     * false.
     */
    public static boolean hasRankingApp() {
        return isJPSolitaireApp() || isUSSolitaireApp() || isUSSudokuApp() || isJPSudokuApp() || isJPBowlingApp() || isUSBowlingApp() || isJPDartsApp() || isUSDartsApp();
    }

    /**
     * Starts at false and ORs in groups of identity checks with the non-short-circuit |, so every
     * check is evaluated. The result stays false unless one of them is true. None of the listed
     * checks is true in this build, so this returns false.
     */
    public static boolean isFullScreenApp(Context context) {
        boolean toReturn = false;
        toReturn = toReturn | isUSBaseballApp() | isJPBaseballApp() | isUSGuessApp() | isUSNonogramApp() | isJPNonogramApp() | isUSChessApp();
        toReturn = toReturn | isJPDartsApp() | isUSDartsApp() | isJPMatch3App();
        toReturn = toReturn | isUSDartsApp() | isJPDartsApp() | isUSPokerApp() | isJPPokerApp();

        return toReturn;
    }

    /**
     * Only the US solitaire identity enables this, so it returns false in this build.
     */
    public static boolean isSlowAdApps() {
        return isUSSolitaireApp();
    }

    public static boolean isQuizApp() {
        return false;
    }

    /**
     * Every region-level check returns false here, even though the build is a US bowling app; the
     * US identity is carried only by the per-game checks.
     */
    public static boolean isUSApp() {
        return false;
    }

    public static boolean isJapanApp() {
        return false;
    }

    public static boolean isJapanCasualApp() {
        return false;
    }

    public static boolean isCanadaApp() {
        return false;
    }

    public static boolean isGermanyApp() {
        return false;
    }

    public static boolean isUKApp() {
        return false;
    }

    public static boolean isTaiwanApp() {
        return false;
    }

    public static boolean isUSAirHockeyApp() {
        return false;
    }

    public static boolean isUSArcheryApp() {
        return false;
    }

    public static boolean isUSBaseballApp() {
        return false;
    }

    public static boolean isUSBasketballApp() {
        return false;
    }

    public static boolean isUSBasketballNewApp() {
        return false;
    }

    public static boolean isUSShootingApp() {
        return false;
    }

    public static boolean isUSFootballApp() {
        return false;
    }

    public static boolean isUSBilliardsApp() {
        return false;
    }

    public static boolean isUSChessApp() {
        return false;
    }

    public static boolean isUSCasualApp() {
        return false;
    }

    public static boolean isUSQuizApp() {
        return false;
    }

    public static boolean isUSSoccerApp() {
        return false;
    }

    public static boolean isUSMatch3App() {
        return false;
    }

    public static boolean isUSTestApp() {
        return false;
    }

    /**
     * One of the two identity checks fixed to true in this build; the other is isUSBowlingApp.
     */
    public static boolean isUSGroupApp() {
        return true;
    }

    public static boolean isUSSolitaireApp() {
        return false;
    }

    public static boolean isUSGolfApp() {
        return false;
    }

    public static boolean isUSBlackJack() {
        return false;
    }

    /**
     * Set to true for this build. hasRankingApp and hasBannerApps both read it, so changing it
     * switches those features as well.
     */
    public static boolean isUSBowlingApp() {
        return true;
    }

    public static boolean isUSIceHockey() {
        return false;
    }

    public static boolean isUSGuessApp() {
        return false;
    }

    public static boolean isUSBeachVolleyballApp() {
        return false;
    }

    public static boolean isUSSliding2048App() {
        return false;
    }

    public static boolean isUSChickenCrossApp() {
        return false;
    }

    public static boolean isUSGoldMinerApp() {
        return false;
    }

    public static boolean isUSDartsApp() {
        return false;
    }

    public static boolean isUSDominoesApp() {
        return false;
    }

    public static boolean isUSSlitherApp() {
        return false;
    }

    public static boolean isUSSudokuApp() {
        return false;
    }

    public static boolean isUSNonogramApp() {
        return false;
    }

    public static boolean isUSMinesweeperApp() {
        return false;
    }

    public static boolean isUSBoxingApp() {
        return false;
    }

    public static boolean isUSCarRacingApp() {
        return false;
    }

    public static boolean isUSPokerApp() {
        return false;
    }

    public static boolean isUSHangmanApp() {
        return false;
    }

    /**
     * Every JP-prefixed check returns false in this build, so features that list only JP checks,
     * such as hasOnboardingApp, stay off.
     */
    public static boolean isJPAirHockeyApp() {
        return false;
    }

    public static boolean isJPArcheryApp() {
        return false;
    }

    public static boolean isJPBaseballApp() {
        return false;
    }

    public static boolean isJPBasketballApp() {
        return false;
    }

    public static boolean isJPShootingApp() {
        return false;
    }

    public static boolean isJPFootballApp() {
        return false;
    }

    public static boolean isJPBilliardsApp() {
        return false;
    }

    public static boolean isJPSoccerApp() {
        return false;
    }

    public static boolean isJPMatch3App() {
        return false;
    }

    public static boolean isJPTestApp() {
        return false;
    }

    public static boolean isJPGroupApp() {
        return false;
    }

    public static boolean isJPSolitaireApp() {
        return false;
    }

    public static boolean isJPGolfApp() {
        return false;
    }

    public static boolean isJPBlackJack() {
        return false;
    }

    public static boolean isJPBowlingApp() {
        return false;
    }

    public static boolean isJPIceHockey() {
        return false;
    }

    public static boolean isJPBeachVolleyballApp() {
        return false;
    }

    public static boolean isJPSliding2048App() {
        return false;
    }

    public static boolean isJPChickenCrossApp() {
        return false;
    }

    public static boolean isJPGoldMinerApp() {
        return false;
    }

    public static boolean isJPSudokuApp() {
        return false;
    }

    public static boolean isJPNonogramApp() {
        return false;
    }

    public static boolean isJPMinesweeperApp() {
        return false;
    }

    public static boolean isJPBoxingApp() {
        return false;
    }

    public static boolean isJPCarRacingApp() {
        return false;
    }

    public static boolean isJPDominoesApp() {
        return false;
    }

    public static boolean isJPHangmanApp() {
        return false;
    }

    public static boolean isJPDartsApp() {
        return false;
    }

    public static boolean isJPPokerApp() {
        return false;
    }

    public static boolean isGermanyQuizApp() {
        return false;
    }

    /**
     * Returns true in this build through isUSBowlingApp. A debug build would also return true
     * whatever its identity, because BuildConfig.DEBUG is tested first.
     */
    public static boolean hasBannerApps() {
        return BuildConfig.DEBUG || isJPBaseballApp() || isUSBaseballApp() || isUSBlackJack() || isUSSolitaireApp() || isJPSolitaireApp() || isJPBasketballApp() || isJPSliding2048App() || isUSSliding2048App() ||
                isUSDartsApp() || isUSDominoesApp() || isUSPokerApp() || isJPGoldMinerApp() || isJPGolfApp() || isUSGolfApp() || isJPMatch3App() || isJPDartsApp()
                || isJPBowlingApp() || isUSBowlingApp()
        ;
    }
}
