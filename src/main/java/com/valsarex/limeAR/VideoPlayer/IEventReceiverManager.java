/*
 * Declares how listeners of the activity's IEventReceiver type are added and removed.
 */
package com.valsarex.limeAR.VideoPlayer;

import com.valsarex.limeAR.VideoViewActivity;

public interface IEventReceiverManager {

    void addEventReceiver(VideoViewActivity.IEventReceiver eventReceiver);
    void removeEventReceiver(VideoViewActivity.IEventReceiver eventReceiver);

}
