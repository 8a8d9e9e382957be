/*
 * Stand-in for javax.microedition.m3g.Node (JSR-184), with only the members the game calls:
 * parent link, scope, picking and rendering flags, alpha factor.
 */
package javax.microedition.m3g;

public abstract class Node extends Transformable
{
	Node parent;
	int scope = -1;
	boolean picking = true;
	boolean rendering = true;
	float alphaFactor = 1;

	void copied()
	{
		super.copied();
		parent = null;
	}

	public Node getParent()
	{
		return parent;
	}

	public void setScope(int scope)
	{
		this.scope = scope;
	}

	public void setPickingEnable(boolean enable)
	{
		picking = enable;
	}

	public void setRenderingEnable(boolean enable)
	{
		rendering = enable;
	}

	public boolean isRenderingEnabled()
	{
		return rendering;
	}

	public void setAlphaFactor(float alphaFactor)
	{
		if (alphaFactor < 0 || alphaFactor > 1)
			throw new IllegalArgumentException("alphaFactor " + alphaFactor);
		this.alphaFactor = alphaFactor;
	}

	/** This node's transform to the root of its tree (the composite transforms from the root down). */
	void getWorldTransform(Transform out)
	{
		if (parent == null)
		{
			getCompositeTransform(out);
			return;
		}
		parent.getWorldTransform(out);
		Transform t = new Transform();
		getCompositeTransform(t);
		out.postMultiply(t);
	}

	Node getRoot()
	{
		Node n = this;
		while (n.parent != null)
			n = n.parent;
		return n;
	}
}
