package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public class BoxOverlay extends Component
{
  public static BoxOverlay instance;
  public ViewCamera camera;
  public float lineWidth = 0.20f;
  public float width = 60;
  public float height = 60;
  
  public final int getTypeId()
  {
    return 32767;
  }
  
  public final void render(final Vec3 point)
  {
    camera.setNearPlane(lineWidth);
    camera.setFarPlane(width);
    camera.setFieldOfView(height);
    camera.setPosition(this.entity.position2);
    camera.unproject(this.entity.rotation);
    camera.unproject(point);
  }
  
  public final void setOffset(final float x, final float y, final float z)
  {
    this.entity.setPosition(x, y, z);
  }

  @Override
  public final void start()
  {
    camera = Engine.getRenderer().camera;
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
    camera.setNearPlane(lineWidth);
    camera.setFarPlane(width);
    camera.setFieldOfView(height);
    camera.setPosition(this.entity.getWorldPosition());
    camera.unproject(this.entity.rotation);
  }

  @Override
  public final boolean hitTest(final SceneObject object)
  {
    return camera.cullTest(object);
  }
  
  @Override
  public final void shift(final float angle, final int x, final int y)
  {
    this.entity.rotate(angle, x, y, 0);
  }

  @Override
  public final void writeState(final DataOutputStream outState) throws IOException
  {
    outState.writeFloat(height);
    outState.writeFloat(width);
    outState.writeFloat(lineWidth);
  }

  @Override
  public final void readState(final ContainerReader inState)
  {
    height = inState.readFloat();
    width = inState.readFloat();
    lineWidth = inState.readFloat();
  }
  
  // draws the view volume as a wire box and marks the entity's screen position
  @Override
  public final void onTouch(final Painter painter)
  {
    painter.setColor(0xffffffff);
    
    final ViewCamera debugCamera = new ViewCamera(Engine.getRenderer().camera.viewWidth, ((ViewCamera)Engine.getRenderer().camera).viewHeight);
    debugCamera.setNearPlane(lineWidth);
    debugCamera.setFarPlane(width);
    debugCamera.setFieldOfView(height);
    debugCamera.setPosition(this.entity.getWorldPosition());
    debugCamera.unproject(this.entity.rotation);
    
    final Vec3 p1 = new Vec3(0, 0, 0);
    final Vec3 p2 = new Vec3(0, 0, 1);
    final Vec3 p3 = new Vec3(debugCamera.viewWidth, 0, 0);
    final Vec3 p4 = new Vec3(debugCamera.viewWidth, 0, 1);
    final Vec3 p5 = new Vec3(debugCamera.viewWidth, debugCamera.viewHeight, 0);
    final Vec3 p6 = new Vec3(debugCamera.viewWidth, debugCamera.viewHeight, 1);
    final Vec3 p7 = new Vec3(0, debugCamera.viewHeight, 0);
    final Vec3 p8 = new Vec3(0, debugCamera.viewHeight, 1);
    debugCamera.unproject(p1);
    debugCamera.unproject(p2);
    debugCamera.unproject(p3);
    debugCamera.unproject(p4);
    debugCamera.unproject(p5);
    debugCamera.unproject(p6);
    debugCamera.unproject(p7);
    debugCamera.unproject(p8);
    
    debugCamera.planes.addPoint(p1);
    debugCamera.planes.addPoint(p2);
    debugCamera.planes.addPoint(p3);
    debugCamera.planes.addPoint(p4);
    debugCamera.planes.addPoint(p5);
    debugCamera.planes.addPoint(p6);
    debugCamera.planes.addPoint(p7);
    debugCamera.planes.addPoint(p8);
    
    Engine.getRenderer().drawLine(painter, p1, p2);
    Engine.getRenderer().drawLine(painter, p3, p4);
    Engine.getRenderer().drawLine(painter, p5, p6);
    Engine.getRenderer().drawLine(painter, p7, p8);
    Engine.getRenderer().drawLine(painter, p5, p7);
    Engine.getRenderer().drawLine(painter, p1, p3);
    Engine.getRenderer().drawLine(painter, p1, p7);
    Engine.getRenderer().drawLine(painter, p5, p3);
    Engine.getRenderer().drawLine(painter, p6, p8);
    Engine.getRenderer().drawLine(painter, p2, p4);
    Engine.getRenderer().drawLine(painter, p2, p8);
    Engine.getRenderer().drawLine(painter, p6, p4);
    
    if (Engine.getRenderer().camera.projectToScreen(this.entity.getWorldPosition(), GameView.screenPoint))
    {
      painter.drawRoundRect(GameView.ORIGIN.x + GameView.screenPoint.x - 5, -GameView.ORIGIN.y-(GameView.screenPoint.y+5), 10, 10, 10, 10);
    }
  }
}
