// Generated-style view binding for res/layout/iaa_dialog.xml, written by hand (no view binding generator in this build).
package app.free.fun.lucky.game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.free.fun.lucky.game.R;

/**
 * Holds the full-screen layout's root FrameLayout, its image and the skip control, which is a
 * TextView rather than a button.
 */
public final class IaaDialogBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView fullscreenIaaIv;

  @NonNull
  public final TextView skipButton;

  private IaaDialogBinding(@NonNull FrameLayout rootView, @NonNull ImageView fullscreenIaaIv, @NonNull TextView skipButton) {
    this.rootView = rootView;
    this.fullscreenIaaIv = fullscreenIaaIv;
    this.skipButton = skipButton;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IaaDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the root itself only when asked; with attachToParent true, parent
    // must not be null.
    View root = inflater.inflate(R.layout.iaa_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IaaDialogBinding bind(@NonNull View rootView) {
    int id;
    // The image is checked before the skip text, so if both are missing the error names
    // fullscreen_iaa_iv.
    missingId: {
      id = R.id.fullscreen_iaa_iv;
      ImageView fullscreenIaaIv = rootView.findViewById(id);
      if (fullscreenIaaIv == null) {
        break missingId;
      }

      id = R.id.skip_button;
      TextView skipButton = rootView.findViewById(id);
      if (skipButton == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new IaaDialogBinding((FrameLayout) rootView, fullscreenIaaIv, skipButton);
    }
    // Turns the stored id into its resource name so the exception says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
