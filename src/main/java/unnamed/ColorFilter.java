/*
 * Draws a translucent four-colour quad over the scene and keeps it sized to the camera view. The
 * mesh is rebuilt in onTick whenever the dirty flag is set. Enabling, disabling and readState all
 * set that flag, so colour or state changes take effect on the next tick: the old mesh is dropped
 * and a new one is built. After a rebuild, and whenever the camera position or field of view
 * changes, the quad is rescaled from two unprojected screen corners. Only the four colours are
 * saved.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public class ColorFilter extends Component
{
  /**
   * Colours are packed ARGB: alpha in the top byte, then red, green and blue.
   */
  private int  colorFill;
  private int  colorBorder;
  private int colorLine;
  private int colorHighlight;
  /**
   * Camera values seen at the last resize; a change in any of the three triggers a rescale.
   */
  private float lastZoom;
  private float lastX;
  private float lastY;
  private MeshModel filterSprite;
  /**
   * Set by every state change and cleared at the end of each tick, so the mesh is rebuilt at most
   * once per tick.
   */
  private boolean dirty;

  {
    runInEditMode = true;
    
    // Each default has alpha 85 of 255: fill is red, border green, line blue, and highlight red
    // plus blue, so fill is 0x55FF0000.
    colorFill    = (85  << 24) | (255 << 16) | (0   << 8) | 0;
    colorBorder  = (85  << 24) | (0   << 16) | (255 << 8) | 0;
    colorLine    = (85  << 24) | (0   << 16) | (0   << 8) | 255;
    colorHighlight = (85  << 24) | (255 << 16) | (0   << 8) | 255;
    
    dirty = true;
  }
  
  public ColorFilter()
  {}

  @Override
  public final void onEnable()
  {
    dirty = true;
  }
  
  @Override
  public final void onDisable()
  {
    // Hiding keeps the mesh in its parent; the dirty flag makes the next tick remove it and build
    // a fresh one.
    dirty = true;
    if (filterSprite != null)
      filterSprite.setVisible(false);
  }
  
  @Override
  public final void onTick(final float dt, boolean updatePass)
  {
    if (dirty)
    {
      // Detaching the previous mesh first keeps repeated rebuilds from stacking quads in the
      // scene.
      if (filterSprite != null)
        filterSprite.removeFromParent(true);

      final int[] face = {0, 1, 3, 2};
      final int[] indexes = {4};
      // Corners of a square from -1 to 1 in x and y at z 0, in the order top-left, top-right,
      // bottom-right, bottom-left.
      short[] lineVert = {-1, 1, 0,  1, 1, 0,  1, -1, 0,  -1, -1, 0};
      // Unpacks each ARGB int into R, G, B, A byte order, one colour per corner in vertex order:
      // line, highlight, fill, border. For example, 0x55FF0000 becomes FF, 00, 00, 55.
      byte[] lineColor = {
          (byte)(colorLine >> 16),
          (byte)(colorLine >> 8),
          (byte)(colorLine >> 0),
          (byte)(colorLine >> 24),
          (byte)(colorHighlight >> 16),
          (byte)(colorHighlight >> 8),
          (byte)(colorHighlight >> 0),
          (byte)(colorHighlight >> 24),
          (byte)(colorFill >> 16),
          (byte)(colorFill >> 8),
          (byte)(colorFill >> 0),
          (byte)(colorFill >> 24),
          (byte)(colorBorder >> 16),
          (byte)(colorBorder >> 8),
          (byte)(colorBorder >> 0),
          (byte)(colorBorder >> 24)};
     
      ShortVertexArray positions = M3gUtil.createBuffer(4, 3, 2);
      positions.set(0, 4, lineVert);
      VertexBuffer m_vertexBuffer = new VertexBuffer();
      // The 0.5 scale shrinks the corners to -0.5..0.5, a unit square, so setScale later gives the
      // quad its size directly in world units.
      m_vertexBuffer.setPositions(positions, 0.5f, null);
      
      VertexArray colorsData = M3gUtil.createBuffer(4, 4, 1);
      colorsData.set(0, 4, lineColor);
      m_vertexBuffer.setColors(colorsData);
  
      // Index order 0, 1, 3, 2 zigzags across the square, so a four-index strip covers it with two
      // triangles.
      final IndexBuffer triangles = M3gUtil.createStripFromArrays(face, indexes);
  
      final Appearance viewBackdropAppearance = new Appearance();
      
      PolygonMode viewPolygonMode = new PolygonMode();
      // No culling, so the quad shows whichever way it faces; smooth shading blends the four
      // corner colours across it.
      viewPolygonMode.setCulling(PolygonMode.CULL_NONE);
      viewPolygonMode.setShading(PolygonMode.SHADE_SMOOTH);
      viewPolygonMode.setPerspectiveCorrectionEnable(false);
      viewBackdropAppearance.setPolygonMode(viewPolygonMode);
  
      final CompositingMode viewClearingMode = new CompositingMode();
      viewClearingMode.setBlending(CompositingMode.ALPHA);
      // With depth test and depth writes off, the quad neither checks nor changes the depth
      // buffer, so only draw order decides what it covers.
      viewClearingMode.setDepthTestEnable(false);
      viewClearingMode.setDepthWriteEnable(false);
      // A zero alpha threshold keeps every pixel, however transparent.
      viewClearingMode.setAlphaThreshold(0.0f);
      viewBackdropAppearance.setCompositingMode(viewClearingMode);
      
      filterSprite = new MeshModel(m_vertexBuffer, triangles, viewBackdropAppearance);
      filterSprite.transparent = true;
      filterSprite.name = "color filter";
      
      // The mesh is attached to the root scene only while the entity is active; otherwise it is
      // built but left unattached.
      if (this.entity.isActive())
        this.entity.getRootScene().addChild(filterSprite, 100000);
    }
    
    if (filterSprite != null)
    {
      boolean viewMoved = false;
      
      // A dirty flag forces a resize after every rebuild, even if the camera did not move.
      if (dirty || lastX != this.getCamera().entity.position2.x || lastY != this.getCamera().entity.position2.y || lastZoom != this.getCamera().fieldOfView)
      {
        lastX = this.getCamera().entity.position2.x;
        lastY = this.getCamera().entity.position2.y;
        lastZoom = this.getCamera().fieldOfView;
        viewMoved = true;
      }
      
      if (viewMoved)
      {
        // Screen corners at depth 1: top-left and bottom-right.
        final Vec3 p1 = new Vec3(0, 0, 1);
        final Vec3 p4 = new Vec3(AppCanvas.screenWidth, AppCanvas.screenHeight, 1);
        
        // transform to world
        this.getCamera().unproject(p4);
        this.getCamera().unproject(p1);
        
        // Stretches the unit quad to the world-space width and height between the two unprojected
        // corners.
        filterSprite.setScale(p4.x - p1.x, p4.y - p1.y, 1);
        filterSprite.setPosition(0, 0, -lastY+1);
      }
    }
    
    dirty = false;
  }
  
  @Override
  public final void writeState(final DataOutputStream outState) throws IOException
  {
    outState.writeInt(colorFill);
    outState.writeInt(colorBorder);
    outState.writeInt(colorLine);
    outState.writeInt(colorHighlight);
  }
  
  @Override
  public final void readState(final ContainerReader inState)
  {
    // Values are read in writeState order: fill, border, line, highlight. Setting dirty makes the
    // next tick rebuild the mesh with the new colours.
    colorFill    = inState.readInt();
    dirty = true;
    colorBorder  = inState.readInt();
    dirty = true;
    colorLine    = inState.readInt();
    dirty = true;
    colorHighlight  = inState.readInt();
    dirty = true;
  }
}
