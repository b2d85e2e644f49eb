/*
 * Creates one ResourceReader for a bundled resource path when the class initializes.
 */
package unnamed;

public final class ProgramResource {

	public static final ResourceReader resource;
	
	static {
		resource = new ResourceReader("/org/jalsanix/smsmyposition/resources/program.resource");
	}
	
}
