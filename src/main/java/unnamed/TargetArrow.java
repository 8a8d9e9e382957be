package unnamed;

import java.io.DataOutputStream;

public class TargetArrow extends Component
{
    private MissionController mission;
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
        this.mission = (MissionController)this.findComponent(MissionController.class);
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
            final Vec3 near = new Vec3((float)this.screenPoint.x, (float)this.screenPoint.y, 0.0f);
            final Vec3 far = new Vec3((float)this.screenPoint.x, (float)this.screenPoint.y, 1.0f);
            this.getGame().unproject(near);
            this.getGame().unproject(far);
            this.aimPoint.copyFrom(Ray.fromPoints(near, far).pointAt((float)Math.sqrt(near.distanceSquared(far)) * (this.aimDistance - this.getGame().camera.nearPlane) / (this.getGame().camera.farPlane - this.getGame().camera.nearPlane)));
        }
        if (this.entity != null && this.entity.getBody() != null && this.entity.getBody().boundSprite != null && this.mission.enabled) {
            MissionSlot slot = null;
            if (this.mission.lockedCount > 0) {
                final Vec3 position = this.entity.getWorldPosition();
                final MissionController missionScreen = this.mission;
                float bestDistance = 1.0E7f;
                MissionSlot nearest = null;
                for (int i = 0; i < missionScreen.slots.size; ++i) {
                    final MissionSlot candidate;
                    if (!(candidate = (MissionSlot)missionScreen.slots.items[i]).isCounted && candidate.isLocked && candidate.entity != missionScreen.playerEntity) {
                        final float distanceSquared;
                        if ((distanceSquared = position.distanceSquared(candidate.entity.getWorldPosition())) >= bestDistance) {
                            continue;
                        }
                        bestDistance = distanceSquared;
                        nearest = (MissionSlot)missionScreen.slots.items[i];
                    }
                }
                if (missionScreen.lockedCount > 0 && nearest == null) {
                    missionScreen.nextTickTime = 0L;
                }
                slot = nearest;
            }
            else if (this.mission.remainingBonus > 0) {
                final Vec3 position = this.entity.getWorldPosition();
                final MissionController missionScreen = this.mission;
                float bestDistance = 1.0E7f;
                MissionSlot nearest = null;
                for (int j = 0; j < missionScreen.slots.size; ++j) {
                    final MissionSlot candidate;
                    if (!(candidate = (MissionSlot)missionScreen.slots.items[j]).isCounted && candidate.isBonus) {
                        final float distanceSquared;
                        if ((distanceSquared = position.distanceSquared(candidate.entity.getWorldPosition())) >= bestDistance) {
                            continue;
                        }
                        bestDistance = distanceSquared;
                        nearest = (MissionSlot)missionScreen.slots.items[j];
                    }
                }
                if (missionScreen.remainingBonus > 0 && nearest == null) {
                    missionScreen.nextTickTime = 0L;
                }
                slot = nearest;
            }
            else if (this.mission.remainingCount > 0) {
                final Vec3 position = this.entity.getWorldPosition();
                final MissionController missionScreen = this.mission;
                float bestDistance = 1.0E7f;
                MissionSlot nearest = null;
                for (int k = 0; k < missionScreen.slots.size; ++k) {
                    final MissionSlot candidate;
                    if (!(candidate = (MissionSlot)missionScreen.slots.items[k]).isCounted && candidate.isNormal) {
                        final float distanceSquared;
                        if ((distanceSquared = position.distanceSquared(candidate.entity.getWorldPosition())) >= bestDistance) {
                            continue;
                        }
                        bestDistance = distanceSquared;
                        nearest = (MissionSlot)missionScreen.slots.items[k];
                    }
                }
                if (missionScreen.remainingCount > 0 && nearest == null) {
                    missionScreen.nextTickTime = 0L;
                }
                slot = nearest;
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
