/*
 * Shows one gallery item in a FrameLayout page. setMedia binds the item and its listener once and,
 * depending on the media type, builds a ZoomImageView with or without a rotation, or for category
 * 2 a scale-locked zoom view with a hidden play button on top. The zoom view reports drawable
 * changes to onImageChanged, which records an error or reveals the play button once a real image
 * is shown. clear, which also runs on detach, drops the binding so setMedia can run again.
 */
package SolraLio;

import ReadString.MediaClickListener;
import ReadString.MediaPage;

import SoftReference.ZoomImageView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import app.gallery.video.PlayerVideoActivity;

import com.elnedor.cp.R;

import base.AbsBaseActivity;
import base.AppContextHolder;

import get.ErrorDrawable;
import get.LoadingDotsDrawable;

import androidx.core.content.ContextCompat;

import aUx.MediaItem;
import media.MediaTypes;

/**
 * Gallery page for one MediaItem. Holds a ZoomImageView and, for format category 2, a centered
 * play button. Clicks on both go through onClick to the listener bound by setMedia.
 */
public final class MediaView extends FrameLayout implements ZoomImageView.ImageChangeListener, View.OnClickListener, MediaPage
{
    private ZoomImageView          zoomView;
    private ImageView               playButton;
    private MediaClickListener listener;
    private MediaItem                   media;
    /**
     * Set by setError, or by onImageChanged when an ErrorDrawable appears; clear leaves it
     * unchanged.
     */
    private boolean                 hasError;

    public MediaView(final Context context, final ViewGroup.LayoutParams params)
    {
        super(context);

        setLayoutParams(params);
        // The background colour is read without a theme.
        setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.gallery_page_background, null));
    }

    /**
     * Used for category 2: a zoom view locked against scaling, plus a square play button centred
     * over it that stays hidden until onImageChanged sees a loaded drawable.
     */
    private void setupImage()
    {
        zoomView = new ZoomImageView(getContext());
        zoomView.setImageChangeListener(this);
        zoomView.setOnClickListener(this);
        zoomView.setScaleLocked(true);

        addView(zoomView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Removes a button left by an earlier setupImage, so the layout holds only one.
        if (playButton != null)
        {
            removeView(playButton);
        }

        final Resources res = getResources();
        // The button is a square whose side comes from one dimension resource, and the padding
        // from another shrinks the icon inside it.
        final int buttonLength = res.getDimensionPixelSize(R.dimen.gallery_play_media);
        final int padding = (int)res.getDimension(R.dimen.player_trigger_padding);

        final FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(buttonLength, buttonLength);
        buttonParams.gravity = Gravity.CENTER;

        playButton = new ImageView(getContext());
        playButton.setLayoutParams(buttonParams);
        playButton.setPadding(padding, padding, padding, padding);
        playButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        playButton.setOnClickListener(this);
        playButton.setVisibility(GONE);

        final Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_play_media);
        playButton.setImageDrawable(drawable);

        addView(playButton);

        // Raised above the zoom view added earlier so that it receives taps.
        playButton.bringToFront();
    }

    /**
     * Rotated variant: PNG, WEBP and BMP pass 0, and JPEG, HEIF and DNG pass an angle computed in
     * setMedia.
     */
    private void setupZoomView(final int rotation)
    {
        zoomView = new ZoomImageView(getContext());
        zoomView.setImageChangeListener(this);
        zoomView.setOnClickListener(this);
        zoomView.setRotationAngle(rotation);

        addView(zoomView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Used for GIF: no rotation and no scale lock.
     */
    private void setupZoomView()
    {
        zoomView = new ZoomImageView(getContext());
        zoomView.setImageChangeListener(this);
        zoomView.setOnClickListener(this);

        addView(zoomView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    public void resetZoom()
    {
        if (zoomView != null)
        {
            // A factor of 1.0 returns the image to its unscaled size; without a zoom view nothing
            // happens.
            zoomView.zoomTo(1.0f);
        }
    }

    public void setMedia(final AppContextHolder settings, final MediaItem media, final int position, final MediaClickListener listener)
    {
        final MediaItem previousMedia = this.media;
        final MediaClickListener previousListener = this.listener;

        // A page binds only once, so a second setMedia without a clear in between throws.
        if (previousMedia != null || previousListener != null)
        {
            throw new IllegalStateException("Media already set.");
        }

        // Here media and listener are already null, so clear only drops any earlier zoom view
        // reference.
        clear();

        this.media = media;
        this.listener = listener;

        // When no branch matches the format, the method throws after media and listener have
        // already been bound.
        final MediaTypes.MediaType format = media.type;

        if ((format == MediaTypes.PNG) || (format == MediaTypes.WEBP) || (format == MediaTypes.BMP))
        {
            setupZoomView(0);
        }
        else if (format == MediaTypes.GIF)
        {
            setupZoomView();
        }
        else if (format.category == 2)
        {
            setupImage();
        }
        else if ((format == MediaTypes.JPEG) || (format == MediaTypes.HEIF) || (format == MediaTypes.DNG))
        {
            // The position argument goes through RotationAngle.fromDegrees, and the degrees it
            // yields rotate the zoom view.
            final int rotation = Focus.RotationAngle.fromDegrees(position).degrees;
            setupZoomView(rotation);
        }
        else
        {
            throw new IllegalArgumentException("Media format not handled: " + format.toString());
        }
    }

    @Override
    public boolean hasError()
    {
        return hasError;
    }

    /**
     * The zoom view stays in the layout, but its listener and image are removed and this page
     * stops referencing it.
     */
    public void clear()
    {
        listener = null;
        media = null;

        if (zoomView != null)
        {
            // Discard all listeners first to avoid unexpected events to the Views.
            zoomView.setImageChangeListener(null);
            zoomView.setImageDrawable(null);
            zoomView = null;
        }
    }

    public ImageView getZoomView()
    {
        // Throws unless media is bound and its format produced a zoom view.
        if (media == null) { throw new IllegalStateException("Media not set."); }
        if (zoomView == null) { throw new IllegalStateException("Zoom ImageView not configured. Media Format: " + media.type.toString()); }

        return zoomView;
    }

    @Override
    public MediaItem getDelegate() {
        return media;
    }

    public void setError()
    {
        hasError = true;
    }
    /**
     * Ignored until both listener and media are bound. The play button on a category 2 entry
     * launches the player directly and needs an AbsBaseActivity context. Every other click goes to the
     * listener.
     */
    @Override
    public void onClick(final View view)
    {
        final MediaClickListener listener = this.listener;
        if (listener == null) { return; }

        final MediaItem media = this.media;
        if (media == null) { return; }

        if (view == playButton)
        {
            final MediaTypes.MediaType format = media.type;
            if (format.category == 2)
            {
                PlayerVideoActivity.launchPlayer((AbsBaseActivity) view.getContext(), this.media.uri);
            }
            else
            {
                listener.onMediaClick(this);
            }
        }
        else
        {
            listener.onMediaClick(this);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // Detaching drops the binding, so a reattached page ignores clicks until setMedia runs
        // again.
        clear();
    }

    public boolean hasZoomView()
    {
        return zoomView != null;
    }

    /**
     * An ErrorDrawable marks the page as failed and leaves the play button unchanged. The button
     * shows only for a drawable that is neither null nor a LoadingDotsDrawable placeholder.
     */
    @Override
    public void onImageChanged(final ZoomImageView zoomView)
    {
        final MediaItem media = this.media;
        // Events that arrive after clear are ignored.
        if (media == null) { return; }

        final Drawable drawable = zoomView.getDrawable();

        if (drawable instanceof ErrorDrawable)
        {
            hasError = true;
            return;
        }

        if (playButton != null)
        {
            playButton.setVisibility((drawable != null) && !(drawable instanceof LoadingDotsDrawable) ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean shouldDelayChildPressedState()
    {
        // False lets children show their pressed state at once instead of after the short delay
        // used inside scrolling containers.
        return false;
    }
}
