/*
 * Wraps a file path or document URI in a DocumentFile and works on it through either java.io.File
 * or the Storage Access Framework, chosen once when the constructor resolves the path. Plain
 * existing files are kept as they are, and a document URI is tried only when
 * PlatformFlags.safEnabled is set. Parent, child and listing lookups build new entries from URI
 * strings, so each one goes through the same resolution. Write access is tested by opening a
 * read-write descriptor, and directories that pass are remembered in a static cache shared by all
 * instances. openFd and canWrite leave status codes in instance fields that getDebugState reports.
 */
package Import;

import LPT7.DocumentFile;
import LPT7.DocumentUtils;
import storage.StorageVolumes;
import app.log.Logger;
import system.PlatformFlags;
import lPT4.AsyncExecutor;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileDescriptor;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashSet;
import java.util.Random;

public class StorageEntry
{
	/* system specific separator char. on android this is "/" */
	public final static String SEPARATOR = File.separator;

	/**
	 * Directory paths that passed a write test; shared by every instance and emptied only by
	 * clearWritableCache, after which canWrite tests again.
	 */
	private static final HashSet<String> writableCache = new HashSet<String>();

	/**
	 * Read-write descriptor from openFd; it stays open until closeFd or the next openFd, which
	 * closes the earlier one first.
	 */
	private ParcelFileDescriptor pfd;
	private DocumentFile documentFile;
	/**
	 * True when the path resolved to a document URI rather than an existing plain file; it selects
	 * the SAF or java.io.File branch in lookups, parent resolution, createDirectories and delete.
	 */
	private boolean useSaf;
	private String path = "";
	private Context context;
	private Random random;
	/**
	 * Outcome of the last canWrite: 0 success or cache hit, 1 missing, 2 empty path, 3 no
	 * directory, 5 no test file, 6 descriptor not opened, 7 exception.
	 */
	private int errorCode;
	/**
	 * Outcome of the last openFd: 0 opened or directory, 1 descriptor number unreadable, 2 open
	 * threw.
	 */
	private int fdStatus;

	public StorageEntry(Context context, String path)
	{
		TextUtils.isEmpty(path);
		this.context = context.getApplicationContext();
		initFromPath(path);
	}

	/**
	 *    <p>
	 *    Uses the plain file if it exists, otherwise tries to resolve the path as a document URI.
	 *    </p>
	 */
	private void initFromPath(String path)
	{
		useSaf = false;
		this.path = normalizePath(path);
		// A File-backed DocumentFile is tried first; if it exists, the entry stays in plain-file
		// mode.
		documentFile = DocumentFile.fromFile(new File(this.path));

		boolean exists = documentFile.exists();
		if (exists)
			return;

		boolean safEnabled = PlatformFlags.safEnabled;
		if (safEnabled)
			try
			{
				Uri uri = Uri.parse(this.path);
				// A non-null MIME type is taken to mean that the URI names a reachable document;
				// any failure leaves plain-file mode with a non-existent file.
				boolean isDocument = !(DocumentFile.getMimeType(context, uri) == null);
				if (isDocument)
				{
					documentFile = DocumentUtils.getDocumentFile(context, uri);
					useSaf = true;
				}
			}
			catch (Exception e)
			{
			}
	}

	/**
	 *    <p>
	 *    Returns the path part of the given URI if it names an existing file or directory,
	 *    otherwise the given string unchanged.
	 *    </p>
	 */
	private static String normalizePath(String path)
	{
		try
		{
			Uri uri = Uri.parse(path);
			String normal = uri.getPath();
			File file = new File(normal);
			if (file.isDirectory() || file.isFile())
				if (file.exists())
					return normal;
			return path;
		}
		catch (Exception e)
		{
			return path;
		}
	}

	static void clearWritableCache()
	{
		writableCache.clear();
	}

	public static String getMimeType(String extension)
	{
		try
		{
			MimeTypeMap mimeType = MimeTypeMap.getSingleton();
			// Unknown extensions yield null here; "" comes back only when the lookup throws.
			return mimeType.getMimeTypeFromExtension(extension);
		}
		catch (Exception e)
		{
			Logger.logError("StorageEntry", "getMimeTypeFromExtension", "Failed to resolve mime type from extension: " + extension, e);
			return "";
		}
	}

	public StorageEntry getParent()
	{
		// SAF entries first ask the document for its parent, then fall back to cutting the name
		// off the URI string.
		if (useSaf)
			try
			{
				DocumentFile doc = documentFile.getParentFile();
				if (doc != null)
				{
					Uri uri = doc.getUri();
					return new StorageEntry(context, uri.toString());
				}
				else
				{
					// Document URIs encode "/" as "%2F", so the name is matched in encoded form
					// when that appears; ".../document/primary%3ADCIM%2Fa.jpg" with name "a.jpg"
					// yields ".../document/primary%3ADCIM".
					final String separator = Uri.encode(File.separator);
					final String thisPath = getPath();

					boolean containsSeparator = thisPath.contains(separator);
					final String thisFileName = (containsSeparator) ? Uri.encode(getFileName()) : getFileName();

					if (thisPath.endsWith(thisFileName))
					{
						String parentPath = thisPath.substring(0, thisPath.length() - thisFileName.length());

						if (parentPath.endsWith(separator))
							parentPath = parentPath.substring(0, parentPath.length() - separator.length());
						else if (parentPath.endsWith(File.separator))
							parentPath = parentPath.substring(0, parentPath.length() - File.separator.length());

						Uri uri = Uri.parse(parentPath);
						StorageEntry parentEntry = new StorageEntry(context, uri.toString());

						// The derived parent is accepted only if it exists; otherwise control
						// falls through to the plain path split below.
						if (parentEntry.exists())
							return parentEntry;
					}
				}
			}
			catch (Exception e)
			{
			}

		try
		{
			// The path string is split at its last separator, so "/sdcard/DCIM/a.jpg" gives
			// "/sdcard/DCIM"; a path with no separator gives null, and the method returns null.
			String parentPath = new File(getPath()).getParent();
			if (!TextUtils.isEmpty(parentPath))
				return new StorageEntry(context, parentPath);
		}
		catch (Exception e)
		{
		}

		String msg = "Failed to get parent. SAF: " + Boolean.toString(useSaf) + " Path: " + getPath();

		return null;
	}

	public boolean canRead()
	{
		try
		{
			// True for a regular file, false for directories.
			return documentFile.isFile();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public StorageEntry findDirectory(String displayName)
	{
		return findChild(displayName, true);
	}

	public StorageEntry findFile(String displayName)
	{
		return findChild(displayName, false);
	}

	public StorageEntry createChildFile(String displayName, String mimeType, boolean deleteExistent)
	{
		// Only an existing directory can hold children; anything else returns null.
		if (exists() && isValid())
		{
			StorageEntry entry = null;
			try
			{
				if (deleteExistent)
				{
					// A same-named file is removed synchronously first; a directory with that name
					// is untouched, since findFile matches files only.
					entry = findFile(displayName);
					if (entry != null)
						entry.delete();
				}

				entry = null;
				DocumentFile result = null;

				// the new document may not be available at once, so retry a few times
				for (int i = 0; i < 10; i++)
				{
					result = documentFile.createFile(mimeType, displayName);
					if (result != null)
						break;

					// Ten tries 50 ms apart wait about half a second at most before giving up.
					Thread.sleep(50);
				}

				if (result == null)
					throw new Exception("DocumentFile.createFile() has returned null. Path: " + documentFile.getUri() + ". Name: " + displayName);

				Uri uri = result.getUri();
				entry = new StorageEntry(context, uri.toString());

				if (!result.exists())
				{
					String msg = "Document-file is reported as not existent. Path: " + documentFile.getUri() + ". Name: " + displayName;
				}
			}
			catch (Exception e)
			{
				String method = "createChildFile";
				String message = "Failed to create document-file. Path: " + documentFile.getUri() + ". Name: " + displayName;
				Logger.logError("StorageEntry", method, message, e);
			}

			// null when creation failed; the error is logged, not thrown.
			return entry;
		}

		return null;
	}

	public StorageEntry createDirectory(String name)
	{
		StorageEntry directory = null;
		if (exists() && isValid())
			try
			{
				// An existing directory of that name is returned as it is, so repeated calls give
				// the same directory.
				directory = findDirectory(name);
				if (directory != null)
					return directory;

				DocumentFile result = documentFile.createDirectory(name);

				if (result != null)
				{
					Uri uri = result.getUri();
					directory = new StorageEntry(context, uri.toString());

					if (!result.exists())
					{
						String msg = "Failed to create directory. Name: " + name;
					}
				}
			}
			catch (Exception e)
			{
				String method = "createChildDirectory";
				String message = "Failed to create directory. Name: " + name;
				Logger.logError("StorageEntry", method, message, e);
			}
		// null when this entry is not an existing directory, or when createDirectory returned null
		// or threw.
		return directory;
	}

	private StorageEntry findChild(String displayName, boolean directory)
	{
		try
		{
			DocumentFile childFile = null;
			if (!useSaf)
			{
				File file = new File(getPath(), displayName);
				// The child must exist and match the requested kind: findFile("DCIM") returns null
				// when DCIM is a directory.
				if (file.exists() && (file.isDirectory() == directory))
					childFile = DocumentFile.fromFile(file);
			}
			else
			{
				// The child URI is built from this entry's URI plus the display name, then checked
				// the same way.
				Uri result = DocumentUtils.buildChildUri(getUri(), displayName);
				DocumentFile doc = DocumentUtils.getDocumentFile(context, result);

				if (doc != null)
					if (doc.exists())
						if (doc.isDirectory() == directory)
							childFile = doc;
			}

			if (childFile != null)
			{
				Uri uri = childFile.getUri();
				return new StorageEntry(context, uri.toString());
			}
		}
		catch (Exception e)
		{
			String method = "findChild";
			String message = "Failed to locate document.";
			Logger.logError("StorageEntry", method, message, e);
		}
		return null;
	}

	boolean usesSafAccess()
	{
		return useSaf;
	}

	public String getDisplayPath()
	{
		try
		{
			// SAF document IDs are turned into a volume path by StorageVolumes unless
			// skipPathResolve is set; any failure yields "", and getKey then uses the raw path.
			if (!PlatformFlags.skipPathResolve && useSaf)
			{
				Uri uri = getUri();
				String documentId = DocumentsContract.getDocumentId(uri);
				return StorageVolumes.resolveUuidPath(context, documentId);
			}
			else
				return getPath();
		}
		catch (Exception e)
		{
			return "";
		}
	}

	public String getIdentifier()
	{
		String id = documentFile.getIdentifier();
		if (TextUtils.isEmpty(id))
			return "";
		else
			return id;
	}

	/**
	 *    <p>
	 *    Reports all files within this directory.
	 *    </p>
	 */
	public StorageEntry[] listFiles()
	{
		DocumentFile[] result = getChildDocuments();
		StorageEntry[] items = null;

		if (result != null && result.length > 0)
		{
			// Non-directories, failed listings and empty directories all give a zero-length array.
			items = new StorageEntry[result.length];

			for (int i = 0; i < result.length; i++)
			{
				DocumentFile orgFile = result[i];
				Uri uri = orgFile.getUri();
				items[i] = new StorageEntry(context, uri.toString());
			}
		}

		return (items == null) ? new StorageEntry[0] : items;
	}

	private DocumentFile[] getChildDocuments()
	{
		if (!documentFile.isDirectory())
			return null;

		try
		{
			return documentFile.listFiles();
		}
		catch (Exception e)
		{
			String method = "getChildDocuments";
			String message = "Failed to get child documents.";
			Logger.logError("StorageEntry", method, message, e);

			return null;
		}
	}

	public String getPath()
	{
		return path;
	}

	public synchronized void deleteAsync()
	{
		// The task holds the entry until it has run, so the deletion always takes place.
		final StorageEntry instance = this;
		Runnable runnable = () -> instance.delete();
		// Runs delete on the shared pool; its result is discarded.
		AsyncExecutor.threadPool.execute(runnable);
	}

	private static void deleteInBackground(WeakReference reference)
	{
		StorageEntry instance = (StorageEntry) reference.get();

		if (instance != null)
			instance.delete();
	}

	public Uri getUri()
	{
		return documentFile.getUri();
	}

	/**
	 *    <p>
	 *    An entry is hidden if its name starts with a dot.
	 *    </p>
	 */
	public boolean isHidden()
	{
		try
		{
			boolean hidden = false;
			String name = getFileName();
			// Example: ".nomedia" is hidden; an unreadable name yields "" and counts as visible.
			if (!name.isEmpty() && (name.charAt(0) == '.'))
				hidden = true;
			return hidden;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public String getKey()
	{
		// Falls back to the raw path when the display path is ""; hashCode is derived from this
		// value.
		String displayPath = getDisplayPath();
		if (TextUtils.isEmpty(displayPath))
			return getPath();
		return displayPath;
	}

	public String getFileName()
	{
		try
		{
			String name = documentFile.getName();

			if (TextUtils.isEmpty(name))
				return "";
			else
				return name;
		}
		catch (Exception ignored)
		{
		}

		return "";
	}

	@Override
	protected void finalize() throws Throwable
	{
		random = null;
		documentFile = null;
		context = null;
		super.finalize();
	}

	public boolean hasFileDescriptor()
	{
		return !(pfd == null);
	}

	boolean createDirectories()
	{
		try
		{
			// Only plain-file entries can create missing directories; SAF entries always return
			// false.
			if (useSaf)
				return false;

			if (exists() && isValid())
				return true;

			File parentFile = new File(this.getPath());

			if (parentFile.mkdir())
				return true;
			if (parentFile.mkdirs())
				return true;
			// mkdir and mkdirs return false when the directory already exists, for instance when
			// it was created concurrently, so existence is checked last.
			if (parentFile.exists() && parentFile.isDirectory())
				return true;

			// registering the directory and a temporary image in the MediaStore may create the directory
			boolean intentionalMediaStoreUsage = !(PlatformFlags.legacyMode);
			if (intentionalMediaStoreUsage)
			{
				Uri filesUri = MediaStore.Files.getContentUri("external");
				Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

				ContentResolver resolver = context.getContentResolver();
				ContentValues values = new ContentValues();

				values.put(MediaStore.MediaColumns.DATA, parentFile.getAbsolutePath());
				resolver.insert(filesUri, values);

				// The temporary image name carries the current time, e.g. temp_<millis>.jpg; its
				// MediaStore row is deleted again right away.
				String displayName = "temp_" + Long.toString(System.currentTimeMillis()) + ".jpg";
				File tmpFile = new File(parentFile.getAbsolutePath(), displayName);

				values = new ContentValues();

				values.put(MediaStore.MediaColumns.DATA, tmpFile.getAbsolutePath());
				Uri uri = resolver.insert(imagesUri, values);

				if (uri != null)
				{
					resolver.delete(uri, null, null);
					// Success is judged by whether the directory now exists, not by the insert
					// results.
					return parentFile.exists();
				}
			}
		}
		catch (Exception ignored)
		{
		}

		// Reached when legacy mode skips the MediaStore step, when the image insert returns null,
		// or when any step throws.
		return false;
	}

	public void closeFd()
	{
		try
		{
			if (pfd != null)
			{
				pfd.close();
				pfd = null;
			}
		}
		catch (Exception e)
		{
			String method = "closeFD";
			String message = "Failed to close File Descriptor.";
			Logger.logError("StorageEntry", method, message, e);
		}
		finally
		{
			// Clearing in finally means a failed close still drops the descriptor, so
			// hasFileDescriptor then reports false.
			pfd = null;
		}
	}

	public int open()
	{
		return openFd(false);
	}

	public String getMimeType()
	{
		// "" for directories and when no type resolves.
		String type = documentFile.getType();
		if (TextUtils.isEmpty(type))
			return "";
		return type;
	}

	public String getNameWithoutExtension()
	{
		String name = getFileName();
		if (TextUtils.isEmpty(name))
			return "";

		// Names that start with a dot are returned whole: ".nomedia" stays ".nomedia".
		boolean startsWithDot = !(name.isEmpty()) && (name.charAt(0) == '.');
		if (startsWithDot)
			return name;

		// Only a dot after the first character counts: "photo" stays "photo", "a.b.c" becomes
		// "a.b", "x." becomes "x".
		String withoutFirstDot = name.substring(1);
		boolean hasMoreDots = withoutFirstDot.contains(".");
		if (!hasMoreDots)
			return name;

		int lastDot = name.lastIndexOf('.');
		return name.substring(0, lastDot);
	}

	public boolean isWritable()
	{
		try
		{
			// isValid means "is a directory", so a plain file never counts as writable here, and
			// neither does a hidden directory.
			return exists() && isValid() && isReadable() && !isHidden();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public boolean isUnavailable()
	{
		return !exists();
	}

	public ParcelFileDescriptor getFileDescriptor()
	{
		// Each call opens a fresh descriptor and closes any earlier one; the caller must call
		// closeFd when done, and failures give null.
		open();
		if (pfd != null)
			return pfd;
		return null;
	}

	public boolean hasWritePermission()
	{
		int sdk = Build.VERSION.SDK_INT;
		// From Android 10 (Q) on this is always true; earlier versions require an existing,
		// non-empty regular file.
		if (sdk >= Build.VERSION_CODES.Q)
			return true;
		try
		{
			return exists() && canRead() && getLength() > 0;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	private int resolveFd()
	{
		int fd = -1;

		try
		{
			// A null pfd throws here and is logged, which leaves -1.
			fd = pfd.getFd();
		}
		catch (Exception e)
		{
			String method = "resolveFileDescriptor";
			String message = "Failed to resolve the File Descriptor.";
			Logger.logError("StorageEntry", method, message, e);
		}

		return fd;
	}

	// reads the raw descriptor number by reflection
	private int resolveFdLegacy()
	{
		int fd = -1;

		try
		{
			// Throwable is caught, so reflection errors as well as exceptions end in a logged -1.
			Field f = FileDescriptor.class.getDeclaredField("descriptor");
			f.setAccessible(true);
			fd = f.getInt(pfd.getFileDescriptor());
		}
		catch (Throwable e)
		{
			String method = "resolveFileDescriptor_LEGACY";
			String message = "Failed to resolve the File Descriptor.";
			Logger.logError("StorageEntry", method, message, e);
		}

		return fd;
	}

	private int openFd(boolean throwException)
	{
		// The status is reset first, so getDebugState shows only this call's outcome.
		fdStatus = 0;
		int awFd = -1;
		try
		{
			// directories have no file descriptor
			if (isValid())
				return -1;

			Uri uri = getUri();
			ContentResolver resolver = context.getContentResolver();
			// Any descriptor left from an earlier call is closed before the new one replaces it.
			closeFd();
			// Opening in "rw" mode fails on entries that cannot be written, which is what lets
			// canWrite use this as its test.
			pfd = resolver.openFileDescriptor(uri, "rw");

			if (PlatformFlags.legacyMode)
				awFd = resolveFdLegacy();
			else
				awFd = resolveFd();

			// A descriptor number of -1 counts as failure: status 1, and the descriptor is
			// released.
			if (awFd == -1)
			{
				fdStatus = 1;
				closeFd();
			}
		}
		catch (Exception e)
		{
			if (throwException)
			{
				String message = "";
				if (!TextUtils.isEmpty(e.getMessage()))
					message = e.getMessage();

				String path = "";
				if (!TextUtils.isEmpty(this.getPath()))
					path = this.getPath();

				String completeMessage = message + ". " + path;
				String msg = "Failed to get File Descriptor. " + completeMessage;
			}

			// Any exception gives status 2 and releases a partly opened descriptor; the return
			// value stays -1.
			fdStatus = 2;
			closeFd();
		}

		return awFd;
	}

	public boolean isValid()
	{
		try
		{
			// False on any exception, so an unreadable entry is treated as a non-directory.
			return documentFile.isDirectory();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	private synchronized boolean isReadable()
	{
		try
		{
			return documentFile.canRead();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public synchronized boolean exists()
	{
		try
		{
			return documentFile.exists();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public synchronized long getLength()
	{
		try
		{
			return documentFile.length();
		}
		catch (Exception e)
		{
			String method = "length";
			String message = "Failed to get storage entry length.";
			Logger.logError("StorageEntry", method, message, e);
			return 0;
		}
	}

	@Override
	public int hashCode()
	{
		return getKey().hashCode();
	}

	@Override
	public String toString()
	{
		return getPath();
	}

	public String getDebugState()
	{
		// Each boolean is cut to its first letter, "t" or "f".
		String e = Boolean.toString(exists()).substring(0, 1);
		String w = Boolean.toString(documentFile.canWrite()).substring(0, 1);
		// This canWrite call resets errorCode before ec is read, so ec shows its outcome; on a
		// cache miss it may create and delete a temporary child.
		String ws = Boolean.toString(canWrite(false, false)).substring(0, 1);
		String ec = Integer.toString(errorCode);
		String fs = Integer.toString(fdStatus);
		String f = Boolean.toString(isReadable()).substring(0, 1);
		String d = Boolean.toString(isValid()).substring(0, 1);
		String fi = Boolean.toString(canRead()).substring(0, 1);
		String h = Boolean.toString(isHidden()).substring(0, 1);
		String saf = Boolean.toString(usesSafAccess());
		return "< e-" + e + "  w-" + w + "  ws-" + ws + "  ec.ws.fd-" + ec + "/" + fs + "  r-" + f + "  d-" + d + "  f-" + fi + "  h-" + h + "  saf-" + saf + " >";
	}

	/*
		Tests write access by opening a file descriptor, for a directory on a
		temporary child file. Successful results are cached per directory.
	*/
	public synchronized boolean canWrite(boolean dontUseCache, boolean throwException)
	{
		boolean result = false;

		errorCode = 0;

		if (!exists())
		{
			errorCode = 1;
			return result;
		}
		if (TextUtils.isEmpty(this.getPath()))
		{
			errorCode = 2;
			return result;
		}

		// The cache key is the directory itself or, for a file, its parent's path.
		String key = getDirectory();

		if (TextUtils.isEmpty(key))
		{
			errorCode = 3;
			return result;
		}

		boolean reportsWritable = (documentFile.canWrite());

		// A cache hit also needs documentFile.canWrite to be true; dontUseCache forces a fresh
		// test.
		if (!dontUseCache && reportsWritable && writableCache.contains(key))
			return true;

		StorageEntry testFile = null;
		boolean deleteTestFile = true;

		try
		{
			// A file is tested by opening the file itself and is never deleted; a directory gets a
			// new temporary child that is deleted afterwards.
			if (!isValid())
			{
				testFile = this;
				deleteTestFile = false;
			}
			else
			{
				if (random == null)
					random = new Random();

				// Seeding from the clock gives names like wr_test_12345.tmp; two calls in the same
				// millisecond produce the same name.
				random.setSeed(System.currentTimeMillis());
				String rndName = "wr_test_" + Integer.toString(Math.abs(random.nextInt())) + ".tmp";
				testFile = createChildFile(rndName, "", false);
			}

			if (testFile != null)
				if (testFile.openFd(throwException) != -1)
				{
					// The directory is cached as writable as soon as the descriptor opens.
					writableCache.add(key);
					testFile.closeFd();
					result = true;
				}

			if (testFile == null)
				errorCode = 5;
			else if (result != true)
				errorCode = 6;
		}
		catch (Exception e)
		{
			if (throwException)
			{
				String method = "canWrite";
				String message = "Failed Write Test.";
				Logger.logError("StorageEntry", method, message, e);
			}

			errorCode = 7;
		}
		finally
		{
			// Deletion runs in the background so the result returns without waiting; it also runs
			// when the test failed after the file was created.
			if (deleteTestFile && testFile != null)
				testFile.deleteAsync();
		}

		return result;
	}

	private String getDirectory()
	{
		String result = "";

		try
		{
			// Directories give their own path. Files give their parent's path, or "" if no
			// parent is found.
			if (documentFile.isDirectory())
				return getPath();

			StorageEntry parent = getParent();
			if (parent != null)
			{
				result = parent.getPath();
			}
		}
		catch (Exception e)
		{
			String method = "getDirectory";
			String message = "Failed to get directory path.";
			Logger.logError("StorageEntry", method, message, e);
		}

		return result;
	}

	/**
	 *    <p>
	 *    Deletes this entry; directories that still have children are not deleted.
	 *    </p>
	 */
	private boolean delete()
	{
		boolean result = false;

		try
		{
			boolean hasChilds = false;
			if (isValid())
			{
				DocumentFile[] childs = getChildDocuments();
				if (childs != null && childs.length > 0)
					hasChilds = true;
			}

			if (hasChilds)
				return false;

			// Up to three attempts in turn: the DocumentFile, then java.io.File on the raw path,
			// then, for plain-file entries, the entry from DocumentUtils.findStorageLocation; each
			// is judged by exists() afterwards.
			documentFile.delete();
			result = !exists();

			if (!result)
			{
				File file = new File(getPath());
				file.delete();
				result = !exists();

				if (!result && !useSaf)
				{
					StorageEntry entry = DocumentUtils.findStorageLocation(context, getPath());
					if (entry != null)
					{
						entry.documentFile.delete();
						result = !entry.exists();
					}
				}
			}
		}
		catch (Exception e)
		{
			String method = "delete";
			String message = "Failed to delete storage entry.";
			Logger.logError("StorageEntry", method, message, e);
		}

		// false when a directory still has children, when every attempt leaves the entry in place,
		// or on an exception.
		return result;
	}

	public String getFormattedLength()
	{
		try
		{
			if (!exists())
				return "";

			long lengthBytes = getLength();
			// Always two decimal places, using the default locale's decimal separator.
			NumberFormat format = new DecimalFormat("0.00");
			float bytes = lengthBytes;
			String formatted = "";

			// Binary units: 1536 bytes gives "1.50 KB", 1572864 gives "1.50 MB"; sizes of 1 TiB or
			// more fall through to "".
			if (bytes < 1048576)
				formatted = format.format(bytes / 1024).concat(" KB");
			else if (bytes < 1073741824)
				formatted = format.format(bytes / 1048576).concat(" MB");
			else if (bytes < 1099511627776L)
				formatted = format.format(bytes / 1073741824).concat(" GB");

			return formatted;
		}
		catch (Exception e)
		{
			String method = "lengthFormatted";
			String message = "Failed to get formatted storage entry length.";
			Logger.logError("StorageEntry", method, message, e);
			return "";
		}
	}
}
