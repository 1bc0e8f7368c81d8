package enforceinterface;

/**
 * Adds no members to KotlinBaseRoot and exists only as a link.
 */
class KotlinBaseD extends KotlinBaseRoot {

}
