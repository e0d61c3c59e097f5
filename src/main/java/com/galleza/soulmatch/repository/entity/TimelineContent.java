/*
 * Holds one timeline post's content: an image list, an optional video, an order number and a text,
 * all in final fields. writeToParcel writes them in a fixed sequence, with a presence flag before
 * the list and before the video. TimelineContentCreator.createFromParcel reads them back in
 * exactly that sequence, so the two methods must change together. The mask constructor fills
 * defaults: an empty list, a video with two empty strings, order 0 and an empty text.
 */
package com.galleza.soulmatch.repository.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TimelineContent implements Parcelable {
    public final List<TimelineImageContent> images;

    public final String text;
    public final int order;

    public final TimelineVideoContent video;

    public TimelineContent(List<TimelineImageContent> images, TimelineVideoContent video, int order, String text) {
        this.images = images;
        this.video = video;
        this.order = order;
        this.text = text;
    }

    public final List<TimelineImageContent> getImages() {
        return this.images;
    }

    public final String getText() {
        return this.text;
    }

    public final int getOrder() {
        return order;
    }

    public final TimelineVideoContent getVideo() {
        return video;
    }

    // Each set bit of the mask replaces the matching argument with its default value
    public TimelineContent(List list, TimelineVideoContent timelineVideoContent, int order, String text, int mask, DefaultConstructorMarker marker) {
        // Bits 1, 2, 4 and 8 map to images, video, order and text in that order; mask 5 (1|4), for
        // example, gives an empty list and order 0 but keeps the passed video and text.
        this((mask & 1) != 0 ? CollectionsKt.emptyList() : list, (mask & 2) != 0 ? new TimelineVideoContent(null, null, 3, null) : timelineVideoContent, (mask & 4) != 0 ? 0 : order, (mask & 8) != 0 ?  "" : text);
    }

    public TimelineContent() {
        // Mask 15 sets all four bits, so the null arguments are never used and every field gets
        // its default.
        this(null, null, 0, null, 15, null);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Collection collection = this.images;
        // The flag lets a null list come back as null, not as an empty list; a non-null list is
        // written as flag 1, then its size, then each element.
        if (collection != null) {
            parcel.writeInt(1);
            parcel.writeInt(collection.size());
            // Each image writes only itself, with no separator, so the reader must call the image
            // creator exactly size times.
            Iterator iterator = collection.iterator();
            while (iterator.hasNext()) {
                ((TimelineImageContent) iterator.next()).writeToParcel(parcel, 0);
            }
        } else {
            parcel.writeInt(0);
        }
        TimelineVideoContent timelineVideoContent = this.video;
        // Same flag scheme as the list: 1 followed by the video's own fields, or a lone 0 for
        // null.
        if (timelineVideoContent != null) {
            parcel.writeInt(1);
            timelineVideoContent.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }
        // Order and text come last; the reader consumes them only after the video block.
        parcel.writeInt(this.order);
        parcel.writeString(this.text);
    }

    public static final class TimelineContentCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            ArrayList arrayList;
            int hasImages = in.readInt();
            TimelineVideoContent timelineVideoContent = null;
            if (hasImages != 0) {
                int count = in.readInt();
                arrayList = new ArrayList(count);
                // The test runs before the decrement, so a count of 2 reads two images: remaining
                // goes 2 then 1 is read, and 0 breaks; a count of 0 reads none.
                while (true) {
                    int remaining = count;
                    count = remaining - 1;
                    if (remaining == 0) {
                        break;
                    }
                    arrayList.add((TimelineImageContent) TimelineImageContent.CREATOR.createFromParcel(in));
                }
            } else {
                arrayList = null;
            }
            if (in.readInt() != 0) {
                timelineVideoContent = (TimelineVideoContent) TimelineVideoContent.CREATOR.createFromParcel(in);
            }
            // Java evaluates arguments left to right, so readInt consumes order before readString
            // consumes text, matching the write sequence.
            return new TimelineContent(arrayList, timelineVideoContent, in.readInt(), in.readString());
        }

        @Override
        public final Object[] newArray(int size) {
            return new TimelineContent[size];
        }
    }
    /**
     * Android's Parcelable lookup uses this static CREATOR field to rebuild instances.
     */
    public static final Parcelable.Creator CREATOR = new TimelineContentCreator();

}
