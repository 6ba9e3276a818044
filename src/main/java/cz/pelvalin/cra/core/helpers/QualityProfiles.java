package cz.pelvalin.cra.core.helpers;

/**
 * Keys for quality profiles.
 */
public class QualityProfiles  {
}
