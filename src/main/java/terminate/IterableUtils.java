package terminate;

/**
 * Adds no members of its own and only extends IterableBase.
 */
class IterableUtils extends IterableBase {}
