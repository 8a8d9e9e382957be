/*
 * Stand-in for javax.microedition.m3g.Group (JSR-184), with only the members the game calls:
 * the child list and pick, a ray against the triangles of the meshes below this group.
 */
package javax.microedition.m3g;

import java.util.Vector;

public class Group extends Node
{
	private Vector children = new Vector();

	void copied()
	{
		super.copied();
		Vector original = children;
		children = new Vector();
		for (int i = 0; i < original.size(); i++)
			addChild((Node) ((Node) original.elementAt(i)).duplicate());
	}

	void references(Vector out)
	{
		super.references(out);
		for (int i = 0; i < children.size(); i++)
			out.addElement(children.elementAt(i));
	}

	public void addChild(Node child)
	{
		if (child == null)
			throw new NullPointerException();
		// Unlike JSR-184, this stub does not reject a World node or a parentless ancestor of this
		// group as the child.
		if (child == this || child.parent != null)
			throw new IllegalArgumentException("child already has a parent");
		children.addElement(child);
		child.parent = this;
	}

	public void removeChild(Node child)
	{
		if (child != null && children.removeElement(child))
			child.parent = null;
	}

	public int getChildCount()
	{
		return children.size();
	}

	public Node getChild(int index)
	{
		return (Node) children.elementAt(index);
	}

	/** Ray (ox,oy,oz)+t(dx,dy,dz) in this group's coordinates. */
	public boolean pick(int scope, float ox, float oy, float oz, float dx, float dy, float dz, RayIntersection ri)
	{
		if (dx == 0 && dy == 0 && dz == 0)
			throw new IllegalArgumentException("zero ray direction");
		return pickRay(scope, new double[] { ox, oy, oz, dx, dy, dz }, ri);
	}

	/** Ray through the viewport point (x,y) in [0,1] (y down) of camera, from its near plane (t=0) to its far plane (t=1). */
	public boolean pick(int scope, float x, float y, Camera camera, RayIntersection ri)
	{
		if (camera.getRoot() != getRoot())
			throw new IllegalStateException("camera is not in this group's scene");
		Transform p = new Transform();
		camera.getProjection(p);
		p.invert();
		float[] pts = { 2 * x - 1, 1 - 2 * y, -1, 1, 2 * x - 1, 1 - 2 * y, 1, 1 };
		p.transform(pts);
		Transform toGroup = new Transform();
		getWorldTransform(toGroup);
		toGroup.invert();
		Transform cam = new Transform();
		camera.getWorldTransform(cam);
		toGroup.postMultiply(cam);
		for (int i = 0; i < 8; i += 4)
		{
			float w = pts[i + 3];
			pts[i] /= w;
			pts[i + 1] /= w;
			pts[i + 2] /= w;
			pts[i + 3] = 1;
		}
		toGroup.transform(pts);
		double[] ray = new double[6];
		for (int i = 0; i < 3; i++)
		{
			ray[i] = pts[i] / pts[3];
			ray[3 + i] = pts[4 + i] / pts[7] - ray[i];
		}
		return pickRay(scope, ray, ri);
	}

	private boolean pickRay(int scope, double[] ray, RayIntersection ri)
	{
		Hit hit = new Hit();
		hit.ray = ray;
		hit.scope = scope;
		hit.t = Double.POSITIVE_INFINITY;
		pickChildren(new Transform(), hit);
		if (hit.node == null)
			return false;
		if (ri != null)
		{
			// Only node, distance and ray are filled in this stub; JSR-184's RayIntersection also
			// reports submesh index, normal and texture coordinates.
			ri.node = hit.node;
			ri.distance = (float) hit.t;
			for (int i = 0; i < 6; i++)
				ri.ray[i] = (float) ray[i];
		}
		return true;
	}

	/** Visits the pickable nodes below this group; composite is this group's transform to the picking group. */
	private void pickChildren(Transform composite, Hit hit)
	{
		for (int i = 0; i < children.size(); i++)
		{
			Node child = (Node) children.elementAt(i);
			if (!child.picking)
				continue;
			Transform t = new Transform();
			child.getCompositeTransform(t);
			Transform c = new Transform(composite);
			c.postMultiply(t);
			if (child instanceof Group)
				((Group) child).pickChildren(c, hit);
			else if (child instanceof Mesh && (child.scope & hit.scope) != 0)
				pickMesh((Mesh) child, c, hit);
		}
	}

	private static void pickMesh(Mesh mesh, Transform c, Hit hit)
	{
		float[] scaleBias = new float[4];
		VertexArray positions = mesh.getVertexBuffer().getPositions(scaleBias);
		if (positions == null)
			return;
		int n = positions.count;
		int comps = positions.components;
		float[] v = new float[n * 4];
		for (int i = 0; i < n; i++)
		{
			for (int k = 0; k < 3; k++)
				v[i * 4 + k] = positions.data[i * comps + k] * scaleBias[0] + scaleBias[1 + k];
			v[i * 4 + 3] = 1;
		}
		c.transform(v);
		for (int s = 0; s < mesh.getSubmeshCount(); s++)
		{
			int[] tri = mesh.getIndexBuffer(s).triangles();
			for (int i = 0; i + 2 < tri.length; i += 3)
			{
				double t = intersect(hit.ray, v, tri[i] * 4, tri[i + 1] * 4, tri[i + 2] * 4);
				if (t >= 0 && t < hit.t)
				{
					hit.t = t;
					hit.node = mesh;
				}
			}
		}
	}

	/** Moller-Trumbore, both faces; the ray parameter t of the hit, or -1. */
	private static double intersect(double[] r, float[] v, int a, int b, int c)
	{
		double aw = v[a + 3], bw = v[b + 3], cw = v[c + 3];
		double x0 = v[a] / aw, y0 = v[a + 1] / aw, z0 = v[a + 2] / aw;
		double e1x = v[b] / bw - x0, e1y = v[b + 1] / bw - y0, e1z = v[b + 2] / bw - z0;
		double e2x = v[c] / cw - x0, e2y = v[c + 1] / cw - y0, e2z = v[c + 2] / cw - z0;
		double px = r[4] * e2z - r[5] * e2y, py = r[5] * e2x - r[3] * e2z, pz = r[3] * e2y - r[4] * e2x;
		double det = e1x * px + e1y * py + e1z * pz;
		if (det == 0)
			return -1;
		double sx = r[0] - x0, sy = r[1] - y0, sz = r[2] - z0;
		double u = (sx * px + sy * py + sz * pz) / det;
		if (u < 0 || u > 1)
			return -1;
		double qx = sy * e1z - sz * e1y, qy = sz * e1x - sx * e1z, qz = sx * e1y - sy * e1x;
		double w = (r[3] * qx + r[4] * qy + r[5] * qz) / det;
		if (w < 0 || u + w > 1)
			return -1;
		return (e2x * qx + e2y * qy + e2z * qz) / det;
	}

	private static final class Hit
	{
		double[] ray;
		int scope;
		double t;
		Node node;
	}
}
