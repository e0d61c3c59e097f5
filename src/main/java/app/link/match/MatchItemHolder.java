package app.link.match;

import com.galleza.soulmatch.link.model.MatchItemBean;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MatchItemHolder {

    public final MatchItemBean bean;

    public final int index;

    public MatchItemHolder(int i, MatchItemBean matchItemBean) {
        this.index = i;
        this.bean = matchItemBean;
    }

    public final int getIndex() {
        return this.index;
    }

    /**
     * Kotlin default-argument constructor. Mask bit 1 sets index to 0 and bit 2 sets bean to null.
     */
    public MatchItemHolder(int i, MatchItemBean matchItemBean, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this((i2 & 1) != 0 ? 0 : i, (i2 & 2) != 0 ? null : matchItemBean);
    }

    public final MatchItemBean getBean() {
        return this.bean;
    }

    /**
     * Mask 3 gives index 0 and a null bean, so getBean callers must handle null.
     */
    public MatchItemHolder() {
        this(0, (MatchItemBean) null, 3, (DefaultConstructorMarker) null);
    }
}
