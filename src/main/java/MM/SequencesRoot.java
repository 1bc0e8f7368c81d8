/*
 * Declares no members and sits between SequenceFactory and SequencesBase in the class chain.
 */
package MM;

class SequencesRoot extends SequencesBase {
}
