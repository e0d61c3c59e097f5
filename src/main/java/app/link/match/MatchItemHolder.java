/*
 * Holds a position index paired with a match item bean, with Kotlin-style default arguments giving
 * index 0 and a null bean.
 */
package app.link.match;

import com.galleza.soulmatch.link.model.MatchItemBean;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MatchItemHolder {

    public final MatchItemBean bean;

    public final int index;

    public MatchItemHolder(int index, MatchItemBean matchItemBean) {
        this.index = index;
        this.bean = matchItemBean;
    }

    public final int getIndex() {
        return this.index;
    }

    /**
     * Bit 1 of mask selects the default index 0 and bit 2 the null bean, so mask 3 ignores both
     * passed arguments.
     */
    public MatchItemHolder(int index, MatchItemBean matchItemBean, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? 0 : index, (mask & 2) != 0 ? null : matchItemBean);
    }

    public final MatchItemBean getBean() {
        return this.bean;
    }

    public MatchItemHolder() {
        this(0, (MatchItemBean) null, 3, (DefaultConstructorMarker) null);
    }
}
