/*
 * Declares no members and is the root of the sequence class chain.
 */
package MM;

class SequencesBase {
}
