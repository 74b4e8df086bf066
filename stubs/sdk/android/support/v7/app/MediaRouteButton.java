/* Stand-in for android.support.v7.app.MediaRouteButton (mediarouter-v7's Cast button): mediarouter-v7 is not served; with no Cast device the button never routes */
package android.support.v7.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaRouteButton extends View {
    public MediaRouteButton(Context context) { super(context); }
    public MediaRouteButton(Context context, AttributeSet attrs) { super(context, attrs); }
}
