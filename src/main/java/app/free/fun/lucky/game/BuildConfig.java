package app.free.fun.lucky.game;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "rewards.money.bowling.game.us";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "bowlingUS";
  public static final int VERSION_CODE = 691;
  public static final String VERSION_NAME = "1.691";
}
