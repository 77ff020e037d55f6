package player

import retry.StreamRequest

/**
 * The retry dialog's timer: when it fires the dialog is dismissed, and RetryDismissListener reloads.
 * Any timer on the same handle cancels the pending one.
 */
class RetryTimer(private val fragment: PlayerFragment, private val handle: StreamRequest) : Runnable {
    fun start() {
        handle.handler.postDelayed(this, RETRY_DELAY_MS)
    }

    fun cancel() {
        handle.handler.removeCallbacksAndMessages(null)
    }

    override fun run() {
        fragment.retryDialog?.dismiss()
    }

    companion object {
        const val RETRY_DELAY_MS = 10_000L
    }
}
