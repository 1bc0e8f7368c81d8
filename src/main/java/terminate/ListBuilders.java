package terminate;

/**
 * Top of the collection helper chain; it declares no members.
 */
class ListBuilders {}
