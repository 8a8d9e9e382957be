package unnamed;

final class CameraSwitchCallback implements Event
{
    CameraSwitchCallback( OptionsScreen2 source, Vec3 position2, Quaternion rotation2 )
    {
        this.owner = source;
        position = position2;
        target = rotation2;
    }

    public void reset()
    {
        owner.farCamera.getComponent( SceneCamera.class ).setEnabledInternal( false, false );
        owner.closeCamera.getComponent( SceneCamera.class ).setEnabledInternal( true, false );
        owner.farCamera.setPosition( position );
        owner.farCamera.setRotation( target );
    }

    private final OptionsScreen2 owner;
    private final Vec3 position;
    private final Quaternion target;
}
