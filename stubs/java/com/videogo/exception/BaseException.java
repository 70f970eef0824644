// Stand-in for the Ezviz camera SDK (com.videogo, not served by any registry): its cloud is the
// backend replacement (see TransferAPI); no video plays and no code is scanned.
package com.videogo.exception;

/** An error reported by the camera cloud. */
public class BaseException extends Exception {
    public BaseException(String message) {
        super(message);
    }
}
