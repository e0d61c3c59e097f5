/*
 * Immutable 16-bit unsigned value that is read from and written to Netty buffers as two bytes and
 * passed between Android components as a Parcelable. The fromInt and fromPacket factories share
 * one ZERO instance for 0. The public constructors skip the range check, so only the factories
 * keep value within 0..65535.
 */
package com.wellara.conn.core.uint;

import android.os.Parcel;
import android.os.Parcelable;

import app.conn.util.Checks;

import io.netty.buffer.ByteBuf;

public final class UInt16 implements Parcelable {
    public final int value;
    public static final UInt16 ZERO = new UInt16(0);
    public static final Creator<UInt16> CREATOR = new Creator<UInt16>() {
        public UInt16 createFromParcel(Parcel source) {
            return new UInt16(source);
        }

        public UInt16[] newArray(int size) {
            return new UInt16[size];
        }
    };

    public UInt16(int value) {
        this.value = value;
    }

    public static UInt16 fromInt(int value) {
        if (value == 0) {
            return ZERO;
        } else {
            // Rejects anything outside 0..65535, such as 70000 or -1, because masking would change
            // it. After this check the mask on the next line has no effect.
            Checks.checkArgument((value & '\uffff') == value);
            return new UInt16(value & '\uffff');
        }
    }

    public static UInt16 fromPacket(ByteBuf ps) {
        return fromInt(ps.readUnsignedShort());
    }

    public void writeTo(ByteBuf ps) {
        // Writes the low 16 bits in big-endian order, which matches readUnsignedShort in
        // fromPacket.
        ps.writeShort(this.value);
    }

    public int unsignedValue() {
        return this.value & '\uffff';
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && UInt16.class == obj.getClass()) {
            UInt16 other = (UInt16)obj;
            return this.value == other.value;
        } else {
            return false;
        }
    }

    public int hashCode() {
        return this.value;
    }

    public String toString() {
        return "UInt16{0x" + Integer.toHexString(this.value) + "}";
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.value);
    }

    public UInt16(Parcel in) {
        this.value = in.readInt();
    }
}
