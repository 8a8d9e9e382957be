/*
 * Holds a scene camera's view settings and applies them to the renderer's shared ViewCamera, which
 * start fetches; start must run before any tick or unproject. Each tick copies near plane, far
 * plane, field of view, world position and rotation onto that camera and records this component as
 * the static instance. unproject reapplies the same settings first, using the entity's position2,
 * because the shared camera may hold other values. Only the three view settings are saved. onTouch
 * draws a debug view volume with a separate camera, so the shared one is left unchanged.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public class SceneCamera extends Component
{
  /**
   * The component most recently enabled or ticked; when several cameras exist they overwrite each
   * other here.
   */
  public static SceneCamera instance;
  public ViewCamera camera;
  public float nearPlane = 0.20f;
  public float farPlane = 60;
  public float fieldOfView = 60;
  
  public final int getTypeId()
  {
    return 32767;
  }
  
  /**
   * Converts a screen point to world space in place; ColorFilter passes screen pixels with depth
   * 1.
   */
  public final void unproject(final Vec3 point)
  {
    camera.setNearPlane(nearPlane);
    camera.setFarPlane(farPlane);
    camera.setFieldOfView(fieldOfView);
    camera.setPosition(this.entity.position2);
    camera.setRotation(this.entity.rotation);
    camera.unproject(point);
  }
  
  public final void setOffset(final float x, final float y, final float z)
  {
    this.entity.setPosition(x, y, z);
  }

  @Override
  public final void start()
  {
    camera = SceneNode.getRenderer().camera;
  }

  @Override
  public final void onEnable()
  {
    instance = this;
  }
  
  @Override
  public final void onTick(final float dt, final boolean updatePass)
  {
    instance = this;
    camera.setNearPlane(nearPlane);
    camera.setFarPlane(farPlane);
    camera.setFieldOfView(fieldOfView);
    camera.setPosition(this.entity.getWorldPosition());
    camera.setRotation(this.entity.rotation);
  }

  /**
   * Delegates the visibility test to the shared camera, so the result reflects whichever settings
   * were applied last.
   */
  public final boolean hitTest(final SceneObject object)
  {
    return camera.cullTest(object);
  }
  
  public final void shift(final float angle, final int x, final int y)
  {
    this.entity.rotate(angle, x, y, 0);
  }

  @Override
  public final void writeState(final DataOutputStream outState) throws IOException
  {
    // Written as field of view, far plane, near plane; readState reads them back in this order.
    outState.writeFloat(fieldOfView);
    outState.writeFloat(farPlane);
    outState.writeFloat(nearPlane);
  }

  @Override
  public final void readState(final ContainerReader inState)
  {
    fieldOfView = inState.readFloat();
    farPlane = inState.readFloat();
    nearPlane = inState.readFloat();
  }
  
  // draws the view volume as a wire box and marks the entity's screen position
  @Override
  public final void onTouch(final Painter painter)
  {
    painter.setColor(0xffffffff);
    
    // A fresh camera of the renderer's size keeps the debug drawing from changing the shared
    // camera's settings.
    final ViewCamera debugCamera = new ViewCamera(SceneNode.getRenderer().camera.width, ((ViewCamera)SceneNode.getRenderer().camera).height);
    debugCamera.setNearPlane(nearPlane);
    debugCamera.setFarPlane(farPlane);
    debugCamera.setFieldOfView(fieldOfView);
    debugCamera.setPosition(this.entity.getWorldPosition());
    debugCamera.setRotation(this.entity.rotation);
    
    // Each screen corner is taken at depth 0 and depth 1, giving the near and far corners of the
    // view volume.
    final Vec3 p1 = new Vec3(0, 0, 0);
    final Vec3 p2 = new Vec3(0, 0, 1);
    final Vec3 p3 = new Vec3(debugCamera.width, 0, 0);
    final Vec3 p4 = new Vec3(debugCamera.width, 0, 1);
    final Vec3 p5 = new Vec3(debugCamera.width, debugCamera.height, 0);
    final Vec3 p6 = new Vec3(debugCamera.width, debugCamera.height, 1);
    final Vec3 p7 = new Vec3(0, debugCamera.height, 0);
    final Vec3 p8 = new Vec3(0, debugCamera.height, 1);
    debugCamera.unproject(p1);
    debugCamera.unproject(p2);
    debugCamera.unproject(p3);
    debugCamera.unproject(p4);
    debugCamera.unproject(p5);
    debugCamera.unproject(p6);
    debugCamera.unproject(p7);
    debugCamera.unproject(p8);
    
    
    // The first four lines join each near corner to its far corner; the rest outline the near and
    // far rectangles.
    SceneNode.getRenderer().drawLine(painter, p1, p2);
    SceneNode.getRenderer().drawLine(painter, p3, p4);
    SceneNode.getRenderer().drawLine(painter, p5, p6);
    SceneNode.getRenderer().drawLine(painter, p7, p8);
    SceneNode.getRenderer().drawLine(painter, p5, p7);
    SceneNode.getRenderer().drawLine(painter, p1, p3);
    SceneNode.getRenderer().drawLine(painter, p1, p7);
    SceneNode.getRenderer().drawLine(painter, p5, p3);
    SceneNode.getRenderer().drawLine(painter, p6, p8);
    SceneNode.getRenderer().drawLine(painter, p2, p4);
    SceneNode.getRenderer().drawLine(painter, p2, p8);
    SceneNode.getRenderer().drawLine(painter, p6, p4);
    
    if (SceneNode.getRenderer().camera.projectToScreen(this.entity.getWorldPosition(), GameView.screenPoint))
    {
      // A 10 by 10 round rectangle offset by ORIGIN, with x shifted left by 5 so it is centred
      // horizontally on the projected point, and y negated.
      painter.drawRoundRect(GameView.ORIGIN.x + GameView.screenPoint.x - 5, -GameView.ORIGIN.y-(GameView.screenPoint.y+5), 10, 10, 10, 10);
    }
  }
}
