package com.sellero.manager.data;

/**
 * Marker interface for entities whose returned data object is only a wrapper with no other fields.
 */
public interface AtomicEntity {
}
