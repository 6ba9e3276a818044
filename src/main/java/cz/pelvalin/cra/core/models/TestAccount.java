/*
 * Holds an email and password pair as two public, mutable fields.
 */
package cz.pelvalin.cra.core.models;

public class TestAccount {
    public String email;
    public String password;

    public TestAccount(String aEmail, String aPassword) {
        email = aEmail;
        password = aPassword;
    }
}
