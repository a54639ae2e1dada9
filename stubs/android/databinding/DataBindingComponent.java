// Stand-in for the data-binding library's android.databinding.DataBindingComponent: the holder of
// binding adapters; this app's bindings use only the static adapters, so it has no members.
package android.databinding;

public interface DataBindingComponent {
}
