/*
 * Supplies fixed Kotlin coroutine providers as iterators: an Android main-dispatcher factory and
 * an Android exception pre-handler. Each method builds a one-element array, wraps it as a list and
 * returns its iterator, so every call creates fresh provider instances.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

// Fixed service providers used in place of ServiceLoader lookups.
public final class CoroutineServiceLoader {

  public static Iterator loadMainDispatcherFactories() {
    try {
      return Arrays.asList(new MainDispatcherFactory[]{
      new kotlinx.coroutines.android.AndroidDispatcherFactory()
      }).iterator();
    } catch (Throwable e) {
      // Any failure while constructing a provider is rethrown as the error ServiceLoader iteration
      // uses, keeping the caught Throwable as its cause.
      throw new ServiceConfigurationError(e.getMessage(), e);
    }
  }

  public static Iterator loadExceptionHandlers() {
    try {
      return Arrays.asList(new CoroutineExceptionHandler[]{
      new AndroidExceptionPreHandler()
      }).iterator();
    } catch (Throwable e) {
      throw new ServiceConfigurationError(e.getMessage(), e);
    }
  }
}
