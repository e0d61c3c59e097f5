/*
 * A PortState with no fields, shared through a single INSTANCE.
 */
package com.galleza.soulmatch.link.model;

public final class SaLinkSuccess extends PortState {
    public static final SaLinkSuccess INSTANCE = new SaLinkSuccess();
}
