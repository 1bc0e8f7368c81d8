package terminate;

/**
 * Adds no members of its own and only extends MutableCollectionUtils.
 */
class CollectionBase extends MutableCollectionUtils {}
