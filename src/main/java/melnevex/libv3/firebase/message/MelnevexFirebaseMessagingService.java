/*
 * Turns incoming push messages into a single system notification that opens FragmentTabs.
 * onMessageReceived hands messages whose data has source "Insider" to that SDK. For any other
 * message it takes the title and body from the notification payload when there is one, otherwise
 * from the data map, and passes them to showNotification with the data map's scheme link and image
 * URL. showNotification builds a text-style notification, swaps in a picture style when the image
 * downloads, creates the "default" channel on Android O and later, and posts the result.
 */
package melnevex.libv3.firebase.message;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.useinsider.insider.Insider;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import logging.Logger;

import melnevex.libv3.R;
import melnevex.libv3.ui.base.FragmentTabs;

public class MelnevexFirebaseMessagingService extends FirebaseMessagingService {
    private static final String CHANNEL_NAME = "FCM";

    private static final String CHANNEL_DESCRIPTION = "Firebase Cloud Messaging";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_BODY = "body";
    public static final String EXTRA_SCHEME_LINK = "schemeLink";
    public static final String EXTRA_IMAGE_URL = "imageUrl";

    /**
     * Incremented before each build and used as the badge number, so the first notification shows
     * 1 and the second 2. It starts again at 0 whenever a new service instance is created.
     */
    private int notificationId = 0;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Messages sent by Insider are handled by its SDK
        if(remoteMessage != null
                && remoteMessage.getData().containsKey("source")
                && remoteMessage.getData().get("source").equals("Insider")
        ) {
            Insider.Instance.handleNotification(getApplicationContext(), remoteMessage);
        } else {
            // A notification payload wins over the data map for title and body, but the link and
            // image URL are read only from the data map.
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            Map<String, String> data = remoteMessage.getData();

            Logger.debug("FROM", remoteMessage.getFrom());
            showNotification(this,
                    notification != null ? notification.getTitle() : data.get(EXTRA_TITLE),
                    notification != null ? notification.getBody() : data.get(EXTRA_BODY),
                    data.get(EXTRA_SCHEME_LINK),
                    data.get(EXTRA_IMAGE_URL));
        }
    }

    public void showNotification(Context context, String title, String body, String link, String imgUrl) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_SCHEME_LINK, link);

        Intent intent = new Intent(context, FragmentTabs.class);
        intent.putExtras(bundle);
        // With SINGLE_TOP, a FragmentTabs already on top of its task receives this intent through
        // onNewIntent instead of a second copy being launched.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, whose extras are overwritten by the newest link. A mutability flag is
        // required when targeting Android 12 or later.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The cast requires ic_notification to resolve to a BitmapDrawable; any other drawable
        // type throws ClassCastException here.
        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.ic_notification)).getBitmap();

        // The channel id "default" has to match the channel created below, because on Android O
        // and later a notification posted to a missing channel is not shown.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "default")
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)
                .setLargeIcon(bitmap)
                .setColor(ContextCompat.getColor(context, R.color.notification_color))
                .setLights(Color.RED, 1000, 300)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setNumber(++notificationId)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body).setBigContentTitle(title));

        notificationBuilder.setSmallIcon(getNotificationIcon());
        notificationBuilder.setColor(getResources().getColor(R.color.notification_color));
        // With a null or empty URL the BigTextStyle stays. Otherwise the image is downloaded on
        // the calling thread, and once it is decoded, BigPictureStyle replaces the text style and
        // uses body as the summary text.
        if (imgUrl != null && !"".equals(imgUrl)) {
            URL url;
            try {
                url = new URL(imgUrl);
                try (InputStream in = url.openConnection().getInputStream()) {
                    Bitmap myBitmap = BitmapFactory.decodeStream(in);
                    notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(myBitmap).setSummaryText(body));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        // Creating a channel whose id already exists only updates its name and description, so
        // running this for every message still leaves a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("default", CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);

            channel.setDescription(CHANNEL_DESCRIPTION);
            channel.setShowBadge(true);
            channel.canShowBadge();
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});

            assert notificationManager != null;
            notificationManager.createNotificationChannel(channel);
        }
        assert notificationManager != null;
        // A fixed id of 1 makes each new notification replace the previous one instead of
        // stacking.
        notificationManager.notify(1, notificationBuilder.build());
    }

    private int getNotificationIcon () {
        int useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? 0 : 1;
        return useWhiteIcon != 0 ? R.mipmap.ic_notification : R.mipmap.ic_notification;
    }

}
