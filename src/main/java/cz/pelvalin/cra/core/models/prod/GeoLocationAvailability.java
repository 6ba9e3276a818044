/*
 * Three constants, CZ, CZSK and WORLD, naming availability regions.
 */
package cz.pelvalin.cra.core.models.prod;

public enum GeoLocationAvailability {CZ, CZSK, WORLD}
