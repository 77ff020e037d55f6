/*
 * Robolectric tests of small Android helpers: the lazily built image disk cache, the pre-draw
 * sizers that report a view's size to waiting callbacks, the adapter that passes back-gesture
 * events to a handler, and the collector that stores DRM licences. Callbacks append to the shared
 * calls list, and the assertions compare its content and order.
 */
package app;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewTreeObserver;
import android.window.BackEvent;
import androidx.activity.BackEventCompat;
import app.back.BackCallbackAdapter;
import app.back.BackCallbackState;
import app.drm.LicenseCollector;
import app.drm.LicenseStore;
import app.glide.target.CustomTargetSizer;
import app.glide.target.ViewTargetSizer;
import app.io.CacheDirectoryGetter;
import app.io.DiskCacheFactory;
import app.io.LazyDiskCache;
import br.cdn.tv.br.stbnative.data.model.LicenseData;
import br.cdn.tv.br.stbnative.utils.Resource;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskCacheAdapter;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.util.GlideSuppliers.GlideSupplier;
import com.google.android.material.motion.MaterialBackHandler;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidPiecesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each test, so calls starts empty in every test.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Returns a fresh LazyDiskCache on each call, so the second half of the first test isn't
     * served the fallback cache built in the first half.
     */
    private LazyDiskCache diskCache() {
        CacheDirectoryGetter dirSource = new CacheDirectoryGetter();
        dirSource.context = context;
        DiskCacheFactory factory = new DiskCacheFactory();
        factory.cacheDirectoryGetter = dirSource;
        return new LazyDiskCache(factory);
    }

    @Test
    public void lazyDiskCacheMakesItsFolderOnceOrFallsBackToNoOp() throws IOException {
        File folder = new File(context.getCacheDir(), "image_manager_disk_cache");
        assertTrue(folder.createNewFile()); // a file in the way: the folder can't be made
        // With the folder blocked, the lazy cache yields the no-op adapter instead of throwing.
        assertTrue(diskCache().getDiskCache() instanceof DiskCacheAdapter);
        assertTrue(folder.delete());
        LazyDiskCache lazy = diskCache();
        // Once the blocking file is gone, the real LRU cache is built and its folder made. A
        // second call returns the very same instance.
        DiskCache cache = lazy.getDiskCache();
        assertTrue(cache instanceof DiskLruCacheWrapper && folder.isDirectory());
        assertSame(cache, lazy.getDiskCache());
    }

    @Test
    public void lazyGetAsksTheProviderOnceAndRefusesNull() {
        // The supplier returns what calls.add returns, which is true, so get hands back true and
        // calls counts how often the supplier ran.
        LazyDiskCache lazy = new LazyDiskCache((GlideSupplier<Object>) () -> calls.add("get"));
        assertEquals(true, lazy.get());
        lazy.get();
        assertEquals(1, calls.size());
        // A supplier that yields null makes get throw NullPointerException.
        assertThrows(NullPointerException.class, () -> new LazyDiskCache((GlideSupplier<Object>) () -> null).get());
    }

    private SizeReadyCallback record(String name) {
        return (width, height) -> calls.add(name + " " + width + "x" + height);
    }

    @Test
    public void preDrawListenerGivesEachWaitingCallbackTheSizeOnceThenLeaves() {
        View view = new View(context);
        CustomTargetSizer custom = new CustomTargetSizer(view);
        ViewTargetSizer plain = new ViewTargetSizer(view);
        custom.addCallback(record("custom1"));
        custom.addCallback(record("custom2"));
        plain.addCallback(record("view"));
        ViewTreeObserver observer = view.getViewTreeObserver();
        // The view has zero size before layout, so a pre-draw pass calls no callback.
        observer.dispatchOnPreDraw();
        assertTrue(calls.isEmpty()); // no size yet
        // Width 110 minus left and right padding of 5 gives 100. Height 50 has no vertical padding
        // and stays 50.
        view.setPadding(5, 0, 5, 0);
        view.layout(0, 0, 110, 50);
        observer.dispatchOnPreDraw();
        // The second pass adds nothing, since callbacks that got their size are not called again.
        observer.dispatchOnPreDraw();
        assertEquals(Arrays.asList("custom1 100x50", "custom2 100x50", "view 100x50"), calls);
        // After serving its callbacks, each sizer drops its pre-draw listener.
        assertNull(custom.preDrawListener);
        assertNull(plain.preDrawListener);
    }

    @Test
    public void backStartProgressCancelPassOnlyWhileStateIsSet() {
        BackCallbackState state = new BackCallbackState();
        BackCallbackAdapter adapter = new BackCallbackAdapter(state, new MaterialBackHandler() {
            public void cancelBackProgress() {
                calls.add("cancel");
            }

            public void startBackProgress(BackEventCompat event) {
                calls.add("start " + event.getProgress());
            }

            public void updateBackProgress(BackEventCompat event) {
                calls.add("progress " + event.getProgress());
            }

            public void handleBackInvoked() {
                calls.add("invoke");
            }
        });
        // The third argument, 0.5, is the progress the handler records. The others are the touch
        // position and the swipe edge.
        BackEvent event = new BackEvent(1f, 2f, 0.5f, BackEvent.EDGE_LEFT);
        Runnable gesture = () -> {
            adapter.onBackStarted(event);
            adapter.onBackProgressed(event);
            adapter.onBackCancelled();
            adapter.onBackInvoked();
        };
        // With no callback set in state, only invoke reaches the handler.
        gesture.run();
        // Any non-null object here turns on forwarding of start, progress and cancel.
        state.onBackInvokedCallback = new Object();
        gesture.run();
        assertEquals(Arrays.asList("invoke", "start 0.5", "progress 0.5", "cancel", "invoke"), calls);
    }

    @Test
    public void licenseSuccessStoresWidevineElsePlayreadyElseEmptyAndOthersNothing() {
        SharedPreferences prefs = context.getSharedPreferences("license", Context.MODE_PRIVATE);
        LicenseCollector collector = new LicenseCollector(new LicenseStore(context, prefs));
        // Error and Loading emissions write nothing to the preferences.
        collector.emit(new Resource.Error<>("refused", null), null);
        collector.emit(new Resource.Loading<>(), null);
        assertFalse(prefs.contains("DRM_LICENSE"));
        String[] stored = new String[3];
        // The first field is stored when set, and the second when the first is null. A null
        // licence stores an empty string.
        LicenseData[] licenses = {new LicenseData("wv", "pr"), new LicenseData(null, "pr"), null};
        for (int i = 0; i < 3; i++) {
            collector.emit(new Resource.Success<>(licenses[i]), null);
            // Each read follows its own emit, so each slot shows what that emission wrote over the
            // previous one.
            stored[i] = prefs.getString("DRM_LICENSE", null);
        }
        assertEquals(Arrays.asList("wv", "pr", ""), Arrays.asList(stored));
    }
}
