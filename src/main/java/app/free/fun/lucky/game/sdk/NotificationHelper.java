/*
 * Wraps a context to post local notifications. On API 26 and later, the constructor first
 * registers a silent, high-importance channel. The NotificationManager is looked up once and
 * cached. getChannelNotification builds a tappable notification on that channel. The caller must
 * still build it and post it through the manager.
 */
package app.free.fun.lucky.game.sdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.free.fun.lucky.game.R;

public class NotificationHelper extends ContextWrapper {

    /**
     * The channel ID used both when the channel is registered and when the builder is created.
     * Changing it registers a new channel, and the system keeps the old one.
     */
    public static final String channelID = "QUIZ_07";
    public static final String channelName = "QUIZ";
    private NotificationManager mManager;

    public NotificationHelper(Context base) {
        super(base);

        // NotificationChannel exists only from API 26 (O). On older devices no channel is created,
        // and the builder's channel ID is ignored there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }
    }

    private void createChannel() {
        NotificationChannel channel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_HIGH);
        // Passing a null sound URI makes the channel silent, even though its importance is high.
        channel.setSound(null, null);

        getManager().createNotificationChannel(channel);
    }

    /**
     * Lazily fetches the system notification service on first use, then returns the same instance
     * on later calls.
     */
    public NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    public NotificationCompat.Builder getChannelNotification() {
        // Tapping the notification opens MainPageV4Activity. CLEAR_TOP with SINGLE_TOP brings an
        // existing instance to the front, instead of stacking a new copy on top of it.
        Intent intent = new Intent(this, MainPageV4Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |  Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code is 0 and the flags are 0. Every notification from this helper therefore
        // targets the same PendingIntent identity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        // The builder uses the application context. The title and text are fixed Japanese strings,
        // and auto-cancel removes the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelID)
                .setContentTitle("体力が全回復されました")
                .setContentText("今すぐゲームに挑戦しよう！")
                .setSmallIcon(R.drawable.fortnebox_falling_snow_ballon)
                .setAutoCancel(true);
        builder.setContentIntent(pendingIntent);
        return builder;
    }

}
