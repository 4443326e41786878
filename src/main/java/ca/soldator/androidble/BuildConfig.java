package ca.soldator.androidble;

/**
 * Stands in for the build-generated BuildConfig of the ca.soldator.androidble module; DEBUG turns
 * on its debug logging.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
