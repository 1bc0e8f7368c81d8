/*
 * Storage Access Framework plumbing for picking, persisting and mapping the pictures and movies
 * storage folders. openDocumentTree starts the tree picker through the activity's launchers. The
 * picked result goes to persistPermissions, which takes the persistable grant, turns the tree into
 * a usable path via resolveUsablePath and stores it under per-type setting keys.
 * findStorageLocation later maps a document path onto that stored folder through
 * resolveDocumentPath, while buildChildUri and getDocumentFile build uris and handles for
 * documents inside a granted tree. Failures are swallowed or logged and come back as null, "" or
 * false.
 */
package LPT7;

import Import.MediaUris;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import app.settings.config.ActivityConfig;

import system.PlatformFlags;

import ibinder.SettingsFile.SettingKey;
import ibinder.AppSettingsStorage;

import app.log.Logger;

import storage.DocumentUris;

import java.io.File;

/**
 * Storage Access Framework helpers. Every public method first checks
 * PlatformFlags.documentsDisabled and, when it is set, returns null, "" or false without doing
 * anything.
 */
public class DocumentUtils {

    private static final String LOG_TAG = "DocumentUtils";

    /**
     * Maps the given document path onto the preferred storage directory and returns the
     * resulting storage location if it is valid.
     * @param documentUri path of the document to map
     * @return the storage location or null
     */
    public static Import.StorageEntry findStorageLocation(Context context, String documentUri) {
        if (!PlatformFlags.documentsDisabled) {
            try {
                // The preferred storage directory for this media type
                String preferredStorageDirectoryUri =
                        Import.StorageDirectoryManager.getPath(
                                context,
                                MediaUris.isVideoUri(context, Uri.parse(documentUri))
                                        ? Import.StorageLocation.MOVIES
                                        : Import.StorageLocation.PICTURES,
                                false);
                // Picks MOVIES for a video uri and PICTURES otherwise. Only a non-empty stored
                // folder that is not an existing local file path gets mapped, so a folder stored
                // as a plain path leads to null.
                if (!TextUtils.isEmpty(preferredStorageDirectoryUri)
                        && !new File(preferredStorageDirectoryUri).exists()) {
                    String desiredNewPath =
                            resolveDocumentPath(
                                    Uri.parse(preferredStorageDirectoryUri), documentUri);
                    if (!TextUtils.isEmpty(desiredNewPath)) {
                        // The mapped uri must also pass isValid; an empty mapping, an invalid
                        // entry or any exception falls through to null.
                        Import.StorageEntry storageLocation =
                                new Import.StorageEntry(context, desiredNewPath);
                        if (storageLocation.isValid()) {
                            return storageLocation;
                        }
                    }
                }
            } catch (Exception ignore) {
                // Fall through.
            }
        }

        return null;
    }

    /**
     * Turns a newly picked tree uri into the value stored for a storage folder. That is a writable
     * POSIX path when one exists, otherwise the document uri string, or "" when the tree is
     * unusable. Below Lollipop fromTreeUri yields null and this returns "".
     */
    private static String resolveUsablePath(Context context, Uri uri) {
        DocumentFile df = DocumentFile.fromTreeUri(context, uri);
        if (df == null) {
            return "";
        }
        // The document uri is the starting value and is kept unless a writable device path
        // replaces it below.
        String newPath = df.getUri().toString();
        // Must be a readable and writable directory.
        if (!(df.isDirectory() && df.canRead() && df.canWrite())) {
            return "";
        }
        Import.StorageEntry storageLocation = new Import.StorageEntry(context, newPath);
        if (storageLocation.isUnavailable()) {
            return "";
        }
        // Now try to resolve this back to a POSIX path. If it exists but is not
        // writable, keep the document uri; without one the location is rejected.
        if (storageLocation.canWrite(true, false)) {
            String possibleDeviceSpecificPath = storageLocation.getDisplayPath();
            if (!TextUtils.isEmpty(possibleDeviceSpecificPath)
                    && new File(possibleDeviceSpecificPath).exists()) {
                if (new Import.StorageEntry(context, possibleDeviceSpecificPath)
                        .canWrite(true, false)) {
                    newPath = possibleDeviceSpecificPath;
                }
            } else {
                // An empty display path, or one that does not exist, rejects the location even
                // though the tree itself passed canWrite.
                newPath = "";
            }
        } else {
            // The tree must pass canWrite(true, false) before any value is kept at all.
            newPath = "";
        }
        return newPath;
    }

    /**
     * Wraps the given document uri, returns null if documents are disabled or the uri is null.
     */
    public static DocumentFile getDocumentFile(Context context, Uri documentUri) {
        DocumentFile documentFile = null;

        if (!PlatformFlags.documentsDisabled && documentUri != null) {
            try {
                documentFile = new TreeDocumentFile(null, context, documentUri);
            } catch (Exception ignore) {
                // Fall through. Nothing to do here.
            }
        }

        return documentFile;
    }

    /**
     * Rebuilds desiredDocumentPath as a document uri inside preferredDocumentUri by matching the
     * tree's "[device]:[relative path]" id against it. For tree id "primary:DCIM" the target is
     * "primary" + SEPARATOR + "DCIM". If the path contains it, the text after the match is
     * appended to "primary:DCIM" and that id goes into a document uri. Returns "" when nothing
     * matches or anything throws.
     */
    private static String resolveDocumentPath(Uri preferredDocumentUri, String desiredDocumentPath) {
        if (!PlatformFlags.documentsDisabled) {
            try {
                final String preferredDocument =
                        Import.TreeIds.getTreeDocumentId(preferredDocumentUri);
                // split drops trailing empty strings, so "primary:" gives one part and an id made
                // only of colons gives none, which the length check skips.
                final String[] pathParts = preferredDocument.split(":");
                if (pathParts.length > 0) {
                    // If there is a second part, then use that else ""
                    final String relativeStoragePath =
                            pathParts.length == 1 || TextUtils.isEmpty(pathParts[1])
                                    ? ""
                                    : pathParts[1];
                    final String targetStoragePath =
                            pathParts[0] + Import.StorageEntry.SEPARATOR + relativeStoragePath;
                    // indexOf takes the first occurrence anywhere in the path, so anything before
                    // the match is ignored and only the remainder after it is kept.
                    final int indexOfTarget = desiredDocumentPath.indexOf(targetStoragePath);
                    if (indexOfTarget > -1) {
                        // This works on the assumption the SAF will be
                        // comprised
                        // of document ids of the form [storage
                        // device]:[relative path
                        // on device]
                        final String remainder =
                                desiredDocumentPath.substring(
                                        indexOfTarget + targetStoragePath.length());
                        final String encodedDocumentPath =
                                preferredDocument + remainder;
                        final String encodedReplacement =
                                Uri.encode(encodedDocumentPath);
                        // Build the uri with a placeholder id, then swap in the encoded path.
                        final String tempTimeStamp = Long.toString(System.currentTimeMillis());
                        // buildDocumentUri gets a digit-only placeholder, which the string replace
                        // then swaps for the once-encoded id. The result therefore carries the id
                        // exactly as Uri.encode produced it. replace swaps every occurrence of the
                        // placeholder text.
                        return DocumentUris.buildDocumentUri(
                                preferredDocumentUri,
                                tempTimeStamp)
                                .toString()
                                .replace(tempTimeStamp, encodedReplacement);
                    }
                }
            } catch (Exception ignored) {
            }
        }

        return "";
    }

    public static boolean openDocumentTree(Context context, Import.StorageLocation storageType) {
        // Launches the tree picker through the hosting activity's pictures launcher for PICTURES,
        // and through its movies launcher for any other type, null included. The context must be
        // an ActivityConfig, or the cast throws and is logged. True means a launch was issued, not
        // that a folder was picked; the pick comes back through the launcher.
        boolean result = false;

        if (!PlatformFlags.documentsDisabled) {
            try {
                final Intent requestAccess =
                        new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                                .putExtra(Intent.EXTRA_LOCAL_ONLY, true)
                                .setFlags(
                                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                if (storageType == Import.StorageLocation.PICTURES) {
                    ((ActivityConfig) context).picturesLauncher.launch(requestAccess);
                } else {
                    ((ActivityConfig) context).moviesLauncher.launch(requestAccess);
                }
                result = true;
            } catch (Exception e) {
                Logger.logError(LOG_TAG, "openDocumentTree",
                        "Failed to open ACTION_OPEN_DOCUMENT_TREE.", e);
                try { // Retry without EXTRA_LOCAL_ONLY if first try fails
                    // The second attempt differs only by leaving out EXTRA_LOCAL_ONLY. If it also
                    // fails, the error is logged and result stays false.
                    final Intent requestAccess =
                            new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                                    .setFlags(
                                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    if (storageType == Import.StorageLocation.PICTURES) {
                        ((ActivityConfig) context).picturesLauncher.launch(requestAccess);
                    } else {
                        ((ActivityConfig) context).moviesLauncher.launch(requestAccess);
                    }
                    result = true;
                } catch (Exception e2) {
                    Logger.logError(LOG_TAG, "openDocumentTree",
                            "Failed to open ACTION_OPEN_DOCUMENT_TREE.", e2);
                }
            }
        }

        return result;
    }

    public static Uri buildChildUri(Uri treeUri, String newChildFileName) {
        // Builds the document uri of a child named newChildFileName under the tree's document,
        // without asking the provider whether it exists. treeUri must be non-null and carry a
        // document id: getDocumentId throws otherwise, and nothing here catches it.
        Uri fileUri = null;
        if (!PlatformFlags.documentsDisabled) {
            final String rootAuth = treeUri.getAuthority();
            final String rootDoc = Import.TreeIds.getTreeDocumentId(treeUri);
            // rootUri is built from the tree id, the granted root, while the child id below starts
            // from the document id that treeUri points at.
            final Uri rootUri = Import.TreeUris.buildTreeDocumentUri(rootAuth, rootDoc);
            final String rootDocPath = DocumentsContract.getDocumentId(treeUri);
            final String pathSep = Import.StorageEntry.SEPARATOR;
            // A separator is added only when neither side supplies one. "primary:DCIM" and "a.jpg"
            // give "primary:DCIM" + SEPARATOR + "a.jpg", while a child that starts with SEPARATOR
            // is appended directly.
            final String pathDelim =
                    !rootDocPath.endsWith(pathSep) && !newChildFileName.startsWith(pathSep)
                            ? pathSep
                            : "";
            fileUri =
                    DocumentUris.buildDocumentUri(
                            rootUri, rootDocPath + pathDelim + newChildFileName);
        }

        return fileUri;
    }

    /**
     * Handles the intent returned by the tree picker for one storage type. Only a result carrying
     * FLAG_GRANT_PERSISTABLE_URI_PERMISSION and a non-empty uri is used. Otherwise, and for a null
     * type, the settings are left untouched.
     */
    public static void persistPermissions(
            Context context, Intent pickResult, Import.StorageLocation storageDirectoryType) {
        if (!PlatformFlags.documentsDisabled) {
            if (storageDirectoryType == null) {
                return;
            }

            // One storage type yields two keys: the stored path (false) and the flag saying a path
            // is set (true). Every branch below writes both together.
            SettingKey sdDocumentPath =
                    Import.StorageDirectoryManager.getPrefKey(
                            storageDirectoryType, false);
            SettingKey hasSdDocumentPath =
                    Import.StorageDirectoryManager.getPrefKey(
                            storageDirectoryType, true);

            try {
                if ((pickResult.getFlags() & Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                        != 0) {
                    Uri uri = pickResult.getData();
                    if (uri != null && !TextUtils.isEmpty(uri.toString())) {
                        // Only the read and write bits of the returned flags are passed on, as
                        // takePersistableUriPermission accepts just those modes.
                        final int toTakeFlags =
                                pickResult.getFlags()
                                        & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        context.getContentResolver().takePersistableUriPermission(uri, toTakeFlags);
                        final String usablePath = resolveUsablePath(context, uri);
                        if (!TextUtils.isEmpty(usablePath)) {
                            AppSettingsStorage.setString(context, sdDocumentPath, usablePath);
                            AppSettingsStorage.setBoolean(context, hasSdDocumentPath, Boolean.TRUE);
                        } else {
                            AppSettingsStorage.setString(context, sdDocumentPath, "");
                            AppSettingsStorage.setBoolean(context, hasSdDocumentPath, Boolean.FALSE);
                        }
                        // The cached folders are resolved again only after a permission was taken, whether or not
                        // a usable path was found.
                        Import.StorageDirectoryManager.refreshPicturesPath(context);
                    }
                }
            } catch (Exception fe) {
                Logger.logError(LOG_TAG, "persistPermissions",
                        "Unexpected problem taking storage location persistable uri permission.",
                        fe);
                // Any failure, including a refused permission, clears both the stored path and the
                // flag so that no half-set location remains.
                if (sdDocumentPath != null && hasSdDocumentPath != null) {
                    AppSettingsStorage.setString(context, sdDocumentPath, "");
                    AppSettingsStorage.setBoolean(context, hasSdDocumentPath, Boolean.FALSE);
                }
            }
        }
    }

    public static boolean hasDocumentTree(Context context) {
        // Reports whether some installed activity resolves ACTION_OPEN_DOCUMENT_TREE, without
        // launching anything. Returns false when documents are disabled, when nothing resolves, or
        // when the check throws.
        boolean result = false;

        if (!PlatformFlags.documentsDisabled) {
            try {
                Intent requestAccess = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                requestAccess.setFlags(
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                result = requestAccess.resolveActivity(context.getPackageManager()) != null;
            } catch (Exception e) {
                Logger.logError(LOG_TAG, "hasDocumentTree",
                        "Failed to check if android version has document tree capabilities.", e);
            }
        }

        return result;
    }
}
