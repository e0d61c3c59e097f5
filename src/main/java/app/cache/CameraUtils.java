/*
 * Launches the system camera to capture a photo into a newly inserted MediaStore image row and
 * later resolves that row to a file path. takePicture inserts the URI, stores it in pendingUris
 * under a small token and encodes the token into the request code. getPathFromResult looks the URI
 * up again by token and queries its file path. The counter and the map are static, so every caller
 * shares them.
 */
package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.loader.content.CursorLoader;

import com.galleza.soulmatch.base.BaseActivity;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.log.Logger2;

public final class CameraUtils {
   /**
    * Only the low byte is used, so tokens cycle through 0 to 255.
    */
   public static final AtomicInteger requestCounter = new AtomicInteger(0);
   /**
    * Maps each token to the URI handed to the camera. Entries are not removed here, and a later
    * request that gets the same token overwrites the earlier entry.
    */
   public static final androidx.collection.SparseArrayCompat<Uri> pendingUris = new androidx.collection.SparseArrayCompat<>();
   public static final CameraUtils.CameraCompanion companion = new CameraUtils.CameraCompanion((DefaultConstructorMarker)null);

   /**
    * How many cameras the device has; 0 when the camera service cannot list them.
    */
   public static int countCameras(android.content.Context context) {
      try {
         android.hardware.camera2.CameraManager manager = (android.hardware.camera2.CameraManager) context.getSystemService(android.content.Context.CAMERA_SERVICE);
         // Any exception from the camera service yields 0 instead of propagating.
         return manager == null ? 0 : manager.getCameraIdList().length;
      } catch (Exception e) {
         return 0;
      }
   }

   public static final class CameraCompanion {
      public CameraCompanion() {
      }

      public final androidx.collection.SparseArrayCompat<Uri> getPendingUris() {
         return CameraUtils.pendingUris;
      }

      public final Uri insertImageUri(Context ctx) {
         File file = FileUtils.INSTANCE.getFilesFile(ctx, "image_" + System.currentTimeMillis() + ".jpg");
         ContentValues cv = new ContentValues();
         // The file's absolute path is stored only as the row's title. The camera writes to the
         // returned URI.
         cv.put("title", file.getAbsolutePath());
         Uri uri = null;
         try {
            uri = ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
         } catch (Exception externalError) {
            // Fall back to the internal store
            try {
               uri = ctx.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, cv);
            } catch (Exception internalError) {
            }
         }

         // This is null when both the external and the internal insert fail.
         return uri;
      }

      public final String getPathFromResult(BaseActivity activity, int token) {
         Intrinsics.checkNotNullParameter(activity, "activity");
         Logger2.log("CameraUtils.requestPathWith():" + token);
         Uri uri = this.getPendingUris().get(token);
         String result = "";
         if (uri == null) {
            return result;
         } else {
            String[] projection = new String[]{"_data"};
            // loadInBackground runs the query directly on the calling thread, so this method
            // blocks until MediaStore answers.
            Cursor cursor = (new CursorLoader(activity, uri, projection, null, null, null)).loadInBackground();
            if (cursor == null) {
               return result;
            } else {
               cursor.moveToFirst();
               // Reads the _data column, which MediaStore fills with the row's file path.
               String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
               cursor.close();
               FileUtils fileUtils = FileUtils.INSTANCE;
               Intrinsics.checkNotNullExpressionValue(path, "path");
               // Callers get the empty string, never null, when there is no URI, no cursor or
               // FileUtils.hasContent rejects the path.
               return fileUtils.hasContent(path) ? path : result;
            }
         }
      }

      public final int takePicture(BaseActivity activity) {
         Intrinsics.checkNotNullParameter(activity, "activity");
         Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
         intent.setFlags(524288);
         Uri uri = this.insertImageUri(activity);
         if (uri != null) {
            intent.putExtra("output", uri);
            intent.putExtra("return-data", true);
            // For example, the 257th call gives 257 & 255 = 1, the same token as the first call.
            int token = 255 & CameraUtils.requestCounter.incrementAndGet();
            Logger2.log("CameraUtils.takePicture():" + token + ", " + uri);
            this.getPendingUris().put(token, uri);
            // The request code carries the token in its low byte
            int requestCode = 65280 | token;
            int result;

            try {
               // With token 5 the request code is 65285. The result callback can mask that code
               // with 255 to get back the token for getPathFromResult.
               activity.startActivityForResult(intent, requestCode);
               result = token;
            } catch (Exception e) {
               Logger2.log("CameraUtils.takePicture():error=" + e.getMessage());
               // When the launch throws, the CAMERA permission is requested with request code 100
               // and -1 is returned. The URI stays in pendingUris.
               ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, 100);
               result = -1;
            }

            return result;
         } else {
            return -1;
         }
      }

      public CameraCompanion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
