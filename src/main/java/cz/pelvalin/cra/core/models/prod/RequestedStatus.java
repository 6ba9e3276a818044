package cz.pelvalin.cra.core.models.prod;

/**
 * Requested status enum defines the publishing state of the requested product.
 */
public enum
RequestedStatus
{
  /**
   * Publishing state of the requested product.
   */
  PUBLISHED,

  INVISIBLE
}
