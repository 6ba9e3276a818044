package cz.pelvalin.cra.core.models.play;

/**
 * Definuje typy možné ochrany obsahu.
 */
public enum DrmProtectionType {

    /**
     * DrmInfo parcels these by ordinal, so new constants should be appended only, never inserted
     * or reordered.
     */
    NONE, AES, MODULAR
}
