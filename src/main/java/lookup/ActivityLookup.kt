package lookup

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

object ActivityLookup {
    /** The activity behind context, unwrapping ContextWrappers; null when there is none. */
    fun find(context: Context?): Activity? {
        var current = context
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }
}
