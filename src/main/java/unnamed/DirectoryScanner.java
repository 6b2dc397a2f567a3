/*
 * Walks a directory tree in sorted order and feeds matching resources to a ResourceHandler,
 * recursing into subdirectories and passing archive files to JarScanner. scan is the entry point
 * and wraps IOException and ParseException in ScanException. scanDirectory does the work for one
 * level and reports whether any resource at or below it was handled.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Arrays;
import java.util.regex.Pattern;

public class DirectoryScanner implements ResourceScanner {

    public final File directory;

    public DirectoryScanner(File directory) {
        if (!directory.isDirectory()) {
            ErrorThrower.fail(ErrorCode.NOT_A_DIRECTORY, new Object[]{directory.getAbsolutePath()});
            // fail() is expected to throw
            throw new NullPointerException();
        }
        this.directory = directory;
    }

    @Override
    public boolean scan(Pattern matchPattern, ResourceHandler resourceHandler, ScanOptions options) {
        try {
            return scanDirectory(matchPattern, resourceHandler, options, directory);
        }
        catch (IOException | ParseException e) {
            throw new ScanException(e, new ErrorMessage(e.getMessage()));
        }
    }

    public final boolean scanDirectory(Pattern matchPattern, ResourceHandler resourceHandler, ScanOptions options, File directory)
            throws IOException, ParseException {
        File[] files = directory.listFiles();
        if (files == null) {
            ErrorThrower.fail(ErrorCode.NOT_A_DIRECTORY, new Object[]{directory.getAbsolutePath()});
            return false;
        }

        // Sorting by File.compareTo makes the visiting order independent of what listFiles
        // returns, so handlers see entries in a repeatable path order.
        Arrays.sort(files, File::compareTo);
        boolean resourceFound = false;
        ScanException lastBreakCause = null;
        for (File file : files) {
            try {
                // Once the handler stops accepting, the remaining entries are passed over without
                // work, though the loop still runs to its end.
                if (!resourceHandler.isAccepting()) {
                    continue;
                }

                if (file.isDirectory()) {
                    // The recursive call sits on the left of ||, so it still runs after an earlier
                    // hit. Swapping the operands would skip every later subdirectory once
                    // something was found.
                    resourceFound = scanDirectory(matchPattern, resourceHandler, options, file) || resourceFound;
                } else if (ResourceScanner.ARCHIVE_PATTERN.matcher(file.getName()).matches()) {
                    JarScanner scanJar = new JarScanner(file);
                    resourceFound = scanJar.scan(matchPattern, resourceHandler, options) || resourceFound;
                } else {
                    // The opener is a lambda, so the file is opened only when the transformed name
                    // matches. The handler receives the original file path, not the transformed
                    // name.
                    Resource inputResource = new Resource(file.getName(), () -> new FileInputStream(file));
                    Resource outputResource = options.getTransformer().transform(inputResource);
                    if (matchPattern.matcher(outputResource.getName()).matches()) {
                        try (InputStream inputStream = outputResource.getOpener().open()) {
                            resourceHandler.handle(inputStream, file.getPath());
                        }
                        resourceFound = true;
                    }
                }
            } catch (ScanException e) {
                // A ScanException from one entry does not stop the loop. The last one is kept and
                // rethrown only if nothing at this level or below was found, so one failing entry
                // cannot hide successful ones.
                lastBreakCause = e;
            }
        }
        if (!resourceFound && lastBreakCause != null) {
            throw lastBreakCause;
        }
        return resourceFound;
    }

}
