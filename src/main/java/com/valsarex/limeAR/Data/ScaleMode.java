package com.valsarex.limeAR.Data;

/**
 * How the picture is scaled into the player: by width, by height, or fit inside.
 */
public enum ScaleMode {
    ScaleWidth, ScaleHeight, ScaleIn
}
