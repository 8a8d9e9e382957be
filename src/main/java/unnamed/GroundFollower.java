package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public class GroundFollower extends Component
{	
	public void start()
	{
		terrain = (Terrain)findComponent( Terrain.class );
	}
	
	public void onTick( float tpf, boolean isFixedTick )
	{
		if ( getWorld() == null )
		{
			return;
		}
		
		getWorld().body.getVelocity().scale( dampingFixed );
		
		final Vec3 current = entity.getWorldPosition();
		if ( !( current.x == lastPosition.x && current.y == lastPosition.y && current.z == lastPosition.z )
			&& getGame().hitTest( entity ) )
		{
			final float y = terrain.getAltitude( entity.getWorldPosition() );
			
			if ( y > -32768.0f )
			{
				lastPosition.copyFrom( entity.getWorldPosition() );
				lastPosition.y = y;
				entity.setWorldPosition( lastPosition.x, lastPosition.y, lastPosition.z );
			}
		}
	}
	
	public void readState( ContainerReader in )
	{
		float v = in.readFloat();
		
		this.damping = Utils.clampFloat( v, 0, 1 );
		this.dampingFixed = (int)( this.damping * 4096.0f );
	}
	
	public void writeState( DataOutputStream out ) throws IOException
	{
		out.writeFloat( damping );
	}
	
	private float damping = 0.95f;
	// Fixed-point copy of damping, scaled by 4096
	private int dampingFixed = (int)( damping * 4096.0f );
	private Vec3 lastPosition = new Vec3();
	private Terrain terrain;
}
