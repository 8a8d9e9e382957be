package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public class Destructible extends Vehicle {


    public Destructible() {
    }

    public final void explode() {
        getComponent(WreckMaterial.class);
        super.explode();
        addComponent(this);
    }

    public final void writeState(DataOutputStream target) throws IOException {
        target.writeFloat(maxHealth);
    }

    public final void readState(ContainerReader source) {
        float maxHealth = source.readFloat();
        health = maxHealth;
        this.maxHealth = maxHealth;
    }
}
