/*
 * Lets ObjectBox store a TimelineContent property as a JSON string column: a null property becomes
 * a null column and back, and text that fails to parse reads as null instead of throwing.
 */
package com.galleza.soulmatch.repository.entity;

import com.galleza.soulmatch.objectbox.util.JsonUtilKt;

import io.objectbox.converter.PropertyConverter;

public final class TimelineContentConverter implements PropertyConverter<TimelineContent, String> {
    @Override
    public String convertToDatabaseValue(TimelineContent entityProperty) {
        // Serialization goes through JsonUtilKt.toJsonString, so field names written here are what
        // convertToEntityProperty must parse back.
        return entityProperty != null ? JsonUtilKt.toJsonString(entityProperty) : null;
    }


    @Override
    public TimelineContent convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        try {
            // Parsing uses the object returned by JsonUtilKt.getG(), targeting
            // TimelineContent.class directly.
            return JsonUtilKt.getG().fromJson(databaseValue, TimelineContent.class);
        } catch (Exception e) {
            // Unreadable JSON yields no content
            return null;
        }
    }
}
