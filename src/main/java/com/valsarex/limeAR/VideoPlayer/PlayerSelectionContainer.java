/*
 * Keeps one shared set of three layout flags, created lazily on the first getInstance call.
 * setSelectionContainer overwrites all three at once, and each getter returns its flag, which is
 * false until first set.
 */
package com.valsarex.limeAR.VideoPlayer;

public class PlayerSelectionContainer {

    private boolean widthLand;
    private boolean heightPort;
    private boolean container;
    private static PlayerSelectionContainer ourInstance;

    public static PlayerSelectionContainer getInstance() {
        if(ourInstance == null ){
            ourInstance = new PlayerSelectionContainer();
        }
        return ourInstance;
    }

    private PlayerSelectionContainer() {
    }

    public boolean getContainer() {
        return container;
    }
    public boolean getHeightPort() {
        return heightPort;
    }
    public boolean getWidthLand() {
        return widthLand;
    }


    /**
     * All three flags are replaced together; no method changes just one.
     */
    public void setSelectionContainer(boolean widthLand, boolean heightPort, boolean container) {
        this.widthLand = widthLand;
        this.heightPort = heightPort;
        this.container = container;
    }
}
