/*
 * Inflates or wraps the interstitial layout and keeps typed references to its root frame and five
 * children: ad container, close button and icon, countdown text and progress bar. Both inflate and
 * bind end in the private constructor, so each child is looked up once and the fields never
 * change.
 */
package app.belmefen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.belmefen.R;

/**
 * View binding of layout/interstitial.xml, written as the generator would write it.
 */
public final class InterstitialBinding {
    private final FrameLayout rootView;
    public final FrameLayout adContainer;
    public final FrameLayout closeButton;
    public final ImageView closeIcon;
    public final TextView countdownText;
    public final ProgressBar progressBar;

    private InterstitialBinding(FrameLayout rootView, FrameLayout adContainer, FrameLayout closeButton,
                                ImageView closeIcon, TextView countdownText, ProgressBar progressBar) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.closeButton = closeButton;
        this.closeIcon = closeIcon;
        this.countdownText = countdownText;
        this.progressBar = progressBar;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static InterstitialBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating detached lets the root take layout parameters from parent, while attachment is
        // decided below; parent must not be null when attachToParent is true.
        View root = inflater.inflate(R.layout.interstitial, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static InterstitialBinding bind(View rootView) {
        // The root must be a FrameLayout or the cast throws; a child id absent from the layout
        // leaves that field null.
        return new InterstitialBinding((FrameLayout) rootView,
                rootView.findViewById(R.id.ad_container),
                rootView.findViewById(R.id.close_button),
                rootView.findViewById(R.id.close_icon),
                rootView.findViewById(R.id.countdown_text),
                rootView.findViewById(R.id.progress_bar));
    }
}
