/*
 * Declares no members; it sits between KotlinBaseD and KotlinBaseC.
 */
package enforceinterface;

class KotlinBaseA extends KotlinBaseD {
}
