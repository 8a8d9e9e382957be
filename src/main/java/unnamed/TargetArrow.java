package unnamed;

import java.io.DataOutputStream;

public class TargetArrow extends Component
{
    private hh mission;
    private final Vec3 arrowForward;
    private final Vec3 aimPoint;
    private int projectDelay;
    private Point2 screenPoint;
    private float aimDistance;
    private static Class missionClass;
    
    public TargetArrow() {
        this.arrowForward = new Vec3(0.0f, 0.0f, 0.0f);
        this.aimPoint = new Vec3(0.0f, 0.0f, 0.0f);
        this.screenPoint = new Point2();
        this.aimDistance = 2.0f;
    }
    
    public final void start() {
        this.mission = (hh)this.findComponent((TargetArrow.missionClass == null) ? (TargetArrow.missionClass = classForName("hh")) : TargetArrow.missionClass);
        this.resetScreenPoint();
    }
    
    public final void resetScreenPoint() {
        this.setScreenPoint((int)(AppCanvas.screenWidth * 0.5f), (int)(AppCanvas.screenHeight * 0.9f));
    }
    
    public final void setScreenPoint(final int x, final int y) {
        this.screenPoint.set(x, y);
        // the aim point is projected again on the next tick
        this.projectDelay = 1;
    }

    public final void onEnable() {
        if (this.mission.isTimed) {
            this.setEnabledInternal(false, false);
        }
        else if (this.getScene() != null) {
            this.getScene().setEnabledInternal(true, false);
        }
    }
    
    public final void onDisable() {
        if (this.getScene() != null) {
            this.getScene().setEnabledInternal(false, false);
        }
    }
    
    public final void onTick(final float deltaTime, final boolean force) {
        if (this.projectDelay-- == 0) {
            final Vec3 vec3 = new Vec3((float)this.screenPoint.x, (float)this.screenPoint.y, 0.0f);
            final Vec3 vec4 = new Vec3((float)this.screenPoint.x, (float)this.screenPoint.y, 1.0f);
            this.getGame().project(vec3);
            this.getGame().project(vec4);
            this.aimPoint.copyFrom(Ray.fromPoints(vec3, vec4).pointAt((float)Math.sqrt(vec3.distanceSquared(vec4)) * (this.aimDistance - this.getGame().camera.near) / (this.getGame().camera.far - this.getGame().camera.near)));
        }
        if (this.entity != null && this.entity.getSkin() != null && this.entity.getSkin().attributes != null && ((Component)this.mission).enabled) {
            MissionSlot slot = null;
            if (this.mission.openCount > 0) {
                final hh screen = this.mission;
                final Vec3 position = this.entity.getPosition();
                final hh missionScreen = screen;
                float bestDistance = 1.0E7f;
                MissionSlot slot2 = null;
                for (int i = 0; i < missionScreen.slots.size; ++i) {
                    final MissionSlot slot3;
                    if (!(slot3 = (MissionSlot)missionScreen.slots.elements[i]).isCounted && slot3.isLocked && slot3.entity != missionScreen.root) {
                        final float distanceSquared;
                        if ((distanceSquared = position.distanceSquared(slot3.entity.getPosition())) >= bestDistance) {
                            continue;
                        }
                        bestDistance = distanceSquared;
                        slot2 = (MissionSlot)missionScreen.slots.elements[i];
                    }
                }
                if (missionScreen.openCount > 0 && slot2 == null) {
                    missionScreen.nextTickTime = 0L;
                }
                slot = slot2;
            }
            else if (this.mission.remainingBonus > 0) {
                final hh screen2 = this.mission;
                final Vec3 position2 = this.entity.getPosition();
                final hh missionScreen2 = screen2;
                float bestDistance2 = 1.0E7f;
                MissionSlot slot4 = null;
                for (int j = 0; j < missionScreen2.slots.size; ++j) {
                    final MissionSlot slot5;
                    if (!(slot5 = (MissionSlot)missionScreen2.slots.elements[j]).isCounted && slot5.isBonus) {
                        final float distanceSquared2;
                        if ((distanceSquared2 = position2.distanceSquared(slot5.entity.getPosition())) >= bestDistance2) {
                            continue;
                        }
                        bestDistance2 = distanceSquared2;
                        slot4 = (MissionSlot)missionScreen2.slots.elements[j];
                    }
                }
                if (missionScreen2.remainingBonus > 0 && slot4 == null) {
                    missionScreen2.nextTickTime = 0L;
                }
                slot = slot4;
            }
            else if (this.mission.killedCount > 0) {
                final hh screen3 = this.mission;
                final Vec3 position3 = this.entity.getPosition();
                final hh missionScreen3 = screen3;
                float bestDistance3 = 1.0E7f;
                MissionSlot slot6 = null;
                for (int k = 0; k < missionScreen3.slots.size; ++k) {
                    final MissionSlot slot7;
                    if (!(slot7 = (MissionSlot)missionScreen3.slots.elements[k]).isCounted && slot7.isNormal) {
                        final float distanceSquared3;
                        if ((distanceSquared3 = position3.distanceSquared(slot7.entity.getPosition())) >= bestDistance3) {
                            continue;
                        }
                        bestDistance3 = distanceSquared3;
                        slot6 = (MissionSlot)missionScreen3.slots.elements[k];
                    }
                }
                if (missionScreen3.killedCount > 0 && slot6 == null) {
                    missionScreen3.nextTickTime = 0L;
                }
                slot = slot6;
            }
            if (slot == null) {
                this.entity.setRender(false);
                return;
            }
            this.entity.setRender(true);
            this.entity.setPosition(this.getGame().entity.getPosition());
            this.entity.setOrientation(this.getGame().entity.orientation);
            this.entity.setDirection(this.aimPoint);
            this.entity.lookAt(slot.entity.getPosition());
            this.arrowForward.copyFrom(this.entity.getForward());
            this.updateArrowMesh((Math.abs(this.arrowForward.angleTo(this.getGame().entity.getForward())) < 20.0f) ? "arrow green" : "arrow red");
        }
    }
    
    private void updateArrowMesh(final String s) {
        if (this.entity != null && this.entity.getSkin() != null) {
            String attribute = "none";
            if (this.entity.getSkin().attributes != null) {
                attribute = this.entity.getSkin().attributes.getAttribute("name");
            }
            if (!attribute.equals(s)) {
                this.entity.getSkin().setMesh(MeshModel.loadNamed("arrow.m3g", s));
            }
        }
    }

    public final void writeState(final DataOutputStream dataOutputStream) {
    }

    public final void readState(final ContainerReader containerReader) {
    }
    
    private static Class classForName(final String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException cause) {
            throw new NoClassDefFoundError(cause.getMessage());
        }
    }
}
