/*
 * Holds one user's profile both as a feed item and as an ObjectBox entity, adding profile fields
 * to those inherited from FeedItem, such as uid. UserModelEntityCursor reads the fields through
 * these getters when it writes a record. equals combines the parent's check with uid, rawString
 * and myFamilyId, while hashCode uses only the parent hash and uid.
 */
package com.galleza.soulmatch.repository.entity;

import app.model.schema.FeedItem;
import io.objectbox.annotation.Entity;

import kotlin.jvm.internal.Intrinsics;

@Entity
public final class UserModelEntity extends FeedItem {

    /**
     * String fields start as empty strings, so a fresh object has no null strings. Only a setter
     * given null leaves one null, and the cursor then skips writing it.
     */
    public String nick = "";

    public String portrait = "";

    public String hometown = "";

    public String birth = "";

    public String description = "";

    public int timbre;

    public String location = "";

    public int gender;

    public int official;

    public boolean isVip;

    public boolean authentication;

    public String authenticationPhoto = "";

    /**
     * Takes part in equals, unlike the other string fields.
     */
    public String rawString = "";

    public int age;

    public String constellation = "";

    public String job = "";

    public String incoming = "";

    public String height = "";

    /**
     * Starts at -1 rather than 0 and is stored as the long -1 unless a setter changes it.
     */
    public int myFamilyId = -1;

    public final int getAge() {
        return age;
    }

    public final boolean getAuthentication() {
        return authentication;
    }

    public final String getAuthenticationPhoto() {
        return authenticationPhoto;
    }

    public final String getBirth() {
        return birth;
    }

    public final String getConstellation() {
        return constellation;
    }

    public final String getDescription() {
        return description;
    }

    public final int getGender() {
        return gender;
    }

    public final String getHeight() {
        return height;
    }

    public final String getHometown() {
        return hometown;
    }

    public final String getIncoming() {
        return incoming;
    }

    public final String getJob() {
        return job;
    }

    public final String getLocation() {
        return location;
    }

    public final int getMyFamilyId() {
        return myFamilyId;
    }

    public final String getNick() {
        return nick;
    }

    public final int getOfficial() {
        return official;
    }

    public final String getPortrait() {
        return portrait;
    }

    public final String getRawString() {
        return rawString;
    }

    public final int getTimbre() {
        return timbre;
    }

    public final boolean isVip() {
        return isVip;
    }

    public final void setAge(int age) {
        this.age = age;
    }

    public final void setAuthentication(boolean authentication) {
        this.authentication = authentication;
    }

    public final void setAuthenticationPhoto(String authenticationPhoto) {
        this.authenticationPhoto = authenticationPhoto;
    }

    public final void setBirth(String birth) {
        this.birth = birth;
    }

    public final void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setGender(int gender) {
        this.gender = gender;
    }

    public final void setHeight(String height) {
        this.height = height;
    }

    public final void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public final void setIncoming(String incoming) {
        this.incoming = incoming;
    }

    public final void setJob(String job) {
        this.job = job;
    }

    public final void setLocation(String location) {
        this.location = location;
    }

    public final void setMyFamilyId(int myFamilyId) {
        this.myFamilyId = myFamilyId;
    }

    public final void setNick(String nick) {
        this.nick = nick;
    }

    public final void setOfficial(int official) {
        this.official = official;
    }

    public final void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public final void setRawString(String rawString) {
        this.rawString = rawString;
    }

    public final void setTimbre(int timbre) {
        this.timbre = timbre;
    }

    public final void setVip(boolean isVip) {
        this.isVip = isVip;
    }


    /**
     * Every part must hold: the other object is a UserModelEntity, the parent's equals agrees, uid
     * matches, rawString matches (two nulls count as equal through Intrinsics.areEqual), and
     * myFamilyId matches. nick, age and the other profile fields may differ between equal objects.
     */
    @Override
    public boolean equals(Object obj) {
        return (obj instanceof UserModelEntity) && super.equals(obj) && getUid() == ((UserModelEntity) obj).getUid() && Intrinsics.areEqual(this.rawString, ((UserModelEntity) obj).rawString) && this.myFamilyId == ((UserModelEntity) obj).myFamilyId;
    }


    /**
     * Uses only the parent hash and uid, both covered by equals, so equal objects hash alike as
     * long as the parent's hashCode agrees with its equals. Example: parent hash 2 and uid 5 give
     * 2*31+5 = 67; larger values wrap in int arithmetic.
     */
    @Override
    public int hashCode() {
        return (super.hashCode() * 31) + getUid();
    }
}
