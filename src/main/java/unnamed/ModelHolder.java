/*
 * Keeps one mesh attached under its entity: it re-attaches the mesh on enable, detaches it on
 * disable, and marks the rigid body dirty after each change. The saved state is the scope plus,
 * when a mesh is bound, its base name and variant, which readState uses to load and bind the mesh.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This is the component that holds a sprite.
 */
public final class ModelHolder extends Component
{
  public MeshModel boundSprite;
  private int scope = -1;
  
  {
    runInEditMode = true;
  }
  
  public ModelHolder()
  {
  }
  
  @Override
  public final int getTypeId()
  {
    return -1;
  }
  
  /**
   * Replacing detaches the old mesh, and passing null only detaches. The new mesh is parented only
   * if the component already has an entity, but its scope is applied in both cases.
   */
  public final void bind(final MeshModel sprite)
  {
    if (boundSprite != null)
      boundSprite.removeFromParent(true);
    
    this.boundSprite = sprite;
    
    if (boundSprite != null)
    {
      if (this.entity != null)
      {
        this.entity.addChild(boundSprite);
        boundSprite.setPickable(this.entity.pickable);
        boundSprite.setPosition(GameView.scratchPoint2);
      }
      
      this.boundSprite.setScope(scope);
    }
    
    if (this.getRigidBody() != null)
      this.getRigidBody().markDirty();
  }
  
  @Override
  public final void onEnable()
  {
    if (boundSprite != null)
    {
      // Only a mesh with no parent is re-attached, so a mesh bound while enabled is not added
      // twice.
      if (boundSprite.parent == null)
      {
        this.entity.addChild(boundSprite);
        boundSprite.setPosition(GameView.scratchPoint2);
        boundSprite.setPickable(this.entity.pickable);
      }
    }
    
    if (this.getRigidBody() != null)
      this.getRigidBody().markDirty();
  }
  
  @Override
  public final void onDisable()
  {
    if (boundSprite != null)
     boundSprite.removeFromParent(true);
    
    if (this.getRigidBody() != null)
      this.getRigidBody().markDirty();
    
    // Clears the entity's body reference when it points at this component.
    if (this.entity.getBody() == this)
      this.entity.body = null;
  }
  
  @Override
  public final void writeState(final DataOutputStream outState) throws IOException
  {
    outState.writeInt(scope);
    if (boundSprite == null)
      outState.writeBoolean(false);
    else
    {
      outState.writeBoolean(true);
      outState.writeUTF(AssetBase.baseName(boundSprite.name));
      outState.writeInt(boundSprite.variant);
    }
  }
  
  @Override
  public final void readState(final ContainerReader inState)
  {
    this.scope = inState.readInt();
    if (boundSprite != null)
      boundSprite.setScope(this.scope);
    
    boolean hasModel = inState.readBool();
    if (hasModel)
      this.bind(MeshModel.load(inState.readString(), inState.readInt()));
  }
}
