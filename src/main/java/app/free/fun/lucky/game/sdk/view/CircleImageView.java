/*
 * Re-exposes the library's circular image view in the app's package, keeping only its
 * XML-inflation constructor.
 */
package app.free.fun.lucky.game.sdk.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round avatar image of the account page.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
