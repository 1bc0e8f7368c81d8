package enforceinterface;

/**
 * Declares nothing and inherits everything from KotlinBaseE unchanged.
 */
class KotlinBaseB extends KotlinBaseE {
}
