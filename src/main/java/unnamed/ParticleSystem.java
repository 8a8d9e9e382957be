package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public class ParticleSystem extends Component
{
	private static final ObjectList particlePool = new ObjectList(32);
	private int textureHeight;
	private int textureWidth;
	private Texture2D texture;
	private final Appearance appearance;
	private static CompositingMode sharedCompositing;
	private static PolygonMode sharedPolygonMode;
	private MeshModel mesh;
	final ObjectList particles;
	private int spawnCount;
	private float spawnTimer;
	private float spawnInterval;
	private ImageAsset textureInfo;
	private Vec3 emitterPosition;
	private Vec3 positionSpread;
	private float scale;
	public int spawnMax;
	public int spawnMin;
	private float lifeMax;
	private float lifeMin;
	private float sizeMax;
	private float sizeMin;
	private boolean randomRotation;
	private boolean faceCamera;
	private boolean enabled2;
	
	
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
	    			particle = (SpriteTransform) (particlePool.size > 0 ? particlePool.removeAt(particlePool.size - 1) : null);
	    			particle.setSize(textureWidth, textureHeight);
	    			particle.setPosition(0,0,0);
	    		}
	    		else
	    		{
	    			particle = new SpriteTransform(textureWidth, textureHeight);	    			
	    		}
	    		
	    		particle.posY = AppCanvas.randomRange(lifeMin, lifeMax);
	    		particle.rotation2 = particle.posY;
	    		particle.posX = AppCanvas.randomRange(sizeMin, sizeMax);
	    		particle.setScale(particle.posX, particle.posX, particle.posX);
	    		particle.children2.copyFrom(emitterPosition);
	
	    		if(!positionSpread.isAt(0,0,0))
	    		{    		    
		    		particle.children2.x += AppCanvas.randomRange(-positionSpread.x, positionSpread.x);
		    		particle.children2.y += AppCanvas.randomRange(-positionSpread.y, positionSpread.y);
		    		particle.children2.z += AppCanvas.randomRange(-positionSpread.z, positionSpread.z);
	    		}
	    		
	    		if(scale != 1.0f)
	    		{
	    			particle.children2.scale(scale);
	    		}
	    		
	    		if(randomRotation)
	    		{
	    			AppCanvas.randomRange(0, 360);
	    			SpriteTransform.updateWorldTransform();
	    		}
	    		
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
    
    public final void onDraw(float deltaTime, GameView gameView, boolean editMode)
    {
    	if(enabled2)
    	{
    		//Advance the spawn timer.
    		if(spawnCount <= 0)
    		{
    			spawnCount = AppCanvas.randomInt(spawnMin, spawnMax);
    			spawnInterval = 1.0f / spawnCount;
    			spawnTimer = spawnInterval;	    			
    		}
    		
    		spawnTimer -= deltaTime;
    		
    		if(spawnTimer <= 0.0f)
    		{
    			int dif = Utils.clampInt((int)Math.abs(spawnTimer / spawnInterval), 1, spawnCount);
        		spawnParticles(dif);
        		spawnTimer = spawnInterval;
        		spawnCount -= dif;
    		}
    	}
    	
    	//Loop through all the particles.
        int index = particles.size;
        while(index-- != 0)
        {
           SpriteTransform current = (SpriteTransform) particles.items[index];     
           current.rotation2 -= deltaTime;
           if(current.rotation2 > 0)//Alive
           {
        	   if(!current.children2.isAt(0, 0, 0))
        	   {
        		   scratchVector.copyFrom(current.children2);
        		   scratchVector.scale(deltaTime);
        		   current.translate(scratchVector.x, scratchVector.y, scratchVector.z);
        	   }
        	   current.aimAt(getGame().entity.getWorldPosition());
        	   continue;
           }
           else//Dead
           {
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
            	int vertexCount2 = particles.size << 3;
            	int vertexCount3 = particles.size << 4;
            	int indexCount = particles.size * 6;
            	int indexCount2 = particles.size * 12;
            	
            	if(capacity < vertexCount)
            	{
            		indexData = new int[indexCount];
            		positionData = new short[indexCount2];
            		vertexPositions = new float[indexCount2];
            		texCoordData = new short[vertexCount2];
            		colorData = new byte[vertexCount3];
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
                   System.arraycopy(particle.matrix, 0, colorData, (index << 4), 16);                   
            	}
            	
                index = 0;
                int index2 = 0;
                while(index2 < indexCount)//TRIANGLE_STRIP
                {
                	indexData[index2++] = index;//First.//0
                	indexData[index2++] = index + 1;//Second.//1
                	indexData[index2++] = index + 3;//Fourth.//3
                	indexData[index2++] = (indexData[index2++] = index + 2);//Third, twice.//2
                    index += 4;
               		indexData[index2++] = index;//First of the next quad, which creates a zero area triangle.//4
                }
                
                indexData[indexCount - 1] = indexData[0];

    	        //Normalize the vertex positions to the range -32767 to 32767.
    	        int index4 = indexCount2;
    	        float maxCoord = 0;

    	        while(index4-- != 0)
    	        {
    	        	maxCoord = maxCoord > Math.abs(vertexPositions[index4]) ? maxCoord: Math.abs(vertexPositions[index4]);
    	        }
    	        
    	        float scale2 = 1 /  (((float)maxCoord)) * 32767;

    	        while(indexCount2-- != 0)
    	        {
    	        	positionData[indexCount2] = (short) ((vertexPositions[indexCount2] * scale2));
    	        }

    	        //Create vertex buffers using the SVA arrays.
    	        ShortVertexArray positions = M3gUtil.createBuffer(vertexCount, 3, 2);
    	        ((VertexArray) positions).set(0, vertexCount, positionData);
    	        
    	        VertexBuffer vertexBuffer = new VertexBuffer();
    	        vertexBuffer.setPositions(positions, (float) (1.0 / (32767.0 / maxCoord)), null);
    	            
    	        ShortVertexArray texCoords = M3gUtil.createBuffer(vertexCount, 2, 2);
    	        ((VertexArray) texCoords).set(0, vertexCount, texCoordData);
    	        
    	        vertexBuffer.setTexCoords(0, texCoords, 0.001f, null);

    	        ShortVertexArray colors = M3gUtil.createBuffer(vertexCount, 4, 1);
    	        ((VertexArray) colors).set(0, vertexCount, colorData);
    	        vertexBuffer.setColors(colors);
    	        
                //Create the TriangleStrip.
    	        int[] triangleCounts = {indexCount - 2};
                TriangleStrip triangleStrip = M3gUtil.createStripFromArrays(indexData, triangleCounts);
                  
        		if(mesh == null)
        		{
        			//Create the particle mesh.
            		mesh = new MeshModel(vertexBuffer, triangleStrip, appearance);
            		mesh.setPickable(false);
            		mesh.visible2 = true;//Drawn.	
            		this.entity.addChild(mesh);
        		}
        		else
        		{
                	mesh.setParts(vertexBuffer, triangleStrip, appearance);        
        		}
        }
        else if(mesh != null)
        {
        	this.mesh.removeFromParent(true);      
        	mesh = null;
        }
    }

    
    public final void writeState(DataOutputStream serializer) throws IOException
    {
    	if(textureInfo != null)
    	{
    		serializer.writeBoolean(true);
    		
    		String sceneName2 = AssetBase.baseName(textureInfo.path);
    		serializer.writeUTF(sceneName2);
    	}
    	else
    	{
    		serializer.writeBoolean(false);
    	}

    	serializer.writeBoolean(enabled2);
    	serializer.writeBoolean(randomRotation);	    	
    	serializer.writeBoolean(faceCamera);	
    	
    	serializer.writeFloat(scale);
    	
    	serializer.writeFloat(emitterPosition.x);
    	serializer.writeFloat(emitterPosition.y);
    	serializer.writeFloat(emitterPosition.z);
 
    	serializer.writeFloat(positionSpread.x);
    	serializer.writeFloat(positionSpread.y);
    	serializer.writeFloat(positionSpread.z);
    	
    	serializer.writeFloat(lifeMin);	
    	serializer.writeFloat(lifeMax);

    	serializer.writeFloat(sizeMin);
    	serializer.writeFloat(sizeMax);
    	
    	serializer.writeInt(spawnMin);
    	serializer.writeInt(spawnMax);
    }
    
    
    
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
	    			texture.setBlending(227);
	    			
	    			if(AppCanvas.androidMode)
	    			{
	    				texture.setFiltering(210, 209);
	    			}
	    			else
	    			{
	    				texture.setFiltering(208, 210);
	    			}
	    			
	    			appearance.setTexture(0, texture);
    			}
    		}
    		
    		enabled2 = deserializer.readBool();
    		randomRotation = deserializer.readBool();
    		faceCamera = deserializer.readBool();
    		
    		scale = deserializer.readFloat();
    		
    		float posX = deserializer.readFloat();
    		float posY = deserializer.readFloat();
    		float posZ = deserializer.readFloat();
    		emitterPosition.set(posX, posY, posZ);
    		
    		posX = deserializer.readFloat(); 
    		posY = deserializer.readFloat(); 
    		posZ = deserializer.readFloat(); 
    		
    		positionSpread.set(Math.abs(posX), Math.abs(posY), Math.abs(posZ));
    		
    		lifeMin = deserializer.readFloat();
    		lifeMax = deserializer.readFloat();
    		sizeMin = deserializer.readFloat();
    		sizeMax = deserializer.readFloat();

    		spawnMin = deserializer.readInt();
    		spawnMax = deserializer.readInt();
    	}
    }
    
    private static final Vec3 scratchVector = new Vec3();
    private static int[] indexData;
    private static short[] positionData;
    private static float[] vertexPositions;
    private static short[] texCoordData;
    private static byte[] colorData;  
    private static int capacity = -1;
    
    boolean emitting;
    	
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
    	emitterPosition = Vec3.zero();
    	positionSpread = Vec3.zero();
    	scale = 1.0f;
    	
    	spawnMax = 6;
    	spawnMin = 4;
    	lifeMax = 4;
    	lifeMin = 3;
    	sizeMax = 1.0f;
    	sizeMin = 0.5f;
    	randomRotation = true;
    	
    	faceCamera = false;
    	enabled2 = true;

    }

}
