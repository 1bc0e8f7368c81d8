/*
 * Empty root of the class chain that LongParsingKt descends from.
 */
package enforceinterface;

class KotlinBaseE {

}
