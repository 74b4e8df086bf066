/* Stand-in for android.viewbinding.ViewBinding (androidx/databinding viewbinding): not served; data binding's ViewDataBinding implements it */
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
