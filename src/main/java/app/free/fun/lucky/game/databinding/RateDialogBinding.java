// Generated-style view binding for res/layout/rate_dialog.xml, written by hand (no view binding generator in this build).
package app.free.fun.lucky.game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.free.fun.lucky.game.R;

/**
 * Holds the rate layout's root LinearLayout, its dismiss image and update button, both required.
 */
public final class RateDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView uiDialogDismissButton;

  @NonNull
  public final Button updateButton;

  private RateDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView uiDialogDismissButton, @NonNull Button updateButton) {
    this.rootView = rootView;
    this.uiDialogDismissButton = uiDialogDismissButton;
    this.updateButton = updateButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RateDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached to get parent's layout parameters and added only if
    // attachToParent is true, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.rate_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RateDialogBinding bind(@NonNull View rootView) {
    int id;
    // The dismiss image is looked up first, then the update button; id always holds the last id
    // tried, so a break names the missing one.
    missingId: {
      id = R.id.ui_dialog_dismiss_button;
      ImageView uiDialogDismissButton = rootView.findViewById(id);
      if (uiDialogDismissButton == null) {
        break missingId;
      }

      id = R.id.update_button;
      Button updateButton = rootView.findViewById(id);
      if (updateButton == null) {
        break missingId;
      }

      // Needs the root to be a LinearLayout, or the cast throws.
      return new RateDialogBinding((LinearLayout) rootView, uiDialogDismissButton, updateButton);
    }
    // The resource name includes package and type, as in a message ending in id/update_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
