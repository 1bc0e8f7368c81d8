/*
 * DocumentFile backed directly by java.io.File, so each operation is a plain file-system call on
 * the wrapped path. Handles it returns record this object as their parent.
 */
package LPT7;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

class RawDocumentFile extends DocumentFile {
    private final File file;

    RawDocumentFile(DocumentFile parent, File file) {
        super(parent);
        this.file = file;
    }

    /**
     * Takes the type from the text after the last dot, lowercased, so "Photo.JPG" looks up "jpg".
     * No dot, or an extension MimeTypeMap does not know, gives application/octet-stream.
     */
    private static String getMimeType(String fileName) {
        final int lastIndex = fileName.lastIndexOf('.');
        if (lastIndex >= 0) {
            final String ext = fileName.substring(lastIndex + 1).toLowerCase(Locale.getDefault());
            final String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (mime != null) {
                return mime;
            }
        }

        return "application/octet-stream";
    }

    /**
     * Deletes everything inside file but not file itself, depth first, so a subdirectory is
     * emptied before its own delete. It keeps going after a failure and returns false if any child
     * could not be deleted.
     */
    private static boolean deleteRecursively(File file) {
        boolean result = true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    result &= deleteRecursively(child);
                }
                if (!child.delete()) {
                    new StringBuilder().append("Failed to delete ").append(child);
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public DocumentFile createFile(String mimeType, String displayName) {
        // The extension comes from the MIME type: "image/png" with "shot" gives "shot.png". An
        // unknown type leaves the name unchanged.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        if (extension != null) {
            displayName += "." + extension;
        }
        File target = new File(file, displayName);
        try {
            // When the file already exists, createNewFile returns false and the existing file is
            // still wrapped. Only an IOException yields null.
            target.createNewFile();
            return new RawDocumentFile(this, target);
        } catch (IOException e) {
            new StringBuilder().append("Failed to createFile: ").append(e);
            return null;
        }
    }

    @Override
    public DocumentFile createDirectory(String displayName) {
        File target = new File(file, displayName);
        // An existing directory is reused rather than treated as a failure.
        if (target.isDirectory() || target.mkdir()) {
            return new RawDocumentFile(this, target);
        } else {
            return null;
        }
    }

    @Override
    public Uri getUri() {
        return Uri.fromFile(file);
    }

    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public String getType() {
        // Directories report null here, not a directory MIME type.
        if (file.isDirectory()) {
            return null;
        } else {
            return getMimeType(file.getName());
        }
    }

    @Override
    public boolean isDirectory() {
        return file.isDirectory();
    }

    @Override
    public boolean isFile() {
        return file.isFile();
    }

    @Override
    public long length() {
        return file.length();
    }

    @Override
    public boolean canRead() {
        return file.canRead();
    }

    @Override
    public boolean canWrite() {
        return file.canWrite();
    }

    @Override
    public boolean delete() {
        // The contents go first because File.delete cannot remove a non-empty directory. The
        // return value reflects only this final delete.
        deleteRecursively(file);
        return file.delete();
    }

    @Override
    public boolean exists() {
        return file.exists();
    }

    @Override
    public DocumentFile[] listFiles() {
        final ArrayList<DocumentFile> result = new ArrayList<DocumentFile>();
        final File[] files = file.listFiles();
        // File.listFiles returns null for a non-directory or an I/O error, and that becomes an
        // empty array.
        if (files != null) {
            for (File child : files) {
                result.add(new RawDocumentFile(this, child));
            }
        }
        return result.toArray(new DocumentFile[result.size()]);
    }
}
