/*
 * Stand-in for javax.microedition.m3g.Mesh (JSR-184), with only the members the game calls.
 */
package javax.microedition.m3g;

import java.util.Vector;

/**
 * Has no setAppearance as M3G does, so each submesh keeps the appearance given to the constructor.
 */
public class Mesh extends Node
{
	private VertexBuffer vertices;
	private IndexBuffer[] submeshes;
	private Appearance[] appearances;

	public Mesh(VertexBuffer vertices, IndexBuffer[] submeshes, Appearance[] appearances)
	{
		if (vertices == null || submeshes == null)
			throw new NullPointerException();
		if (submeshes.length == 0 || (appearances != null && appearances.length < submeshes.length))
			throw new IllegalArgumentException();
		this.vertices = vertices;
		this.submeshes = new IndexBuffer[submeshes.length];
		this.appearances = new Appearance[submeshes.length];
		for (int i = 0; i < submeshes.length; i++)
		{
			if (submeshes[i] == null)
				throw new NullPointerException();
			this.submeshes[i] = submeshes[i];
			this.appearances[i] = appearances == null ? null : appearances[i];
		}
	}

	void copied()
	{
		super.copied();
		submeshes = (IndexBuffer[]) submeshes.clone();
		appearances = (Appearance[]) appearances.clone();
	}

	void references(Vector out)
	{
		super.references(out);
		out.addElement(vertices);
		for (int i = 0; i < submeshes.length; i++)
		{
			out.addElement(submeshes[i]);
			out.addElement(appearances[i]);
		}
	}

	public VertexBuffer getVertexBuffer()
	{
		return vertices;
	}

	public IndexBuffer getIndexBuffer(int index)
	{
		return submeshes[index];
	}

	public Appearance getAppearance(int index)
	{
		return appearances[index];
	}

	public int getSubmeshCount()
	{
		return submeshes.length;
	}
}
