/*
 * Lets ad loaders report a loaded source code or a failure.
 */
package com.valsarex.limeAR.Advertising;

public interface BackgroundAdCallback {
    void adLoaded(String code);
    void adNotLoaded();
}
