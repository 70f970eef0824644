// Stand-in for the Ezviz camera SDK (com.videogo, not served by any registry): a camera cloud with
// no devices or cameras on it.
package com.videogo.exception;

/** An error reported by the camera cloud. */
public class BaseException extends Exception {
    public BaseException(String message) {
        super(message);
    }
}
