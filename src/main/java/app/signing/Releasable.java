/*
 * Declares one release method with no arguments and no result.
 */
package app.signing;

public interface Releasable {
	void release();
}
