package unnamed;

import java.util.Hashtable;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Fog;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.RayIntersection;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public class MeshModel extends SceneObject {
	public VertexBuffer vertices;
	public IndexBuffer[] indices;
	public Appearance[] appearances;
	public int submeshCount = 0;
	public String name;
	public int variant;

	private static final Group pickNode = new Group();
	private static final Group pickRoot = new Group();

	static {
		pickRoot.addChild(pickNode);

		cache = new Hashtable(20);
	}

	private static Hashtable cache;

	public static MeshModel loadNamed(String name, String variantName) {
		return load(name, M3gUtil.hashString(variantName));
	}

	public static MeshModel load(String name, int variant) {
		if (!cache.containsKey(name) || ((Boolean) cache.get(name))
				.booleanValue()) {
			MeshModel skinnedActor = SkinnedActor.tryLoad(name, variant);
			cache.put(name, new Boolean(skinnedActor != null));
			if (skinnedActor != null) {
				return skinnedActor;
			}
		}
		if (((Mesh) AssetCache.load(name, variant)) == null) {
			return null;
		} else
			return new MeshModel(name, variant);
	}

	public static MeshModel createQuad(String textureName,
			boolean centeredVertex) {
		int[] stripIndicesArray = { 0, 1, 3, 2 };
		int[] vertexCount = { 4 };
		short[] vertexArray = centeredVertex ? new short[] { -1, 0, 1, 1, 0, 1,
				1, 0, -1, -1, 0, -1 } : new short[] { 0, 0, 1, 1, 0, 1, 1, 0,
				0, 0, 0, 0 };
		short[] texArray = { 0, 1, 1, 1, 1, 0, 0, 0 };
		VertexArray positions = M3gUtil
				.createBuffer(4, 3, 2);
		positions.set(0, 4, vertexArray);
		VertexBuffer vBuffer = new VertexBuffer();
		vBuffer.setPositions(positions,
				centeredVertex ? 0.5F : 1F, null);
		VertexArray texBuffer = M3gUtil.createBuffer(4, 2, 2);
		texBuffer.set(0, 4, texArray);
		vBuffer.setTexCoords(0, texBuffer, 1, null);
		TriangleStrip triStrip = M3gUtil.createStripFromArrays(stripIndicesArray,
				vertexCount);
		Appearance appearance = new Appearance();
		PolygonMode polyMode = new PolygonMode();
		polyMode.setCulling(PolygonMode.CULL_BACK);
		polyMode.setShading(PolygonMode.SHADE_FLAT);
		polyMode.setPerspectiveCorrectionEnable(true);
		appearance.setPolygonMode(polyMode);
		try {
			Texture2D tex = (Texture2D) AssetCache.load(textureName, 0,
					true);
			appearance.setTexture(0, tex);
			CompositingMode composite = new CompositingMode();
			composite.setBlending(CompositingMode.ALPHA);
			composite.setAlphaThreshold(0F);
			appearance.setCompositingMode(composite);
		} catch (Exception e) {
		}
		return new MeshModel(vBuffer, triStrip, appearance);
	}

	protected MeshModel() {
	}

	protected final void updateWorldTransform() {
		while (!M3gUtil.getBackendState()
				&& vertices.getNormals() == null) {
			int i = vertices.getVertexCount();
			VertexArray normals = M3gUtil.createBuffer(i, 3, 1);
			byte[] vertexArray = new byte[i * 3];
			M3gUtil.fillBytes(vertexArray);
			normals.set(0, i, vertexArray);
			vertices.setNormals(normals);
			break;
		}
		submeshCount = ((Mesh) node).getSubmeshCount();
		M3gUtil.queryCount(this);
		localTransform.markDirty();
		boundingVolume.build();
		int i = submeshCount;
		for (/**/; i-- != 0;) {
			Appearance appearance = appearances[i];
			CompositingMode compositeMode;
			if (appearance == null
					|| (compositeMode = appearance.getCompositingMode()) == null
					|| compositeMode.getBlending() == CompositingMode.REPLACE)
				continue;
			visible2 = true;
			break;
		}
	}

	public MeshModel(VertexBuffer vertexBuffer, IndexBuffer indexBuffer,
			Appearance appearance) {
		setParts(vertexBuffer, indexBuffer, appearance);
	}

	private MeshModel(String name, int variant) {
		this.name = name;
		this.variant = variant;
		Mesh mesh = (Mesh) AssetCache.load(name, variant);
		setBuffers(mesh.getVertexBuffer(),
				M3gUtil.getIndexBuffers(mesh),
				M3gUtil.duplicateAppearances(mesh));
		node.setUserObject(mesh.getUserObject());

	}

	public final void setFog2(Fog fog) {
		int i = submeshCount;
		for (/**/; i-- != 0;) {
			if (appearances[i] != null) {
				appearances[i].setFog(fog);
			}
		}
	}

	public final void setParts(VertexBuffer vertexBuffer,
			IndexBuffer indexBuffer, Appearance appearance) {
		setBuffers(vertexBuffer, new IndexBuffer[] { indexBuffer },
				new Appearance[] { appearance });
	}

	private void setBuffers(VertexBuffer vertexBuffer,
			IndexBuffer[] indexBuffer, Appearance[] appearance) {
		boolean isNew = false;
		this.vertices = vertexBuffer;
		this.indices = indexBuffer;
		this.appearances = appearance;
		submeshCount = indexBuffer.length;
		Object object = null;
		if (node != null) {
			object = node.getUserObject();
		} else {
			isNew = true;
		}
		node = new Mesh(vertexBuffer, indexBuffer, appearance);
		if (isNew) {
			node.setPickingEnable(true);
		} else {
			node.setUserObject(object);
		}
		updateWorldTransform();
	}

	public final void setOpacity(int value) {
		if (value > 255) {
			value = 255;
		} else if (value < 0) {
			value = 0;
		}
		CompositingMode composite = null;
		int i = submeshCount;
		for (/**/; i-- != 0;) {
			CompositingMode compositeMode;
			if (appearances[i] == null) {
				continue;
			}
			if ((compositeMode = appearances[i].getCompositingMode()) == null) {
				if (composite == null) {
					composite = new CompositingMode();
				}
				compositeMode = composite;
			}
			if (value == 255) {
				node.setRenderingEnable(visible);
				compositeMode.setBlending(CompositingMode.REPLACE);
			} else if (value <= 0) {
				node.setRenderingEnable(false);
			} else {
				node.setRenderingEnable(visible);
				compositeMode.setBlending(CompositingMode.ALPHA);
			}
			appearances[i].setCompositingMode(compositeMode);
		}
		super.setOpacity(value);
	}

	public final boolean pickAt(int pickMask, float x, float y,
			RayIntersection rayIntersect) {
		Group group;
		if ((group = (Group) node.getParent()) != null) {
			pickNode.setTransform(((SceneObject) parent).getWorldTransform());
			group.removeChild(node);
		} else {
			Matrix4.tmpTransform.setIdentity();
			pickNode.setTransform(Matrix4.tmpTransform);
		}
		pickNode.addChild(node);
		boolean result = pickRoot.pick(pickMask, x, 10000F, y, 0F,
				-1F, 0F, rayIntersect);
		pickNode.removeChild(node);
		if (group != null) {
			group.addChild(node);
		}
		return result;
	}

	public SceneObject duplicate() {
		MeshModel sceneObject = (MeshModel) super.duplicate();
		sceneObject.name = name;
		sceneObject.variant = variant;
		Appearance[] copies = new Appearance[appearances.length];
		for (int i = copies.length; i-- != 0;) {
			if (appearances[i] != null) {
				copies[i] = (Appearance) appearances[i].duplicate();
				if (copies[i].getCompositingMode() != null) {
					copies[i].setCompositingMode((CompositingMode) copies[i]
							.getCompositingMode().duplicate());
				}
			}
		}
		sceneObject.setBuffers(vertices, indices, copies);
		return sceneObject;
	}

	public String toString() {
		String s = lookupString("name");
		return new StringBuffer(super.toString()).append(' ')
				.append(s == null ? String.valueOf(variant) : s)
				.append('(').append(name).append(')').toString();
	}

}
