/*
 * Deletes a file tree without recursion by walking an explicit stack. It also checks whether a
 * path's last component is a symbolic link, so a linked directory is removed as a link instead of
 * being descended into. isSymlink answers false on Windows whatever the path.
 */
package cn.bralaro.core.utils.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Stack;

public class FileUtils {
    /**
     * Recursively delete everything in {@code dir}.
     */
    public static void deleteRecursively(File dir) throws IOException {
        // A directory with children is pushed back underneath them. The children pop first, so
        // when the directory comes up again it is empty and gets deleted. Example: for A holding
        // f, A is popped, then A and A/f are pushed, A/f is deleted, and then A is deleted.
        Stack<File> fstack = new Stack<File>();
        fstack.push(dir);

        while (!fstack.isEmpty()) {
            File element = fstack.pop();
            if (element.isDirectory()) {
                if (!element.exists()) {
                    // invalid directories won't deleted
                    continue;
                }
                String[] list = element.list();
                // list() returns null when the directory cannot be read, and the directory is then
                // left in place without an error.
                if (list == null) {
                    continue;
                }
                // A symlinked directory is deleted as the link itself, so the contents of its
                // target are never walked.
                if (isSymlink(element) || list.length <= 0) {
                    if (!element.delete()) {
                        throw new IOException("Unable to delete directory " + element + ".");
                    }
                } else {
                    fstack.push(element);
                    for (int i = 0; i < list.length; i++) {
                        fstack.push(new File(element, list[i]));
                    }
                }
            } else {
                // exists is read before delete so that a failure can be told apart. A file that
                // exists but will not delete gives IOException, and a missing one gives
                // FileNotFoundException. A starting path that does not exist also ends here and
                // throws FileNotFoundException.
                boolean exist = element.exists();
                if (element.delete()) {
                    continue;
                } else if (exist) {
                    throw new IOException("Unable to delete file: " + element);
                } else {
                    throw new FileNotFoundException("File does not exist: " + element);
                }
            }

        }
    }

    static public boolean isWindows() {
        return File.separatorChar == '\\';
    }

    static public boolean isSymlink(File file) throws IOException {
        if (file == null){
            throw new NullPointerException(
                    "File must not be null");
        }
        if (isWindows()) {
            return false;
        }
        // Only the parent is made canonical, so links higher up the path do not count, and the two
        // forms then differ only when the last name is itself a link. Example: /tmp/link pointing
        // at /data/real has the canonical form /data/real but the absolute form /tmp/link, so the
        // result is true.
        File fileInCanonicalDir = null;
        if (file.getParent() == null) {
            fileInCanonicalDir = file;
        } else {
            File canonicalDir = file.getParentFile().getCanonicalFile();
            fileInCanonicalDir = new File(canonicalDir, file.getName());
        }

        return !fileInCanonicalDir.getCanonicalFile().equals(
                fileInCanonicalDir.getAbsoluteFile());
    }


}
