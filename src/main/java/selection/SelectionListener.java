package selection;

/**
 * Told when a sectioned list item is clicked or long-clicked, by its position and sub-position.
 */
public interface SelectionListener {

  void onItemClick(int position, int subPosition);

  void onItemLongClick(int position, int subPosition);
}
