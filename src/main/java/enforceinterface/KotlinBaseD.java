package enforceinterface;

/**
 * Adds no members to KotlinBaseB and exists only as a link.
 */
class KotlinBaseD extends KotlinBaseB {

}
