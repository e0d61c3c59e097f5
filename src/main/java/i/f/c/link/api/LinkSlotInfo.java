/*
 * Exposes a live id and a slot number for a link position.
 */
package i.f.c.link.api;

public interface LinkSlotInfo {
    String getLive();

    int getSlot();
}
