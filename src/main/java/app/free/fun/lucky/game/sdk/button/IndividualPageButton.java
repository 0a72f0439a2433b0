/*
 * An immutable description of one account-page row: all four values are set once in the
 * constructor and read through getters.
 */
package app.free.fun.lucky.game.sdk.button;

/**
 * One row of the account page: its type (which action a click runs), icon, label and whether the
 * row is shown.
 */
public class IndividualPageButton {
    private final int type;
    private final int iconSrcId;
    private final String description;
    /**
     * Stored exactly as given; nothing in this class hides or skips a row.
     */
    private final boolean visible;

    public IndividualPageButton(int type, int iconSrcId, String description, boolean visible) {
        this.type = type;
        this.iconSrcId = iconSrcId;
        this.description = description;
        this.visible = visible;
    }

    public int getType() {
        return type;
    }

    public int getIconSrcId() {
        return iconSrcId;
    }

    public String getDescription() {
        return description;
    }

    public boolean getVisible() {
        return visible;
    }
}
