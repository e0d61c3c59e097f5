/*
 * Turns a push model into a system notification. With an image URL the notification is posted from
 * a Fresco subscriber: with the bitmap on success, without a large icon on failure. Without an
 * image it is posted at once. showNotification uses the default channel, shows the notification
 * through BaseNotification under a time-derived id, and records the show with PushTrack.
 */
package app.floatwindow;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.galleza.localmeet.R;
import com.galleza.soulmatch.BaseNotification;
import com.galleza.soulmatch.RouterComponent;
import com.galleza.soulmatch.business.push.passthrough.PushModel;
import com.galleza.soulmatch.util.KotlinExtendKt;

import app.push.PushTrack;
import app.context.AppContext;
import app.log.Logger2;
import app.image.loader.ImageUrlUtils;
import kotlin.text.StringsKt;

public final class PushNotificationHelper {

    public static final void handlePushModel(PushModel model) {
        PushModel.Alert alert = model.alert;
        // A model without an alert produces nothing: no notification and no tracking.
        if (alert != null) {
            final String link = model.link;
            final String image = alert.image;
            final String title = alert.title;
            final String body = alert.body;
            // A blank body, meaning empty or only whitespace, ends here even when a title and an
            // image are set.
            if (!StringsKt.isBlank(body)) {
                if (!StringsKt.isBlank(image)) {
                    // With an image the method returns right after subscribing, and the
                    // notification is posted later from one of the callbacks.
                    DataSource<CloseableReference<CloseableImage>> fetchBitmap = fetchBitmap(image);
                    BaseBitmapDataSubscriber subscriber = new BaseBitmapDataSubscriber() {
                        @Override
                        public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                            Logger2.log("getImage fail: " + image);
                            // A failed fetch still notifies; mask 16 forces the bitmap to null.
                            showNotificationWithDefaults(model, link, body, title, null, 16, null);
                        }

                        @Override
                        public void onNewResultImpl(Bitmap bitmap) {
                            Logger2.log("getImage success: " + image);
                            // A null result posts no notification at all, unlike a failure.
                            if (bitmap != null) {
                                // The delivered bitmap is only valid during this callback, so a
                                // copy is handed to the notification.
                                Bitmap copy = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
                                postNotification(model, link, body, title, copy);
                            }
                        }
                    };
                    // CallerThreadExecutor runs the callbacks on whichever thread delivers the
                    // result, which is not necessarily the main thread.
                    fetchBitmap.subscribe(subscriber, CallerThreadExecutor.getInstance());
                    return;
                }
                showNotificationWithDefaults(model, link, body, title, null, 16, null);
            }
        }
    }

    public static final void showNotification(PushModel pushModel, String link, String body, String title, Bitmap bitmap) {
        Context context = AppContext.getAppContext();
        // Current millis are cast to int. The same value is also the PendingIntent request code,
        // so two notifications posted in the same millisecond share both.
        int notificationId = (int) System.currentTimeMillis();
        BaseNotification notification = BaseNotification.Companion.getInstance();
        // Mask 1 selects the default channel, so the null id is replaced.
        NotificationCompat.Builder builder = NotificationBuilderFactory.createChannelBuilderWithDefault(null, 1, null);
        if (!StringsKt.isBlank(title)) {
            builder.setContentTitle(title);
        }
        builder.setContentText(body);
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }
        builder.setSmallIcon(R.drawable.ic_login_logo);
        // With an empty link no content intent is set, so a tap only dismisses the notification.
        if (link.length() > 0) {
            Intent intent = RouterComponent.Companion.buildIntent(link);
            // The push model is attached to the routed intent as JSON under the pushModel extra.
            intent.putExtra("pushModel", KotlinExtendKt.toJson2(pushModel));
            // FLAG_UPDATE_CURRENT, so extras of a matching pending intent are replaced.
            builder.setContentIntent(PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        builder.setAutoCancel(true);
        Notification built = builder.build();
        notification.showNotification(notificationId, built);
        PushTrack.trackShow(pushModel);
    }

    public static final void postNotification(PushModel pushModel, String link, String body, String title, Bitmap bitmap) {
        showNotification(pushModel, link, body, title, bitmap);
    }

    // Bit 8 of mask: empty title, bit 16: no bitmap
    public static void showNotificationWithDefaults(PushModel pushModel, String link, String body, String title, Bitmap bitmap, int mask, Object marker) {
        // handlePushModel passes mask 16: 16 & 8 = 0 keeps the title, and 16 & 16 = 16 drops the
        // bitmap. The marker is not read.
        if ((mask & 8) != 0) {
            title = "";
        }
        if ((mask & 16) != 0) {
            bitmap = null;
        }
        showNotification(pushModel, link, body, title, bitmap);
    }

    /**
     * Returns the data source without subscribing; results only arrive once a subscriber is
     * attached, which handlePushModel does at once.
     */
    public static final DataSource<CloseableReference<CloseableImage>> fetchBitmap(String url) {
        Context context = AppContext.getAppContext();
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(ImageUrlUtils.getScaledUrl(url, 100, 100))).setProgressiveRenderingEnabled(true).build();
        return Fresco.getImagePipeline().fetchDecodedImage(request, context);
    }
}
