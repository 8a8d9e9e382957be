/*
 * Builds and runs the in-battle HUD for the tank entity: start creates and lays out every sprite
 * once, onEnable and onDisable attach and detach them from MainCanvas.screen, and per-frame
 * callbacks keep them in step with the Tank. onTouch refreshes the machine-gun gauge, rebuilds the
 * health bar and paints the reload arc; onDraw turns the overview tank icon and, in chase mode,
 * sizes the reticle and picks an auto-aim target. refreshInputMode swaps the chase-mode widgets
 * for the scanline overlay, and showDamageDirection flashes one of four arrows. start must run
 * first, since the others use the components and sprites it sets up.
 */
package unnamed;

import java.io.DataOutputStream;

public class HudScreen extends Component {
	private Sprite3 reloadCircle;
	private Sprite3 reloadIcon;
	private Sprite3 mgIcon;
	private Sprite3 mgBackground;
	private HealthBarHud healthBar;
	private FillSprite mgFill;

	/**
	 * Edge margin and gap between icons, both reduced on small screens.
	 */
	private int margin = Assets.smallScreen ? 5 : 10;
	private int spacing = Assets.smallScreen ? 1 : 10;

	private BattleHud scanlines;
	private ReticleHud aimMarker;
	/**
	 * Distance from screen centre to each damage arrow: a fifth of the shorter side, but never
	 * below the reticle's minimum size; on a 480x320 screen that is 64 unless minDimension is
	 * larger.
	 */
	private int gap = Math.max(Math.min(AppCanvas.screenWidth, AppCanvas.screenHeight) / 5, ReticleHud.minDimension);

	private ChaseCamera chaseCamera;
	private Tank tank;
	private Terrain terrain;
	private TankController controller;

	Joystick moveJoystick;
	Joystick aimJoystick;
	MenuItem fireButton;
	MenuItem pauseButton;

	/**
	 * Scratch buffer reused for every world-to-screen projection in onDraw, so no point is
	 * allocated per candidate.
	 */
	private Point2 screenPoint = new Point2();

	public final void setPauseVisible(boolean visible) {
		pauseButton.setVisible(visible);
	}

	/**
	 * Four copies of the same arrow image, one per side; start flips or rotates each one to point
	 * its own way.
	 */
	private Sprite3 dmgBottom = Sprite3.create("dmg_direction.png");
	private Sprite3 dmgTop = Sprite3.create("dmg_direction.png");
	private Sprite3 dmgLeft = Sprite3.create("dmg_direction.png");
	private Sprite3 dmgRight = Sprite3.create("dmg_direction.png");

	Sprite3 targetsIcon;
	Label2 targetCounter;

	public final void start() {
		// Both atlases are loaded before any sprite below is created.
		SpriteFrameCache.getInstance().loadSpriteSheet("tank_icons_atlas.xml");
		SpriteFrameCache.getInstance().loadSpriteSheet("tank_ingame_atlas.xml");

		this.controller = (TankController) getEntityComponent(TankController.class);
		this.terrain = (Terrain) findComponent(Terrain.class);
		this.tank = (Tank) getEntityComponent(Tank.class);
		this.chaseCamera = (ChaseCamera) findComponent(ChaseCamera.class);
		this.pauseButton = ImageMenuItem.create(Sprite3.create("pause.png"), null, this.controller.listener);

		// With pointer input the pause button sits at the far screen corner, away from the
		// joysticks; otherwise it goes at 5,5.
		if (AppCanvas.pointerEvents) {
			this.pauseButton.setAnchorPoint(100, 100);
			this.pauseButton.setPosition(AppCanvas.screenWidth - 5, AppCanvas.screenHeight - 5);
		} else {
			this.pauseButton.setAnchorPoint(50, 50);
			this.pauseButton.setPosition(5, 5);
		}

		this.pauseButton.zOrder = 1000;

		this.healthBar = new HealthBarHud();
		this.healthBar.setPosition(0, AppCanvas.screenHeight);

		this.targetsIcon = Sprite3.create("gui_targets_icon.png");
		this.targetsIcon.setAnchorPoint(0, 100);
		// Stacked just above the health bar with a 5 pixel gap, so it depends on the bar's
		// position and height set above.
		this.targetsIcon.setPosition(this.healthBar.position.x, this.healthBar.position.y - this.healthBar.height - 5);

		this.targetCounter = Label2.create("00/00", "tank_gui_font.fnt");
		this.targetCounter.setAnchorPoint(0, 100);
		// Position is given in the icon's own space because the label is added as the icon's child
		// below; on small screens the extra half-icon indent is dropped.
		this.targetCounter.setPosition(targetsIcon.width + (Assets.smallScreen ? 0 : (targetsIcon.width / 2)),
				targetsIcon.height / 2 + this.targetCounter.height / 2);

		this.targetsIcon.addChild(this.targetCounter);

		this.aimMarker = new ReticleHud();
		this.aimMarker.setPosition(AppCanvas.screenWidth / 2, AppCanvas.screenHeight / 2);

		this.reloadCircle = Sprite3.create("gui_reload_turret_circle.png");
		this.reloadCircle.setAnchorPoint(100, 100);
		// On touch devices the reload circle is lifted above the pause button so the two do not
		// overlap.
		this.reloadCircle.setPosition(AppCanvas.screenWidth - margin,
				(AppCanvas.pointerEvents ? (pauseButton.position.y - pauseButton.height / 2) : AppCanvas.screenHeight) - margin);

		this.reloadIcon = Sprite3.create("gui_reload_turret_icon.png");
		this.reloadIcon.setAnchorPoint(100, 100);
		this.reloadIcon.setPosition(reloadCircle.position.x - reloadCircle.width - spacing, reloadCircle.position.y);

		this.mgBackground = Sprite3.create("gui_mg_background.png");
		this.mgBackground.setAnchorPoint(100, 0);

		this.mgFill = FillSprite.create("gui_mg_fill.png");
		// The fill takes the background's size and, below, its position, so it draws exactly over
		// the background as a gauge.
		this.mgFill.width = this.mgBackground.width;
		this.mgFill.height = this.mgBackground.height;

		this.mgIcon = Sprite3.create("gui_mg_icon.png");
		this.mgIcon.setAnchorPoint(100, 100);

		// The machine-gun column is stacked directly above the reload circle, so moving the circle
		// moves this too.
		this.mgBackground.setPosition(AppCanvas.screenWidth - margin,
				reloadCircle.position.y - reloadCircle.height - mgIcon.height);
		this.mgIcon.setPosition(mgBackground.position.x - mgBackground.width - spacing,
				reloadCircle.position.y - reloadCircle.height);
		this.mgFill.setPosition(mgBackground.position);

		this.scanlines = new BattleHud(Sprite3.create("scanlines.png"), AppCanvas.screenWidth, AppCanvas.screenHeight);
		this.scanlines.setAnchorPoint(0, 0);
		// Hidden until refreshInputMode decides which mode's widgets to show.
		this.scanlines.setVisible(false);

		dmgLeft.setAnchorPoint(100, 50);
		dmgLeft.setPosition(AppCanvas.screenWidth / 2 - gap, AppCanvas.screenHeight / 2);
		dmgRight.setAnchorPoint(0, 50);
		dmgRight.setPosition(AppCanvas.screenWidth / 2 + gap, AppCanvas.screenHeight / 2);
		dmgRight.flipped = true;
		dmgBottom.setAnchorPoint(50, 0);
		dmgBottom.setPosition(AppCanvas.screenWidth / 2, AppCanvas.screenHeight / 2 + gap);
		dmgBottom.setAngle(90);
		dmgTop.setAnchorPoint(50, 100);
		dmgTop.setPosition(AppCanvas.screenWidth / 2, AppCanvas.screenHeight / 2 - gap);
		dmgTop.setAngle(270);
		// All four arrows start invisible; showDamageDirection makes one opaque and fades it.
		dmgTop.setOpacity(0);
		dmgLeft.setOpacity(0);
		dmgRight.setOpacity(0);
		dmgBottom.setOpacity(0);

		((TargetArrow) findComponent(TargetArrow.class))
				.setScreenPoint(AppCanvas.screenWidth / 2, (int) (AppCanvas.screenHeight - healthBar.height * 2.5f));

		if (AppCanvas.pointerEvents) {
			this.moveJoystick = new Joystick(Sprite3.create("gui_joystick_cap.png"),
					Sprite3.create("gui_joystick_background.png"));
			// A background sprite is created only to read its size, placing the stick flush with
			// the screen corner.
			this.moveJoystick.setPosition(Sprite3.create("gui_joystick_background.png").width / 2,
					Sprite3.create("gui_joystick_background.png").height / 2);
			// left half of the screen
			this.moveJoystick.touchArea.size.width = AppCanvas.screenWidth >> 1;
			this.moveJoystick.color = 0xFFFFFF;

			this.aimJoystick = new Joystick(Sprite3.create("gui_joystick_cap.png"),
					Sprite3.create("gui_joystick_background.png"));
			this.aimJoystick.setPosition(
					AppCanvas.screenWidth - Sprite3.create("gui_joystick_background.png").width / 2,
					Sprite3.create("gui_joystick_background.png").height / 2);

			// Activating the aim joystick goes through ButtonListener, which fires the main gun.
			this.aimJoystick.listener = controller.listener;
			// right half of the screen
			this.aimJoystick.touchArea.size.width = AppCanvas.screenWidth >> 1;
			// The aim area starts at the screen's midpoint, e.g. x 240 and width 240 on a 480-wide
			// screen, so the two joysticks split the screen without overlap.
			this.aimJoystick.touchArea.origin.x = AppCanvas.screenWidth >> 1;
			this.aimJoystick.color = 0xFF0000;

			// An invisible tap area a third of the screen wide and half as tall, centred
			// horizontally at y 0; its activation toggles chase mode.
			this.fireButton = TouchArea.create(AppCanvas.screenWidth / 3, AppCanvas.screenHeight / 2, this.controller.listener);
			this.fireButton.setAnchorPoint(50, 0);
			this.fireButton.setPosition(AppCanvas.screenWidth / 2, 0);
		}
	}

	public final void onEnable() {
		MainCanvas.screen.addChild(this.dmgBottom);
		MainCanvas.screen.addChild(this.dmgTop);
		MainCanvas.screen.addChild(this.dmgLeft);
		MainCanvas.screen.addChild(this.dmgRight);
		MainCanvas.screen.addChild(this.aimMarker);
		MainCanvas.screen.addChild(this.scanlines);
		MainCanvas.screen.addChild(this.reloadCircle);
		MainCanvas.screen.addChild(this.reloadIcon);
		MainCanvas.screen.addChild(this.mgBackground);
		MainCanvas.screen.addChild(this.mgFill);
		MainCanvas.screen.addChild(this.mgIcon);
		MainCanvas.screen.addChild(this.healthBar);
		MainCanvas.screen.addChild(this.targetsIcon);
		MainCanvas.screen.addChild(this.pauseButton);

		// Joysticks and the fire area exist only with pointer input, so they are added, and
		// removed, only under the same check.
		if (AppCanvas.pointerEvents) {
			MainCanvas.screen.addChild(this.moveJoystick);
			MainCanvas.screen.addChild(this.aimJoystick, 2);
			MainCanvas.screen.addChild(this.fireButton, 2);
		}
	}

	public final void onDisable() {
		this.dmgBottom.removeFromParent(true);
		this.dmgTop.removeFromParent(true);
		this.dmgLeft.removeFromParent(true);
		this.dmgRight.removeFromParent(true);
		this.aimMarker.removeFromParent(true);
		this.mgBackground.removeFromParent(true);
		this.mgFill.removeFromParent(true);
		this.mgIcon.removeFromParent(true);
		this.reloadCircle.removeFromParent(true);
		this.reloadIcon.removeFromParent(true);
		this.scanlines.removeFromParent(true);
		// healthBar is the one node detached with false rather than true.
		this.healthBar.removeFromParent(false);
		this.targetsIcon.removeFromParent(true);
		this.pauseButton.removeFromParent(true);

		if (AppCanvas.pointerEvents) {
			this.moveJoystick.removeFromParent(true);
			this.aimJoystick.removeFromParent(true);
			this.fireButton.removeFromParent(true);
		}
	}

	public final void showDamageDirection(Vec3 source) {
		float angle;

		// Angle between the camera's forward axis and the direction from this entity to the hit
		// source, shifted into 0..360, e.g. -30 becomes 330.
		if ((angle = getCamera().entity.getAxisZ().angleTo(Utils.subtractVector3(source, entity.getWorldPosition()))) < 0.0f) {
			angle += 360;
		}

		Sprite3 sprite;

		// Four 90 degree sectors centred on 0, 90, 180 and 270; 330 lands in top, 100 in left.
		if ((angle >= 315) || (angle < 45)) {
			sprite = dmgTop;
		} else if (angle >= 225 && angle < 315) {
			sprite = this.dmgRight;
		} else if (angle >= 135 && angle < 225) {
			sprite = this.dmgBottom;
		} else {
			sprite = this.dmgLeft;
		}

		// Stopping the running fade first lets a second hit restart the arrow at full opacity
		// instead of stacking fades.
		sprite.stopAllActions();
		sprite.setOpacity(255);
		sprite.runAction(FadeOutEffect.create(750));
	}

	public final void onTouch(Painter g, boolean visible) {
		// Gauge fill is the burst-to-max ratio as a percent clamped to 0..100; a ratio of 0.75
		// gives 75.
		this.mgFill.setFillPercent(
				Utils.clampInt((int) ((this.tank.machinegunBurst / this.tank.machinegunMaxBurst)
						* 100), 0, 100));

		// The blink is started only when no action runs, so it is not restarted every frame; once
		// cooled it is stopped and opacity restored, since the fade may have left the gauge
		// transparent.
		if (this.tank.overheated && this.mgFill.numberOfRunningActions() == 0) {
			this.mgFill.runAction(RepeatForeverEffect.create(SequenceEffect.create(new Effect[] {
					FadeOutEffect.create(300),
					FadeInEffect.create(300) })));
		} else if (!this.tank.overheated && this.mgFill.numberOfRunningActions() > 0) {
			this.mgFill.stopAllActions();
			this.mgFill.setOpacity(255);
		}

		int value = (int) this.tank.health;
		int maxHealth = (int) this.tank.maxHealth;
		HealthBarHud hb = this.healthBar;

		// the bar is rebuilt only when the health value changes
		if (hb.lastValue != value) {
			hb.lastValue = value;

			// Below 10 health the bar starts an endless toggle of its flag every 500, unless an
			// action is already running.
			if (value < 10 && hb.numberOfRunningActions() == 0) {
				hb.runAction(RepeatForeverEffect.create(SequenceEffect.create(new Effect[] {
						new ClearFlagEffect(),
						TimerEffect.create(500),
						new SetFlagEffect(),
						TimerEffect.create(500) })));
			}

			// The icon and every segment are recreated from scratch, so the old children must go
			// first.
			hb.removeAllChildren(false);

			Sprite3 icon;
			(icon = Sprite3.create("gui_health_icon.png")).setAnchorPoint(0, 100);
			icon.setPosition(hb.leftMargin, hb.height - hb.padding);
			hb.addChild(icon);

			int remaining = hb.segmentCount;

			// Walks segment indexes segmentCount-1 down to 0; segment i is green when
			// i/segmentCount is below health/max. With 10 segments and 35 of 100 health, indexes 0
			// to 3 are green and 4 to 9 gray.
			while (remaining-- != 0) {
				int filled = ((float) remaining) / hb.segmentCount < (float) value / maxHealth ? 1 : 0;

				// The first segment is always green, even at zero health.
				if (remaining == 0) {
					filled = 1;
				}

				Sprite3 segment;
				(segment = Sprite3.create(filled != 0 ? "gui_health_bar_green.png" : "gui_health_bar_gray.png")).setPosition(icon.position.x + hb.iconWidth
						+ hb.rightMargin + (hb.segmentWidth + hb.segmentGap) * remaining, icon.position.y - hb.iconHeight / 2);
				hb.addChild(segment);
			}
		}

		int reloadPercent = this.tank.getReloadPercent();

		// The arc is drawn only in chase mode and while time is running, so it is hidden during
		// pause.
		if (this.chaseCamera.chaseMode && World2.timeScale != 0.0f) {
			// Colour moves from red toward green with reload progress; 50 percent gives a blend
			// weight of 127.
			g.setColor(Utils.blendColor(0xFFFF0000, 0xFF92B06B, this.tank.getReloadPercent() * 255 / 100));
			// The arc is inset 5 pixels inside the circle sprite, measured from its right anchor,
			// and sweeps reloadPercent*360/100 degrees, so 50 percent draws half a circle.
			g.fillArc(reloadCircle.position.x - reloadCircle.width + 5,
					-(reloadCircle.position.y - 5),
					reloadCircle.width - 10, reloadCircle.height - 10, reloadPercent * 360 / 100);
		}
	}

	/**
	 * Chase mode shows reload, machine-gun and reticle widgets; the other mode shows the scanline
	 * overlay, its tank icon and, on touch devices, the aim joystick.
	 */
	public final void refreshInputMode() {
		this.scanlines.setVisible(!this.chaseCamera.chaseMode);
		this.scanlines.tankIcon.setVisible(!this.chaseCamera.chaseMode);
		this.reloadCircle.setVisible(this.chaseCamera.chaseMode);
		this.reloadIcon.setVisible(this.chaseCamera.chaseMode);
		this.mgIcon.setVisible(this.chaseCamera.chaseMode);
		this.mgFill.setVisible(this.chaseCamera.chaseMode);
		this.mgBackground.setVisible(this.chaseCamera.chaseMode);
		this.aimMarker.setVisible(this.chaseCamera.chaseMode);

		if (AppCanvas.pointerEvents) {
			this.aimJoystick.setVisible(!this.chaseCamera.chaseMode);
		}
	}

	public final void onDraw(float deltaSec, GameView camera, boolean visible) {
		int heading = (int) tank.entity.rotation.getYaw();
		TankIcon icon = this.scanlines.tankIcon;

		// 0.017453292f converts degrees to radians
		if (icon.hullHeading != heading) {
			icon.turretHeading -= icon.hullHeading;
			icon.hullHeading = heading;
			icon.turretHeading += icon.hullHeading;
			icon.hullAngle = (icon.hullHeading) * 0.017453292f;
			icon.barrelAngle = icon.turretHeading * 0.017453292f;
		}

		if (this.scanlines.visible) {
			this.scanlines.compass.heading = heading;
		}

		TankIcon turretIcon = this.scanlines.tankIcon;

		// Turret heading is rebuilt every frame from the tank's turret yaw plus hull heading, so
		// the icon follows the turret even if the hull did not turn.
		turretIcon.turretHeading = (int) tank.turretYaw;
		turretIcon.turretHeading += turretIcon.hullHeading;
		turretIcon.barrelAngle = turretIcon.turretHeading * 0.017453292f;

		if (!this.chaseCamera.chaseMode) {
			TankIcon healthIcon = this.scanlines.tankIcon;
			float healthScaled = tank.health / tank.maxHealth;

			if (healthIcon.visible) {
				// Outline colour shifts from red toward green as health fraction rises, e.g. full
				// health gives weight 255.
				healthIcon.outlineColor = Utils.blendColor(0xFFFF0000, 0xFF598811, (int) (healthScaled * 255.0f));
				healthIcon.fillColor = Utils.blendColor(0xFFFF0000, 0xFF598811, 255);
			}

			// Out of chase mode auto-aim is switched off: spread is set to 100, the target cleared
			// and the method returns before reticle and targeting work.
			tank.aimError = 100.0f;
			tank.aimTarget = null;

			this.scanlines.reloadText.setVisible(!tank.isReloaded());

			return;
		}

		float spread = tank.aimError;
		ReticleHud reticle = this.aimMarker;

		// The reticle is recomputed only when spread changes. Tint weight maps spread 0..100 onto
		// 0..255; the gap offset is half the diameter between minDimension and maxRadius plus
		// gapSize, e.g. min 40, max 120, spread 50 gives 80 halved to 40 plus gapSize.
		if (spread != reticle.spread) {
			reticle.spread = spread;
			reticle.tint = Utils.blendColor(ReticleHud.reticleColor, ReticleHud.highlightColor, (int) (spread * 2.55f));
			reticle.gapOffset = ((int) (ReticleHud.minDimension + spread * 0.01 * (ReticleHud.maxRadius - ReticleHud.minDimension)) >> 1) + ReticleHud.gapSize;
		}

		ObjectList targets = new ObjectList(10, 10);
		Vehicle nearest = null;
		int count = tank.squad.otherSide.units.size;

		while (count-- != 0) {
			Vehicle candidate;

			// A candidate must be alive, pass the camera cull test, project onto the screen and
			// lie far enough from the side edges for the reticle to fit.
			if ((candidate = tank.squad.otherSide.get(count)).isAlive()
					&& camera.camera.cullTest(candidate.entity)
					&& camera.camera.projectToScreen(candidate.entity.getWorldPosition(), this.screenPoint)
					&& this.screenPoint.x > this.aimMarker.width / 2
					&& this.screenPoint.x < AppCanvas.screenWidth - this.aimMarker.width / 2) {
				// threatLevel is set to the squared distance to the player, and compared against
				// the squared auto-aim range so no square root is needed.
				candidate.threatLevel = candidate.entity.getWorldPosition().distanceSquared(
						tank.entity.getWorldPosition());

				if (candidate.threatLevel <= tank.autoAimRangeSq) {
					targets.add(candidate);
				}
			}
		}

		if (targets.size > 0) {
			// The list is ordered by Vehicle.damageSorted and its first entry becomes the target;
			// the reticle moves onto it, or returns to screen centre when none qualify.
			Vehicle.damageSorted(targets, tank);
			nearest = (Vehicle) targets.items[0];

			camera.camera.projectToScreen(nearest.entity.getWorldPosition(), this.screenPoint);
			this.aimMarker.setPosition(this.screenPoint);
		} else {
			this.aimMarker.setPosition(AppCanvas.screenWidth / 2, AppCanvas.screenHeight / 2);
		}

		tank.aimTarget = nearest;
	}

	/**
	 * No HUD state is written or read; everything is rebuilt by start.
	 */
	public final void writeState(DataOutputStream stream) {
	}

	public final void readState(ContainerReader reader) {
	}

}
