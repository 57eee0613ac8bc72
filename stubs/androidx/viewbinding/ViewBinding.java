// Stand-in for the androidx.viewbinding runtime's ViewBinding: the interface generated bindings implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
  View getRoot();
}
