/*
 * Callback that shows the programme guide at a page and position.
 */
package com.valsarex.limeAR.VideoViewFolder;

public interface IVideoView {
    void showEpg(int pageNum,int position);
}
