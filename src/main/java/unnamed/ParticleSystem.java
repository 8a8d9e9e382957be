/*
 * Emits, moves and renders camera-facing textured quads as one batched M3G mesh attached to the
 * owning entity. readState loads the settings and the texture. spawnParticles takes sprites from a
 * static pool shared by every instance, or allocates new ones. onDraw runs the timed auto-spawn,
 * ages and moves the particles and recycles dead ones, then rebuilds a single triangle strip in
 * static scratch arrays and attaches or updates the mesh. writeState and readState use the same
 * field order, and the pool, scratch arrays and render modes are static, so all instances share
 * them.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.VertexBuffer;

public class ParticleSystem extends Component
{
	/**
	 * Holds up to 32 dead sprites for reuse by every particle system; onDraw stops adding to it
	 * once it holds 32.
	 */
	private static final ObjectList particlePool = new ObjectList(32);
	/**
	 * Taken from the texture image in readState and given to every new or reused sprite; both stay
	 * zero when no image was loaded.
	 */
	private int textureHeight;
	private int textureWidth;
	/**
	 * Stays null unless readState found an image, and onDraw builds no mesh while it is null.
	 */
	private Texture2D texture;
	/**
	 * Per-instance appearance that carries this system's texture but points at the static
	 * compositing and polygon modes.
	 */
	private final Appearance appearance;
	private static CompositingMode sharedCompositing;
	private static PolygonMode sharedPolygonMode;
	/**
	 * Mesh child added to the entity on the first non-empty draw and reused through setParts
	 * afterwards; null while nothing is shown.
	 */
	private MeshModel mesh;
	final ObjectList particles;
	/**
	 * Particles left to emit in the current batch; when it is zero or below, onDraw picks a new
	 * batch size.
	 */
	private int spawnCount;
	private float spawnTimer;
	/**
	 * Seconds between emissions, set to 1/spawnCount so that a batch spreads over about one
	 * second.
	 */
	private float spawnInterval;
	/**
	 * Non-null once readState saw a texture name; spawnParticles emits nothing while it is null,
	 * even when the image itself failed to load.
	 */
	private ImageAsset textureInfo;
	private Vec3 startVelocity;
	/**
	 * Per-axis half-range of the random velocity jitter; readState stores absolute values so that
	 * -spread..spread stays ordered.
	 */
	private Vec3 velocitySpread;
	/**
	 * Multiplier on each new particle's velocity; a value of 1 skips the multiply.
	 */
	private float scale;
	public int spawnMax;
	public int spawnMin;
	private float lifeMax;
	private float lifeMin;
	private float sizeMax;
	private float sizeMin;
	private boolean randomRotation;
	private boolean faceCamera;
	private boolean autoSpawn;
	
	
    /**
     * Adds count sprites at the entity's world position. Each gets a random lifetime in
     * lifeMin..lifeMax, a uniform size in sizeMin..sizeMax, and startVelocity plus jitter, times
     * scale. A count of zero or less adds nothing.
     */
    public final void spawnParticles(int count)
    {
    	emitting = true;
    	
    	if(textureInfo != null)
    	{
	    	int i = count;
	    	while(i-- > 0)
	    	{		    		
	    		SpriteTransform particle;    		
	    		if(!particlePool.isEmpty())    		
	    		{
	    			// Pops the last pooled sprite so removal shifts nothing; a reused sprite has
	    			// its size and position reset before new values are set.
	    			particle = (SpriteTransform) (particlePool.size > 0 ? particlePool.removeAt(particlePool.size - 1) : null);
	    			particle.setSize(textureWidth, textureHeight);
	    			particle.setPosition(0,0,0);
	    		}
	    		else
	    		{
	    			particle = new SpriteTransform(textureWidth, textureHeight);	    			
	    		}
	    		
	    		// timeLeft counts down in onDraw, and the particle dies once it is no longer above
	    		// zero.
	    		particle.lifetime = AppCanvas.randomRange(lifeMin, lifeMax);
	    		particle.timeLeft = particle.lifetime;
	    		particle.size = AppCanvas.randomRange(sizeMin, sizeMax);
	    		particle.setScale(particle.size, particle.size, particle.size);
	    		particle.velocity.copyFrom(startVelocity);
	
	    		// Example: a spread of (1,0,0.5) with a start velocity of (0,2,0) gives x in
	    		// -1..1, y of exactly 2 and z in -0.5..0.5.
	    		if(!velocitySpread.isAt(0,0,0))
	    		{    		    
		    		particle.velocity.x += AppCanvas.randomRange(-velocitySpread.x, velocitySpread.x);
		    		particle.velocity.y += AppCanvas.randomRange(-velocitySpread.y, velocitySpread.y);
		    		particle.velocity.z += AppCanvas.randomRange(-velocitySpread.z, velocitySpread.z);
	    		}
	    		
	    		if(scale != 1.0f)
	    		{
	    			particle.velocity.scale(scale);
	    		}
	    		
	    		if(randomRotation)
	    		{
	    			AppCanvas.randomRange(0, 360);
	    			SpriteTransform.updateWorldTransform();
	    		}
	    		
	    		// Every particle starts at the emitter's current world point, so particles already
	    		// emitted do not follow later entity movement.
	    		particle.setPosition(entity.getWorldPosition());
	    		
	    		particles.add(particle);
	    	}
    	}
    }
	
    public final void onDisable()
    {
    	if(mesh != null)
    	{
    		mesh.removeFromParent(false);	    		
    	}
    	
    	mesh = null;
    }
    
    /**
     * Runs the auto-spawn timer, then updates and culls the particles, then rebuilds the whole
     * mesh every frame from the current particle transforms. With no live particles or no texture
     * it detaches the mesh instead.
     */
    public final void onDraw(float deltaTime, GameView gameView, boolean editMode)
    {
    	if(autoSpawn)
    	{
    		//Advance the spawn timer.
    		if(spawnCount <= 0)
    		{
    			// Starts a new batch. Example: a spawnCount of 5 gives an interval of 0.2 s, and
    			// the timer is primed with one interval.
    			spawnCount = AppCanvas.randomInt(spawnMin, spawnMax);
    			spawnInterval = 1.0f / spawnCount;
    			spawnTimer = spawnInterval;	    			
    		}
    		
    		spawnTimer -= deltaTime;
    		
    		if(spawnTimer <= 0.0f)
    		{
    			// Emits as many particles as the timer overshot whole intervals, at least 1 and at
    			// most what is left in the batch. Example: an interval of 0.2 and a timer of -0.5
    			// give 2.5, so 2 are spawned and spawnCount drops by 2; the leftover fraction is
    			// lost when the timer resets.
    			int dif = Utils.clampInt((int)Math.abs(spawnTimer / spawnInterval), 1, spawnCount);
        		spawnParticles(dif);
        		spawnTimer = spawnInterval;
        		spawnCount -= dif;
    		}
    	}
    	
    	//Loop through all the particles.
        int index = particles.size;
        // Walks backwards so that removeAt(index) only shifts entries that were already visited.
        while(index-- != 0)
        {
           SpriteTransform current = (SpriteTransform) particles.items[index];     
           current.timeLeft -= deltaTime;
           if(current.timeLeft > 0)//Alive
           {
        	   if(!current.velocity.isAt(0, 0, 0))
        	   {
        		   // Works in the static scratch vector so the particle's own velocity is not
        		   // scaled by deltaTime.
        		   scratchVector.copyFrom(current.velocity);
        		   scratchVector.scale(deltaTime);
        		   current.translate(scratchVector.x, scratchVector.y, scratchVector.z);
        	   }
        	   // Turns every live quad toward the camera's world position each frame.
        	   current.aimAt(getCamera().entity.getWorldPosition());
        	   continue;
           }
           else//Dead
           {
        	   // Dead sprites return to the shared pool until it holds 32; beyond that they are
        	   // simply dropped.
        	   if(particlePool.size < 32)
        	   {
        		   particlePool.add(particles.items[index]);
        	   }
        	   
        	   particles.removeAt(index);
           }
        }
        
        if(particles.size > 0 && texture != null)
        {
        	//Create a model and add it to the entity.
            	int vertexCount = particles.size << 2;
            	int texCoordCount = particles.size << 3;
            	int colorCount = particles.size << 4;
            	int indexCount = particles.size * 6;
            	int positionCount = particles.size * 12;
            	
            	// The static arrays only grow, and capacity counts vertices. When capacity is big
            	// enough, the older, larger arrays are reused and only their leading slots are
            	// written.
            	if(capacity < vertexCount)
            	{
            		indexData = new int[indexCount];
            		positionData = new short[positionCount];
            		vertexPositions = new float[positionCount];
            		texCoordData = new short[texCoordCount];
            		colorData = new byte[colorCount];
            		capacity = vertexCount;
            	}
            	            	
            	index = particles.size;
            	while(index-- != 0)
            	{
            		SpriteTransform particle = (SpriteTransform) particles.items[index];
            		
            		//First vertex.
            		//topLeft
            		SpriteTransform.scratch.set(-1,  1, 0);
            		particle.transformPoint(SpriteTransform.scratch);
            		SpriteTransform.tmpFloats[0] = SpriteTransform.scratch.x;
            		SpriteTransform.tmpFloats[1] = SpriteTransform.scratch.y;
            		SpriteTransform.tmpFloats[2] = SpriteTransform.scratch.z;
            
                	//Second vertex.
                	//topRight
            		SpriteTransform.scratch.set(1,  1, 0);
            		particle.transformPoint(SpriteTransform.scratch);
            		SpriteTransform.tmpFloats[3] = SpriteTransform.scratch.x;
            		SpriteTransform.tmpFloats[4] = SpriteTransform.scratch.y;
            		SpriteTransform.tmpFloats[5] = SpriteTransform.scratch.z;
               
            		//Third vertex.
            		//bottomRight
            		SpriteTransform.scratch.set(1,  -1, 0);
            		particle.transformPoint(SpriteTransform.scratch);
            		SpriteTransform.tmpFloats[6] = SpriteTransform.scratch.x;
            		SpriteTransform.tmpFloats[7] = SpriteTransform.scratch.y;
            		SpriteTransform.tmpFloats[8] = SpriteTransform.scratch.z;
            		
            		//Fourth vertex.
            		//bottomLeft
            		SpriteTransform.scratch.set(-1,  -1, 0);
            		particle.transformPoint(SpriteTransform.scratch);
            		SpriteTransform.tmpFloats[9] = SpriteTransform.scratch.x;
            		SpriteTransform.tmpFloats[10] = SpriteTransform.scratch.y;
            		SpriteTransform.tmpFloats[11] = SpriteTransform.scratch.z;

               	   //R,G,B,A
                   //colors
                   System.arraycopy(SpriteTransform.tmpFloats, 0, vertexPositions, (index * 12), 12);
                   System.arraycopy(particle.quad, 0, texCoordData, (index << 3), 8);
                   System.arraycopy(particle.colors, 0, colorData, (index << 4), 16);                   
            	}
            	
                index = 0;
                int next = 0;
                // Each quad writes i, i+1, i+3, i+2, i+2, i+4. These make two real triangles,
                // (i,i+1,i+3) and (i+1,i+3,i+2), then join to the next quad through zero-area
                // triangles. For 2 particles the strip is 0,1,3,2,2,4,4,5,7,6,6,8.
                while(next < indexCount)//TRIANGLE_STRIP
                {
                	indexData[next++] = index;//First.//0
                	indexData[next++] = index + 1;//Second.//1
                	indexData[next++] = index + 3;//Fourth.//3
                	// Java evaluates the left index first, so this stores index+2 at both next and
                	// next+1 and advances next by two.
                	indexData[next++] = (indexData[next++] = index + 2);//Third, twice.//2
                    index += 4;
               		indexData[next++] = index;//First of the next quad, which creates a zero area triangle.//4
                }
                
                // The last slot would hold 4*particles.size, one past the final vertex, so it is
                // replaced with vertex 0; for 2 particles, 8 becomes 0.
                indexData[indexCount - 1] = indexData[0];

    	        //Normalize the vertex positions to the range -32767 to 32767.
    	        int coord = positionCount;
    	        float maxCoord = 0;

    	        while(coord-- != 0)
    	        {
    	        	maxCoord = maxCoord > Math.abs(vertexPositions[coord]) ? maxCoord: Math.abs(vertexPositions[coord]);
    	        }
    	        
    	        // Maps the largest absolute coordinate to 32767. Example: a maxCoord of 2.5 gives
    	        // about 13106.8, so 1.25 becomes the short 16383.
    	        float positionScale = 1 / maxCoord * 32767;

    	        while(positionCount-- != 0)
    	        {
    	        	positionData[positionCount] = (short) (vertexPositions[positionCount] * positionScale);
    	        }

    	        //Create vertex buffers using the SVA arrays.
    	        ShortVertexArray positions = M3gUtil.createBuffer(vertexCount, 3, 2);
    	        positions.set(0, vertexCount, positionData);
    	        
    	        VertexBuffer vertexBuffer = new VertexBuffer();
    	        // The scale maxCoord/32767 undoes the packing, turning 16383 back into about 1.25
    	        // when maxCoord is 2.5; no bias is added.
    	        vertexBuffer.setPositions(positions, (float) (1.0 / (32767.0 / maxCoord)), null);
    	            
    	        ShortVertexArray texCoords = M3gUtil.createBuffer(vertexCount, 2, 2);
    	        texCoords.set(0, vertexCount, texCoordData);
    	        
    	        // Texture coordinates are shorts scaled by 0.001, so a stored 1000 reads as 1.0.
    	        vertexBuffer.setTexCoords(0, texCoords, 0.001f, null);

    	        ShortVertexArray colors = M3gUtil.createBuffer(vertexCount, 4, 1);
    	        colors.set(0, vertexCount, colorData);
    	        vertexBuffer.setColors(colors);
    	        
                //Create the TriangleStrip.
    	        int[] triangleCounts = {indexCount - 2};
                TriangleStrip triangleStrip = M3gUtil.createStripFromArrays(indexData, triangleCounts);
                  
        		// The mesh is created once, and later frames hand it the new buffer and strip
        		// through setParts, so the entity keeps the same child object.
        		if(mesh == null)
        		{
        			//Create the particle mesh.
            		mesh = new MeshModel(vertexBuffer, triangleStrip, appearance);
            		mesh.setPickable(false);
            		mesh.transparent = true;//Drawn.	
            		this.entity.addChild(mesh);
        		}
        		else
        		{
                	mesh.setParts(vertexBuffer, triangleStrip, appearance);        
        		}
        }
        else if(mesh != null)
        {
        	// Detached when there is nothing to draw; the next frame with particles creates a
        	// fresh mesh.
        	this.mesh.removeFromParent(true);      
        	mesh = null;
        }
    }

    
    /**
     * Writes a has-texture flag and the texture's base name, then the flags, floats and spawn
     * range in exactly the order readState reads them. Vectors are written as x, y, z.
     */
    public final void writeState(DataOutputStream serializer) throws IOException
    {
    	if(textureInfo != null)
    	{
    		serializer.writeBoolean(true);
    		
    		serializer.writeUTF(AssetBase.baseName(textureInfo.path));
    	}
    	else
    	{
    		serializer.writeBoolean(false);
    	}

    	serializer.writeBoolean(autoSpawn);
    	serializer.writeBoolean(randomRotation);	    	
    	serializer.writeBoolean(faceCamera);	
    	
    	serializer.writeFloat(scale);
    	
    	serializer.writeFloat(startVelocity.x);
    	serializer.writeFloat(startVelocity.y);
    	serializer.writeFloat(startVelocity.z);
 
    	serializer.writeFloat(velocitySpread.x);
    	serializer.writeFloat(velocitySpread.y);
    	serializer.writeFloat(velocitySpread.z);
    	
    	serializer.writeFloat(lifeMin);	
    	serializer.writeFloat(lifeMax);

    	serializer.writeFloat(sizeMin);
    	serializer.writeFloat(sizeMax);
    	
    	serializer.writeInt(spawnMin);
    	serializer.writeInt(spawnMax);
    }
    
    
    
    /**
     * Reads only when deserializer.isVersionSupported(6) holds; otherwise every setting keeps its
     * current value. The texture name becomes an ImageAsset, and the texture is fetched from
     * AssetCache only if that asset has an image.
     */
    public final void readState(ContainerReader deserializer)
    {
    	if(deserializer.isVersionSupported(6))
    	{
    		if(deserializer.readBool())
    		{	    		
    			String textureName = deserializer.readString();					
    			textureInfo = new ImageAsset(textureName);
    			
    			if(textureInfo.image != null)
    			{
	    			texture = (Texture2D) AssetCache.load(AssetBase.baseName(textureInfo.path), 0);
	    			textureWidth = texture.getImage().getWidth();
	    			textureHeight = texture.getImage().getHeight();
	    			// Modulate blending multiplies the texture by the per-vertex colors that
	    			// onDraw writes.
	    			texture.setBlending(Texture2D.FUNC_MODULATE);
	    			
	    			// Under AppCanvas.androidMode it uses nearest level selection with linear
	    			// pixel filtering; otherwise it uses the base level with nearest pixel
	    			// filtering.
	    			if(AppCanvas.androidMode)
	    			{
	    				texture.setFiltering(Texture2D.FILTER_NEAREST, Texture2D.FILTER_LINEAR);
	    			}
	    			else
	    			{
	    				texture.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
	    			}
	    			
	    			appearance.setTexture(0, texture);
    			}
    		}
    		
    		autoSpawn = deserializer.readBool();
    		randomRotation = deserializer.readBool();
    		faceCamera = deserializer.readBool();
    		
    		scale = deserializer.readFloat();
    		
    		float x = deserializer.readFloat();
    		float y = deserializer.readFloat();
    		float z = deserializer.readFloat();
    		startVelocity.set(x, y, z);
    		
    		x = deserializer.readFloat(); 
    		y = deserializer.readFloat(); 
    		z = deserializer.readFloat(); 
    		
    		// Stored as absolute values so the jitter range in spawnParticles always runs from
    		// negative to positive.
    		velocitySpread.set(Math.abs(x), Math.abs(y), Math.abs(z));
    		
    		lifeMin = deserializer.readFloat();
    		lifeMax = deserializer.readFloat();
    		sizeMin = deserializer.readFloat();
    		sizeMax = deserializer.readFloat();

    		spawnMin = deserializer.readInt();
    		spawnMax = deserializer.readInt();
    	}
    }
    
    /**
     * Temporary vector for per-frame movement, shared by all instances.
     */
    private static final Vec3 scratchVector = new Vec3();
    private static int[] indexData;
    private static short[] positionData;
    private static float[] vertexPositions;
    private static short[] texCoordData;
    private static byte[] colorData;  
    /**
     * Vertex capacity of the static arrays; -1 forces allocation on the first draw.
     */
    private static int capacity = -1;
    
    /**
     * Set to true by spawnParticles, whether it is called directly or by the auto-spawn timer.
     */
    boolean emitting;
    	
	/**
	 * Built once for all particle systems. Alpha blending with the depth test on and depth writes
	 * off lets solid geometry hide particles without particles hiding each other, and disabled
	 * culling shows quads from either side.
	 */
	static
	{
		sharedCompositing = new CompositingMode();
		sharedCompositing.setBlending(CompositingMode.ALPHA);
		sharedCompositing.setDepthTestEnable(true);
		sharedCompositing.setDepthWriteEnable(false);
		
		sharedPolygonMode = new PolygonMode(); 
		sharedPolygonMode.setCulling(PolygonMode.CULL_NONE);
		sharedPolygonMode.setShading(PolygonMode.SHADE_FLAT);
		sharedPolygonMode.setPerspectiveCorrectionEnable(false);
	}
	
    /**
     * Defaults are auto-spawn on, batches bounded by 4 and 6, lifetimes of 3–4 s, sizes of 0.5–1,
     * zero velocity and no texture until readState runs.
     */
    public ParticleSystem()
    {
        runInEditMode = true;
    	
    	emitting = false;
    	
        appearance = new Appearance();      
        appearance.setPolygonMode(sharedPolygonMode);//Shared.
        appearance.setCompositingMode(sharedCompositing);//Shared.

    	particles = new ObjectList(32, 32);
    	spawnCount = 0;
    	spawnTimer = 0;
    	spawnInterval = 0;
    	
    	textureInfo = null;
    	startVelocity = Vec3.zero();
    	velocitySpread = Vec3.zero();
    	scale = 1.0f;
    	
    	spawnMax = 6;
    	spawnMin = 4;
    	lifeMax = 4;
    	lifeMin = 3;
    	sizeMax = 1.0f;
    	sizeMin = 0.5f;
    	randomRotation = true;
    	
    	faceCamera = false;
    	autoSpawn = true;

    }

}
