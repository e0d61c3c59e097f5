/*
 * Pairs a message view type with an IMMessageViewHolder class and builds holders of that class by
 * reflection. createHolder() inflates an outgoing or incoming layout, passes it to the class's
 * View constructor and calls buildContent() on the new holder. equals() and hashCode() use both
 * fields, so two configs with the same type and class compare equal.
 */
package app.chat.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.view_holder.IMMessageViewHolder;

import java.lang.reflect.Constructor;

import kotlin.jvm.internal.Intrinsics;

/**
 * 用于创建ViewHolder的配置类
 */
public final class MessageViewHolderConfig {
    /**
     * ViewHolder类型
     */
    public final int type;
    /**
     * ViewHolder类
     */
    public final Class<? extends IMMessageViewHolder> holderClass;

    public MessageViewHolderConfig(int type, Class<? extends IMMessageViewHolder> holder) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        this.type = type;
        this.holderClass = holder;
    }

    public final IMMessageViewHolder createHolder(ViewGroup parent) {
        try {
            Intrinsics.checkParameterIsNotNull(parent, "parent");
            // Positive types use the outgoing layout, while zero and negative types use the
            // incoming one; for example, type 3 is outgoing and type -3 is incoming.
            int layoutId = (type > 0) ? R.layout.message_list_outgoing : R.layout.message_list_incoming;
            View content = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);

            // The holder class must declare a public constructor taking exactly one View, or
            // getConstructor throws NoSuchMethodException.
            Constructor<? extends IMMessageViewHolder> constructor = holderClass.getConstructor(View.class);
            constructor.setAccessible(true);
            IMMessageViewHolder holder = constructor.newInstance(content);
            holder.buildContent(holder.getContent());
            return holder;
        } catch (Throwable throwable) {
            // Any failure, including the checked exceptions of reflection, is rethrown unchanged
            // without being declared.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof MessageViewHolderConfig) {
                MessageViewHolderConfig config = (MessageViewHolderConfig)other;
                if (this.type == config.type && Intrinsics.areEqual(this.holderClass, config.holderClass)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        int result = this.type;
        Class<? extends IMMessageViewHolder> holderClass = this.holderClass;
        // For type 2 the hash is 2 * 31 + holderClass.hashCode().
        result = result * 31 + (holderClass != null ? holderClass.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Config(type=" + this.type + ", holder=" + this.holderClass + ")";
    }

    // 不声明受检异常，原样重新抛出反射中的异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked after erasure, so any Throwable passes through without a
        // throws clause. The RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
