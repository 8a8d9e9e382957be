package unnamed;

import java.io.DataOutputStream;

public class gp extends Component {

    private static int nodeHolderId;
    private HealthBarRenderer healthBar;
    private Node2 node;
    public boolean finished;

    public gp() {
        finished = false;
    }

    public final void start() {
        healthBar = new HealthBarRenderer((Vehicle) getEntityComponent(Vehicle.class), this);
        // all health bars share one holder node on the screen
        node = MainCanvas.screen.getChildByTag(gp.nodeHolderId);
        if (node == null) {
            node = Node2.create();
            MainCanvas.screen.addChild(node, -32768, gp.nodeHolderId);
        }
    }

    public final void onEnable() {
        node.addChild(healthBar);
    }

    public final void onDisable() {
        healthBar.removeFromParent(false);
    }

    public final void onDraw(float depth, GameView context, boolean menuOpen) {
        if (healthBar.target.health <= 0.0F) {
            addComponent(this);
        }
    }

    public final void writeState(DataOutputStream target) {
    }

    public final void readState(ContainerReader source) {
    }

    static {
        gp.nodeHolderId = M3gUtil.hashString("nodeHolder");
    }
}
