/*
 * Sets up the shared ShareController once and returns the same controller on every call. The first
 * call fills ShareConfig with QQ, WeChat and Sina settings and an image downloader. The nested
 * loader turns a remote image URL into a local file path. It names the file after the URL's hash
 * code inside the given folder and returns an existing file at once. Otherwise it fetches the URL
 * through Fresco's pipeline and copies the encoded file from Fresco's main disk cache to that
 * path. Results go to the callback as onSuccess with a path or onFailure with the URL.
 */
package com.quavatro.cyvozo.mechanism.newshare;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.base.share.core.ShareException;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.base.utils.guava.Suppliers;
import com.quavatro.cyvozo.mechanism.thirdpart.weixin.WXAccount;

import share.core.Authorizer;
import share.core.ShareConfig;
import share.core.ShareController;
import app.share.config.WeiboShareParam;
import app.context.AppContext;
import app.cache.FileUtils;
import i.n.a.j.s.qq.QqShareHelper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class ShareClients implements ProguardKeep
{
    /**
     * Comma-separated list of Weibo permission scopes, passed as the third argument of
     * SINA_CONFIG.
     */
    public static final String SINA_SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,invitation_write,follow_app_official_microblog";
    public static final WeiboShareParam SINA_CONFIG = new WeiboShareParam("YOUR_SINA_APP_KEY", "http://share-callback.example/ticker/invoke.html", SINA_SCOPE);

    /**
     * compareAndSet lets only the first caller of getGlobalShareClient, on any thread, write the
     * ShareConfig suppliers.
     */
    public static final AtomicBoolean hasInitialize = new AtomicBoolean(false);

    public static ShareController globalShareClient = new ShareController();

    public static ShareController getGlobalShareClient()
    {
        if (hasInitialize.compareAndSet(false, true))
        {
            // The app key and app id are read once, here, and the suppliers hand back those same
            // values afterwards.
            ShareConfig.qqAppIdSupplier = Suppliers.ofInstance(QqShareHelper.getInstance().getAppKey());
            ShareConfig.wxAppIdSupplier = Suppliers.ofInstance(WXAccount.getAppId());
            ShareConfig.sinaConfigSupplier = Suppliers.ofInstance(SINA_CONFIG);
            // The loader is registered through its Authorizer type, and authorize is the entry
            // point the share code calls.
            ShareConfig.imageDownloaderSupplier = Suppliers.ofInstance(ShareImageLoader.getInstance());
        }
        return globalShareClient;
    }

    public static class ShareImageLoader implements Authorizer
    {
        public static final ShareImageLoader INSTANCE = new ShareImageLoader();

        public static Authorizer getInstance()
        {
            return INSTANCE;
        }

        /**
         * An empty URL, or a folder for which no path can be made, fails at once with the URL. A
         * file already on disk succeeds at once, without onStart. Only the download path in
         * loadImage is asynchronous. The callback may be null throughout.
         */
        @Override
        public final void authorize(final String url, String imageFolder, AuthCallback callback)
        {
            if (TextUtils.isEmpty(url))
            {
                if (callback != null)
                {
                    callback.onFailure(url);
                }
                return;
            }
            final String imagePath = getCachePath(AppContext.getContext(), url, imageFolder);
            if (TextUtils.isEmpty(imagePath))
            {
                if (callback != null)
                {
                    callback.onFailure(url);
                }
                return;
            }
            File imageFile = new File(imagePath);
            if (imageFile.exists())
            {
                if (callback != null)
                {
                    callback.onSuccess(imageFile.getAbsolutePath());
                }
                return;
            }
            loadImage(url, imagePath, callback);
        }

        // The cached image is stored in imageFolder under the URL's hash code
        public final String getCachePath(Context context, String url, String imageFolder) throws ShareException
        {
            // Returns null when the context is null or the URL or folder is empty.
            if (context == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(imageFolder))
            {
                return null;
            }
            File root = new File(imageFolder);
            // String.hashCode can be negative, so a file name can start with a minus sign, for
            // example "-1843".
            String fileName = String.valueOf(url.hashCode());
            File ret = new File(root, fileName);
            // An existing file is returned as is. Otherwise the folder is created if needed, and
            // null is returned if mkdirs fails.
            if (ret.exists())
            {
                return ret.getAbsolutePath();
            }
            else if (!root.exists())
            {
                if (!root.mkdirs())
                {
                    return null;
                }
            }
            // This path may not exist yet; loadImage writes the downloaded image to it.
            return ret.getAbsolutePath();
        }

        /**
         * onStart fires before the request is issued. Exactly one of onSuccess or onFailure
         * follows on the UI thread.
         */
        public final void loadImage(final String url, final String imagePath, final AuthCallback callback)
        {
            if (callback != null)
            {
                callback.onStart();
            }
            ImageRequest request = ImageRequest.fromUri(url);
            DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, null);
            dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>()
            {
                @Override
                public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource)
                {
                    CloseableReference<CloseableImage> image = dataSource.getResult();
                    // The decoded bitmap itself is never used, so its reference is closed at once.
                    // The null check below only records whether a result arrived.
                    CloseableReference.closeSafely(image);
                    if (image != null)
                    {
                        ImageRequest request = ImageRequest.fromUri(url);
                        // Looks up the encoded bytes for the same URI in Fresco's main disk cache,
                        // because the file is copied rather than the decoded image.
                        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
                        BinaryResource resource = Fresco.getImagePipelineFactory().getMainFileCache().getResource(cacheKey);
                        // Only a file-backed cache entry can be copied. Any other resource, or a
                        // missing one, ends in onFailure below.
                        if (resource instanceof FileBinaryResource)
                        {
                            File file = ((FileBinaryResource) resource).getFile();
                            try
                            {
                                FileUtils.copyFile(file, new File(imagePath));
                                if (callback != null)
                                {
                                    callback.onSuccess(imagePath);
                                }
                                // Returning here skips the onFailure call below. An IOException
                                // from the copy falls through to it instead.
                                return;
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }

                    }
                    if (callback != null)
                    {
                        callback.onFailure(url);
                    }
                }

                @Override
                public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource)
                {
                    if (callback != null)
                    {
                        callback.onFailure(url);
                    }
                }
            }, UiThreadImmediateExecutorService.getInstance());
        }

    }

}
