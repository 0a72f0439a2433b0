// Generated-style view binding for res/layout/five_star_dialog.xml, written by hand (no view binding generator in this build).
package app.free.fun.lucky.game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.free.fun.lucky.game.R;

/**
 * Wraps the five-star layout's root LinearLayout with its message text, positive button and image,
 * all required and final once bound.
 */
public final class FiveStarDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final Button uiDialogButtonPositive;

  @NonNull
  public final ImageView uiDialogImage;

  private FiveStarDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView content, @NonNull Button uiDialogButtonPositive, @NonNull ImageView uiDialogImage) {
    this.rootView = rootView;
    this.content = content;
    this.uiDialogButtonPositive = uiDialogButtonPositive;
    this.uiDialogImage = uiDialogImage;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiveStarDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching so it gets parent's layout parameters. It is added by
    // hand when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.five_star_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiveStarDialogBinding bind(@NonNull View rootView) {
    int id;
    // Views are checked in field order (content, button, image); the first null one ends the block
    // with id still set to it.
    missingId: {
      id = R.id.content;
      TextView content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.ui_dialog_button_positive;
      Button uiDialogButtonPositive = rootView.findViewById(id);
      if (uiDialogButtonPositive == null) {
        break missingId;
      }

      id = R.id.ui_dialog_image;
      ImageView uiDialogImage = rootView.findViewById(id);
      if (uiDialogImage == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout.
      return new FiveStarDialogBinding((LinearLayout) rootView, content, uiDialogButtonPositive, uiDialogImage);
    }
    // getResourceName gives the package:type/name form, so a layout lacking ui_dialog_image fails
    // with a message ending in id/ui_dialog_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
