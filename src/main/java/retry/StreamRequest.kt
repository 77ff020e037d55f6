package retry

import android.os.Handler
import android.os.Looper

/** One retry dialog's handle: the handler its automatic retry is posted on. */
class StreamRequest {
    val handler = Handler(Looper.getMainLooper())
}
