/*
 * Has getters only, so the reply's values must be written straight into the private fields, as
 * reflection-based JSON readers do. status, nickname and avatar_picture start as empty strings.
 */
package app.free.fun.lucky.game.sdk.result;

/**
 * The reply to user/set_basic_information: the saved nickname and avatar, or the errors that kept
 * the nickname from being saved.
 */
public class UserSetBasicInformationResult {
    private String status = "";
    private String nickname = "";
    private String avatar_picture = "";
    /**
     * Unlike the strings, errors has no default and stays null unless the reply includes it, so
     * the result of getErrors must be null-checked.
     */
    private ErrorsBean errors;

    public String getStatus() {
        return status;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar_picture() {
        return avatar_picture;
    }

    public ErrorsBean getErrors() {
        return errors;
    }

    public static class ErrorsBean {
        private String bad_nickname;
        private boolean duplicated_nickname;

        public String getBad_nickname() {
            return bad_nickname;
        }

        public boolean isDuplicated_nickname() {
            return duplicated_nickname;
        }
    }
}
