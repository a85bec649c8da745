// Stand-in for the maker's SDK (com.garnedor.mp), which no registry serves.
package com.garnedor.mp.sdk.core.net.http.exception;

/**
 * A failure whose message is meant for the user.
 */
public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
