/*
 * Receives each value a flow emits, expected to be a Resource wrapping LicenseData, and reacts by
 * its subtype: error and loading states are only logged, while a success stores one license string
 * in the parent LicenseStore's SharedPreferences under "DRM_LICENSE". Each emit returns
 * Unit.INSTANCE, which lets the calling coroutine continue.
 */
package app.drm;

import android.content.SharedPreferences;
import android.util.Log;

import kotlin.Unit;

import br.cdn.tv.br.stbnative.data.model.LicenseData;
import br.cdn.tv.br.stbnative.utils.Resource;

import kotlin.coroutines.Continuation;

import kotlin.NoWhenBranchMatchedException;

import kotlinx.coroutines.flow.FlowCollector;

public final class LicenseCollector implements FlowCollector {

    final LicenseStore parent;


    public LicenseCollector(LicenseStore parent) {
        this.parent = parent;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        Resource resource = (Resource) value;
        if (resource instanceof Resource.Error) {
            Log.d("TAG", "License: Error");
        } else if (resource instanceof Resource.Loading) {
            Log.d("TAG", "License: Loading");
        } else if (resource instanceof Resource.Success) {
            // The editor is taken from the parent store's preferences, so the license is written
            // where LicenseStore reads them.
            SharedPreferences.Editor edit = parent.preferences.edit();
            String str = null;

            // Prefer the Widevine license, fall back to PlayReady, then to an empty string
            if (((LicenseData) ((Resource.Success) resource).getData()) != null) {
                str = ((LicenseData) ((Resource.Success) resource).getData()).getWidevine();
            }
            if (str == null && ((LicenseData) ((Resource.Success) resource).getData()) != null) {
                str = ((LicenseData) ((Resource.Success) resource).getData()).getPlayready();
            }
            // Null data, or data with neither license, stores an empty string and overwrites any
            // license saved earlier.
            if (str == null) {
                str = "";
            }
            // apply() commits the edit asynchronously, so a read straight after emit may still see
            // the old value.
            edit.putString("DRM_LICENSE", str).apply();
        } else {
            // Any Resource subtype other than these three fails loudly instead of being ignored.
            throw new NoWhenBranchMatchedException();
        }
        return Unit.INSTANCE;
    }
}
