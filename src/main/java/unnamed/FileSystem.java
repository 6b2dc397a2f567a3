/*
 * Contract for opening file sources and sinks, checking existence and removing by name. Its
 * companion factory builds a DefaultFileSystem and, when provider is true, wraps it in a
 * FileSystemWrapper.
 */
package unnamed;

import java.util.List;

public interface FileSystem {

   Companion Companion = FileSystem.Companion.INSTANCE;

   static FileSystem createDefault() {
      return Companion.newFileSystem();
   }

   static FileSystem create(boolean provider) {
      return Companion.newFileSystem(provider);
   }

   /**
    * Converts the PathSpec with FilePaths.from, then delegates to source.
    */
   default FileEntry sourceFor(PathSpec spec) {
      return source(FilePaths.from(spec));
   }

   FileEntry sink(FilePath path);

   boolean exists(FilePath path);

   FileEntry source(FilePath path);

   List remove(String name);

   final class Companion {
      public static final Companion INSTANCE = new Companion();

      public static FileSystem newFileSystem$default(Companion companion, boolean provider, int mask, Object marker) {
         // Bit 0 of mask marks provider as omitted, and the omitted value becomes true.
         // newFileSystem() passes false with mask 1, so it still gets a wrapped instance.
         return companion.newFileSystem((mask & 1) != 0 ? true : provider);
      }

      public final FileSystem newFileSystem() {
         return newFileSystem$default(this, false, 1, null);
      }

      public final FileSystem newFileSystem(boolean provider) {
         DefaultFileSystem fileSystem = new DefaultFileSystem();
         // create(true) and createDefault() both yield a FileSystemWrapper; only create(false)
         // returns the bare DefaultFileSystem.
         if (provider) {
            return new FileSystemWrapper(fileSystem);
         }
         return fileSystem;
      }
   }
}
