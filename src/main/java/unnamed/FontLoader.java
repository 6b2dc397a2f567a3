/*
 * Loads typefaces for a list of font queries and caches successful results in a shared memory
 * cache keyed by query ids and style. getFontSync does the blocking work: it fetches the font
 * family, turns its status into a result code, builds a Typeface and caches it. requestFontAsync
 * runs that work on an executor and merges concurrent requests for the same key through
 * pendingRequests under lock. requestFont either runs the work on the caller thread or waits on
 * the shared pool with a timeout.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public abstract class FontLoader {
    /**
     * Shared by all three request paths; getFontSync stores each successful typeface here under
     * the key it was given.
     */
    public static final MemoryCache resultCache = new MemoryCache(16);
    public static final ExecutorService executor = ExecutorFactory.createThreadPool("fonts-androidx", 10, 10000);

    /**
     * Guards pendingRequests; both the enqueue step and the completion step in requestFontAsync
     * take this lock.
     */
    public static final Object lock = new Object();

    /**
     * Maps a cache key to the ArrayList of listeners waiting on the one in-flight fetch for that
     * key; an entry exists only while that fetch is outstanding.
     */
    public static final SimpleMap pendingRequests = new SimpleMap();

    /**
     * Joins each query id with the style and separates entries with semicolons: ids a and b with
     * style 1 give "a-1;b-1", and an empty list gives an empty key. Every element must be a
     * FontQuery or the cast throws.
     */
    public static String buildCacheKey(List fontRequests, int style) {
        var keyBuilder = new StringBuilder();

        for (int i = 0; i < fontRequests.size(); i++) {
            var fontRequest = (FontQuery)fontRequests.get(i);
            keyBuilder.append(fontRequest.getIdentifier());
            keyBuilder.append("-");
            keyBuilder.append(style);
            if (i < fontRequests.size() - 1) {
                keyBuilder.append(";");
            }
        }

        return keyBuilder.toString();
    }

    /**
     * Status 1 gives -2, and any status other than 0 or 1 gives -3. For status 0, a null or empty
     * font array gives 1; otherwise the first font with a nonzero code decides, a negative code
     * becoming -3 and a positive one returned as is, so codes 0, 2, -1 give 2. Only all-zero codes
     * give 0.
     */
    public static int getResultCode(FontContract.FamilyResult familyResult) {
        switch (familyResult.getStatusCode()) {
            case 0:
                FontContract.FontEntry[] fontInfos = familyResult.getFontInfos();
                if (fontInfos == null || fontInfos.length == 0) {
                    return 1;
                }

                for (FontContract.FontEntry fontInfo : fontInfos) {
                    int resultCode = fontInfo.getResultCode();
                    if (resultCode != 0) {
                        if (resultCode < 0) {
                            return -3;
                        }

                        return resultCode;
                    }
                }

                return 0;
            case 1:
                return -2;
            default:
                return -3;
        }
    }

    /**
     * A cache hit returns at once; otherwise the fetch runs on the calling thread. A missing
     * provider package gives -1, a nonzero code from getResultCode is returned unchanged, and a
     * null typeface gives -3. Only a non-null typeface is cached, under fontName, so callers pass
     * the same key they later look up.
     */
    public static FontResult getFontSync(final String fontName, final Context context, List fontRequests, final int style) {
        TraceSection.beginSection("getFontSync");
        try {
            Typeface cachedTypeface = (Typeface) resultCache.get(fontName);
            if (cachedTypeface != null) {
                return new FontResult(cachedTypeface);
            }
            FontContract.FamilyResult familyResult;
            try {
                familyResult = FontFetcher.fetchFonts(context, fontRequests, null);
            } catch (PackageManager.NameNotFoundException e) {
                return new FontResult(-1);
            }
            int result = getResultCode(familyResult);
            if (result != 0) {
                return new FontResult(result);
            }
            Typeface typeface;
            // The family-based builder is used only from Android Q (API 29) and only when the
            // result is a font family; otherwise the legacy builder gets the plain font array.
            if (familyResult.isFontFamily() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                typeface = TypefaceBuilder.createFromFontInfos(
                        context,
                        null,
                        familyResult.getFontInfoArray(),
                        style);

            } else {
                typeface = TypefaceBuilder.createFromFontInfosLegacy(context,
                        null,
                        familyResult.getFontInfos(),
                        style);

            }
            if (typeface != null) {
                resultCache.put(fontName, typeface);
                return new FontResult(typeface);
            }

            return new FontResult(-3);

        } finally {
            // Runs on every exit, including the early cache-hit and error returns, so the trace
            // section is always closed.
            TraceSection.endSection();
        }
    }

    /**
     * On a cache hit the callback is invoked synchronously and the typeface is returned. Otherwise
     * null is returned and the result arrives later from the executor's completion. A null result
     * reaching a listener is replaced by code -3, so the callback never receives null.
     */
    public static Typeface requestFontAsync(final Context context, final List fontRequests, final int style, Executor executor, ResultCallback callback) {
        final String cacheKey = buildCacheKey(fontRequests, style);
        Typeface cachedTypeface = (Typeface) resultCache.get(cacheKey);
        if (cachedTypeface != null) {
            callback.onResult(new FontResult(cachedTypeface));
            return cachedTypeface;
        }
        ResultListener resultListener = new ResultListener() {
            @Override
            public void accept(Object result) {
                this.onResult((FontResult) result);
            }

            public void onResult(FontResult result) {
                if (result == null) {
                    result = new FontResult(-3);
                }

                callback.onResult(result);
            }

        };
        // Requests for the same key share one fetch; later callers only queue their listener.
        synchronized(lock) {
            ArrayList callbacks = (ArrayList)pendingRequests.get(cacheKey);
            if (callbacks != null) {
                callbacks.add(resultListener);
                // A joining caller gets null now; its listener runs when the first caller's fetch
                // completes.
                return null;
            }
            final ArrayList newCallbacks = new ArrayList();
            newCallbacks.add(resultListener);
            pendingRequests.put(cacheKey, newCallbacks);
        }

        Callable fontCallable = new Callable() {

            @Override
            public Object call() {
                // Any throwable from the fetch becomes code -3, so failures reach the waiting
                // listeners as an ordinary result.
                try {
                    return FontLoader.getFontSync(cacheKey, context, fontRequests, style);

                } catch (Throwable e) {
                    return new FontResult(-3);
                }
            }
        };
        // A null executor falls back to the shared fonts pool.
        ExecutorFactory.executeWithCallback(
                executor == null ? FontLoader.executor : executor,
                fontCallable, new ResultListener() {
                    @Override
                    public void accept(Object result) {
                        this.onResult((FontResult)result);
                    }

                    public void onResult(FontResult result) {
                        ArrayList pendingCallbacks;
                        synchronized(lock) {
                            // The key is removed under the lock and the listeners run after the
                            // lock is released, so a new request for the same key starts a fresh
                            // fetch instead of joining a finished one. A missing entry means no
                            // listener is waiting, so nothing is delivered.
                            pendingCallbacks = (ArrayList)pendingRequests.get(cacheKey);
                            if (pendingCallbacks == null) {
                                return;
                            }

                            FontLoader.pendingRequests.remove(cacheKey);
                        }

                        for(int i = 0; i < pendingCallbacks.size(); ++i) {
                            ((ResultListener)pendingCallbacks.get(i)).accept(result);
                        }

                    }
                }
        );
        return null;
    }

    /**
     * A timeout of -1 runs the fetch on the caller thread; any other value submits it to the
     * shared pool and waits through invokeWithTimeout. Every path calls the callback before
     * returning the typeface, which is null when loading failed. An interrupt while waiting
     * becomes code -3.
     */
    public static Typeface requestFont(final Context context, final FontQuery fontRequest, final ResultCallback callback, final int style, int timeoutMillis) {
        final String id = buildCacheKey(FontRequestUtils.toFontList(fontRequest), style);
        Typeface cachedTypeface = (Typeface) resultCache.get(id);
        if (cachedTypeface != null) {
            callback.onResult(new FontResult(cachedTypeface));
            return cachedTypeface;
        } else if (timeoutMillis == -1) {
            FontResult result = getFontSync(id, context, FontRequestUtils.toFontList(fontRequest), style);
            callback.onResult(result);
            return result.typeface;
        } else {
            Callable getFont = new Callable() {

                @Override
                public Object call() {
                    return FontLoader.getFontSync(id, context, FontRequestUtils.toFontList(fontRequest), style);
                }
            };
            FontResult result;
            try {
                result = (FontResult) ExecutorFactory.invokeWithTimeout(FontLoader.executor, getFont, timeoutMillis);
            } catch (InterruptedException ex) {
                result = new FontResult(-3);
            }
            callback.onResult(result);
            return result.typeface;
        }
    }


    /**
     * Holds either a typeface with code 0 or a code with no typeface; isSuccess checks only the
     * code.
     */
    public static final class FontResult {

        public final Typeface typeface;

        public final int resultCode;

        public FontResult(Typeface typeface) {
            this.typeface = typeface;
            this.resultCode = 0;
        }

        public FontResult(int resultCode) {
            this.typeface = null;
            this.resultCode = resultCode;
        }

        public final boolean isSuccess() {
            return resultCode == 0;
        }
    }
}
