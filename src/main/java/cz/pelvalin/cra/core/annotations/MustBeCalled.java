package cz.pelvalin.cra.core.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method which MUST be called by external code
 *
 */
@Documented
@Retention(value= RetentionPolicy.SOURCE)
@Target(value = ElementType.METHOD)
public @interface MustBeCalled {
}
