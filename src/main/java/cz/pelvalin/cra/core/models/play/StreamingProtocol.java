/*
 * Four stream protocols; StreamInfo parcels them by ordinal, with UNDEFINED as 0.
 */
package cz.pelvalin.cra.core.models.play;

public enum StreamingProtocol {UNDEFINED, HLS, DASH, MP4}
