/*
 * Licence payload with widevine and playready values, either of which may be null.
 */
package br.cdn.tv.br.stbnative.data.model

data class LicenseData(val widevine: String?, val playready: String?)
