/*
 * Declares a final holder class whose nested permission class defines no members.
 */
package cz.pelvalin.cra.core;

public final class Manifest {
  public static final class permission {
  }
}
