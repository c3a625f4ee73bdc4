// Stand-in for Minecraft (not the real class): the outcome of a use or click.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL;

    /** sidedSuccess: SUCCESS on the client, CONSUME on the server. */
    public static InteractionResult m_19078_(boolean clientSide) {
        return clientSide ? SUCCESS : CONSUME;
    }

    /** consumesAction */
    public boolean m_19077_() {
        return this == SUCCESS || this == CONSUME;
    }
}
