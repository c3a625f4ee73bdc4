// Stand-in for Minecraft (not the real class): a use result with the stack it leaves in hand.
package net.minecraft.world;

public record InteractionResultHolder<T>(InteractionResult result, T object) {
    /** sidedSuccess */
    public static <T> InteractionResultHolder<T> m_19092_(T object, boolean clientSide) {
        return new InteractionResultHolder<>(InteractionResult.m_19078_(clientSide), object);
    }

    /** pass */
    public static <T> InteractionResultHolder<T> m_19098_(T object) {
        return new InteractionResultHolder<>(InteractionResult.PASS, object);
    }
}
