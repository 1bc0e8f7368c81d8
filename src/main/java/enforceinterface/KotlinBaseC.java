/*
 * Declares no members; it sits between KotlinBaseA and DoubleBase.
 */
package enforceinterface;

class KotlinBaseC extends KotlinBaseA {

}
