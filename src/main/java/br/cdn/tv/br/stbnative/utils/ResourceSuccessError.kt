/*
 * Outcome of a call: a status together with optional data and an optional message.
 */
package br.cdn.tv.br.stbnative.utils

data class ResourceSuccessError(val status: Status, val data: Any?, val message: String?)
