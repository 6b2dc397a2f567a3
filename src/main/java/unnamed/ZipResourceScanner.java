/*
 * Scans a zip archive, and any archives nested in it, for entries whose resolved file name matches
 * a pattern, and hands each match's stream to a StreamInstallable. The archive is read once and
 * only forward: ZipEntries wraps one ZipInputStream and exposes its current entry, and the cursor
 * moves only when that entry's stream is closed. scan opens the archive and wraps I/O and parse
 * failures, while scanStream walks the entries and recurses into nested archives through the same
 * stream.
 */
package unnamed;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.util.Iterator;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipResourceScanner implements ResourceSource {
    public final File file;
    public final String resourceName;
    public final ClassLoader classLoader;
    public final URL url;
    public final String path;

    public ZipResourceScanner(File file) {
        this.file = file;
        this.resourceName = null;
        this.classLoader = null;
        this.url = null;
        this.path = file.getAbsolutePath();
    }

    /**
     * Tries the file, then a class-loader resource, then the URL; the one constructor here sets
     * only file, so the first branch is taken.
     */
    public final InputStream openStream() throws IOException {
        if (file != null) {
            return new FileInputStream(file);
        } else if (resourceName != null) {
            return classLoader.getResourceAsStream(this.resourceName);
        }
        return url.openConnection().getInputStream();
    }

    @Override
    public boolean scan(Pattern namePattern, StreamInstallable installable, ScanContext cascade) {
        try {
            try (InputStream zipStream = openStream(); ZipEntries entries = new ZipEntries(zipStream)) {
                return scanStream(path, namePattern, installable, cascade, entries);
            } catch (Exception e) {
                // these may also come undeclared out of the scan itself
                if (e instanceof IOException || e instanceof ParseException) {
                    // IOException and ParseException become a ScanException carrying the message;
                    // anything else leaves unchanged.
                    throw new ScanException(e, new ErrorDetail(e.getMessage()));
                }
                throw e;
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Returns true when at least one entry, here or in a nested archive, was installed. A
     * ScanException from one entry does not stop the scan, and the latest one is thrown only if
     * nothing was installed.
     */
    public final boolean scanStream(String basePath, Pattern namePattern, StreamInstallable installable, ScanContext cascade, ZipEntries entries) {
        try {
            boolean installed = false;
            ScanException ex = null;

            // Each pass must reach entry.close() below, because the iterator's next does not
            // advance; that close moves the shared cursor.
            for (ZipEntries.ZipEntryStream entry : entries) {
                try {
                    if (installable.canInstall() && !entry.isDirectory()) {
                        // Builds paths like outer.zip!/lib/inner.jar, and for nested archives
                        // outer.zip!/lib/inner.jar!/a.txt.
                        String entryPath = basePath + "!/" + entry.getName();
                        if (ResourceSource.ARCHIVE_PATTERN.matcher(entry.getName()).matches()) {
                            // nested archive: scan its entries in place
                            if (this.scanStream(entryPath, namePattern, installable, cascade, new ZipEntries(entry)) || installed) {
                                installed = true;
                            }
                        } else {
                            NamedResource.StreamSupplier entryProvider = () -> entry;
                            String fileName = entry.getName();
                            // Only the last path segment is matched: lib/conf/app.properties
                            // becomes app.properties, and a name without a slash stays whole.
                            int slash = fileName.lastIndexOf('/');
                            if (slash >= 0) {
                                fileName = fileName.substring(slash + 1);
                            }
                            NamedResource request = new NamedResource(fileName, entryProvider);
                            // The resolver may rename the resource or replace its stream, and the
                            // pattern is tested against the resolved name.
                            NamedResource resolved = cascade.getResolver().resolve(request);
                            if (namePattern.matcher(resolved.getName()).matches()) {
                                InputStream inputStream = resolved.getStreamSupplier().open();
                                try {
                                    installable.install(inputStream, entryPath);
                                } catch (Throwable installError) {
                                    // The stream is still closed after a failed install; a failing
                                    // close is attached as suppressed, and a ScanException
                                    // rethrown here lands in the catch below.
                                    if (inputStream != null) {
                                        try {
                                            inputStream.close();
                                        } catch (Throwable closeError) {
                                            installError.addSuppressed(closeError);
                                        }
                                    }
                                    throw installError;
                                }
                                if (inputStream != null) {
                                    try {
                                        // When the resolved stream is the entry itself, this close
                                        // advances the cursor, and the entry's closed flag stops
                                        // the later entry.close() from skipping a second entry.
                                        inputStream.close();
                                    } catch (ScanException closeError) {
                                        // A ScanException from close is remembered, and the entry
                                        // still counts as installed.
                                        ex = closeError;
                                    }
                                }
                                installed = true;
                            }
                        }
                    }
                } catch (ScanException e) {
                    // Keeps only the latest ScanException and moves on to the next entry.
                    ex = e;
                }

                entry.close();
            }

            if (!installed && ex != null) {
                throw ex;
            }

            return installed;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // throws the given throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call, so checked exceptions pass without a
        // throws clause; the return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }

    /**
     * Single-pass view of one ZipInputStream; every iterator shares currentEntry, so a second
     * iteration does not restart.
     */
    public static final class ZipEntries implements Closeable, Iterable<ZipEntries.ZipEntryStream> {
        public ZipEntryStream currentEntry;
        public final ZipInputStream zipStream;

        public ZipEntries(InputStream stream) throws IOException {
            zipStream = new ZipInputStream(stream);
            // Reads the first entry at once, so an empty archive leaves currentEntry null and
            // iteration yields nothing.
            readNextEntry();
        }

        @Override
        public void close() throws IOException {
            zipStream.close();
        }

        public final void readNextEntry() throws IOException {
            ZipEntry entry = zipStream.getNextEntry();
            if (entry == null) {
                currentEntry = null;
            } else {
                currentEntry = new ZipEntryStream(entry.getName(), entry.isDirectory());
            }
        }

        @Override
        public Iterator<ZipEntryStream> iterator() {
            return new Iterator<ZipEntryStream>() {
                @Override
                public boolean hasNext() {
                    return currentEntry != null;
                }

                @Override
                public ZipEntryStream next() {
                    // Returns the current entry without advancing, so calling next twice gives the
                    // same entry.
                    if (currentEntry != null) {
                        return currentEntry;
                    }
                    IterationErrors.noSuchElement();
                    return null;
                }
            };
        }

        /**
         * Stream over whichever entry the shared ZipInputStream is on; its data is valid only
         * until it is closed, since later reads come from the next entry.
         */
        public class ZipEntryStream extends InputStream {
            public final String entryName;
            public boolean directory;
            public boolean closed;

            public ZipEntryStream(String entryName, boolean directory) {
                this.entryName = entryName;
                this.directory = directory;
                this.closed = false;
            }

            public String getName() {
                return this.entryName;
            }

            @Override
            public int available() throws IOException {
                return zipStream.available();
            }

            public boolean isDirectory() {
                return this.directory;
            }

            @Override
            public void close() throws IOException {
                if (!this.closed) {
                    // closeEntry skips this entry's unread data before the next entry is loaded;
                    // if loading throws, closed stays false.
                    zipStream.closeEntry();
                    readNextEntry();
                    this.closed = true;
                }
            }

            @Override
            public void mark(int readlimit) {
                zipStream.mark(readlimit);
            }

            @Override
            public boolean markSupported() {
                return zipStream.markSupported();
            }

            @Override
            public int read() throws IOException {
                return zipStream.read();
            }

            @Override
            public void reset() throws IOException {
                zipStream.reset();
            }

            @Override
            public long skip(long n) throws IOException {
                return zipStream.skip(n);
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return zipStream.read(b, off, len);
            }

            @Override
            public int read(byte[] b) throws IOException {
                return zipStream.read(b);
            }
        }
    }
}
