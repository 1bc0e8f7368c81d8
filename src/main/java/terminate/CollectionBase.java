package terminate;

/**
 * Adds no members of its own and only extends CollectionHelpers.
 */
class CollectionBase extends CollectionHelpers {}
