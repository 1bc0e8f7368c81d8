package terminate;

/**
 * Top of the set helper chain; it declares no members.
 */
class SetBase {}
