/*
 * Two gender constants, FEMALE then MALE, in that ordinal order.
 */
package cz.pelvalin.cra.core.models.user;

public enum
Gender
{
  FEMALE,
  MALE
}
