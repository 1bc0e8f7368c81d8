package app.graphics.glide.extensions;

import android.content.Context;

import com.bumptech.glide.module.AppGlideModule;

import media.MediaTypes;

import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

/**
 * Glide module configuration.
 */
public final class GlideManager extends AppGlideModule {

    public GlideManager() {
        // Required explicit empty no-arg public constructor.
    }

    /**
     * @param tier Media type of the item to load.
     *
     * @return Glide desired loading/processing {@link Priority}.
     */
    public static Priority getPriority(final MediaTypes.MediaType tier) {

        // Only GIF, the animated type, is downgraded; every other type gets NORMAL.
        if (tier == MediaTypes.GIF) {
            return Priority.LOW;
        }

        return Priority.NORMAL;
    }

    @Override
    public boolean isManifestParsingEnabled() {

        // We choose not to parse the manifest.
        return false;
    }

    @Override
    public void applyOptions(final Context context, final GlideBuilder builder) {

        // 100 MB memory cache and 200 MB disk cache.
        builder.setMemoryCache(new LruResourceCache(104857600L));
        // Sizes are bytes: 209715200 = 200 × 1024 × 1024, twice the 104857600 memory cache.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 209715200L));
    }

    @Override
    public void registerComponents(final Context context, final Glide glide, final Registry registry) {
        // Base registrations run first so the parser below is added alongside them.
        super.registerComponents(context, glide, registry);

        // Add our exif image header parser with the rest of the default parsers.
        registry.register(new ExifInterfaceImageHeaderParser());
    }
}
