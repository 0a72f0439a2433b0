// Generated-style view binding for res/layout/end_service_dialog.xml, written by hand (no view binding generator in this build).
package app.free.fun.lucky.game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.free.fun.lucky.game.R;

/**
 * Holds the root LinearLayout and its message text, positive button and close button; the private
 * constructor means instances come only from inflate or bind.
 */
public final class EndServiceDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final Button closeButton;

  private EndServiceDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView content, @NonNull Button positiveButton, @NonNull Button closeButton) {
    this.rootView = rootView;
    this.content = content;
    this.positiveButton = positiveButton;
    this.closeButton = closeButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EndServiceDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached lets the root take layout parameters from parent, and it is added only
    // when asked; parent must not be null if attachToParent is true.
    View root = inflater.inflate(R.layout.end_service_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EndServiceDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so breaking out of the labelled block leaves id naming
    // the first missing view for the error below.
    missingId: {
      id = R.id.content;
      TextView content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.positive_button;
      Button positiveButton = rootView.findViewById(id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.close_button;
      Button closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      // Reached only when all three views exist; the root must be a LinearLayout or this cast
      // throws.
      return new EndServiceDialogBinding((LinearLayout) rootView, content, positiveButton, closeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view fails at bind time with its full resource name, not later at first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
