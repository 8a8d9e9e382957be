/*
 * Static helpers for the M3G code: a string hash, one shared scratch StringBuffer, array fills,
 * loading of scene nodes and textures, per-submesh readers, and wrappers that forward geometry
 * creation to one GeometryFactory backend chosen at class load. loadNode reads a model through
 * ModelLoader, detaches the requested node from its World and, for a Mesh, passes the rest of that
 * World to collectTextureMeshes; failed keys are remembered so repeats return null at once.
 */
package unnamed;

import java.io.InputStream;
import java.util.Stack;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.VertexBuffer;
import javax.microedition.m3g.World;

public final class M3gUtil
{
	/**
	 * Shared by borrowBuffer, formatTwoDigits and Matrix4.toString; each call clears it, so a
	 * buffer returned earlier is overwritten by the next call.
	 */
	private static final StringBuffer scratchBuffer= new StringBuffer( 3);
	/**
	 * Keys of path followed by id for loads that returned null; loadNode skips any key found here.
	 */
	private static Stack failedKeys= new Stack();
	private static GeometryFactory backend;

	/**
	 * CompactGeometryFactory is used in android mode or when the platform reports M3G version 1.1;
	 * any other case gets the plain GeometryFactory.
	 */
	static
	{ 
		if( AppCanvas.androidMode || "1.1".equals( System.getProperty( "microedition.m3g.version")))
			backend= new CompactGeometryFactory();
		else
			backend= new GeometryFactory();
	}

	/**
	 * Walks the characters from last to first through a multiply-add step, then clears the sign
	 * and keeps the low 30 bits, giving 0 to 1073741823. Example: "a" gives 1013904223 + 97 =
	 * 1013904320, already below 2^30, so that is the result.
	 */
	public static int hashString( String text)
	{
		int j= 0;

		for( int k= text.length(); k-- > 0; ) 
		{
			j= j * 1664525 + 1013904223 + text.charAt( k);
		}

		return Math.abs( j) & 1073741823;
	}

	public static StringBuffer borrowBuffer( String text)
	{
		scratchBuffer.setLength( 0);
		scratchBuffer.append( text);
		return scratchBuffer;
	}

	/**
	 * Pads with zeros up to two characters: 7 gives "07", while 42, 123 and -5 are returned
	 * unchanged.
	 */
	public static String formatTwoDigits( int value)
	{
		scratchBuffer.delete( 0, scratchBuffer.length());
		int i= 2 - String.valueOf( value).length();
		while( i-- > 0) 
		{
			scratchBuffer.append( '0');
		}
		scratchBuffer.append( value);
		return scratchBuffer.toString();
	}

	/**
	 * Sets the first element, then doubles the filled prefix with arraycopy, clamping the last
	 * copy to the array end. For length 5: index 0 is set, then copies fill 1, then 2 to 3, then
	 * 4.
	 */
	public static void fillBytes( byte[] array)
	{
		int k= array.length;
		if( k > 0)
			array[0]= Byte.MAX_VALUE;

		for( int l= 1; l < k; l <<= 1)
		{
			System.arraycopy( array, 0, array, l, k - l < l ? k - l : l);
		}
	}

	public static void fillObjects( Object[] array)
	{
		int k= array.length;
		if( k > 0)
			array[0]= null;

		for( int l= 1; l < k; l <<= 1)
		{
			System.arraycopy( array, 0, array, l, k - l < l ? k - l : l);
		}
	}

	/**
	 * Only the first count entries are filled; a count of zero or less leaves the array untouched.
	 */
	public static void fillObjectsUpTo( Object[] array, int count)
	{
		int k= count;
		if( k > 0)
		{
			array[0]= null;

			for( int l= 1; l < k; l <<= 1)
			{
				System.arraycopy( array, 0, array, l, k - l < l ? k - l : l);
			}
		}
	}

	public static void fillInts( int[] array)
	{
		int k= array.length;
		
		if( k > 0)
			array[0]= 4;
		
		for( int l= 1; l < k; l <<= 1 )
		{
			System.arraycopy( array, 0, array, l, k - l < l ? k - l : l);
		}
	}

	/**
	 * Takes child 0 until the world has none, removing each, so the world ends up empty; each Mesh
	 * whose first appearance's first texture has the same user ID as texture goes into found in
	 * order. An exception stops the walk.
	 */
	private static void collectTextureMeshes( Texture2D texture, World world, Object3D[] found)
	{
		if( texture == null)
			return;

		int i= 0;
		
		try
		{
			Node node;
			
			while( world.getChildCount() > 0) 
			{
				if( ( node= world.getChild( 0)) instanceof Mesh)
				{
					Mesh mesh= (Mesh) node;
					Texture2D texture2d= mesh.getAppearance( 0).getTexture( 0);
					if( texture2d != null)
					{
						int j= texture.getUserID();
						if( j == mesh.getAppearance( 0).getTexture( 0).getUserID())
						{
							found[i++]= mesh;
						}
					}
				}
				
				world.removeChild( node);
			}
		}
		catch( Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Only the first World among the loaded objects is used. The node with the given user ID is
	 * removed from it so it can be attached elsewhere; for a Mesh, other Meshes sharing its
	 * texture user ID fill meshes. No World or any exception records the key and returns null.
	 */
	public static Object3D loadNode( String path, int id, Object3D[] meshes)
	{
		if( failedKeys.contains( path + id))
			return null;

		try
		{
			Object3D[] objects= ModelLoader.load( path);
			for( int j= 0; j < objects.length; j++ )
			{
				if( objects[j] instanceof World)
				{
					World world= (World) objects[j];
					Node node= (Node) world.find( id);
					world.removeChild( node);
					if( node instanceof Mesh)
					{
						collectTextureMeshes( ((Mesh)node).getAppearance( 0).getTexture( 0), world, meshes);
					}
					return node;
				}
			}

		}
	    catch( Exception e) { }

		failedKeys.push( "" + path + id);
		return null;
	}

	/**
	 * Returns null when the resource cannot be opened or decoded; alpha picks an RGBA image over
	 * RGB, and the stream is closed on both paths.
	 */
	public static Texture2D loadTexture( String path, boolean alpha)
	{
		Texture2D texture2d= null;
		InputStream inputstream= null;

		try
		{
			inputstream= AppCanvas.openResource( path);
			Image image= Image.createImage( inputstream);
			inputstream.close();
			Image2D image2d= new Image2D( alpha ? Image2D.RGBA : Image2D.RGB, image);
			texture2d= new Texture2D( image2d);
		}
		catch( Exception e)
		{
			( new StringBuffer( "cannot load ")).append( path).append( " as texture because of ").append( e.toString());
			try
			{
				if( inputstream != null)
					inputstream.close();
			}
			catch( Exception e2) { }
		}

		return texture2d;
	}

	public static IndexBuffer[] getIndexBuffers( Mesh mesh)
	{
		IndexBuffer[] buffers= new IndexBuffer[ mesh.getSubmeshCount()];

		for( int j= 0; j < buffers.length; j++ )
		{
			buffers[j]= mesh.getIndexBuffer( j);
		}

		return buffers;
	}

	/**
	 * Same layout as getAppearances, but each entry is a duplicate(), so changing its fields
	 * leaves the mesh's own appearances as they were.
	 */
	public static Appearance[] duplicateAppearances( Mesh mesh)
	{
		Appearance[] appearances= new Appearance[ mesh.getSubmeshCount()];

		for( int j= 0; j < appearances.length; j++ )
		{
			appearances[j]= (Appearance)mesh.getAppearance( j).duplicate();
		}

		return appearances;
	}

	public static Appearance[] getAppearances( Mesh mesh)
	{
		Appearance[] appearances= new Appearance[ mesh.getSubmeshCount()];
		
		for( int j= 0; j < appearances.length; j++ )
		{
			appearances[j]= mesh.getAppearance( j);
		}
		
		return appearances;
	}

	static int getBackendFlag()
	{
		return backend.renderHints;
	}

	public static ShortVertexArray createBuffer( int vertexCount, int componentCount, int componentSize)
	{
		return backend.createVertexArray( vertexCount, componentCount, componentSize);
	}

	public static TriangleStrip createStrip( int firstIndex, int[] stripLengths)
	{
		return backend.createIndexBuffer( firstIndex, stripLengths);
	}

	public static TriangleStrip createStripFromArrays( int[] stripIndices, int[] stripLengths)
	{
		return backend.createIndexBuffer( stripIndices, stripLengths);
	}

	/**
	 * Outside editor mode this returns 0 without asking the backend.
	 */
	public static int queryCount( SceneObject object)
	{
		return AppCanvas.editorMode ? backend.countTriangles( object) : 0;
	}

	static void fillVertices( TriangleStrip strip, VertexBuffer vertices, BoundingVolume bounds)
	{
		GeometryFactory.transformPositions( strip, vertices, bounds);
	}

	public static boolean getBackendState()
	{
		return backend.useShortIndices;
	}
}
