package br.cdn.tv.br.stbnative

import android.app.Application
import app.components.SingletonComponentImpl

/** Owns the one singleton component that every injected activity and fragment reads from. */
class StbApplication : Application() {
    val singletonComponent by lazy { SingletonComponentImpl(this) }
}
