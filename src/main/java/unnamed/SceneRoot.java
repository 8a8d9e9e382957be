/*
 * Root group backed by an m3g World; its transform setters ignore every call. attachCamera moves
 * the given camera node under the World and makes it the active camera.
 */
package unnamed;

import javax.microedition.m3g.Group;
import javax.microedition.m3g.World;

public class SceneRoot extends GroupNode
{
    /**
     * Counts the views holding this root; GameView enters the root when this reaches 1 and exits
     * it when it falls back to 0.
     */
    int attachCount = 0;
    private ViewCamera attachedCamera;

    public SceneRoot()
    {
        node = new World();
    }
    @Override
    public final void setPosition(float x, float y, float z)
    {
        
    }
    @Override
    public final void translateLocal(float x, float y, float z)
    {
        
    }
    @Override
    public final void setRotation(float degrees, float axisX, float axisY,
            float axisZ)
    {
        
    }
    @Override
    public final void rotate(float degrees, float axisX, float axisY,
            float axisZ)
    {
        
    }
    @Override
    public final void updateBounds()
    {
        boundsDirty = false;
    }
    /**
     * Passing the same camera does nothing, and null only detaches the old one. The new camera
     * node is first removed from its old m3g parent, since an m3g node can have only one parent.
     */
    final void attachCamera(ViewCamera camera)
    {
        if(attachedCamera != camera)
        {
            if(attachedCamera != null)
                ((Group)node).removeChild(attachedCamera.node);
                attachedCamera = camera;
                if(camera != null)
                {
                if(camera.node.getParent() != null)
                    ((Group)camera.node.getParent()).removeChild(camera.node);
                    ((Group)node).addChild(camera.node);
                    ((World)node).setActiveCamera(camera.camera);
                }
        }
    }
}
