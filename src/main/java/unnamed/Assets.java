package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The game's static data: missions, tanks, progress and settings, layout constants and the button factories
public final class Assets
{
	// A mission: the level it loads, its place on the map (in % of the map, y up) and its texts
	public static final class Mission
	{
		public final String levelFile;
		public final PointF mapPosition;
		private final int number;

		/**
		 * For example, mission 3 loads "mission3.cc3" and its texts use the keys "mission3name"
		 * and "mission3desc".
		 */
		Mission(int number, float x, float y)
		{
			this.number = number;
			this.levelFile = "mission" + number + ".cc3";
			this.mapPosition = PointF.of(x, y);
		}

		public String getName()
		{
			return Localizer.translate("mission" + number + "name", false);
		}

		public String getDescription()
		{
			return Localizer.translate("mission" + number + "desc", false);
		}
	}

	/**
	 * Missions are numbered from 1, but isUnlocked compares array indices. With latestLevel 0, the
	 * first entry is open.
	 */
	public static final Mission[] missions = {
		new Mission(1, 45, 8), new Mission(2, 25, 22), new Mission(3, 65, 25), new Mission(4, 40, 38),
		new Mission(5, 18, 50), new Mission(6, 85, 50), new Mission(7, 55, 58), new Mission(8, 30, 70),
		new Mission(9, 60, 78), new Mission(10, 48, 94)
	};

	// name key, speed, armor, power, agility, fire height, hangar z offset, cannon muzzle, machine gun
	public static final TankSpec[] tankSpecs = {
		new TankSpec("tank1name", 0.8f, 0.7f, 0.7f, 0.8f, 1.2f, 0, new Vec3(0, 1.45f, 3.7f), new Vec3(-0.4f, 1.6f, 1.3f)),
		new TankSpec("tank2name", 0.9f, 0.8f, 0.8f, 0.8f, 1.2f, 0, new Vec3(0, 1.45f, 3.7f), new Vec3(-0.4f, 1.6f, 1.3f)),
		new TankSpec("tank3name", 0.9f, 0.9f, 0.9f, 0.9f, 1.2f, 0, new Vec3(0, 1.45f, 3.7f), new Vec3(-0.4f, 1.6f, 1.3f)),
		new TankSpec("tank4name", 1.1f, 0.9f, 1.0f, 1.0f, 1.2f, 0, new Vec3(0, 1.45f, 3.7f), new Vec3(-0.4f, 1.6f, 1.3f)),
		new TankSpec("tank5name", 0.9f, 1.2f, 1.1f, 0.9f, 1.2f, 0, new Vec3(0, 1.45f, 3.7f), new Vec3(-0.4f, 1.6f, 1.3f)),
		new TankSpec("tank6name", 1.1f, 1.1f, 1.1f, 1.1f, 1.2f, 0, new Vec3(0, 1.45f, 3.7f), new Vec3(-0.4f, 1.6f, 1.3f)),
		new TankSpec("tank7name", 1.4f, 1.0f, 1.2f, 1.3f, 1.2f, 0, new Vec3(0, 1.45f, 3.7f), new Vec3(-0.4f, 1.6f, 1.3f)),
		new TankSpec("tank8name", 1.2f, 1.4f, 1.4f, 1.2f, 1.2f, 0, new Vec3(0, 1.45f, 3.7f), new Vec3(-0.4f, 1.6f, 1.3f))
	};
	/**
	 * This is the same array as tankSpecs, not a copy.
	 */
	public static final TankSpec[] tanks = tankSpecs;

	// Progress and settings, saved by Utils.saveSettings
	public static int latestLevel = 0;
	public static int currentMission = 0;
	public static int selectedTank = 0;
	public static boolean gameComplete = false;
	public static boolean rumbleOff = false;
	public static boolean transitionPending = false;

	// Layout: portrait screens stack the panels and use the check/cancel icons
	public static final boolean compactLayout = AppCanvas.screenHeight > AppCanvas.screenWidth;
	public static final boolean compact = compactLayout, isTouchDevice = compactLayout;
	public static final boolean smallScreen = Math.min(AppCanvas.screenWidth, AppCanvas.screenHeight) < 240;
	public static final int transitionDuration = 500;
	/**
	 * All of these, margin included, are 500.
	 */
	public static final int slideSpeed = transitionDuration, defaultDuration = transitionDuration, moveDuration = transitionDuration, margin = transitionDuration;
	public static final int missionOffset = 0;

	// Capabilities and tuning
	public static boolean debugMode = false;
	public static boolean explosionsEnabled = true, fireEnabled = true, skyEnabled = true, highlightEnabled = true;
	public static int difficulty = 0;
	// vehicles are in scope 2, so a pick with mask 1 sees only the ground
	public static final int tankScope = 2, sceneScope = tankScope, defaultScale = tankScope;

	public static boolean isUnlocked(int index)
	{
		return index <= latestLevel;
	}

	// Reads back what Utils.saveSettings wrote
	public static void load()
	{
		String value;
		// Missing keys keep the current values. A stored non-number makes parseInt throw.
		if ((value = CacheStore.get("latestLevel")) != null) latestLevel = Integer.parseInt(value);
		// The selected tank is stored under "currentTank".
		if ((value = CacheStore.get("currentTank")) != null) selectedTank = Integer.parseInt(value);
		if ((value = CacheStore.get("currentMission")) != null) currentMission = Integer.parseInt(value);
		// gameComplete is reset to false when its key is missing. Rumble turns off only on an
		// exact "false".
		gameComplete = "true".equals(CacheStore.get("gameComplete"));
		rumbleOff = "false".equals(CacheStore.get("vibration"));
	}

	public static ImageMenuItem createButton(String image, MenuItemListener listener)
	{
		return ImageMenuItem.create(Sprite3.create(image), null, listener);
	}

	public static ImageMenuItem createIcon(String image, MenuItemListener listener) { return createButton(image, listener); }
	public static ImageMenuItem createMenuItem(String image, MenuItemListener listener) { return createButton(image, listener); }
	public static ImageMenuItem loadMenuItem(String image, MenuItemListener listener) { return createButton(image, listener); }
	public static ImageMenuItem loadIcon(String image, MenuItemListener listener) { return createButton(image, listener); }

	public static ToggleButton createToggle(String onImage, String offImage, MenuItemListener listener)
	{
		return ToggleButton.create(Sprite3.create(onImage), Sprite3.create(offImage), listener);
	}

	// A 1 x height strip in the green of background_greebox_infinite.png, for when that image is missing
	public static Sprite3 createBackdrop(int height)
	{
		Image strip = Image.createImage(1, height);
		Graphics g = strip.getGraphics();
		g.setColor(0x495240);
		g.fillRect(0, 0, 1, height);
		// Each call registers the frame again under "backdrop" + height.
		SpriteFrameCache.addSpriteFrame("backdrop" + height, strip);
		return Sprite3.create("backdrop" + height);
	}

	public static void vibrate(int duration)
	{
		if (!rumbleOff) AppCanvas.vibrate(duration);
	}

	/**
	 * Both of these only vibrate, subject to rumbleOff.
	 */
	static void fireEffect(int duration) { vibrate(duration); }
	static void playSound(int duration) { vibrate(duration); }
}
