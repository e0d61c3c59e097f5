/*
 * Keeps a user's two level tracks, charm and rich, as an ObjectBox entity built on FeedItem. Each
 * track has a level, a total, current and maximum values, a next-level difference, a title, an
 * image and a show flag. The accessors read and write the public fields directly, without checks.
 * equals compares only a subset of the fields. hashCode uses uid, which equals also checks, so
 * equal objects hash alike as long as FeedItem's own equals and hashCode agree.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.annotation.Entity;

import app.model.schema.FeedItem;

@Entity
public final class UserLevelEntity extends FeedItem {

    public int charmCurrentLevelMax;

    /**
     * Current value, level maximum and next difference are stored as given. Nothing here derives
     * one from another, so callers must keep them consistent.
     */
    public int charmCurrentValue;

    public String charmImage = "";

    public String charmLevelTitle = "";

    public int charmNextDiff;

    public boolean charmShowState;

    public int charmTotal;

    public int richCurrentLevelMax;

    public int richCurrentValue;

    public String richImage = "";

    public String richLevelTitle = "";

    public int richNextDiff;

    public boolean richShowSate;

    public int richTotal;

    /**
     * Both levels start at 1 rather than 0, so a new entity reads as level 1 on both tracks until
     * it is set.
     */
    public int richLevel = 1;

    public int charmLevel = 1;

    /**
     * Requires the same type, FeedItem's equals to hold, and matching uid, levels, totals and show
     * flags on both tracks. Current values, maxima, next differences, titles and images are not
     * compared, so records that differ only there count as equal.
     */
    @Override
    public boolean equals(Object second) {
        if (!(second instanceof UserLevelEntity)) {
            return false;
        }
        // FeedItem's equals runs first, so a mismatch in the inherited fields returns false before
        // any level field is read.
        if (super.equals(second)) {
            UserLevelEntity userLevelEntity = (UserLevelEntity) second;
            if (userLevelEntity.getUid() == getUid()
                    && userLevelEntity.richLevel == this.richLevel
                    && userLevelEntity.richTotal == this.richTotal
                    && userLevelEntity.charmLevel == this.charmLevel
                    && userLevelEntity.charmTotal == this.charmTotal
                    && userLevelEntity.charmShowState == this.charmShowState
                    && userLevelEntity.richShowSate == this.richShowSate) {
                return true;
            }
        }
        return false;
    }

    public final int getCharmCurrentLevelMax() {
        return this.charmCurrentLevelMax;
    }

    public final int getCharmCurrentValue() {
        return this.charmCurrentValue;
    }

    public final String getCharmImage() {
        return this.charmImage;
    }

    public final int getCharmLevel() {
        return this.charmLevel;
    }

    public final String getCharmLevelTitle() {
        return this.charmLevelTitle;
    }

    public final int getCharmNextDiff() {
        return this.charmNextDiff;
    }

    public final boolean getCharmShowState() {
        return this.charmShowState;
    }

    public final int getCharmTotal() {
        return this.charmTotal;
    }

    public final int getRichCurrentLevelMax() {
        return this.richCurrentLevelMax;
    }

    public final int getRichCurrentValue() {
        return this.richCurrentValue;
    }

    public final String getRichImage() {
        return this.richImage;
    }

    public final int getRichLevel() {
        return this.richLevel;
    }

    public final String getRichLevelTitle() {
        return this.richLevelTitle;
    }

    public final int getRichNextDiff() {
        return this.richNextDiff;
    }

    public final boolean getRichShowSate() {
        return this.richShowSate;
    }

    public final int getRichTotal() {
        return this.richTotal;
    }

    @Override
    public int hashCode() {
        // The result is uid plus 31 times FeedItem's hash. With a uid of 5 and a parent hash of 2,
        // the result is 5 + 62 = 67.
        return getUid() + (super.hashCode() * 31);
    }

    public final void setCharmCurrentLevelMax(int charmCurrentLevelMax) {
        this.charmCurrentLevelMax = charmCurrentLevelMax;
    }

    public final void setCharmCurrentValue(int charmCurrentValue) {
        this.charmCurrentValue = charmCurrentValue;
    }

    public final void setCharmImage(String charmImage) {
        this.charmImage = charmImage;
    }

    /**
     * There is no range check, so a value below 1 is stored as given.
     */
    public final void setCharmLevel(int charmLevel) {
        this.charmLevel = charmLevel;
    }

    public final void setCharmLevelTitle(String charmLevelTitle) {
        this.charmLevelTitle = charmLevelTitle;
    }

    public final void setCharmNextDiff(int charmNextDiff) {
        this.charmNextDiff = charmNextDiff;
    }

    public final void setCharmShowState(boolean charmShowState) {
        this.charmShowState = charmShowState;
    }

    public final void setCharmTotal(int charmTotal) {
        this.charmTotal = charmTotal;
    }

    public final void setRichCurrentLevelMax(int richCurrentLevelMax) {
        this.richCurrentLevelMax = richCurrentLevelMax;
    }

    public final void setRichCurrentValue(int richCurrentValue) {
        this.richCurrentValue = richCurrentValue;
    }

    public final void setRichImage(String richImage) {
        this.richImage = richImage;
    }

    public final void setRichLevel(int richLevel) {
        this.richLevel = richLevel;
    }

    public final void setRichLevelTitle(String richLevelTitle) {
        this.richLevelTitle = richLevelTitle;
    }

    public final void setRichNextDiff(int richNextDiff) {
        this.richNextDiff = richNextDiff;
    }

    public final void setRichShowSate(boolean richShowSate) {
        this.richShowSate = richShowSate;
    }

    public final void setRichTotal(int richTotal) {
        this.richTotal = richTotal;
    }
}
