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
    
    public TargetArrow() {
        this.arrowForward = new Vec3(0.0f, 0.0f, 0.0f);
        this.aimPoint = new Vec3(0.0f, 0.0f, 0.0f);
        this.screenPoint = new Point2();
        this.aimDistance = 2.0f;
    }
    
    public final void start() {
        this.mission = (hh)this.findComponent(hh.class);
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
            this.getGame().unproject(vec3);
            this.getGame().unproject(vec4);
            this.aimPoint.copyFrom(Ray.fromPoints(vec3, vec4).pointAt((float)Math.sqrt(vec3.distanceSquared(vec4)) * (this.aimDistance - this.getGame().camera.nearPlane) / (this.getGame().camera.farPlane - this.getGame().camera.nearPlane)));
        }
        if (this.entity != null && this.entity.getBody() != null && this.entity.getBody().boundSprite != null && ((Component)this.mission).enabled) {
            MissionSlot slot = null;
            if (this.mission.openCount > 0) {
                final hh screen = this.mission;
                final Vec3 position = this.entity.getWorldPosition();
                final hh missionScreen = screen;
                float bestDistance = 1.0E7f;
                MissionSlot slot2 = null;
                for (int i = 0; i < missionScreen.slots.size; ++i) {
                    final MissionSlot slot3;
                    if (!(slot3 = (MissionSlot)missionScreen.slots.items[i]).isCounted && slot3.isLocked && slot3.entity != missionScreen.root) {
                        final float distanceSquared;
                        if ((distanceSquared = position.distanceSquared(slot3.entity.getWorldPosition())) >= bestDistance) {
                            continue;
                        }
                        bestDistance = distanceSquared;
                        slot2 = (MissionSlot)missionScreen.slots.items[i];
                    }
                }
                if (missionScreen.openCount > 0 && slot2 == null) {
                    missionScreen.nextTickTime = 0L;
                }
                slot = slot2;
            }
            else if (this.mission.remainingBonus > 0) {
                final hh screen2 = this.mission;
                final Vec3 position2 = this.entity.getWorldPosition();
                final hh missionScreen2 = screen2;
                float bestDistance2 = 1.0E7f;
                MissionSlot slot4 = null;
                for (int j = 0; j < missionScreen2.slots.size; ++j) {
                    final MissionSlot slot5;
                    if (!(slot5 = (MissionSlot)missionScreen2.slots.items[j]).isCounted && slot5.isBonus) {
                        final float distanceSquared2;
                        if ((distanceSquared2 = position2.distanceSquared(slot5.entity.getWorldPosition())) >= bestDistance2) {
                            continue;
                        }
                        bestDistance2 = distanceSquared2;
                        slot4 = (MissionSlot)missionScreen2.slots.items[j];
                    }
                }
                if (missionScreen2.remainingBonus > 0 && slot4 == null) {
                    missionScreen2.nextTickTime = 0L;
                }
                slot = slot4;
            }
            else if (this.mission.killedCount > 0) {
                final hh screen3 = this.mission;
                final Vec3 position3 = this.entity.getWorldPosition();
                final hh missionScreen3 = screen3;
                float bestDistance3 = 1.0E7f;
                MissionSlot slot6 = null;
                for (int k = 0; k < missionScreen3.slots.size; ++k) {
                    final MissionSlot slot7;
                    if (!(slot7 = (MissionSlot)missionScreen3.slots.items[k]).isCounted && slot7.isNormal) {
                        final float distanceSquared3;
                        if ((distanceSquared3 = position3.distanceSquared(slot7.entity.getWorldPosition())) >= bestDistance3) {
                            continue;
                        }
                        bestDistance3 = distanceSquared3;
                        slot6 = (MissionSlot)missionScreen3.slots.items[k];
                    }
                }
                if (missionScreen3.killedCount > 0 && slot6 == null) {
                    missionScreen3.nextTickTime = 0L;
                }
                slot = slot6;
            }
            if (slot == null) {
                this.entity.setVisible(false);
                return;
            }
            this.entity.setVisible(true);
            this.entity.setPosition(this.getGame().entity.getWorldPosition());
            this.entity.setRotation(this.getGame().entity.rotation);
            this.entity.setWorldPosition(this.aimPoint.x, this.aimPoint.y, this.aimPoint.z);
            this.entity.aimAt(slot.entity.getWorldPosition());
            this.arrowForward.copyFrom(this.entity.getAxisZ());
            this.updateArrowMesh((Math.abs(this.arrowForward.angleTo(this.getGame().entity.getAxisZ())) < 20.0f) ? "arrow green" : "arrow red");
        }
    }
    
    private void updateArrowMesh(final String s) {
        if (this.entity != null && this.entity.getBody() != null) {
            String attribute = "none";
            if (this.entity.getBody().boundSprite != null && this.entity.getBody().boundSprite.lookupString("name") != null) {
                attribute = this.entity.getBody().boundSprite.lookupString("name");
            }
            if (!attribute.equals(s)) {
                this.entity.getBody().bind(MeshModel.loadNamed("arrow.m3g", s));
            }
        }
    }

    public final void writeState(final DataOutputStream dataOutputStream) {
    }

    public final void readState(final ContainerReader containerReader) {
    }
}
