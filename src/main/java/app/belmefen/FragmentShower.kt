/*
 * Adds the fragment without a container in its own transaction, tagged with its simple class name,
 * so a later lookup by that tag can find it.
 */
package app.belmefen

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Adds a dialog fragment even after the activity saved its state, where DialogFragment.show
 * would throw.
 */
internal object FragmentShower {
    fun show(fragment: DialogFragment, fragmentManager: FragmentManager) {
        fragmentManager.beginTransaction()
            .add(fragment, fragment.javaClass.simpleName)
            .commitAllowingStateLoss()
    }
}
