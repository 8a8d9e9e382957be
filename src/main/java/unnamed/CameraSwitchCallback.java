/*
 * Event fired when the options screen's camera slide ends: it turns the far camera's SceneCamera
 * off and the close camera's on, then puts the far camera back at the pose saved before the slide.
 */
package unnamed;

final class CameraSwitchCallback implements Event
{
    CameraSwitchCallback( OptionsScreen2 source, Vec3 position, Quaternion rotation )
    {
        this.owner = source;
        this.position = position;
        this.rotation = rotation;
    }

    public void execute()
    {
        owner.farCamera.getComponent( SceneCamera.class ).setEnabledInternal( false, false );
        owner.closeCamera.getComponent( SceneCamera.class ).setEnabledInternal( true, false );
        owner.farCamera.setPosition( position );
        owner.farCamera.setRotation( rotation );
    }

    private final OptionsScreen2 owner;
    private final Vec3 position;
    private final Quaternion rotation;
}
