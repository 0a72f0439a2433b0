/*
 * Holds the C2D_MESSAGE permission name, prefixed with this build's application id.
 */
package app.free.fun.lucky.game;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "rewards.money.bowling.game.us.permission.C2D_MESSAGE";
    }
}
