// Stand-in for the zxing scanner view (com.mylhyl.zxing.scanner, not served by any registry) on top
// of the served zxing core.
package com.mylhyl.zxing.scanner.result;

import com.google.zxing.client.result.ISBNParsedResult;

import java.io.Serializable;

/** A scanned code of this kind, kept as its display text so that it can travel in an Intent. */
public class ISBNResult implements Serializable {
    private final String text;

    public ISBNResult(ISBNParsedResult result) {
        text = result.getDisplayResult();
    }

    public String getText() {
        return text;
    }
}
