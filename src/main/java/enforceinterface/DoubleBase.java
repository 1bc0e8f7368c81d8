/*
 * Declares no members; LongParsingKt extends it, and it extends KotlinBaseC.
 */
package enforceinterface;

class DoubleBase extends KotlinBaseC {
}
