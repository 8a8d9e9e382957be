/*
 * Camera shake component that jitters the camera by a random offset within ±shakeAmount on each
 * axis every tick. The offset is added to the camera's current world position. The component
 * removes itself once the amount decays to zero.
 */
package unnamed;

import java.io.DataOutputStream;

/**
 * Shakes the camera with a decaying amount.
 *
 */
public class CameraShake extends Component{

	private float shakeDecay = .5f, shakeAmount = .3f;
	
	private static Vec3 shakeOffset = new Vec3();
	
	@Override
	public void onTick(float deltaS, boolean take) {
		// A zero time step neither moves the camera nor decays the amount.
		if(deltaS == 0) return;
		
		if (shakeAmount > 0) {
			shakeOffset.set(AppCanvas.randomRange(-shakeAmount, shakeAmount), AppCanvas.randomRange(-shakeAmount, shakeAmount), AppCanvas.randomRange(-shakeAmount, shakeAmount));
			shakeOffset.add(getCamera().entity.getWorldPosition());
			getCamera().entity.setPosition(shakeOffset);

			// At .5 per second from .3, shaking ends after about 0.6 seconds.
			shakeAmount -= shakeDecay * deltaS;
		} else {
			removeComponent(this);
			return;
		}
		
	}

	@Override
	public void writeState(DataOutputStream dos) {
	}

	@Override
	public void readState(ContainerReader reader) {
	}
}
