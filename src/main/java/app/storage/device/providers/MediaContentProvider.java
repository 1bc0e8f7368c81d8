/*
 * Serves content requests under its own authority and forwards them to MediaStore files entries.
 * toMediaUri rewrites a MediaStore Uri into a Uri of this provider that carries the same media id.
 * Each data override turns an incoming Uri back into a files Uri with toFilesUri, then delegates
 * to the context's ContentResolver. openFile, insert, update, delete, getStreamTypes and getType
 * pass the call straight through. query instead copies the first matching row into a MatrixCursor
 * and fills in a display name when the source has none. insert, update, delete and query log
 * failures and return null or 0, while getFileDescriptor rethrows them.
 */
package app.storage.device.providers;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import localObject1.AppInfo;

import base.AppContextHolder;

import java.io.FileNotFoundException;
import java.io.IOException;

import app.log.Logger;

import mediastore.MediaStoreUris;

import IsfinaL.StringUtils;

import uris.CallerChecks;

public final class MediaContentProvider
extends ContentProvider
{
	//
	// Members
	//
	
	private static final Uri CONTENT_URI;
	
	static
	{
		final String authority = AppInfo.getPackageName() + ".provider";
	
		final Uri.Builder builder = new Uri.Builder()
				.scheme(ContentResolver.SCHEME_CONTENT)
				.authority(authority);
		
		CONTENT_URI = builder.build();
	}
	
	//
	// Methods
	//
	
	//
	// Helpers - - - - - - - - - - - - - - - - -
	//
	
	private ContentResolver contentResolver()
	{
		// getContext returns null until the provider is attached, so calls made before that fail
		// here with IllegalStateException.
		final Context context = getContext();
		
		if (context == null)
		{
			throw new IllegalStateException("Context not set.");
		}
		
		final ContentResolver resolver = context.getContentResolver();
		
		if (resolver == null)
		{
			throw new IllegalStateException("Failed to get ContentResolver.");
		}
		
		return resolver;
	}
	
	private ParcelFileDescriptor getFileDescriptor(final Uri uri, final String mode) throws FileNotFoundException
	{
		final ParcelFileDescriptor fd;
		// toFilesUri runs outside the try, so an unresolvable Uri throws IllegalStateException
		// unlogged.
		final Uri filesUri = toFilesUri(uri);
		final ContentResolver resolver = contentResolver();
		
		try
		{
			fd = resolver.openFileDescriptor(filesUri, mode);
			
			if (fd == null)
			{
				throw new IOException("Failed to get file descriptor for " + filesUri);
			}
		
		} catch (Exception e)
		{
			Logger.logError("MediaContentProvider", "getFileDescriptor", "Unexpected problem.", e);
		
			// Runtime exceptions pass through unchanged. Checked ones, such as the IOException for
			// a null descriptor, become FileNotFoundException, which is the only checked exception
			// openFile declares.
			if (e instanceof RuntimeException)
			{
				throw (RuntimeException) e;
			}
			
			throw new FileNotFoundException(e.getMessage());
		}
		
		return fd;
	}
	
	//
	// Public - - - - - - - - - - - - - - - - -
	//

	public static Uri toMediaUri(final AppContextHolder appContext, final Uri sourceUri)
	{
		// Already a Uri of this provider.
		if (CallerChecks.isOwnUri(appContext.appContext, sourceUri))
		{
			return sourceUri;
		}
			
		// Uris that are not MediaStore Uris come back unchanged, so callers may pass any Uri.
		if (!MediaStoreUris.isMediaUri(sourceUri))
		{
			return sourceUri;
		}

		final Uri outputUri;
		final long contentId = MediaStoreUris.getMediaId(sourceUri);

		outputUri = ContentUris.withAppendedId(CONTENT_URI, contentId);

		return outputUri;
	}
	
	private static Uri toFilesUri(final Uri uri)
	{
		final long mediaId = MediaStoreUris.getMediaId(uri);
		
		// -1 means no media id could be read from the Uri.
		if (mediaId == -1L)
		{
			throw new IllegalStateException("Failed to resolve Uri from: " + uri);
		}
		
		return Uri.withAppendedPath(MediaStoreUris.FILES_URI, Long.toString(mediaId));
	}
	
	//
	// Overrides (ContentProvider)
	//
	@Override
	public boolean onCreate()
	{
		// Returning true tells the platform the provider loaded; there is nothing to set up,
		// because the resolver is fetched on each call.
		return true;
	}
	
	@Override
	public ParcelFileDescriptor openFile(final Uri uri, final String mode) throws FileNotFoundException
	{
		return getFileDescriptor(uri, mode);
	}
	
	@Override
	public ParcelFileDescriptor openFile(final Uri uri, final String mode, final CancellationSignal signal) throws FileNotFoundException
	{
		return getFileDescriptor(uri, mode);
	}
	
	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder)
	{
		final Uri filesUri = toFilesUri(uri);
		final ContentResolver resolver = contentResolver();
		// A null projection falls back to id, display name and size.
		final String[] columns = (projection != null) ? projection : new String[]{
				MediaStore.Files.FileColumns._ID,
				MediaStore.Files.FileColumns.DISPLAY_NAME,
				MediaStore.Files.FileColumns.SIZE
		};
		Cursor sourceCursor = null;
		Cursor result = null;

		try
		{
			sourceCursor = resolver.query(filesUri, null, null, null, null);
			
			// Only the first source row is copied. A null or empty source leaves result null.
			if ((sourceCursor != null) && sourceCursor.moveToFirst())
			{
				result = new MatrixCursor(columns);
				
				// Each value is read with getString, so numeric columns such as size come back as
				// text.
				final Object[] row = new Object[columns.length];
				
				for (int i = 0, len = columns.length; i < len; ++i)
				{
					final String columnName = columns[i];
					
					final String value;
				
					if (MediaStore.Files.FileColumns.DISPLAY_NAME.equals(columnName))
					{
						value = sourceCursor.getString(sourceCursor.getColumnIndexOrThrow(columnName));
						
						// Without a display name, build one from the title and the MIME type's extension.
						if (StringUtils.isBlank(value))
						{
							// For example, title "clip" with type video/mp4 gives "clip.mp4".
							final String title = sourceCursor.getString(sourceCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE));
							final String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(filesUri));
							
							row[i] = title + '.' + ext;
						}
						else
						{
							row[i] = value;
						}
					}
					else
					{
						// An unknown column name makes getColumnIndexOrThrow throw. The catch logs
						// it and returns the already created MatrixCursor with no row added.
						row[i] = sourceCursor.getString(sourceCursor.getColumnIndexOrThrow(columnName));
					}
				}
				
				((MatrixCursor)result).addRow(row);
			}
		}
		catch (Exception e)
		{
			Logger.logError("MediaContentProvider", "query", "Unexpected problem.", e);
		}
		finally
		{
			// The source cursor is closed on every path, including after an exception.
			if ((sourceCursor != null) && !sourceCursor.isClosed())
			{
				sourceCursor.close();
			}
		}
		
		return result;
	}
	
	@Override
	public Uri insert(final Uri uri, final ContentValues values)
	{
		try
		{
			final Uri filesUri = toFilesUri(uri);
			final ContentResolver resolver = contentResolver();
			
			return resolver.insert(filesUri, values);
		}
		catch (Exception e)
		{
			Logger.logError("MediaContentProvider", "insert", "Unexpected problem.", e);
			
			return null;
		}
	}
	
	@Override
	public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs)
	{
		try
		{
			final Uri filesUri = toFilesUri(uri);
			final ContentResolver resolver = contentResolver();
			
			return resolver.update(filesUri, values, selection, selectionArgs);
		}
		catch (Exception e)
		{
			Logger.logError("MediaContentProvider", "update", "Unexpected problem.", e);
			
			return 0;
		}
	}
	
	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs)
	{
		try
		{
			final Uri filesUri = toFilesUri(uri);
			final ContentResolver resolver = contentResolver();
			
			return resolver.delete(filesUri, selection, selectionArgs);
		}
		catch (Exception e)
		{
			Logger.logError("MediaContentProvider", "delete", "Unexpected problem.", e);
			
			return 0;
		}
	}
	
	@Override
	public String[] getStreamTypes(final Uri uri, final String mimeTypeFilter)
	{
		final ContentResolver resolver = contentResolver();
		final Uri filesUri = toFilesUri(uri);
		
		// Unlike insert, update and delete, exceptions here and in getType are not caught and
		// reach the caller.
		return resolver.getStreamTypes(filesUri, mimeTypeFilter);
	}
	
	@Override
	public String getType(Uri uri)
	{
		final ContentResolver resolver = contentResolver();
		final Uri filesUri = toFilesUri(uri);
		
		return resolver.getType(filesUri);
	}
}
