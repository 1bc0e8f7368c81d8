/*
 * Declares no members and links CollectionSequenceOps to SequenceFactory in the class chain.
 */
package MM;

class SequencesFacadeBase extends SequenceFactory {
}
