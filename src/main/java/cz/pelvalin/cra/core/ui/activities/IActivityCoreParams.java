package cz.pelvalin.cra.core.ui.activities;

/**
 * Marker interface pro parametry activity.
 */
public interface IActivityCoreParams {
}
