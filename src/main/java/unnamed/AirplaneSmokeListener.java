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
	public final void reset() {
		if (!this.airplane.smokeStarted) {
			this.airplane.smokeStarted = true;
			this.airplane.findEntity("airplane_smoke").getComponent(Airplane.smokeEmitterClass != null ? Airplane.smokeEmitterClass : (Airplane.smokeEmitterClass = Airplane.loadClassByName2("db"))).setEnabledInternal(true, false);
			return;
		}
		((hh) this.airplane.findComponent(Airplane.missionScreenClass != null ? Airplane.missionScreenClass : (Airplane.missionScreenClass = Airplane.loadClassByName2("hh")))).failMission();
		this.airplane.entity.removeFromParent(false);
	}
}
