/*
 * Runs JSON requests with one shared OkHttpClient and Gson. call blocks on the IO dispatcher,
 * sends a GET, or a POST when a body is given, and parses the reply into the requested type; any
 * status outside 200-299 becomes an IOException. fetch supplies that type from a reified
 * parameter. resource and successError catch any exception from their block and return it as an
 * error value carrying its message.
 */
package br.cdn.tv.br.stbnative.data.remote

import br.cdn.tv.br.stbnative.utils.Resource
import br.cdn.tv.br.stbnative.utils.ResourceSuccessError
import br.cdn.tv.br.stbnative.utils.Status
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.lang.reflect.Type
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** JSON calls to the provider's server, on the IO dispatcher. */
object Http {
    private val client = OkHttpClient()
    private val gson = Gson()
    private val json = "application/json".toMediaType()

    /** GET, or POST of body as JSON. A refused call throws IOException with the server's message. */
    suspend fun <T> call(url: String, type: Type, body: Any? = null): T = withContext(Dispatchers.IO) {
        val request = Request.Builder().url(url)
        if (body != null) request.post(gson.toJson(body).toRequestBody(json))
        client.newCall(request.build()).execute().use { response ->
            val text = response.body?.string().orEmpty()
            if (!response.isSuccessful) {
                // An empty or non-JSON body, or a missing or non-string message, makes runCatching
                // yield null, so the status code is reported instead, e.g. "HTTP 503".
                val message = runCatching { gson.fromJson(text, Map::class.java)["message"] as String }.getOrNull()
                throw IOException(message ?: "HTTP ${response.code}")
            }
            gson.fromJson<T>(text, type)
        }
    }

    /**
     * The anonymous TypeToken subclass keeps the full generic type, e.g. List<Provider>, which a
     * plain class literal would erase before Gson sees it.
     */
    suspend inline fun <reified T> fetch(url: String, body: Any? = null): T =
        call(url, object : TypeToken<T>() {}.type, body)

    fun encode(value: String): String = URLEncoder.encode(value, "UTF-8")

    /** Success with the result, or Error with the reason (refused, unknown, server down). */
    suspend fun <T> resource(block: suspend () -> T): Resource<T> = try {
        Resource.Success(block())
    } catch (e: Exception) {
        Resource.Error(e.message ?: e.toString())
    }

    suspend fun successError(block: suspend () -> Any?): ResourceSuccessError = try {
        ResourceSuccessError(Status.SUCCESS, block(), null)
    } catch (e: Exception) {
        ResourceSuccessError(Status.ERROR, null, e.message ?: e.toString())
    }
}
