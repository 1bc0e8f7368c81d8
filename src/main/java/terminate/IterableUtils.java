package terminate;

/**
 * Adds no members of its own and only extends CollectionSizeUtils.
 */
class IterableUtils extends CollectionSizeUtils {}
