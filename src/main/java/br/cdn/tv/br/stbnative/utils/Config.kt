/*
 * Reads settings from the bundled properties file, which each instance loads once. For BASE_URL, a
 * non-empty value stored through BaseUrlManager takes precedence. Any key that is missing from the
 * file gives an empty string.
 */
package br.cdn.tv.br.stbnative.utils

import android.content.Context
import android.content.SharedPreferences
import br.cdn.tv.br.stbnative.R
import br.cdn.tv.br.stbnative.data.di.manager.BaseUrlManager
import br.cdn.tv.br.stbnative.utils.config.PropertiesEnum
import java.util.Properties

/** Settings shipped in res/raw/app_config.properties; a base URL stored by BaseUrlManager wins. */
class Config(context: Context, private val pref: SharedPreferences) {
    private val properties = Properties().apply {
        context.resources.openRawResource(R.raw.app_config).use { load(it) }
    }

    fun get(key: PropertiesEnum): String {
        if (key == PropertiesEnum.BASE_URL) {
            BaseUrlManager(pref).getBaseUrl().let { if (it.isNotEmpty()) return it }
        }
        // For example, BASE_URL is looked up as "base_url".
        return properties.getProperty(key.name.lowercase(), "")
    }
}
