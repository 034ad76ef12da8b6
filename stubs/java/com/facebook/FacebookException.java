/* Stand-in for the Facebook Login SDK (stubs/): only the members this project calls; the token is kept in memory. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
