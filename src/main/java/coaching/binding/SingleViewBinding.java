/*
 * Abstract data binding base that adds nothing; it only forwards the component, root view and
 * local field count.
 */
package coaching.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class SingleViewBinding extends ViewDataBinding {
  protected SingleViewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
