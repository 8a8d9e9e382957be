/*
 * Stand-in for javax.microedition.m3g.IndexBuffer (JSR-184), with only the members the game calls.
 */
package javax.microedition.m3g;

public abstract class IndexBuffer extends Object3D
{
	/** The triangles as a list, three vertex indices each (Group.pick reads these). */
	abstract int[] triangles();

	/** M3G 1.1: the number of indices getIndices writes (three per triangle). */
	public int getIndexCount()
	{
		return triangles().length;
	}

	/** M3G 1.1: the triangles as a list, three indices per triangle. */
	public void getIndices(int[] indices)
	{
		int[] t = triangles();
		System.arraycopy(t, 0, indices, 0, t.length);
	}
}
