package BooleanValue;

import ReadString.BlockListener;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnedor.cp.R;

import getMemoryBlock.MediaItem2;

/**
 * Holds one album record: its cover image and its title. A tap reports the album to the listener.
 */
public final class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final ImageView cover;
    private final TextView title;

    private MediaItem2 album;
    private BlockListener listener;

    public AlbumViewHolder(final View view) {
        super(view);
        this.cover = view.findViewById(R.id.gallery_album_cover);
        this.title = view.findViewById(R.id.gallery_album_title);
    }

    /**
     * Binds the album title, its colour and icon, and the tap listener. A null album clears the
     * title and removes the tap listener.
     */
    public void bind(final MediaItem2 album, final int titleColor, final Drawable icon, final BlockListener listener) {
        this.album = album;
        this.listener = listener;
        if (album == null) {
            this.title.setText(null);
            this.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            this.itemView.setOnClickListener(null);
            return;
        }
        this.title.setText(album.bucketDisplayName);
        this.title.setTextColor(titleColor);
        this.title.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        this.itemView.setOnClickListener(listener != null ? this : null);
    }

    @Override
    public void onClick(final View view) {
        if (this.listener != null && this.album != null) {
            this.listener.onBlockChanged(this.album);
        }
    }
}
