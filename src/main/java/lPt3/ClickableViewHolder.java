/*
 * A RecyclerView holder over a CheckableTextView that forwards taps and long presses to a
 * SelectionListener, along with the stored position and sub-position.
 */
package lPt3;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ClickableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
  /**
   * These stay -1 until setPosition is called and are passed unchanged to the listener.
   */
  private int position = -1;
  private int subPosition = -1;
  private selection.SelectionListener listener;

  public ClickableViewHolder(CheckableTextView view) {
    super(view);
    view.setHapticFeedbackEnabled(false);
    view.setSoundEffectsEnabled(false);
  }

  public void setText(String text) {
    ((CheckableTextView) itemView).setText(text);
  }

  public void setState(boolean isSelectable, boolean isChecked) {
    CheckableTextView view = (CheckableTextView) this.itemView;
    view.setChecked(isSelectable);
    view.setSelected(isChecked);
    // Taps are wired only for selectable rows; long presses are wired separately in setListener.
    if (isSelectable) {
      view.setOnClickListener(this);
    } else {
      view.setOnClickListener(null);
    }
  }

  public void setListener(selection.SelectionListener listener) {
    this.listener = listener;
    if (listener != null) {
      itemView.setOnLongClickListener(this);
    } else {
      // Clearing the listener also drops the tap handler set by setState, so the row needs
      // setState again before it takes taps.
      itemView.setOnClickListener(null);
      itemView.setOnLongClickListener(null);
    }
  }

  @Override
  public void onClick(View view) {
    if (listener == null) {
      return;
    }
    listener.onItemClick(position, subPosition);
  }

  @Override
  public boolean onLongClick(View view) {
    if (listener == null) {
      return false;
    }
    listener.onItemLongClick(position, subPosition);
    // Returning true consumes the long press, so no tap is reported after it.
    return true;
  }

  public void setPosition(int position, int subPosition) {
    this.position = position;
    this.subPosition = subPosition;
  }

  public void unbind() {
    setListener(null);
  }
}
