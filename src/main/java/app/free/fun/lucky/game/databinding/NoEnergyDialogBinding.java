// Generated-style view binding for res/layout/no_energy_dialog.xml, written by hand (no view binding generator in this build).
package app.free.fun.lucky.game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.free.fun.lucky.game.R;

/**
 * Holds the no-energy layout's root LinearLayout and eight required children: four texts, the
 * dismiss, download and banner images, and the positive button area.
 */
public final class NoEnergyDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView positiveButtonText;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView uiDialogDismissButton;

  /**
   * The positive control is a LinearLayout, not a Button, so click handling is set on this layout.
   */
  @NonNull
  public final LinearLayout uiDialogButtonPositive;

  @NonNull
  public final ImageView uiDownloadButtonImage;

  @NonNull
  public final ImageView uiGameBanner;

  /**
   * Private, so only bind fills these fields, each once.
   */
  private NoEnergyDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView content, @NonNull TextView positiveButtonText, @NonNull TextView subtitle, @NonNull TextView title, @NonNull ImageView uiDialogDismissButton, @NonNull LinearLayout uiDialogButtonPositive, @NonNull ImageView uiDownloadButtonImage, @NonNull ImageView uiGameBanner) {
    this.rootView = rootView;
    this.content = content;
    this.positiveButtonText = positiveButtonText;
    this.subtitle = subtitle;
    this.title = title;
    this.uiDialogDismissButton = uiDialogDismissButton;
    this.uiDialogButtonPositive = uiDialogButtonPositive;
    this.uiDownloadButtonImage = uiDownloadButtonImage;
    this.uiGameBanner = uiGameBanner;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoEnergyDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the root gets parent's layout parameters; the manual add below
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.no_energy_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoEnergyDialogBinding bind(@NonNull View rootView) {
    int id;
    // All eight lookups follow one pattern: id is set first, and a null result breaks out with id
    // naming the first missing view in this order.
    missingId: {
      id = R.id.content;
      TextView content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.positive_button_text;
      TextView positiveButtonText = rootView.findViewById(id);
      if (positiveButtonText == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.ui_dialog_dismiss_button;
      ImageView uiDialogDismissButton = rootView.findViewById(id);
      if (uiDialogDismissButton == null) {
        break missingId;
      }

      id = R.id.ui_dialog_button_positive;
      // findViewById infers the type from the local, so a view with this id that is not a
      // LinearLayout throws ClassCastException here.
      LinearLayout uiDialogButtonPositive = rootView.findViewById(id);
      if (uiDialogButtonPositive == null) {
        break missingId;
      }

      id = R.id.ui_download_button_image;
      ImageView uiDownloadButtonImage = rootView.findViewById(id);
      if (uiDownloadButtonImage == null) {
        break missingId;
      }

      id = R.id.ui_game_banner;
      ImageView uiGameBanner = rootView.findViewById(id);
      if (uiGameBanner == null) {
        break missingId;
      }

      // Reached only when every lookup found a view; the root itself must be a LinearLayout for
      // this cast.
      return new NoEnergyDialogBinding((LinearLayout) rootView, content, positiveButtonText, subtitle, title, uiDialogDismissButton, uiDialogButtonPositive, uiDownloadButtonImage, uiGameBanner);
    }
    // If, for example, subtitle is missing, content and positive_button_text were found, and the
    // message ends in id/subtitle.
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException is thrown from bind, so the failure shows at binding rather than at
    // first use of the field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
