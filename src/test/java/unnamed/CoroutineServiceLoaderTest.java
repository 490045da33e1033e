package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Collections;
import java.util.Iterator;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoroutineServiceLoaderTest {

    @Test
    public void givesOneAndroidMainDispatcherFactory() {
        Iterator<?> factories = CoroutineServiceLoader.loadMainDispatcherFactories();
        MainDispatcherFactory factory = (MainDispatcherFactory) factories.next();
        // Exactly one factory must be listed.
        assertFalse(factories.hasNext());

        // The empty list means there are no other factories to choose among.
        MainCoroutineDispatcher dispatcher = factory.createDispatcher(Collections.emptyList());
        boolean[] ran = {false};
        dispatcher.dispatch(EmptyCoroutineContext.INSTANCE, () -> ran[0] = true);
        // Dispatch posts to the main looper instead of running inline; the paused looper holds it
        // until idle.
        assertFalse(ran[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran[0]);
    }

    @Test
    public void givesOneAndroidExceptionPreHandler() {
        Iterator<?> handlers = CoroutineServiceLoader.loadExceptionHandlers();
        assertEquals(AndroidExceptionPreHandler.class, handlers.next().getClass());
        // A second handler would also see every exception, so exactly one must be listed.
        assertFalse(handlers.hasNext());
    }
}
