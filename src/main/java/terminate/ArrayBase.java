package terminate;

/**
 * Top of the array helper chain; it declares no members.
 */
class ArrayBase {}
