/*
 * Attaches a light node to its entity while enabled and removes it when disabled, saving its
 * colour, mode, intensity and scope.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.m3g.Light;

public final class LightSource extends Component
{
  private int color = 0xffffff;
  private int scope = -1;
  private int mode = Light.DIRECTIONAL;
  private float intensity = 1.0f;
  
  /**
   * Field initialisers run in declaration order, so the light is created with the default
   * intensity 1.0 and white colour set above.
   */
  private LightNode light = LightNode.create(intensity, color);
  
  @Override
  public final void onEnable()
  {
    this.entity.addChild(light);
  }
  
  @Override
  public final void onDisable()
  {
    light.removeFromParent(true);
  }
  
  @Override
  public final void writeState(final DataOutputStream outState) throws IOException
  {
    outState.writeInt(color);
    outState.writeInt(mode);
    outState.writeFloat(intensity);
    outState.writeInt(scope);
  }
  
  @Override
  public final void readState(final ContainerReader inState)
  {
    // Values are read in writeState order, and each one is pushed to the light at once, so the
    // node matches the stored state.
    this.color   = inState.readInt();
    this.light.setColor(this.color);
    this.mode   = inState.readInt();
    this.light.setMode(this.mode);
    this.intensity = inState.readFloat();
    this.light.setIntensity(intensity);
    this.scope    = inState.readInt();
    this.light.setScope(this.scope);
  }
}
