/*
 * Stand-in for the game's own .m3g model reader (M3gUtil.loadNode), which is missing from the project.
 * It opens the model file as the game opens any resource (an absent file fails as a missing file does),
 * reads no geometry, and gives back a World in which every object asked for by id (World.find) is a
 * blank placeholder Mesh: one degenerate triangle at the origin, built through M3gUtil.createBuffer and
 * M3gUtil.createStrip like the game's own meshes, with an Appearance from Utils.createAppearance that
 * holds a blank texture (none without a device).
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.VertexBuffer;
import javax.microedition.m3g.World;

public final class ModelLoader
{
	public static Object3D[] load( String path) throws IOException
	{
		InputStream in= AppCanvas.openResource( path);
		if( in == null)
			throw new IOException( "cannot open " + path);
		in.close();
		return new Object3D[]{ new PlaceholderWorld() };
	}

	// the game's meshes are textured (TankSelectScreen sets their texture blending): a blank 1x1
	// texture where there is a device to make images on, else none
	private static Image blankImage()
	{
		try
		{
			return Image.createImage( 1, 1);
		}
		catch( RuntimeException e )
		{
			return null;
		}
	}

	private static final class PlaceholderWorld extends World
	{
		public Object3D find( int userID)
		{
			for( int i= 0; i < getChildCount(); i++ )
			{
				if( getChild( i).getUserID() == userID)
					return getChild( i);
			}

			VertexBuffer vertices= new VertexBuffer();
			vertices.setPositions( M3gUtil.createBuffer( 3, 3, 2), 1, null);
			Mesh mesh= new Mesh( vertices, new IndexBuffer[]{ M3gUtil.createStrip( 0, new int[]{ 3}) }, new Appearance[]{ Utils.createAppearance( blankImage(), 0) });
			mesh.setUserID( userID);
			addChild( mesh);
			return mesh;
		}
	}
}
