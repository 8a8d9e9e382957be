package unnamed;

import java.io.DataOutputStream;

public class AnchorFollower extends Component 
{
	public AnchorFollower()
	{
		runInEditMode = true;
		offset = Vec3.zero();
	}
	
	public void writeState(DataOutputStream out) {}
	
	public void readState(ContainerReader in) {}
					
	public void onTick( float tpf, boolean isParentEnabled )
	{
		if ( body == null || anchor == null ) {
			return;
		}
		
		body.setWorldPosition( anchor.getWorldPosition().x, anchor.getWorldPosition().y, anchor.getWorldPosition().z );
		if ( !offset.isAt( 0, 0, 0 ) ) {
			body.scaleBy( offset );
		}
	}
	
	public SceneNode anchor;
	public SceneNode body;
	
	public Vec3 offset;
}
