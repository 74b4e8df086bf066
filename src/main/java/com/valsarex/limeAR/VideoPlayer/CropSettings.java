/*
 * Wraps a contract to read and replace the player's current ScaleMode.
 */
package com.valsarex.limeAR.VideoPlayer;

import com.valsarex.limeAR.Data.ScaleMode;

public class CropSettings {

    public interface IScaleSettings{
        ScaleMode getScaleMode();
        void setScaleMode(ScaleMode scaleMode);
    }
}
