/*
 * Base type for group chat list rows, plus a static registry that maps a message type key to the
 * row class to build. Each ViewHolderConfig pairs a key with a holder class and creates instances
 * by reflection, wrapping every new row in an empty FrameLayout that subclasses fill before
 * implementing bind. The registry is filled once in the static block and read through
 * Companion.getConfig, which hands out the same shared SparseArray.
 */
package com.galleza.soulmatch.view_holder;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galleza.soulmatch.bean.GroupChatBean;
import com.galleza.soulmatch.bean.GroupChatMessageType;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.lang.reflect.Constructor;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class GroupChatViewHolder extends RecyclerView.ViewHolder implements ProguardKeep {

    public GroupChatViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView,"itemView");
    }

    /**
     * Fills the row from message; actions maps int keys to callbacks that take the message.
     */
    public abstract void bind(GroupChatBean message, SparseArray<Function1<GroupChatBean, Unit>> actions);

    public static final class  ViewHolderConfig {
        public final int type;
        public final Class<? extends GroupChatViewHolder> holder;

        /**
         * The holder class must declare a public constructor taking a View, because getConstructor
         * finds only public ones; otherwise NoSuchMethodException propagates. A failure inside the
         * constructor arrives wrapped in InvocationTargetException.
         */
        public final GroupChatViewHolder createViewHolder(ViewGroup parent) {
            try {
                Intrinsics.checkParameterIsNotNull(parent, "parent");
                Constructor<? extends GroupChatViewHolder> constructor = this.holder.getConstructor(View.class);
                Intrinsics.checkExpressionValueIsNotNull(constructor, "constructor");
                constructor.setAccessible(true);
                FrameLayout layout = new FrameLayout(parent.getContext());
                // The frame spans the parent's width, wraps its content height, and becomes the
                // itemView that the holder receives.
                layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                Object viewHolder = constructor.newInstance(layout);
                Intrinsics.checkExpressionValueIsNotNull(viewHolder, "constructor.newInstance(\u2026P_CONTENT)\n            })");
                return (GroupChatViewHolder)viewHolder;
            } catch (Throwable thrown) {
                // The checked exceptions of reflection escape through rethrow unchanged, without
                // being wrapped.
                throw rethrow(thrown);
            }
        }

        public ViewHolderConfig(final int type, final Class<? extends GroupChatViewHolder> holder) {
                Intrinsics.checkParameterIsNotNull(holder, "holder");
                this.type = type;
                this.holder = holder;
             }

        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("Config(type=");
            builder.append(this.type);
            builder.append(", holder=");
            builder.append(this.holder);
            builder.append(")");
            return builder.toString();
        }

        public int hashCode() {
            int type = this.type;
            Class holder = this.holder;
            // Type 3 gives 93 plus the class hash, which agrees with equals comparing both type
            // and class.
            return type * 31 + (holder != null ? holder.hashCode() : 0);
        }

        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof GroupChatViewHolder.ViewHolderConfig) {
                    GroupChatViewHolder.ViewHolderConfig config = (GroupChatViewHolder.ViewHolderConfig)other;
                    if (this.type == config.type && Intrinsics.areEqual(this.holder, config.holder)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        // rethrows checked reflection exceptions without declaring them
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast is erased at runtime, so the original exception, checked or not, is thrown
            // as it is; the RuntimeException return type only lets callers write throw
            // rethrow(...).
            throw (T) thrown;
        }
    }

    public static final class Companion {
        public final SparseArray<GroupChatViewHolder.ViewHolderConfig> getConfig() {
            // Returns the live registry, so entries added through it are seen by every caller.
            return GroupChatViewHolder.config;
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Companion Companion = new Companion(null);
    /**
     * SparseArray.put replaces an existing key, so a type value of 0 would keep only the later,
     * negated entry.
     */
    public static final SparseArray<ViewHolderConfig> config = new SparseArray<>();

    static {
        // positive keys use the outgoing holders, negative keys the incoming ones
        config.put(GroupChatMessageType.TEXT.getValue(), new ViewHolderConfig(GroupChatMessageType.TEXT
                .getValue(), GroupChatTextOutVH.class));
        config.put(-GroupChatMessageType.TEXT.getValue(), new ViewHolderConfig(-GroupChatMessageType
                .TEXT.getValue(), GroupChatTextInVH.class));
        config.put(GroupChatMessageType.IMAGE.getValue(), new ViewHolderConfig(GroupChatMessageType
                .IMAGE.getValue(), GroupChatImgOutVH.class));
        config.put(-GroupChatMessageType.IMAGE.getValue(), new ViewHolderConfig(-GroupChatMessageType
                .IMAGE.getValue(), GroupChatImgInVH.class));
        // Announcements, red-package tips and plain tips use one holder for both directions.
        config.put(GroupChatMessageType.ANNOUNCE.getValue(), new ViewHolderConfig
        (GroupChatMessageType.ANNOUNCE.getValue(), GroupChatAnnounceVH.class));
        config.put(-GroupChatMessageType.ANNOUNCE.getValue(), new ViewHolderConfig
        (-GroupChatMessageType.ANNOUNCE.getValue(), GroupChatAnnounceVH.class));
        config.put(GroupChatMessageType.GIFT.getValue(), new ViewHolderConfig(GroupChatMessageType
                .GIFT.getValue(), GroupChatGiftOutVH.class));
        config.put(-GroupChatMessageType.GIFT.getValue(), new ViewHolderConfig(-GroupChatMessageType
                .GIFT.getValue(), GroupChatGiftInVH.class));
        config.put(GroupChatMessageType.RED_PACKAGE.getValue(), new ViewHolderConfig
        (GroupChatMessageType.RED_PACKAGE.getValue(), GroupChatRedPackageOutVH.class));
        config.put(-GroupChatMessageType.RED_PACKAGE.getValue(), new ViewHolderConfig
        (-GroupChatMessageType.RED_PACKAGE.getValue(), GroupChatRedPackageInVH.class));
        config.put(GroupChatMessageType.RED_PACKAGE_TIP.getValue(), new ViewHolderConfig
        (GroupChatMessageType.RED_PACKAGE_TIP.getValue(), GroupChatRedPackageTipsVH.class));
        config.put(-GroupChatMessageType.RED_PACKAGE_TIP.getValue(), new ViewHolderConfig
        (-GroupChatMessageType.RED_PACKAGE_TIP.getValue(), GroupChatRedPackageTipsVH.class));
        config.put(GroupChatMessageType.TIPS.getValue(), new ViewHolderConfig(GroupChatMessageType
                .TIPS.getValue(), GroupChatTipsVH.class));
        config.put(-GroupChatMessageType.TIPS.getValue(), new ViewHolderConfig(-GroupChatMessageType
                .TIPS.getValue(), GroupChatTipsVH.class));
        config.put(GroupChatMessageType.LUCK_GIFT.getValue(), new ViewHolderConfig(GroupChatMessageType.LUCK_GIFT.getValue(),
                GroupChatLuckGiftOutVH.class));
        config.put(-GroupChatMessageType.LUCK_GIFT.getValue(), new ViewHolderConfig(-GroupChatMessageType.LUCK_GIFT.getValue(),
                GroupChatLuckGiftInVH.class));

        // Integer.MAX_VALUE maps to the unsupported-message holder.
        config.put(Integer.MAX_VALUE, new ViewHolderConfig(Integer.MAX_VALUE, GroupChatUnSupportViewHolder.class));



    }
}
