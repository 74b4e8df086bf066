/*
 * Holds a single-method contract for applying an integer bitrate mode.
 */
package com.valsarex.limeAR.VideoPlayer;

public class BitrateSetting {
    public interface IBitrateSetting{
        void setBitrateMode(int mode);  //Устанавливает битрейт
    }
}
