/*
 * When a dialog is dismissed, this listener shows the progress bar, cancels a RetryTimer for the
 * request and clears dialogOpen, then reloads the channel depending on the network state.
 */
package player

import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.view.View
import retry.StreamRequest

class RetryDismissListener(private val fragment: PlayerFragment, private val handle : StreamRequest) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialogInterface: DialogInterface) {
        fragment.apply {
            playerBinding.progressBar.visibility = View.VISIBLE
            RetryTimer(fragment, handle).cancel()
            dialogOpen = false
            val connectivityManager =
                requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            // With a network present the channel reloads only if the last load failed.
            // activeNetworkInfo is null when no network is active, and then the channel always
            // reloads.
            if (networkInfo != null && networkInfo.isConnectedOrConnecting) {
                if (loadFailed) {
                    reloadChannel()
                }

            } else {
                reloadChannel()
            }
        }
    }
}
