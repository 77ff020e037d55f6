package br.cdn.tv.br.stbnative

import android.app.Application
import app.components.SingletonComponentImpl
import dagger.hilt.internal.GeneratedComponentManager

/** Owns the one singleton component that every injected activity and fragment reads from. */
class StbApplication : Application(), GeneratedComponentManager<Any> {
    val singletonComponent by lazy { SingletonComponentImpl(this) }

    override fun generatedComponent(): Any = singletonComponent
}
