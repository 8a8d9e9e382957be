/*
 * Represents a 3D scene object that wraps an M3G Node. It keeps its local pose twice: once as
 * position2, rotation and scale2, and once as localTransform, whose translation sits in elements
 * 3, 7 and 11. Setters rewrite localTransform and call markDirty, which flags descendants for a
 * world-transform rebuild and flags bounds up through scene-object ancestors. World position,
 * world transform and bounds are rebuilt lazily by their getters from the parent's world
 * transform. render copies localTransform into the node only while that matrix is dirty. The
 * static temporaries are shared by every instance.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.m3g.Fog;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Transform;

public abstract class SceneObject extends Node2 {
	private static final Vec3 tempA = new Vec3();
	private static final Vec3 tempB = new Vec3();
	private static final Vec3 tempC = new Vec3();
	private static final Matrix4 tempMatrix = new Matrix4();
	
	float weight = 0;
	public int renderScope = -1;
	public Node node;

	public final Vec3 position2 = new Vec3(), scale2 = new Vec3(1, 1, 1);
	public final Quaternion rotation = new Quaternion(0, 0, 0, 1);
	public boolean transparent = false, active = false;
	public final Matrix4 localTransform = new Matrix4();
	
	private final Vec3 worldPosition = new Vec3();
	private final Transform worldTransform = new Transform();
	/**
	 * Inverse of the world transform. It is kept only once cacheable is true, and setWorldPosition
	 * uses it to map world points into this object's local space.
	 */
	private Matrix4 cachedTransform;

	private boolean cacheable = false;
	private boolean transformDirty = true;
	boolean boundsDirty = true;
	protected final BoundingVolume boundingVolume;
	
	public SceneObject() {
		// the inherited 2D state is not used by 3D objects
		position = null;
		scale = null;
		anchorPoint = null;
		boundingVolume = new BoundingVolume(this);
	}

	/**
	 * Returns the cached vector itself, refreshed only when transformDirty is set.
	 */
	public final Vec3 getWorldPosition() {
		if (transformDirty) {
			updateWorldTransform();
		}
		return worldPosition;
	}

	public final Transform getWorldTransform() {
		if (transformDirty) {
			updateWorldTransform();
		}
		return worldTransform;
	}
	
	public final Vec3 getAxisZ() {
		// Reads the third basis column and divides out the z scale, so with scale2.z = 2 a column
		// of (0,0,2) becomes (0,0,1). The result is the shared tempA, which the next call
		// overwrites.
		tempA.set(localTransform.elements[2], localTransform.elements[6], localTransform.elements[10]);
		if (scale2.z != 1) tempA.scale(1 / scale2.z);
		return tempA;
	}

	// active and part of the running screen: a scene being loaded starts nothing yet
	public final boolean isActive() {
		return active && isRunning();
	}

	public final void setActive(boolean active) {
		this.active = active;
		// Bounds participation follows the active flag.
		boundingVolume.enabled = active;
	}

	public final BoundingVolume getBoundingVolume() {
		if (!boundingVolume.valid) {
			boundingVolume.updateBounds();
		}
		// The world transform is brought up to date before updateBounds runs, so the bounds are
		// computed against the current transform.
		if (transformDirty) {
			updateWorldTransform();
		}
		if (boundsDirty) {
			updateBounds();
			boundsDirty = false;
		}
		return boundingVolume;
	}
	
	public final float getBoundingRadius() {
		return getBoundingVolume().radius;
	}

	/**
	 * Depth-first search, this object first and then each child in order. It assumes every child
	 * is a SceneObject.
	 */
	public SceneObject findByNode(Node n) {
		if (node == n) return this;
		for (int i = 0; i < children.size; i++) {
			SceneObject o;
			if ((o = ((SceneObject)children.items[i]).findByNode(n)) != null) return o;
		}
		return null;
	}

	public final void setScope(int scope) {
		this.renderScope = scope;
		node.setScope(scope);
	}

	public void setOpacity(int o) {
		// Maps the 0–255 opacity to M3G's 0–1 alpha, so 255 gives 1.0 and 128 gives about 0.502.
		node.setAlphaFactor(o / 255f);
		super.setOpacity(o);
	}

	public final void setZOrder(int zOrder) {
		if (parent != null) {
			// The parent is re-sorted only when this object is actually among its children.
			if (parent.children.contains(this)) {
				this.zOrder = zOrder;
				parent.sortChildren();
			}
			this.zOrder = zOrder;
		} else {
			this.zOrder = zOrder;
		}
	}

	public final void setPosition(Vec3 offset) {
		setPosition(offset.x, offset.y, offset.z);
	}

	public final void setScale(Vec3 v) {
		setScale(v.x, v.y, v.z);
	}

	public final void setWorldPosition(float x, float y, float z) {
		if (!getWorldPosition().isAt(x, y, z)) {
			// Under no parent, a GameView or a SceneRoot, world space equals local space, so the
			// coordinates are stored directly.
			if (parent == null || parent instanceof GameView || parent instanceof SceneRoot) {
				setPosition(x, y, z);
			} else {
				Vec3 target = new Vec3(x, y, z);
				SceneObject parent = (SceneObject)this.parent;
				// Making the parent cacheable forces updateWorldTransform to store the parent's
				// inverse world matrix, which then turns the world target into parent-local
				// coordinates. The flag stays set afterwards.
				if (!parent.cacheable || parent.transformDirty) {
					parent.cacheable = true;
					parent.updateWorldTransform();
				}
				parent.cachedTransform.transformVector(target);
				setPosition(target);
			}
		}
	}

	public void setPosition(float x, float y, float z) {
		position2.set(x, y, z);
		Matrix4 transform = localTransform;
		// Only a real change touches the matrix and calls markDirty, so re-setting the same
		// position causes no world-transform or bounds rebuild.
		if (transform.elements[3] != x || transform.elements[7] != y || transform.elements[11] != z) {
			transform.elements[3] = x;
			transform.elements[7] = y;
			transform.elements[11] = z;
			transform.markDirty();
			markDirty();
		}
	}

	public final void sortChildren() {
		return;
	}

	public void setFog2(Fog fog) {
		// Passes the fog to every child, last to first. This base version changes nothing on its
		// own node.
		int n = children.size;
		while (n-- != 0) {
			((SceneObject)children.items[n]).setFog2(fog);
		}
	}

	public final void translate(Vec3 offset) {
		translate(offset.x, offset.y, offset.z);
	}

	public final void setScale(float x, float y, float z) {
		// A near-zero x scale is replaced by a uniform 0.00001, so setScale(0, 5, 5) becomes
		// (0.00001, 0.00001, 0.00001).
		if (Math.abs(x) < 0.000001f) {
			x = y = z = 0.00001f;
		}
		if (!scale2.isAt(x, y, z)) {
			// The matrix is rebuilt from rotation and position before scaling, so the new scale
			// replaces the old one instead of multiplying it.
			localTransform.setQuaternion(rotation);
			localTransform.elements[3] = position2.x;
			localTransform.elements[7] = position2.y;
			localTransform.elements[11] = position2.z;
			localTransform.scale(x, y, z);
			scale2.set(x, y, z);
			markDirty();
		}
	}

	public final void translate(float x, float y, float z) {
		if (x != 0 || y != 0 || z != 0) {
			Matrix4 transform = localTransform;
			// Moves along the parent's axes by adding to the translation column, then copies that
			// column back into position2.
			transform.elements[3] += x;
			transform.elements[7] += y;
			transform.elements[11] += z;
			localTransform.markDirty();
			position2.set(transform.elements[3], transform.elements[7], transform.elements[11]);
			markDirty();
		}
	}

	public final void translateLocal(Vec3 offset) {
		translateLocal(offset.x, offset.y, offset.z);
	}
	
	public void translateLocal(float x, float y, float z) {
		if (x != 0 || y != 0 || z != 0) {
			Matrix4 transform = localTransform;
			// Offsets are divided by the matrix's own scale before the local translate, so with
			// scale2.x = 2 an x of 4 passes 2.
			transform.translate(x / scale2.x, y / scale2.y, z / scale2.z);
			position2.set(transform.elements[3], transform.elements[7], transform.elements[11]);
			markDirty();
		}
	}

	public final void setVisible(boolean v) {
		visible = v;
		node.setRenderingEnable(v);
	}
	
	/**
	 * Builds an orthonormal basis with z along the direction, x = up × z and y = z × x, and writes
	 * them as the matrix columns. A direction parallel to (0,1,0) gives a zero cross product.
	 */
	private void applyLookDirection(float x, float y, float z) {
		tempB.set(0, 1, 0);
		tempA.set(x, y, z);
		tempA.normalize();
		tempC.setToCross(tempB, tempA);
		tempC.normalize();
		tempB.setToCross(tempA, tempC);
		tempB.normalize();
		localTransform.elements[0] = tempC.x;
		localTransform.elements[1] = tempB.x;
		localTransform.elements[2] = tempA.x;
		localTransform.elements[4] = tempC.y;
		localTransform.elements[5] = tempB.y;
		localTransform.elements[6] = tempA.y;
		localTransform.elements[8] = tempC.z;
		localTransform.elements[9] = tempB.z;
		localTransform.elements[10] = tempA.z;
		// The quaternion is read before scaling so rotation stays unscaled. The scale is then
		// re-applied, and the translation column is left as it was.
		localTransform.getQuaternion(rotation);
		localTransform.scale(scale2.x, scale2.y, scale2.z);
		localTransform.markDirty();
		markDirty();
	}
	
	public final void setLookDirection(Vec3 dir) {
		applyLookDirection(dir.x, dir.y, dir.z);
	}

	public void rotate(float angle, float x, float y, float z) {
		if (angle == 0) return;
		Matrix4 transform = localTransform;
		float[] m;
		// setAxisAngle leaves the rotation in Matrix4.tmpMatrix. The upper 3×3 is then multiplied
		// on the right by it, which turns about local axes and keeps translation. Angles within
		// ±0.000001 skip this but still resync rotation.
		if (angle > 0.000001f || angle < -0.000001f) {
			transform.setAxisAngle(angle, x, y, z);
			m = Matrix4.tmpMatrix.elements;
			float m00 = m[0];
			float m01 = m[1];
			float m02 = m[2];
			float m10 = m[4];
			float m11 = m[5];
			float m12 = m[6];
			float m20 = m[8];
			float m21 = m[9];
			float m22 = m[10];
			m = transform.elements;
			float m04 = m[0];
			float m14 = m[1];
			float m24 = m[2];
			m[0] = m04 * m00 + m14 * m10 + m24 * m20;
			m[1] = m04 * m01 + m14 * m11 + m24 * m21;
			m[2] = m04 * m02 + m14 * m12 + m24 * m22;
			m04 = m[4];
			m14 = m[5];
			m24 = m[6];
			m[4] = m04 * m00 + m14 * m10 + m24 * m20;
			m[5] = m04 * m01 + m14 * m11 + m24 * m21;
			m[6] = m04 * m02 + m14 * m12 + m24 * m22;
			m04 = m[8];
			m14 = m[9];
			m24 = m[10];
			m[8] = m04 * m00 + m14 * m10 + m24 * m20;
			m[9] = m04 * m01 + m14 * m11 + m24 * m21;
			m[10] = m04 * m02 + m14 * m12 + m24 * m22;
			transform.markDirty();
		}
		localTransform.getQuaternion(rotation);
		markDirty();
	}

	public final void refreshRotation() {
		setRotation(rotation.x, rotation.y, rotation.z, rotation.w);
	}
	
	public final void setRotation(Quaternion q) {
		setRotation(q.x, q.y, q.z, q.w);
	}

	public void setRotation(float x, float y, float z, float w) {
		rotation.set(x, y, z, w);
		localTransform.setQuaternion(rotation);
		localTransform.elements[3] = position2.x;
		localTransform.elements[7] = position2.y;
		localTransform.elements[11] = position2.z;
		localTransform.scale(scale2.x, scale2.y, scale2.z);
		markDirty();
	}

	public final void setEulerAngles(float rotX, float rotY, float rotZ) {
		float f = 0.5f;
		// degrees to radians
		rotZ *= 0.017453292f;
		rotY *= 0.017453292f;
		rotX *= 0.017453292f;
		double d = Math.sin(rotZ * f), d1 = Math.cos(rotZ * f), d2 = Math.sin(rotX * f), d3 = Math.cos(rotX * f), d4 = Math.sin(rotY * f), d5 = Math.cos(rotY * f), d6 = d5 * d2, d7 = d4 * d3, d8 = d5 * d3, d9 = d4 * d2;
		rotation.x = (float)(d6 * d1 + d7 * d);
		rotation.y = (float)(d7 * d1 - d6 * d);
		rotation.z = (float)(d8 * d - d9 * d1);
		rotation.w = (float)(d8 * d1 + d9 * d);
		refreshRotation();
	}

	public final void aimAt(float x, float y, float z) {
		// Nudges x when the target is straight above or below, so the direction is never parallel
		// to the up vector used by applyLookDirection.
		if (getWorldPosition().x == x && getWorldPosition().z == z) x += 0.0001f;
		// The direction runs from the target to this object, so local +Z points away from the
		// target and −Z faces it.
		applyLookDirection(getWorldPosition().x - x, getWorldPosition().y - y, getWorldPosition().z - z);
	}

	public final void aimAt(Vec3 aim) {
		aimAt(aim.x, aim.y, aim.z);
	}

	public final void transformPoint(Vec3 offset) {
		// Maps offset in place from local to world coordinates.
		tempMatrix.setTransform(getWorldTransform());
		tempMatrix.transformVector(offset);
	}

	public final void markDirty() {
		// An already-dirty object returns at once. Each change therefore walks the subtree only
		// once until the next rebuild clears the flag.
		if (!transformDirty) {
			SceneObject parent;
			transformDirty = true;
			for (int i = children.size; i-- != 0; ) {
				Node2 object = children.items[i];
				if ((object instanceof SceneObject))
					((SceneObject)object).markDirty();
			}
			// flag the bounds of this object and every scene object above it
			parent = this;
			while (true) {
				parent.boundsDirty = true;
				if (!(parent.parent instanceof SceneObject)) return;
				parent = (SceneObject)parent.parent;
			}
		}
	}

	/**
	 * When ensureBuilt reports false, the existing volume's world-space data is refreshed instead.
	 */
	public void updateBounds() {
		if (!boundingVolume.ensureBuilt()) {
			boundingVolume.updateWorld();
		}
	}

	private void updateWorldTransform() {
		// Top-level objects use the local matrix as their world matrix.
		if (parent instanceof SceneRoot || parent instanceof GameView || parent == null) {
			this.worldPosition.copyFrom(position2);
			this.worldTransform.set(localTransform.elements);
		} else {
			// The parent's getter, which may rebuild the parent through tempMatrix, finishes
			// before setTransform overwrites tempMatrix.
			tempMatrix.setTransform(((SceneObject)parent).getWorldTransform());
			// Multiplies parent by local in place, row by row. The translation gains the parent's
			// rotated copy of the local translation. Both bottom rows are taken as (0,0,0,1).
			if (!localTransform.isIdentity()) {
				float m00 = localTransform.elements[0];
				float m01 = localTransform.elements[1];
				float m02 = localTransform.elements[2];
				float m03 = localTransform.elements[3];
				float m10 = localTransform.elements[4];
				float m11 = localTransform.elements[5];
				float m12 = localTransform.elements[6];
				float m13 = localTransform.elements[7];
				float m20 = localTransform.elements[8];
				float m21 = localTransform.elements[9];
				float m22 = localTransform.elements[10];
				float m23 = localTransform.elements[11];
				float n00 = tempMatrix.elements[0];
				float n01 = tempMatrix.elements[1];
				float n02 = tempMatrix.elements[2];
				tempMatrix.elements[0] = n00 * m00 + n01 * m10 + n02 * m20;
				tempMatrix.elements[1] = n00 * m01 + n01 * m11 + n02 * m21;
				tempMatrix.elements[2] = n00 * m02 + n01 * m12 + n02 * m22;
				tempMatrix.elements[3] += n00 * m03 + n01 * m13 + n02 * m23;
				n00 = tempMatrix.elements[4];
				n01 = tempMatrix.elements[5];
				n02 = tempMatrix.elements[6];
				tempMatrix.elements[4] = n00 * m00 + n01 * m10 + n02 * m20;
				tempMatrix.elements[5] = n00 * m01 + n01 * m11 + n02 * m21;
				tempMatrix.elements[6] = n00 * m02 + n01 * m12 + n02 * m22;
				tempMatrix.elements[7] += n00 * m03 + n01 * m13 + n02 * m23;
				n00 = tempMatrix.elements[8];
				n01 = tempMatrix.elements[9];
				n02 = tempMatrix.elements[10];
				tempMatrix.elements[8] = n00 * m00 + n01 * m10 + n02 * m20;
				tempMatrix.elements[9] = n00 * m01 + n01 * m11 + n02 * m21;
				tempMatrix.elements[10] = n00 * m02 + n01 * m12 + n02 * m22;
				tempMatrix.elements[11] += n00 * m03 + n01 * m13 + n02 * m23;
				tempMatrix.markDirty();
			}
			worldTransform.set(tempMatrix.elements);
			worldPosition.set(tempMatrix.elements[3], tempMatrix.elements[7], tempMatrix.elements[11]);
		}
		if (cacheable) {
			if (cachedTransform == null)
				cachedTransform = new Matrix4();
			cachedTransform.setTransform(worldTransform);
			cachedTransform.invert();
		}
		transformDirty = false;
	}

	public void beforeRender(float dt, GameView gv) {
		return;
	}

	public void afterRender(float dt, GameView gv) {
		return;
	}

	public void render(float dt, GameView gv) {
		// A hidden object keeps its dirty flag, so the pending transform reaches the node once it
		// becomes visible again.
		if (visible && localTransform.dirty) {
			Matrix4.tmpTransform.set(localTransform.elements);
			node.setTransform(Matrix4.tmpTransform);
			localTransform.dirty = false;
		}
	}

	public SceneObject duplicate() {
		SceneObject duplicate;
		try {
			// Needs a public no-argument constructor. If reflection fails, the method returns
			// null.
			duplicate = (SceneObject)getClass().newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		duplicate.node = (Node)node.duplicate();
		duplicate.transparent = transparent;
		duplicate.setPickable(pickable);
		duplicate.setPosition(position2);
		duplicate.setRotation(rotation);
		duplicate.setScale(scale2);
		duplicate.setVisible(visible);
		duplicate.setOpacity(opacity);
		duplicate.setScope(renderScope);
		duplicate.setZOrder(zOrder);
		// The setters above fill position2, rotation and scale2. This copy then makes the matrix
		// exactly match the source.
		duplicate.localTransform.setMatrix(localTransform);
		// Children are duplicated recursively, so the whole subtree is copied.
		for (int i = 0; i < children.size; i++)
			duplicate.addChild(((SceneObject)children.items[i]).duplicate());
		return duplicate;
	}

	public final String lookupString(String key) {
		if (node != null && node.getUserObject() != null && node.getUserObject() instanceof Hashtable)
			try {
				String s;
				// The user object maps the integer hash of the key to UTF-8 bytes, and the decoded
				// string drops its final character. Any exception, including a missing key, ends
				// in null.
				return (s = new String((byte[])((Hashtable)node.getUserObject()).get(new Integer(M3gUtil.hashString(key))), "UTF-8")).substring(0, s.length() - 1);
			} catch (Exception e) {}
		return null;
	}

	public String toString() {
		String[] s;
		// Keeps the text after the last '.' and before '@', so "a.b.Foo@1f" becomes "Foo".
		return AppCanvas.split((s = AppCanvas.split(super.toString(), "."))[s.length - 1], "@")[0];
	}

	public void setPickable(boolean b) {
		pickable = b;
		node.setPickingEnable(b);
	}
}
