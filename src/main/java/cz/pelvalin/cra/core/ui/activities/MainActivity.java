/*
 * Concrete activity with no code of its own; startMainActivity launches it.
 */
package cz.pelvalin.cra.core.ui.activities;

public class MainActivity extends MainActivityCoreWithDrawer {
}
