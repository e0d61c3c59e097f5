/*
 * Gson-mapped response holding a user list and an integer pop flag. It exposes the flag as a
 * boolean and compares both fields by value.
 */
package app.http.api;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class FateList {

    @SerializedName("need_pop")
    public int needPop;
    @SerializedName("users")
    public List<UserModel> users;

    public final List<UserModel> getUsers() {
        return this.users;
    }

    /**
     * Only the exact value 1 reads as true; 0, 2 or any other number reads as false.
     */
    public final boolean isNeedPop() {
        return this.needPop == 1;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof FateList)) {
                return false;
            }
            FateList apiUserFateListBean = (FateList) obj;
            if (this.needPop != apiUserFateListBean.needPop || !Intrinsics.areEqual(this.users, apiUserFateListBean.users)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Computes needPop times 31 plus the list hash, with a null list counting as 0; e.g. needPop 1
     * with a null list gives 31.
     */
    public int hashCode() {
        int result = this.needPop * 31;
        List<UserModel> list = this.users;
        return result + (list != null ? list.hashCode() : 0);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ApiUserFateListBean(needPop=");
        sb.append(this.needPop);
        sb.append(", users=");
        sb.append(this.users);
        sb.append(")");
        return sb.toString();
    }
}
