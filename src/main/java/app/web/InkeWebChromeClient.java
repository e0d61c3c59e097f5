/*
 * Bridges a WebView's chrome events to a softly held WebPageCallback and serves file uploads for
 * the page. Close, progress and title events go to the callback, and JavaScript alert and confirm
 * become app dialogs that answer the JsResult. A file request stores its ValueCallback and
 * launches an image chooser with request code 4. The owner must pass the activity result into
 * onActivityResult, which delivers the chosen or photographed URIs and clears the stored callback.
 */
package app.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galleza.localmeet.R;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.common.widget.webkit.InKeJsAlertDialog;
import com.quavatro.cyvozo.common.widget.webkit.InKeJsConfirmDialog;

import app.global.ToastUtil;
import app.uri.SchemeUtil;
import app.context.AppContext;
import common.core.permission.PermissionChecker;
import permission.PermissionHelper;

import java.io.File;
import java.lang.ref.SoftReference;

public class InkeWebChromeClient extends WebChromeClient {


    /**
     * Pending single-URI callback from openFileChooser; answered and cleared by onActivityResult
     * or cancelPendingUpload.
     */
    public ValueCallback<Uri> uploadMessage;
    /**
     * Pending multi-URI callback from onShowFileChooser; when both callbacks are set, this one is
     * the one answered.
     */
    public ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     * Target file for a camera capture, given a new timestamped name each time createCameraIntent
     * runs.
     */
    public String cameraFilePath;

    /**
     * Context and callback are held softly and every use checks for a cleared referent; a cleared
     * context sends each handler down its fallback branch.
     */
    public SoftReference<Context> contextRef;

    public SoftReference<WebPageCallback> callbackRef;

    public InkeWebChromeClient(Context context, WebPageCallback callback) {
        this.contextRef = new SoftReference<>(context);
        this.callbackRef = new SoftReference<>(callback);
    }

    /**
     * A null context makes this a no-op. Exceptions from show are printed and not rethrown, so the
     * listener can only run if the dialog actually appears.
     */
    public static void showJsAlertDialog(Context context, String message, InkeDialogOneButton.OneButtonListener listener) {
        if (context == null) {
            return;
        }


        InKeJsAlertDialog dialog = new InKeJsAlertDialog(context);
        dialog.setContentText(message);
        dialog.setOnConfirmListener(listener);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showJsConfirmDialog(Context context, String title, String message, InKeJsConfirmDialog.OnConfirmDialogClickListener listener) {

        if (context == null) {
            return;
        }


        InKeJsConfirmDialog dialog = new InKeJsConfirmDialog(context);
        dialog.setTitle(title);
        dialog.setContentText(message);
        dialog.setmOnClickListener(listener);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not a WebChromeClient override, so the hosting activity must forward its results here. Only
     * request code 4, the code startCameraActivity uses, is handled, and any exception is printed
     * and swallowed.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            if (getSoftReferenceContext() == null) {
                return;
            }
            if (requestCode == 4) {
                if (uploadMessage == null && uploadMessageAboveL == null)
                    return;
                else {
                    Uri result = null;

                    if (intent != null && resultCode == Activity.RESULT_OK) {
                        result = intent.getData();
                    }

                    // An OK result with no intent is taken as a camera capture. The photo is read
                    // from cameraFilePath, set when the chooser was built, and is announced to the
                    // media scanner only if the file exists.
                    if (result == null && intent == null && resultCode == Activity.RESULT_OK) {
                        File cameraFile = new File(cameraFilePath);
                        if (cameraFile.exists()) {
                            result = Uri.fromFile(cameraFile);
                            // Broadcast to the media scanner that we have a new photo
                            // so it will be added into the gallery for the user.
                            getSoftReferenceContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                        }
                    }
                    // The multi-URI callback recomputes its own result from the intent. The
                    // single-URI callback gets the value found above, null on a cancel, and is
                    // cleared so the next request starts fresh.
                    if (uploadMessageAboveL != null) {
                        onActivityResultAboveL(requestCode, resultCode, intent);
                    } else if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(result);
                        uploadMessage = null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A close request from the WebView is reported to the callback as onFinish before the base
     * class handles it.
     */
    @Override
    public void onCloseWindow(WebView view) {
        if (callbackRef != null) {
            WebPageCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onFinish();
            }
        }
        super.onCloseWindow(view);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {


        if (consoleMessage != null) {
            String message = consoleMessage.message();
            int lineNo = consoleMessage.lineNumber();
            String src = consoleMessage.sourceId();

            consoleMessage.message();
        }
        return super.onConsoleMessage(consoleMessage);
    }

    /**
     * Returning true means this client answers the JsResult itself. With no context the alert is
     * confirmed at once so the script is not left blocked; otherwise the dialog's button confirms
     * and dismisses.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        if (getSoftReferenceContext() == null) {
            result.confirm();
            return true;
        }

        showJsAlertDialog(getSoftReferenceContext(), message, new InkeDialogOneButton.OneButtonListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                result.confirm();
                dialog.dismiss();
            }
        });
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        // With no context the confirm resolves as cancel, so the script's confirm() sees false.
        if (getSoftReferenceContext() == null) {
            result.cancel();
            return true;
        }
        // The title comes from the global_tip string resource. The confirm button confirms, while
        // the cancel button and any dismissal both cancel.
        showJsConfirmDialog(getSoftReferenceContext(), AppContext.getString(R.string.global_tip), message, new InKeJsConfirmDialog.OnConfirmDialogClickListener() {
            @Override
            public void onCancelButtonClick(InkeDialogTwoButton v) {
                result.cancel();
                v.dismiss();
            }

            @Override
            public void onConfirmButtonClick(InkeDialogTwoButton v) {
                result.confirm();
                v.dismiss();
            }

            @Override
            public void onDialogDismiss(InkeDialogTwoButton v) {
                result.cancel();
                v.dismiss();
            }
        });
        return true;

    }


    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (callbackRef != null) {
            WebPageCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onProgressChanged(newProgress);
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (callbackRef != null) {
            WebPageCallback callback = callbackRef.get();
            // Titles that SchemeUtil.isHttpUrl accepts are dropped, so the callback only receives
            // titles that check rejects.
            if (callback != null && !SchemeUtil.isHttpUrl(title)) {
                callback.onReceivedTitle(title);
            }
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }

    /**
     * Stores the multi-URI callback and always opens the same image chooser, whatever
     * fileChooserParams requests. Returning true commits this client to answering the callback
     * later.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        this.uploadMessageAboveL = valueCallback;
        startCameraActivity();

        return true;
    }

    /**
     * The shorter overloads fill in empty acceptType and capture values and end in the
     * three-argument form, which stores the single-URI callback; neither value changes the
     * chooser.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        this.openFileChooser(uploadMsg, "");
    }


    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        this.openFileChooser(uploadMsg, acceptType, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        this.uploadMessage = uploadMsg;
        startCameraActivity();
    }

    /**
     * startActivityForResult needs an Activity. A cleared or non-Activity context, or a failed
     * launch, answers the pending callbacks with null at once rather than leaving the page
     * waiting.
     */
    public void startCameraActivity() {
        try {
            if (getSoftReferenceContext() == null || !(getSoftReferenceContext() instanceof Activity)) {
                cancelPendingUpload();
                return;
            }
            ((Activity) getSoftReferenceContext()).startActivityForResult(createDefaultOpenableIntent(), 4);

        } catch (Exception e) {
            e.printStackTrace();
            cancelPendingUpload();
        }

    }

    private void cancelPendingUpload() {
        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
    }

    /**
     * A non-OK result delivers null. An OK intent gives one URI per ClipData item, replaced by a
     * single URI when getDataString is non-null. An OK result with no intent falls back to the
     * camera file.
     */
    @TargetApi(21)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (getSoftReferenceContext() == null)
            return;
        if (requestCode != 4 || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // Example: a three-item ClipData with no data string yields three URIs, but if the
                // intent also carries a data string, only that one URI is delivered.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            } else {
                File cameraFile = new File(cameraFilePath);
                if (cameraFile.exists()) {
                    Uri uri = Uri.fromFile(cameraFile);
                    results = new Uri[]{uri};
                    // Broadcast to the media scanner that we have a new photo
                    // so it will be added into the gallery for the user.
                    getSoftReferenceContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                }
            }
        }
        // Past the early returns, the callback is answered exactly once, with null when nothing
        // was chosen, and then cleared.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    /**
     * The chooser's main target is a GET_CONTENT request for openable images, with the gallery
     * pick and camera capture intents offered as extra choices. Building the camera intent also
     * sets cameraFilePath.
     */
    private Intent createDefaultOpenableIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        Intent chooser;
        chooser = createChooserIntent(createPhoto(), createCameraIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, intent);

        return chooser;
    }


    /**
     * The given intents go under EXTRA_INITIAL_INTENTS as an Intent array, which the system
     * chooser lists ahead of its other choices.
     */
    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        return chooser;
    }

    private Intent createCamcorderIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    private Intent createCameraIntent() {
        // If runtime permissions apply and the camera permission is missing, the user only sees a
        // toast; the capture intent is still built and offered.
        if (PermissionHelper.isRuntimePermissionRequired() && !PermissionChecker.hasPermission(PermissionHelper.cameraPermissions[0])) {
            ToastUtil.show(AppContext.getString(R.string.notice_photo_permission));
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath()
                + File.separator + "browser-photos");
        cameraDataDir.mkdirs();
        // The photo goes to DCIM/browser-photos in public external storage, named by the current
        // time in milliseconds plus .jpg; mkdirs creates the folder when it is absent.
        cameraFilePath = cameraDataDir.getAbsolutePath() + File.separator
                + System.currentTimeMillis() + ".jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraFilePath)));
        return intent;
    }

    private Intent createPhoto() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return pickIntent;
    }

    private Intent createSoundRecorderIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    private Context getSoftReferenceContext() {
        if (contextRef != null && contextRef.get() != null) {
            return contextRef.get();
        }
        return null;
    }
}
