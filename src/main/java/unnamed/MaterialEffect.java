package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public class MaterialEffect extends Vehicle {

    private static Class gkClass;

    public MaterialEffect() {
    }

    public final void explode() {
        getComponent(gkClass == null ? (gkClass = loadClass("gk")) : gkClass);
        super.explode();
        addComponent((Component) this);
    }

    public final void writeState(DataOutputStream target) throws IOException {
        target.writeFloat(maxHealth);
    }

    public final void readState(ContainerReader source) {
        float maxHealth = source.readFloat();
        health = maxHealth;
        this.maxHealth = maxHealth;
    }

    private static Class loadClass(String className) {
        try {
            return ClassRegistry.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
