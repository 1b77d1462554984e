/*
 * Stand-in for the inventory API's GroupEnabled interface, which is not to be had here. It only
 * lets the sources that entityc writes compile; the real interface comes with the inventory API.
 */
package oracle.communications.inventory.api.entity.common;

/**
 * An entity that can be put into an inventory group.
 */
public interface GroupEnabled {
}
