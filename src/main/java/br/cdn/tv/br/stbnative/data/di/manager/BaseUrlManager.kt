package br.cdn.tv.br.stbnative.data.di.manager

import android.content.SharedPreferences

/** The chosen provider's server; empty until one is set (Config then uses the shipped setting). */
class BaseUrlManager(private val pref: SharedPreferences) {
    fun setBaseUrl(url: String) {
        pref.edit().putString(KEY, url).apply()
    }

    fun getBaseUrl(): String = pref.getString(KEY, "") ?: ""

    private companion object {
        const val KEY = "BASE_URL"
    }
}
