/* Stand-in for the app's generated DataBindingComponent: the app declares no binding adapters, so it has no
 * members. */
package androidx.databinding;

public interface DataBindingComponent {
}
