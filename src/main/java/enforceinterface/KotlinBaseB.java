package enforceinterface;

/**
 * Declares nothing and inherits everything from KotlinBaseParent unchanged.
 */
class KotlinBaseB extends KotlinBaseParent {
}
