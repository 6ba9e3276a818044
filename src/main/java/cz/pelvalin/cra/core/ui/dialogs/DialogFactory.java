/*
 * A concrete subclass that adds nothing to ABaseDialogFactory's static dialog helpers.
 */
package cz.pelvalin.cra.core.ui.dialogs;

public class DialogFactory extends ABaseDialogFactory {


}
