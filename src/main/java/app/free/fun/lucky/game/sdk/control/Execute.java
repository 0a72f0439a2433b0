/*
 * One action with no arguments and no result, so it can be passed as a lambda.
 */
package app.free.fun.lucky.game.sdk.control;

/**
 * A step a control runs before or after its call, such as showing or hiding a progress dialog.
 */
public interface Execute {
    void run();
}
