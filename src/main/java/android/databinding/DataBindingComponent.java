package android.databinding;

/**
 * The app's binding component, as the data-binding processor generates it: the app declares no
 * binding adapters of its own, so it has no members.
 */
public interface DataBindingComponent {
}
