package cz.pelvalin.cra.core.models.prod;

/**
 * Product section enum with all section the product can be associated with.
 */
public enum
ProductSection
{
  /**
   * Each product can be placed in one of these sections.
   */
  HOME,
  MOVIES,
  SERIES,
  KIDS,
  DOCUMENTS,
  LIVE
}
