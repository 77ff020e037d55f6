/*
 * Builds a flow that emits Loading, then the result of a GET to /drm/license on the configured
 * base URL as Success or Error. loadLicense launches a collection of that flow in the caller's
 * scope, hands each emission to a LicenseCollector for this store, and returns the Job.
 */
package app.drm

import android.content.Context
import android.content.SharedPreferences
import br.cdn.tv.br.stbnative.data.model.LicenseData
import br.cdn.tv.br.stbnative.data.remote.Http
import br.cdn.tv.br.stbnative.utils.Config
import br.cdn.tv.br.stbnative.utils.Resource
import br.cdn.tv.br.stbnative.utils.config.PropertiesEnum
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/** Fetches the DRM licence; LicenseCollector stores a granted one under DRM_LICENSE in preferences. */
class LicenseStore(context: Context, @JvmField val preferences: SharedPreferences) {
    private val config = Config(context, preferences)

    fun licenseFlow(): Flow<Resource<LicenseData>> = flow {
        emit(Resource.Loading())
        emit(Http.resource { Http.fetch<LicenseData>("${config.get(PropertiesEnum.BASE_URL)}/drm/license") })
    }

    fun loadLicense(scope: CoroutineScope): Job = scope.launch { licenseFlow().collect(LicenseCollector(this@LicenseStore)) }
}
