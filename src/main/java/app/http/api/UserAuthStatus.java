/*
 * Holds the user's authentication status and photo as Gson reads them from JSON. Equality and
 * hashing cover both fields, and a null photo is allowed.
 */
package app.http.api;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class UserAuthStatus {

    @SerializedName("status")
    public int status;

    @SerializedName("authentication_photo")
    public String photo;

    public final int getStatus() {
        return this.status;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof UserAuthStatus) {
                UserAuthStatus userAuthenticationStatus = (UserAuthStatus) other;
                // Intrinsics.areEqual compares the photos without throwing on null, so two
                // statuses that both have a null photo are equal.
                return status == userAuthenticationStatus.status && Intrinsics.areEqual(photo, userAuthenticationStatus.photo);
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        // With status 2 and a null photo, the hash is 2 * 31 + 0 = 62.
        int result = status * 31;
        String photoValue = photo;
        return result + (photoValue != null ? photoValue.hashCode() : 0);
    }

    public String toString() {
        return "UserAuthenticationStatus(status=" + status + ", photo=" + photo + ')';
    }
}
