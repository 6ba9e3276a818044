/*
 * Event reporting whether the account currently validates.
 */
package cz.pelvalin.cra.core.events;

import cz.pelvalin.cra.core.utils.AccountUtils;

public class LoginEvent {

    public final boolean loggedIn;

    /**
     * The flag is computed by AccountUtils.validateAccount when the event is built, not when it is
     * delivered.
     */
    public LoginEvent() {
        this.loggedIn = AccountUtils.validateAccount();
    }
}
