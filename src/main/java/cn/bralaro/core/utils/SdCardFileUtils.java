/*
 * Resolves java.io.File paths on removable storage to DocumentFile entries under a storage-access
 * tree uri kept in AppPreferences, so that writing, renaming and deleting still work where plain
 * File calls fail. getDocumentFile is the hub: it maps the tree uri to a mount path through
 * getVolumeIdFromTreeUri, getStorageVolumePath and getTreePathFromUri, then walks the relative
 * path one segment at a time. copyFile, renameFile and deleteFile each try the plain java.io route
 * first and then fall back to that DocumentFile route on Lollipop and above. copyFile and
 * deleteFile also have a MediaStore uri route on KitKat exactly. Several probes test writability
 * by creating a throwaway time-named .cache file and removing it again.
 */
package cn.bralaro.core.utils;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.file.FileNameUtils;
import cn.bralaro.core.utils.file.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class SdCardFileUtils
{
    /**
     * Volume id that tree document ids use for the primary volume; getStorageVolumePath matches it
     * against the volume flagged primary rather than by uuid.
     */
    private static String primaryVolume = "primary";

    /**
     * Returns null unless the storage flag is set and a tree uri is stored. Missing intermediate
     * folders are created only when createDirs is true. A missing last segment is always created:
     * as a directory if isDirectory, else as a file typed by the MIME type of file. A failed
     * lookup, a failed create or any exception gives null.
     */
    public static DocumentFile getDocumentFile(final File file, final boolean isDirectory, boolean createDirs)
    {
        final boolean isAuth= AppPreferences.isStorageFlag();
        String uriStr = AppPreferences.getTreeUri();
        Logger.error("DocumentFile","isAuth =" +isAuth +"--uri="+uriStr);
        if(!isAuth){
            return null;
        }
        if(TextUtils.isEmpty(uriStr)){
            return null;
        }
        Uri treeUri = Uri.parse(uriStr);
        String fullPath = null;
        try {
            // The canonical path is what gets compared with the volume prefix and cut into
            // segments below; if it cannot be resolved, the file is treated as unreachable.
            fullPath = file.getCanonicalPath();
        } catch (IOException e) {
            return null;
        }
        DocumentFile document = null;
        try {
            // The tree's own path is used when the file lies under it, and a file outside the tree
            // gives null. When the tree's path is unknown, the root of the secondary volume holding
            // the file is used instead.
            String volumePath = SdCardFileUtils.getVolumePathFromUri(treeUri);
            if (volumePath != null) {
                if (!fullPath.startsWith(volumePath)) {
                    return null;
                }
            }
            if (volumePath == null) {
                volumePath = SdCardFileUtils.getVolumeRootOf(file);
            }

            if (volumePath == null) {
                return null;
            }

            // The +1 skips the separator after the prefix, e.g. volume "/storage/ABCD-1234/DCIM"
            // and file "/storage/ABCD-1234/DCIM/a/b.jpg" give "a/b.jpg". If fullPath equals
            // volumePath exactly, substring throws and the catch below yields null.
            String relPath = fullPath.substring(volumePath.length() + 1);
            document = DocumentFile.fromTreeUri(AppContext.getContext(), treeUri);

            // walk down from the tree root, creating missing parts where allowed
            String[] parts = relPath.split("\\/");
            for (int i = 0; i < parts.length; i++) {
                // Empty segments, such as those from doubled separators, are skipped so findFile
                // is never asked for an empty name.
                if (TextUtils.isEmpty(parts[i]))
                    continue;
                DocumentFile nextDocument = document.findFile(parts[i]);
                if (nextDocument == null) {
                    // Every segment before the last must be a folder, so it may only be created as
                    // a directory.
                    if (i < parts.length - 1) {
                        if (createDirs) {
                            nextDocument = document.createDirectory(parts[i]);
                        } else {
                            return null;
                        }
                    } else if (isDirectory) {
                        nextDocument = document.createDirectory(parts[i]);
                    } else {
                        nextDocument = document.createFile(MimeTypeMap.getMimeTypeOfFile(file), parts[i]);
                    }
                }
                document = nextDocument;
                // A null here means findFile found nothing and the provider refused to create the
                // entry, so the walk stops.
                if (document == null) {
                    return null;
                }
            }
        } catch (Exception e) {
            // Provider or string errors become a null result instead of propagating to callers.
            document = null;
        }
        return document;
    }

    /**
     * Builds the absolute path of the tree root from the volume path plus the tree path, with
     * trailing separators trimmed. For example, docId "ABCD-1234:DCIM" on volume
     * "/storage/ABCD-1234" gives "/storage/ABCD-1234/DCIM". The result is null for an unknown
     * volume or a null uri.
     */
    public static String getVolumePathFromUri(Uri uri) {
        String path = null;
        try {
            if (uri != null) {
                String volId = getVolumeIdFromTreeUri(uri);
                path = getStorageVolumePath(volId);
                if (path == null) {
                    return null;
                } else {
                    if (path.endsWith(File.separator)) {
                        path = path.substring(0, path.length() - 1);
                    }
                    String p = getTreePathFromUri(uri);
                    // A tree path of "/" (the volume root itself) trims to empty and adds nothing,
                    // so the bare volume path is returned.
                    if (p.endsWith(File.separator)) {
                        p = p.substring(0, p.length() - 1);
                    }
                    if (p.length() > 0) {
                        if (p.startsWith(File.separator)) {
                            path += p;
                        } else {
                            path += File.separator + p;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure after the volume path was found returns that partial path rather than
            // null.
            e.printStackTrace();
        }
        return path;
    }

    @TargetApi(19)
    public static String getVolumeRootOf(final File file) {
        String[] dirs = getExternalStorageDirs();
        try {
            for (final String dir : dirs) {
                if (file.getCanonicalPath().startsWith(dir)) {
                    return dir;
                }
            }
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Maps a volume id from a tree document id to a mount path by listing every StorageVolume:
     * "primary" matches the volume flagged primary, and any other id matches a volume's uuid.
     * Below Lollipop, when no volume matches, or when any reflective call fails, the result is
     * null.
     */
    public static String getStorageVolumePath(String volId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        } else {
            try {
                // StorageVolume is looked up by reflection
                StorageManager sm = (StorageManager) AppContext.getContext().getSystemService(Context.STORAGE_SERVICE);
                Class<?> storageVolume = Class
                        .forName("android.os.storage.StorageVolume");
                Method methodGetVolumeList = sm.getClass().getMethod("getVolumeList");
                Method getUuid = storageVolume.getMethod("getUuid");
                Method getPathMethod = storageVolume.getMethod("getPath");
                Method isPrimayMethod = storageVolume.getMethod("isPrimary");
                Object result = methodGetVolumeList.invoke(sm);

                final int length = Array.getLength(result);
                for (int i = 0; i < length; i++) {
                    Object storageVolumeElement = Array.get(result, i);
                    String uuid = (String) getUuid.invoke(storageVolumeElement);
                    // getUuid can return null, so it is checked before being compared with volId.
                    final boolean primary = (Boolean) isPrimayMethod.invoke(storageVolumeElement);

                    if (primary && primaryVolume.equals(volId)) {
                        return (String) getPathMethod.invoke(storageVolumeElement);
                    }

                    if (uuid != null) {
                        if (uuid.equals(volId))
                            return (String) getPathMethod.invoke(storageVolumeElement);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static boolean isKitKatOrAbove() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
    }

    /**
     * Creates an empty time-named file in the app's files folder on the volume at dir, then
     * deletes it. Returns false if creation throws, or if a file of that name already exists,
     * because createNewFile then returns false.
     */
    public static boolean canWriteInDir(Context context, String dir) {
        File f = SdCardFileUtils.getAppFilesDirOnVolume(context, dir);
        if (f != null) {
            File testFile = new File(f, System.currentTimeMillis() + ".cache");
            boolean canWrite = false;
            try {
                canWrite = testFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            testFile.delete();
            return canWrite;
        }
        return false;
    }

    /**
     * Uses a single FileChannel transfer when dst is writable through java.io. Otherwise it
     * streams into a DocumentFile on Lollipop and above, creating parent folders as needed, or
     * into a MediaStore uri on KitKat only. Returns false on any exception, when no output stream
     * can be opened, or on older releases.
     */
    public static boolean copyFile(File src, File dst) {
        FileInputStream inStream = null;
        OutputStream outStream = null;
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inStream = new FileInputStream(src);
            // The probe may create an empty dst and delete it again before the real copy starts.
            if (SdCardFileUtils.canWriteFile(dst)) {
                outStream = new FileOutputStream(dst);
                inChannel = inStream.getChannel();
                outChannel = ((FileOutputStream) outStream).getChannel();
                // The whole source is handed to the output channel from offset 0 in one call.
                inChannel.transferTo(0, inChannel.size(), outChannel);
            } else {
                if (SdCardFileUtils.isLollipopOrAbove()) {
                    DocumentFile df = SdCardFileUtils.getDocumentFile(dst, false, true);
                    if (df != null) {
                        outStream = AppContext.getContext().getContentResolver().openOutputStream(df.getUri());
                    }
                } else if(SdCardFileUtils.isKitKat()){
                    Uri uri = MediaStoreUtils.getOrInsertFileUri(dst.getAbsolutePath());
                    outStream = AppContext.getContext().getContentResolver().openOutputStream(uri);
                }else {
                    return false;
                }
                if (outStream != null) {
                    // The stream routes copy in 4096-byte chunks until read returns -1.
                    byte[] buf = new byte[4096];
                    int len;
                    while ((len = inStream.read(buf)) != -1) {
                        outStream.write(buf, 0, len);
                    }
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            Logger.error("Util", "Error when copying file from " + src.getAbsolutePath() + " to " + dst.getAbsolutePath() + e);
            return false;
        } finally {
            if (null != inStream) {
                try {
                    inStream.close();
                } catch (Exception e) {
                }
            }
            if (null != outStream) {
                try {
                    outStream.close();
                } catch (Exception e) {
                }
            }
            if (null != outChannel) {
                try {
                    outChannel.close();
                } catch (Exception e) {
                }
            }
            if (null != inChannel) {
                try {
                    inChannel.close();
                } catch (Exception e) {
                }
            }
            // Runs even after a failed copy, so the media scanner sees dst in whatever state it
            // was left.
            MediaFileScanner.scanFile(dst);
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static boolean deleteFile(String tobeDeleted, boolean isScan) {
        if(TextUtils.isEmpty(tobeDeleted)){
            return false;
        }
        return deleteFile(new File(tobeDeleted), isScan);
    }

    @TargetApi(19)
    public static File getAppFilesDirOnVolume(final Context context, String primaryExternalDir) {
        try {
        if (SdCardFileUtils.isKitKatOrAbove()) {
            final File[] dirs = context.getExternalFilesDirs("");
            for (int i = 0; i < dirs.length; i++) {
                if (dirs[i].getAbsolutePath().startsWith(primaryExternalDir)) {
                    return dirs[i];
                }
            }
        }
        } catch (Exception e) {
        }
        final String externalFilesDirPath = "/Android/data/" + context.getPackageName() + "/files/";
        return new File(primaryExternalDir + externalFilesDirPath);
    }

    /** The tree URI of the root of the volume that treeUri lies on. */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Uri getRootUri(Uri treeUri) {
        // Appending ":" with an empty path addresses the volume root, e.g. tree document id
        // "ABCD-1234:DCIM" yields a tree uri for "ABCD-1234:".
        return DocumentsContract.buildTreeDocumentUri(treeUri.getAuthority(), getVolumeIdFromTreeUri(treeUri) + ":");
    }

    /**
     * Takes the part of the tree document id before the first colon, e.g. "ABCD-1234:DCIM" gives
     * "ABCD-1234" and "primary:" gives "primary". Null is returned only when the id consists
     * solely of colons, since split drops trailing empty strings.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getVolumeIdFromTreeUri(final Uri treeUri) {
        final String docId = DocumentsContract.getTreeDocumentId(treeUri);
        final String[] split = docId.split(":");
        Logger.error("test","getVolumeIdFromTreeUri docId="+ docId);
        if (split.length > 0)
            return split[0];
        else
            return null;
    }

    /**
     * Exactly API 19, unlike isKitKatOrAbove; this selects the MediaStore fallback, which only
     * KitKat uses.
     */
    public static boolean isKitKat() {
        return (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT);
    }

    /**
     * Opens the file for append, which creates it if absent, then reports File.canWrite. A file
     * that did not exist beforehand is deleted again. FileNotFoundException, for example a missing
     * parent or denied access, gives false.
     */
    public static boolean canWriteFile(final File file) {
        final boolean hasFile = file.exists();
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file, true);
            try {
                stream.close();
            } catch (final IOException e) {
            }
        } catch (final FileNotFoundException e) {
            return false;
        }

        boolean ret = file.canWrite();
        if (!hasFile)
            file.delete();
        return ret;
    }

    /**
     * Returns false when old is missing or newFile already exists. After a failed plain rename, on
     * Lollipop and above with the storage flag set, old is renamed through its DocumentFile to
     * newFile's name only, so newFile's parent plays no part. For a directory, each direct child
     * of old is then copied into newFile, and the first failed copy gives false.
     */
    public static boolean renameFile(final File old, final File newFile) throws FileNotFoundException {
        if (!old.exists() || newFile.exists()) {
            return false;
        }
        if (old.renameTo(newFile)) return true; // a plain rename works wherever the tree is not needed
        if (SdCardFileUtils.isLollipopOrAbove() && AppPreferences.isStorageFlag()) {
            if (old.isFile()) {
                // keep file in the same directory
                DocumentFile documentFile = SdCardFileUtils.getDocumentFile(old, false, true);
                if (documentFile != null && documentFile.renameTo(newFile.getName())) {
                    return true;
                } else {
                    return false;
                }
            } else {
                DocumentFile documentFile = SdCardFileUtils.getDocumentFile(old, true, true);
                if (documentFile != null && documentFile.renameTo(newFile.getName())) {
                    // Listed after the rename; if old no longer lists because listFiles returns
                    // null, the rename counts as done.
                    final File[] oldChildren = old.listFiles();
                    if (oldChildren == null) {
                        return true;
                    }
                    for (final File children : oldChildren) {
                        final String name = children.getName();
                        final File target = new File(newFile, name);
                        if (!copyFile(children, target)) {
                            return false;
                        }
                    }
                    return true;
                }
            }
        } else {
            // Without the tree route this is a second plain rename attempt, and its result is
            // returned as is.
            return old.renameTo(newFile);
        }
        // Reached when the directory's DocumentFile cannot be resolved or its rename fails.
        return false;
    }

    /**
     * Same probe as canWriteInDir but directly in tmpDir; if createNewFile throws, the delete is
     * skipped and false is returned.
     */
    public static boolean canWriteInPath(String tmpDir) {
        File testFile = new File(tmpDir, System.currentTimeMillis() + ".cache");
        boolean canWrite = false;
        try {
            canWrite = testFile.createNewFile();
            testFile.delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return canWrite;
    }

    @TargetApi(19)
    private static String[] getExternalStorageDirs() {
        List<String> results = new ArrayList<>();

        File[] files = AppContext.getContext().getExternalFilesDirs("external");
        for (File file : files) {
            if (file != null && !file.equals(AppContext.getContext().getExternalFilesDir("external"))) {
                int index = file.getAbsolutePath().lastIndexOf("/Android/data");
                if (index < 0) {
                    Logger.error("Util", "Unexpected external file dir: " + file.getAbsolutePath());
                } else {
                    String path = file.getAbsolutePath().substring(0, index);
                    try {
                        // If canonicalisation fails, the path as cut is kept.
                        path = new File(path).getCanonicalPath();
                    } catch (IOException e) {
                        // ignore
                    }
                    results.add(path);
                }
            }
        }
        return results.toArray(new String[]{});
    }

    /**
     * Returns the text after the first colon of the tree document id, or the separator when there
     * is none; "primary:" splits to one element, so it also gives "/".
     */
    @TargetApi(21)
    static String getTreePathFromUri(Uri treeUri) {
        final String docId = DocumentsContract.getTreeDocumentId(treeUri);
        String[] splits = docId.split(":");
        if (splits.length >= 2 && splits[1] != null) {
            return splits[1];
        } else {
            return File.separator;
        }
    }

    public static boolean isLollipopOrAbove() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    /**
     * A path that does not exist yet returns true without any check. An existing one is writable
     * only if it resolves to a DocumentFile under the granted tree that reports canWrite.
     */
    @TargetApi(11)
    public static boolean isDocumentWritable(File f) {
        if (f.exists()) {
            DocumentFile df = SdCardFileUtils.getDocumentFile(f, true, true);
            if (df == null) {
                return false;
            }
            return df.canWrite();
        }
        return true;
    }

    /**
     * Tests the tree route by creating a time-named .cache document in dstPath, together with any
     * missing folders on the way, and then deleting it. Returns false if no document results or
     * anything throws; folders created on the way are left in place.
     */
    public static boolean canCreateInDocumentDir(String dstPath) {

        try {
            File f = new File(dstPath, System.currentTimeMillis() + ".cache");
            DocumentFile df = SdCardFileUtils.getDocumentFile(f, false, true);
            if (df != null) {
                df.delete();
            } else {
                return false;
            }
        } catch (Throwable e) {
            return false;
        }

        return true;

    }

    /**
     * Returns false for a null or missing file. With isScan, first removes the MediaStore row
     * whose DATA column equals the absolute path. It then tries a plain delete, next the
     * DocumentFile delete on Lollipop and above, and finally on KitKat a MediaStore delete of the
     * file's uri. Unless the DocumentFile step decided it, the result is whether the file is gone.
     */
    @TargetApi(11)
    public static boolean deleteFile(final File file, boolean isScan) {
        if (file == null || !file.exists()) {
            return false;
        }
        ContentResolver resolver = AppContext.getContext().getContentResolver();
        if (isScan) {
            Context ctx = AppContext.getContext();
            String mimeType = FileNameUtils.getMimeType(ctx, file);
            String name = file.getAbsolutePath(); // _data holds absolute paths
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ctx.getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA
                        + " = ?", new String[]{name});
            } else {
                // Below Honeycomb the table is chosen by MIME prefix; any other or unknown type
                // leaves media rows untouched.
                if (!TextUtils.isEmpty(mimeType)) {
                    if (mimeType.startsWith("image")) {
                        ctx.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA
                                + " = ?", new String[]{name});
                    } else if (mimeType.startsWith("audio")) {
                        ctx.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA
                                + " = ?", new String[]{name});
                    } else if (mimeType.startsWith("video")) {
                        ctx.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA
                                + " = ?", new String[]{name});
                    }
                }
            }
        }
        if (file.delete()) {
            return true;
        }

        if (SdCardFileUtils.isLollipopOrAbove()) {
            final DocumentFile document = SdCardFileUtils.getDocumentFile(file, false, true);
            // A null document means the file is not reachable through the tree, so the final
            // existence check decides.
            if (document != null) {
                return document.delete();
            }
        }

        if (SdCardFileUtils.isKitKat()) {
            try {
                // The file's MediaStore uri, inserted if absent, is deleted through the resolver,
                // and success is judged by whether the file still exists.
                Uri uri = MediaStoreUtils.getOrInsertFileUri(file.getAbsolutePath());
                resolver.delete(uri, null, null);
                return !file.exists();
            } catch (Exception e) {
                Logger.error("Util", "Error when deleting file " + file.getAbsolutePath() + e);
                return false;
            }

        }

        return !file.exists();
    }
}
