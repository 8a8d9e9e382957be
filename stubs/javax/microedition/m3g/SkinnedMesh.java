/*
 * Stand-in for javax.microedition.m3g.SkinnedMesh (JSR-184), with only the members the game calls.
 * Nothing in the game builds one (its .m3g reader is a stand-in that makes plain meshes).
 */
package javax.microedition.m3g;

import java.util.Vector;

public class SkinnedMesh extends Mesh
{
	private Group skeleton;

	public SkinnedMesh(VertexBuffer vertices, IndexBuffer[] submeshes, Appearance[] appearances, Group skeleton)
	{
		super(vertices, submeshes, appearances);
		if (skeleton == null)
			throw new NullPointerException();
		this.skeleton = skeleton;
	}

	void copied()
	{
		super.copied();
		skeleton = (Group) skeleton.duplicate();
	}

	void references(Vector out)
	{
		super.references(out);
		out.addElement(skeleton);
	}

	public Group getSkeleton()
	{
		return skeleton;
	}
}
