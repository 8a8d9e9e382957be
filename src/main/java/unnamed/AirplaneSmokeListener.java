package unnamed;

final class AirplaneSmokeListener implements Event {

	private final Airplane airplane;

	AirplaneSmokeListener(Airplane airplane) {
		this.airplane = airplane;
	}

	/**
	 * Starts the smoke on the first call; on the next call fails the mission
	 * and removes the airplane.
	 */
	public final void execute() {
		// smokeStarted tells the first call apart from the second.
		if (!this.airplane.smokeStarted) {
			this.airplane.smokeStarted = true;
			this.airplane.findEntity("airplane_smoke").getComponent(ParticleSystem.class).setEnabledInternal(true, false);
			return;
		}
		((MissionController) this.airplane.findComponent(MissionController.class)).failMission();
		this.airplane.entity.removeFromParent(false);
	}
}
