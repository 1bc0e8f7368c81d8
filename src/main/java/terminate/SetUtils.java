/*
 * Adds no members of its own and only extends SetBase.
 */
package terminate;

class SetUtils extends SetBase {}
