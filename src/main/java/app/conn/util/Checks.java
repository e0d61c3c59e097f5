/*
 * Static helpers for the connection layer: precondition checks, clock and UTF-8 helpers,
 * cancelling futures, splitting downlink JSON text, the 16-bit request sequence, client ids,
 * random values and an MD5 hex digest. The shared state is seqCounter, random and processId, all
 * static and process-wide. seqCounter is atomic, so concurrent callers of nextSeq each get a
 * different count. Several methods are aliases that delegate to one implementation, so a change
 * there reaches every alias.
 */
package app.conn.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wellara.conn.core.uint.UInt16;

import java.io.Closeable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.App;
import app.conn.Packet;
import io.netty.channel.ChannelHandlerContext;
import protocol.codes.ResultCodes;

/**
 * Small checks and helpers shared by the connection code.
 */
public final class Checks {
    /**
     * Counts up as a plain int and can pass Integer.MAX_VALUE. nextSeq masks it, so the wrap to
     * Integer.MIN_VALUE still gives 0 after 0xffff.
     */
    public static final AtomicInteger seqCounter = new AtomicInteger(0);
    /**
     * Shared by randomDelay and randomString.
     */
    public static final Random random = new SecureRandom();
    /**
     * Fixed for the process, so every request of one uid carries the same client id.
     */
    public static final String processId = UUID.randomUUID().toString();

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static void require(boolean expression) {
        checkArgument(expression);
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void checkStateWithMessage(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    public static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

    public static String bytesToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static String decodeUtf8(byte[] bytes) {
        return bytesToString(bytes);
    }

    public static String fromUtf8(byte[] bytes) {
        return bytesToString(bytes);
    }

    public static byte[] stringToBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] toUtf8(String text) {
        return stringToBytes(text);
    }

    public static <T> void forEach(Iterable<T> items, Consumer<T> action) {
        for (T item : items) {
            action.accept(item);
        }
    }

    public static void cancelFuture(Future<?> future) {
        if (future != null && !future.isDone()) {
            // cancel(true) also interrupts the task if it is running.
            future.cancel(true);
        }
    }

    public static void cancel(Future<?> future) {
        cancelFuture(future);
    }

    public static boolean isActive(ChannelHandlerContext ctx) {
        return ctx != null && ctx.channel().isActive();
    }

    /**
     * A packet succeeded when its resCode is the empty result code.
     */
    public static boolean isSuccess(Packet packet) {
        return ResultCodes.nullCode.equals(packet.resCode);
    }

    /**
     * Wraps around within 16 bits: the next seq after 0xffff is 0.
     */
    public static UInt16 nextSeq() {
        // getAndIncrement returns the old count: a count of 65535 gives 0xffff, and 65536 gives 0.
        return UInt16.fromInt(seqCounter.getAndIncrement() & 0xffff);
    }

    public static String clientId(int uid) {
        // For uid 42 this is "42-" followed by the process UUID; after a restart the process gets
        // a new id.
        return uid + "-" + processId;
    }

    /**
     * True when no context is registered yet, so a connect is not refused for lack of one.
     */
    public static boolean isNetworkConnected() {
        Context context = App.context();
        if (context == null) {
            return true;
        }
        // A missing ConnectivityManager or no active network counts as offline.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A text that is not a JSON object is logged and skipped.
     */
    public static void parseJson(String text, Consumer<JSONObject> action) {
        try {
            action.accept(new JSONObject(text));
        } catch (Exception e) {
            Log2.error("Checks", "parse json failed: " + text, e);
        }
    }

    /**
     * Calls action for the object, or for each object of the array, the text holds.
     */
    public static void forEachJsonObject(String text, Consumer<JSONObject> action) {
        try {
            // nextValue reads only the first value, and any text after it is not checked. A text
            // that is neither an object nor an array, such as a bare number, is dropped without a
            // log.
            Object value = new JSONTokener(text).nextValue();
            if (value instanceof JSONObject) {
                action.accept((JSONObject) value);
            } else if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                for (int i = 0; i < array.length(); i++) {
                    // optJSONObject gives null for array items that are not objects, and those
                    // items are skipped.
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        action.accept(item);
                    }
                }
            }
        } catch (Exception e) {
            // This catches parse errors and also exceptions thrown by action. Array items after a
            // failing one are not processed.
            Log2.error("Checks", "parse json failed: " + text, e);
        }
    }

    /**
     * From min to max, both included.
     */
    public static long randomDelay(int min, int max) {
        // max - min + 1 must be positive: min 100 and max 300 give 100 to 300 inclusive, while min
        // greater than max makes nextInt throw.
        return min + random.nextInt(max - min + 1);
    }

    public static String randomString(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from the 62 in chars.
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /**
     * MD5 of the UTF-8 bytes, as hex.
     */
    public static String hash(String src) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(stringToBytes(src));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Upper-case hex, two digits per byte, so the 16-byte digest always gives 32
                // characters.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new RuntimeException("impossible", e);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
