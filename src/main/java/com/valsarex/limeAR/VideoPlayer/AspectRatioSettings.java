/*
 * Declares a contract for setting and reading an integer aspect-ratio mode.
 */
package com.valsarex.limeAR.VideoPlayer;

public class AspectRatioSettings {
    public interface IAspectRatioSettings{
        void setAspectRatioMode(int mode);
        int getAspect();
    }
}
