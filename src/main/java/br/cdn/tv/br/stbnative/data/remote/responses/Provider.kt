/*
 * A provider as the /providers call returns it: name and edge.
 */
package br.cdn.tv.br.stbnative.data.remote.responses

data class Provider(val name: String, val edge: String)
