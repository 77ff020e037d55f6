/*
 * Sets the process default locale and this context's resource configuration to a language code
 * such as "pt". Strings that are loaded through the context afterwards use that language.
 */
package br.cdn.tv.br.stbnative.presentation.profile.language

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object LocaleHelper {
    fun applyLocale(context: Context, language: String) {
        val locale = Locale(language)
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        @Suppress("DEPRECATION")
        context.resources.updateConfiguration(config, context.resources.displayMetrics)
    }
}
