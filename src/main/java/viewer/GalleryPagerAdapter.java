/*
 * Shows media rows from a MediaCursor as MediaView pages and loads each image through Glide at a
 * capped decode size. For ordinary items, instantiateItem queues loadIfAttached on the serial
 * executor. That task resolves the EXIF rotation and posts loadWhenReady to the main looper, which
 * re-checks the adapter, cursor and activity before doLoad builds the request. All steps share the
 * cursor field, which only setCursor replaces; that call triggers getItemPosition to pick the
 * pages to rebuild.
 */
package viewer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import system.PlatformFlags;

import aUx.MediaItem;

import media.MediaTypes;

import com.elnedor.cp.R;

import con.GlideApp;
import con.GlideRequest;
import con.UriCacheKey;

import get.Dimensions;
import get.LoadingDotsDrawable;
import drawing.TextOverlay;

import SolraLio.MediaView;

import app.graphics.glide.extensions.GlideManager;
import app.log.Logger;

import com.bumptech.glide.Priority;

import Math.ExifReader;

import Parcel.MediaCursor;

import com.bumptech.glide.load.DecodeFormat;

import base.AbsBaseActivity;
import base.AppContextHolder;

import mitaFen.SerialExecutor;

import Rect.MediaSupport;

import ReadString.MediaClickListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class GalleryPagerAdapter extends PagerAdapter {
    
    private final Context context;
    private final AppContextHolder imageHolder;
    private final Drawable errorDrawable;
    private final Drawable rawDrawable;
    private final MediaClickListener releasable;
    
    /**
     * Rotation per URI, filled by resolveRotation so EXIF is read at most once per URI; the
     * default 1 is cached too for kinds that are never read.
     */
    private final HashMap<Uri, Integer> exifCache = new HashMap<>();
    private final SerialExecutor executor = new SerialExecutor("AdapterPager");
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String suffix;
    
    /**
     * Null until setCursor; while null, getCount is 0 and queued loads are dropped.
     */
    private MediaCursor cursor;
    
    public GalleryPagerAdapter(AbsBaseActivity context, MediaClickListener releasable) {
        this.context = context;
        this.imageHolder = context.getAppContextHolder();
        this.releasable = releasable;
        this.suffix = "...";
        this.errorDrawable = new LoadingDotsDrawable(context, R.drawable.ic_document_error);
        this.rawDrawable = new LoadingDotsDrawable(context, R.drawable.ic_document_raw);
    }
    
    private void scheduleLoad(MediaCursor cursor, MediaView mediaView, MediaItem item) {
        // Rotation is resolved here, inside the executor task, so only the view binding is posted
        // to the main looper.
        int rotation = resolveRotation(imageHolder, item.type, item.uri);
        WeakReference<GalleryPagerAdapter> reference = new WeakReference<>(this);
        
        Runnable runnable = () -> loadWhenReady(reference, cursor, mediaView, item, rotation);
        
        mainHandler.post(runnable);
    }
    
    private int resolveRotation(AppContextHolder holder, MediaTypes.MediaType kind, Uri uri) {
        // A cache hit returns at once. On a miss, kinds other than JPEG, HEIF and DNG get 1
        // without reading the file, and the result is cached either way.
        Integer orientation = exifCache.get(uri);
        
        if (orientation == null) {
            orientation = 1;
            
            if (kind == MediaTypes.JPEG || kind == MediaTypes.HEIF || kind == MediaTypes.DNG) {
                orientation = ExifReader.readTransform(holder, uri);
            }
            
            exifCache.put(uri, orientation);
        }
        
        return orientation;
    }
    
    private Drawable placeholderFor(MediaTypes.MediaType kind) {
        return kind == MediaTypes.DNG ? rawDrawable : errorDrawable;
    }
    
    private void loadWhenReady(WeakReference<GalleryPagerAdapter> reference, MediaCursor cursor, MediaView mediaView, MediaItem item, int rotation) {
        // Any check can fail between queueing and running: the adapter may be collected, its
        // cursor cleared or the activity no longer alive. Any failure skips the load silently.
        GalleryPagerAdapter adapter = reference.get();
        boolean stillValid = adapter != null;
        
        if (stillValid) {
            stillValid = adapter.cursor != null;
        }
        
        if (stillValid) {
            AbsBaseActivity callback = (AbsBaseActivity) context;
            stillValid = callback.isAlive();
        }
        
        if (stillValid) {
            adapter.doLoad(cursor, mediaView, item, rotation);
        }
    }
    
    private void doLoad(MediaCursor cursor, MediaView mediaView, MediaItem item, int rotation) {
        Uri uri = item.uri;
        MediaTypes.MediaType kind = item.type;
        
        mediaView.setMedia(imageHolder, item, rotation, releasable);
        
        String overlay = null;
        
        // Only RAW pages get a caption: the kind name, a newline, then the suffix.
        if (kind == MediaTypes.DNG) {
            overlay = kind.toString().concat("\n").concat(suffix);
        }
        
        Drawable drawable = placeholderFor(kind);
        
        TextOverlay transform = new TextOverlay(context, overlay);
        
        // Missing size columns read as 0, which computeTargetSize turns into 1536 x 1536.
        // Repositions the shared cursor on this item's row before its size columns are read.
        MediaItem.fromCursor(cursor, item.position);
        int width = cursor.getInt("width", 0);
        int height = cursor.getInt("height", 0);
        Dimensions dimensions = computeTargetSize(width, height);
        
        UriCacheKey loadKey = new UriCacheKey(uri, item.size, item.dateModified, rotation);
        
        Priority priority = GlideManager.getPriority(kind);
        
        GlideRequest<?> request;
        
        // With raw display off, a DNG page shows only the raw placeholder and no Glide request is
        // made.
        if (kind == MediaTypes.DNG && !PlatformFlags.rawDisplayEnabled) {
            mediaView.getZoomView().setImageDrawable(drawable);
            return;
        } else if (kind.category == 0) {
            request = GlideApp.with(context)
                    .load(uri)
                    .signature(loadKey)
                    .priority(priority)
                    .placeholder(drawable)
                    .transform(transform)
                    .format(DecodeFormat.PREFER_RGB_565);
        } else if (kind.category == 2) {
            // Items that isLargeVideo flags get a plain black drawable instead of any decode.
            if (MediaSupport.isLargeVideo(kind.category, item.size)) {
                mediaView.getZoomView().setImageDrawable(new ColorDrawable(Color.BLACK));
                return;
            }
            
            request = GlideApp.with(context)
                    .load(uri)
                    .signature(loadKey)
                    .priority(priority)
                    .placeholder(drawable)
                    .transform(transform)
                    .format(DecodeFormat.PREFER_RGB_565);
        } else if (kind == MediaTypes.GIF) {
            request = GlideApp.with(context)
                    .load(uri)
                    .signature(loadKey)
                    .priority(priority)
                    .placeholder(drawable)
                    .transform(transform);
        } else {
            // Any kind outside these branches throws here. doLoad runs from a runnable posted to
            // the main looper, so instantiateItem's catch does not cover this.
            throw new UnsupportedOperationException("Media format not handled: " + kind.toString());
        }
        
        request.override(dimensions.getWidth(), dimensions.getHeight())
                .fitCenter()
                .into(mediaView.getZoomView());
    }
    
    // Limits the decode size to about 4.5 megapixels and at most 1536 px per side.
    private static Dimensions computeTargetSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            return new Dimensions(1536, 1536);
        }
        
        // Long multiplication keeps the area exact for huge images; 50000 x 50000 would overflow
        // int. Images under both limits pass unchanged, for example 1200 x 900.
        if ((long) width * height < 4_500_000 && width < 1536 && height < 1536) {
            return new Dimensions(width, height);
        }
        
        // The area scale never enlarges. A 1536 x 1536 square holds only about 2.36 megapixels, so
        // a 4.5 megapixel result can't pass the next check. That check succeeds only when the
        // scale is 1 and a side is exactly 1536, as in 1536 x 1000.
        double scale = Math.min(Math.sqrt(4.5e6 / ((long) width * height)), 1.0);
        int targetWidth = (int) Math.round(width * scale);
        int targetHeight = (int) Math.round(height * scale);
        
        if (targetWidth <= 1536 && targetHeight <= 1536) {
            return new Dimensions(targetWidth, targetHeight);
        }
        
        // Pins the side with the larger ratio to 1536, using the original size. For 4000 x 3000,
        // min(0.384, 0.512) = 0.384 gives 1536 x 1152; 2000 x 1000 gives 1536 x 768.
        double sideScale = Math.min(1536.0 / width, 1536.0 / height);
        
        targetWidth = Math.min((int) Math.round(width * sideScale), 1536);
        targetHeight = Math.min((int) Math.round(height * sideScale), 1536);
        
        return new Dimensions(targetWidth, targetHeight);
    }
    
    /**
     * Runs as the executor task and reads the cursor from the adapter at run time, so a cursor
     * swapped in after queueing is the one used.
     */
    private static void loadIfAttached(WeakReference<GalleryPagerAdapter> reference, MediaView mediaView, MediaItem item) {
        GalleryPagerAdapter galleryPagerAdapter = reference.get();
        
        if (galleryPagerAdapter != null) {
            MediaCursor mediaCursor = galleryPagerAdapter.cursor;
            
            if (mediaCursor != null) {
                galleryPagerAdapter.scheduleLoad(mediaCursor, mediaView, item);
            }
        }
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewPager.LayoutParams params = new ViewPager.LayoutParams();
        MediaView mediaView = new MediaView(context, params);
        
        try {
            mediaView.setId(position);
            
            MediaCursor cursor = this.cursor;
            
            if (cursor == null || !cursor.isValid()) {
                return mediaView;
            }
            
            MediaItem item = MediaItem.fromCursor(this.cursor, position);
            
            if (item == null) {
                mediaView.setError();
                return mediaView;
            }
            
            // Special (placeholder) items bind at once with rotation 0; others resolve rotation on
            // the executor and load on the main thread.
            if (item.special) {
                mediaView.setMedia(imageHolder, item, 0, releasable);
            } else {
                // The task holds the adapter only weakly and calls the static loadIfAttached, so
                // it holds no strong reference to the adapter and does nothing once the adapter is
                // collected.
                WeakReference<GalleryPagerAdapter> reference = new WeakReference<>(this);
                
                Runnable runnable = () -> loadIfAttached(reference, mediaView, item);
                
                executor.execute(runnable);
            }
            
            // Inserted at index 0. The page view itself is returned as the key object, which
            // isViewFromObject compares by identity.
            container.addView(mediaView, 0);
        } catch (Exception e) {
            Logger.logError("AdapterPager", "instantiateItem", "Unexpected problem instantiating view.", e);
        }
        
        return mediaView;
    }
    
    public void setCursor(MediaCursor cursor) {
        // notifyDataSetChanged makes the pager call getItemPosition on each live page to decide
        // which pages to rebuild against the new cursor.
        synchronized (this) {
            this.cursor = cursor;
            notifyDataSetChanged();
        }
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    
    @Override
    public int getCount() {
        MediaCursor cursor = this.cursor;
        return cursor == null ? 0 : cursor.getCount();
    }
    
    /**
     * The media item at the pager position, or null without a usable cursor or item.
     */
    public MediaItem getEntry(int position) {
        MediaCursor cursor = this.cursor;
        return cursor == null || !cursor.isValid() ? null : MediaItem.fromCursor(cursor, position);
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            MediaView mediaView = (MediaView) object;
            MediaItem mediaItem = mediaView.getDelegate();
            
            // Glide is cleared only for a page that was bound to an item, has a zoom view and
            // whose activity reports alive. The page is still cleared and removed whenever nothing
            // throws.
            if (mediaItem != null && mediaView.hasZoomView() && ((AbsBaseActivity) context).isAlive()) {
                GlideApp.with(context).clear(mediaView.getZoomView());
            }
            
            mediaView.clear();
            container.removeView(mediaView);
        } catch (Exception e) {
            Logger.logError("AdapterPager", "destroyItem", "Unexpected problem destroying view.", e);
        }
    }
    
    @Override
    public int getItemPosition(Object object) {
        MediaCursor mediaCursor = this.cursor;
        
        // A page is kept (POSITION_UNCHANGED, -1) when its item still equals the row at its stored
        // position. Otherwise, or for a null or empty cursor, POSITION_NONE (-2) makes the pager
        // destroy and re-create it.
        if (mediaCursor != null && mediaCursor.getCount() > 0) {
            MediaView mediaView = (MediaView) object;
            MediaItem mediaItem = mediaView.getDelegate();
            
            if (mediaItem != null) {
                if (mediaItem.equals(MediaItem.fromCursor(this.cursor, mediaItem.position))) {
                    return -1;
                }
            }
        }
        
        return -2;
    }
}
