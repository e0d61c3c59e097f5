package com.galleza.common.appupdate.entity;

/**
 * How the update prompt is to look; the prompters of this app take their texts from the update
 * entity, so it carries nothing yet.
 */
public class PromptEntity {
}
