/*
 * During play, counts down a timer and spawns a copy of the scene template on the terrain around
 * its entity whenever the timer runs out and fewer than maxCount tracked vehicles are alive. When
 * remaining reaches zero, the spawner removes itself, and also its entity if that leaves the
 * entity with no components. Dead vehicles are dropped from the list on every draw.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public class UnitSpawner extends Component
{
	public UnitSpawner()
	{
		runInEditMode = true;
	}
	
	public void start()
	{
		terrain = (Terrain)findComponent( Terrain.class );	
	}
	
	public void onDraw( float tpf, GameView view, boolean isEditMode )
	{
		if ( isEditMode )
		{
			return;
		}
		
		if ( template == null )
		{
			return;
		}

		spawnTimer -= tpf;
		
		if ( spawnTimer <= 0 && units.size < maxCount )
		{
			SceneNode node = template.load();
			final Vec3 position = entity.getWorldPosition();
			// Offsets are picked in thousandths: a spread.x of 2 asks randomInt for a value
			// between -2000 and 2000 and divides it by 1000, giving steps of 0.001.
			final float x = (float)( AppCanvas.randomInt( -spread.x * 1000, spread.x * 1000 ) ) / 1000.0f;
			final float z = (float)( AppCanvas.randomInt( -spread.y * 1000, spread.y * 1000 ) ) / 1000.0f;
			
			// Height comes from the terrain at the offset point, so start must have found the
			// terrain first.
			node.setPosition( position.x + x, terrain.getAltitude( new Vec3( position.x + x, 0, position.z + z ) ), position.z + z );
			entity.getRootScene().addChild( node );
			
			units.add( node.getComponent( Vehicle.class ) );
			
			--remaining;
			
			if ( remaining == 0 )
			{
				entity.removeComponent( this );
				
				if ( entity.components.isEmpty() )
				{
					entity.removeFromParent( true );
				}
			}
			
			spawnTimer = spawnInterval;
		}
		
		// Walking backwards keeps the indices of items not yet visited valid while items are
		// removed.
		for ( int i = units.size; i-- != 0; )
		{
			if ( !((Vehicle)units.items[ i ] ).isAlive() )
			{
				units.removeAt( i );
			}
		}	
	}
	
	public void writeState( DataOutputStream out ) throws IOException
	{
		// Field order here must match readState; the template is stored by its base name after a
		// presence flag.
		out.writeInt( maxCount );
		out.writeInt( remaining );
		out.writeInt( spread.x );
		out.writeInt( spread.y );
		out.writeFloat( spawnInterval );
		
		if ( template != null && template.path != null )
		{
			out.writeBoolean( true );
			out.writeUTF( AssetBase.baseName( template.path ) );
		}
		else
		{
			out.writeBoolean( false );
		}		
	}
	
	public void readState( ContainerReader in )
	{
		maxCount = in.readInt();
		remaining = in.readInt();
		final Point2 p = new Point2( in.readInt(), in.readInt() );
		spread.set( p );
		spawnInterval = in.readFloat();
		
		// With no stored name, the current template is kept.
		if ( in.readBool() )
		{
			String resource = in.readString();
			template = new SceneResource( resource );
		}
	}
	
	public void onTouch( Painter g )
	{
		MainCanvas.screen.drawCircle(
			g, entity.getWorldPosition(), Math.max( spread.x, spread.y ), 25
		);
	}
	
	private int maxCount = 4;
	private int remaining = 20;
	private float spawnInterval = 1.0f;
	private Point2 spread = Point2.of( 2, 2 );
	private float spawnTimer = 0;
	
	private final ObjectList units = new ObjectList();
	
	private SceneResource template = null;
	private Terrain terrain;
}
