// Adapter: androidx.core NotificationCompat under its shrunk name b.i.e.h_2; its nested e_2
// hands on to androidx.core.app.NotificationCompat.Builder.
package b.i.e;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

public class h_2 {

    // NotificationCompat.Builder
    public static class e_2 {
        final NotificationCompat.Builder real;

        public e_2(Context context, String channelId) {
            real = new NotificationCompat.Builder(context, channelId);
        }

        // setDefaults(int)
        public e_2 b(int defaults) {
            real.setDefaults(defaults);
            return this;
        }

        // setSmallIcon(int)
        public e_2 e(int icon) {
            real.setSmallIcon(icon);
            return this;
        }

        // setLargeIcon(Bitmap)
        public e_2 b(Bitmap icon) {
            real.setLargeIcon(icon);
            return this;
        }

        // setContentTitle(CharSequence)
        public e_2 b(CharSequence title) {
            real.setContentTitle(title);
            return this;
        }

        // setContentText(CharSequence)
        public e_2 a(CharSequence text) {
            real.setContentText(text);
            return this;
        }

        // setPriority(int)
        public e_2 d(int priority) {
            real.setPriority(priority);
            return this;
        }

        // setChannelId(String)
        public e_2 a(String channelId) {
            real.setChannelId(channelId);
            return this;
        }

        // setGroup(String)
        public e_2 b(String groupKey) {
            real.setGroup(groupKey);
            return this;
        }

        // setContentIntent(PendingIntent)
        public e_2 a(PendingIntent intent) {
            real.setContentIntent(intent);
            return this;
        }

        // setAutoCancel(boolean)
        public e_2 a(boolean autoCancel) {
            real.setAutoCancel(autoCancel);
            return this;
        }

        // build()
        public Notification a() {
            return real.build();
        }
    }
}
