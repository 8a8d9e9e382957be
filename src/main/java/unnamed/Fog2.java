package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public final class Fog2 extends Component
{
  private int fogColor = 0xffffff;
  private int fogMode = -1;
  private int fogStart = 129;
  private float fogDensity = 1.0f;
  
  private LightNode fogLayer = LightNode.create(fogDensity, fogColor);
  
  @Override
  public final void onEnable()
  {
    this.entity.addChild(fogLayer);
  }
  
  @Override
  public final void onDisable()
  {
    fogLayer.removeFromParent(true);
  }
  
  @Override
  public final void writeState(final DataOutputStream outState) throws IOException
  {
    outState.writeInt(fogColor);
    outState.writeInt(fogStart);
    outState.writeFloat(fogDensity);
    outState.writeInt(fogMode);
  }
  
  @Override
  public final void readState(final ContainerReader inState)
  {
    this.fogColor   = inState.readInt();
    this.fogLayer.setColor2(this.fogColor);
    this.fogStart   = inState.readInt();
    this.fogLayer.setMode3(this.fogStart);
    this.fogDensity = inState.readFloat();
    this.fogLayer.setIntensity2(fogDensity);
    this.fogMode    = inState.readInt();
    this.fogLayer.setScope(this.fogMode);
  }
}
