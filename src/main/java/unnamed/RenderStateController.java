/*
 * Holds render-state flags for the entity's model and applies them through one CompositingMode and
 * one PolygonMode that this component owns. readState and the blending setters change the flags,
 * set blending on the compositing mode directly and mark the state dirty. onTick then copies the
 * other flags into both modes and assigns them to every appearance of the ModelHolder's bound
 * sprite. writeState and readState share one field order.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.PolygonMode;

public class RenderStateController extends Component
{
	private final CompositingMode compositing;
	private final PolygonMode polygonMode;
	/**
	 * Set whenever the state changes; cleared only in onTick, after the modes were pushed to the
	 * sprite.
	 */
	private boolean dirty;
	
	private boolean perspectiveCorrection;//PolygonMode.setPerspectiveCorrectionEnable(boolean enable)
	private boolean smoothShading;
	private boolean backfaceCulling;

	/**
	 * Blend flags; the setters and readState switch the compositing mode's blending along with
	 * them.
	 */
	private boolean replaceBlend;
	private boolean alphaBlend;
	private boolean additiveBlend;
	private boolean modulateBlend;
	private boolean modulateX2Blend;

	private boolean colorWrite;//CompositingMode.setColorWriteEnable(boolean enable)
	private boolean depthTest;
	private boolean depthWrite;
	private boolean alphaWrite;
	private float alphaThreshold;//CompositingMode.setAlphaThreshold(float threshold)
	private float depthOffsetFactor;
	private float depthOffsetUnits;
	
			
	public final int getTypeId()
    {
		return 0;
    }
    
    public final void onTick(float deltaTime, boolean editMode)
    {
    	ModelHolder renderer;
    	
    	// Without a ModelHolder or a bound sprite, dirty stays set and the update is retried on
    	// the next tick.
    	if(dirty && 
    	   (renderer = (ModelHolder)getEntityComponent(ModelHolder.class)) != null &&
    	   renderer.boundSprite != null)
    	{
    		compositing.setAlphaThreshold(alphaThreshold);
    		compositing.setAlphaWriteEnable(alphaWrite);
    		compositing.setColorWriteEnable(colorWrite);
    		compositing.setDepthOffset(depthOffsetFactor, depthOffsetUnits);
    		compositing.setDepthTestEnable(depthTest);
    		compositing.setDepthWriteEnable(depthWrite);

    		polygonMode.setCulling(backfaceCulling ? PolygonMode.CULL_BACK : PolygonMode.CULL_NONE);
    		polygonMode.setPerspectiveCorrectionEnable(perspectiveCorrection);
    		polygonMode.setShading(smoothShading ? PolygonMode.SHADE_SMOOTH : PolygonMode.SHADE_FLAT);
    		
    		dirty = false;
    		
    		// Every submesh receives the same two mode objects, so a later change to them reaches
    		// all appearances.
    		int count = renderer.boundSprite.submeshCount;
    		while(count-- != 0)
    		{
    			renderer.boundSprite.appearances[count].setCompositingMode(compositing);
    			renderer.boundSprite.appearances[count].setPolygonMode(polygonMode);
    		}
    	}
    }

	/**
	 * Choosing replace clears the additive and modulate flags; passing false selects alpha
	 * blending instead.
	 */
	private void setReplaceBlending(boolean value)
	{	   	    	
    	if(value)
    	{
    		dirty = true;
    		
           	additiveBlend = false;
           	modulateBlend = false;
           	modulateX2Blend = false;
           	
           	replaceBlend = true;
    		compositing.setBlending(CompositingMode.REPLACE);
    	}
    	else
    	{
    		setAlphaBlending(true);
    	}
	}
	
	/**
	 * Passing false selects replace blending instead.
	 */
	private void setAlphaBlending(boolean value)
	{	
    	if(value)
    	{
    		dirty = true;
    		
           	replaceBlend = false;
           	additiveBlend = false;
           	modulateBlend = false;
           	modulateX2Blend = false;
           	
           	alphaBlend = true;
    		compositing.setBlending(CompositingMode.ALPHA);
    	}
    	else
    	{
    		setReplaceBlending(true);
    	}    	
	}    
    
    public final void writeState(DataOutputStream serializer) throws IOException
    {
    	serializer.writeBoolean(perspectiveCorrection);//PolygonMode.isPerspectiveCorrectionEnable()
    	serializer.writeBoolean(smoothShading);//PolygonMode.getShading() == PolygonMode.SHADE_SMOOTH?
    	serializer.writeBoolean(backfaceCulling);
    	
    	serializer.writeBoolean(replaceBlend);
    	serializer.writeBoolean(alphaBlend);
    	serializer.writeBoolean(additiveBlend);
    	serializer.writeBoolean(modulateBlend);
    	serializer.writeBoolean(modulateX2Blend);
    	
    	serializer.writeBoolean(colorWrite);//CompositingMode.isColorWriteEnable()
    	serializer.writeBoolean(depthTest);//CompositingMode.isDepthTestEnable()
    	serializer.writeBoolean(depthWrite);//CompositingMode.isDepthWriteEnable()
    	serializer.writeBoolean(alphaWrite);//CompositingMode.isAlphaWriteEnable()
    	
    	serializer.writeFloat(alphaThreshold);//CompositingMode.getAlphaThreshold()
    	serializer.writeFloat(depthOffsetFactor);//CompositingMode.getDepthOffsetFactor()
    	serializer.writeFloat(depthOffsetUnits);//CompositingMode.getDepthOffsetUnits()
    }    
    
    /**
     * Reads in writeState's order, and blending is decided by sequence. The replace and alpha
     * booleans go through the setters, where the later call wins, then each of additive, modulate
     * and modulate-x2 that is true overrides what came before. Example: replace true and alpha
     * false give REPLACE; both false give ALPHA, then REPLACE.
     */
    public final void readState(ContainerReader deserializer)
    {
    	boolean temp;

    	dirty = true;
    			
    	perspectiveCorrection = deserializer.readBool();
    	smoothShading = deserializer.readBool();
    	backfaceCulling = deserializer.readBool();
    	
    	setReplaceBlending(deserializer.readBool());
    	setAlphaBlending(deserializer.readBool());
    	
    	temp = deserializer.readBool();
    	
    	if(temp)
    	{
    		dirty = true;
    		replaceBlend = false;
        	alphaBlend = false;
        	modulateBlend = false;
        	modulateX2Blend = false;
       	
        	additiveBlend = true;
       	
        	compositing.setBlending(CompositingMode.ALPHA_ADD);
    	}
    	
    	temp = deserializer.readBool();
    	if(temp)
    	{
    		dirty = true;
    		replaceBlend = false;
        	additiveBlend = false;
        	modulateX2Blend = false;    		
        	
    		modulateBlend = true;
    		
        	compositing.setBlending(CompositingMode.MODULATE);
    	}
    	
    	temp = deserializer.readBool();
    	if(temp)
    	{
    		dirty = true;
    		replaceBlend = false;
        	additiveBlend = false;
        	modulateBlend = false;
        	
        	modulateX2Blend = true;
        	compositing.setBlending(CompositingMode.MODULATE_X2);
    	}
    	
    	colorWrite = deserializer.readBool();
    	
    	dirty = true;
    	
    	depthTest = deserializer.readBool();
    	
    	dirty = true;
    	
    	depthWrite = deserializer.readBool();
    	
    	dirty = true;
    	
    	alphaWrite = deserializer.readBool();    	
    	
    	dirty = true;
    	
    	alphaThreshold = deserializer.readFloat();
    	
    	dirty = true;
    	
    	depthOffsetFactor = deserializer.readFloat();
    	
    	dirty = true;
    	
    	depthOffsetUnits = deserializer.readFloat();
    	
    	dirty = true;
    }
    
    public RenderStateController()
    {
    	// Declares the ModelHolder dependency that onTick looks up.
    	requireComponent(ModelHolder.class);
    	runInEditMode = true;
    	
    	compositing = new CompositingMode();
    	polygonMode = new PolygonMode();
    	// Starts dirty so the first onTick that finds a bound sprite applies these defaults,
    	// including no culling and flat shading.
    	dirty = true;
    	
    	perspectiveCorrection = false;
    	smoothShading = false;
    	backfaceCulling = false;
    	
    	// No setBlending call is made here; replaceBlend matches the REPLACE blending that M3G
    	// gives a new CompositingMode.
    	replaceBlend = true;
    	alphaBlend = false;
       	additiveBlend = false;
       	modulateBlend = false;
       	modulateX2Blend = false;
    	
    	colorWrite = true;
    	depthTest = true;
    	depthWrite = true;
    	alphaWrite = true;
    	
    	alphaThreshold = 0.0f;
    	depthOffsetFactor = 0.0f;
    	depthOffsetUnits = 0.0f;
    }

}
