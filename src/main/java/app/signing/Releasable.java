package app.signing;

/**
 * FileSigner calls release on its trailer streams before closing them.
 */
public abstract interface Releasable {
	public abstract void release();
}
