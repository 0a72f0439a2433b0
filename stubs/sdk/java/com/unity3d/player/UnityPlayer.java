// Stand-in for the Unity player (the game engine is not part of this build): a plain view that shows where the game runs, and a message log.
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";

    /** Every message sent to the game, as {gameObject, method, argument}. */
    public static final List<String[]> sentMessages = Collections.synchronizedList(new ArrayList<String[]>());

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(46, 125, 50));
        TextView label = new TextView(context);
        label.setText("Unity game view");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Nothing reaches a game here; Unity's call hands the message to the named object's method in
     * the engine.
     */
    public static void UnitySendMessage(String gameObject, String method, String argument) {
        Log.i(TAG, "UnitySendMessage " + gameObject + "." + method + "(" + argument + ")");
        sentMessages.add(new String[]{gameObject, method, argument});
    }
}
