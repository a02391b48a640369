// Stand-in for androidx.databinding.DataBindingComponent (data binding runtime; no registry serves it).
// The real one is generated per app with getters for instance binding adapters; this app has none.
package androidx.databinding;

public interface DataBindingComponent {
}
