package android.databinding;

/**
 * The component interface the data binding compiler generates into the app. No layout here uses
 * binding adapters that need instance methods, so it declares nothing; bindings only pass it on.
 */
public interface DataBindingComponent {
}
